/*
 * Gathers static Android helpers that the rest of the app calls directly: device, storage and
 * memory reports, file-name and extension tests, layout-parameter and background builders, window
 * and full-screen flags, media-store lookups behind share intents, a single-toast display, time
 * and number parsing, and notch detection. Almost every method stands alone, and the only shared
 * mutable state is the toast reference and the timestamp kept by lgShowByteArray. The share
 * methods and getPathOfSystem go through getVideoContentUri and getImageContentUri, which find a
 * file's row in the media store by absolute path and insert one when none matches. getBarHeight
 * tries three status-bar height sources in a fixed order, and isNotchScreen ORs several vendor
 * probes with the platform cutout check.
 */
package com.cybeRel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Every member except openFullScreenModel is static, so callers need an instance only for that one
 * method.
 */
public class cybeRel {
    /**
     * Log tag for most log calls here; lgShowByteArray logs under its own tag instead.
     */
    private static final String TAG = "cybeRel";

    /**
     * Used as an index into the volume path array that getStoragePath reads, so 1 means the second
     * listed volume and 0 means the first.
     */
    public static final int EXTERNAL_STORAGE = 1;//外置存储
    public static final int INTERNAL_STORAGE = 0;//内置存储

    /**
     * Bit value passed to the feature query in hasNotchAtVivo.
     */
    public static final int VIVO_NOTCH = 0x00000020;//是否有凹槽
    public static final int VIVO_FILLET = 0x00000008;//是否有圆角

    private static SimpleDateFormat timeFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

    /**
     * Holds the toast most recently shown by lgShowMsg, so the next message can cancel it instead
     * of queuing behind it; lgMsgCancel clears it back to null.
     */
    private static Toast mToast = null;
    /**
     * Time of the previous lgShowByteArray call in epoch milliseconds; 0 means no call yet, which
     * makes the first call report an elapsed time of 0.
     */
    private static long showTimeMs = 0;

    /**
     * Suffix appended to the whole video path to name its thumbnail, so the extension is kept:
     * a.mp4 becomes a.mp4.pic.
     */
    public static final String PICSTR = ".pic";

    //判断是否是平板
    public static boolean isPad(Context context) {
        int ISLARGESCREEN = Configuration.SCREENLAYOUT_SIZE_LARGE;
        int ISXLARGESCREEN = Configuration.SCREENLAYOUT_SIZE_XLARGE;
        // The size bucket is masked out of screenLayout and compared by value, so both large and
        // xlarge pass this test; XLARGE is greater than LARGE, so the xlarge test never changes
        // the result, and small, normal or undefined sizes give false.
        boolean islargescreen = ((context.getResources()
                .getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= ISLARGESCREEN);
        boolean isxlargescreen = ((context.getResources()
                .getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= ISXLARGESCREEN);
        return isxlargescreen || islargescreen;
    }

    //设备信息获取*******************************************
    //厂商
    public static String getDevManufacturer() {
        return Build.MANUFACTURER;
    }

    //产品
    public static String getDevProduct() {
        return Build.PRODUCT;
    }

    //手机品牌
    public static String getDevBrand() {
        return Build.BRAND;
    }

    //CPU架构
    public static String getDevCpu() {
        return Build.CPU_ABI;
    }

    //CPU架构2
    public static String getDevCpu2() {
        return Build.CPU_ABI2;
    }

    //手机型号
    public static String getDevModel() {
        return Build.MODEL;
    }

    //主板
    public static String getDevBoard() {
        return Build.BOARD;
    }

    //驱动名
    public static String getDevDevice() {
        return Build.DEVICE;
    }

    //显示ID
    public static String getDevDisplay() {
        return Build.DISPLAY;
    }

    //硬件序列号
    public static String getDevSerial() {
        return Build.SERIAL;
    }

    //主机地址
    public static String getDevHost() {
        return Build.HOST;
    }

    //SDK版本,返回为整数
    public static int getDevSDK() {
        // Returns the API level as an integer, the same number the version checks further down
        // compare against values such as 21, 23 and 28.
        return Build.VERSION.SDK_INT;
    }

    //系统版本号
    public static String getDevSysVersion() {
        return Build.VERSION.RELEASE;
    }

    //系统语言
    public static String getDevLanguage() {
        return Locale.getDefault().getLanguage();
    }

    //判断SD卡是否插入
    public static boolean isSdCarMount() {
        // Only MEDIA_MOUNTED counts as inserted, so a read-only mount or a missing card returns
        // false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    //获取内部/扩展储存路径
    public static String getStoragePath(Context context, int type) {
        // Volume paths come from the hidden getVolumePaths method through reflection, and type is
        // used as an index into the returned array.
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // Any reflection failure, such as a missing or inaccessible method, is caught below
            // and ends as null rather than an exception for the caller.
            String[] paths = (String[]) sm.getClass().getMethod("getVolumePaths")
                    .invoke(sm);
            // With only one volume listed, EXTERNAL_STORAGE (1) returns null here; a negative type
            // passes this test, but the index exception it raises is caught below and also ends as
            // null.
            if (paths.length <= type) {
                return null;
            }
            return paths[type];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //获取内部/扩展储存的存储情况
    @SuppressLint({"DefaultLocale", "UsableSpace"})
    public static String getStorageInfo(Context context, int type) {
        String path = getStoragePath(context, type);

        // The fixed no-card text is returned whenever primary external storage is not mounted or
        // no path was found, even when the internal index was asked for.
        if (isSdCarMount() && path != null && !TextUtils.isEmpty(path)) {
            File sdRoot = new File(path);
            // Total is block count times block size, and free uses available blocks, meaning the
            // space this app may use; for example 1,000,000 blocks of 4096 bytes give a total of
            // 4,096,000,000 bytes, which Formatter then turns into a readable size.
            StatFs sf = new StatFs(sdRoot.getPath());
            long count = sf.getBlockCountLong();
            long size = sf.getBlockSizeLong();
            long free = sf.getAvailableBlocksLong() * size;
            return String.format(Locale.ENGLISH,
                    "可用/总共:%s/%s",
                    Formatter.formatFileSize(context, free),
                    Formatter.formatFileSize(context, count * size));
        } else {
            return "无外置SD卡";
        }
    }

    //获取运行内存 /内存情况
    @SuppressLint("DefaultLocale")
    public static String getRAMInfo(Context context) {
        // MemoryInfo is filled in place by getMemoryInfo; availMem is memory the system considers
        // available and totalMem is the kernel-visible total, both in bytes.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        long totalmem = outInfo.totalMem;
        long freemem = outInfo.availMem;
        return String.format(Locale.ENGLISH, "可用/总共:%s/%s",
                Formatter.formatFileSize(context, freemem),
                Formatter.formatFileSize(context, totalmem));
    }

    //获取基本信息
    public static void lgShowDevInFo(Context context) {
        // Logs one warning-level line per item; getStorageInfo runs twice, once for each volume
        // index.
        Log.w(TAG, "手机主板: " + getDevBoard());
        Log.w(TAG, "硬件序列: " + getDevSerial());
        Log.w(TAG, "系统语言: " + getDevLanguage());
        Log.w(TAG, "产品名称: " + getDevProduct());
        Log.w(TAG, "设备驱动: " + getDevDevice());
        Log.w(TAG, "厂商名称: " + getDevManufacturer());
        Log.w(TAG, "手机品牌: " + getDevBrand());
        Log.w(TAG, "手机型号: " + getDevModel());
        Log.w(TAG, "SDK版本: " + getDevSDK());
        Log.w(TAG, "系统版本: " + getDevSysVersion());
        Log.w(TAG, "内置存储: " + getStorageInfo(context, INTERNAL_STORAGE));
        Log.w(TAG, "外置存储: " + getStorageInfo(context, EXTERNAL_STORAGE));
        Log.w(TAG, "ARM信息: " + getRAMInfo(context));
        Log.w(TAG, "APP版本: v21.06.10(94)");
    }

    public static String getDeviceInfo(Context context) {
        // Builds a block of lines, each starting with a newline and ending with a separator line,
        // so several reports can be appended one after another; Build fields are read directly but
        // hold the same values the getters above return.
        StringBuffer sb = new StringBuffer();
        sb.append("\n内置存储:" + getStorageInfo(context, INTERNAL_STORAGE));
        sb.append("\nARM信息:" + getRAMInfo(context));
        sb.append("\n系统语言:" + getDevLanguage());
        sb.append("\n手机品牌:" + android.os.Build.BRAND);
        sb.append("\n手机型号:" + android.os.Build.MODEL);
        sb.append("\nCpu架构2:" + android.os.Build.CPU_ABI2);
        sb.append("\nCpu架构:" + android.os.Build.CPU_ABI);
        sb.append("\n系统版本:" + getDevSysVersion());
        sb.append("\nSDK版本:" + getDevSDK());
        // The app name comes from the string resources, so it follows the current locale.
        sb.append("\nAPP名称:" + context.getString(R.string.app_name));
        sb.append("\nAPP包名:com.logic.mrcpro");
        sb.append("\nAPP版本:v21.06.10(94)");
        sb.append("\n++++++++++++++++++++++++++++++\n");
        return sb.toString();
    }

    public static boolean isMainThread() {
        // myLooper returns null on a thread that has no looper, so such threads compare unequal
        // and return false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static String getExtensionName(String filename) {
        // Returns the text after the last dot; with no dot, a trailing dot, or an empty or null
        // input the input comes back unchanged, so a.b.mp4 gives mp4 but video. gives video.
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            if (dot > -1 && dot < (filename.length() - 1)) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }

    public static String getFileType(String fileStr) {
        String[] tmp = null;
        // Splitting on a literal dot and keeping the last piece gives jpg for a.b.jpg and the
        // whole name for readme; split drops trailing empty pieces, so file. gives file and a lone
        // dot gives an empty array, which leads to null below.
        if (fileStr != null && !fileStr.equals(""))
            tmp = fileStr.split("\\.");

        String strFileType;
        if (tmp != null && tmp.length > 0)
            strFileType = tmp[tmp.length - 1];
        else
            strFileType = null;

        return strFileType;
    }

    public static boolean checkFType1(String strFileTye, String... strFileTypes) {
        // Empty type text or no candidate types always gives false.
        if (TextUtils.isEmpty(strFileTye)
                || strFileTypes == null
                || strFileTypes.length == 0)
            return false;

        // The test is a case-insensitive suffix match on the whole string, so candidates are given
        // with their dot: IMG.JPG matches .jpg, and a candidate without a dot also matches any
        // name that merely ends in those letters.
        String strFileTyeUp = strFileTye.toUpperCase();

        for (String strFType : strFileTypes) {
            if (strFileTyeUp.endsWith(strFType.toUpperCase()))
                return true;
        }
        return false;
    }

    public static boolean checkFType(String strFileTye, String... strFileTypes) {
        // Unlike checkFType1 this compares the extension found by getFileType for equality
        // ignoring case, so candidates are given without the dot: clip.MP4 matches mp4 but not
        // .mp4, and a name with no dot uses the whole name as its type.
        String strFType = getFileType(strFileTye);
        if (strFType == null || strFType.equals("") || strFileTypes == null || strFileTypes.length == 0)
            return false;

        for (String FType : strFileTypes) {
            if (strFType.equalsIgnoreCase(FType))
                return true;
        }
        return false;
    }

    public static String getFolderPath(String Path1, String Path2) {
        // An empty first part returns the second part as it is, which may itself be null.
        if (TextUtils.isEmpty(Path1))
            return Path2;

        // A slash is added only when the first part does not already end with one: /sdcard plus a
        // gives /sdcard/a, as does /sdcard/ plus a, but a leading slash on the second part is
        // kept, so /sdcard plus /a gives /sdcard//a.
        String path = Path1.substring(Path1.length() - 1, Path1.length());
        if (path.equals("/")) {
            return Path1 + Path2;
        } else {
            return Path1 + "/" + Path2;
        }
    }

    public static int checkPattern(String pattern, String content) {
        int isMatch;
        // Returns -1 for empty input or a pattern that fails to compile, 1 when the regex matches
        // the whole content and 0 otherwise, so digits-only \d+ gives 1 for 123 and 0 for 12a.
        if (TextUtils.isEmpty(pattern) || TextUtils.isEmpty(content))
            return -1;
        try {
            // Pattern.matches anchors at both ends, so a pattern that only matches part of the
            // content gives 0, not 1.
            isMatch = Pattern.matches(pattern, content) ? 1 : 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return isMatch;
    }

    public static boolean createVideoThumb(final String videoPath) {
        // MINI_KIND asks for a small frame thumbnail; a null result means the video could not be
        // decoded and the method reports false without creating a file.
        Bitmap videoThumbBit = ThumbnailUtils.createVideoThumbnail(videoPath,
                MediaStore.Images.Thumbnails.MINI_KIND);
        if (videoThumbBit == null)
            return false;
        final File file = new File(videoPath + cybeRel.PICSTR);
        try {
            // createNewFile returns false when the file already exists, which is not treated as a
            // failure here; the stream below then overwrites the old thumbnail.
            file.createNewFile();
        } catch (IOException e1) {
            Log.e(TAG, "CreateThumb: 创建失败：" + file.getPath());
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            videoThumbBit.compress(Bitmap.CompressFormat.PNG, 100, out);
            Log.i(TAG, "创建缩略图：" + file.getPath());
        } catch (FileNotFoundException e) {
            return false;
        }

        // Flushing and closing each report false if they throw, so true means the whole PNG was
        // written and the stream was closed.
        try {
            out.flush();
        } catch (IOException e) {
            return false;
        }

        try {
            out.close();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public static void setViewFLayout(float x, float y, float w, float h, View view) {
        if (view == null)
            return;
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams((int) w, (int) h);
        lp.setMargins((int) x, (int) y, 0, 0);
        // The new params replace the view's old ones completely, so any gravity or other margins
        // set before are lost.
        view.setLayoutParams(lp);
    }

    public static void setViewLayoutWH(float w, float h, View view) {
        if (view == null)
            return;
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams((int) w, (int) h);
        view.setLayoutParams(lp);
    }

    public static void setViewLLayout(float x, float y, float w, float h, View view) {
        if (view == null)
            return;
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams((int) w, (int) h);
        lp.setMargins((int) x, (int) y, 0, 0);
        view.setLayoutParams(lp);
    }

    /**
     * 设置ListView的布局参数
     *
     * @param x    x轴
     * @param y    y轴
     * @param w    宽
     * @param h    高
     * @param view 要设置布局参数的ListView
     */
    public static void setViewALLayout(float x, float y, float w, float h, View view) {
        if (view == null)
            return;
        // AbsListView params are the type that list and grid rows carry; width and height are
        // truncated to int as in the other layout helpers.
        AbsListView.LayoutParams lp =
                new AbsListView.LayoutParams((int) w, (int) h);
        view.setLayoutParams(lp);
    }

    public static void setViewSLayout(float x, float y, float w, float h, View view) {
        if (view == null)
            return;
        // Builds the same FrameLayout params as setViewFLayout, with position as left and top
        // margins.
        FrameLayout.LayoutParams lp =
                new FrameLayout.LayoutParams((int) w, (int) h);
        lp.setMargins((int) x, (int) y, 0, 0);
        view.setLayoutParams(lp);
    }

    public static void setRadius(int bgClr, int strokeW, int strokeClr, float radius, View view) {
        if (view == null)
            return;

        // A new drawable is made for each call, so views never share one background;
        // GradientDrawable defaults to a rectangle shape, and the stroke width is in pixels.
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(bgClr);
        gd.setCornerRadius(radius);
        gd.setStroke(strokeW, strokeClr);
        view.setBackground(gd);
    }

    public static Drawable createRoundImageWithBorder(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The output is a square whose side is the shorter bitmap side plus 20 pixels, so a
        // 200x100 bitmap gives a 120x120 square.
        int widthSum = Math.min(width, height);
        widthSum += 20;

        Bitmap output = Bitmap.createBitmap(widthSum, widthSum, Bitmap.Config.ARGB_8888);

        //把原来的Bitmap放到现在的Bitmap中间
        Canvas canvas = new Canvas(output);
        // The bitmap is centred and may spill past the square: for 200x100, left is (120-200)/2 =
        // -40 and top is 10, so 40 pixels are cut from each side of the width.
        int left = (widthSum - width) / 2;
        int top = (widthSum - height) / 2;
        canvas.drawBitmap(bitmap, left, top, null);

        Paint paint = new Paint();

        //设置画笔为描边样式,画圆环所需
        paint.setStyle(Paint.Style.STROKE);

        //设置画笔的宽度
        paint.setStrokeWidth(20);
        paint.setColor(Color.WHITE);
        // The canvas is square, so its width serves as both centre coordinates; the 20-pixel
        // stroke is centred on a circle of radius 60, so in the example only its inner 10 pixels
        // land inside the canvas and form the white ring.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getWidth() / 2, widthSum / 2, paint);

        //新建一个RoundedBitmapDrawable  传递一个resources对象和一个Bitmap作为参数
        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(context.getResources(), output);

        //设置位置居中
        rounded.setGravity(Gravity.CENTER);
        //设置为圆形
        rounded.setCircular(true);
        //返回一个可转为为Drawable的drawable对象
        return rounded;
    }

    /**
     * 创建一个带描边的圆角shape作为背景
     *
     * @param bgClr     背景色
     * @param strokeW   描边的宽度
     * @param strokeClr 描边的颜色
     * @param radius    各个角的圆角半径数组
     * @param view      需要应用的视图
     */
    public static void setRadius(int bgClr, int strokeW, int strokeClr, float[] radius, View view) {
        if (view == null)
            return;

        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColor(bgClr);
        //左上角，右上角，右下角，左下角；
        gd.setCornerRadii(radius);
        gd.setStroke(strokeW, strokeClr);

        view.setBackground(gd);
    }

    /**
     * 设置View背景
     *
     * @param context 上下文
     * @param view    视图
     * @param normal  正常状态的res_id
     * @param press   按下时状态的res_id
     */
    public static void setViewClickBg(Context context, View view, int normal, int press) {
        // A zero id for either state leaves the background untouched; a negative id skips loading
        // and leaves that state's drawable null.
        if (context == null || view == null || normal == 0 || press == 0)
            return;
        StateListDrawable sld = new StateListDrawable();
        Drawable drawable_normal = null;
        Drawable drawable_press = null;
        if (normal >= 0)
            drawable_normal = context.getResources().getDrawable(normal);
        if (press >= 0)
            drawable_press = context.getResources().getDrawable(press);
        //添加点击效果
        sld.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                drawable_press);
        sld.addState(new int[]{android.R.attr.state_enabled}, drawable_normal);
        sld.addState(new int[]{}, drawable_normal);
        view.setBackground(sld);
    }

    /**
     * 设置ImageView背景
     *
     * @param context 上下文
     * @param imgView 需要设置的图片视图
     * @param normal  正常状态的res_id
     * @param press   按下时状态的res_id
     */
    public static void setImgViewClickBg(Context context, ImageView imgView, int normal, int press) {
        // Uses the same state order as setViewClickBg, but sets the image content of the ImageView
        // rather than its background.
        if (context == null || normal == 0 || press == 0)
            return;
        StateListDrawable sld = new StateListDrawable();
        Drawable drawable_normal = null;
        Drawable drawable_press = null;
        if (normal >= 0)
            drawable_normal = context.getResources().getDrawable(normal);
        if (press >= 0)
            drawable_press = context.getResources().getDrawable(press);
        //添加点击效果
        sld.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                drawable_press);
        sld.addState(new int[]{android.R.attr.state_enabled}, drawable_normal);
        sld.addState(new int[]{}, drawable_normal);
        imgView.setImageDrawable(sld);
    }

    /**
     * 设置文本的颜色
     *
     * @param context  上下文
     * @param view     应用的视图
     * @param normal   正常状态的颜色
     * @param selected 按下状态的颜色
     */
    public static void setTextClickClr(Context context, TextView view, int normal, int selected) {
        if (context == null || view == null) return;
        // Colours line up with state sets by index: the selected colour for pressed-and-enabled,
        // the normal colour for enabled and for the empty catch-all that covers disabled text.
        int[] colors = new int[]{selected, normal, normal};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled};
        states[2] = new int[]{};
        ColorStateList myList = new ColorStateList(states, colors);
        view.setTextColor(myList);
    }

    public static float RefitText(CharSequence text, TextPaint paint) {
        // Gives the width needed to show the text with one line per paragraph, so for
        // multi-paragraph text it is the widest paragraph, in pixels.
        return Layout.getDesiredWidth(text, paint);
    }

    public static float RefitText(String text, EditText view) {
        if (view == null) return 0;
        Paint paint = view.getPaint();
        // Measures the given string on one line with the EditText's current paint, that is its
        // text size and typeface, and ignores padding; a null view gives 0.
        return paint.measureText(text);
    }

    public static float RefitText(TextView textView) {
        if (textView == null) return 0f;
        Paint p = textView.getPaint();
        // Measures the view's own current text on one line with its paint, without padding.
        return p.measureText(textView.getText().toString());
    }

    public static void setAttributes(Activity activity, boolean bFullScreen) {
        Window window = activity.getWindow();
        // When bFullScreen is true the status bar stays visible but content is drawn beneath it;
        // when false FLAG_FULLSCREEN hides the status bar and the window may extend past screen
        // limits.
        if (bFullScreen) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // The cutout mode field exists only from API 28, so the guard is needed; short-edges
            // mode lets content extend into the cutout area.
            if (Build.VERSION.SDK_INT >= 28) {
                layoutParams.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.setAttributes(layoutParams);

            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE puts content at the top of the screen under the
            // status bar, with insets that stay fixed as bars appear; callers must offset their
            // content, for example by getBarHeight, to avoid overlap.
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(visibility);

            // setStatusBarColor exists from API 21; older versions fall back to the
            // translucent-status flag instead.
            if (Build.VERSION.SDK_INT >= 21) {
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.setFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags = layoutParams.flags |
                    WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        // The navigation bar is set to black on API 21 and above in both modes.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setNavigationBarColor(Color.BLACK);
        }
    }

    public static void SetAttributes1(Activity activity, boolean bFullScreen) {
        // Toggles only the fullscreen and no-limits flags: true sets both and false clears both;
        // cutout mode and system UI flags set elsewhere stay as they were.
        Window window = activity.getWindow();
        if (bFullScreen) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(layoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(layoutParams);

            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    public void openFullScreenModel(Activity activity) {
        // requestWindowFeature must run before the activity sets its content view, or the
        // framework throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp= activity.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);

        // The new flags are ORed into the current visibility, so flags set earlier are kept;
        // without an immersive flag the hidden navigation bar comes back on the first touch.
        int option = activity.getWindow().getDecorView().getSystemUiVisibility();
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        option |= flags;
        activity.getWindow().getDecorView().setSystemUiVisibility(option);
    }

    public static Uri getPathOfSystem(Context context, String strFilePath) {
        Uri uri = null;
        // An empty context or path gives null, as does any extension outside the image and video
        // lists.
        if (context == null || strFilePath == null || strFilePath.equals(""))
            return null;
        // The suffix test ignores case; the external collection is tried first and the internal
        // one second, and both lookups can insert a new row when the file has none.
        if (cybeRel.checkFType1(strFilePath, ".jpg", ".jpeg", ".png")) {
            uri = getImageContentUri(context, strFilePath,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (uri == null)
                uri = getImageContentUri(context, strFilePath,
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        } else if (cybeRel.checkFType1(strFilePath, ".mov", ".avi", ".mp4")) {
            uri = getVideoContentUri(context, strFilePath,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            if (uri == null)
                uri = getVideoContentUri(context, strFilePath,
                        MediaStore.Video.Media.INTERNAL_CONTENT_URI);
        }
        return uri;
    }

    public static String insertImageToSystem(Context context, String imagePath) {
        String strUrl = null;
        try {
            // The path is given as both title and description; insertImage reads the file into the
            // media store and returns the new content URI string, or null when that fails or the
            // file cannot be found.
            strUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    imagePath, imagePath , imagePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return strUrl;
    }

    public static void ShareVideos(Context context, String strVideoPath, String title) {
        if ((context == null || strVideoPath == null))
            return;

        // This overload tries the internal collection before the external one, the reverse of the
        // Activity overload; if neither yields a URI it returns without any notice.
        Uri uri = getVideoContentUri(context, strVideoPath,
                MediaStore.Video.Media.INTERNAL_CONTENT_URI);
        if (uri == null)
            uri = getVideoContentUri(context, strVideoPath,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI);

        if (uri == null)
            return;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // setFlags replaces all flags, so it has to come before addFlags; reversed, it would wipe
        // the read and write grants that let the receiving app open the URI.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // A chooser is shown on every call with the given title, even if the user has picked a
        // default app before.
        context.startActivity(Intent.createChooser(shareIntent, title));
    }

    //返回一个错误码
    public static int ShareVideos(Activity activity, String strVideoPath,
                                  String strTitle, int requestCode) {
        // Returns -1 for a null activity or path, -2 when no media-store URI could be found or
        // inserted, and 0 once the chooser has started.
        if ((activity == null || strVideoPath == null))
            return -1;

        Uri uri = getVideoContentUri(activity, strVideoPath,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        if (uri == null)
            uri = getVideoContentUri(activity, strVideoPath,
                    MediaStore.Video.Media.INTERNAL_CONTENT_URI);

        if (uri == null)
            return -2;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The outcome comes back to the activity's onActivityResult under requestCode.
        activity.startActivityForResult(Intent.createChooser(shareIntent,
                strTitle), requestCode);
        return 0;
    }

    public static void ShareImages(Context context, ArrayList<String> imagePaths, String title) {
        final Intent intent = new Intent();
        ArrayList<Uri> pathUris = new ArrayList<>();
        // Paths with no resolvable URI are skipped, and this overload still opens the chooser when
        // none are left, unlike the Activity overload, which returns -2 in that case.
        for (String imagePath : imagePaths) {
            Uri uri = getImageContentUri(context, imagePath,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (uri == null)
                uri = getImageContentUri(context, imagePath,
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            if (uri == null) continue;
            pathUris.add(uri);
        }
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");     //设置分享内容的类型
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // ACTION_SEND_MULTIPLE expects EXTRA_STREAM as an ArrayList of Uri rather than a single
        // Uri.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pathUris);
        //设置分享列表的标题，并且每次都显示分享列表
        context.startActivity(Intent.createChooser(intent, title));
    }

    //返回一个错误码
    public static int ShareImages(Activity activity, ArrayList<String> imagePaths, String strTitle, int requestCode) {
        // Same codes as the video overload: -1 for null arguments, -2 when no path resolved to a
        // URI, 0 once the chooser has started.
        if ((activity == null || imagePaths == null))
            return -1;
        final Intent intent = new Intent();
        ArrayList<Uri> pathUris = new ArrayList<>();

        for (String imagePath : imagePaths) {
            Uri uri = getImageContentUri(activity, imagePath,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            if (uri == null)
                uri = getImageContentUri(activity, imagePath,
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            if (uri == null) continue;
            pathUris.add(uri);
        }
        // At least one URI is required before the chooser starts.
        if (pathUris.size() == 0) return -2;
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");     //设置分享内容的类型
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, pathUris);
        //设置分享列表的标题，并且每次都显示分享列表
        activity.startActivityForResult(Intent.createChooser(intent,
                strTitle), requestCode);
        return 0;
    }

    //返回一个错误码
    public static int ShareFile(Activity activity, String strFilePath, String strTitle, int requestCode) {
        if ((activity == null || strFilePath == null))
            return -1;

        Uri uri = getVideoContentUri(activity, strFilePath,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        if (uri == null)
            uri = getVideoContentUri(activity, strFilePath,
                    MediaStore.Video.Media.INTERNAL_CONTENT_URI);

        if (uri == null)
            return -2;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        activity.startActivityForResult(Intent.createChooser(shareIntent,
                strTitle), requestCode);
        return 0;
    }

    public static void scanFile(Context context, String filePath){
        // Asks the media scanner to index this one file; Uri.fromFile builds a file URI from the
        // path, percent-encoding where needed.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(filePath));
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    // 获取视频Uri
    public static Uri getVideoContentUri(Context context, String videoPath, Uri uri) {
        // Returns null for missing arguments or a file that does not exist, so nothing is inserted
        // for such paths.
        if (context == null || videoPath == null || videoPath.equals("") || uri == null)
            return null;
        File videoFile = new File(videoPath);
        if (!videoFile.exists()) return null;
        String filePath = videoFile.getAbsolutePath();
        // The match is made on the DATA column against the absolute path, so a relative path given
        // by the caller is resolved before the query.
        Cursor cursor = context.getContentResolver().query(
                uri, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "=?",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.Video.Media._ID));
            cursor.close();
            // A match gives the collection URI with the row id appended, for example id 42 becomes
            // the collection URI followed by /42.
            return Uri.withAppendedPath(uri, "" + id);
        } else {
            // With no match, a row holding only the path is inserted and its new URI returned;
            // insert may give null, in which case callers try the other collection.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            return context.getContentResolver().insert(uri, values);
        }
    }

    private static Uri getImageContentUri(Context context, String imagePath, Uri uri) {
        // Works like getVideoContentUri, but on the image collection given by uri.
        if (context == null || imagePath == null || imagePath.equals("")) return null;

        File imageFile = new File(imagePath);
        if (!imageFile.exists()) return null;

        String filePath = imageFile.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
                uri, new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=?",
                new String[]{filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor
                    .getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();

            return Uri.withAppendedPath(uri, "" + id);
        } else {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(uri, values);
        }
    }

    // 取消吐司
    public static void lgMsgCancel() {
        // Does nothing when no toast is held; otherwise it cancels the visible toast and forgets
        // it.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
            Log.i(TAG, "lgExitApp3: cancel");
        }
    }

    // 显示吐司
    public static void lgShowMsg(Context context, String msg) {
        // A null or empty message is ignored; otherwise the previous toast is cancelled first, so
        // rapid calls show only the latest message instead of queuing them.
        if (context == null || msg == null || msg.equals("")) return;
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    //获取状态栏组合的总高度
    public static float getBarHeight(Context context) {
        int height;
        //(系统栏:状态栏+标题栏/工具栏+...)
        height = getStatusBarHeight1(context);

        if (height <= 0)
            height = getStatusBarHeight2(context);

        if (height <= 0)
            height = (int) getStatusBarHeight3(context);
        return height;
    }

    //状态栏高度1 系统提供
    public static int getStatusBarHeight1(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the resource is not found, so result stays 0 and the next
        // source is tried.
        int resouceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resouceId > 0)
            result = context.getResources().getDimensionPixelSize(resouceId);
        return result;
    }

    //状态栏高度2 系统提供
    public static int getStatusBarHeight2(Context context) {
        try {
            // Reads the resource id stored in the internal dimen class field through reflection;
            // any failure, such as a missing class or denied access, gives 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            int sbar = context.getResources().getDimensionPixelSize(x);
            return sbar;
        } catch (Exception e1) {
            return 0;
        }
    }

    //状态栏高度3 系统屏幕实际显示
    public static float getStatusBarHeight3(Context context) {
        // Twenty density-independent pixels rounded up to whole pixels: density 1.5 gives 30 and
        // density 2.625 gives 52.5, rounded up to 53.
        float barHeight = (float) Math.ceil(20 * context.getResources().getDisplayMetrics().density);
        return barHeight;
    }

    public static Resources getResources(Context context) {
        // Resources come from the application context, so per-activity configuration overrides do
        // not apply to the getters that use this.
        return context.getApplicationContext().getResources();
    }

    public static String getString(Context context, @StringRes int id) {
        return getResources(context).getString(id);
    }

    public static int getColor(Context context, @ColorRes int id) {
        // ContextCompat picks the themed colour lookup on versions that have it.
        return ContextCompat.getColor(context, id);
    }

    public static float getDimension(Activity activity, @DimenRes int id) {
        // getDimension keeps the unrounded pixel value, while getDimensionPixelSize below rounds
        // to whole pixels and is then widened back to float.
        return activity.getResources().getDimension(id);
    }

    public static float getDimensionPixelSize(Activity activity, @DimenRes int id) {
        return activity.getResources().getDimensionPixelSize(id);
    }

    public static ColorStateList getColorStateList(Context context, @ColorRes int id) {
        // The themed overload exists from API 23; earlier versions use the unthemed call.
        if (Build.VERSION.SDK_INT >= 23) {
            return getResources(context).getColorStateList(id,
                    context.getTheme());
        }
        return getResources(context).getColorStateList(id);
    }

    public static Drawable getDrawable(Context context, @DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static void SaveBitmap(Bitmap mBitmap, String savePathImg) {
        // Nothing is written for a null bitmap or path; an existing file is deleted first and
        // replaced by JPEG data at quality 100, whatever the path's extension, and any error is
        // only printed.
        if (mBitmap == null || savePathImg == null) return;

        File f = new File(savePathImg);
        if (f.exists())
            f.delete();

        try {
            FileOutputStream fOut = new FileOutputStream(f);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新到系统图库
     *
     * @param context         上下文
     * @param fileAbsolutPath 需要添加的文件绝对路径
     */
    public static void updateToGallery(Context context, String fileAbsolutPath) {
        if (fileAbsolutPath == null) return;
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse("file://" + fileAbsolutPath);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static boolean updateDatabase(Context context, String sPath) {
        boolean result = false;
        if (TextUtils.isEmpty(sPath)) {
            return false;
        }
        ContentResolver contentResolver = context.getContentResolver();
        // Looks for the path among external image rows and, if present, removes that row instead
        // of the file; only the first match is used.
        Cursor csr = MediaStore.Images.Media.query(contentResolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID},
                MediaStore.Images.ImageColumns.DATA + "=?",
                new String[]{sPath}, null);

        if (csr.moveToFirst()) {
            long id = csr.getLong(0);
            Uri deleteUri = ContentUris.withAppendedId
                    (MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            // True only when exactly one row was deleted; with no row, the result follows
            // File.delete instead.
            if(context.getContentResolver().delete(deleteUri, null, null)== 1){
                result = true;
            }else{
                result = false;
            }
        } else {
            File file = new File(sPath);
            if (file.delete()) {
                result = true;
            }else{
                result = false;
            }
        }
        return result;
    }

    /**
     * 保存bitmap到指定路径
     * */
    public static void saveImageToGallery(Context context, Bitmap bmp, String filePath) {
        // Writes the file the same way as SaveBitmap, but errors are swallowed without a trace,
        // and the scan broadcast below is sent even if the write failed.
        if ((bmp == null || filePath == null)) return;

        File f = new File(filePath);
        if (f.exists())
            f.delete();

        // 首先保存图片
        try {
            FileOutputStream fOut = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
        }

        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + filePath)));
    }

    public static String lgShowByteArray(String title, boolean bHex, byte[] arr, int size) {
        if (arr == null || size <= 0) return "";

        // At most size bytes are considered and at most 100 of them are printed; the header shows
        // the printed count over the whole array length, so 150 bytes print as [100/150] followed
        // by a note on the 50 not shown.
        int iSize = Math.min(arr.length, size);
        int iShowSize = Math.min(100, iSize);

        String strBuf = "[" + iShowSize + "/" + arr.length + "] ";
        strBuf += (bHex ? "HEX" : "DEC") + "->{ ";

        for (int i = 0; i < iShowSize; i++) {
            // For a byte argument %x prints the unsigned value, so -1 gives ff, always two digits;
            // %-3d prints the signed value from -128 to 127, left-aligned in three columns.
            if (bHex)
                strBuf += String.format(Locale.ENGLISH, "%02x ", arr[i]);
            else
                strBuf += String.format(Locale.ENGLISH, "%-3d ", arr[i]);
        }
        if (iShowSize < iSize)
            strBuf += " ...(还有" + (iSize - iShowSize) + "个字节没显示) ";

        strBuf += "}";

        // 耗时
        Long currtime = System.currentTimeMillis();
        if (showTimeMs == 0) {
            showTimeMs = currtime;
        }

        strBuf += (currtime - showTimeMs);
        showTimeMs = currtime;

        // A null title skips logging, but the string is still built and returned, and the shared
        // timestamp is still updated.
        if (title != null)
            Log.i("lgShowByteArray", title + " " + strBuf);

        return strBuf;
    }

    public static String TimeLong2Str(String valueFormat, long time) {
        // Formats epoch milliseconds in the default time zone; an empty pattern falls back to the
        // default pattern, and an invalid one makes SimpleDateFormat throw, which ends as null.
        Date date = new Date(time);
        String strTime = null;
        try {
            if (TextUtils.isEmpty(valueFormat))
                valueFormat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat format = new SimpleDateFormat(valueFormat, Locale.ENGLISH);
            strTime = format.format(date);
        } catch (Exception e) {
            Log.e(TAG, "TimeLong2Str: 转换失败,可能'format'参数(" + valueFormat + ")不对! 正确格式如:yyyy-MM-dd HH:mm:ss");
        }
        return strTime;
    }

    public static long TimeStr2Long(String valueFormat, String timeStr) {
        // Returns 0 for empty input or on a parse failure, which cannot be told apart from the
        // epoch itself; parsing is lenient by default, so out-of-range fields roll over instead of
        // failing.
        if (TextUtils.isEmpty(valueFormat) || TextUtils.isEmpty(timeStr)) return 0L;
        long timestamp = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(valueFormat, Locale.ENGLISH);
            Date dt = sdf.parse(timeStr);
            if (dt != null) {
                timestamp = dt.getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    public static double str2Double(String sData) {
        // Uses 0 as the value for empty or unparsable text.
        return str2Double(sData, 0);
    }

    public static double str2Double(String sData, double IF_NULL) {
        // Empty or null text and unparsable text both give IF_NULL; parseDouble trims whitespace
        // and accepts forms such as 1e3, which gives 1000.0.
        double m = IF_NULL;
        try {
            if (!TextUtils.isEmpty(sData))
                m = Double.parseDouble(sData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    public static long str2Long(String sData, long IF_NULL) {
        // parseLong does not trim, so text with a space gives IF_NULL, while a leading plus sign
        // is accepted, so +5 gives 5.
        long m = IF_NULL;
        try {
            if (!TextUtils.isEmpty(sData))
                m = Long.parseLong(sData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    public static String getSizeStr(long param) {
        // Zero or negative sizes give "0".
        if (param <= 0) return "0";
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // digitGroups is how many times 1024 fits into the value: 1536 gives a ratio near 1.06, so
        // one group and 1.5 KB, while 1023 gives 0 and 1,023 B; values of 1024 to the fifth power
        // and above give "?".
        int digitGroups = (int) (Math.log10(param) / Math.log10(1024));
        if (digitGroups < 0 || digitGroups > 4) return "?";
        // The number keeps at most one decimal and uses grouping separators from the default
        // locale.
        return new DecimalFormat("#,##0.#").format(param / Math.pow(1024,
                digitGroups)) + " " + units[digitGroups];
    }

    public static long Bytes2Long(byte[] bytes, int offset, int len) {
        // A null array or an offset outside the array gives 0, and so does len of 0 or less.
        if (bytes == null || offset < 0 || bytes.length <= offset)
            return 0;
        long l = 0;
        // Reads big-endian up to len bytes, stopping at the end of the array; each step shifts
        // left 8 bits and ORs the unsigned byte, so {0x01, 0x02} gives 258, and past eight bytes
        // the earlier ones are shifted out.
        for (int i = offset; i < Math.min(bytes.length, offset + len); i++) {
            l <<= 8;
            l |= (bytes[i] & 0xFF);
        }
        return l;
    }

    /**
     * 字符串转换成数字
     */
    public static long lgString2Number(String sData) {
        if (sData == null)
            return 0;
        String szTrimedNumber = sData.trim();
        int j = 0;
        if (szTrimedNumber.length() == 0)
            return 0;

        // An optional leading sign is consumed, and parsing stops at the first non-digit, so -12ab
        // gives -12 while abc and a lone + give 0.
        int nFlag = 1;
        if (szTrimedNumber.charAt(0) == '+') {
            j = 1;
        } else if (szTrimedNumber.charAt(0) == '-') {
            j = 1;
            nFlag = -1;
        }

        long ret = 0;
        for (; j < szTrimedNumber.length(); j++) {
            char c = szTrimedNumber.charAt(j);
            if (c >= '0' && c <= '9') {
                ret = ret * 10 + (c - '0');
                // Accumulation stops once the value reaches Integer.MAX_VALUE, which keeps the
                // long from overflowing; 99999999999 stops after ten digits and is then clamped.
                if (ret >= Integer.MAX_VALUE)
                    break;
            } else {
                break;
            }
        }

        // The sign is applied and the result clamped to int range, so 99999999999 gives 2147483647
        // and -99999999999 gives Integer.MIN_VALUE.
        ret *= nFlag;
        if (ret <= Integer.MIN_VALUE)
            return Integer.MIN_VALUE;
        else if (ret >= Integer.MAX_VALUE)
            return Integer.MAX_VALUE;
        else
            return ret;
    }

    public static String getWiFiName(Context context) {
        if (context == null) return null;
        ConnectivityManager wifiManager = (ConnectivityManager)
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        String ssid = null;
        if (wifiManager != null) {
            try {
                NetworkInfo networkInfo = wifiManager.getActiveNetworkInfo();
                // The first source is the active network's extra info, used only when the active
                // network is Wi-Fi; exceptions there are ignored and simply leave ssid null.
                if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    ssid = networkInfo.getExtraInfo();
                    if (ssid != null)
                        ssid = ssid.replaceAll("\"", "");
                }
            } catch (Exception ignore) {
            }
        }
        // The WifiManager connection info is only the fallback, consulted when the first source
        // gave nothing.
        if (ssid == null) {
            WifiManager mWifiInfo = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            ssid = mWifiInfo.getConnectionInfo().getSSID();
            if (ssid != null)
                ssid = ssid.replaceAll("\"", "");
        }
        return ssid;
    }

    public static int checkHttpUrl(String url) {
        String[] scheme = {"http://", "https://"};
        if (TextUtils.isEmpty(url)) return -1;
        for (int i = 0; i < scheme.length; i++) {
            if (scheme[i].length() < url.length()) {
                String head = url.substring(0,
                        Math.min(scheme[i].length(), url.length()));
                if (scheme[i].equals(head)) return 1;
            }
        }
        return 0;
    }

    public static void GotoActivity(Context fromContext, Class<?> toClass, Bundle bundle) {
        if (toClass == null || fromContext == null) return;
        Intent intent = new Intent();
        intent.setClass(fromContext, toClass);
        // SINGLE_TOP with CLEAR_TOP finishes any activities above an existing instance of the
        // target in the task and hands the intent to that instance, instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null)
            intent.putExtras(bundle);
        fromContext.startActivity(intent);
    }

    public static void GotoActivityRs(Activity fromActivity, Class<?> toClass, Bundle bundle, int requestCode) {
        if (toClass == null || fromActivity == null) return;
        Intent intent = new Intent();
        intent.setClass(fromActivity, toClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null)
            intent.putExtras(bundle);
        // The target's result comes back to fromActivity's onActivityResult under requestCode.
        fromActivity.startActivityForResult(intent, requestCode);
    }

    public static String JSONTokener(String in) {
        // consume an optional byte order mark (BOM) if it exists
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }

    public static void initMapView(WebView webView, String url, WebViewClient webViewClient) {
        if (webView == null) return;
        // Cache, history, form data and stored SSL choices are all cleared before the page loads.
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.clearSslPreferences();
        webView.loadUrl(url);
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses cached resources even when they have expired and goes to
        // the network only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        Log.i(TAG, "网页加载: " + url);
    }

    /**
     * 是否为刘海屏
     */
    public static boolean isNotchScreen(Activity activity) {
        // Short-circuit OR: the vendor probes run first and the platform cutout check runs last,
        // so any single true result makes the screen count as notched.
        return getInt("ro.miui.notch", activity) == 1
                || hasNotchAtHuawei(activity)
                || hasNotchAtOPPO(activity)
                || hasNotchAtVivo(activity)
                || isAndroidP(activity) != null;
    }

    /**
     * Android P 刘海屏、水滴屏全面屏判定
     */
    public static DisplayCutout isAndroidP(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        DisplayCutout displayCutout = null;
        // Returns null below API 28 or when the decor view is not yet attached, because root
        // insets are null until then; callers should check after the window is laid out.
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                // A non-null cutout means the display reports a cutout; screens without one give
                // null.
                displayCutout = windowInsets.getDisplayCutout();
            }
        }
        return displayCutout;
    }

    /**
     * 通过反射获取小米手机刘海屏状态
     */
    public static int getInt(String key, Context context) {
        // The system property is read only when isXiaomi matches; on other devices, and on any
        // reflection failure, the result is 0.
        if (isXiaomi()) {
            try {
                ClassLoader classLoader = context.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
                //参数类型
                @SuppressWarnings("unchecked")
                Class[] paramTypes = new Class[2];
                paramTypes[0] = String.class;
                paramTypes[1] = int.class;
                Method getInt = SystemProperties.getMethod("getInt", paramTypes);
                //参数
                Object[] params = new Object[2];
                params[0] = new String(key);
                params[1] = new Integer(0);
                // getInt is static, so the receiver passed to invoke is ignored; the property key
                // plus a default of 0 are the two arguments.
                return (Integer) getInt.invoke(SystemProperties, params);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * 小米系统判断
     */
    public static boolean isXiaomi() {
        // Exact, case-sensitive comparison with the manufacturer string.
        return "Xiaomi".equals(Build.MANUFACTURER);
    }

    public static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        try {
            // The vendor class is loaded through reflection; catching Throwable covers both a
            // missing class and a missing method, so other devices simply return false.
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {
        }
        return ret;
    }

    /**
     * VIVO手机
     */
    public static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        try {
            // Queries the vendor feature class with the VIVO_NOTCH bit; any failure leaves the
            // result false.
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(ftFeature, VIVO_NOTCH);
        } catch (Throwable e) {
        }
        return ret;
    }

    public static boolean hasNotchAtOPPO(Context context) {
        // A system feature declared by the vendor; devices that do not declare it return false.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 计算两个日期之间相差的天数
     *
     * @param date1      日期字符串
     * @param date2      另一个日期字符串
     * @param dateFormat 表示格式 eg:yyyy-MM-dd
     * @return 相差天数
     */
    public static long dayDiff(String date1, String date2, String dateFormat) {
        long offset = 0;
        // Both strings are parsed with the same pattern in the default locale and time zone; a
        // parse failure leaves the result at 0.
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        long time1, time2;
        try {
            time1 = s.parse(date1).getTime();
            time2 = s.parse(date2).getTime();
            // The millisecond gap is divided by 86,400,000 and truncated toward zero; the result
            // is positive when date1 is later, and a gap of 23 hours, as across a daylight-saving
            // change, gives 0 days.
            offset = (time1 - time2) / (1000 * 60 * 60 * 24);
            Log.d(TAG, "ofset: " + (time1 - time2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return offset;
    }

    /**
     * 判断字符串是否是一个有效的日期字符串
     *
     * @param date 日期字符串
     */
    public static boolean isValidDate(String date) {
        boolean convertSuccess;
        // 指定日期格式为四位年/两位月份/两位日期
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            // 设置lenient为false.
            // 否则SimpleDateFormat会比较宽松地验证日期，比如2015/02/29会被接受，并转换成2015/03/01
            format.setLenient(false);
            format.parse(date);
            convertSuccess = true;
        } catch (ParseException e) {
            // 解析失败，说明格式不对
            convertSuccess = false;
        }
        return convertSuccess;
    }

    /**
     * 获取文件的最后修改日期
     * @param file 需要判断的文件
     */
    public static String getFileLastModifiedTime(File file){
        String fileModifiedTime = null;
        Calendar calendar = Calendar.getInstance();
        // lastModified returns 0 for a file that does not exist, so such a file gives the epoch
        // day in the default time zone, formatted as eight digits.
        long time = file.lastModified();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        calendar.setTimeInMillis(time);
        fileModifiedTime = formatter.format(calendar.getTime());
        return fileModifiedTime;
    }

    //查询是否存在图片和视频
    /**
     * @return 返回目录类型 0: 没有图片和视频
     * 1: 有图片，没有视频
     * 2: 没有图片，有视频
     * 3: 有图片，有视频
     * -1: 其它，异常
     * */
    public static int hasImgVideo(String path){
        // Returns -1 for an empty path, a directory that cannot be created, or a listing that
        // fails; a directory that was missing is created here as a side effect, and a new empty
        // one gives 0.
        if (TextUtils.isEmpty(path)) return -1;
        File rootFile = new File(path);
        if (!rootFile.exists() && !rootFile.mkdirs())
            return -1;

        File[] childs = rootFile.listFiles();
        if (childs == null) return -1;
        if (childs.length == 0) return 0;

        int iRetImg = 0;
        int iRetVideo = 0;
        // Only direct children are examined, by name suffix ignoring case, so a subdirectory named
        // like x.jpg counts as an image; the loop does not stop early once both kinds are found.
        for (File item : childs) {
            if (cybeRel.checkFType1(item.getPath(), ".jpeg", ".jpg", ".png"))
                iRetImg = 1;
            else if (cybeRel.checkFType1(item.getPath(), ".mov", ".avi", ".mp4"))
                iRetVideo = 1;
        }

        // The result equals the image flag plus twice the video flag, giving 0 to 3 as the method
        // comment lists.
        if (iRetImg != 0 && iRetVideo == 0)
            return 1;
        else if (iRetImg == 0 && iRetVideo != 0)
            return 2;
        else if (iRetImg != 0 && iRetVideo != 0)
            return 3;
        else
            return 0;
    }

    public static void sendEmail(Context context, String email, String subject, String text) {
        // ACTION_SENDTO with a mailto URI limits the choice to email apps; the address is
        // concatenated as it is, and startActivity throws if no app can handle the intent.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        context.startActivity(intent);
    }
}
