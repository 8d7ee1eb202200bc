/*
 * Main landscape launcher screen: it binds its views, builds a language picker, a start button, an
 * album button and a weather panel, then sizes them all from the base-class dimensions Vx, Vy and
 * Idn. onCreate must run the init methods before lgSetLayout, because the language layout reads
 * the adapter's count. A background MyThread polls every 100 ms and posts weather text to the UI
 * thread; onPause and onResume toggle its pause flag, and onDestroy stops it. Pressing the start
 * button connects mPro and opens ActEvenTip. A long press offers to delete the log file through
 * lxDialog callbacks.
 */
package com.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.LanguageApt;
import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;
import com.cybeRel.Lg;
import com.cybeRel.LgFile;
import com.cybeRel.lgLocal;
import com.cybeRel.cybeRel;
import com.cybeRel.lxWeather;
import com.elveNia.lxBtn;
import com.elveNia.lxDialog;
import com.elveNia.lxHTextBtn;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActMain extends ActBasic implements lxDialog.Callback {
    private final static String TAG = "ActMain";

    /**
     * Shared formatters: yyyyMMdd for folder names, HHmmssSSS for file names, and a full
     * millisecond timestamp. Locale.ENGLISH keeps their month and day text locale-independent.
     */
    public static SimpleDateFormat folderFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    public static SimpleDateFormat nameFormat = new SimpleDateFormat("HHmmssSSS", Locale.ENGLISH);
    public static SimpleDateFormat TimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);

    /**
     * One logic instance obtained once per class load and shared by every ActMain; onCreate
     * configures it and the start button connects it.
     */
    private static lgPro mPro = lxSigPro.getLogicInstance();

    /**
     * Closed height and width of the language picker, set in lgSetLayout; each open list row
     * reuses the height.
     */
    private float LanguageVW = 0f, LanguageVH = 0f;
    private FrameLayout LanguageView = null;
    private TextView LanguageBtn = null;
    private ImageView LanguageImg = null;
    private ListView LanguageListView = null;
    private LanguageApt mLanguageApt = null;
    private final List<LanguageApt.LageItem> mLanguageList = new ArrayList<>();

    private FrameLayout StartBtnView = null;
    private TextView StartBtn = null;
    private TextView VerstionText = null;

    private lxHTextBtn mWterBtn = null;
    private FrameLayout mWterView = null;
    private TextView mDateText = null;
    private lxHTextBtn mGpsView = null;
    private lxHTextBtn mQwView = null;
    private lxHTextBtn mFsView = null;
    private lxBtn mAlbumBtn = null;

    /**
     * Time of the last back press that armed the exit prompt; a second press within 2000 ms of it
     * exits.
     */
    private long ExitTimeOut = 0;
    private float NsROfx = 0f;
    private float NsLOfx = 0f;
    private boolean NsIsR = false;

    private static final int eDialogMsgDelLog = 300;
    private lxDialog mDialog = lxDialog.getInstance();

    /**
     * Last applied open state of the language picker, so repeated calls with the same state skip
     * relayout; isFirstSet makes the first call always apply.
     */
    private boolean LanguageIsOpen = true;
    private boolean isFirstSet = true;

    private MyThread mThread = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);

        // findView must run first, since every init and layout method dereferences the bound
        // views.
        findView();
        initLanguageView();
        initStartView();
        initWeatherView();
        lgSetLayout();
        startMThread();

        Lg.d(TAG, "onCreate: ");

        // Configure the shared logic instance: mid 1 and a single uid of 0.
        mPro.SetMid(1);
        int[] uids = new int[]{0};
        mPro.UidsInit(uids);

        Log.w(TAG, String.format(Locale.ENGLISH, "库初始化: %s  %s",
                mPro.ntvVersion(), mPro.ntvBuildDate()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mThread != null) mThread.IsPause = false;
        Lg.d(TAG, "onResume: ");
    }

    @Override
    protected void onPause() {
        Lg.d(TAG, "onPause: ");
        // Collapse the language list and hide the weather panel so the screen returns in its
        // closed state, then let the polling thread idle.
        onSetLanguageViewLayout(false);
        mWterView.setVisibility(View.GONE);
        if (mThread != null) mThread.IsPause = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Lg.d(TAG, "onDestroy: ");
        stopMThread();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        lgExitApp();
    }

    private void lgExitApp() {
        // Back must be pressed twice within 2000 ms to quit: a press at t arms the prompt, a press
        // at t+1500 exits, and a press at t+2500 re-arms instead.
        Log.i(TAG, "lgExitApp: " + (System.currentTimeMillis() - ExitTimeOut > 2000)
                + "  " + getString(R.string.ShowMsg_DClickExit));
        if (System.currentTimeMillis() - ExitTimeOut > 2000) {
            ExitTimeOut = System.currentTimeMillis();
            cybeRel.lgShowMsg(this, getString(R.string.ShowMsg_DClickExit));
            Log.i(TAG, "lgExitApp1: " + (System.currentTimeMillis() - ExitTimeOut > 2000)
                    + "  " + getString(R.string.ShowMsg_DClickExit));
        } else {
            cybeRel.lgMsgCancel();
            finish();
            // finish only closes this activity; the application-level exit also runs.
            lgApplication.getInstance().exit();
        }
    }


    private void findView() {

        LanguageView = findViewById(R.id.ActMainLanguageView);
        LanguageBtn = findViewById(R.id.ActMainLanguageBtn);
        LanguageImg = findViewById(R.id.ActMainLanguageBtnImg);
        LanguageListView = findViewById(R.id.ActMainLanguageBtnsView);

        StartBtnView = findViewById(R.id.ActMainStartView);
        StartBtn = findViewById(R.id.ActMainStartBtn);
        VerstionText = findViewById(R.id.ActMainVerstionText);
        VerstionText.setText("v21.06.10(94)");
        Log.w(TAG, "APP版本: " + "v21.06.10(94)");

        mWterBtn = findViewById(R.id.ActMainWterBtn);
        // The weather button and its panel start hidden; only the button's click listener toggles
        // the panel.
        mWterBtn.setVisibility(View.GONE);
        mWterView = findViewById(R.id.ActMainWterView);
        mWterView.setVisibility(View.GONE);
        mDateText = findViewById(R.id.ActMainDateText);
        mGpsView = findViewById(R.id.ActMainGpsView);
        mQwView = findViewById(R.id.ActMainQwView);
        mFsView = findViewById(R.id.ActMainFsView);
        mAlbumBtn = findViewById(R.id.ActMainAlbumBtn);
        // Two mipmap images are given for the album button's normal and selected states.
        mAlbumBtn.Init(false, R.mipmap.main_album_nor, R.mipmap.main_album_sel);
    }

    private void setLanguateListVsb(boolean isVsb) {
        // Arrow is upright when the list is shown and turned 90 degrees when it is hidden.
        LanguageImg.setRotation(isVsb ? 0 : 90);
        LanguageListView.setVisibility(isVsb ? View.VISIBLE : View.GONE);
    }

    private void lgSetLayout() {
        Lg.d(TAG, "横屏 WxH:%.0fx%.0f", Vx, Vy);

        // The picker's closed height is 10% of Vy and its width is four times that; with Vy = 1080
        // that gives 108 by 432.
        LanguageVH = Vy * 0.1f;
        LanguageVW = LanguageVH * 4f;

        onSetStartViewLayout();
        onSetLanguageViewLayout(false);
        onSetWeatherViewLayout();
    }

    @Override
    protected void onSetLayoutLandBtnFrame(boolean isRight) {
        super.onSetLayoutLandBtnFrame(isRight);
        NsIsR = isRight;
        // A bar offset applies only when isNS is set, and goes to the side given by isRight.
        NsROfx = (isNS && isRight) ? barH : 0f;
        NsLOfx = (isNS && !isRight) ? barH : 0f;
        // Relayout only when a right-side offset exists; otherwise the current layout is kept.
        if (Math.abs(NsROfx - 0) < 0.1) return;
        onSetLanguageViewLayout(false);
        onSetWeatherViewLayout();
    }

    private void initStartView() {
        StartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each permission check given true returns false when the permission is still
                // missing, and the click is then abandoned.
                if (!hasAccessFineLocationPermission()) {
                    if (!checkAccessFineLocationPermission(true))
                        return;
                }
                if (!hasWriteExternalPermission()) {
                    if (!checkWriteExternalPermission(true))
                        return;
                }
                mPro.Connect("172.16.11.1");
                try {
                    // Pause the UI thread 200 ms after connecting before opening ActEvenTip.
                    Thread.sleep(200);
                } catch (Exception e) {
                }
                cybeRel.GotoActivity(
                        ActMain.this,
                        ActEvenTip.class, null
                );
            }
        });

        StartBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no log path, returning false leaves the long press unconsumed, so the
                // normal click can still fire on release.
                if (!TextUtils.isEmpty(lgApplication.logpath)) {
                    mDialog.showPrompt(ActMain.this, ActMain.this,
                            eDialogMsgDelLog, "删除日志");
                    return true;
                }
                return false;
            }
        });
    }

    private void initLanguageView() {

        mLanguageList.clear();
        // Each entry pairs a display name with a language code; the tap handler passes that code
        // to setAppLanguage.
        mLanguageList.add(new LanguageApt.LageItem("中文", Locale.CHINESE.getLanguage()));
        mLanguageList.add(new LanguageApt.LageItem("English", Locale.ENGLISH.getLanguage()));
        mLanguageList.add(new LanguageApt.LageItem("日本語", Locale.JAPANESE.getLanguage()));
        mLanguageList.add(new LanguageApt.LageItem("한국어", Locale.KOREAN.getLanguage()));
        mLanguageList.add(new LanguageApt.LageItem("Français", Locale.FRENCH.getLanguage()));
        mLanguageList.add(new LanguageApt.LageItem("Polskie", lgLocal.getPl().getLanguage()));

        LanguageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hidden list means the tap should open it.
                boolean isOpen = LanguageListView.getVisibility() == View.GONE;
                onSetLanguageViewLayout(isOpen);
            }
        });

        LanguageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LanguageApt.LageItem item = (LanguageApt.LageItem) parent.getAdapter().getItem(position);
                // Keep a single selected row: clear all marks, mark the tapped item, then redraw.
                mLanguageApt.cleanSel();
                item.isSel = true;
                mLanguageApt.notifyDataSetChanged();
                LanguageBtn.setText(item.text);
                onSetLanguageViewLayout(false);
                setAppLanguage(item.lage);
            }
        });

        mLanguageApt = new LanguageApt(this, mLanguageList);
        LanguageListView.setAdapter(mLanguageApt);
        LanguageListView.setDividerHeight(0);

        String lang = lgLocal.getLanguage(this);
        LanguageApt.LageItem lageItem = mLanguageApt.getItemAtLage(lang);
        // If the stored language matches no entry, fall back to the first entry, Chinese, and mark
        // it selected.
        if (lageItem == null) lageItem = mLanguageList.get(0);
        lageItem.isSel = true;
        LanguageBtn.setText(lageItem.text);
    }

    private void initWeatherView() {

        mWterBtn.setOnClick(new lxHTextBtn.OnClick() {
            @Override
            public void lxHTextBtnOnClick(lxHTextBtn iBtn) {
                mWterView.setVisibility(mWterView.getVisibility() == View.GONE
                        ? View.VISIBLE : View.GONE);
            }
        });

        mAlbumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasWriteExternalPermission()) {
                    if (!checkWriteExternalPermission(true))
                        return;
                }
                Log.d(TAG, "onClick: 相册");
                Bundle mBundle = new Bundle();
                mBundle.putInt("AlbumFromAct", 0);
                cybeRel.GotoActivity(ActMain.this, ActAlbumSel.class, mBundle);
            }
        });

        // Returning false leaves the long press unconsumed, so a normal click can still follow it.
        mAlbumBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });

        // Date row is filled once at creation, for example "Mon 07 Jun" in the device locale, and
        // is not refreshed afterwards.
        mDateText.setText(cybeRel.TimeLong2Str("EEE dd MMM", System.currentTimeMillis()));

        // All four weather rows start as "N/A" until the polling thread posts data.
        mWterBtn.Set(R.mipmap.weathericon, "N/A", Color.WHITE, false);
        mWterBtn.setIndScl(0.33f);
        mGpsView.Set(R.mipmap.weathersingicon, "N/A", Color.WHITE, false);
        mGpsView.setIndScl(0.33f);
        mQwView.Set(R.mipmap.weatherairpressureicon, "N/A", Color.WHITE, false);
        mQwView.setIndScl(0.33f);
        mFsView.Set(R.mipmap.windspeedicon, "N/A", Color.WHITE, false);
        mFsView.setIndScl(0.33f);
    }

    private void onSetLanguageViewLayout(boolean isOpen) {

        // On the first call, store the opposite of the request so the guard below lets the first
        // layout through.
        if (isFirstSet) {
            isFirstSet = false;
            LanguageIsOpen = !isOpen;
        }

        if (LanguageIsOpen == isOpen)
            return;

        LanguageIsOpen = isOpen;

        // The open list shows at most five rows: with six languages, fileh = 5 rows, so with a row
        // height of 108 the total height is 108 + 540 = 648. Closed, the height is just the 108
        // button row.
        float fileh = isOpen ? Math.min(mLanguageApt.getCount(), 5) : 0;
        float h = LanguageVH + (fileh *= LanguageVH);
        float w = LanguageVW;
        float btnx = 0, btny = 0, btnw = LanguageVW, btnh = LanguageVH;
        float nx = 0, ny = 0, now = Vx, noh = Vy;
        float bpd = btnh * 0.05f;
        // The album button is 1.4 times the row height wide and one row tall, anchored Idn from
        // the bottom-right corner of the Vx by Vy area.
        float aw = 140f, bw = btnh, ah = bw;
        aw = (aw * ah) / 100f;

        cybeRel.setViewFLayout(Idn, Idn, w, h, LanguageView);
        // The button is inset by 5% of the row height on every side, and the arrow image is a
        // square at the row's right end.
        cybeRel.setViewFLayout(nx + btnx + bpd, ny + btny + bpd, btnw - bpd * 2f, btnh - bpd * 2f, LanguageBtn);
        cybeRel.setViewFLayout(nx + btnx + btnw - btnh, ny + btny, btnh, btnh, LanguageImg);
        cybeRel.setViewFLayout(nx + btnx, ny + btny + btnh, btnw, fileh, LanguageListView);
        cybeRel.setViewFLayout(now - Idn - aw, noh - ah - Idn, aw, ah, mAlbumBtn);

        cybeRel.setRadius(0, 2, -1, btnh / 2f, LanguageBtn);
        LanguageBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnh / 2.5f);
        cybeRel.setRadius(cybeRel.getColor(this, R.color.colorLanguageBg), -1, 2,
                btnh / 2f, LanguageView);

        mLanguageApt.setItemH(btnh);
        setLanguateListVsb(isOpen);
        int pad = (int) (btnh * 0.2f);
        LanguageImg.setPadding(pad, pad, pad, pad);
    }

    /**
     * Start button height is 12% of Vy with a 340:84 aspect ratio. With Vy = 1080 that gives 129.6
     * by about 524.6, centred horizontally with its top at 1080 - 246.24 = 833.76.
     */
    private void onSetStartViewLayout() {
        float h = 0.12f;
        float nx = Idn;
        float now = Vx, noh = Vy;

        float btnh = noh * h;
        float btnw = (btnh * 340f) / 84f;
        float bpd = btnh * 0.05f;
        cybeRel.setViewFLayout((now - btnw) / 2f, noh - btnh * 1.9f, btnw, btnh, StartBtnView);
        cybeRel.setViewFLayout(0 + bpd, 0 + bpd, btnw - bpd * 2f, btnh - bpd * 2f, StartBtn);
        StartBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnh * 0.60f);
        // The version label uses half the start button height and sits flush with the bottom edge,
        // Idn from the left.
        btnh *= 0.5f;
        cybeRel.setViewFLayout(nx, noh - btnh, btnw, btnh, VerstionText);
        VerstionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnh * 0.5f);
    }

    private void onSetWeatherViewLayout() {
        float wx = 0f, wy = 0f, w = 3f, h = 0.12f;
        float nx = Idn, ny = Idn;
        float noh = Vy;

        // Rows follow the start button's 12% height: with Vy = 1080, btnh = 129.6, width = 388.8
        // and each panel row = 90.72.
        float btnh = noh * h;

        float itmw = btnh * w;

        float itmph = btnh * 0.7f;

        cybeRel.setViewFLayout(nx, noh - btnh - ny, itmw, btnh, mWterBtn);
        // The panel is four rows tall and sits directly above the weather button, so opening it
        // never covers the button.
        cybeRel.setViewFLayout(nx, noh - btnh - ny - 4f * itmph, itmw, 4f * itmph, mWterView);

        // Child positions are relative to the panel: wy steps down one row each time, and the
        // three data rows are indented by Idn.
        cybeRel.setViewFLayout(wx, wy, itmw, itmph, mDateText);
        wy += itmph;
        cybeRel.setViewFLayout(wx + Idn, wy, itmw - Idn, itmph, mGpsView);
        wy += itmph;
        cybeRel.setViewFLayout(wx + Idn, wy, itmw - Idn, itmph, mQwView);
        wy += itmph;
        cybeRel.setViewFLayout(wx + Idn, wy, itmw - Idn, itmph, mFsView);

        mDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, itmph * .6F);
        mDateText.setPadding((int) (Idn * 1.7F), 0, 0, 0);
    }

    private void startMThread(){
        // Stopping first keeps at most one polling thread alive.
        stopMThread();
        if (mThread == null) {
            mThread = new MyThread();
            mThread.start();
        }
    }

    private void stopMThread() {
        if (mThread != null) {
            // Clearing IsRun ends the loop, and the interrupt wakes sleep, whose exception makes
            // run return at once.
            mThread.IsRun = false;
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * Polling loop that wakes every 100 ms. While IsPause is set it keeps looping but skips all
     * work; only IsRun going false or an interrupt ends it.
     */
    public class MyThread extends Thread {
        public boolean IsRun = true;
        public boolean IsPause = false;
        private long TimeOutMs = 0;
        private long GpsTimeOut = 0;
        private lxWeather.Weather CurWeather = null;

        @Override
        public void run() {
            while (IsRun) {
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    return;
                }

                if (IsPause) continue;

                long ms = System.currentTimeMillis();

                // Checks weather every 60000 ms, or on every tick while no weather is held. The UI
                // is updated only once CurWeather is non-null.
                if (CurWeather == null || ms - TimeOutMs > 60000) {
                    TimeOutMs = ms;
                    if (CurWeather != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the UI thread, since the button texts may only be
                                // changed there.
                                Log.i(TAG, "CurWeather: " + CurWeather.toString()
                                        + "  更新时间:" + cybeRel.TimeLong2Str(null, CurWeather.ctime));

                                mWterBtn.setText(CurWeather.type);
                                mQwView.setText(CurWeather.low + " ~ " + CurWeather.high);
                                mFsView.setText(CurWeather.fj);
                            }
                        });
                    }
                }

                if (ms - GpsTimeOut > 5000) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        }
    }

    @Override
    public void onlxDialotChose(int ID, Map.Entry<String, Integer> item) {
    }

    @Override
    public void onlxDialogTimeOut(int ID) {
    }

    @Override
    public void onlxDialogCommit(int ID) {
        switch (ID) {
            case eDialogMsgDelLog:
                Log.i(TAG, "eDialogMsgDelLog: 删除");
                // Deletes the file at the log path, reports success or failure in a message, then
                // closes the dialog.
                boolean suc = LgFile.deleteFile(lgApplication.logpath);
                Log.i(TAG, "删除日志文件: " + suc);
                cybeRel.lgShowMsg(this, "删除:" + (suc ? "成功" : "失败") + "!");
                mDialog.close();
                break;
            default:
                // Any other dialog id just closes the dialog.
                mDialog.close();
                break;
        }
    }

    @Override
    public void onlxDialogCancel(int ID) {
    }

    @Override
    public void onlxDialogDismiss(int ID) {
    }
}
