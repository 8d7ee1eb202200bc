package com.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveNia.lxCtrlView.lxCtrlSetView;
import com.ixviVan.lxSigPro;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Flying from the flight screen: the on-screen sticks and the flight buttons reach the drone. */
@RunWith(AppTestRunner.class)
public class FlyingTest {
    /**
     * Commands as the hex strings sentPackets logs. Take-off and landing send the very same
     * packet.
     */
    private static final String TAKE_OFF_LAND = TestDevice.hex(TestDevice.packet(0x1d, (byte) 8));
    private static final String HEADLESS = TestDevice.hex(TestDevice.packet(0x1d, (byte) 1));
    /**
     * Return, follow and circle each have their own enter and exit command.
     */
    private static final String RETURN = TestDevice.hex(TestDevice.packet(0x16, (byte) 1));
    private static final String EXIT_RETURN = TestDevice.hex(TestDevice.packet(0x17, (byte) 1));
    private static final String FOLLOW = TestDevice.hex(TestDevice.packet(0x04, (byte) 1));
    private static final String EXIT_FOLLOW = TestDevice.hex(TestDevice.packet(0x05, (byte) 1));
    private static final String CIRCLE = TestDevice.hex(TestDevice.packet(0x06, (byte) 1));
    private static final String EXIT_CIRCLE = TestDevice.hex(TestDevice.packet(0x07, (byte) 1));

    private ActivityController<ActStPlay> screen;
    private ActStPlay act;

    @After
    public void leaveScreen() {   // stops the screen's command thread, which would go on sending
        screen.pause().stop().destroy();
    }

    @Test
    public void appControlStreamsSticksAndTheStickModeSwapsThrottleAndPitch() {
        start();
        appControlOn();
        assertEquals(View.VISIBLE, act.findViewById(R.id.ActStPlayHraeView).getVisibility());
        // mode 2 (default): the left stick's height is the throttle (byte 6)
        holdLeftStickUp();
        // 253 is the stick at full up and 128 its centre. In mode 2 the raised left stick moves
        // byte 6 and leaves byte 5 centred.
        assertTrue(waitFor(p -> stick(p) && b(p, 6) == 253 && b(p, 5) == 128, 2));

        // the stick-mode panel: mode 1 makes the left stick's height the pitch (byte 5), and is kept
        act.findViewById(R.id.ActStPlayModelBtn).performClick();
        popup().findViewById(R.id.ModeSelViewCtrlBtn).findViewById(R.id.lxVTextBtn_text).performClick();
        popup().findViewById(R.id.lxCtrlSetViewMode1).findViewById(R.id.lxCtrlModeViewMain).performClick();
        // The chosen mode is stored, not just shown.
        assertEquals(1, lxCtrlSetView.loadMode(act));
        // Drops the mode-2 packets so only those sent after the switch are counted.
        TestDevice.clearLog();
        assertTrue(waitFor(p -> stick(p) && b(p, 5) == 253 && b(p, 6) == 128, 2));
    }

    @Test
    public void takeOffThenLandSendTheirCommandAfterTheConfirmSlider() {
        start();
        fly(12, 10, 0);   // idle on the ground
        act.findViewById(R.id.ActStPlayTakeOffLandBtn).performClick();
        slideToConfirm();
        assertTrue(waitFor(TAKE_OFF_LAND::equals, 2));

        fly(2, 10, 0);    // airborne: the same button now lands
        act.findViewById(R.id.ActStPlayTakeOffLandBtn).performClick();
        assertEquals(act.getString(R.string.confirm_view_landing_tip1),
                ((TextView) popup().findViewById(R.id.lxConfirmViewTip1)).getText().toString());
        slideToConfirm();
        assertTrue(waitFor(TAKE_OFF_LAND::equals, 4));
    }

    @Test
    public void returnHomeStopsRepeatingOnTheDronesOkAndCanBeLeft() {
        start();
        fly(2, 10, 0);
        act.findViewById(R.id.ActStPlayComBackBtn).performClick();
        slideToConfirm();
        assertTrue(waitFor(RETURN::equals, 1));
        // The drone's answer 1 acknowledges the return, and that must stop the repeats.
        TestDevice.serial(TestDevice.packet(0x16, (byte) 1));
        int sent = TestDevice.count(RETURN);
        TestDevice.sleep(1500);
        assertEquals(sent, TestDevice.count(RETURN));
        // Fewer than the five sends a command gets when no answer comes.
        assertTrue(sent < 5);

        fly(3, 10, 0);    // returning: pressing again leaves the return, with no confirm
        act.findViewById(R.id.ActStPlayComBackBtn).performClick();
        assertTrue(waitFor(EXIT_RETURN::equals, 1));
        // An answer of 0 to leaving the return shows the error toast.
        TestDevice.serial(TestDevice.packet(0x17, (byte) 0));
        assertEquals(act.getString(R.string.set_tip_OutReturnErr), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headlessIsEnteredWithConfirmAndLeftWhenTheDroneReportsIt() {
        start();
        fly(2, 10, 0);
        choose(R.id.ModeSelViewHeadlessBtn);
        slideToConfirm();
        assertTrue(waitFor(HEADLESS::equals, 2));

        fly(2, 10, 0x20); // the drone reports headless: the popup's button now leaves it
        choose(R.id.ModeSelViewHeadlessBtn);
        assertTrue(waitFor(HEADLESS::equals, 4));
    }

    @Test
    public void followMeSendsThePhonesPositionFirstAndShowsARefusal() {
        start();
        phoneAt(22.54, 113.95);
        fly(2, 10, 0);
        appControlOn();
        TestDevice.clearLog();
        choose(R.id.ModeSelViewFollowBtn);
        slideToConfirm();
        assertTrue(waitFor(FOLLOW::equals, 1));
        // An answer of 0 to follow is a refusal and shows its message.
        TestDevice.serial(TestDevice.packet(0x04, (byte) 0));
        assertEquals(act.getString(R.string.set_tip_setfollowError0), ShadowToast.getTextOfLatestToast());

        // three position packets (level 3: a good fix) went out in a row before the first follow
        List<String> sent = TestDevice.sentPackets();
        int run = 0;
        for (String p : sent.subList(0, sent.indexOf(FOLLOW))) {
            // run counts position packets in a row at the phone's spot with byte 15 equal to 3. A
            // stick packet in between resets it to 0, and other packets leave it as it is.
            run = p.startsWith("aa0110") && near(p, 22.54, 113.95) && b(p, 15) == 3 ? run + 1 : stick(p) ? 0 : run;
            if (run == 3) break;
        }
        assertEquals(3, run);

        fly(4, 10, 0);    // following: the popup's button now leaves it
        choose(R.id.ModeSelViewFollowBtn);
        assertTrue(waitFor(EXIT_FOLLOW::equals, 1));
    }

    @Test
    public void circleStartsWithConfirmAndIsLeftWhileCircling() {
        start();
        fly(2, 10, 0);
        choose(R.id.ModeSelViewPointBtn);
        slideToConfirm();
        assertTrue(waitFor(CIRCLE::equals, 1));
        TestDevice.serial(TestDevice.packet(0x06, (byte) 2));   // refused: the circle would cross the fence
        assertEquals(act.getString(R.string.ShowMsg_SetFence), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.lxDialogPromptTip)).getText().toString());

        fly(5, 10, 0);
        choose(R.id.ModeSelViewPointBtn);
        assertTrue(waitFor(EXIT_CIRCLE::equals, 1));
    }

    @Test
    public void unlockAndLampArePulsesInTheStickPackets() {
        start();
        fly(0, 10, 0);    // locked
        appControlOn();
        View lock = act.findViewById(R.id.ActStPlayLockBtn);
        assertEquals(View.VISIBLE, lock.getVisibility());
        lock.performClick();
        slideToConfirm();
        // Unlock is bit 0x01 of byte 8 in the stick packets; the lamp is bit 0x10.
        assertTrue(waitFor(p -> stick(p) && (b(p, 8) & 0x01) != 0, 1));
        assertPulseEnds(0x01);

        act.findViewById(R.id.ActStPlayLampBtn).performClick();
        assertTrue(waitFor(p -> stick(p) && (b(p, 8) & 0x10) != 0, 1));
        assertPulseEnds(0x10);
    }

    @Test
    public void flightButtonsRefuseOutsideTheirFlightModes() {
        start();
        fly(0, 3, 0);     // locked, 3 satellites
        act.findViewById(R.id.ActStPlayTakeOffLandBtn).performClick();
        assertRefused(R.string.set_tip_UnableTakeroff);
        act.findViewById(R.id.ActStPlayComBackBtn).performClick();
        assertRefused(R.string.set_tip_DroneHmodeOrGpsLow);
        choose(R.id.ModeSelViewFollowBtn);
        assertRefused(R.string.set_tip_TheModeNeedPointMode);

        fly(11, 10, 0);   // landing
        act.findViewById(R.id.ActStPlayTakeOffLandBtn).performClick();
        assertRefused(R.string.bar_state_unLanding);
        choose(R.id.ModeSelViewPointBtn);
        assertRefused(R.string.bar_state_Landing_notUse);

        // app control stays on in flight; it goes off only while the drone is locked
        appControlOn();
        fly(2, 10, 0);
        choose(R.id.ModeSelViewCtrlBtn);
        assertEquals(View.VISIBLE, act.findViewById(R.id.ActStPlayHraeView).getVisibility());
        fly(0, 10, 0);
        choose(R.id.ModeSelViewCtrlBtn);
        assertEquals(View.GONE, act.findViewById(R.id.ActStPlayHraeView).getVisibility());
        // None of the refused presses sent take-off/land, return, follow or circle.
        assertEquals(0, TestDevice.sentPackets().stream().filter(p -> p.startsWith("aa1d") || p.startsWith("aa16")
                || p.startsWith("aa04") || p.startsWith("aa06")).count());
        TestDevice.clearLog();   // no more stick packets, only the phone's position
        assertTrue(waitFor(p -> p.startsWith("aa0110"), 2));
        assertTrue(TestDevice.sentPackets().stream().noneMatch(FlyingTest::stick));

        lxSigPro.getLogicInstance().DisConnect();   // the link to the drone drops
        // Lets the disconnect reach the screen before the button is pressed.
        TestDevice.idle(20);
        act.findViewById(R.id.ActStPlayTakeOffLandBtn).performClick();
        assertRefused(R.string.set_tip_Disconnect);
    }

    @Test
    public void commandQueueSendsNTimesThenGoesAndIgnoresARepeatedAck() {
        start();
        fly(2, 10, 0);
        act.findViewById(R.id.ActStPlayComBackBtn).performClick();
        slideToConfirm();
        // five sends, then the command leaves the queue and the phone's position goes out again
        assertTrue(waitFor(RETURN::equals, 5));
        TestDevice.clearLog();
        assertTrue(waitFor(p -> p.startsWith("aa0110"), 2));
        // The queue has dropped the command, so it is not sent again.
        assertEquals(0, TestDevice.count(RETURN));

        ShadowToast.reset();
        TestDevice.serial(TestDevice.packet(0x16, (byte) 0));
        // The same answer twice in a row shows one toast, not two.
        TestDevice.serial(TestDevice.packet(0x16, (byte) 0));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(act.getString(R.string.set_tip_InReturnErr), ShadowToast.getTextOfLatestToast());
        TestDevice.sleep(600);       // 1.5 send cycles (525 ms) later the same answer counts again
        TestDevice.serial(TestDevice.packet(0x16, (byte) 0));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    // ---- the screen as the user drives it ----

    private void start() {
        TestDevice.grantPermissions();
        screen = Robolectric.buildActivity(ActStPlay.class).setup();
        act = screen.get();
        TestDevice.idle(500);
        TestDevice.clearLog();
    }

    /** Telemetry from the drone: flight mode, satellites, status2 (0x20 headless). */
    private static void fly(int mode, int satellites, int status2) {
        // Position 22.5, 113.9 at 20 m height and 30 m distance, 11.8 V and no speed. Only mode,
        // satellites and status2 vary.
        TestDevice.serial(TestDevice.telemetry(22.5, 113.9, 20, 30, mode, 118, satellites, 0x08, 0x70, 0, status2, 0));
    }

    private static void phoneAt(double lat, double lon) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (int i = 0; i < 3; i++) {  // the map takes a fix only 100 ms after the last, and not the first one
            Location l = new Location(LocationManager.GPS_PROVIDER);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setAccuracy(5);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(l);
            // Each pass waits 150 ms, past the 100 ms the map needs between fixes. idle runs the
            // main looper and sleep lets the clock move.
            TestDevice.idle(150);
            TestDevice.sleep(150);
        }
    }

    private void appControlOn() {
        choose(R.id.ModeSelViewCtrlBtn);
        slideToConfirm();
    }

    private void holdLeftStickUp() {
        View left = act.findViewById(R.id.ActStPlayCtrlLHraeSl);
        int w = left.getLayoutParams().width, h = left.getLayoutParams().height;
        // Pressed at three quarters of the width and half the height, then moved to the top edge,
        // which gives the full-up 253.
        TestDevice.touch(left, MotionEvent.ACTION_DOWN, w * 0.75f, h / 2f);
        TestDevice.touch(left, MotionEvent.ACTION_MOVE, w * 0.75f, 0);
    }

    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Opens the mode popup (ModelBtn) and presses one of its buttons. */
    private void choose(int buttonId) {
        act.findViewById(R.id.ActStPlayModelBtn).performClick();
        popup().findViewById(buttonId).findViewById(R.id.lxVTextBtn_mainView).performClick();
        TestDevice.idle(20);
    }

    /** Drags the thumb of the latest popup's confirm slider to its end and lets go. */
    private static void slideToConfirm() {
        TestDevice.idle(20);
        View slider = popup().findViewById(R.id.lxConfirmViewSliderView);
        View thumb = slider.findViewById(R.id.lxConfirmSliderTh);
        // Presses on the thumb's centre, moves to the slider's far end and releases there.
        TestDevice.touch(slider, MotionEvent.ACTION_DOWN, thumb.getX() + thumb.getWidth() / 2f, 1);
        TestDevice.touch(slider, MotionEvent.ACTION_MOVE, slider.getWidth(), 1);
        TestDevice.touch(slider, MotionEvent.ACTION_UP, slider.getWidth(), 1);
        TestDevice.idle(20);
    }


    private static void assertRefused(int message) {
        assertEquals(RuntimeEnvironment.getApplication().getString(message), ShadowToast.getTextOfLatestToast());
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Refused means no confirm popup is up: there is none, it is closed, or it has no slider.
        assertTrue(w == null || !w.isShowing() || w.getContentView().findViewById(R.id.lxConfirmViewSliderView) == null);
        // Clears the toast so the next check sees only its own message.
        ShadowToast.reset();
    }

    /** A flag bit of the stick packets clears again about 500 ms after it was set. */
    private static void assertPulseEnds(int bit) {
        // 700 ms is past the roughly 500 ms pulse. The three fresh stick packets must then all
        // have the bit clear.
        TestDevice.sleep(700);
        TestDevice.clearLog();
        assertTrue(waitFor(FlyingTest::stick, 3));
        assertTrue(TestDevice.sentPackets().stream().noneMatch(p -> stick(p) && (b(p, 8) & bit) != 0));
    }

    // ---- packets the device stand-in received ----

    private interface Match {
        boolean test(String pkt);
    }

    /** Waits (up to 5 s, the command thread runs on the clock) until n packets match. */
    private static boolean waitFor(Match m, int n) {
        // 250 rounds of 20 ms make 5 s. Each round sleeps, so the command thread can send, and
        // idles the main looper, so answers are handled.
        for (int i = 0; i < 250; i++) {
            if (TestDevice.sentPackets().stream().filter(m::test).count() >= n) return true;
            TestDevice.sleep(20);
            TestDevice.idle(20);
        }
        return false;
    }


    private static boolean stick(String p) {
        return p.startsWith("aa1c0b");
    }

    private static int b(String p, int i) {
        // Byte i of the packet is hex characters 2i and 2i+1; for "aa1c0b", b(p, 1) is 0x1c = 28.
        return Integer.parseInt(p.substring(i * 2, i * 2 + 2), 16);
    }

    /** A position packet (0x01) carrying lat/lon within about 10 m. */
    private static boolean near(String p, double lat, double lon) {
        // Coordinates travel as degrees × 1e7, with longitude at byte 4 and latitude at byte 8, so
        // 22.54 is 225400000. 1e-4 degrees is about 11 m.
        return Math.abs(le32(p, 8) / 1e7 - lat) < 1e-4 && Math.abs(le32(p, 4) / 1e7 - lon) < 1e-4;
    }

    private static int le32(String p, int i) {
        // Little-endian. The top byte shifted by 24 sets the sign, so negative coordinates come
        // out negative.
        return b(p, i) | b(p, i + 1) << 8 | b(p, i + 2) << 16 | b(p, i + 3) << 24;
    }


}
