/*
 * Shows a Google Maps view fed by the fused location provider, with the phone position, a fence
 * circle, a live aircraft marker, a recorded-aircraft marker and a numbered waypoint path. The
 * host forwards the activity lifecycle to it. onCreate builds the view and the client, initMap
 * attaches the view and connects, onMapReady stores the map, and onConnected installs the location
 * source that starts updates. Fixes flow from onLocationChanged into onUpdateLocation, which
 * throttles them, filters jumps and converts them with wgs84_gcj02 into the shared mGpsCoord.
 * Waypoints live in the shared mMarkers list, capped at 18, are drawn as one red polyline and are
 * handed out in groups of three after converting back with gcj02_wgs84.
 */
package com.belbeNor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.activity.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ixviVan.lgPro;
import com.cybeRel.LgFile;
import com.cybeRel.cybeRel;
import com.zalmeRa.lxMjxRule;
import com.velneRia.FlyLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the Google Maps backend of belbeNor. It registers itself as the listener for connection
 * results, map readiness and fused location fixes, so all of those callbacks land on this object.
 */
@SuppressWarnings("ALL")
public class lxGoogleMap extends belbeNor implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback, LocationListener {

    /**
     * Blue two-point line from the live aircraft marker to the phone position;
     * setAircraftPhoneLine removes and recreates it on every call.
     */
    public Polyline mArfPholine;

    private static final String MAPVIEW_BUNDLE_KEY = "MapViewBundleKey";
    private static final String TAG = "谷歌地图";
    private MapView GgMapView = null;
    private GoogleMap gMap;
    private UiSettings mMapSets;
    /**
     * Stored even before the map exists, so onConnected can reapply the chosen map type once the
     * map is there.
     */
    private boolean isWx = false;

    /**
     * Red waypoint polyline, replaced by setMapPolyline; it is null when there are no waypoint
     * markers.
     */
    public Polyline mGdPolyline;

    /**
     * Live aircraft marker, created by the first setAircraftLatLng and rotated from the camera
     * bearing and mAircraftYaw.
     */
    private Marker mAircraftMk;
    /**
     * Marker for a position taken from a flight record; showing it clears the live aircraft
     * marker.
     */
    private Marker SearchAircraftMk;

    /**
     * Created once by setCurFence and afterwards only moved and resized.
     */
    private Circle mCurFence;

    /**
     * Builds a MapView on the application context only when setMapView did not supply one; the map
     * itself arrives later through onMapReady. The saved state read here is the nested bundle
     * written by onSaveInstanceState. The client is only built here; initMap connects it.
     */
    @Override
    public void onCreate(Context ctx, Bundle bundle) {
        Cntx = ctx.getApplicationContext();
        Bundle mapViewBundle = null;
        if (bundle != null) {
            mapViewBundle = bundle.getBundle(MAPVIEW_BUNDLE_KEY);
        }

        if (GgMapView == null) {
            GgMapView = new MapView(Cntx);
        }
        GgMapView.onCreate(mapViewBundle);
        GgMapView.getMapAsync(this);

        mApiClient = new GoogleApiClient.Builder(Cntx)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // The request must exist before setLocationUpdates(true) can register it.
        onInitLocationRequest();
    }

    @Override
    public void onStart() {
        GgMapView.onStart();
    }

    @Override
    public void onResume() {
        GgMapView.onResume();
        // Updates need a connected client; while it is not connected yet, onConnected starts them
        // through the location source instead.
        if (mApiClient.isConnected()) {
            setLocationUpdates(true);
        }
    }

    /**
     * Stops fused updates while paused; onResume starts them again if the client is still
     * connected.
     */
    @Override
    public void onPause() {
        GgMapView.onPause();
        if (mApiClient.isConnected()) {
            setLocationUpdates(false);
        }
    }

    @Override
    public void onStop() {
        GgMapView.onStop();
    }

    @Override
    public void onDestroy() {
        // gMap is dropped before the view is destroyed, so later calls that check gMap for null,
        // such as moveCameraDef, do nothing.
        if (mApiClient != null && (mApiClient.isConnected() || mApiClient.isConnecting())) {
            mApiClient.disconnect();
        }
        gMap = null;
        GgMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        GgMapView.onLowMemory();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Map state lives in its own nested bundle under MAPVIEW_BUNDLE_KEY, reused if already
        // present, so onCreate can hand exactly that bundle back to the MapView.
        Bundle mapViewBundle = bundle.getBundle(MAPVIEW_BUNDLE_KEY);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            bundle.putBundle(MAPVIEW_BUNDLE_KEY, mapViewBundle);
        }
        GgMapView.onSaveInstanceState(mapViewBundle);
    }


    /**
     * Takes effect only before onCreate, which builds a MapView only when none is set.
     */
    public void setMapView(MapView view) {
        GgMapView = view;
    }


    @Override
    public FrameLayout getMapView() {
        return GgMapView;
    }


    /**
     * Removing first means a repeated call on the same layout does not add the view twice. Index 0
     * places the map beneath the layout's other children. lxscale becomes Vy, the base for every
     * marker icon size. Resetting isUpdataCoord and OldTimeMs restarts the time gap check, and
     * connecting leads to onConnected.
     */
    @Override
    public void initMap(ViewGroup mainlayout, float lxscale) {
        mainlayout.removeView(GgMapView);

        mainlayout.addView(GgMapView, 0);

        Vy = lxscale;

        LgFile.createDir(lgPro.getGdMapPath(Cntx) + "Google/");

        isUpdataCoord = true;
        OldTimeMs = 0;
        if (mApiClient != null) {
            mApiClient.connect();
        }
    }


    /**
     * Always detaches the custom location source first. It then toggles the my-location layer only
     * if fine or coarse permission is granted; without either it returns after the detach.
     */
    @SuppressWarnings({"MissingPermission"})
    private void setMyLocationEnabled(boolean enabled) {
        gMap.setLocationSource(null);
        if (ActivityCompat.checkSelfPermission(Cntx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(Cntx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        gMap.setMyLocationEnabled(enabled);
    }


    /**
     * Undoes initMap: it detaches the view, removes both aircraft markers, deactivates the
     * location source and then disconnects. Deactivating comes first because setLocationUpdates
     * ignores calls once the client is disconnected. Waypoints and the fence stay on the map. A
     * null layout makes the whole call do nothing.
     */
    @Override
    public void deinitMap(ViewGroup ContentLayout) {
        if (ContentLayout == null) {
            return;
        }
        ContentLayout.removeView(GgMapView);
        if (mAircraftMk != null) {
            mAircraftMk.remove();
            mAircraftMk = null;
        }

        if (SearchAircraftMk != null) {
            SearchAircraftMk.remove();
            SearchAircraftMk = null;
        }

        if (mLocationSource != null) {
            mLocationSource.deactivate();
        }
        if (gMap != null) {
            gMap.setLocationSource(null);
            setMyLocationEnabled(false);
        }
        if (mApiClient != null) {
            mApiClient.disconnect();
        }
    }

    /**
     * Appends one numbered waypoint at the given coordinate without conversion and redraws the
     * line, up to 18 markers. At the cap nothing is added, but the listener still hears the count
     * and the call returns true. Example: with 17 markers a call adds the 18th, labelled 18, and
     * returns true.
     */
    @Override
    public boolean addMarkerAndUpLine(double lat, double lng) {
        synchronized (mMarkers) {
            if (mMarkers.size() < 18) {
                mMarkers.add(greateGdPathsMarkerView(lat, lng, mMarkers.size()));
                setMapPolyline(mMarkers, false);
            }
        }
        if (mMapCbk != null) {
            mMapCbk.onMapMarkSumChange(mMarkers.size());
        }
        return mMarkers.size() >= 18;
    }

    /**
     * Redraws the waypoint line with the aircraft position as its first vertex, when an aircraft
     * marker exists.
     */
    @Override
    public void apenAircraftToLine() {
        setMapPolyline(mMarkers, true);
    }

    /**
     * Both ends are in the same converted datum: mGpsCoord is stored after wgs84_gcj02, and the
     * aircraft marker was placed after the same conversion.
     */
    @Override
    public void setAircraftPhoneLine() {
        if (mAircraftMk == null) {
            return;
        }
        if (mArfPholine != null) {
            mArfPholine.remove();
            mArfPholine = null;
        }
        List<LatLng> latLngs = new ArrayList<>();
        latLngs.add(mAircraftMk.getPosition());
        latLngs.add(new LatLng(mGpsCoord.lat, mGpsCoord.lon));
        mArfPholine = gMap.addPolyline(new PolylineOptions().addAll(latLngs).width(6).color(Color.argb(255, 0, 0, 255)));
    }

    /**
     * Hybrid when true, terrain otherwise; before onMapReady only the flag is stored.
     */
    @Override
    public void setMapMode(boolean isWx) {
        this.isWx = isWx;
        if (gMap != null) {
            if (isWx) {
                gMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            } else {
                gMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
            }
        }
    }

    /**
     * Turns camera following of each accepted phone fix on or off in onUpdateLocation.
     */
    @Override
    public void setLocationType(boolean isAir) {
        isMapFollow = isAir;
    }


    /**
     * Centres on the last phone fix at MapDefScl, then passes the resulting camera target through
     * moveCamera, so the aircraft icon rotation and onMapScaleChanged are updated as for any other
     * move. Does nothing without a map or with an invalid fix.
     */
    @Override
    public void moveCameraDef() {
        synchronized (mGpsCoord) {
            if (gMap == null || mGpsCoord.isInvalid()) {
                return;
            }
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mGpsCoord.lat, mGpsCoord.lon), MapDefScl));
        }
        moveCamera(gMap.getCameraPosition().target, MapDefScl);
    }

    /**
     * Returns false without moving when either the map or the aircraft marker is missing.
     */
    @Override
    public boolean moveCameraAir() {
        if (gMap != null && mAircraftMk != null) {
            moveCamera(mAircraftMk.getPosition(), MapDefScl);
            return true;
        }
        return false;
    }

    /**
     * After the move, the icon rotation is recomputed as 360 - (bearing - yaw), the same formula
     * as in setAircraftLatLng and onCameraMove, so the icon's screen angle is yaw minus the camera
     * bearing. Example: bearing 30 and yaw 90 give 420, the same angle as 60.
     */
    private void moveCamera(LatLng latLng, float Scale) {
        gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latLng.latitude, latLng.longitude), Scale));

        float TargetRotation = gMap.getCameraPosition().bearing - mAircraftYaw;
        if (mAircraftMk != null) {
            mAircraftMk.setRotation(360 - TargetRotation);
        }

        if (mMapCbk != null) {
            mMapCbk.onMapScaleChanged(latLng.latitude, latLng.longitude, gMap.getCameraPosition().zoom, gMap.getCameraPosition().bearing);
        }
    }


    /**
     * Locks on this like AircraftClean and searchAircraftLatLng, so clearing cannot interleave
     * with the marker being built or moved.
     */
    @Override
    public void searchAircraftClean() {
        synchronized (this) {
            if (SearchAircraftMk != null) {
                SearchAircraftMk.hideInfoWindow();
                SearchAircraftMk.remove();
                SearchAircraftMk = null;
            }
        }
    }

    @Override
    public boolean isSearchAircrafClean() {
        return SearchAircraftMk == null;
    }

    /**
     * Clears the live aircraft marker, then shows the record's drone position, converted by
     * wgs84_gcj02, titled with the record time and with its info window open, and centres the
     * camera there. A later call moves the same marker instead of adding another. A null record
     * does nothing.
     */
    @Override
    public void searchAircraftLatLng(FlyLog.RecInFo recInFo) {
        if (recInFo == null) {
            return;
        }
        AircraftClean();
        LatLng latLng = wgs84_gcj02(recInFo.Drone.lat, recInFo.Drone.lon);
        String recTime = cybeRel.TimeLong2Str("yyyy-MM-dd HH:mm:ss", recInFo.getTimeMs());
        String dis = String.format(Locale.ENGLISH, "D:%.1fm", recInFo.Distance);
        String high = String.format(Locale.ENGLISH, "H:%.1fm", recInFo.High);

        synchronized (this) {
            if (SearchAircraftMk == null) {
                // The icon is square: with Vy 1000 both sides are 70 px and the text size is 22.4
                // px.
                float ssize = Vy * 0.07f;
                float hsize = ssize;
                TextView AircraftIcon = new TextView(Cntx);
                AircraftIcon.setText(null);
                AircraftIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ssize * 0.32f);
                AircraftIcon.setGravity(Gravity.CENTER | Gravity.TOP);
                AircraftIcon.setPadding(0, 0, 0, 0);
                AircraftIcon.setTextColor(0xff0091ff);
                AircraftIcon.setBackgroundResource(R.mipmap.aircraft_marker0);
                cybeRel.setViewLayoutWH(ssize, hsize, AircraftIcon);
                MarkerOptions Opt = new MarkerOptions();
                Opt.position(latLng);
                Opt.anchor(0.5f, 0.5f);
                Opt.draggable(false);
                Opt.icon(fromView(AircraftIcon));
                SearchAircraftMk = gMap.addMarker(Opt);
            } else {
                SearchAircraftMk.setPosition(latLng);
            }

            SearchAircraftMk.setTitle(recTime);
            SearchAircraftMk.showInfoWindow();
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MapDefScl));


        }
    }

    @Override
    public void AircraftClean() {
        synchronized (this) {
            if (mAircraftMk != null) {
                mAircraftMk.hideInfoWindow();
                mAircraftMk.remove();
                mAircraftMk = null;
            }
        }
    }

    /**
     * Converts the coordinate with wgs84_gcj02, then creates or moves the aircraft marker and
     * stores yaw so later camera moves rotate the icon consistently. The radius is kept for
     * onUpdateLocation. When a valid, non-zero phone fix exists, the fence is redrawn around the
     * phone, not the aircraft. Without a map it returns before anything, including storing the
     * radius.
     */
    @Override
    public void setAircraftLatLng(double lat, double lng, float mCircleRadius, float yaw) {
        if (gMap == null) {
            return;
        }
        LatLng latLng = wgs84_gcj02(lat, lng);
        if (mAircraftMk == null) {
            float ssize = Vy * 0.07f;
            // The height scales the width by 921/657; with Vy 1000, a width of 70 px gives a
            // height of about 98.1 px.
            float hsize = 921.0f * ssize / 657.0f;
            TextView AircraftIcon = new TextView(Cntx);
            AircraftIcon.setText(null);
            AircraftIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, hsize * 0.32f);
            AircraftIcon.setGravity(Gravity.CENTER | Gravity.TOP);
            AircraftIcon.setPadding(0, 0, 0, 0);
            AircraftIcon.setTextColor(0xff0091ff);
            AircraftIcon.setBackgroundResource(R.mipmap.aircraft_marker);
            cybeRel.setViewLayoutWH(ssize, hsize, AircraftIcon);
            MarkerOptions Opt = new MarkerOptions();
            Opt.position(latLng);
            Opt.anchor(0.5f, 0.640608f);
            Opt.draggable(false);
            Opt.icon(fromView(AircraftIcon));
            mAircraftMk = gMap.addMarker(Opt);
        } else {
            mAircraftMk.setPosition(latLng);
        }
        mAircraftYaw = yaw;
        float TargetRotation = gMap.getCameraPosition().bearing - mAircraftYaw;
        mAircraftMk.setRotation(360 - TargetRotation);


        this.mCircleRadius = mCircleRadius;
        if (!mGpsCoord.isInvalid() && !mGpsCoord.isZero()) {
            setCurFence(mGpsCoord.lat, mGpsCoord.lon, mCircleRadius);
        }
    }

    /**
     * The first call creates the circle, and later calls only move and resize it, so repeated
     * fixes never stack circles. The radius goes to CircleOptions, which takes metres.
     */
    @Override
    public void setCurFence(double lat, double lng, double round) {

        if (mCurFence == null) {
            mCurFence = gMap.addCircle(new CircleOptions().center(new LatLng(lat, lng))
                    .radius(round).fillColor(Color.argb(102, 140, 151, 205))
                    .strokeColor(Color.argb(255, 255, 0, 0)).strokeWidth(2.0f));
        } else {
            mCurFence.setCenter(new LatLng(lat, lng));
            mCurFence.setRadius(round);
        }
        Log.d(TAG, "google setCurFence: " + round);
    }

    /**
     * Turns a drawn screen path into waypoints. The old list is cleared, every sixth point
     * (indices 0, 6, 12, ...) is projected from pixels to a map coordinate with the current
     * camera, and sampling stops once addMarker2Line reports 18. Example: 120 points give
     * candidates 0 to 114, and the loop breaks after index 102, the 18th. The line is drawn once
     * at the end.
     */
    @Override
    public void setPathLine(List<PointF> PathPot) {
        setCleanMarkerList();
        Log.i(TAG, "onlxPathViewTouchEvent list: " + PathPot.size());
        int Index = 0;
        for (PointF pointF : PathPot) {
            int Index2 = Index++;
            if (Index2 % 6 == 0) {
                LatLng ll = gMap.getProjection().fromScreenLocation(new Point((int) pointF.x, (int) pointF.y));
                if (addMarker2Line(ll.latitude, ll.longitude)) {
                    break;
                }
            }
        }
        setMapPolyline(mMarkers, false);
    }


    /**
     * Removes every waypoint marker and the line, then reports a count of 0. It uses the same
     * mMarkers lock as the other waypoint writers and the drag listener.
     */
    @Override
    public void setCleanMarkerList() {
        synchronized (mMarkers) {
            for (Marker m : mMarkers) {
                m.remove();
            }
            mMarkers.clear();
            if (mGdPolyline != null) {
                mGdPolyline.remove();
            }
            if (mMapCbk != null) {
                mMapCbk.onMapMarkSumChange(mMarkers.size());
            }
        }
    }

    /**
     * Hands waypoints out in chunks of up to three, each converted back with gcj02_wgs84, along
     * with the chunk's start index and the total. The whole pass repeats Count times but at least
     * once, so Count 0 and 1 both give one pass. Example: 5 markers give a chunk at 0 with markers
     * 0 to 2 and one at 3 with markers 3 and 4. With no markers the listener is never called and 0
     * is returned. The listener runs while the lock is held.
     */
    @Override
    public int submitGpsPointDada(int Count, belbeNorUtil.OnSubmitGpsDadaListenr listenr) {
        synchronized (mMarkers) {
            int ListLen = mMarkers.size();
            for (int i = 0; i < Math.max(1, Count); i++) {
                for (int j = 0; j < ListLen; j += 3) {
                    lxMjxRule.lxPt[] temppt = null;
                    lxMjxRule.lxPt ptArr = getlxPt(gcj02_wgs84(mMarkers.get(j).getPosition()));

                    if (j + 2 < ListLen) {
                        temppt = new lxMjxRule.lxPt[]{ptArr, getlxPt(gcj02_wgs84(mMarkers.get(j + 1).getPosition())), getlxPt(gcj02_wgs84(mMarkers.get(j + 2).getPosition()))};
                    } else if (j + 1 < ListLen) {
                        temppt = new lxMjxRule.lxPt[]{ptArr, getlxPt(gcj02_wgs84(mMarkers.get(j + 1).getPosition()))};
                    } else {
                        temppt = new lxMjxRule.lxPt[]{ptArr};
                    }
                    listenr.OnSubmitGpsDadaCbk(j, ListLen, temppt);
                }
            }
            return ListLen;
        }
    }




    /**
     * mGpsCoord holds the map datum, so it is converted back with gcj02_wgs84; lxLoc's constructor
     * takes longitude first.
     */
    @Override
    public lxGps.lxLoc getCurLocation() {
        synchronized (mGpsCoord) {
            return lxGps.gcj02_wgs84(new lxGps.lxLoc(mGpsCoord.lon, mGpsCoord.lat)); //实时坐标定义:  WGS84 (地球坐标系)
        }
    }

    @Override
    public int getMarksCount() {
        return mMarkers.size();
    }

    //--  LibMap Tools ---------------------------

    private void setMapPolyline(@NonNull List<Marker> MKpoints, boolean isAppendAircraft) {
        // Rebuilds the line from scratch. The old one is removed, the aircraft position is
        // prepended when asked and present, and every marker position follows. Example: append on
        // with 3 markers gives 4 vertices starting at the aircraft. With no markers no line is
        // drawn, even if the aircraft would have been prepended.
        if (mGdPolyline != null) {
            mGdPolyline.remove();
            mGdPolyline = null;
        }
        List<LatLng> latLngs = new ArrayList<>();
        if (isAppendAircraft && mAircraftMk != null) {
            latLngs.add(mAircraftMk.getPosition());
        }
        for (Marker marker : MKpoints) {
            latLngs.add(marker.getPosition());
        }
        mGdPolyline = (MKpoints.size() == 0) ? null : gMap.addPolyline(new PolylineOptions().addAll(latLngs).width(6).color(Color.argb(255, 255, 0, 0)));
    }

    private Marker greateGdPathsMarker(double lat, double lng, Object obj) {
        LatLng latLng = new LatLng(lat, lng);
        MarkerOptions opt = new MarkerOptions();
        opt.position(latLng);
        opt.title("Path").snippet(latLng.toString());
        opt.draggable(false);
        opt.icon(BitmapDescriptorFactory.fromResource(R.mipmap.map_marker_0));
        Marker m = gMap.addMarker(opt);
        m.setTag(obj);
        return m;
    }

    /**
     * Builds a square pin labelled Sn+1, so index 0 shows 1, renders it through fromView and tags
     * the marker with Sn. Its size follows Vy like the aircraft icons.
     */
    private Marker greateGdPathsMarkerView(double lat, double lng, int Sn) {



        float ssize = Vy * 0.07f;
        TextView AircraftIcon = new TextView(Cntx);
        AircraftIcon.setText((Sn + 1) + "");
        AircraftIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ssize * 0.32f);
        AircraftIcon.setGravity(Gravity.CENTER | Gravity.TOP);
        AircraftIcon.setPadding(0, (int) (ssize * 0.065f), 0, 0);
        AircraftIcon.setTextColor(0xff0091ff);
        AircraftIcon.setBackgroundResource(R.mipmap.map_marker_0);
        cybeRel.setViewLayoutWH(ssize, ssize, AircraftIcon);
        LatLng latLng = new LatLng(lat, lng);
        MarkerOptions opt = new MarkerOptions();
        opt.position(latLng);
        opt.draggable(false);
        opt.icon(fromView(AircraftIcon));

        Marker m = gMap.addMarker(opt);
        m.setTag(Sn);
        return m;

    }


    /**
     * Wraps the view in a fresh FrameLayout so it has a parent to be measured in, then renders it.
     * Any failure yields null, which the callers pass on to MarkerOptions.icon unchanged.
     */
    public BitmapDescriptor fromView(View view) {
        try {
            FrameLayout AircraftIcon = new FrameLayout(Cntx);
            AircraftIcon.addView(view);
            AircraftIcon.setDrawingCacheEnabled(true);
            Bitmap bitmap = drawViewToBitmap(AircraftIcon);
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Measures with UNSPECIFIED specs so the view takes its natural size, lays it out at that size
     * and copies the drawing cache into a separate ARGB_8888 bitmap, so the result no longer
     * depends on the cache. Returns null when no cache was produced or any step throws.
     */
    public Bitmap drawViewToBitmap(View view) {
        Bitmap bmpCopy = null;
        try {
            disableTextScrolling(view);
            view.destroyDrawingCache();
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

            Bitmap cacheBitmap = view.getDrawingCache();
            bmpCopy = cacheBitmap != null ? cacheBitmap.copy(Bitmap.Config.ARGB_8888, false) : null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bmpCopy;
    }

    /**
     * Recurses through the tree and turns off horizontal scrolling on every TextView, so text is
     * laid out within the view's width when measured.
     */
    private static void disableTextScrolling(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                disableTextScrolling(child);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setHorizontallyScrolling(false);
        }
    }

    //--------------------------------------


    private boolean addMarker2Line(double Lat, double Lng) {
        synchronized (mMarkers) {
            if (mMarkers.size() < 18) {
                mMarkers.add(greateGdPathsMarkerView(Lat, Lng, mMarkers.size()));
            }
        }
        if (mMapCbk != null) {
            mMapCbk.onMapMarkSumChange(mMarkers.size());
        }
        return mMarkers.size() >= 18;
    }


    /**
     * Built in onCreate and connected in initMap; its connection gates every start and stop of
     * location updates.
     */
    private GoogleApiClient mApiClient;
    private LocationRequest mLocationRequest = null;
    /**
     * Set by the map when the source is activated; onUpdateLocation feeds it the converted fix, so
     * the map's location dot follows mGpsCoord.
     */
    private LocationSource.OnLocationChangedListener mLocationChangeCbk = null;

    /**
     * Installed by onConnected. Enabling the my-location layer activates it, which starts fused
     * updates, and deactivate stops them.
     */
    private LocationSource mLocationSource = new LocationSource() {
        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            mLocationChangeCbk = onLocationChangedListener;
            setLocationUpdates(true);
        }

        @Override
        public void deactivate() {
            mLocationChangeCbk = null;
            setLocationUpdates(false);
        }
    };

    /**
     * Previous accepted position and time, used only for the distance and gap printed in the log.
     */
    private lxGps.lxLoc TmpLoc = null;
    private long TmpTimeMs = 0;
    /**
     * Previous raw fix, the reference for the 25 m jump filter.
     */
    private final lxGps.lxLoc OldLoc = new lxGps.lxLoc();
    /**
     * Cleared by every onUpdateLocation and set again by initMap; a call with UnCheck false is
     * accepted only while it is set.
     */
    private boolean isUpdataCoord = true;
    /**
     * Time of the previous onLocationChanged callback; 0 means none yet, and initMap resets it.
     */
    private long OldTimeMs = 0;
    private boolean isGeocoder = false;

    /**
     * High-accuracy request, reused every time updates are started.
     */
    private void onInitLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(100);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Does nothing unless the client is connected, so calls before onConnected or after a
     * disconnect are dropped. Starting needs fine or coarse permission and registers this object,
     * so fixes arrive in onLocationChanged. Stopping removes the same listener. Errors from either
     * call are printed and swallowed.
     */
    private void setLocationUpdates(boolean enable) {
        if (LocationServices.FusedLocationApi == null || mApiClient == null || !mApiClient.isConnected()) {
            return;
        }
        if (enable) {
            if (ActivityCompat.checkSelfPermission(Cntx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(Cntx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            try {
                if (mLocationRequest != null) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mApiClient, mLocationRequest, this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mApiClient, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Needs onMapReady to have run first; with no map yet it only logs. Without either location
     * permission it returns before touching the map. Otherwise it seeds mGpsCoord from the last
     * known location when the provider reports one available, and then enables the map's location
     * layer.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i(TAG, "onConnected: 连接成功");
        if (ActivityCompat.checkSelfPermission(Cntx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(Cntx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "onConnected: 没有权限");
            return;
        }
        if (gMap != null && LocationServices.FusedLocationApi != null) {
            LocationAvailability mLocationAvailability = LocationServices.FusedLocationApi.getLocationAvailability(mApiClient);
            boolean isAvailable = mLocationAvailability != null && mLocationAvailability.isLocationAvailable();
            Location mLocation = isAvailable ? LocationServices.FusedLocationApi.getLastLocation(mApiClient) : null;
            // The position is read only when a last location exists.
            // Otherwise the stored coordinates stay untouched.
            double SetLat = mLocation != null ? mLocation.getLatitude() : 0;
            double SetLng = mLocation != null ? mLocation.getLongitude() : 0;
            if (mLocation != null) {
                synchronized (mGpsCoord) {
                    // Kept in the map's datum, as onUpdateLocation keeps it.
                    mGpsCoord.set(lxGps.wgs84_gcj02(new lxGps.lxLoc(SetLng, SetLat)));
                }
                Log.w(TAG, "onConnected:" + "第一次获取 " + (mLocation != null ? mLocation.toString() : "null"));

            } else {
                Log.i(TAG, "onConnected: 开始激活");
            }
            // The source is set before setMyLocationEnabled(true), so enabling the layer activates
            // this source and starts fused updates.
            gMap.setLocationSource(mLocationSource);
            gMap.setBuildingsEnabled(true);
            gMap.setMyLocationEnabled(true);
            // Reapplies the stored map type now that the map is known to exist.
            setMapMode(isWx);

        } else {
            Log.e(TAG, "onConnected: " +
                    "gMap = " + (gMap != null) + "  " +
                    "FusedLocationApi = " + (LocationServices.FusedLocationApi != null));
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e(TAG, "onConnectionSuspended: 连接中断");

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed: 连接服务器失败");
    }

    /**
     * Stores the map and wires its listeners. Clicks go to mMapCbk, dragging a marker redraws the
     * waypoint line under the marker lock, and every camera move re-rotates the aircraft icon and
     * reports target, zoom and bearing. Zoom is kept between 3 and 19 and starts at MapDefScl. The
     * built-in location button and compass are hidden.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.e(TAG, "onMapReady Cbk 0");
        gMap = googleMap;
        gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.d(TAG, "onMapClick: " + latLng.toString() + " mMapCbk:" + mMapCbk);
                if (mMapCbk != null) {
                    mMapCbk.onMapClick(latLng.latitude, latLng.longitude);
                }
            }
        });

        GoogleMap.OnMarkerDragListener markerDragListener = new GoogleMap.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                // Gives a short 70 ms vibration when a drag starts.
                final Vibrator vib = (Vibrator) Cntx.getSystemService(Context.VIBRATOR_SERVICE);
                vib.vibrate(70);
            }

            @Override
            public void onMarkerDrag(Marker marker) {
                synchronized (mMarkers) {
                    setMapPolyline(mMarkers, false);
                }
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                synchronized (mMarkers) {
                    setMapPolyline(mMarkers, false);
                }
            }
        };

        //给地图添加标记拖拽监听器
        gMap.setOnMarkerDragListener(markerDragListener);

        gMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                float TargetRotation = gMap.getCameraPosition().bearing - mAircraftYaw;
                if (mAircraftMk != null) {
                    mAircraftMk.setRotation(360 - (TargetRotation));
                }
                LatLng currentTarget = gMap.getCameraPosition().target;
                if (mMapCbk != null) {
                    mMapCbk.onMapScaleChanged(currentTarget.latitude, currentTarget.longitude, gMap.getCameraPosition().zoom, gMap.getCameraPosition().bearing);
                }
            }
        });

        gMap.setMinZoomPreference(3);
        gMap.setMaxZoomPreference(19);
        gMap.moveCamera(CameraUpdateFactory.zoomTo(MapDefScl));

        mMapSets = gMap.getUiSettings();
        mMapSets.setMyLocationButtonEnabled(false);
        mMapSets.setCompassEnabled(false);
        mMapSets.setRotateGesturesEnabled(true);
        mMapSets.setScrollGesturesEnabled(true);
        mMapSets.setTiltGesturesEnabled(true);


        Log.e(TAG, "onMapReady Cbk 1");

    }

    /**
     * Accepts a fix only while the gate is open or when UnCheck is true, and drops it if it lies
     * more than 25 m from the previous raw fix. An accepted fix is converted with wgs84_gcj02 into
     * mGpsCoord along with its accuracy. The passed Location is changed in place to the converted
     * coordinates, so the map's dot and mMapCbk see the same datum. The fence then moves and, when
     * following, so does the camera.
     */
    private void onUpdateLocation(Location tagLoc, boolean UnCheck) {
        if (!isUpdataCoord && !UnCheck) {
            return;
        }
        // From here on, only callers passing UnCheck true can update until initMap opens the gate
        // again.
        isUpdataCoord = false;

        // The distance is measured against the previous raw WGS-84 fix, before the GCJ-02
        // conversion.
        double disten = lxGps.Distance(OldLoc, new lxGps.lxLoc(tagLoc.getLongitude(), tagLoc.getLatitude()));
        if (OldLoc.isZero()) {
            OldLoc.set(tagLoc.getLatitude(), tagLoc.getLongitude());
        }
        // A fix more than 25 m from the previous one is treated as a jump and discarded. It still
        // becomes the previous fix, so a real move is taken at the next fix.
        OldLoc.set(tagLoc.getLatitude(), tagLoc.getLongitude());
        if (disten > 25) {
            Log.e(TAG, "onUpdateLocation  disten: " + disten);
            return;
        }


        synchronized (mGpsCoord) {
            lxGps.lxLoc wgs84_gcj02 = lxGps.wgs84_gcj02(new lxGps.lxLoc(tagLoc.getLongitude(), tagLoc.getLatitude()));
            mGpsCoord.set(wgs84_gcj02.lat, wgs84_gcj02.lon);
            accuracy = tagLoc.getAccuracy();
            tagLoc.setLongitude(mGpsCoord.lon);
            tagLoc.setLatitude(mGpsCoord.lat);
            if (mLocationChangeCbk != null) {
                mLocationChangeCbk.onLocationChanged(tagLoc);
            }
            if (mMapCbk != null) {
                mMapCbk.onLocationChanged(mGpsCoord.lat, mGpsCoord.lon, true);
            }


            // Distance and interval since the previous accepted fix, used for the log line only.
            long tTime = System.currentTimeMillis();
            if (TmpTimeMs == 0) {
                TmpTimeMs = tTime;
            }
            if (TmpLoc == null) {
                TmpLoc = mGpsCoord;
            }
            double disten2 = lxGps.Distance(TmpLoc, mGpsCoord);
            long dtt = tTime - TmpTimeMs;
            TmpLoc = mGpsCoord;
            TmpTimeMs = tTime;

            Log.w(TAG, String.format(Locale.ENGLISH, "onUpdateLocation Google 当前坐标: %-10.6f:%-10.6f   dis:%-6.2f  dt:%-5dms", mGpsCoord.lat,mGpsCoord.lon,disten2,dtt));
            setCurFence(mGpsCoord.lat, mGpsCoord.lon, mCircleRadius);

            if (isMapFollow) {
                gMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(mGpsCoord.lat, mGpsCoord.lon)));
            }
        }
    }

    /**
     * Measures the gap to the previous callback, whether or not that fix was accepted, and passes
     * on only fixes arriving more than 100 ms after it, always with UnCheck true. The first
     * callback after initMap has a gap of 0 and is skipped. Example: callbacks at 0, 50 and 200 ms
     * give gaps of 0, 50 and 150, so only the third is used.
     */
    @Override
    public void onLocationChanged(Location location) {
        long t = System.currentTimeMillis();
        if (OldTimeMs == 0) {
            OldTimeMs = t;
        }
        LatLonTimeDtMs = t - OldTimeMs;
        Log.d(TAG, String.format(Locale.ENGLISH, "定位信息: %-4d  %s", LatLonTimeDtMs, location.toString()));
        OldTimeMs = t;
        if (LatLonTimeDtMs > 100) {
            onUpdateLocation(location, true);
        }

    }

    private void onGeocoder(Location location) {
        synchronized (this) {
            if (isGeocoder) return;
            isGeocoder = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String locationCode;
                        Geocoder gc = new Geocoder(Cntx);
                        double lat;
                        double lon;
                        synchronized (mGpsCoord) {
                            lat = mGpsCoord.lat;
                            lon = mGpsCoord.lon;
                        }
                        List<Address> locationList = gc.getFromLocation(lat, lon, 1);
                        locationCode = null;
                        for (int i = 0; i < locationList.size(); i++) {
                            Address address = locationList.get(i);
                            if (!TextUtils.isEmpty(address.getLocality())) {
                                Log.d(TAG, "定位信息: " + address);
                                locationCode = address.getLocality();
                            }
                        }
                        isGeocoder = !TextUtils.isEmpty(locationCode);
                    } catch (IOException e) {
                        Log.e(TAG, "定位信息: Error: " + e.getMessage());
                        isGeocoder = false;
                    }
                }
            }).start();
        }

    }

    /**
     * Takes latitude first and swaps it into lxLoc's longitude-first constructor.
     */
    @SuppressWarnings("all")
    private LatLng wgs84_gcj02(double lat, double lng) {
        lxGps.lxLoc wgs84_gcj02 = lxGps.wgs84_gcj02(new lxGps.lxLoc(lng, lat));
        return new LatLng(wgs84_gcj02.lat, wgs84_gcj02.lon);
    }

    /**
     * Copies a LatLng into lxPt, latitude first.
     */
    private lxMjxRule.lxPt getlxPt(LatLng ll) {
        return new lxMjxRule.lxPt(ll.latitude, ll.longitude);
    }

    /**
     * Reverse direction of wgs84_gcj02, applied to waypoint positions before they are handed out.
     */
    private LatLng gcj02_wgs84(LatLng ll) {
        lxGps.lxLoc gcj02_wgs84 = lxGps.gcj02_wgs84(new lxGps.lxLoc(ll.longitude, ll.latitude));
        return new LatLng(gcj02_wgs84.lat, gcj02_wgs84.lon);
    }

}
