// Stand-in for Play services' GoogleSignInResult (the sign-in service is not served here):
// successful exactly when it holds an account.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInResult {
    private final GoogleSignInAccount mAccount;

    public GoogleSignInResult(GoogleSignInAccount account) {
        mAccount = account;
    }

    public boolean isSuccess() {
        return mAccount != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return mAccount;
    }
}
