package com.google.android.gms.common.api;

// Stand-in for Google Play services' Api (Play services can't run here): names an API a
// GoogleApiClient is built with.
public final class Api<O> {
    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
