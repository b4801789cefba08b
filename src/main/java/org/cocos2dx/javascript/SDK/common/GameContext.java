/*
 * Static holders set in GameApplication's and AppActivity's onCreate. Both are null until those
 * run, and activity holds the most recently created one.
 */
package org.cocos2dx.javascript.SDK.common;

import android.app.Activity;
import android.app.Application;

/**
 * The game's Application and its running activity, for the SDK code that needs a context.
 */
public class GameContext {
    public static Application application;
    public static Activity activity;
}
