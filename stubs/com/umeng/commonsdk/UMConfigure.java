/*
 * Stand-in for Umeng's common SDK (com.umeng.umsdk), which no registry here serves: preInit
 * hands the context to the UMRemoteConfig stand-in and init starts its fetch.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.cconfig.UMRemoteConfig;

public class UMConfigure {
    private static final String TAG = "UMConfigure";
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        Log.i(TAG, "policy granted " + granted);
    }

    public static void preInit(Context context, String appkey, String channel) {
        Log.i(TAG, "preInit " + appkey + " " + channel);
        UMRemoteConfig.getInstance().attach(context);
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i(TAG, "log enabled " + enabled);
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init " + appkey + " " + channel);
        UMRemoteConfig.getInstance().fetch();
    }
}
