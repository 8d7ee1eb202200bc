/*
 * Copies its options once; snippet, draggability and icon stay fixed, while the real Marker can
 * set them, and the options' anchor is not kept.
 */
package com.google.android.gms.maps.model;

import java.util.List;

// Stand-in for Google Play services' Marker (Play services can't run here): keeps what is set on it;
// remove() takes it out of the list of the map that made it.
public final class Marker {
    private final List<Marker> mOwner;
    private LatLng mPosition;
    private float mRotation;
    private String mTitle;
    private final String mSnippet;
    private final boolean mDraggable;
    private final BitmapDescriptor mIcon;
    private Object mTag;
    private boolean mInfoWindowShown;

    public Marker(MarkerOptions options, List<Marker> owner) {
        mOwner = owner;
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mSnippet = options.mSnippet;
        mDraggable = options.mDraggable;
        mIcon = options.mIcon;
    }

    public void remove() {
        synchronized (mOwner) {
            mOwner.remove(this);
        }
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public boolean isDraggable() {
        return mDraggable;
    }

    public BitmapDescriptor getIcon() {
        return mIcon;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }
}
