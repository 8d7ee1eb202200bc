/*
 * Only centre and radius can change; colours and stroke width stay fixed, though the real Circle
 * can set them.
 */
package com.google.android.gms.maps.model;

// Stand-in for Google Play services' Circle (Play services can't run here): keeps its centre,
// radius and colours.
public final class Circle {
    private LatLng mCenter;
    private double mRadius;
    private final int mFillColor;
    private final int mStrokeColor;
    private final float mStrokeWidth;

    public Circle(CircleOptions options) {
        mCenter = options.mCenter;
        mRadius = options.mRadius;
        mFillColor = options.mFillColor;
        mStrokeColor = options.mStrokeColor;
        mStrokeWidth = options.mStrokeWidth;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void setCenter(LatLng center) {
        mCenter = center;
    }

    public double getRadius() {
        return mRadius;
    }

    public void setRadius(double radius) {
        mRadius = radius;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }
}
