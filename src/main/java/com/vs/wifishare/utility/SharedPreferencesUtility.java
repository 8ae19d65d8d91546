/*
 * Reads and writes the user's login and launch flags in the app's default SharedPreferences. It
 * uses the application instance, so callers pass no Context. Missing keys read as false or as an
 * empty string.
 */
package com.vs.wifishare.utility;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.vs.wifishare.common.EShareApplication;

public class SharedPreferencesUtility {


    public static final String USER_ID = "userId";
    public static final String USER_EMAIL = "userEmail";
    public static final String USER_FULL_NAME = "userName";
    public static final String IS_LOGIN = "isLogin";
    public static final String IS_FIRST_TIME_LAUNCH = "isFirstTimeLaunch";
    static final String UNIQUE_STRING = "uniqueString";

    /**
     * Built when the class loads, so EShareApplication's instance must exist before any method
     * here runs.
     */
    private static SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(EShareApplication.getApplicationInstance());

    public static void saveBoolean(String key, boolean value) {
        SharedPreferences appPreferences = PreferenceManager.getDefaultSharedPreferences(EShareApplication.getApplicationInstance());
        SharedPreferences.Editor editor = appPreferences.edit();

        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void saveString(String key, String value) {

        // A null is stored as an empty string, so it reads back the same as a key that was never
        // saved.
        if (value == null)
            value = "";

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(String key) {
        return preferences.getString(key, "");
    }
}
