// Stand-in for Play services' GoogleSignInAccount (the sign-in service is not served here): the
// account the sign-in screen's answer carried.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public final class GoogleSignInAccount {
    private final String mId;
    private final String mEmail;
    private final String mDisplayName;
    private final Uri mPhotoUrl;

    public GoogleSignInAccount(String id, String email, String displayName, Uri photoUrl) {
        mId = id;
        mEmail = email;
        mDisplayName = displayName;
        mPhotoUrl = photoUrl;
    }

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /** Null when the answer carried no photo URL. */
    public Uri getPhotoUrl() {
        return mPhotoUrl;
    }
}
