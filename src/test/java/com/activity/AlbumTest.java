package com.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.adapter.lxFileItem;
import com.elveNia.lxHTextBtn;
import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;
import com.torsavik.ActPhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The albums: local and card files, download, edit mode, share, the viewer. */
@RunWith(AppTestRunner.class)
public class AlbumTest {
    /**
     * lc is the local album folder. sd is where downloaded card files land. card is taken from the
     * device.card system property, and files written there appear as the card's listing.
     */
    private File lc, sd, card;

    @Before
    public void setUp() {
        TestDevice.grantPermissions();
        // Robolectric's own media store refuses rows with a file path (_data), which the app adds
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        lc = new File(lgPro.getLCPath(RuntimeEnvironment.getApplication()));
        sd = new File(lgPro.getSdPath(RuntimeEnvironment.getApplication()));
        card = new File(System.getProperty("device.card"));
        for (File d : new File[]{lc, sd, card}) {
            d.mkdirs();
            // Only the direct entries are deleted, which is enough because the tests write only
            // top-level files.
            for (File f : d.listFiles()) f.delete();
        }
        // Cleared so that the log assertions see only this test's lines.
        TestDevice.clearLog();
    }

    @Test
    public void localFilesListedByKind() throws IOException {
        // notes.txt is neither a picture nor a video, so it must not be listed. c.jpg from the
        // download folder and d.png from the app's own folder must join the local pictures.
        file(lc, "a.jpg", 100);
        file(lc, "b.mp4", 100);
        file(lc, "notes.txt", 10);
        file(sd, "c.jpg", 100);
        // the app's own folder (API >= 30): the local folder's path below Pictures, in the app's files
        String pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
        // The part of lc below the public Pictures folder is appended to the app's external files
        // folder. If lc is Pictures plus a subfolder, d.png goes into that same subfolder under
        // the app's files.
        file(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("") + lc.getPath().substring(pictures.length())), "d.png", 100);

        ActAlbum album = open(ActAlbum.class, 0, -1);
        GridView grid = album.findViewById(R.id.ActLcAlbumGridView);
        TestDevice.until(() -> grid.getAdapter().getCount() == 3);
        // Compared as a set because the grid's order is not under test here.
        assertEquals(Set.of("a.jpg", "c.jpg", "d.png"), new TreeSet<>(names(grid)));
        // The Rec button switches the grid from pictures to videos.
        click(album.findViewById(R.id.ActLcAlbumRecBtn));
        assertEquals(List.of("b.mp4"), names(grid));
    }

    @Test
    public void cardFilesListedAndDownloaded() throws IOException {
        for (int i = 0; i < 9; i++) file(card, "p" + i + ".jpg", 3000);
        file(card, "v.mp4", 200000);
        lxSigPro.getLogicInstance().Connect("172.16.11.1");   // as the flight screen left it
        // AlbumTypeKey -1 and AlbumFromAct 1, as the selection screen is opened from the flight
        // screen.
        ActAlbumSel sel = open(ActAlbumSel.class, -1, 1);
        View sdPic = sel.findViewById(R.id.ActAlbumSelSdPicBtn);
        TestDevice.until(() -> sdPic.getVisibility() == View.VISIBLE);
        sdPic.performClick();
        ActAlbum album = start(next(sel, ActAlbum.class), true);
        GridView grid = album.findViewById(R.id.ActLcAlbumGridView);

        // the list comes in two packets (8 + 2 files); every picture downloads by itself
        TestDevice.until(() -> grid.getAdapter().getCount() == 9);
        // Waits for the last picture's full size, then checks that every picture arrived whole.
        TestDevice.until(() -> new File(sd, "p8.jpg").length() == 3000);
        for (int i = 0; i < 9; i++) assertEquals(3000, new File(sd, "p" + i + ".jpg").length());
        assertTrue(TestDevice.log().contains("ntvGetSdDir RootDir=3"));
        assertTrue(logged("ntvSdDlStart FileId=1 FileName=p0.jpg") >= 0);

        // videos: the thumbnail first, then the file
        click(album.findViewById(R.id.ActLcAlbumRecBtn));
        assertEquals(List.of("v.mp4"), names(grid));
        TestDevice.until(() -> new File(sd, "v.mp4").length() == 200000);
        assertTrue(new File(sd, "v.mp4.pic").length() > 0);
        // logged gives line positions, so this asserts the thumbnail request (FileId 0) came
        // before the file request (FileId 2).
        int thumb = logged("ntvSdDlStart FileId=0 FileName=v.mp4");
        assertTrue(thumb >= 0 && logged("ntvSdDlStart FileId=2 FileName=v.mp4") > thumb);
    }

    @Test
    public void tapHoldsARunningDownloadAndTapAgainContinuesIt() throws Exception {
        // 16 << 20 is 16,777,216 bytes, large enough that the download is still running when the
        // test taps it.
        int size = 16 << 20;
        file(card, "big.jpg", size);
        ActAlbum album = open(ActAlbum.class, 0, -1);
        GridView grid = album.findViewById(R.id.ActLcAlbumGridView);
        TestDevice.until(() -> grid.getAdapter().getCount() == 1);
        lxFileItem item = (lxFileItem) grid.getAdapter().getItem(0);
        File got = new File(sd, "big.jpg");
        // DlState 1 with some progress means the download is under way.
        TestDevice.until(() -> item.DlState == 1 && item.DlPercent > 0);

        // The first tap holds the download, and the length reached by then is recorded.
        grid.performItemClick(null, 0, 0);
        TestDevice.idle(300);
        long held = got.length();
        assertTrue(TestDevice.log().contains("ntvSdDlStop"));
        assertTrue(held < size);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertTrue(((TextView) cell.findViewById(R.id.lgGridAptText)).getText().toString().contains("Hold"));
        // Both a looper idle and a real sleep pass, so a writer on another thread would have had
        // time to grow the file had the stop failed.
        TestDevice.idle(500);
        Thread.sleep(500);
        assertEquals(held, got.length());

        grid.performItemClick(null, 0, 0);
        // DlState 2 means the download finished, and the file must then be complete.
        TestDevice.until(() -> item.DlState == 2);
        assertEquals(size, got.length());
        // reduce((x, y) -> y) keeps the last matching start line, which is the resume. It must
        // carry a non-zero offset, so the download continued rather than restarted.
        String resumed = TestDevice.log().stream().filter(l -> l.startsWith("ntvSdDlStart FileId=1 FileName=big.jpg")).reduce((x, y) -> y).get();
        assertFalse(resumed, resumed.endsWith("Offset=0"));
    }

    @Test
    public void editModeDeletesTheSelectedFiles() throws IOException {
        File a = file(lc, "a.jpg", 100), b = file(lc, "b.jpg", 100), c = file(lc, "c.jpg", 100);
        ActAlbum album = open(ActAlbum.class, 0, -1);
        GridView grid = album.findViewById(R.id.ActLcAlbumGridView);
        TestDevice.until(() -> grid.getAdapter().getCount() == 3);

        // The ActLcAlbumItemZalriNix button puts the album in edit mode, where item clicks select
        // instead of opening the viewer.
        album.findViewById(R.id.ActLcAlbumItemZalriNix).performClick();
        select(grid, "a.jpg", "c.jpg");
        album.findViewById(R.id.ActLcAlbumItemDel).performClick();
        // The delete asks for confirmation, which the test gives through the newest dialog's
        // commit button.
        ShadowDialog.getLatestDialog().findViewById(R.id.lxDialogPromptCommitBtn).performClick();
        TestDevice.until(() -> names(grid).equals(List.of("b.jpg")));
        assertFalse(a.exists() || c.exists());
        assertTrue(b.exists());
    }

    @Test
    public void shareSendsTheSelectedPicturesOrTheFirstVideo() throws IOException {
        for (String n : new String[]{"a.jpg", "b.jpg", "c.jpg", "v.mp4", "w.mp4"}) file(lc, n, 100);
        ActAlbum album = open(ActAlbum.class, 0, -1);
        GridView grid = album.findViewById(R.id.ActLcAlbumGridView);
        // Three entries, because the grid starts on pictures.
        TestDevice.until(() -> grid.getAdapter().getCount() == 3);

        album.findViewById(R.id.ActLcAlbumItemZalriNix).performClick();
        select(grid, "a.jpg", "c.jpg");
        album.findViewById(R.id.ActLcAlbumItemShare).performClick();
        Intent send = chosen(album);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        Set<String> files = new TreeSet<>();
        // Each shared Uri is mapped back to its file through the media store rows, since the
        // intent carries content Uris rather than paths.
        for (Uri u : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) files.add(stored(u));
        assertEquals(Set.of(path(lc, "a.jpg"), path(lc, "c.jpg")), files);

        click(album.findViewById(R.id.ActLcAlbumRecBtn));
        album.findViewById(R.id.ActLcAlbumItemZalriNix).performClick();
        String first = names(grid).get(0);
        // Two videos are selected, yet only one, the first in grid order, must be sent.
        select(grid, "v.mp4", "w.mp4");
        album.findViewById(R.id.ActLcAlbumItemShare).performClick();
        send = chosen(album);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(path(lc, first), stored(send.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void viewerSwipesAndItsDeleteLeavesTheGrid() throws IOException {
        file(lc, "a.jpg", 100);
        file(lc, "b.jpg", 100);
        ActAlbum album = open(ActAlbum.class, 0, -1);
        GridView grid = album.findViewById(R.id.ActLcAlbumGridView);
        TestDevice.until(() -> grid.getAdapter().getCount() == 2);
        List<String> shown = names(grid);

        // Position 1 must open the viewer on its second page, matching the grid order.
        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult req = shadowOf(album).getNextStartedActivityForResult();
        ActPhoto photo = start(req.intent, true);
        ViewPager pager = photo.findViewById(R.id.ActPhotoPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(0);
        // Deletes the file that was first in the grid, so only the second may remain once the
        // result is delivered.
        photo.findViewById(R.id.ActPhotoDelBtn).performClick();
        assertFalse(new File(lc, shown.get(0)).exists());
        photo.findViewById(R.id.ActPhotoBackBtn).performClick();
        Intent data = shadowOf(photo).getResultIntent();
        assertArrayEquals(new String[]{path(lc, shown.get(0))}, data.getStringArrayExtra("DelPaths"));
        // Hands the viewer's result to the album, since Robolectric does not deliver it by itself.
        shadowOf(album).receiveResult(req.intent, shadowOf(photo).getResultCode(), data);
        assertEquals(List.of(shown.get(1)), names(grid));
    }

    @Test
    public void viewerPlaysAVideoInThePlayer() throws IOException {
        file(lc, "v.mp4", 100);
        // AlbumTypeKey 1 opens the album on its videos, as the grid lists v.mp4 without the Rec
        // button being pressed.
        ActAlbum album = open(ActAlbum.class, 1, -1);
        GridView grid = album.findViewById(R.id.ActLcAlbumGridView);
        TestDevice.until(() -> grid.getAdapter().getCount() == 1);

        grid.performItemClick(null, 0, 0);
        ActPhoto photo = start(next(album, ActPhoto.class), true);
        View play = photo.findViewById(R.id.PhotoViewVideoBtn);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        ActPlayer player = start(next(photo, ActPlayer.class), true);
        assertEquals(path(lc, "v.mp4"), player.getIntent().getStringExtra("PlayPathKey"));
        assertEquals("v.mp4", ((TextView) player.findViewById(R.id.lgPlayerTitle)).getText().toString());
    }

    @Test
    public void eisAlbumGroupsLocalFilesByTheirDateAndCardFilesByTheirName() throws IOException {
        // A day is 86,400,000 ms. Files 1, 12 and 60 days old are expected in the week, month and
        // early grids respectively.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        file(lc, "w.jpg", 100).setLastModified(now - day);
        file(lc, "m.jpg", 100).setLastModified(now - 12 * day);
        file(lc, "e.jpg", 100).setLastModified(now - 60 * day);
        ActEISAlbumSel sel = open(ActEISAlbumSel.class, -1, 1);
        sel.findViewById(R.id.ActAlbumSelLcPicBtn).performClick();
        // ActEISAlbum's OnPreDrawListeners set layout params on every pre-draw: a drawn window
        // asks for another layout each frame and the main looper never idles, so it stays unshown
        ActEISAlbum album = start(next(sel, ActEISAlbum.class), false);
        // The early grid is waited on, and the other two are then checked directly.
        TestDevice.until(() -> album.EarlyGrdView.getAdapter().getCount() == 1);
        assertEquals(List.of("w.jpg"), names(album.WkGrdView));
        assertEquals(List.of("m.jpg"), names(album.MthGrdView));
        assertEquals(List.of("e.jpg"), names(album.EarlyGrdView));

        // a file deleted in the viewer leaves the grid it was in
        album.MthGrdView.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult req = shadowOf(album).getNextStartedActivityForResult();
        ActPhoto photo = start(req.intent, true);
        // The viewer opened on m.jpg, the month grid's only file, so deleting it must empty that
        // grid.
        photo.findViewById(R.id.ActPhotoDelBtn).performClick();
        shadowOf(album).receiveResult(req.intent, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        assertEquals(0, album.MthGrdView.getAdapter().getCount());

        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
        // The card files are written now, so their modification times are all today. Only their
        // yyyyMMdd names can place w in the week grid and e, dated 60 days back, in the early
        // grid.
        String w = f.format(new Date(now)) + "_1.jpg", e = f.format(new Date(now - 60 * day)) + "_2.jpg";
        file(card, w, 100);
        file(card, e, 100);
        lxSigPro.getLogicInstance().Connect("172.16.11.1");
        sel.findViewById(R.id.ActAlbumSelSdPicBtn).performClick();
        ActEISAlbum sdAlbum = start(next(sel, ActEISAlbum.class), false);
        TestDevice.until(() -> sdAlbum.EarlyGrdView.getAdapter().getCount() == 1);
        assertEquals(List.of(w), names(sdAlbum.WkGrdView));
        // The early card file must still be downloaded into the sd folder.
        TestDevice.until(() -> new File(sd, e).exists());

        // edit mode stays through the next listing, though the month grid is empty
        sdAlbum.findViewById(R.id.ActLcAlbumItemEdit).performClick();
        int listed = listings();
        // Connection state 5 makes the album list the card again, which is counted through its
        // onSetAptList log lines.
        sdAlbum.onCntStateCbk(lxSigPro.getLogicInstance(), 5);
        TestDevice.until(() -> listings() > listed);
        assertEquals(View.VISIBLE, sdAlbum.findViewById(R.id.ActLcAlbumItemDel).getVisibility());
    }

    // ---- helpers ----

    /** Opens a screen as its caller does (AlbumTypeKey, AlbumFromAct). */
    private static <T extends Activity> T open(Class<T> cls, int type, int from) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Type and origin are passed as the extras the screens read, and -1 stands for an unused
        // one.
        return start(i.putExtra("AlbumTypeKey", type).putExtra("AlbumFromAct", from), true);
    }

    /** The intent of the screen an activity started. */
    private static Intent next(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails the test when the screen started is not the expected class.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The activity an intent names, as the system creates it (shown: with its window drawn). */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent i, boolean shown) {
        try {
            ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i);
            // setup() creates, starts, resumes and shows the window. The other branch stops short
            // of making the window visible.
            T act = (shown ? c.setup() : c.create().start().postCreate(null).resume()).get();
            TestDevice.idle(100);
            return act;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static void click(lxHTextBtn b) {
        // The click is delivered to the inner main view, whose listener carries the button's
        // action.
        b.findViewById(R.id.lxHTextBtn_mainView).performClick();
        TestDevice.idle(50);
    }

    private static List<String> names(GridView grid) {
        List<String> out = new ArrayList<>();
        // Items are read from the adapter, so cells that are not drawn still count.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(((lxFileItem) grid.getAdapter().getItem(i)).fName);
        return out;
    }

    private static void select(GridView grid, String... names) {
        // Positions are looked up afresh for each name. A name not in the grid gives position -1.
        for (String n : names) grid.performItemClick(null, names(grid).indexOf(n), 0);
    }

    private static String path(File dir, String name) {
        return new File(dir, name).getPath();
    }

    /** Index of the first device log line starting so, or -1. */
    private static int logged(String start) {
        List<String> log = TestDevice.log();
        // The first match wins, so a later repeat of the same line is not seen.
        for (int i = 0; i < log.size(); i++) if (log.get(i).startsWith(start)) return i;
        return -1;
    }

    /** How often the EIS album has filled its grids. */
    private static int listings() {
        // Counts the album's log entries whose message starts with onSetAptList.
        return (int) ShadowLog.getLogsForTag("ActEISAlbum").stream().filter(l -> l.msg.startsWith("onSetAptList")).count();
    }

    /** The intent the share chooser offers. */
    private static Intent chosen(Activity act) {
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent is wrapped inside the chooser as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The file a media store entry stands for. */
    private static String stored(Uri u) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(u, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            // Column 0 is _data, the stored file path.
            return c.getString(0);
        }
    }

    private static File file(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream os = new FileOutputStream(f)) {
            // The file holds size zero bytes, enough for the size checks.
            os.write(new byte[size]);
        }
        return f;
    }

    /** The phone's media store, as far as the app uses it: path lookups find nothing, inserts get a row. */
    public static class MediaStoreHost extends ContentProvider {
        /**
         * Inserted paths. Row n, counting from 1, is rows.get(n - 1).
         */
        private final List<String> rows = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            // Only item Uris, those with four path segments ending in an id, return a row. Any
            // other query gives an empty cursor, so lookups by path find nothing.
            if (uri.getPathSegments().size() == 4) c.addRow(new Object[]{rows.get(Integer.parseInt(uri.getLastPathSegment()) - 1)});
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values.getAsString("_data"));
            // The id is the new size, so the first insert gets id 1, matching query's n - 1
            // lookup.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /**
         * Deletes and updates change nothing and report 0 rows.
         */
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return null; }
    }
}
