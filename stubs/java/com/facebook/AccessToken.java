// Stand-in for the Facebook SDK's AccessToken (Facebook login is not served here): the logged-in
// user's profile as the login screen's answer gave it; GraphRequest answers from it.
package com.facebook;

public final class AccessToken {
    private static volatile AccessToken sCurrent;

    final String userId;
    final String name;
    final String email;
    final String pictureUrl;

    /** Any of name, email and pictureUrl may be null when the answer did not hold it. */
    public AccessToken(String userId, String name, String email, String pictureUrl) {
        this.userId = userId;
        this.name = name;
        this.email = email;
        this.pictureUrl = pictureUrl;
    }

    /** Null when nobody is logged in. */
    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /** Set by a login, cleared by logOut and by the permissions DELETE request. */
    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }
}
