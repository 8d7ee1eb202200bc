/*
 * Application object that keeps a static reference to itself and a list of open activities, and
 * sets up libraries at launch. onCreate installs the crash handler, starts Fresco with a 30 MB
 * bitmap memory cache, and registers a callback through which the native CGE library loads images
 * from assets. exit finishes every registered activity, then kills the process.
 */
package com.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.cybeRel.MyCrashHandler;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.wysaid.nativePort.CGENativeLibrary;

public class lgApplication extends Application {
    public static final boolean LogEnable = false;
    private static final String TAG = "lgApplication";
    /**
     * Set in onCreate, so getInstance returns null before the Application is created.
     */
    private static lgApplication instance;
    private static SimpleDateFormat nameFormat = new SimpleDateFormat("yyyyMMdd-HHmmss.SSS", Locale.ENGLISH);
    private static SimpleDateFormat tFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
    public static String logpath;
    public static String logForder = null;
    /**
     * 30 MB in bytes, which is 31457280.
     */
    private static int MAX_MEM = 30 * 1024 * 1024;

    /**
     * Access is unsynchronized; ActPlayer adds and removes itself from its lifecycle methods on
     * the main thread.
     */
    private ArrayList<Activity> activities = new ArrayList<Activity>();

    public lgApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        MyCrashHandler.getInstance().init(this.getApplicationContext());
        Log.i(TAG, "onCreate: ");
        DiskCacheConfig.newBuilder(instance).setBaseDirectoryPath(Environment.getDownloadCacheDirectory()).setBaseDirectoryName("image/").build();
        Fresco.initialize(this, getConfigureCaches(this));

        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);
    }

    private ImagePipelineConfig getConfigureCaches(Context context) {
        // Caps the bitmap memory cache and its eviction queue at MAX_MEM bytes each, with no limit
        // on entry counts or on the size of a single entry.
        MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(MAX_MEM, Integer.MAX_VALUE, MAX_MEM, Integer.MAX_VALUE, Integer.MAX_VALUE);

        // Returns the same params object each time, so the limits never change at run time.
        Supplier<MemoryCacheParams> mSupplierMemoryCacheParams = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
        builder.setBitmapMemoryCacheParamsSupplier(mSupplierMemoryCacheParams);
        ImagePipelineConfig config = builder.build();
        return config;
    }

    public static lgApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        // A null argument is ignored, and for a duplicate only the first match is removed.
        if (activity != null) activities.remove(activity);
    }

    public void exit() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
        // Cleared now, so the finishActivity calls from the finishing screens' onDestroy find
        // nothing to remove.
        activities.clear();
        // The kill waits 200 ms on a background thread, so the queued finish calls can begin
        // before the process ends.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "exit: onDestroy: 结束该应用进程");
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        }.start();
    }

    private void finishActivity() {
        for (Activity activity : activities) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            Log.i("libCGE_java", "Loading file: " + name);

            // Each name from CGE is opened as a path inside the app's assets, and a missing asset
            // yields null.
            AssetManager am = getAssets();
            InputStream is;
            try {
                is = am.open(name);
            } catch (IOException e) {
                Log.e("libCGE_java", "Can not open file " + name);
                return null;
            }

            return BitmapFactory.decodeStream(is);
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            //we do not need the loaded bitmap, recycle it.
            Log.i("libCGE_java", "Loading bitmap over, you can choose to recycle or cache");
            bmp.recycle();
        }
    };
}
