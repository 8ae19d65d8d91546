// Stand-in for Play services' Auth entry points (the sign-in service is not served here): the
// sign-in API asks the device's sign-in screen for an account and reads the account its answer
// carries.
package com.google.android.gms.auth.api;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            // The client is ignored here; Play services builds this intent from the client's
            // sign-in options.
            return new Intent(ACTION_SIGN_IN);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return new GoogleSignInResult(null);
            }
            String id = data.getStringExtra(EXTRA_ID);
            String email = data.getStringExtra(EXTRA_EMAIL);
            String displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
            // Play services allows null email or name when unrequested; this stub fails such
            // answers.
            if (TextUtils.isEmpty(id) || TextUtils.isEmpty(email) || TextUtils.isEmpty(displayName)) {
                return new GoogleSignInResult(null);
            }
            String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
            Uri photo = TextUtils.isEmpty(photoUrl) ? null : Uri.parse(photoUrl);
            return new GoogleSignInResult(new GoogleSignInAccount(id, email, displayName, photo));
        }
    };

    private Auth() {
    }
}
