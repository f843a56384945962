// Stands in for Firebase Remote Config (no config service here): it serves the in-app defaults read
// from the XML resource given to setDefaults; a fetch succeeds on the main looper and brings the values
// published on the console (none, unless a test publishes some), which activateFetched puts in force.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final List<String> TRUE_VALUES = Arrays.asList("1", "true", "t", "yes", "y", "on");
    private static FirebaseRemoteConfig sInstance;

    private static final Map<String, String> sPublished = new ConcurrentHashMap<>();

    private final Map<String, String> mDefaults = new ConcurrentHashMap<>();
    private final Map<String, String> mFetched = new ConcurrentHashMap<>();
    private final Map<String, String> mActive = new ConcurrentHashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public void setDefaults(int resourceId) {
        try (XmlResourceParser parser = application().getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        mDefaults.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot read the defaults " + resourceId, e);
        }
    }

    /** For tests: what the console publishes, served by the fetches that follow. */
    public static void publish(String key, String value) {
        sPublished.put(key, value);
    }

    public String getString(String key) {
        String value = mActive.containsKey(key) ? mActive.get(key) : mDefaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return TRUE_VALUES.contains(getString(key).toLowerCase());
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        mFetched.putAll(sPublished);
        return Tasks.forResult(null);
    }

    public boolean activateFetched() {
        if (mFetched.isEmpty()) {
            return false;
        }
        mActive.putAll(mFetched);
        mFetched.clear();
        return true;
    }

    private static Context application() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
