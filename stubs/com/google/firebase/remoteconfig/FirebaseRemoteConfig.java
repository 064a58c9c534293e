// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig): not the vendor's code,
// only what this project calls. There is no config server here: the values are the defaults the
// game sets (an XML resource of <entry><key/><value/></entry> items, or a map), and a fetch
// succeeds at once and activates them.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, String> defaults = new LinkedHashMap<>();
    private final Map<String, String> active = new LinkedHashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Reads the defaults from an XML resource through the context FirebaseApp was given. */
    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        FirebaseApp app = FirebaseApp.getInstance();
        Context context = app == null ? null : app.getApplicationContext();
        if (context == null) {
            return Tasks.forException(new IllegalStateException("FirebaseApp is not initialized"));
        }
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (type == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (type == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        defaults.put(key.trim(), value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Nothing to fetch: the defaults become the active values. */
    public synchronized Task<Boolean> fetchAndActivate() {
        // The task gives true only when this copy changes the active values, so a second call with
        // no new defaults gives false; Firebase instead gives whether freshly fetched values were
        // activated.
        boolean changed = !active.equals(defaults);
        active.clear();
        active.putAll(defaults);
        return Tasks.forResult(changed);
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new LinkedHashMap<>();
        // Once anything is active, only active keys are listed here, so defaults set after the
        // last fetchAndActivate are missing (though getValue still finds them); Firebase lists
        // active and default keys together.
        Map<String, String> source = active.isEmpty() ? defaults : active;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            all.put(entry.getKey(), new FirebaseRemoteConfigValue(entry.getValue()));
        }
        return all;
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return new FirebaseRemoteConfigValue(value);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public boolean getBoolean(String key) {
        return getValue(key).asBoolean();
    }

    public long getLong(String key) {
        return getValue(key).asLong();
    }

    public double getDouble(String key) {
        return getValue(key).asDouble();
    }
}
