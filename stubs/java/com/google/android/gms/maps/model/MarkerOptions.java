/*
 * Each setter stores its value and returns this for chaining; Marker never reads the anchor kept
 * here.
 */
package com.google.android.gms.maps.model;

// Stand-in for Google Play services' MarkerOptions (Play services can't run here): collects a
// marker's settings for GoogleMap.addMarker.
public final class MarkerOptions {
    LatLng mPosition;
    float mAnchorU = 0.5f;
    float mAnchorV = 1.0f;
    boolean mDraggable;
    BitmapDescriptor mIcon;
    String mTitle;
    String mSnippet;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        mAnchorU = u;
        mAnchorV = v;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        mDraggable = draggable;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }
}
