/*
 * Stand-in for the Cocos engine's Java-to-script bridge, which is not rebuilt here: it logs
 * the script it is given under the tag Cocos2dxJsBridge instead of running it.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("Cocos2dxJsBridge", value);
    }
}
