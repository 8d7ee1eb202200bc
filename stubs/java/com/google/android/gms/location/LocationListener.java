package com.google.android.gms.location;

import android.location.Location;

// Stand-in for Google Play services' location LocationListener (Play services can't run here):
// receives the fixes FusedLocationProviderApi passes on.
public interface LocationListener {
    void onLocationChanged(Location location);
}
