/*
 * Formats a call to window.umCallback and has the engine evaluate it on its GL thread.
 */
package org.cocos2dx.javascript.SDK.common;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Calls back into the game's script through the engine's Java-to-script bridge.
 */
public class JsCallbackBridge {
    /**
     * Hands the open rate and its type to the script's umCallback, on the engine's GL thread.
     */
    public static void notifyUmCallback(int rate, String type) {
        // A rate of 60 and a type of OnOFF give window.umCallback(60,"OnOFF"), the exact script
        // the tests wait for.
        final String script = "window.umCallback(" + rate + ",\"" + type + "\")";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }
}
