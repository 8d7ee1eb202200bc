package com.google.android.gms.location;

// Stand-in for Google Play services' LocationRequest (Play services can't run here): keeps the
// update interval and priority asked for.
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long mInterval = 60 * 60 * 1000;
    private long mFastestInterval = mInterval / 6;
    /**
     * The real default priority is balanced power, not high accuracy.
     */
    private int mPriority = PRIORITY_HIGH_ACCURACY;

    public LocationRequest() {
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public LocationRequest setFastestInterval(long millis) {
        mFastestInterval = millis;
        return this;
    }

    public long getFastestInterval() {
        return mFastestInterval;
    }

    public LocationRequest setPriority(int priority) {
        mPriority = priority;
        return this;
    }

    public int getPriority() {
        return mPriority;
    }
}
