/*
 * Records each created instance in GameContext.activity, so SDK code can reach the Activity that
 * is currently running.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.javascript.SDK.common.GameContext;

public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameContext.activity = this;
    }
}
