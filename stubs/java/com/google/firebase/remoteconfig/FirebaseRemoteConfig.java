// Stand-in for Firebase Remote Config (no config server here): values come from the defaults map
// read from the app's XML resource; fetch and fetchAndActivate complete at once with nothing new.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.provider.FirebaseInitProvider;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mDefaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    /** The settings concern fetching from the server, which does not exist here. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Replaces the defaults with the {@code <defaultsMap><entry><key/><value/></entry>} resource. */
    public Task<Void> setDefaultsAsync(int xmlResId) {
        Context context = FirebaseInitProvider.applicationContext();
        if (context == null) {
            throw new IllegalStateException("FirebaseInitProvider has not been created: declare it in the"
                    + " manifest (under Robolectric, which does not create manifest providers, call"
                    + " Robolectric.setupContentProvider(FirebaseInitProvider.class, authority))");
        }
        Map<String, String> defaults = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("entry".equals(parser.getName())) {
                        key = null;
                        value = null;
                    } else if ("key".equals(parser.getName())) {
                        key = parser.nextText().trim();
                    } else if ("value".equals(parser.getName())) {
                        value = parser.nextText().trim();
                    }
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName()) && key != null) {
                    defaults.put(key, value != null ? value : "");
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        } finally {
            parser.close();
        }
        synchronized (this) {
            mDefaults.clear();
            mDefaults.putAll(defaults);
        }
        return Tasks.forResult(null);
    }

    /** No server: completes at once, with false for "nothing new". */
    public Task<Boolean> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(false);
    }

    /** No server: completes at once, with false for "no new values activated". */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    /** The default's value parsed as a boolean; false when the key has no default. */
    public synchronized boolean getBoolean(String key) {
        String value = mDefaults.get(key);
        return value != null && Boolean.parseBoolean(value);
    }
}
