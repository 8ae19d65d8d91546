// Stand-in for Play services' GoogleApiClient (the sign-in service is not served here): there is
// no service to connect to, so building, auto-managing and disconnecting keep nothing.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public final class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient() {
    }

    public void stopAutoManage(FragmentActivity activity) {
    }

    public void disconnect() {
    }

    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
