// Stand-in for the Facebook SDK's LoginManager (Facebook login is not served here): starts the
// device's login screen for a result and turns its answer into the registered callback's call.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public final class LoginManager {
    /** Action of the intent that starts the login screen. */
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** Request code of that intent; the answer comes back with it. */
    public static final int REQUEST_CODE_LOGIN = 64206;
    /** Extra of the login intent: the requested permissions (a String ArrayList). */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /** Extras of the answer: the profile (id required; name, email, picture URL optional). */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PICTURE = "picture";
    /** Extra of an answer that reports a failed login: the error message. */
    public static final String EXTRA_ERROR = "error";

    private static LoginManager sInstance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS,
                permissions != null ? new ArrayList<>(permissions) : new ArrayList<String>());
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /** Replaces the callback registered before on the same manager. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE_LOGIN, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                onLoginAnswer(resultCode, data, callback);
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private static void onLoginAnswer(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        if (error != null) {
            callback.onError(new FacebookException(error));
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String id = data != null ? data.getStringExtra(EXTRA_ID) : null;
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(id)) {
            callback.onError(new FacebookException("login answer carries no profile"));
            return;
        }
        AccessToken token = new AccessToken(id, data.getStringExtra(EXTRA_NAME),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_PICTURE));
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }
}
