package com.belbeNor;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;
import com.velneRia.FlyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a map implementation (lxGoogleMap): the state belbeNorUtil reads back and the calls it
 * hands on. Positions kept here are in the map's own datum (GCJ-02 inside China).
 */
public abstract class belbeNor {
    protected Context Cntx = null;
    /**
     * belbeNorUtil passes the screen's short side to initMap as scale.
     */
    protected float Vy = 0;                                        // screen short side, set by initMap
    protected float MapDefScl = 17;                                // default zoom (map allows 3..19)
    /**
     * Final, so synchronizing on it always uses the same lock; set() changes it in place.
     */
    protected final lxGps.lxLoc mGpsCoord = new lxGps.lxLoc();     // phone position; also the lock for it
    /**
     * Final for the same reason: the list is the lock for itself.
     */
    protected final List<Marker> mMarkers = new ArrayList<>();     // waypoints; also the lock for them
    protected belbeNorUtil.OnMapListener mMapCbk = null;
    protected boolean isMapFollow = false;                         // camera follows the phone
    protected float mAircraftYaw = 0;
    protected float mCircleRadius = 0;                             // fence radius, metres
    protected float accuracy = -1;                                 // fix accuracy, metres; -1 unknown
    protected long LatLonTimeDtMs = 0;                             // ms between the last two fixes

    public abstract void onCreate(Context ctx, Bundle bundle);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onLowMemory();

    public abstract void onSaveInstanceState(Bundle bundle);

    public abstract FrameLayout getMapView();

    /**
     * scale is the screen's short side; markers are sized from it.
     */
    public abstract void initMap(ViewGroup container, float scale);

    public abstract void deinitMap(ViewGroup container);

    public abstract boolean addMarkerAndUpLine(double lat, double lng);

    public abstract void apenAircraftToLine();

    public abstract void setAircraftPhoneLine();

    public abstract void setMapMode(boolean isSatellite);

    public abstract void setLocationType(boolean followPhone);

    public abstract void moveCameraDef();

    public abstract boolean moveCameraAir();

    public abstract void searchAircraftClean();

    public abstract boolean isSearchAircrafClean();

    public abstract void searchAircraftLatLng(FlyLog.RecInFo recInFo);

    public abstract void AircraftClean();

    public abstract void setAircraftLatLng(double lat, double lng, float fenceRadius, float yaw);

    public abstract void setCurFence(double lat, double lng, double radius);

    public abstract void setPathLine(List<PointF> points);

    public abstract void setCleanMarkerList();

    public abstract int submitGpsPointDada(int repeat, belbeNorUtil.OnSubmitGpsDadaListenr listenr);

    public abstract lxGps.lxLoc getCurLocation();

    public abstract int getMarksCount();
}
