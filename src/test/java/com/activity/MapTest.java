/*
 * Drives the flight screen's map under Robolectric: start builds ActStPlay and takes the GoogleMap
 * from its MapView, then tests feed phone positions through the LocationManager shadow and drone
 * telemetry through TestDevice. Results are read back from markers, polylines, circles, the
 * camera, toasts and the packets the device received. The controller, activity and map are shared
 * per test, set by start and torn down by finish. Waypoint markers carry Integer tags and the
 * aircraft marker has neither tag nor title, which is how the helpers tell them apart. The map is
 * compared in GCJ-02 through gcj, while packets carry WGS-84 degrees x 1e7, little-endian.
 */
package com.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belbeNor.lxGps;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.elveNia.lxDialog;
import com.ixviVan.lxSigPro;
import com.velneRia.FlyLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The flight screen's map: views, phone and aircraft positions, waypoints, drawn tracks, log search. */
@RunWith(AppTestRunner.class)
public class MapTest {
    // Shenzhen: inside China, where the map draws in GCJ-02 and the drone speaks WGS-84
    private static final double LAT = 22.5, LON = 113.9;

    /**
     * Kept so finish can run the screen's lifecycle down; null when no screen was built.
     */
    private ActivityController<ActStPlay> mCtrl;
    private ActStPlay act;
    /**
     * Set from the getMapAsync callback, so it stays null until start has idled the looper.
     */
    private GoogleMap map;

    @After
    public void finish() {
        // The dialog singleton outlives the activity, so it is closed on every test's end.
        lxDialog.getInstance().close();
        if (mCtrl != null) mCtrl.pause().stop().destroy();
        // Cleared so a second finish, as after the explicit call in the path-mode test, does not
        // destroy the same screen twice.
        mCtrl = null;
    }

    private void start(boolean locationPermission) {
        // Without location permission only the storage permissions are granted, which the
        // path-mode test uses to get the permission toast.
        if (locationPermission) TestDevice.grantPermissions();
        else shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The GPS provider is enabled before the screen starts, so it can ask for updates at once.
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        mCtrl = Robolectric.buildActivity(ActStPlay.class).setup();
        act = mCtrl.get();
        TestDevice.idle(500);
        ((MapView) view(R.id.ActStPlayGoogleMapView)).getMapAsync(m -> map = m);
        // Runs the map-ready callback so map is set before any test uses it.
        TestDevice.idle(10);
    }

    private <T extends View> T view(int id) {
        return act.findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        // 300 ms of looper time lets posted layout and visibility changes land before views are
        // checked.
        TestDevice.idle(300);
    }

    private void tapText(int id) {
        // Text buttons are compound views; the click must reach their inner main view.
        view(id).findViewById(R.id.lxHTextBtn_mainView).performClick();
        TestDevice.idle(100);
    }

    private static LocationManager lm() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The phone's GPS reports lat/lon; the map takes a fix 100 ms (wall clock) after the one before, and not the first. */
    private static void phoneAt(double lat, double lon, int fixes) {
        for (int i = 0; i < fixes; i++) {
            shadowOf(lm()).simulateLocation(fix(lat, lon));
            TestDevice.idle(150);
            // Real sleep is needed besides idle, because the 100 ms gap is measured on the wall
            // clock, which idling the looper does not move; 150 ms keeps each gap over it.
            sleep(150);
        }
    }

    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // The reading carries the current elapsed-realtime, the same clock the screen's own timing
        // reads.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /** Telemetry: flight mode, satellites, position, heading; fences as TestDevice sends them (distance 200). */
    private static void drone(int mode, int sats, double lat, double lon, int yaw) {
        // Only mode, satellites, position and heading vary between calls; the height, distance and
        // other fields stay fixed.
        TestDevice.serial(TestDevice.telemetry(lat, lon, 45, 123, mode, 118, sats, 0, 0x70, 52, 0, yaw));
    }

    private static void sleep(long ms) {
        // The interrupt is rethrown unchecked so the test fails rather than carrying on early.
        try { Thread.sleep(ms); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    /** Packets starting so (and ending so) that the device received; waits (up to 8 s) for count of them. */
    private static List<String> waitPackets(String start, String end, int count) {
        List<String> out = new ArrayList<>();
        // 160 rounds of 20 ms looper time plus 30 ms sleep bound the wait at about 8 s, and the
        // loop leaves as soon as enough packets match.
        for (int i = 0; i < 160 && out.size() < count; i++) {
            TestDevice.idle(20);
            sleep(30);
            // The list is rebuilt from the whole log each round, so no packet is counted twice; an
            // empty end matches every packet.
            out.clear();
            for (String p : TestDevice.sentPackets()) if (p.startsWith(start) && p.endsWith(end)) out.add(p);
        }
        return out;
    }

    /** The phone position (GPSInFo 0x01, level 3) the device received, as {lat, lon}. */
    private static double[] phoneSent() {
        // The end "03" keeps only level-3 position packets, and the first one found is read.
        String p = waitPackets("aa0110", "03", 1).get(0);
        // Latitude is at byte 8 and longitude at byte 4; for example 225000000 / 1e7 gives 22.5.
        return new double[]{int32(p, 8) / 1e7, int32(p, 4) / 1e7};
    }

    private LatLng myLocation() {
        // The my-location point is in the map's coordinates, which the tests compare with GCJ-02.
        return new LatLng(map.getMyLocation().getLatitude(), map.getMyLocation().getLongitude());
    }

    private List<Marker> waypoints() {
        List<Marker> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) if (m.getTag() instanceof Integer) out.add(m);
        return out;
    }

    private Marker aircraft() {
        // Returns null when no marker lacks both tag and title, as once a log record's search
        // replaces the live aircraft.
        for (Marker m : map.getMarkers()) if (m.getTag() == null && m.getTitle() == null) return m;
        return null;
    }

    private static LatLng gcj(double lat, double lon) {
        // lxLoc takes longitude first, then latitude.
        lxGps.lxLoc g = lxGps.wgs84_gcj02(new lxGps.lxLoc(lon, lat));
        return new LatLng(g.lat, g.lon);
    }

    /** The drone sends degrees x 1e7. */
    private static void assertNear(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    /** The little-endian int at byte b of a hex packet. */
    private static int int32(String hex, int b) {
        // Eight hex characters are four bytes; parsing as long lets values above Integer.MAX_VALUE
        // through before the cast, and reverseBytes reads them little-endian, so "01000000" gives
        // 1.
        return Integer.reverseBytes((int) Long.parseLong(hex.substring(2 * b, 2 * b + 8), 16));
    }


    /** Slides the confirm window's slider to its end, as the user confirms. */
    private static void slideToConfirm(PopupWindow pw) {
        View sl = pw.getContentView().findViewById(R.id.lxConfirmViewSliderView);
        View th = sl.findViewById(R.id.lxConfirmSliderTh);
        // Touching at mid-height keeps every event on the slider's track.
        float y = sl.getHeight() / 2f;
        // Down on the thumb's centre, a move to the slider's full width and an up there make a
        // drag along its whole length.
        TestDevice.touch(sl, MotionEvent.ACTION_DOWN, th.getX() + th.getWidth() / 2f, y);
        TestDevice.touch(sl, MotionEvent.ACTION_MOVE, sl.getWidth(), y);
        TestDevice.touch(sl, MotionEvent.ACTION_UP, sl.getWidth(), y);
    }

    private static PopupWindow popup() {
        // The window posted by the last action shows only after the looper runs.
        TestDevice.idle(100);                                 // the confirm windows are PopupWindows
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails the test at once when no window is up, rather than later on a null view.
        assertTrue(pw != null && pw.isShowing());
        return pw;
    }

    /** Ready for waypoints: phone located, drone holding position with 10 satellites, big map, path mode open. */
    private void openPathMode(int modeBtn) {
        start(true);
        phoneAt(LAT, LON, 3);
        // The drone sits 0.001 degree off the phone in mode 2 with 10 satellites, so path mode is
        // allowed.
        drone(2, 10, LAT + 0.001, LON + 0.001, 90);
        // The map is made big first, then the GPS mode button opens path mode, and only then is
        // the chosen mode button tapped.
        tap(R.id.ActStPlayChanglView);
        tap(R.id.ActStPlayGpsModelBtn);
        tap(modeBtn);
    }

    @Test
    public void bigAndSmallViewCloseOpenAndTypeSwitch() {
        start(true);
        View mapView = view(R.id.ActStPLayMapView), play = view(R.id.ActStPLaylgXxhViewView);
        // Which view is big is read from layout-param widths.
        assertTrue(mapView.getLayoutParams().width < play.getLayoutParams().width);
        tap(R.id.ActStPlayChanglView);                       // the small view swaps: the map is big, with its buttons
        assertTrue(mapView.getLayoutParams().width > play.getLayoutParams().width);
        for (int id : new int[]{R.id.ActStPLayLocationBtn, R.id.ActStPLayMapTypeView, R.id.ActStPLayMapScaleView})
            assertEquals(View.VISIBLE, view(id).getVisibility());
        tap(R.id.ActStPlayChanglView);
        assertTrue(mapView.getLayoutParams().width < play.getLayoutParams().width);
        // The map's own buttons hide again once the map is small.
        assertEquals(View.GONE, view(R.id.ActStPLayLocationBtn).getVisibility());

        tap(R.id.ActStPlayMapClosBtn);                       // the small map is closed
        assertEquals(View.GONE, mapView.getVisibility());
        assertEquals(View.GONE, view(R.id.ActStPlayChanglView).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.ActStPlayMapOpenBtn).getVisibility());
        tap(R.id.ActStPlayMapOpenBtn);
        assertEquals(View.VISIBLE, mapView.getVisibility());
        assertEquals(View.GONE, view(R.id.ActStPlayMapOpenBtn).getVisibility());

        tap(R.id.ActStPlayMapClosBtn);                       // a long press opens it and names the map
        assertTrue(view(R.id.ActStPlayMapOpenBtn).performLongClick());
        // The toast names the map in use.
        assertEquals("Google", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, mapView.getVisibility());
    }

    @Test
    public void satelliteAndNormalSetTheMapType() {
        start(true);
        tap(R.id.ActStPlayChanglView);
        // The big map starts as terrain.
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
        tap(R.id.ActStPLayMapWxBtn);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        // The type button's background switches to the satellite image.
        assertEquals(R.mipmap.map_wx_type, shadowOf(view(R.id.ActStPLayMapTypeView).getBackground()).getCreatedFromResId());
        tap(R.id.ActStPLayMapNorBtn);
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.getMapType());
    }

    @Test
    public void phoneFixIsShownSentToTheDroneKeptInTheLogAndCentredOn() {
        start(true);
        TestDevice.clearLog();
        phoneAt(LAT, LON, 3);
        LatLng shown = myLocation();
        // Exact equality: the screen shows the GCJ-02 conversion of the WGS-84 reading.
        assertEquals(gcj(LAT, LON), shown);
        assertEquals(shown, map.getCameraPosition().target);  // the small map follows the phone
        // the drone gets the phone's WGS-84 position
        assertArrayEquals(new double[]{LAT, LON}, phoneSent(), 1e-4);

        drone(2, 10, LAT + 0.001, LON + 0.001, 0);           // flying: the flight log keeps the phone too
        lxGps.lxLoc phone = FlyLog.getInstance().getList().get(0).getPhone();
        // The flight log's record keeps the phone in the same GCJ-02 coordinates the map shows.
        assertNear(shown, new LatLng(phone.lat, phone.lon));

        tap(R.id.ActStPlayChanglView);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(LAT + 1, LON), 12));   // the user pans and zooms out
        MapScaleView scale = view(R.id.ActStPLayMapScaleView);
        // At zoom 12 the scale bar reads 2 km.
        assertEquals("2 km", scale.getScaleText());
        tap(R.id.ActStPLayLocationBtn);
        assertEquals(shown, map.getCameraPosition().target);
        // The location button centres on the phone at zoom 17, where the scale reads 100 m.
        assertEquals(17, map.getCameraPosition().zoom, 0);
        assertEquals("100 m", scale.getScaleText());
        assertTrue(view(R.id.ActStPLayLocationBtn).performLongClick());   // a long press: the aircraft
        assertEquals(aircraft().getPosition(), map.getCameraPosition().target);
    }

    @Test
    public void phonePositionRules() {
        shadowOf(lm()).simulateLocation(fix(LAT, LON));       // known before the screen opens
        start(true);
        TestDevice.clearLog();
        // A position known before start is sent to the drone without any new reading.
        assertArrayEquals(new double[]{LAT, LON}, phoneSent(), 1e-4);
        phoneAt(LAT, LON, 3);
        // 300 m in one step is a jump: taken once the next fix agrees
        phoneAt(LAT + 0.003, LON, 1);
        // 0.003 degree of latitude is about 334 m (0.003 x 111195), so this single reading is held
        // back and the phone stays put.
        assertNear(gcj(LAT, LON), myLocation());
        phoneAt(LAT + 0.003, LON, 1);
        // A second reading at the same spot agrees, so the phone moves there.
        assertNear(gcj(LAT + 0.003, LON), myLocation());
    }

    @Test
    public void telemetryMovesTheAircraftWithItsHeadingAndTheFenceAroundHome() {
        start(true);
        phoneAt(LAT, LON, 3);
        drone(2, 10, LAT + 0.001, LON + 0.002, 90);
        Marker aircraft = aircraft();
        assertNear(gcj(LAT + 0.001, LON + 0.002), aircraft.getPosition());
        // Rotation is taken modulo 360, so a heading stored as, say, 450 still compares as 90.
        assertEquals(90, aircraft.getRotation() % 360, 0);
        drone(2, 10, LAT + 0.003, LON + 0.001, 200);
        // The aircraft marker is moved in place, not replaced.
        assertSame(aircraft, aircraft());
        assertNear(gcj(LAT + 0.003, LON + 0.001), aircraft.getPosition());
        assertEquals(200, aircraft.getRotation() % 360, 0);
        // the fence: the drone's fence distance around the phone, where it took off
        assertEquals(1, map.getCircles().size());
        // 200 m is the fence distance TestDevice's telemetry carries.
        assertEquals(200, map.getCircles().get(0).getRadius(), 0);
        assertEquals(gcj(LAT, LON), map.getCircles().get(0).getCenter());
    }

    @Test
    public void tappedWaypointsAreSentAsUpCruiseAndTheAckLeadsIntoCruise() {
        openPathMode(R.id.ActStPlayPointBtn);
        LatLng[] taps = {new LatLng(LAT + 0.002, LON), new LatLng(LAT + 0.002, LON + 0.002), new LatLng(LAT, LON + 0.002)};
        for (LatLng t : taps) map.performMapClick(t);
        assertEquals(3, waypoints().size());
        // The taps are joined by a single line.
        assertEquals(1, map.getPolylines().size());

        TestDevice.clearLog();
        tapText(R.id.ActStPlayGpsSubmitBtn);
        // one frame 0x10: 1 frame in all, then lon/lat of each point in WGS-84 (the taps are GCJ-02)
        String f = waitPackets("aa10", "", 1).get(0);
        // Byte 2 is the frame length: 5 plus 8 per point (4 bytes longitude, 4 latitude), 29 for
        // three points.
        assertEquals(5 + 3 * 8, Integer.parseInt(f.substring(4, 6), 16));
        assertEquals("01", f.substring(8, 10));
        for (int i = 0; i < 3; i++) {
            // Point i's longitude is at byte 5 + 8i and its latitude at 9 + 8i; turning them back
            // into GCJ-02 and matching each tap within 3 m shows the frame carries WGS-84.
            LatLng back = gcj(int32(f, 9 + 8 * i) / 1e7, int32(f, 5 + 8 * i) / 1e7);
            assertTrue(lxGps.Distance(new lxGps.lxLoc(back.longitude, back.latitude),
                    new lxGps.lxLoc(taps[i].longitude, taps[i].latitude)) < 3);
        }

        TestDevice.serial(TestDevice.packet(0x10, (byte) 1));   // the drone has the route: confirm, then SetCruise
        PopupWindow pw = popup();
        TestDevice.clearLog();
        slideToConfirm(pw);
        assertFalse(pw.isShowing());
        // After the confirm, the command goes out five times.
        assertEquals(5, waitPackets("aa0805", "", 5).size());
        // The drone's answer to that command.
        TestDevice.serial(TestDevice.packet(0x08, (byte) 1));
        assertEquals(aircraft().getPosition(), map.getPolylines().get(0).getPoints().get(0));   // the line starts at the aircraft

        drone(6, 10, LAT + 0.001, LON + 0.001, 90);          // flying the route; leaving path mode ends it
        TestDevice.clearLog();
        tap(R.id.ActStPlayPointBtn);
        assertEquals(0, waypoints().size());
        assertEquals(0, map.getPolylines().size());
        // Leaving path mode sends one 0x09 packet.
        assertEquals(1, waitPackets("aa0905", "", 1).size());
    }

    @Test
    public void drawnTrackBecomesWaypoints() {
        openPathMode(R.id.ActStPlayTrackBtn);
        View pathView = view(R.id.ActStPlayPathView);
        assertEquals(View.VISIBLE, pathView.getVisibility());
        TestDevice.touch(pathView, MotionEvent.ACTION_DOWN, 100, 100);
        // A straight stroke at y 100, from x 100 in 25-pixel steps to x 400.
        for (int x = 125; x <= 400; x += 25) TestDevice.touch(pathView, MotionEvent.ACTION_MOVE, x, 100);
        TestDevice.touch(pathView, MotionEvent.ACTION_UP, 400, 100);
        // every sixth point of the stroke (x 100, 250, 400) becomes a waypoint where it lies on the map
        List<Marker> wp = waypoints();
        assertEquals(3, wp.size());
        for (int i = 0; i < 3; i++)
            assertEquals(map.getProjection().fromScreenLocation(new Point(100 + 150 * i, 100)), wp.get(i).getPosition());
        // The drawing view hides once the stroke ends.
        assertEquals(View.GONE, pathView.getVisibility());

        tapText(R.id.ActStPlayGpsDeleteBtn);                 // delete clears the track and closes path mode
        assertEquals(0, waypoints().size());
        // The edit panel closes with the track.
        assertEquals(View.GONE, view(R.id.ActStPlayGpsEditView).getVisibility());
    }

    @Test
    public void pathModeOpensOnlyConnectedLocatedAndHoldingPositionWithSatellites() {
        start(false);
        tap(R.id.ActStPlayChanglView);
        drone(2, 10, LAT, LON, 0);
        tap(R.id.ActStPlayGpsModelBtn);
        assertEquals(act.getString(R.string.set_tip_PlsEnableLocationPermission), ShadowToast.getTextOfLatestToast());
        // Tears this screen down early so start can build a fresh one with location permission.
        finish();

        start(true);
        // The provider is off for the first check only.
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        tap(R.id.ActStPlayChanglView);
        drone(2, 10, LAT, LON, 0);
        // location service off; then on, but altitude hold; 6 satellites; returning home; no phone fix yet
        int[] expect = {R.string.set_tip_PlsOpenLocationService, R.string.set_tip_DroneHmodeOrGpsLow,
                R.string.set_tip_DroneHmodeOrGpsLow, R.string.bar_state_returning_notUse, R.string.set_tip_PhoneGpsLow};
        for (int i = 0; i < expect.length; i++) {
            if (i == 1) shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            // Round 0 has the provider off, round 1 mode 1, round 2 six satellites, round 3 mode
            // 3, and round 4 mode 2 with 10 satellites but no phone position yet.
            drone(i == 1 ? 1 : i == 3 ? 3 : 2, i == 2 ? 6 : 10, LAT, LON, 0);
            tap(R.id.ActStPlayGpsModelBtn);
            assertEquals(act.getString(expect[i]), ShadowToast.getTextOfLatestToast());
        }
        // With three readings the phone is located, so path mode opens and a tap adds a waypoint.
        phoneAt(LAT, LON, 3);
        tap(R.id.ActStPlayGpsModelBtn);
        tap(R.id.ActStPlayPointBtn);
        map.performMapClick(new LatLng(LAT, LON));
        assertEquals(1, waypoints().size());

        lxSigPro.getLogicInstance().DisConnect();
        // The looper runs so the screen sees the link drop before the button is tried.
        TestDevice.idle(100);
        tap(R.id.ActStPlayGpsModelBtn);
        assertEquals(act.getString(R.string.set_tip_Disconnect), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void waypointEditRules() {
        openPathMode(R.id.ActStPlayPointBtn);
        // Nineteen taps 0.0005 degree apart; the last is dropped.
        for (int i = 0; i < 19; i++) map.performMapClick(new LatLng(LAT + 0.0005 * i, LON));
        assertEquals(18, waypoints().size());                // at most 18

        TestDevice.clearLog();
        tapText(R.id.ActStPlayGpsSubmitBtn);                 // 18 points: frames 0x10..0x15 of 3 points
        // The prefix "aa1" matches frames 0x10 through 0x1f.
        List<String> frames = waitPackets("aa1", "", 6);
        // The first frame's length is 0x1d, 29 bytes: 5 plus three points of 8.
        assertEquals("aa101d", frames.get(0).substring(0, 6));
        // Byte 4 of the first frame gives the count, 6 frames for 18 points.
        assertEquals("06", frames.get(0).substring(8, 10));
        // The following frames 0x11 to 0x15 each have length 0x1c.
        for (int i = 1; i < 6; i++) assertEquals("aa1" + i + "1c", frames.get(i).substring(0, 6));

        TestDevice.serial(TestDevice.packet(0x10, (byte) 0));   // refused: upload again?
        PopupWindow pw = popup();
        TestDevice.clearLog();
        // Yes on the submit window sends the route again.
        pw.getContentView().findViewById(R.id.lxSubmitViewBtnYes).performClick();
        assertFalse(pw.isShowing());
        // The first frame going out once more shows the route was sent again.
        assertEquals(1, waitPackets("aa101d", "", 1).size());

        drone(6, 10, LAT, LON, 0);                           // flying a route: taps add nothing
        map.performMapClick(new LatLng(LAT, LON + 0.001));
        assertEquals(18, waypoints().size());
    }

    @Test
    public void logRecordSearchShowsItsSpotInsteadOfTheLiveAircraft() {
        start(true);
        drone(2, 10, LAT + 0.004, LON + 0.004, 0);           // flying: a flight-log record
        assertNotNull(aircraft());
        drone(0, 0, LAT + 0.004, LON + 0.004, 0);            // landed, no satellites: searching is offered
        tap(R.id.ActStPlaySetBtn);
        tap(R.id.lxConfigureViewRecodeMode);
        ((ViewGroup) view(R.id.lxConfigureViewRecListView)).getChildAt(0).findViewById(R.id.FlyLogAptSearch).performClick();
        // 1.1 s of looper time lets the search finish before the map is read.
        TestDevice.idle(1100);
        // The live aircraft marker is gone while the record's spot is shown.
        assertNull(aircraft());
        Marker found = map.getMarkers().get(0);
        assertNear(gcj(LAT + 0.004, LON + 0.004), found.getPosition());
        assertTrue(found.isInfoWindowShown());
        // The camera centres on the record's spot.
        assertEquals(found.getPosition(), map.getCameraPosition().target);
    }
}
