package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

// Stand-in for Google Play services' CameraUpdate (Play services can't run here): a new target
// and/or zoom that GoogleMap.moveCamera applies (null target / NaN zoom keep the current one).
public final class CameraUpdate {
    final LatLng mTarget;
    final float mZoom;

    CameraUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
