// Stand-in for Play services' Api (the sign-in API is not served here): names an API that a
// GoogleApiClient.Builder adds together with its options of type O.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
