/*
 * Opens the video editor the way the album does, by selecting both local clips in edit mode and
 * long-pressing Delete. The tests then check trimming, looped preview, per-clip filters, music,
 * Create's output, and how Home and Back end the screens. setUp empties the local album directory,
 * writes two clips whose metadata says 10 s, makes every media player report 10 s and records each
 * player created. openEditor clears that record just before building the editor, so indices into
 * players count only the editor's players.
 */
package com.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ixviVan.lgPro;
import com.zalrinix.ActZalriNix;
import com.zalrinix.adapter.FilterApt;
import com.zalrinix.lxAvCutSlider;
import com.zalrinix.lxAvCutView;
import com.zalrinix.lxFilterView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.wysaid.view.ImageGLSurfaceView;
import org.wysaid.view.VideoPlayerGLSurfaceView;

/** The video editor as the album opens it: clips and trim, filters, music, Create. */
@RunWith(AppTestRunner.class)
public class EditorTest {
    /**
     * Filled by the create listener and cleared in openEditor, so players.get(0) is the first
     * player the editor made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActAlbum album;
    /**
     * Kept so the editor's result can be handed back to the album together with the intent that
     * started the editor.
     */
    private Intent editorIntent;

    @Before
    public void setUp() throws IOException {
        TestDevice.grantPermissions();
        File lc = new File(lgPro.getLCPath(RuntimeEnvironment.getApplication()));
        lc.mkdirs();
        // Deleting earlier files leaves exactly the two clips written next, which openEditor's
        // wait for a count of 2 relies on.
        for (File f : lc.listFiles()) f.delete();
        clip(lc, "a.mp4");
        clip(lc, "b.mp4");
        // the phone's media framework, as the host: every clip and track lasts 10 s
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(mp));
    }

    @Test
    public void chosenClipPlaysLoopingBetweenItsTrimPoints() throws IOException {
        ActZalriNix ed = openEditor();
        lxAvCutView cut = ed.findViewById(R.id.ActZalriNixAvCutView);
        assertEquals(2, cut.mAvList.size());
        lxAvCutSlider clip = cut.mAvList.get(0);
        // The maximum is the 10 s duration in ms.
        assertEquals(10000, clip.getMaxValue(), 0);

        // Dragging the start handle from 0 to 0.2 of the track and the end handle from 1 to 0.4
        // trims 10000 ms to 2000..4000, with 50 ms of slack for pixel rounding.
        drag(clip, 0f, 0.2f);
        drag(clip, 1f, 0.4f);
        assertEquals(2000, clip.getStValue(), 50);
        assertEquals(4000, clip.getEnValue(), 50);

        tap(clip);
        MediaPlayer mp = players.get(players.size() - 1);
        // The newest player must have been given the tapped clip's path.
        assertEquals(DataSource.toDataSource(ed, Uri.parse(clip.getViewoPath())), shadowOf(mp).getDataSource());
        assertTrue(mp.isPlaying());
        for (int i = 0; i < 30; i++) {         // 6 s of a 2 s range
            TestDevice.idle(200);
            int pos = mp.getCurrentPosition();
            // The 150 ms slack lets the position pass the end point before the loop seeks back.
            assertTrue("at " + pos, pos >= clip.getStValue() && pos <= clip.getEnValue() + 150);
        }
    }

    @Test
    public void pickedFilterGoesToThePreviewAndStaysWithItsClip() throws IOException {
        ActZalriNix ed = openEditor();
        lxAvCutView cut = ed.findViewById(R.id.ActZalriNixAvCutView);
        VideoPlayerGLSurfaceView player = ed.findViewById(R.id.ActZalriNixVPlayView);
        tap(cut.mAvList.get(0));

        ed.findViewById(R.id.ActZalriNixFilterBtn).performClick();
        lxFilterView filters = ed.findViewById(R.id.ActZalriNixFilterView);
        assertEquals(View.VISIBLE, filters.getVisibility());
        GridView grid = filters.mGridView;
        // Item 2 is the warming filter, and its grid cell previews the same config string the
        // player later receives.
        FilterApt.filterItem warm = (FilterApt.filterItem) grid.getAdapter().getItem(2);
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals(warm.filter, ((ImageGLSurfaceView) cell.findViewById(R.id.FilterAptImage)).getFilterConfig());

        grid.performItemClick(null, 2, 0);
        assertEquals("@adjust lut soft_warming.png", player.getFilterConfig());
        tap(cut.mAvList.get(1));
        // Filters belong to clips: clip 1 has none (an empty config), and going back to clip 0
        // restores its filter.
        assertEquals("", player.getFilterConfig());
        tap(cut.mAvList.get(0));
        assertEquals(warm.filter, player.getFilterConfig());
    }

    @Test
    public void tappedTrackPlaysUntilTappedAgain() throws IOException {
        ActZalriNix ed = openEditor();
        MediaPlayer music = players.get(0);
        ed.findViewById(R.id.ActZalriNixMusicBtn).performClick();
        ListView list = ed.findViewById(R.id.lxMusicListView);
        assertEquals(View.VISIBLE, ed.findViewById(R.id.ActZalriNixMusicView).getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        // Clicking the same item twice toggles the track: the first click starts the player and
        // the second stops it.
        list.performItemClick(null, 1, 0);
        assertTrue(music.isPlaying());
        list.performItemClick(null, 1, 0);
        assertFalse(music.isPlaying());
    }

    @Test
    public void createWritesTheClipWithItsFilter() throws IOException {
        ActZalriNix ed = openEditor();
        lxAvCutView cut = ed.findViewById(R.id.ActZalriNixAvCutView);
        View create = ed.findViewById(R.id.ActZalriNixCreatBtn);
        // The output is written beside the clip, with .filter appended to its path.
        File clip = new File(cut.mAvList.get(0).getViewoPath()), out = new File(clip.getPath() + ".filter");
        tap(cut.mAvList.get(0));
        create.performClick();
        assertFalse(out.exists());         // no filter chosen: nothing to make

        ed.findViewById(R.id.ActZalriNixFilterBtn).performClick();
        ((lxFilterView) ed.findViewById(R.id.ActZalriNixFilterView)).mGridView.performItemClick(null, 3, 0);
        create.performClick();
        // With item 3 picked, Create writes the filtered file; until waits for its length to equal
        // the clip's 5000 bytes.
        TestDevice.until(() -> out.length() == clip.length());
    }

    // ---- helpers ----

    @Test
    public void editorsHomeEndsTheAlbumWithHomeAndItsBackLeavesTheAlbumOpen() throws IOException {
        // Runs twice, Home first and then Back, each time with a new album and editor.
        for (boolean home : new boolean[]{true, false}) {
            ActZalriNix ed = openEditor();
            if (home) ed.findViewById(R.id.ActZalriNixBackBtn).performClick();
            else ed.onBackPressed();
            assertTrue(ed.isFinishing());
            // the editor's result goes back to the album, as the system hands it on
            shadowOf(album).receiveResult(editorIntent, shadowOf(ed).getResultCode(), shadowOf(ed).getResultIntent());
            // Only Home finishes the album, and it does so with result code 1.
            assertEquals(home, album.isFinishing());
            if (home) assertEquals(1, shadowOf(album).getResultCode());
        }
    }

    /** The album's videos, both selected in edit mode, then a long press on Delete. */
    private ActZalriNix openEditor() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ActAlbum.class);
        i.putExtra("AlbumTypeKey", 1);
        album = Robolectric.buildActivity(ActAlbum.class, i).setup().get();
        GridView grid = album.findViewById(R.id.ActLcAlbumGridView);
        // The album loads its items asynchronously, so the test waits until both clips are listed.
        TestDevice.until(() -> grid.getAdapter().getCount() == 2);
        album.findViewById(R.id.ActLcAlbumItemZalriNix).performClick();
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 0);
        album.findViewById(R.id.ActLcAlbumItemDel).performLongClick();

        // The long press starts the editor; Robolectric only records the intent, so the editor is
        // built from it by hand below.
        Intent next = editorIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(ActZalriNix.class.getName(), next.getComponent().getClassName());
        players.clear();
        ActZalriNix ed = Robolectric.buildActivity(ActZalriNix.class, next).setup().get();
        TestDevice.idle(100);
        return ed;
    }

    private static File clip(File dir, String name) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream os = new FileOutputStream(f)) {
            // 5000 zero bytes, since Create's output is compared only by length; the duration
            // comes from the metadata added below.
            os.write(new byte[5000]);
        }
        // The retriever reports 10000 ms for this path, matching the 10 s the media players
        // report.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        return f;
    }

    /** Drags a trim handle from one place on the track to another (fractions of its length). */
    private static void drag(lxAvCutSlider s, float from, float to) {
        // The track is the width minus a ninth at each end: with w at 900 px, ofx is 100 and the
        // track 700, so fraction 0.2 lands at x 240.
        float w = s.getLayoutParams().width, ofx = w / 9f, track = w - 2 * ofx, y = s.getLayoutParams().height / 2f;
        TestDevice.touch(s, MotionEvent.ACTION_DOWN, ofx + from * track, y);
        for (int i = 0; i < 11; i++) TestDevice.touch(s, MotionEvent.ACTION_MOVE, ofx + to * track, y);
        TestDevice.touch(s, MotionEvent.ACTION_UP, ofx + to * track, y);
        TestDevice.idle(50);
    }

    private static void tap(lxAvCutSlider s) {
        // A press and release at one point, 10 px in, selects the clip without dragging a handle.
        TestDevice.touch(s, MotionEvent.ACTION_DOWN, 10, 10);
        TestDevice.touch(s, MotionEvent.ACTION_UP, 10, 10);
        TestDevice.idle(100);
    }

}
