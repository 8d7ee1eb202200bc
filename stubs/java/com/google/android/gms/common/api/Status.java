package com.google.android.gms.common.api;

// Stand-in for Google Play services' Status (Play services can't run here): a result code.
public final class Status {
    private final int mStatusCode;

    public Status(int statusCode) {
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
