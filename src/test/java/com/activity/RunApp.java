package com.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone's launcher does and prints the start screen's visible texts:
 * {@code mvn -B test -Dtest=RunApp}. The texts go to standard output (kept by surefire in
 * target/surefire-reports/com.activity.RunApp-output.txt) and to target/app-screen.txt.
 * Its name does not end in Test, so the normal test run leaves it out.
 */
@RunWith(AppTestRunner.class)
public class RunApp {

    /**
     * The check for "Start" makes the run fail unless the main screen was really reached.
     */
    @Test
    public void startAndPrintScreen() throws IOException {
        ActMain main = start();
        List<String> texts = visibleTexts(main.getWindow().getDecorView());
        StringBuilder out = new StringBuilder(main.getClass().getSimpleName() + " shows:\n");
        for (String t : texts) out.append("  ").append(t).append('\n');
        System.out.print(out);
        // The path is relative to the working directory, which is the project folder under Maven;
        // Files.write throws if target/ does not exist.
        Files.write(new File("target/app-screen.txt").toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        assertTrue(texts.contains("Start"));
    }

    /** The launcher intent of the manifest's ActStart; the splash passes and ActMain is shown. */
    static ActMain start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(launcherActivity(launch), launch).setup().get();
        // 1.5 s on the looper's clock; the splash thread itself sleeps on a real thread
        TestDevice.idle(1500);
        // The splash thread starts ActMain from a real thread, so this polls for up to 5 s of wall
        // time and idles the looper on each round.
        Intent next = null;
        for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; ) {
            TestDevice.idle(10);
            next = shadowOf(splash).getNextStartedActivity();
            if (next == null) sleep(20);
        }
        // Both must hold: the next screen was started and the splash is closing.
        if (next == null || !splash.isFinishing()) throw new AssertionError("the splash did not move on");
        return Robolectric.buildActivity(ActMain.class, next).setup().get();
    }

    private static Class<? extends Activity> launcherActivity(Intent launch) {
        try {
            return Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        // isShown() also needs every ancestor to be visible, so texts under hidden parents are
        // left out, and so are empty ones.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(visibleTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
