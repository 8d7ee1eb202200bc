package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Play services' Polyline (Play services can't run here): keeps its points,
// width and colour; remove() takes it out of the list of the map that made it.
public final class Polyline {
    private final List<Polyline> mOwner;
    private final List<LatLng> mPoints;
    private final float mWidth;
    private final int mColor;

    public Polyline(PolylineOptions options, List<Polyline> owner) {
        mOwner = owner;
        mPoints = new ArrayList<>(options.mPoints);
        mWidth = options.mWidth;
        mColor = options.mColor;
    }

    public void remove() {
        synchronized (mOwner) {
            mOwner.remove(this);
        }
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public float getWidth() {
        return mWidth;
    }

    public int getColor() {
        return mColor;
    }
}
