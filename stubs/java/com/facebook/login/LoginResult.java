// Stand-in for the Facebook SDK's LoginResult (Facebook login is not served here): the token of a
// successful login.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {
    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return mAccessToken;
    }
}
