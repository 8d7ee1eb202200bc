/*
 * Holds markers, polylines and circles in lists with their own locks, and its getters return
 * copies; moveCamera clamps zoom and calls onCameraMove at once, and the location source follows
 * the my-location flag.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

// Stand-in for Google Play services' GoogleMap: Play services can't run here; keeps what the app
// adds or sets so it can be read back, and lets a test act as the user (performMapClick, moveCamera).
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    private final View mView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polyline> mPolylines = new ArrayList<>();
    private final List<Circle> mCircles = new ArrayList<>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), 2.0f, 0);
    private int mMapType = MAP_TYPE_NORMAL;
    private float mMinZoom = 2.0f;
    private float mMaxZoom = 21.0f;
    private boolean mBuildingsEnabled = true;
    private boolean mMyLocationEnabled;
    private LocationSource mLocationSource;
    private boolean mSourceActive;
    private Location mMyLocation;
    private OnMapClickListener mMapClickListener;
    private OnMarkerDragListener mMarkerDragListener;
    private OnCameraMoveListener mCameraMoveListener;

    private final LocationSource.OnLocationChangedListener mMyLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            mMyLocation = location;
        }
    };

    GoogleMap(View view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        synchronized (mMarkers) {
            Marker marker = new Marker(options, mMarkers);
            mMarkers.add(marker);
            return marker;
        }
    }

    public List<Marker> getMarkers() {
        synchronized (mMarkers) {
            return new ArrayList<>(mMarkers);
        }
    }

    public Polyline addPolyline(PolylineOptions options) {
        synchronized (mPolylines) {
            Polyline line = new Polyline(options, mPolylines);
            mPolylines.add(line);
            return line;
        }
    }

    public List<Polyline> getPolylines() {
        synchronized (mPolylines) {
            return new ArrayList<>(mPolylines);
        }
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        synchronized (mCircles) {
            mCircles.add(circle);
        }
        return circle;
    }

    public List<Circle> getCircles() {
        synchronized (mCircles) {
            return new ArrayList<>(mCircles);
        }
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.mTarget != null ? update.mTarget : mCamera.target;
        float zoom = Float.isNaN(update.mZoom) ? mCamera.zoom : update.mZoom;
        zoom = Math.max(mMinZoom, Math.min(mMaxZoom, zoom));
        mCamera = new CameraPosition(target, zoom, mCamera.bearing);
        if (mCameraMoveListener != null) {
            mCameraMoveListener.onCameraMove();
        }
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mView.getWidth(), mView.getHeight());
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMinZoomPreference(float zoom) {
        mMinZoom = zoom;
    }

    public float getMinZoomLevel() {
        return mMinZoom;
    }

    public void setMaxZoomPreference(float zoom) {
        mMaxZoom = zoom;
    }

    public float getMaxZoomLevel() {
        return mMaxZoom;
    }

    public void setBuildingsEnabled(boolean enabled) {
        mBuildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return mBuildingsEnabled;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    // Like the real map, the location source is active only while the my-location layer is on.
    public void setLocationSource(LocationSource source) {
        if (mSourceActive) {
            mSourceActive = false;
            mLocationSource.deactivate();
        }
        // A null source leaves the layer with no source, so no positions arrive; the real map
        // falls back to its built-in provider.
        mLocationSource = source;
        updateLocationSource();
    }

    /**
     * No location permission is checked here; the real map throws SecurityException when neither
     * location permission is granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
        updateLocationSource();
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    /** Last position the active location source gave the my-location layer. */
    public Location getMyLocation() {
        return mMyLocation;
    }

    private void updateLocationSource() {
        if (mMyLocationEnabled && mLocationSource != null && !mSourceActive) {
            mSourceActive = true;
            mLocationSource.activate(mMyLocationListener);
        } else if (!mMyLocationEnabled && mSourceActive) {
            mSourceActive = false;
            mLocationSource.deactivate();
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    /** Acts as the user tapping the map at latLng. */
    public void performMapClick(LatLng latLng) {
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(latLng);
        }
    }

    /**
     * Kept but never called, since nothing here drags a marker; the real map calls it as the user
     * drags one.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mMarkerDragListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mCameraMoveListener = listener;
    }
}
