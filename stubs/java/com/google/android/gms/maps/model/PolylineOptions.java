package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Play services' PolylineOptions (Play services can't run here): collects a
// line's points, width and colour for GoogleMap.addPolyline.
public final class PolylineOptions {
    final List<LatLng> mPoints = new ArrayList<>();
    float mWidth = 10.0f;
    int mColor = 0xff000000;

    public PolylineOptions() {
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) {
            mPoints.add(p);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }
}
