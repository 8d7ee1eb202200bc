/*
 * Robolectric tests of the app's start: the launch through splash to the main screen, leaving
 * during the splash, the language choice, the exit on a second back press, permission refusal, the
 * crash log delete offer, the help image chosen by language, and the chain from main through tips
 * and intro to the flight screen. Screens are followed as the system would follow them: next()
 * takes the intent an activity started and builds the named activity from it. refuse() answers a
 * permission request with every permission denied. The back-press test swaps in its own
 * SecurityManager so that System.exit records its status instead of ending the JVM.
 */
package com.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybeRel.LgFile;
import com.cybeRel.MyCrashHandler;
import com.cybeRel.lgLocal;
import com.ixviVan.lxSigPro;

import java.io.File;
import java.security.Permission;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start: splash, the start screen's jobs, and the screens up to the flight screen. */
@RunWith(AppTestRunner.class)
public class StartScreenTest {

    @Test
    public void launcherStartShowsMainAfterSplash() {
        TestDevice.clearLog();
        ActMain main = RunApp.start();
        // The version text must match this string exactly.
        assertEquals("v21.06.10(94)", text(main, R.id.ActMainVerstionText));
        assertTrue(RunApp.visibleTexts(main.getWindow().getDecorView()).contains("Start"));
        assertTrue(TestDevice.log().containsAll(Arrays.asList("ntvSetMid Mid=1", "ntvUidsInit UidsList=[0]")));
    }

    @Test
    public void leavingDuringTheSplashEndsItsWaitAndOpensNothing() throws InterruptedException {
        ActivityController<ActStart> c = Robolectric.buildActivity(ActStart.class).setup();
        c.pause().stop().destroy();
        // A real sleep, since the splash waits on its own thread; the idle then runs any work that
        // thread posted to the main looper.
        Thread.sleep(1700);
        TestDevice.idle(10);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        // No ActStart.MyThread may still be alive after the wait.
        assertFalse(Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof ActStart.MyThread));
    }

    @Test
    public void languageChoiceIsKeptAndAppliedAfterRecreate() {
        ActivityController<ActMain> c = Robolectric.buildActivity(ActMain.class).setup();
        ListView list = c.get().findViewById(R.id.ActMainLanguageBtnsView);
        c.get().findViewById(R.id.ActMainLanguageBtn).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // Six language entries.
        assertEquals(6, list.getAdapter().getCount());

        list.performItemClick(null, 4, 0);   // Français
        TestDevice.idle(100);
        ActMain again = c.get();
        // A different view instance proves the activity was recreated, not just updated.
        assertNotSame("recreated", list, again.findViewById(R.id.ActMainLanguageBtnsView));
        assertEquals("fr", lgLocal.getLanguage(again));
        assertEquals("fr", again.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Français", text(again, R.id.ActMainLanguageBtn));
        assertEquals(View.GONE, again.findViewById(R.id.ActMainLanguageBtnsView).getVisibility());
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsTheApp() throws Exception {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        String hint = main.getString(R.string.ShowMsg_DClickExit);
        // lgApplication.exit() ends the process with System.exit; the host keeps it from ending the run
        int[] status = {-1};
        // The current manager and handler are saved so the finally block can restore them.
        SecurityManager sm = System.getSecurityManager();
        Thread.UncaughtExceptionHandler ueh = Thread.getDefaultUncaughtExceptionHandler();
        // The exit thread dies from the SecurityException thrown below; the empty handler keeps
        // that from being reported.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission lets the rest of the run, and setSecurityManager in
            // the finally block, go ahead.
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int s) {
                synchronized (status) { status[0] = s; }
                // Throwing here is what stops System.exit from ending the JVM.
                throw new SecurityException("exit kept by the test");
            }
        });
        try {
            main.onBackPressed();
            assertEquals(hint, ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            Thread.sleep(2100);                  // the app times this on the wall clock: too late, the hint again
            ShadowToast.reset();
            main.onBackPressed();
            assertEquals(hint, ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());

            // This press comes within 2 s of the one before it, so the screen finishes.
            main.onBackPressed();
            assertTrue(main.isFinishing());
        } finally {
            // the exit thread calls System.exit 200 ms after a finishing press
            for (int i = 0; i < 250 && main.isFinishing(); i++) {
                synchronized (status) { if (status[0] != -1) break; }
                Thread.sleep(20);
            }
            System.setSecurityManager(sm);
            Thread.setDefaultUncaughtExceptionHandler(ueh);
        }
        // The app exits with status 1.
        assertEquals(1, status[0]);
    }

    @Test
    public void startConnectsAndLeadsThroughTipsAndIntroToFlight() {
        TestDevice.grantPermissions();
        TestDevice.clearLog();
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.findViewById(R.id.ActMainStartBtn).performClick();
        // State 5 is what the connection reports once Start is pressed.
        assertEquals(5, lxSigPro.getLogicInstance().CntState());
        assertTrue(TestDevice.log().contains("ntvConnectStr Ip=172.16.11.1 (no socket is opened)"));
        assertTrue(TestDevice.log().contains("-> lgCntStateCbk 5"));

        ActEvenTip tip = next(main, ActEvenTip.class);
        List<String> texts = RunApp.visibleTexts(tip.getWindow().getDecorView());
        for (int id : new int[]{R.string.ev_Skyscraper, R.string.ev_Crowds, R.string.ev_Trees, R.string.ev_SN_pole,
                R.string.ev_Wind, R.string.ev_Rain, R.string.ev_Sandstorm, R.string.ev_Snow, R.string.ev_BaseStation,
                R.string.ev_HighVoltage, R.string.ev_Waters, R.string.ev_NoFlyZone}) {
            assertTrue(tip.getString(id), texts.contains(tip.getString(id)));
        }
        tip.findViewById(R.id.ActEvenTipNextBtn).performClick();
        // Peeking leaves the intent queued so next() can still take it; it is kept to deliver a
        // result later.
        Intent toIntro = shadowOf(tip).peekNextStartedActivityForResult().intent;
        ActIntro intro = next(tip, ActIntro.class);
        assertTrue(helpImageIs(intro, R.mipmap.en_shuoming));   // no language chosen: English

        intro.findViewById(R.id.ActIntroClkBtn).performClick();
        Intent toFlight = shadowOf(intro).peekNextStartedActivityForResult().intent;
        ActStPlay flight = next(intro, ActStPlay.class);
        assertFalse(flight.isFinishing());

        // the flight screen's result closes the intro, whose result closes the tips
        shadowOf(intro).receiveResult(toFlight, Activity.RESULT_OK, null);
        assertTrue(intro.isFinishing());
        assertFalse(tip.isFinishing());
        // Even a cancelled result from the intro closes the tips screen.
        shadowOf(tip).receiveResult(toIntro, Activity.RESULT_CANCELED, null);
        assertTrue(tip.isFinishing());
    }

    @Test
    public void refusedPermissionsStayOnMainAndAlbumOpensWithStorage() {
        TestDevice.clearLog();
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        main.findViewById(R.id.ActMainStartBtn).performClick();
        // Start and Album each ask for permissions and are each refused.
        refuse(main);
        main.findViewById(R.id.ActMainAlbumBtn).performClick();
        refuse(main);
        assertNull(shadowOf(main).getNextStartedActivity());
        // With permissions refused, no connection is attempted.
        assertFalse(TestDevice.log().stream().anyMatch(l -> l.startsWith("ntvConnectStr")));

        TestDevice.grantPermissions();
        main.findViewById(R.id.ActMainAlbumBtn).performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals(ActAlbumSel.class.getName(), album.getComponent().getClassName());
        // 0 marks that the album was opened from the main screen.
        assertEquals(0, album.getIntExtra("AlbumFromAct", -1));
    }

    @Test
    public void longPressOnStartOffersLogDeleteOnlyWithALog() throws Exception {
        ActMain main = Robolectric.buildActivity(ActMain.class).setup().get();
        View start = main.findViewById(R.id.ActMainStartBtn);
        assertNull(lgApplication.logpath);
        // false: no long-click listener acts while no log path is known.
        assertFalse(start.performLongClick());
        assertNull(ShadowDialog.getLatestDialog());

        // a crash log from an earlier run is found when the app starts
        File log = new File(lgApplication.logForder, "crash.log");
        assertTrue(log.createNewFile());
        // init runs again so that it finds the file just created.
        MyCrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        assertEquals(log.getPath(), lgApplication.logpath);
        assertTrue(start.performLongClick());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("删除日志", ((TextView) d.findViewById(R.id.lxDialogPromptTip)).getText().toString());
        d.findViewById(R.id.lxDialogPromptCommitBtn).performClick();
        assertFalse(log.exists());
        assertFalse(d.isShowing());
        assertEquals("删除:成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void introPicksHelpImageByLanguageWithItsOwnButtonForFrench() {
        lgLocal.setLanguage(RuntimeEnvironment.getApplication(), "fr");
        ActIntro fr = Robolectric.buildActivity(ActIntro.class).setup().get();
        assertTrue(helpImageIs(fr, R.mipmap.fr_shuoming));
        assertEquals(R.mipmap.fr_onclick, resId(((ImageView) fr.findViewById(R.id.ActIntroClkBtn)).getDrawable()));

        lgLocal.setLanguage(RuntimeEnvironment.getApplication(), "ja");
        ActIntro ja = Robolectric.buildActivity(ActIntro.class).setup().get();
        assertTrue(helpImageIs(ja, R.mipmap.ja_shuoming));
        // The Japanese image must differ from the English one, so the previous check cannot pass
        // by fallback.
        assertFalse(helpImageIs(ja, R.mipmap.en_shuoming));
        assertEquals(R.mipmap.shuomingbtn_nor, resId(((ImageView) ja.findViewById(R.id.ActIntroClkBtn)).getDrawable()));
    }

    /** The user refuses the permission the screen asked for; the system hands the result back. */
    private static void refuse(Activity a) {
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One DENIED entry for each requested name, so the results line up with the names.
        int[] refused = new int[names.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, refused));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean helpImageIs(ActIntro intro, int resId) {
        ImageView bg = intro.findViewById(R.id.ActIntrobg);
        // Compares pixels with sameAs, because the drawable holds a different bitmap object from
        // the one readBitMap returns.
        return ((BitmapDrawable) bg.getDrawable()).getBitmap().sameAs(LgFile.readBitMap(intro, resId));
    }

    private static int resId(Drawable d) {
        // getCurrent resolves a state-list or similar wrapper to the drawable actually shown
        // before its resource id is read.
        return shadowOf(d.getCurrent()).getCreatedFromResId();
    }

    /** Follows the screen the activity started, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Consumes the started intent, checks its target class, and builds the activity with that
        // intent so its extras arrive.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(cls.getSimpleName() + " did not open", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }
}
