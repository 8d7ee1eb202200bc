package com.cybeRel;

import android.content.Context;
import android.util.Log;

import com.activity.lgApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception, after the device header from cybeRel.getDeviceInfo, to the app's
 * crash log (lgApplication.logForder + crash.log), then hands it on to the previous default
 * handler. lgApplication.logpath names the log once one exists; ActMain offers to delete it.
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "MyCrashHandler";
    private static final String LogName = "crash.log";
    private static final MyCrashHandler mInstance = new MyCrashHandler();

    private Context Cntx = null;
    private Thread.UncaughtExceptionHandler mDefaultHandler = null;

    private MyCrashHandler() {
    }

    public static MyCrashHandler getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        // The application context is kept, not an activity, because this handler lives as long as
        // the process.
        Cntx = context.getApplicationContext();
        // getExternalFilesDir gives null when external storage is unavailable; the internal files
        // folder is used instead.
        File dir = Cntx.getExternalFilesDir("log");
        if (dir == null) {
            dir = new File(Cntx.getFilesDir(), "log");
        }
        // The folder path ends in '/', so file names are appended directly.
        lgApplication.logForder = dir.getAbsolutePath() + "/";
        LgFile.createDir(lgApplication.logForder);
        // A log left by an earlier run is named at start, before any new crash.
        if (LgFile.IsExists(lgApplication.logForder + LogName)) {
            lgApplication.logpath = lgApplication.logForder + LogName;
        }
        // Installed once: a second init must not keep itself as the handler to hand on to.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String path = lgApplication.logForder + LogName;
        PrintWriter pw = null;
        try {
            // FileWriter opens in append mode, so each crash adds to the log instead of replacing
            // earlier ones.
            pw = new PrintWriter(new FileWriter(path, true));
            pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date())
                    + "  thread:" + thread.getName());
            pw.print(cybeRel.getDeviceInfo(Cntx));
            ex.printStackTrace(pw);
            pw.println();
            lgApplication.logpath = path;
        } catch (Throwable e) {
            Log.e(TAG, "uncaughtException: 写日志失败 " + e.getMessage());
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        // Handing on last lets the previous handler run with the log already written and closed.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
