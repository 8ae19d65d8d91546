// Stand-in for Play services' GoogleApiClient (the sign-in service is not served here): it only
// holds what it was built with; there is no service to connect to.
package com.google.android.gms.common.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context mContext;
    private final Map<Api<?>, Object> mApis;
    private FragmentActivity mAutoManageActivity;
    private OnConnectionFailedListener mOnConnectionFailedListener;
    private boolean mConnected;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mApis = Collections.unmodifiableMap(new LinkedHashMap<>(builder.mApis));
        mAutoManageActivity = builder.mAutoManageActivity;
        mOnConnectionFailedListener = builder.mOnConnectionFailedListener;
        mConnected = mAutoManageActivity != null;
    }

    public void stopAutoManage(FragmentActivity activity) {
        if (mAutoManageActivity == activity) {
            mAutoManageActivity = null;
            mOnConnectionFailedListener = null;
        }
    }

    public void disconnect() {
        mConnected = false;
    }

    public static final class Builder {
        private final Context mContext;
        private final Map<Api<?>, Object> mApis = new LinkedHashMap<>();
        private FragmentActivity mAutoManageActivity;
        private OnConnectionFailedListener mOnConnectionFailedListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            mAutoManageActivity = activity;
            mOnConnectionFailedListener = listener;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            mApis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
