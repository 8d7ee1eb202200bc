/*
 * Drives ActPlayer under Robolectric with a path and a title extra. It then plays the library's
 * part by calling lgAVPlayer's private state and stream callbacks through reflection, passing the
 * player's own handle and idling the main looper so the posted UI work runs. Native calls are
 * checked through the lines TestDevice.log() reads back; clearLog() runs first so that older lines
 * cannot satisfy a match. Timed behaviour runs on two clocks: TestDevice.idle advances the looper
 * for the delayed open, while the bar-hiding test waits in real time.
 */
package com.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixviVan.lgAVPlayer;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The video player: no licence key, so nothing opens; behind that check, its own controls. */
@RunWith(AppTestRunner.class)
public class PlayerTest {

    @Test
    public void openingWithoutKeyShowsOpenFailureAndBackCloses() {
        TestDevice.clearLog();
        ActPlayer p = open();
        assertEquals("clip.mp4", ((TextView) p.findViewById(R.id.lgPlayerTitle)).getText().toString());
        TestDevice.idle(600);                 // the player opens the file 500 ms after start
        assertTrue(TestDevice.log().stream().anyMatch(l -> l.startsWith("ntvPlayInit sigkey=null")));
        assertTrue(TestDevice.log().stream().anyMatch(l -> l.contains("url=/sdcard/clip.mp4 -> -1")));
        assertEquals(p.getString(R.string.ShowMsg_OpenFail), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, p.findViewById(R.id.lgPlayerLoadProgress).getVisibility());
        assertFalse(p.isFinishing());          // on Error the screen stays, with the message
        p.findViewById(R.id.lgPlayerBreakBtn).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void leavingBeforeTheFileOpensEndsQuietly() {
        ActivityController<ActPlayer> c = build().setup();
        // Back is pressed before the 500 ms open delay runs out, and the activity is destroyed
        // before the looper moves on.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        // The log is cleared only after teardown, so any ntvPlayInit line that shows up afterwards
        // can only come from the pending open.
        TestDevice.clearLog();
        TestDevice.idle(600);
        assertFalse(TestDevice.log().stream().anyMatch(l -> l.startsWith("ntvPlayInit")));
    }

    @Test
    public void framesAndStartStateHideSpinnerAndControlsReachThePlayer() throws Exception {
        TestDevice.clearLog();
        ActPlayer p = open();
        View spinner = p.findViewById(R.id.lgPlayerLoadProgress);
        // A frame with zero width and height is dropped, and the spinner stays visible.
        stream(p, jpeg(), 0, 0, 0);            // no size: dropped
        assertEquals(View.VISIBLE, spinner.getVisibility());
        stream(p, jpeg(), 0, 8, 8);
        assertEquals(View.GONE, spinner.getVisibility());
        // The spinner is shown again by hand before each case, so each frame type and the state
        // have to hide it on their own.
        spinner.setVisibility(View.VISIBLE);
        // A 4x4 I420 frame needs 16 luma bytes plus 4 for each chroma plane, 24 in all, which is 4
        // * 4 * 3 / 2.
        stream(p, new byte[4 * 4 * 3 / 2], 1, 4, 4);
        assertEquals(View.GONE, spinner.getVisibility());
        spinner.setVisibility(View.VISIBLE);
        // State 3 hides the spinner even when no frame has arrived.
        state(p, 3);                           // Start
        assertEquals(View.GONE, spinner.getVisibility());

        View play = p.findViewById(R.id.lgPlayerPlayBtn);
        TestDevice.clearLog();
        // Two clicks switch the button's background to the stop icon and back. Pause and continue
        // are both looked for in the log, without checking their order.
        play.performClick();
        assertEquals(R.mipmap.horizontal_stop, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.mipmap.horizontal_play, shadowOf(play.getBackground()).getCreatedFromResId());
        assertTrue(TestDevice.log().stream().anyMatch(l -> l.startsWith("ntvPausePlay")));
        assertTrue(TestDevice.log().stream().anyMatch(l -> l.startsWith("ntvContinuePlay")));

        // drag the seek bar half way: the time display and bar follow, release seeks
        View bar = p.findViewById(R.id.lgPlayerTouchView);
        // Half the layout width, so the drag runs from x 10 to the middle of the bar.
        float half = bar.getLayoutParams().width / 2f;
        TestDevice.touch(bar, MotionEvent.ACTION_DOWN, 10, 5);
        TestDevice.touch(bar, MotionEvent.ACTION_MOVE, 10 + half, 5);
        // While the finger is still down, only the bar and the time text change. The seek is
        // looked for after release, once the log is cleared.
        assertEquals(500, ((ProgressBar) p.findViewById(R.id.lgPlayerTimeProgress)).getProgress());
        assertEquals("00:00/00:01", ((TextView) p.findViewById(R.id.lgPlayerTimeText)).getText().toString());
        TestDevice.clearLog();
        TestDevice.touch(bar, MotionEvent.ACTION_UP, 10 + half, 5);
        assertTrue(TestDevice.log().toString(), TestDevice.log().stream().anyMatch(l -> l.startsWith("ntvSeekTimeMs") && l.endsWith("msTime=500.0")));
    }

    @Test
    public void barsHideAfterFourSecondsAndStopStateClosesThePlayer() throws Exception {
        // Wall-clock time is taken because the hide delay is checked against real time, not
        // against the looper's clock.
        long t0 = System.currentTimeMillis();
        ActPlayer p = open();
        View top = p.findViewById(R.id.lgPlayerTobBar);
        View bottom = p.findViewById(R.id.lgPlayerStateView);
        // Up to 200 rounds of 50 ms, about 10 s of real time, idling the looper each round so that
        // work posted to it runs.
        for (int i = 0; i < 200 && top.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        // At least 4 s of real time passed before the bars went, so idling the looper's clock
        // alone does not hide them.
        assertTrue(System.currentTimeMillis() - t0 >= 4000);
        // the time display follows the player only while it plays; without a key it never does
        assertEquals("00:00/00:00", ((TextView) p.findViewById(R.id.lgPlayerTimeText)).getText().toString());

        state(p, 5);                           // Stop, e.g. at the end of the file
        assertTrue(p.isFinishing());
    }

    private static ActPlayer open() {
        return build().setup().get();
    }

    private static ActivityController<ActPlayer> build() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActPlayer.class)
                .putExtra(ActPlayer.PLAY_PATH_KEY, "/sdcard/clip.mp4").putExtra(ActPlayer.PLAY_TITLE_KEY, "clip.mp4");
        return Robolectric.buildActivity(ActPlayer.class, i);
    }

    private static lgAVPlayer player(ActPlayer p) throws ReflectiveOperationException {
        // The player is held in a private field, so it is read through reflection.
        Field f = ActPlayer.class.getDeclaredField("mAVPlayer");
        f.setAccessible(true);
        return (lgAVPlayer) f.get(p);
    }

    /** A state as the library reports it: lgAVPlayer's private callback, then the main looper runs. */
    private static void state(ActPlayer p, int ste) throws ReflectiveOperationException {
        lgAVPlayer pl = player(p);
        Method m = lgAVPlayer.class.getDeclaredMethod("lgCallbacAVPlayerSate", long.class, int.class);
        m.setAccessible(true);
        // The player's own handle from getLgPl goes in as the first argument, as the library
        // passes it.
        m.invoke(pl, pl.getLgPl(), ste);
        // The callback's effects reach the views only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A frame as the library hands it on: type 0 JPEG, 1 I420. */
    private static void stream(ActPlayer p, byte[] buf, int type, int w, int h) throws ReflectiveOperationException {
        lgAVPlayer pl = player(p);
        Method m = lgAVPlayer.class.getDeclaredMethod("lgCallbacAVPlayerStream", long.class, byte[].class,
                int.class, int.class, int.class);
        m.setAccessible(true);
        m.invoke(pl, pl.getLgPl(), buf, type, w, h);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 8x8 bitmap compressed to JPEG at quality 90 gives a small, real frame for type
        // 0.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

}
