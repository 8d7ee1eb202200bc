package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

// Stand-in for Google Play services' BitmapDescriptor (Play services can't run here): keeps the
// image resource id or bitmap it was made from.
public final class BitmapDescriptor {
    private final int mResourceId;
    private final Bitmap mBitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        mResourceId = resourceId;
        mBitmap = bitmap;
    }

    public int getResourceId() {
        return mResourceId;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
