/*
 * Walks the app by touch from the launcher under native graphics on a 740x360 dp landscape screen.
 * The single test first prepares state: permissions, the "media" content provider, one local album
 * photo, and an emptied card folder. It then taps through the start, tips, intro, flight, album
 * and photo screens. tap(id) finds the shown view with that id, and before each touch runs check
 * over the whole window, which asserts that clickable views have a size and lie on screen. place()
 * gives the point at a view's centre, and tapAt sends a held finger down and up there. One failure
 * names the view that is missing, empty or off screen.
 */
package com.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.ixviVan.lgPro;
import com.torsavik.ActPhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The screens on a phone of 360 by 740 dp (landscape), drawn by native graphics, walked by touch
 * from the launcher: each control touched, and every clickable one on the screens passed, has a
 * size, lies on the screen, and a finger on its centre does its job.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w740dp-h360dp-land-xxhdpi")
public class ScreenWalkTest {

    @Test
    public void everyScreenNearTheStartIsReachedByTouch() throws IOException {
        TestDevice.grantPermissions();
        // Registers the MediaStoreHost provider from AlbumTest under the "media" authority, so
        // album queries have a provider to reach.
        Robolectric.setupContentProvider(AlbumTest.MediaStoreHost.class, "media");
        File lc = new File(lgPro.getLCPath(RuntimeEnvironment.getApplication()));
        lc.mkdirs();
        File card = new File(System.getProperty("device.card"));   // the drone's card, listed once connected
        // Emptied so that only files made by this walk are listed once connected.
        if (card.exists()) for (File f : card.listFiles()) f.delete();
        try (FileOutputStream f = new FileOutputStream(new File(lc, "a.jpg"))) {
            // A 64x48 bitmap written as a JPEG at quality 90: the one photo the local album grid
            // should show.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }

        ActMain main = RunApp.start();
        tap(main, R.id.ActMainLanguageBtn);
        assertTrue(main.findViewById(R.id.ActMainLanguageBtnsView).isShown());
        tap(main, R.id.ActMainLanguageBtn);
        tap(main, R.id.ActMainStartBtn);
        ActEvenTip tip = StartScreenTest.next(main, ActEvenTip.class);
        tap(tip, R.id.ActEvenTipNextBtn);
        ActIntro intro = StartScreenTest.next(tip, ActIntro.class);
        tap(intro, R.id.ActIntroClkBtn);
        ActStPlay flight = StartScreenTest.next(intro, ActStPlay.class);

        tap(flight, R.id.ActStPlaySetBtn);
        tap(flight, R.id.lxConfigureViewCheckMode);
        assertTrue(flight.findViewById(R.id.lxConfigureViewCheckView).isShown());
        tap(flight, R.id.lxConfigureViewRecodeMode);
        assertTrue(flight.findViewById(R.id.lxConfigureViewRecordeView).isShown());
        tapAt(flight, 1, 1);    // beside the panel: it closes
        assertFalse(flight.findViewById(R.id.ActStPlayConfigureView).isShown());
        tap(flight, R.id.ActStPlayImgSetBtn);
        tap(flight, R.id.lxSettingViewImgMode);
        // Searched among shown views because both settings panels use the same ids.
        assertNotNull(shown(flight.getWindow().getDecorView(), R.id.lxSettingViewImgView));

        // The main activity is still alive behind the flight screen, so it is tapped again to open
        // the album.
        tap(main, R.id.ActMainAlbumBtn);
        ActAlbumSel sel = StartScreenTest.next(main, ActAlbumSel.class);
        tap(sel, R.id.ActAlbumSelLcPicBtn);
        ActAlbum album = StartScreenTest.next(sel, ActAlbum.class);
        GridView grid = album.findViewById(R.id.ActLcAlbumGridView);
        // Polled until the grid holds exactly one child, the photo written above.
        TestDevice.until(() -> grid.getChildCount() == 1);
        tap(album, grid.getChildAt(0));
        ActPhoto photo = StartScreenTest.next(album, ActPhoto.class);
        tap(photo, R.id.ActPhotoBackBtn);
        assertTrue(photo.isFinishing());
    }

    /** The shown view with this id (settings views share ids), checked and touched. */
    private static void tap(Activity act, int id) {
        // The first shown view in a depth-first walk is taken; a null result fails with the id's
        // resource name.
        View v = shown(act.getWindow().getDecorView(), id);
        assertNotNull(act.getResources().getResourceEntryName(id) + " is not shown", v);
        tap(act, v);
    }

    private static void tap(Activity act, View v) {
        View root = act.getWindow().getDecorView();
        // The whole window is checked before every tap, so every screen the walk passes through is
        // checked.
        check(root, root.getWidth(), root.getHeight());
        int[] p = place(v);
        // Touches the centre: a view at (100, 40) sized 90x30 is tapped at (145, 55).
        tapAt(act, p[0] + v.getWidth() / 2f, p[1] + v.getHeight() / 2f);
    }

    /** A finger down, held as long as a real tap, and up. */
    private static void tapAt(Activity act, float x, float y) {
        View root = act.getWindow().getDecorView();
        TestDevice.touch(root, MotionEvent.ACTION_DOWN, x, y);
        // 120 ms between down and up, then 150 ms for the click and anything it posts to run.
        TestDevice.idle(120);
        TestDevice.touch(root, MotionEvent.ACTION_UP, x, y);
        TestDevice.idle(150);
    }

    /** Every shown clickable view outside scrolling lists has a size and lies on the screen. */
    private static void check(View v, int w, int h) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // The decor view's parent is not a View, so the root itself is never asserted on.
        if (v.isClickable() && v.getParent() instanceof View) {
            int[] p = place(v);
            // Views without an id are named by toString in the failure message.
            String name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : v.toString();
            assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
            assertTrue(name + " is off the screen", p[0] >= 0 && p[1] >= 0 && p[0] + v.getWidth() <= w && p[1] + v.getHeight() <= h);
        }
        // Lists and scroll views are not descended, because their children may lie outside the
        // screen while scrolled.
        if (v instanceof ViewGroup && !(v instanceof AbsListView || v instanceof ScrollView || v instanceof HorizontalScrollView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) check(((ViewGroup) v).getChildAt(i), w, h);
        }
    }

    /** The view's place in its window. */
    private static int[] place(View v) {
        int x = 0, y = 0;
        // Walks up the parents, adding each view's left and top plus its translation (truncated to
        // int) and subtracting each parent's scroll. E.g. left 10 inside a parent scrolled by 5 at
        // left 20 gives 10 - 5 + 20 = 25.
        for (View c = v; ; c = (View) c.getParent()) {
            x += c.getLeft() + (int) c.getTranslationX();
            y += c.getTop() + (int) c.getTranslationY();
            // The walk stops at the view whose parent is not a View, the top of the window.
            if (!(c.getParent() instanceof View)) return new int[]{x, y};
            x -= ((View) c.getParent()).getScrollX();
            y -= ((View) c.getParent()).getScrollY();
        }
    }

    private static View shown(View v, int id) {
        // isShown requires every ancestor to be visible, so a hidden view that shares the id is
        // passed over and the search goes on.
        if (v.getId() == id && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }
}
