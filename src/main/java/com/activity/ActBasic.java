/*
 * A base activity for screens such as ActAlbumSel that gives them shared setup. It applies the
 * stored app language, keeps the screen on, registers with lgApplication, and measures the display
 * into Vx (longer side), Vy (shorter side) and Idn before the subclass builds its views. It tracks
 * write-storage and fine-location permission in two flags: the check methods set them
 * synchronously, and the permission callback can later raise them. An orientation listener,
 * enabled only in landscape, calls the onSetLayoutLandBtnFrame hook when the display turns to 90
 * or 270 degrees. Configuration changes reapply the language and measure the screen again.
 */
package com.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.cybeRel.Lg;
import com.cybeRel.lgLocal;
import com.cybeRel.cybeRel;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ActBasic extends AppCompatActivity {

    //申请权限的数字标示
    private static final int CodeWriteExternalId = 1;
    /**
     * This code and the write-storage code above pick which flag onRequestPermissionsResult sets.
     */
    private static final int CodeAccessFineLocationId = 2;

    private static final String TAG = "ActBasic";
    /**分享日志文件请求*/
    public static final int eRequestCodeShareLog = 1000;
    //---------------------------------------------------------
    static public SimpleDateFormat folderFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    /**
     * nameFormat gives a 9-digit time down to milliseconds, and folderFormat above gives an
     * 8-digit day.
     */
    static public SimpleDateFormat nameFormat = new SimpleDateFormat("HHmmssSSS", Locale.ENGLISH);
    /**
     * Here SS is only a minimum width, so 5 ms prints as 05 but 123 ms prints as 123, giving 16 or
     * 17 characters.
     */
    static public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMddHHmmssSS", Locale.ENGLISH);
    static public SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

    /*----------------------配置信息--------------------------*/
    public float Vx = 0, Vy = 0;
    public float Idn = 0;   /* Layout中尺寸单位,常规控件尺寸可以此为基准 */
    /**
     * The last display rotation the listener saw; it starts at 0, which is Surface.ROTATION_0.
     */
    private int CurOrientation = 0;    // 当前方向
    private OrientationEventListener mOrientationListener = null;

    /* 权限判断 */
    private boolean AccessFineLocation = false;
    private boolean WRiteExternalEnable = false;

    /*--------------------------------------------------------*/

    /**
     * app权限申请方法
     *
     * @param permission  申请的权限
     * @param requestCode 申请码
     * @param isRequest   是否进行申请
     * @return 是否已获得权限
     */
    private boolean RequestPower(String permission, int requestCode, boolean isRequest) {
        // Returns true only if the permission is already granted. A prompt started here still
        // returns false, and the answer arrives later through onRequestPermissionsResult.
        boolean isAllGranted = true;

        // 判断是否已经赋予权限
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // 如果这权限还没有授权，判断是否需要申请
            if (isRequest) {
                //一次请求单个权限
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
            isAllGranted = false;
        }

        return isAllGranted;
    }


    /**
     * 系统请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // requestCode即所声明的权限获取码，在checkSelfPermission时传入
        boolean isAllGranted = false;
        //只要有一个权限被授予即视为获取成功
        for (int i = 0; i < permissions.length; i++) {
            // An empty permissions array, as when the request is cancelled, leaves the result
            // false and changes nothing.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                isAllGranted = true;
                break;
            }
        }

        // Flags are only ever raised here, never cleared, so a denial keeps whatever value the
        // last check method stored.
        if (isAllGranted) {
            switch (requestCode) {
                case CodeWriteExternalId: { //读写权限
                    WRiteExternalEnable = true;
                }
                break;
                case CodeAccessFineLocationId:  //定位权限
                {
                    AccessFineLocation = true;
                }
                break;
            }
        }
    }


    /*
    * 判断是否有获取定位权限
    * */
    public boolean hasAccessFineLocationPermission() {
        return AccessFineLocation;
    }

    public boolean checkAccessFineLocationPermission(boolean isRequest) {
        // This overwrites the flag with the current grant state, so a revoked permission reads
        // false again after the call.
        AccessFineLocation = RequestPower(Manifest.permission.ACCESS_FINE_LOCATION, CodeAccessFineLocationId, isRequest);
        return AccessFineLocation;
    }

    /*
    * 判断是否有获取读写权限
    * */
    public boolean hasWriteExternalPermission() {
        return WRiteExternalEnable;
    }

    public boolean checkWriteExternalPermission(boolean isRequest) {
        WRiteExternalEnable = RequestPower(Manifest.permission.WRITE_EXTERNAL_STORAGE, CodeWriteExternalId, isRequest);
        return WRiteExternalEnable;
    }


    /*-----------------------------------------------------*/



    protected void onCreate(Bundle savedInstanceState) {

        // The language is applied before super.onCreate and before the subclass inflates its
        // layout, so strings resolve in the chosen locale from the first frame.
        loadAppLanguage();

        super.onCreate(savedInstanceState);

        //保持亮屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        lgApplication.getInstance().addActivity(this);

        // The listener is created and then disabled; lgSetLayout enables it only in landscape and
        // only when the sensor can report orientation.
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                int CurSetOrientation = display.getRotation();

                // Rotation is read from the display rather than the raw sensor angle, so the hook
                // fires only after the system has actually rotated the screen.
                if (CurOrientation == CurSetOrientation)
                    return;

                // The new rotation is recorded even for 0 or 180, so turning back to 90 or 270
                // later fires the hook again.
                CurOrientation = CurSetOrientation;

                if (CurSetOrientation != Surface.ROTATION_90 && CurSetOrientation != Surface.ROTATION_270)
                    return;

                // Passes true for 270 and false for 90. The base hook is empty, so subclasses
                // decide what each side means.
                onSetLayoutLandBtnFrame(CurOrientation == Surface.ROTATION_270);
            }
        };

        mOrientationListener.disable();

        // Passing false only reads the current grants, without prompting the user.
        checkWriteExternalPermission(false);
        checkAccessFineLocationPermission(false);

        // Measures the screen before the subclass's onCreate continues, so Vx, Vy and Idn are
        // ready for its layout code.
        lgSetLayout();

        Lg.d(TAG, "onCreate");
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void onStart() {
        loadAppLanguage();
        super.onStart();

    }

    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: "+ Locale.SIMPLIFIED_CHINESE.getLanguage()+" "+Locale.CHINESE.getDisplayName()+" "+Locale.TRADITIONAL_CHINESE.getCountry());
    }

    protected void onPause() {
        Log.i(TAG, "onPause: ");

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        // Disabling the listener stops sensor callbacks that would otherwise keep reaching this
        // finished activity.
        mOrientationListener.disable();
        lgApplication.getInstance().finishActivity(this);

        super.onDestroy();
    }

    public void loadAppLanguage() {
        // 获取系统已设置的语种
        Locale locale = null;

        String language = lgLocal.getLanguage(this);
        // An empty or missing stored language falls back to English rather than to the system
        // locale.
        if (!TextUtils.isEmpty(language)) {
            locale = new Locale(language);
        } else {
            locale = new Locale(Locale.ENGLISH.getLanguage());
        }
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, metrics);

        Log.i(TAG, "加载语言: " + locale.getLanguage());
    }

    public void setAppLanguage(String language) {
        if (TextUtils.isEmpty(language)) return;

        lgLocal.setLanguage(this, language);

        loadAppLanguage();

        // recreate rebuilds the activity so that views already inflated pick up strings from the
        // new locale.
        ActBasic.this.recreate();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        //当系统语言被更改的时候,你的应用界面的语言是不会变化的,所以需要重新设置
        loadAppLanguage();
        // Measuring again after the language reload keeps Vx, Vy, Idn and the listener state in
        // step with the new orientation.
        lgSetLayout();
        super.onConfigurationChanged(newConfig);
    }

    ////////////////////////////////////////////////
    boolean isNS = false;
    float barH = 0;

    /**
     * barH and isNS are refreshed on each lgSetLayout pass, which onCreate runs once before any
     * subclass code can call this.
     */
    public float getBarH() {return barH;}

    private void lgSetLayout(){

        //刘海屏
        isNS = cybeRel.isNotchScreen(this);
        barH = cybeRel.getBarHeight(this);

        boolean isPort = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        float width = 0, height = 0;
        // The sizes do not depend on orientation. On a 1080x2340 display, Idn is 21.6, Vx 2340 and
        // Vy 1080 in both portrait and landscape.
        this.Idn = Math.min(dm.widthPixels, dm.heightPixels) * 0.02f;
        this.Vx = width = Math.max(dm.widthPixels, dm.heightPixels);
        this.Vy = height = Math.min(dm.widthPixels, dm.heightPixels);

        if (isPort) {
            lgSetLayoutPort(width, height);
        } else {
            lgSetLayoutLand(width, height);
        }

        // The listener runs only in landscape; entering portrait turns it off, so the hook never
        // fires there.
        if (isPort) {
            mOrientationListener.disable();
        } else {
            if (mOrientationListener.canDetectOrientation()) {
                mOrientationListener.enable();
            }
        }
    }

    private void lgSetLayoutPort(float scrW, float scrH) {
        Lg.d(TAG,"竖屏 WxH:%.0fx%.0f",scrW,scrH);
    }

    private void lgSetLayoutLand(float scrW, float scrH) {
        Lg.d(TAG,"横屏 WxH:%.0fx%.0f",scrW,scrH);
    }


    //根据屏幕的翻转情况出现
    protected void onSetLayoutLandBtnFrame(boolean mIsLeft) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
