// Stand-in for the Facebook SDK's entry point (Facebook login is not served here): there is
// nothing to set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
