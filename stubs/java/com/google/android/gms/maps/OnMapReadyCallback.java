package com.google.android.gms.maps;

// Stand-in for Google Play services' OnMapReadyCallback (Play services can't run here): told by
// MapView.getMapAsync when the map is ready.
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
