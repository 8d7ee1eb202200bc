package com.google.android.gms.location;

// Stand-in for Google Play services' LocationAvailability (Play services can't run here): whether
// a device position is known.
public final class LocationAvailability {
    private final boolean mAvailable;

    LocationAvailability(boolean available) {
        mAvailable = available;
    }

    public boolean isLocationAvailable() {
        return mAvailable;
    }
}
