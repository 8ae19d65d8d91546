package com.vs.wifishare.utility;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.vs.wifishare.model.SocialResponse;
import com.vs.wifishare.view.home.LoginActivity;

/**
 * Lazily created single instance. The API client is static, so only one sign-in flow is tracked at
 * a time.
 */
public class GoogleUtility implements GoogleApiClient.OnConnectionFailedListener {

    private static GoogleUtility googleUtility;
    private LoginActivity loginActivity;
    private static GoogleApiClient mGoogleApiClient;

    public static GoogleUtility getInstance() {
        if (googleUtility == null) {
            googleUtility = new GoogleUtility();
        }

        return googleUtility;
    }

    private GoogleUtility() {

    }

    public void doGoogleLogin(Context context) {
        // The context must be a LoginActivity.
        loginActivity = (LoginActivity) context;
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(Constants.GOOGLE_AUTH_KEY)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .enableAutoManage(loginActivity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // The client is auto-managed by the activity, which allows one such client per activity.
        // onActivityResultOfGoogle stops it, so a later login can build another.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result returns with REQUEST_CODE_GOOGLE_LOGIN (104) and must be passed to
        // onActivityResultOfGoogle.
        loginActivity.startActivityForResult(signInIntent, Constants.REQUEST_CODE_GOOGLE_LOGIN);
    }

    public void onActivityResultOfGoogle(Context context, Intent googleIntentData) {
        loginActivity = (LoginActivity) context;

        // Either outcome releases the client; only success calls back into the activity.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(googleIntentData);

        if (result.isSuccess()) {
            // Signed in successfully, show authenticated UI.
            GoogleSignInAccount account = result.getSignInAccount();

            if (mGoogleApiClient != null) {
                mGoogleApiClient.stopAutoManage(loginActivity);
                mGoogleApiClient.disconnect();
            }

            // The photo URL may be null; an empty string is sent instead.
            String photoUrl = account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : "";
            SocialResponse socialResponse = new SocialResponse(account.getId(), account.getEmail(), "", account.getDisplayName(), photoUrl, EnumUtil.LoginFrom.Google);
            loginActivity.redirectToHomeScreen(socialResponse);
        } else {
            // Sign-in failed or was cancelled; the client is released.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.stopAutoManage(loginActivity);
                mGoogleApiClient.disconnect();
            }

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
    }
}
