/*
 * Stand-in for Umeng's online-parameter SDK (com.umeng.umsdk), which no registry here serves,
 * and for Umeng's config server, which can't be reached. It parses the defaults XML for real;
 * the "server" is a file of key=value lines named by the system property umeng.config.file,
 * read when UMConfigure.init runs. With no file set nothing is fetched, as offline.
 */
package com.umeng.cconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.umeng.cconfig.listener.OnConfigStatusChangedListener;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UMRemoteConfig {
    public static final String SOURCE_PROPERTY = "umeng.config.file";
    private static final String TAG = "UMRemoteConfig";
    private static final UMRemoteConfig INSTANCE = new UMRemoteConfig();

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private Map<String, String> active = new HashMap<>();
    private RemoteConfigSettings settings;
    private OnConfigStatusChangedListener listener;
    private Context context;

    public static UMRemoteConfig getInstance() {
        return INSTANCE;
    }

    public void setConfigSettings(RemoteConfigSettings settings) {
        this.settings = settings;
    }

    public void setOnNewConfigfecthed(OnConfigStatusChangedListener listener) {
        this.listener = listener;
    }

    /** Reads <entry><key/><value/></entry> pairs from an XML resource. */
    public void setDefaults(int xmlId) {
        defaults.clear();
        try (XmlResourceParser parser = context.getResources().getXml(xmlId)) {
            String tag = null, key = null, value = "";
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (e == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (e == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText().trim();
                } else if (e == XmlPullParser.END_TAG) {
                    tag = null;
                    if ("entry".equals(parser.getName())) {
                        defaults.put(key, value);
                        key = null;
                        value = "";
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "bad defaults " + xmlId + ": " + e);
        }
        Log.i(TAG, "defaults " + defaults);
    }

    public String getConfigValue(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }

    public boolean activeFetchConfig() {
        if (fetched == null) return false;
        active = fetched;
        fetched = null;
        Log.i(TAG, "active " + active);
        if (listener != null) listener.onActiveComplete();
        return true;
    }

    /** Called by UMConfigure.preInit. */
    public void attach(Context context) {
        this.context = context;
    }

    /** Called by UMConfigure.init: fetches from the file that SOURCE_PROPERTY names. */
    public void fetch() {
        String source = System.getProperty(SOURCE_PROPERTY);
        if (source == null) return;
        Properties props = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(source), StandardCharsets.UTF_8)) {
            props.load(in);
        } catch (Exception e) {
            Log.e(TAG, "fetch failed: " + e);
            return;
        }
        fetched = new HashMap<>();
        for (String name : props.stringPropertyNames()) fetched.put(name, props.getProperty(name));
        Log.i(TAG, "fetched " + fetched);
        if (settings != null && settings.autoUpdate) activeFetchConfig();
        else if (listener != null) listener.onFetchComplete();
    }
}
