package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

// Stand-in for Google Play services' LocationServices (Play services can't run here): the API name
// and a FusedLocationProviderApi that relays Android's LocationManager.
public final class LocationServices {
    public static final Api<Void> API = new Api<>("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
