// Stand-in for Play services' GoogleSignInOptions (the sign-in service is not served here): holds
// what the sign-in asks for.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    private final String mServerClientId;
    private final boolean mEmailRequested;

    private GoogleSignInOptions(String serverClientId, boolean emailRequested) {
        mServerClientId = serverClientId;
        mEmailRequested = emailRequested;
    }

    public static final class Builder {
        private String mServerClientId;
        private boolean mEmailRequested;

        public Builder(GoogleSignInOptions options) {
            mServerClientId = options.mServerClientId;
            mEmailRequested = options.mEmailRequested;
        }

        /**
         * Stores any id as given, even null or empty, unlike Play services, which rejects an empty
         * server client id.
         */
        public Builder requestIdToken(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            mEmailRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mServerClientId, mEmailRequested);
        }
    }
}
