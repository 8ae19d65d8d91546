package com.vs.wifishare;

import android.preference.PreferenceManager;

import com.google.firebase.provider.FirebaseInitProvider;
import com.vs.wifishare.utility.SharedPreferencesUtility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * What a device does for the app before its first screen, for tests and the runner.
 */
public final class Device {

    private Device() {
    }

    public static void boot() {
        // A device creates the manifest's providers; Robolectric leaves that to the caller.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.vs.wifishare.firebaseinitprovider");
        // SharedPreferencesUtility keeps the preferences of the first application it met in a
        // static; each Robolectric test has a new application in the same class loader.
        try {
            Field preferences = SharedPreferencesUtility.class.getDeclaredField("preferences");
            preferences.setAccessible(true);
            preferences.set(null, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
