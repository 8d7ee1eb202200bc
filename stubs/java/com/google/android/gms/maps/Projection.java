package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

// Stand-in for Google Play services' Projection (Play services can't run here): a north-up linear
// mapping around the camera target, scaled like Web Mercator (156543.03 * cos(lat) / 2^zoom m/px).
public final class Projection {
    private static final double METERS_PER_DEGREE = 111320.0;

    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mCamera = camera;
        mWidth = width;
        mHeight = height;
    }

    /**
     * Ignores bearing and tilt, unlike the real projection.
     */
    public LatLng fromScreenLocation(Point point) {
        double equatorMpp = 156543.03 / Math.pow(2, mCamera.zoom);
        double mpp = equatorMpp * Math.cos(Math.toRadians(mCamera.target.latitude));
        double dx = point.x - mWidth / 2.0;
        double dy = point.y - mHeight / 2.0;
        // A degree of longitude shrinks by the same cos(lat) as the metres per pixel, so it cancels.
        return new LatLng(mCamera.target.latitude - dy * mpp / METERS_PER_DEGREE,
                mCamera.target.longitude + dx * equatorMpp / METERS_PER_DEGREE);
    }
}
