package com.activity;

import static org.junit.Assert.*;

import android.graphics.PointF;
import android.widget.FrameLayout;

import com.belbeNor.belbeNorUtil;
import com.belbeNor.lxGps;
import com.google.android.gms.maps.MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The coordinate rules the waypoint submit rests on: WGS-84 / GCJ-02, distances, the 18-point route. */
@RunWith(AppTestRunner.class)
public class GpsRulesTest {

    /**
     * lxLoc takes longitude first; this helper lets the tests list latitude first.
     */
    private static lxGps.lxLoc at(double lat, double lon) {
        return new lxGps.lxLoc(lon, lat);
    }

    @After
    public void finish() {
        // belbeNorUtil is a shared instance; tearing it down keeps one test's route out of the
        // next.
        belbeNorUtil.getInstance().onDestroy();
    }

    @Test
    public void wgsToGcjAndBackIsWithinAFewMetresInChina() {
        // Beijing, Shanghai, Shenzhen, Harbin, Urumqi, Lhasa
        double[][] places = {{39.9087, 116.3975}, {31.2304, 121.4737}, {22.5431, 114.0579},
                {45.8038, 126.5350}, {43.8256, 87.6168}, {29.6520, 91.1721}};
        for (double[] p : places) {
            lxGps.lxLoc wgs = at(p[0], p[1]);
            lxGps.lxLoc gcj = lxGps.wgs84_gcj02(wgs);
            double shift = lxGps.Distance(wgs, gcj);
            // In China GCJ-02 moves a point by hundreds of metres, so 100 to 1000 m shows the
            // conversion ran; the inverse is approximate, hence the 3 m allowance on the way back.
            assertTrue(wgs + " shifted " + shift, shift > 100 && shift < 1000);
            double back = lxGps.Distance(wgs, lxGps.gcj02_wgs84(gcj));
            assertTrue(wgs + " came back " + back + " m off", back < 3);
        }
    }

    @Test
    public void pointsOutsideChinaAreUnchanged() {
        // Paris, Sydney, New York, Tokyo (east of the box around China), Jakarta (south of it)
        double[][] places = {{48.8584, 2.2945}, {-33.8568, 151.2153}, {40.7128, -74.0060},
                {35.6762, 139.6503}, {-6.2088, 106.8456}};
        for (double[] p : places) {
            for (lxGps.lxLoc out : new lxGps.lxLoc[]{lxGps.wgs84_gcj02(at(p[0], p[1])), lxGps.gcj02_wgs84(at(p[0], p[1]))}) {
                // A delta of 0: outside China both directions hand the coordinates back untouched.
                assertEquals(p[0], out.lat, 0);
                assertEquals(p[1], out.lon, 0);
            }
        }
    }

    @Test
    public void distanceIsInMetres() {
        // Metres on a sphere of about 6371 km: 6371000 × π / 180 ≈ 111195 per degree; at 60° a
        // degree of longitude shrinks by cos 60 = 0.5.
        assertEquals(111195, lxGps.Distance(at(0, 0), at(1, 0)), 1);             // a degree of latitude
        assertEquals(111195, lxGps.Distance(at(0, 0), at(0, 1)), 1);             // a degree of longitude at the equator
        assertEquals(55597, lxGps.Distance(at(60, 10), at(60, 11)), 1);          // half of it at 60 degrees
        assertEquals(111.2, lxGps.Distance(at(22.5, 113.9), at(22.501, 113.9)), 0.1);
        assertEquals(0, lxGps.Distance(at(22.5, 113.9), at(22.5, 113.9)), 0);
    }

    @Test
    public void routeHoldsAtMostEighteenWaypoints() {
        MapView mapView = new MapView(RuntimeEnvironment.getApplication());
        FrameLayout screen = new FrameLayout(RuntimeEnvironment.getApplication());
        belbeNorUtil util = belbeNorUtil.getInstance();
        util.onCreate(RuntimeEnvironment.getApplication(), null, screen, mapView, 320);
        TestDevice.idle(10);

        // A true return means the tap was refused; false here means the point was taken.
        assertFalse(util.addMarkerAndUpLine(22.5, 113.9));
        List<PointF> stroke = new ArrayList<>();                              // 200 points: every sixth would be 34
        for (int i = 0; i < 200; i++) stroke.add(new PointF(i * 20, 100));
        util.setPathLine(stroke);                                             // a track replaces the route
        assertEquals(18, util.getMarksCount());
        assertTrue(util.addMarkerAndUpLine(22.6, 113.9));                      // full: a tap adds nothing
        assertEquals(18, util.getMarksCount());
    }
}
