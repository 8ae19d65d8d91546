/*
 * Holds process-wide setup and shared state. onCreate sets up the database, analytics, the
 * Facebook SDK and ads, while static fields keep the application instance, a Facebook callback
 * manager and hotspot state that any class can read or replace.
 */
package com.vs.wifishare.common;

import android.app.Application;
import android.net.wifi.WifiManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.vs.wifishare.R;
import com.vs.wifishare.model.DBFileDetails;

public class EShareApplication extends Application {
    //static instance of the application that can be used later
    private static EShareApplication mApplication;
    private static CallbackManager mFacebookCallbackManager;
    private static boolean isHotSpotOn;
    /**
     * Stays null until setHotSpotReservation is called.
     */
    private static WifiManager.LocalOnlyHotspotReservation mHotSpotReservation;

    @Override
    public void onCreate() {

        super.onCreate();
        // Set before the SDK setup below; until onCreate runs, getApplicationInstance returns
        // null.
        mApplication = this;

        initActiveAndroid();
        FirebaseAnalytics.getInstance(this);
        FacebookSdk.sdkInitialize(this);
        // Created once at start-up; setFacebookCallbackManager can replace it later.
        mFacebookCallbackManager= CallbackManager.Factory.create();
        // Ads start with the app id read from string resources.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_app_id));

    }

    /**
     * Registers DBFileDetails as the only model class; this must run before any database access,
     * which is why onCreate calls it first.
     */
    public void initActiveAndroid() {
        Configuration.Builder builder = new Configuration.Builder(this);
        builder.addModelClass(DBFileDetails.class);
        ActiveAndroid.initialize(builder.create());
    }

    public static EShareApplication getApplicationInstance() {
        return mApplication;
    }

    public static CallbackManager getFacebookCallbackManager() {
        return mFacebookCallbackManager;
    }

    public static void setFacebookCallbackManager(CallbackManager mFacebookCallbackManager) {
        EShareApplication.mFacebookCallbackManager = mFacebookCallbackManager;
    }

    public static void setIsHotSpotOn(boolean isHotSpotOn) {
        EShareApplication.isHotSpotOn = isHotSpotOn;
    }

    public static boolean getIsHotSpotOn() {
        return isHotSpotOn;
    }

    public static void setHotSpotReservation(WifiManager.LocalOnlyHotspotReservation mHotSpotReservation) {
        EShareApplication.mHotSpotReservation = mHotSpotReservation;
    }

    public static WifiManager.LocalOnlyHotspotReservation getHotSpotReservation() {
        return mHotSpotReservation;
    }
}
