/*
 * Drives ActStPlay through the TestDevice helper. Each test feeds telemetry or acknowledgement
 * packets in with TestDevice.serial, clicks or touches views, then counts the hex packets the
 * app's command thread sends back. start must run first in each test, since it grants permissions,
 * builds the activity and lets it settle. finish tears the activity down and closes the app-wide
 * dialog, so one test never sees the previous test's dialog. Settings tests open the configure
 * view with openSettings, which clears the packet log so later counts cover only that test's own
 * actions.
 */
package com.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybeRel.cybeRel;
import com.elveNia.lxDialog;
import com.elveNia.lxTBSlider;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.ixviVan.lxSigPro;
import com.velneRia.FlyLog;
import com.velneRia.lxPtzAngle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** SetBtn's drone settings, the Check tab's calibrations, the gimbal controls and the flight log (Recode tab). */
@RunWith(AppTestRunner.class)
public class DroneSettingsTest {
    private static final double LAT = 48.8584, LON = 2.2945;    // outside China: the map shows it unshifted

    private ActivityController<ActStPlay> mCtrl;
    private ActStPlay act;

    @After
    public void finish() {
        lxDialog.getInstance().close();                      // one dialog for the whole app: don't leave it to the next test
        // mCtrl stays null when a test fails before start, so only a built activity is paused,
        // stopped and destroyed, in that order.
        if (mCtrl != null) mCtrl.pause().stop().destroy();
    }

    /** Telemetry with TestDevice's fences (return 30, altitude 120, distance 200, radius 20), 10 satellites. */
    private static byte[] telemetry(int flightMode, int status1) {
        // The 45 and 123 are the height and distance a flight record later shows, and 10 is the
        // satellite count under which the log's search button leaves the map alone.
        return TestDevice.telemetry(LAT, LON, 45, 123, flightMode, 118, 10, status1, 0x70, 52, 0, 90);
    }

    private void start() {
        TestDevice.grantPermissions();
        mCtrl = Robolectric.buildActivity(ActStPlay.class).setup();
        act = mCtrl.get();
        TestDevice.idle(500);
    }

    private <T extends View> T view(int id) {
        return act.findViewById(id);
    }

    /** SetBtn, then a tab of the configure view (0: the Drone tab it opens on). */
    private void openSettings(int tabId) {
        view(R.id.ActStPlaySetBtn).performClick();
        // Idling after each click lets posted UI work run before the visibility check.
        TestDevice.idle(100);
        assertEquals(View.VISIBLE, view(R.id.ActStPlayConfigureView).getVisibility());
        if (tabId != 0) view(tabId).performClick();
        TestDevice.idle(100);
        // Clearing here drops the packets sent while opening, so a test's later counts start from
        // zero.
        TestDevice.clearLog();
    }


    /** A finger's tap: only a clickable view takes it. */
    private static void tap(View v) {
        // Goes through touch events rather than performClick, so a view that is not clickable,
        // such as the compass button while flying, ignores it.
        TestDevice.touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        TestDevice.touch(v, MotionEvent.ACTION_UP, 1, 1);
        TestDevice.idle(10);
    }

    /** A packet as the device stand-in logs it. */
    private static String hex(int msgId, int... payload) {
        byte[] b = new byte[payload.length];
        // Payload ints are narrowed to bytes, so a negative speed such as -25 is written as the
        // byte 0xE7.
        for (int i = 0; i < b.length; i++) b[i] = (byte) payload[i];
        return TestDevice.hex(TestDevice.packet(msgId, b));
    }


    /** Waits up to 5 s for the app's command thread to hand the device the packet n times. */
    private static int waitPacket(String pkt, int n) {
        // Polls every 50 ms instead of idling, because the packets come from a background thread.
        // It returns the count even on timeout, so callers assert on the number itself, and a
        // count above n means resends went out beyond those waited for.
        long end = System.currentTimeMillis() + 5000;
        while (TestDevice.count(pkt) < n && System.currentTimeMillis() < end) TestDevice.sleep(50);
        return TestDevice.count(pkt);
    }


    private static Dialog dialogWith(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, so a dialog that was shown earlier and then replaced
        // would not be found.
        assertTrue(d != null && d.isShowing() && d.findViewById(id) != null);
        return d;
    }

    private static int background(View v) {
        // Compares the resource id the background was created from, since the drawable objects
        // themselves cannot be compared.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    @Test
    public void altitudeLimitChangedAndConfirmedSendsSetFence() {
        start();
        TestDevice.serial(telemetry(0, 0));
        openSettings(0);
        lxTBSlider alt = view(R.id.lxConfigureViewAltitudeSl);
        lxTBSlider ret = view(R.id.lxConfigureViewReturnHSl);
        // The sliders start from the fences in the telemetry: altitude 120 and return height 30.
        assertEquals(120, (int) alt.Value);
        assertEquals(30, (int) ret.Value);
        assertEquals(View.GONE, view(R.id.lxConfigureViewBritishText).getVisibility());

        // drag the altitude thumb to the left end: 15 m, which pulls the return height down with it
        View track = alt.findViewById(R.id.lxTBSliderView);
        View thumb = alt.findViewById(R.id.lxTBSliderViewThImg);
        float y = alt.getHeight() / 2f;
        // The press starts at the thumb's centre in slider coordinates (track left plus thumb x
        // plus half its width), then moves to the track's left edge, which is the slider's
        // minimum.
        TestDevice.touch(alt, MotionEvent.ACTION_DOWN, track.getLeft() + thumb.getX() + thumb.getWidth() / 2f, y);
        TestDevice.touch(alt, MotionEvent.ACTION_MOVE, track.getLeft(), y);
        TestDevice.touch(alt, MotionEvent.ACTION_UP, track.getLeft(), y);
        assertEquals(15, (int) alt.Value);
        assertEquals(15, (int) ret.Value);

        // closing beside the panel asks; confirming sends the fence under the loading dialog
        view(R.id.lxConfigureViewMainView).performClick();
        TestDevice.idle(100);
        dialogWith(R.id.lxDialogPromptCommitBtn).findViewById(R.id.lxDialogPromptCommitBtn).performClick();
        TestDevice.idle(50);
        dialogWith(R.id.lxDialogLoadView);
        String fence = hex(0x02, 15, 15, 200, 0);           // return height, altitude, distance
        // The command thread resends until acknowledged, so more than one copy may already be
        // counted; hence >= 1.
        assertTrue(waitPacket(fence, 1) >= 1);
        assertEquals(0, TestDevice.sentPackets().stream().filter(p -> p.startsWith("aa03")).count());

        // the drone's ack ends the resends and the loading dialog
        TestDevice.serial(TestDevice.packet(0x02, (byte) 1));
        // A 0x02 reply with payload 1 acknowledges the fence, which closes the loading dialog and
        // shows the success toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(act.getString(R.string.set_tip_Ok), ShadowToast.getTextOfLatestToast());
        // Counting, waiting a second and counting again shows the resends stopped at the ack
        // rather than merely slowing down.
        int sent = TestDevice.count(fence);
        TestDevice.sleep(1000);
        assertEquals(sent, TestDevice.count(fence));
    }

    @Test
    public void settingsRulesOnOpenAndClose() {
        start();
        // flying, or orbiting: the view stays shut
        TestDevice.serial(telemetry(2, 0));
        view(R.id.ActStPlaySetBtn).performClick();
        // Mode 2 is refused at once with a toast, and no dialog is shown.
        assertEquals(act.getString(R.string.ShowMsg_flyingIsContSetFence), ShadowToast.getTextOfLatestToast());
        TestDevice.serial(telemetry(5, 0));
        view(R.id.ActStPlaySetBtn).performClick();
        TestDevice.idle(50);
        // Mode 5 prompts instead, and even after the prompt is committed the configure view stays
        // closed.
        dialogWith(R.id.lxDialogPromptCommitBtn).findViewById(R.id.lxDialogPromptCommitBtn).performClick();
        assertEquals(View.GONE, view(R.id.ActStPlayConfigureView).getVisibility());

        // closing unchanged asks nothing
        TestDevice.serial(telemetry(13, 0));
        openSettings(0);
        view(R.id.lxConfigureViewMainView).performClick();
        TestDevice.idle(50);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // only the circle radius set back to its default (5 m): SetRadius alone
        openSettings(0);
        lxTBSlider radius = view(R.id.lxConfigureViewRadiusSl);
        assertEquals(20, (int) radius.Value);
        radius.findViewById(R.id.lxTBSliderViewRText).performClick();
        view(R.id.lxConfigureViewMainView).performClick();
        TestDevice.idle(50);
        dialogWith(R.id.lxDialogPromptCommitBtn).findViewById(R.id.lxDialogPromptCommitBtn).performClick();
        // No ack is fed here, so the test requires five copies of the radius packet and none
        // carrying the fence prefix.
        assertEquals(5, waitPacket(hex(0x03, 5, 0), 5));
        assertEquals(0, TestDevice.sentPackets().stream().filter(p -> p.startsWith("aa02")).count());
    }

    @Test
    public void compassCalibrationSendsSetCmd() {
        start();
        TestDevice.serial(telemetry(0, 0));
        openSettings(R.id.lxConfigureViewCheckMode);
        View compass = view(R.id.lxConfigureViewGeoCheckBtn);
        tap(compass);
        tap(compass);                                        // again at once: held off by the first one's time
        // One tap sends the calibration command twice (as the gyro tap below shows), so a total of
        // 2 that is still 2 after 800 ms means the second tap sent nothing.
        assertEquals(2, waitPacket(hex(0x1d, 4), 2));
        TestDevice.sleep(800);
        assertEquals(2, TestDevice.count(hex(0x1d, 4)));
    }

    @Test
    public void calibrationRules() {
        start();
        TestDevice.serial(telemetry(0, 0));
        openSettings(R.id.lxConfigureViewCheckMode);
        tap(view(R.id.lxConfigureViewGyoCheckBtn));
        assertEquals(2, waitPacket(hex(0x1d, 2), 2));

        // gimbal calibration: start once, stop three times; its tip shows while the gimbal reports calibrating
        TestDevice.clearLog();
        view(R.id.lxConfigureViewPTZCheckBtn).performClick();
        assertEquals(3, waitPacket(hex(0x1e, 0, 0), 3));
        assertEquals(1, TestDevice.count(hex(0x1e, 1, 0)));
        View tips = view(R.id.ActStPlayPtzCheckTips);
        assertEquals(View.GONE, tips.getVisibility());
        // A gimbal report with 0x80 in its second byte shows the tip; the report with 0 below
        // hides it again.
        TestDevice.serial(TestDevice.packet(0x1e, (byte) 0, (byte) 0x80));
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.lxPtzCheckTipsCkloading).getVisibility());   // on the ground: waiting
        TestDevice.serial(TestDevice.packet(0x1e, (byte) 0, (byte) 0));
        assertEquals(View.GONE, tips.getVisibility());

        // flying: the compass can't be tapped
        TestDevice.clearLog();
        TestDevice.serial(telemetry(2, 0));
        // The tap on the now unclickable button must add no packet, which the zero count of
        // calibration packets at the end also covers.
        tap(view(R.id.lxConfigureViewGeoCheckBtn));
        // not connected: refused with a message
        lxSigPro.getLogicInstance().DisConnect();
        TestDevice.idle(50);
        TestDevice.serial(telemetry(0, 0));
        view(R.id.lxConfigureViewGeoCheckBtn).performClick();
        assertEquals(act.getString(R.string.set_tip_Disconnect), ShadowToast.getTextOfLatestToast());
        TestDevice.sleep(800);
        assertEquals(0, TestDevice.sentPackets().stream().filter(p -> p.startsWith("aa1d")).count());
    }

    @Test
    public void selfCheckIconsFollowTelemetryAndGimbalReport() {
        start();
        TestDevice.serial(telemetry(0, 0));
        openSettings(R.id.lxConfigureViewCheckMode);
        assertEquals(R.mipmap.set_test_stau_ok, background(view(R.id.lxConfigureViewGyoStIm)));
        TestDevice.serial(telemetry(0, 0x10 | 0x80));        // gyro and GPS errors
        assertEquals(R.mipmap.set_test_stau_fail, background(view(R.id.lxConfigureViewGyoStIm)));
        assertEquals(R.mipmap.set_test_stau_ok, background(view(R.id.lxConfigureViewBaromStIm)));
        assertEquals(R.mipmap.set_test_stau_ok, background(view(R.id.lxConfigureViewGeomStIm)));
        assertEquals(R.mipmap.set_test_stau_fail, background(view(R.id.lxConfigureViewGpsStIm)));
        TestDevice.serial(TestDevice.packet(0x1e, (byte) 0, (byte) 0x40));   // gimbal fault
        assertEquals(View.VISIBLE, view(R.id.lxConfigureViewPTZStIm).getVisibility());
        assertEquals(R.mipmap.set_test_stau_fail, background(view(R.id.lxConfigureViewPTZStIm)));
        TestDevice.serial(TestDevice.packet(0x1e, (byte) 0, (byte) 0));
        // A clear report turns the same icon back to ok.
        assertEquals(R.mipmap.set_test_stau_ok, background(view(R.id.lxConfigureViewPTZStIm)));
    }

    @Test
    public void gimbalHoldSendsPitchReleaseStopsAndReportMovesAngle() {
        start();
        assertEquals(View.VISIBLE, view(R.id.ActStPlayPtzBtn).getVisibility());   // the camera has a gimbal
        TestDevice.clearLog();
        View up = view(R.id.lxPtzBtnUpBtn);
        TestDevice.touch(up, MotionEvent.ACTION_DOWN, 1, 1);
        assertTrue(waitPacket(hex(0x1e, 0, 25), 2) >= 2);   // pitch up at 25, repeated while held
        TestDevice.touch(up, MotionEvent.ACTION_UP, 1, 1);
        assertEquals(3, waitPacket(hex(0x1e, 0, 0), 3));    // stop, three times
        // Counting the pitch packets, sleeping, then counting again shows the repeating stopped on
        // release.
        int held = TestDevice.count(hex(0x1e, 0, 25));
        TestDevice.sleep(600);
        assertEquals(held, TestDevice.count(hex(0x1e, 0, 25)));

        View down = view(R.id.lxPtzBtnDownBtn);
        TestDevice.touch(down, MotionEvent.ACTION_DOWN, 1, 1);
        // hex narrows -25 to a byte, giving the downward pitch packet.
        assertTrue(waitPacket(hex(0x1e, 0, -25), 1) >= 1);
        TestDevice.touch(down, MotionEvent.ACTION_UP, 1, 1);

        // The report's first byte, 30, becomes the angle widget's PtzAg.
        TestDevice.serial(TestDevice.packet(0x1e, (byte) 30, (byte) 0));
        assertEquals(30f, ((lxPtzAngle) view(R.id.ActStPlayPtzAngle)).PtzAg, 0f);
    }

    @Test
    public void rollRestoreResetsTheDeviceAndTrimsLeftRight() {
        start();
        TestDevice.serial(telemetry(0, 0));
        openSettings(R.id.lxConfigureViewCheckMode);
        view(R.id.lxConfigureViewPTZRollBtn).performClick();
        TestDevice.idle(100);
        assertEquals(View.VISIBLE, view(R.id.ActStPlayPtzRollView).getVisibility());
        assertEquals(View.GONE, view(R.id.ActStPlayConfigureView).getVisibility());

        View restore = view(R.id.lxPtzRollViewFormatBtn);
        TestDevice.touch(restore, MotionEvent.ACTION_DOWN, 1, 1);
        TestDevice.touch(restore, MotionEvent.ACTION_UP, 1, 1);
        // The press and release on restore call the device library's reset, which the device log
        // records as ntvDevReset.
        assertTrue(TestDevice.log().contains("ntvDevReset"));
        View left = view(R.id.lxPtzRollViewLeftRollBtn);
        left.performClick();                                 // held off for 1.3 s after the restore
        // Restore itself sends its packet (0x20 in the first byte) four times, while the left tap
        // inside the hold-off sends no 0x10 trim.
        assertEquals(4, waitPacket(hex(0x1e, 0x20, 0), 4));
        assertEquals(0, TestDevice.count(hex(0x1e, 0x10, 0)));

        // tapping again until the hold-off is over: one trim each
        tapUntilSent(left, hex(0x1e, 0x10, 0));
        tapUntilSent(view(R.id.lxPtzRollViewRightRollBtn), hex(0x1e, 0x08, 0));
        assertEquals(1, TestDevice.count(hex(0x1e, 0x10, 0)));
    }

    private static void tapUntilSent(View v, String pkt) {
        long end = System.currentTimeMillis() + 5000;
        while (TestDevice.count(pkt) == 0 && System.currentTimeMillis() < end) {
            v.performClick();
            TestDevice.sleep(200);
        }
        assertEquals(1, TestDevice.count(pkt));
    }

    private GoogleMap map() {
        // The one-element array lets the lambda store the map. Idling runs the async callback
        // first; without it, null would be returned.
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) view(R.id.ActStPlayGoogleMapView)).getMapAsync(m -> map[0] = m);
        TestDevice.idle(10);
        return map[0];
    }

    @Test
    public void flightMakesLogRowWhoseButtonFindsTheLostDroneOnTheMap() {
        start();
        TestDevice.serial(telemetry(2, 0));                  // flying: 123 m away at 45 m
        TestDevice.serial(telemetry(0, 0));                  // landed: no new record
        List<FlyLog.RecInFo> log = FlyLog.getInstance().getList();
        assertEquals(1, log.size());
        lxSigPro.getLogicInstance().DisConnect();            // the drone is lost
        TestDevice.idle(50);
        openSettings(R.id.lxConfigureViewRecodeMode);
        View row = ((ListView) view(R.id.lxConfigureViewRecListView)).getChildAt(0);
        // Distance and height are shown with one decimal and an m suffix, and the coordinates with
        // six decimals.
        assertEquals("123.0m", ((TextView) row.findViewById(R.id.FlyLogAptDist)).getText().toString());
        assertEquals("45.0m", ((TextView) row.findViewById(R.id.FlyLogAptHigh)).getText().toString());
        assertEquals("48.858400", ((TextView) row.findViewById(R.id.FlyLogAptLat)).getText().toString());
        assertEquals("2.294500", ((TextView) row.findViewById(R.id.FlyLogAptLon)).getText().toString());

        row.findViewById(R.id.FlyLogAptSearch).performClick();
        TestDevice.idle(1100);                               // the big map is brought up first
        assertEquals(View.GONE, view(R.id.ActStPlayConfigureView).getVisibility());
        LatLng target = map().getCameraPosition().target;
        // The coordinates match to 1e-6, so the map applied no offset to them.
        assertEquals(LAT, target.latitude, 1e-6);
        assertEquals(LON, target.longitude, 1e-6);
        // The marker's title is the record's time in yyyy-MM-dd HH:mm:ss, and it must sit at the
        // camera target.
        String time = cybeRel.TimeLong2Str("yyyy-MM-dd HH:mm:ss", log.get(0).getTimeMs());
        assertTrue(map().getMarkers().stream().anyMatch(
                (Marker m) -> time.equals(m.getTitle()) && target.equals(m.getPosition())));
    }

    @Test
    public void logSearchOnlyWhileTheDroneCannotReportItsPosition() {
        start();
        TestDevice.serial(telemetry(2, 0));
        TestDevice.serial(telemetry(0, 0));
        openSettings(R.id.lxConfigureViewRecodeMode);
        TestDevice.serial(telemetry(0, 0));                  // connected, 10 satellites
        TestDevice.idle(50);
        View search = ((ListView) view(R.id.lxConfigureViewRecListView)).getChildAt(0).findViewById(R.id.FlyLogAptSearch);
        search.performClick();
        TestDevice.idle(1100);
        // While connected with satellites, search does nothing: the configure view stays open and
        // no titled marker is added.
        assertEquals(View.VISIBLE, view(R.id.ActStPlayConfigureView).getVisibility());
        assertTrue(map().getMarkers().stream().noneMatch(m -> m.getTitle() != null));

        // With the satellite count at 0, the drone cannot report its position, so search brings up
        // the big map and adds a titled marker.
        TestDevice.serial(TestDevice.telemetry(LAT, LON, 0, 0, 0, 118, 0, 0, 0x70, 0, 0, 0));   // no satellites
        TestDevice.idle(50);
        ((ListView) view(R.id.lxConfigureViewRecListView)).getChildAt(0).findViewById(R.id.FlyLogAptSearch).performClick();
        TestDevice.idle(1100);
        assertEquals(View.GONE, view(R.id.ActStPlayConfigureView).getVisibility());
        assertTrue(map().getMarkers().stream().anyMatch(m -> m.getTitle() != null));
    }
}
