/*
 * Finds the device's area on a background thread. fetchIpLocation starts the thread, and lookUp
 * GETs the location service and parses its JSON. The province and city string then goes to
 * UmengManager.applyRegionFilter. The service address comes from the iplocator.url system
 * property, which the tests point at a loopback server. Any failure is logged and ends the thread,
 * so the filter never runs for that lookup.
 */
package org.cocos2dx.javascript.SDK.common;

import android.util.Log;

import app.analytics.UmengManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Looks up where this device's IP address is and hands the area to the region filter.
 */
public class IpLocator {
    private static final String TAG = "IpLocator";
    /** System property naming the IP-location service; by default the public one. */
    public static final String URL_PROPERTY = "iplocator.url";
    private static final String DEFAULT_URL = "http://ip-api.com/json/?lang=zh-CN";

    public static void fetchIpLocation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String area;
                try {
                    // The property is read each time a lookup runs, so a test can set it just
                    // before calling.
                    area = lookUp(System.getProperty(URL_PROPERTY, DEFAULT_URL));
                } catch (Exception e) {
                    Log.e(TAG, "IP location failed: " + e);
                    return;
                }
                Log.e(TAG, "IP area: " + area);
                UmengManager.applyRegionFilter(area);
            }
        }).start();
    }

    // The service answers {"status":"success","regionName":"广东","city":"深圳",...}.
    private static String lookUp(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        // HttpURLConnection's default timeout of zero waits forever, so these 5-second limits keep
        // a stalled service from holding the thread.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            // Decoded as UTF-8 so that Chinese names such as 广东 come through intact.
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            if (!"success".equals(json.optString("status"))) {
                throw new IOException("lookup refused: " + json.optString("message"));
            }
            // The two names are joined with no separator, so 广东 and 深圳 give 广东深圳. A missing field
            // throws JSONException, which run logs.
            return json.getString("regionName") + json.getString("city");
        } finally {
            conn.disconnect();
        }
    }
}
