/*
 * Stand-in for Umeng's analytics (com.umeng.umsdk), which no registry here serves and whose
 * service can't be reached: it logs what it is handed under the tag MobclickAgent.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum PageMode { AUTO }

    public static void setPageCollectionMode(PageMode mode) {
        Log.i(TAG, "page mode " + mode);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i(TAG, "event " + eventId + " " + map + " from " + context);
    }

    public static void onKillProcess(Context context) {
        Log.i(TAG, "kill process " + context);
    }
}
