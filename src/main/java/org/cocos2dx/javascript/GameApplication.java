/*
 * Stores the process's Application in GameContext.application first, and then hands it to
 * UmengManager.initUmeng.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import app.analytics.UmengManager;

import org.cocos2dx.javascript.SDK.common.GameContext;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        GameContext.application = this;
        UmengManager.initUmeng(this);
    }
}
