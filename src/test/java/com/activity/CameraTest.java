/*
 * Robolectric tests of the ActStPlay flight screen's camera functions. Each test builds the screen
 * through open(), acts on it with clicks or touch events, and checks the TestDevice log, the sent
 * packets, files in a temporary card folder, toasts and view state. setUp fixes the card folder
 * and camera kind through system properties before any screen opens, resets the shared logic
 * instance's StEis, grants permissions and clears the log. tearDown walks the screen to destroyed
 * and restores the camera kind. Waits use TestDevice.idle for fixed times and TestDevice.until to
 * poll conditions updated later.
 */
package com.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elveNia.lxBtn;
import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;
import com.talviVan.lgEglEnv;
import com.talviVan.lgRectangle;
import com.talviVan.lgXxhView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.egl.EGLSurface;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The flight screen's camera jobs on the device stand-in: stream, photo, recording, settings, view controls. */
@RunWith(AppTestRunner.class)
public class CameraTest {
    /**
     * Gives each test a fresh card folder that is removed afterwards, so file counts start at
     * zero.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File card;
    private ActivityController<ActStPlay> screen;
    private ActStPlay act;
    /**
     * The same object in every test, so fields changed by one test carry into the next unless
     * setUp resets them.
     */
    private final lgPro pro = lxSigPro.getLogicInstance();

    @Before
    public void setUp() throws IOException {
        card = tmp.newFolder("card");
        // Set before open() so the screen built in each test sees this card path and a plain
        // camera.
        System.setProperty("device.card", card.getPath());
        System.setProperty("device.camera", "plain");
        // the device library object lives as long as the process; each test starts as a fresh process
        pro.mStreamCfig.StEis = -1;
        TestDevice.grantPermissions();
        TestDevice.clearLog();
    }

    @After
    public void tearDown() {
        // screen stays null when a test fails before open(), hence the guard.
        if (screen != null) screen.pause().stop().destroy();
        // System properties outlive a test in the same JVM, and the EIS test changes this one.
        System.setProperty("device.camera", "plain");
    }

    private void open() {
        // setup() runs create, start and resume; the 500 ms idle lets the startup work queued by
        // those callbacks run.
        screen = Robolectric.buildActivity(ActStPlay.class).setup();
        act = screen.get();
        TestDevice.idle(500);
    }

    private <T extends View> T view(int id) {
        return act.findViewById(id);
    }


    /**
     * Substring match over every log line, so a fragment such as "\"StFovZoom\":81" matches inside
     * a longer JSON line.
     */
    private static boolean received(String line) {
        return TestDevice.log().stream().anyMatch(l -> l.contains(line));
    }

    /**
     * Matches packets by their first and last characters only, e.g. sent("aa18", "01") is true for
     * any packet string that starts with "aa18" and ends with "01".
     */
    private static boolean sent(String prefix, String lastByte) {
        return TestDevice.sentPackets().stream().anyMatch(p -> p.startsWith(prefix) && p.endsWith(lastByte));
    }

    private String debug() {
        return ((TextView) view(R.id.ActStPlayDebugText)).getText().toString();
    }

    /** Settings buttons mark the chosen item with a green border. */
    private static boolean chosen(View v) {
        // Compares the border colour with opaque green 0xff00ff00. Any background other than a
        // GradientDrawable throws ClassCastException.
        return shadowOf((GradientDrawable) v.getBackground()).getStrokeColor() == 0xff00ff00;
    }

    private static Set<String> files(File dir, String ext) {
        Set<String> out = new HashSet<>();
        String[] names = dir.list();
        // dir.list() gives null for a missing folder, which yields an empty set. Names are matched
        // by suffix only.
        if (names != null) for (String n : names) if (n.endsWith(ext)) out.add(n);
        return out;
    }

    private static boolean isJpeg(File f) throws IOException {
        byte[] b = Files.readAllBytes(f.toPath());
        // Over 100 bytes and starting with the 0xFF 0xD8 start-of-image marker. The & 0xff turns a
        // signed byte such as -1 into 255 so that the comparisons can succeed.
        return b.length > 100 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
    }

    @Test
    public void enteringStreamsAndALostLinkIsShownAndResumed() throws InterruptedException {
        open();
        // (?s) lets .* cross line breaks. FPS must begin with a nonzero digit, so a count of 0
        // does not pass.
        TestDevice.until("frames shown in the debug line", () -> debug().matches("(?s)320x180 FPS:\\s*[1-9]\\d*/.*状态:校验成功.*"));
        assertTrue(received("ntvStPlay") && received("ntvGetCfg id=0x102"));
        assertTrue(((lxBtn) view(R.id.ActStPlayImgSetBtn)).getIsEnable());

        screen.pause();                         // another screen on top stops the stream, coming back restarts it
        assertEquals(0, pro.StState());
        screen.resume();
        assertEquals(2, pro.StState());

        pro.DisConnect();                       // the link drops
        TestDevice.idle(300);
        String lost = act.getString(R.string.bar_state_disConnect);
        assertEquals(lost, ((TextView) view(R.id.ActStPlayStateText)).getText().toString());
        assertFalse(((lxBtn) view(R.id.ActStPlayImgSetBtn)).getIsEnable());
        // Polled because the debug line is refreshed later than the state text checked just above.
        TestDevice.until("debug line shows the link down", () -> debug().contains("状态:断开"));

        TestDevice.clearLog();
        pro.Connect("172.16.11.1");             // and comes back: the screen asks for the stream again
        TestDevice.idle(100);
        assertTrue(received("ntvStPlay") && received("stream started"));
        assertNotEquals(lost, ((TextView) view(R.id.ActStPlayStateText)).getText().toString());
        TestDevice.until("frames again", () -> debug().matches("(?s)320x180 FPS:\\s*[1-9]\\d*/.*状态:校验成功.*"));
    }

    /** Robolectric has no EGL config, so the video view gets this stand-in that only keeps count of its surfaces. */
    private static class SurfaceCountingEgl extends lgEglEnv {
        /**
         * Surfaces in order of creation and destruction; the test compares the two lists to prove
         * every surface made was destroyed, in the same order.
         */
        final List<EGLSurface> made = new ArrayList<>(), destroyed = new ArrayList<>();
        EGLSurface swapped;

        /**
         * Each call returns a new anonymous surface, so the first and second surfaces can be told
         * apart by identity.
         */
        @Override public EGLSurface createWindowSurface(Object window) { made.add(new EGLSurface() { }); return made.get(made.size() - 1); }
        /**
         * Fails for null or for an already destroyed surface, so drawing onto a stale surface
         * would not get a current context.
         */
        @Override public boolean makeCurrent(EGLSurface s) { return s != null && !destroyed.contains(s); }
        @Override public boolean swapBuffers(EGLSurface s) { swapped = s; return true; }
        @Override public void destroySurface(EGLSurface s) { if (s != null) destroyed.add(s); }
    }

    @Test
    public void videoSurfaceReleasesItsGlPartsWhenGoneAndDrawsAgainWhenBack() {
        open();
        lgXxhView video = view(R.id.ActStPLaylgXxhViewView);
        SurfaceCountingEgl egl = new SurfaceCountingEgl();
        // Swapped in by reflection before surfaceCreated, so the view makes its surfaces through
        // the counting environment.
        ReflectionHelpers.setField(video, "EglEnv", egl);
        video.surfaceCreated(video.getHolder());
        lgRectangle first = ReflectionHelpers.getField(video, "mRectPrgm");
        // A nonzero mProgram shows that the first rectangle program was created.
        assertNotEquals(0, (int) ReflectionHelpers.<Integer>getField(first, "mProgram"));

        video.surfaceDestroyed(video.getHolder());       // the app goes to the background
        assertEquals(egl.made, egl.destroyed);
        // The same lgRectangle object read before the destroy must report its program gone.
        assertEquals(0, (int) ReflectionHelpers.<Integer>getField(first, "mProgram"));

        video.surfaceCreated(video.getHolder());         // and comes back
        // 4 * 4 * 3 / 2 = 24 bytes: a 4x4 frame at 1.5 bytes per pixel.
        video.onDrawFrame(new byte[4 * 4 * 3 / 2], 4, 4);
        // The swap must land on the second surface made, not on the destroyed first one.
        assertEquals(egl.made.get(1), egl.swapped);
    }

    @Test
    public void photoButtonTakesThePictureOnTheCard() throws InterruptedException {
        open();
        view(R.id.ActStPlayPhotoBtn).performClick();
        assertEquals(act.getString(R.string.stPlay_TF_photo), ShadowToast.getTextOfLatestToast());
        assertEquals(1, files(card, ".jpg").size());
        // Polled because the packet goes out after the click returns.
        TestDevice.until("AppPhoto packet sent", () -> sent("aa18", "01"));
    }

    @Test
    public void photoRefusedWithoutLinkAndTakenLocallyWhenTheCardIsFull() throws IOException {
        // a card filled up (a sparse file as big as any card the stand-in describes)
        try (RandomAccessFile f = new RandomAccessFile(new File(card, "full.bin"), "rw")) {
            // 64L << 30 = 68,719,476,736 bytes.
            f.setLength(64L << 30);
        }
        open();
        File album = new File(lgPro.getLCPath(act));
        // The album is the app's local folder, not the temporary card folder, so it may already
        // hold photos; only the names added by the click are counted.
        Set<String> before = files(album, ".jpg");
        view(R.id.ActStPlayPhotoBtn).performClick();
        assertEquals(act.getString(R.string.stPlay_TF_full), ShadowToast.getTextOfLatestToast());
        Set<String> added = files(album, ".jpg");
        added.removeAll(before);
        assertEquals(1, added.size());
        File photo = new File(album, added.iterator().next());
        assertTrue(isJpeg(photo));
        // With the card full, no card capture is requested; the photo is taken locally instead.
        assertFalse(received("ntvSdCapture"));
        TestDevice.idle(600);
        // After 600 ms a second toast replaces the card-full one.
        assertEquals(act.getString(R.string.stPlay_APP_photo), ShadowToast.getTextOfLatestToast());
        // The media scanner broadcast must name this exact photo path.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && photo.getPath().equals(i.getData().getPath())));

        pro.DisConnect();
        TestDevice.idle(100);
        view(R.id.ActStPlayPhotoBtn).performClick();
        assertEquals(act.getString(R.string.set_tip_Disconnect), ShadowToast.getTextOfLatestToast());
        // Once the link is down the click adds no photo: still one more than before the test.
        assertEquals(1 + before.size(), files(album, ".jpg").size());
    }

    @Test
    public void recordButtonRecordsOnTheCardWithTheTimeShown() throws InterruptedException {
        open();
        lxBtn rec = view(R.id.ActStPlayRecodeBtn);
        TextView time = view(R.id.ActStPlayRecText);
        rec.performClick();
        assertTrue(received("ntvSdRecode IsStop(start)=1"));
        // "TF 00:0[1-9]" passes only between 1 and 9 seconds of recording time.
        TestDevice.until("record time shown", () -> rec.getSel() && time.getVisibility() == View.VISIBLE
                && time.getText().toString().matches("TF 00:0[1-9]"));
        TestDevice.until("AppRecord(1) sent", () -> sent("aa19", "01"));

        rec.performClick();
        assertTrue(received("ntvSdRecode IsStop(start)=0"));
        Set<String> videos = files(card, ".mp4");
        assertEquals(1, videos.size());
        // Exactly one video must be on the card after stop, and it must not be empty.
        assertTrue(new File(card, videos.iterator().next()).length() > 0);
        TestDevice.until("record time hidden", () -> !rec.getSel() && time.getVisibility() == View.GONE);
        TestDevice.until("AppRecord(0) sent", () -> sent("aa19", "00"));
    }

    @Test
    public void plainCameraSettingsGoToTheDeviceAndShowItsReplies() throws IOException {
        open();
        view(R.id.ActStPlayImgSetBtn).performClick();
        View set = view(R.id.ActStPlaySettingView);
        assertEquals(View.VISIBLE, set.getVisibility());
        assertEquals(View.GONE, view(R.id.ActStPlaySettingEISView).getVisibility());
        TextView cap = set.findViewById(R.id.lxSettingViewSdCapacity);
        // The text is the failure message, so a mismatch shows what was displayed.
        assertTrue(cap.getText().toString(), cap.getText().toString().matches("0/[0-9.]+ GB"));

        set.findViewById(R.id.lxSettingViewSet4KBtn).performClick();
        set.findViewById(R.id.lxSettingViewBps2MBtn).performClick();
        set.findViewById(R.id.lxSettingViewFluent).performClick();
        set.findViewById(R.id.lxSettingViewGrayscale).performClick();
        TestDevice.idle(100);
        // Each of the four clicks must produce its own set-config line; the last one is matched by
        // fragment.
        assertTrue(received("ntvSetCfg id=0x105 json={\"cmd\":131072,\"data\":{\"sdRltSet\":\"3840x2160\"}}"));
        assertTrue(received("ntvSetCfg id=0x102 json={\"StMinorBps\":2048}"));
        assertTrue(received("ntvSetCfg id=0x102 json={\"StCurRltIdx\":2}"));
        assertTrue(received("\"SpecialeffectsSet\":\"BlackWhite\""));

        // closed and opened again, the view shows what the device answered
        set.findViewById(R.id.lxSettingViewImgSetBtn).performClick();
        assertEquals(View.GONE, set.getVisibility());
        view(R.id.ActStPlayImgSetBtn).performClick();
        // The resource entry name is the failure message, so the failing button is named. Only the
        // chosen items carry the green border.
        for (int id : new int[]{R.id.lxSettingViewSet4KBtn, R.id.lxSettingViewBps2MBtn, R.id.lxSettingViewFluent, R.id.lxSettingViewGrayscale})
            assertTrue(act.getResources().getResourceEntryName(id), chosen(set.findViewById(id)));
        for (int id : new int[]{R.id.lxSettingViewSet2p5KBtn, R.id.lxSettingViewBps1MBtn, R.id.lxSettingViewHD, R.id.lxSettingViewRestore})
            assertFalse(act.getResources().getResourceEntryName(id), chosen(set.findViewById(id)));

        // card format, after the prompt
        Files.write(new File(card, "old.jpg").toPath(), new byte[4096]);
        set.findViewById(R.id.lxSettingViewFormat).performClick();
        // The format click opens a prompt; nothing is formatted until its commit button is
        // pressed.
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.lxDialogPromptCommitBtn).performClick();
        TestDevice.idle(100);
        assertTrue(received("ntvSdFormat"));
        // The file written above is gone too, so the card is empty, not just emptied of camera
        // files.
        assertEquals(0, card.list().length);
        assertTrue(cap.getText().toString().startsWith("0/"));
    }

    @Test
    public void eisCameraGetsItsOwnSettingsAndTheFovSlider() throws InterruptedException {
        // Set before open() so the screen starts with an EIS camera; tearDown restores "plain".
        System.setProperty("device.camera", "eis");
        open();
        // Polled because the slider swap happens after the camera kind is known.
        TestDevice.until("FOV slider instead of the zoom slider", () -> view(R.id.ActStPlayESclSlider).getVisibility() == View.VISIBLE
                && view(R.id.ActStPlaySclSlider).getVisibility() == View.GONE);

        view(R.id.ActStPlayImgSetBtn).performClick();
        View set = view(R.id.ActStPlaySettingEISView);
        assertEquals(View.VISIBLE, set.getVisibility());
        assertEquals(View.GONE, view(R.id.ActStPlaySettingView).getVisibility());
        set.findViewById(R.id.lxSettingViewEx400).performClick();
        set.findViewById(R.id.lxSettingViewAwbSun).performClick();
        TestDevice.idle(100);
        assertTrue(received("ntvSetCfg id=0x102 json={\"StExpISO\":3}"));
        assertTrue(received("ntvSetCfg id=0x102 json={\"StAwb\":5200}"));
        set.findViewById(R.id.lxSettingViewImgSetBtn).performClick();
        view(R.id.ActStPlayImgSetBtn).performClick();
        // Reopened, the panel shows the device's replies: ISO 400 chosen, auto exposure not.
        assertTrue(chosen(set.findViewById(R.id.lxSettingViewEx400)));
        assertFalse(chosen(set.findViewById(R.id.lxSettingViewExAuto)));
        assertEquals(act.getString(R.string.set_WhiteBalance_Mode2),
                ((TextView) set.findViewById(R.id.lxSettingViewAwbMode).findViewById(R.id.lxHTextBtn_text)).getText().toString());

        // a tap on the slider's near end widens the view by a tenth: FOV 81 of 90
        View fov = view(R.id.ActStPlayESclSlider);
        TestDevice.clearLog();
        // MotionEvent.obtain(downTime, eventTime, action, x, y, metaState): a down and an up at
        // (1,1), near the slider's start.
        fov.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        fov.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        TestDevice.idle(100);
        assertTrue(received("ntvSetCfg id=0x102 json={\"StFovZoom\":81}"));
        // Checked again as a bare fragment, so it matches whatever line carries the value.
        assertTrue(received("\"StFovZoom\":81"));
        assertEquals("5", ((TextView) fov.findViewById(R.id.lxSclSliderText)).getText().toString());
    }

    @Test
    public void flipAsksThePlainCameraToMirror() {
        open();
        view(R.id.ActStPlayFuncBtn0).performClick();
        assertEquals(View.VISIBLE, view(R.id.ActStPlayFunBtnsBgView).getVisibility());
        view(R.id.ActStPlayFlipBtn).performClick();
        // The flip button sits in the function panel, so that panel is opened first.
        assertTrue(received("ntvSetCfg id=0x102 json={\"StMirrorImg\":6}"));
    }

    @Test
    public void hiddenControlsComeBackOnBack() {
        open();
        view(R.id.ActStPlayFuncBtn0).performClick();
        view(R.id.ActStPlayHiddenBtn).performClick();
        assertEquals(View.GONE, view(R.id.ActStPlayCtrlMainView).getVisibility());
        assertEquals(View.GONE, view(R.id.ActStPlayFunBtnsBgView).getVisibility());
        // Back restores the hidden controls and does not finish the screen.
        act.onBackPressed();
        assertEquals(View.VISIBLE, view(R.id.ActStPlayCtrlMainView).getVisibility());
        assertFalse(act.isFinishing());
    }

    @Test
    public void holdingTheGpsIconTenSecondsTogglesTheDebugLine() {
        open();
        View gps = view(R.id.ActStPlayGpsStateImg);
        View line = view(R.id.ActStPlayDebugText);
        assertEquals(View.GONE, line.getVisibility());
        gps.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // A 5 s hold and then a release; the extra 6 s idle shows that the time after letting go
        // does not count toward the hold.
        TestDevice.idle(5_000);
        gps.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        TestDevice.idle(6_000);
        assertEquals(View.GONE, line.getVisibility());      // let go too soon

        gps.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // 10,100 ms: just past the 10 s hold needed.
        TestDevice.idle(10_100);
        assertEquals(View.VISIBLE, line.getVisibility());
        assertTrue(act.getDebugIsVisb(act));
    }
}
