/*
 * Stand-in for the Cocos engine's Cocos2dxHelper, which is not rebuilt here: the engine's
 * GL thread is played by the main looper.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    public static void runOnGLThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
