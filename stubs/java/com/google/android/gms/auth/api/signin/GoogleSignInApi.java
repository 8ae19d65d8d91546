// Stand-in for Play services' GoogleSignInApi (the sign-in service is not served here): the intent
// that the device's sign-in screen answers, and the names of the extras its answer carries.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {
    /** Action of the intent getSignInIntent returns. */
    String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extras of the answer: id, email and display name are required, the photo URL is optional. */
    String EXTRA_ID = "id";
    String EXTRA_EMAIL = "email";
    String EXTRA_DISPLAY_NAME = "displayName";
    String EXTRA_PHOTO_URL = "photoUrl";

    Intent getSignInIntent(GoogleApiClient client);

    /** Succeeds only when the answer carries an account (id, email and display name). */
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
