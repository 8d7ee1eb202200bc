package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

// Stand-in for Google Play services' CameraUpdateFactory (Play services can't run here): makes the
// camera updates that GoogleMap.moveCamera applies.
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
