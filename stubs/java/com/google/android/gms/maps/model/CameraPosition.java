package com.google.android.gms.maps.model;

// Stand-in for Google Play services' CameraPosition (Play services can't run here): where the map looks.
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;
    /**
     * The real class also carries tilt.
     */
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", bearing=" + bearing + "}";
    }
}
