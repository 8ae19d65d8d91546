// Stand-in for Google Mobile Ads' MobileAds (no ad service here): initialisation only records the
// app id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        Log.i("MobileAds", "initialized for app id " + applicationId);
    }
}
