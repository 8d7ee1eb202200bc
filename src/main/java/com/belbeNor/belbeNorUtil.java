package com.belbeNor;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.maps.MapView;
import com.velneRia.FlyLog;
import com.zalmeRa.lxMjxRule;

import java.util.List;

/**
 * The map the flight screen talks to. Every call is handed on to the current map, and does
 * nothing while there is none. lxGoogleMap is the only map, so the type is always Google.
 */
public class belbeNorUtil {
    private static final String TAG = "belbeNorUtil";

    /**
     * Map types by the index switchMapType returns (0 automatic, 1 Google). Google is the only
     * map there is.
     */
    public enum MapType {
        Auto, Google
    }

    public interface OnMapListener {
        void onMapClick(double latitude, double longitude);

        void onMapScaleChanged(double latitude, double longitude, float zoom, float bearing);

        void onLocationChanged(double latitude, double longitude, boolean vaild);

        void onMapTypeChange(MapType type);

        void onMapMarkSumChange(int sum);
    }

    public interface OnSubmitGpsDadaListenr {
        /** One group of up to three waypoints, starting at index first of total. */
        void OnSubmitGpsDadaCbk(int first, int total, lxMjxRule.lxPt... pts);
    }

    private static belbeNorUtil mInstance = null;

    /**
     * Only creation is synchronized; the other methods have no locking.
     */
    public static synchronized belbeNorUtil getInstance() {
        if (mInstance == null) {
            mInstance = new belbeNorUtil();
        }
        return mInstance;
    }

    private belbeNor mMap = null;
    private MapType mMapType = MapType.Google;
    private OnMapListener mMapCbk = null;

    private belbeNorUtil() {
    }

    /**
     * Creates the Google map on mapView and puts it into container. screenShort is the screen's
     * short side, which sizes the markers.
     */
    public void onCreate(Context ctx, Bundle bundle, FrameLayout container, MapView mapView, float screenShort) {
        lxGoogleMap map = new lxGoogleMap();
        // The listener is set before onCreate and initMap, so callbacks during setup already reach
        // it.
        map.mMapCbk = mMapCbk;
        map.setMapView(mapView);
        map.onCreate(ctx, bundle);
        map.initMap(container, screenShort);
        mMapType = MapType.Google;
        // The map is made current only after it is set up.
        mMap = map;
    }

    public void onStart() {
        if (mMap != null) mMap.onStart();
    }

    public void onResume() {
        if (mMap != null) mMap.onResume();
    }

    public void onPause() {
        if (mMap != null) mMap.onPause();
    }

    public void onStop() {
        if (mMap != null) mMap.onStop();
    }

    /**
     * Destroys the map and lets go of it and of the listener, which belong to the screen.
     */
    public void onDestroy() {
        if (mMap != null) {
            // The listener is taken off first, so nothing fired during teardown reaches the
            // screen.
            mMap.mMapCbk = null;
            mMap.onDestroy();
        }
        mMap = null;
        // The listener is cleared too: call setOnMapListener again after the next onCreate, or the
        // new map gets none.
        mMapCbk = null;
    }

    public void onLowMemory() {
        if (mMap != null) mMap.onLowMemory();
    }

    public void onSaveInstanceState(Bundle bundle) {
        if (mMap != null) mMap.onSaveInstanceState(bundle);
    }

    public void setOnMapListener(OnMapListener listener) {
        mMapCbk = listener;
        if (mMap != null) {
            mMap.mMapCbk = listener;
            // A new listener is told the type at once, but only while a map exists.
            if (listener != null) listener.onMapTypeChange(mMapType);
        }
    }

    /** True when the current map is of this type. */
    public boolean checkMapType(MapType type) {
        // False while there is no map, even if the type matches.
        return mMap != null && mMapType == type;
    }

    /**
     * The one-time choice from the first phone fix. Google is the only map, wherever the phone
     * is, so it stays and the listener is told once.
     */
    public void checkAndSetMapType(double lat, double lon) {
        mMapType = MapType.Google;
        // Always Google, whatever lat and lon are; they are only logged.
        Log.i(TAG, "checkAndSetMapType: " + lat + "," + lon + " -> " + mMapType);
        if (mMapCbk != null) mMapCbk.onMapTypeChange(mMapType);
    }

    /**
     * Switches to the next map and returns its index (see MapType). Only Google exists, so it
     * stays on Google.
     */
    public int switchMapType() {
        mMapType = MapType.Google;
        if (mMapCbk != null) mMapCbk.onMapTypeChange(mMapType);
        // The returned index is the enum ordinal (Google is 1), so reordering MapType changes it.
        return mMapType.ordinal();
    }

    /** The phone's position in WGS-84, or null while there is no map. */
    public lxGps.lxLoc getCurLocation() {
        return mMap != null ? mMap.getCurLocation() : null;
    }

    /** Accuracy of the last phone fix in metres, -1 when unknown. */
    public float getAccuracy() {
        // -1 also when there is no map.
        return mMap != null ? mMap.accuracy : -1;
    }

    /** Milliseconds between the last two phone fixes. */
    public long getUpLatLonDtTime() {
        // 0 when there is no map.
        return mMap != null ? mMap.LatLonTimeDtMs : 0;
    }

    public void apenAircraftToLine() {
        if (mMap != null) mMap.apenAircraftToLine();
    }

    public boolean isSearchAircrafClean() {
        // With no map there is nothing to clear, so this is true.
        return mMap == null || mMap.isSearchAircrafClean();
    }

    public void searchAircraftClean() {
        if (mMap != null) mMap.searchAircraftClean();
    }

    public void searchAircraftLatLng(FlyLog.RecInFo recInFo) {
        if (mMap != null) mMap.searchAircraftLatLng(recInFo);
    }

    public void moveCameraDef() {
        if (mMap != null) mMap.moveCameraDef();
    }

    public boolean moveCameraAir() {
        // False when there is no map.
        return mMap != null && mMap.moveCameraAir();
    }

    public void setLocationType(boolean followPhone) {
        if (mMap != null) mMap.setLocationType(followPhone);
    }

    public int getMarksCount() {
        return mMap != null ? mMap.getMarksCount() : 0;
    }

    public void setCleanMarkerList() {
        if (mMap != null) mMap.setCleanMarkerList();
    }

    public boolean addMarkerAndUpLine(double lat, double lng) {
        return mMap != null && mMap.addMarkerAndUpLine(lat, lng);
    }

    public void setPathLine(List<PointF> points) {
        if (mMap != null) mMap.setPathLine(points);
    }

    public int submitGpsPointDada(int repeat, OnSubmitGpsDadaListenr listenr) {
        // 0 when there is no map.
        return mMap != null ? mMap.submitGpsPointDada(repeat, listenr) : 0;
    }

    public void setMapMode(boolean isSatellite) {
        if (mMap != null) mMap.setMapMode(isSatellite);
    }

    public void setAircraftLatLng(double lat, double lng, float fenceRadius, float yaw) {
        if (mMap != null) mMap.setAircraftLatLng(lat, lng, fenceRadius, yaw);
    }
}
