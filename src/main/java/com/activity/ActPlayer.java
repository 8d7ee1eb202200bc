/*
 * Plays one file in a full-screen landscape screen; its path and title arrive as intent extras.
 * The screen has a top bar with back button and title, and a bottom bar with play/pause, a seek
 * strip and a time text. Playback runs through lgAVPlayer, which sends decoded frames and state
 * changes back through its callback interface, and frames are drawn on lgXxhView. A worker thread
 * ticks every 50 ms and posts messages to mHandler on the UI thread, which refresh the time
 * display and hide both bars after four idle seconds. The worker's mTimeOut field is shared state
 * that arms or disarms that auto-hide.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talviVan.lgXxhView;
import com.ixviVan.lgAVPlayer;
import com.cybeRel.cybeRel;
import com.elveNia.lgTouchView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class ActPlayer extends Activity implements lgAVPlayer.AVPlayerInterface, lgXxhView.lgXxhViewInterface, View.OnClickListener, lgTouchView.lgTouchViewInterface {
    public static final String PLAY_PATH_KEY = "PlayPathKey";
    public static final String PLAY_TITLE_KEY = "PlayTitleKey";
    public static final String PLAY_DateTime_KEY = "PlayDateTimeKey";
    public static SimpleDateFormat folderFormat = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH);
    public static SimpleDateFormat nameFormat = new SimpleDateFormat("HHmmssSSS", Locale.ENGLISH);

    private static final String TAG = "ActPlayer";
    /**
     * The worker thread posts MSG_GONE_TIMEOUT and MSG_UpPlyTIme to mHandler, and MSG_Exit has an
     * empty case there.
     */
    private static final int MSG_GONE_TIMEOUT = 0x01;//隐藏工具栏
    private static final int MSG_Exit = 0x02;//退出
    private static final int MSG_UpPlyTIme = 0x03;//更新播放时间
    //变量定义区
    private DisplayMetrics dmSize = null;
    private int PWidth = 0, PHeight = 0;

    private lgAVPlayer mAVPlayer = null;
    /**
     * The worker exists only between onResume and onPause. The UI thread writes its mTimeOut to
     * arm the auto-hide countdown with the current time or to disarm it with -1.
     */
    private MyThread mThread = null;

    //控件定义区
    private lgXxhView mXxhView = null;
    private ProgressBar LoadProgressBar = null;

    private FrameLayout PlyTbrView = null;
    private Button PlyBreakBtn = null;
    private TextView PlyTitle = null;
    private Button PlyPhotoBtn = null;

    private FrameLayout PlyStateView = null;
    /**
     * The field is static, so the play/pause choice is shared by every ActPlayer instance and
     * survives re-creating the activity. True means playing, and onResume resumes playback only
     * while it is true.
     */
    private static boolean PlyPlayBtnFlag = true;
    private Button PlyPlayBtn = null;
    private lgTouchView PlyTouchView = null;
    private TextView PlyTimeText = null;
    private ProgressBar PlyProgressBar = null;

    @Override
    public void onConfigurationChanged(Configuration newconfig) {
        Log.w(TAG, "onConfigurationChanged: ");
        dmSize = getResources().getDisplayMetrics();
        this.lgSetLayoutLand(dmSize);
        super.onConfigurationChanged(newconfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on during playback and lets the window turn the screen on and appear
        // over the lock screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.act_player);

        // Registering lets lgApplication.exit finish this screen, and onDestroy removes it from
        // that list again.
        lgApplication.getInstance().addActivity(this);

        mAVPlayer = new lgAVPlayer(this);
        //横屏显示
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        this.lgFindPlyView();

        dmSize = getResources().getDisplayMetrics();
        // The layout must run after lgFindPlyView, because it sizes the view fields that method
        // fills.
        this.lgSetLayoutLand(dmSize);

        //打开播放文件.
        Intent intent = getIntent();
        final String playPath = intent.getStringExtra(PLAY_PATH_KEY);
        String playTitle = intent.getStringExtra(PLAY_TITLE_KEY);
        PlyTitle.setText(playTitle);

        PlyTimeText.setText("00:00/00:00");
        PlyProgressBar.setProgress(0);
        PlyTouchView.Value = 0.0f;
        // Sets the static flag to playing so the button shows the play icon from the start, before
        // StartPlay has run.
        this.SetPlayBtnState(true);

        // Playback starts 500 ms after creation, on the main thread, because the Handler is
        // created in onCreate.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The activity can be destroyed within the 500 ms delay, and onDestroy sets
                // mAVPlayer to null, so the start is skipped in that case.
                if (mAVPlayer == null) return;
                int ret = mAVPlayer.StartPlay(-1, playPath);
                Log.i(TAG, "播放路径: " + playPath);
                Log.i(TAG, "onCreate: " + ret + "  " + (ret >= 0 ? "打开成功" : "打开失败"));
                // A negative return from StartPlay means the file could not be opened; the screen
                // stays open and only shows a message.
                if (ret < 0) {
                    cybeRel.lgShowMsg(ActPlayer.this, getString(R.string.ShowMsg_OpenFail));
                }
            }
        }, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Callbacks are attached only while the screen is resumed and are detached again in
        // onPause.
        PlyTouchView.Interface = this;
        mXxhView.Interface = this;

        if (mAVPlayer != null) {
            mAVPlayer.Interface = this;
            if (PlyPlayBtnFlag == true) {
                mAVPlayer.ContinuePlay();
            }
        }
        this.startMThread();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        // The worker is stopped first, so it posts no new time or hide messages while the screen
        // is paused; onResume starts a fresh worker.
        this.stopMThread();
        PlyTouchView.Interface = null;
        mXxhView.Interface = null;
        if (mAVPlayer != null) {
            mAVPlayer.PausePlay();
            mAVPlayer.Interface = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Interface is cleared before StopPlay, so no state callback the player raises during
        // shutdown reaches this activity; a Stop callback would otherwise call finish again.
        if (mAVPlayer != null) {
            mAVPlayer.Interface = null;
            mAVPlayer.StopPlay();
            mAVPlayer.lgAvRelease();
            mAVPlayer = null;
        }
        cybeRel.lgMsgCancel();
        lgApplication.getInstance().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        this.finish();
    }

    private void lgFindPlyView() {
        mXxhView = findViewById(R.id.lgPlayerXxhView);
        LoadProgressBar = findViewById(R.id.lgPlayerLoadProgress);
        PlyTbrView = findViewById(R.id.lgPlayerTobBar);
        PlyBreakBtn = findViewById(R.id.lgPlayerBreakBtn);
        PlyTitle = findViewById(R.id.lgPlayerTitle);
        PlyPhotoBtn = findViewById(R.id.lgPlayerPhotoBtn);
        PlyStateView = findViewById(R.id.lgPlayerStateView);
        PlyPlayBtn = findViewById(R.id.lgPlayerPlayBtn);
        PlyTouchView = findViewById(R.id.lgPlayerTouchView);
        PlyTimeText = findViewById(R.id.lgPlayerTimeText);
        PlyProgressBar = findViewById(R.id.lgPlayerTimeProgress);
        PlyBreakBtn.setOnClickListener(this);
        PlyPhotoBtn.setVisibility(View.GONE);
        PlyPlayBtn.setOnClickListener(this);
        // Until the first time update, the strip and the progress bar use a 0..1000 range;
        // SetTimeText then replaces it with the duration in milliseconds.
        PlyTouchView.MaxValue = 1000;
        PlyTouchView.MinValue = 0;
        PlyTouchView.Value = 0;
        PlyProgressBar.setMax(1000);
        PlyProgressBar.setProgress(0);
    }

    /**
     * Every size derives from the display height. At 1920x1080: Space is 27 and BtnSize is 118.8,
     * both bars are 118.8 px tall, and the progress bar is 14.85 px tall, 51.975 px from the bar's
     * top and 1747.2 px wide (1920 - 27 - 118.8 - 27).
     */
    private void lgSetLayoutLand(DisplayMetrics dm) {
        float fWidth = dm.widthPixels;
        float fHeight = dm.heightPixels;
        float Space = fHeight * 0.025f;
        float BtnSize = fHeight * 0.110f;
        float TBarHeight = BtnSize;
        float SBarHeight = BtnSize;

        /***播放窗口视图***/
        cybeRel.setViewFLayout(0, 0, fWidth, fHeight, mXxhView);
        cybeRel.setViewFLayout((fWidth - BtnSize) / 2, (fHeight - BtnSize) / 2, BtnSize, BtnSize, LoadProgressBar);

        /***"顶部工具栏视图"***/
        cybeRel.setViewFLayout(0, 0, fWidth, TBarHeight, PlyTbrView);
        cybeRel.setViewFLayout(0, 0, BtnSize, TBarHeight, PlyBreakBtn);
        cybeRel.setViewFLayout(BtnSize, 0, fWidth - BtnSize * 2, SBarHeight, PlyTitle);
        cybeRel.setViewFLayout(fWidth - BtnSize, 0, BtnSize, TBarHeight, PlyPhotoBtn);

        /***"底部状态栏视图"***/
        cybeRel.setViewFLayout(0, fHeight - SBarHeight, fWidth, SBarHeight, PlyStateView);
        //播放暂停按钮 左对齐，纵向布局上下居中
        cybeRel.setViewFLayout(Space * 0.5f, (SBarHeight - BtnSize) / 2, BtnSize, BtnSize, PlyPlayBtn);
        //进度条 横向布局:BtnSize+Space~fWidth-Space，纵向布局上下居中
        cybeRel.setViewFLayout(BtnSize + Space, (SBarHeight - BtnSize / 8) / 2, fWidth - Space - BtnSize - Space, BtnSize / 8, PlyProgressBar);
        // The touch strip spans the progress bar's width at the full button height, so it gives a
        // larger hit area than the thin bar.
        cybeRel.setViewFLayout(BtnSize + Space, 0, fWidth - Space - BtnSize - Space, BtnSize, PlyTouchView);
        //显示时间
        cybeRel.setViewFLayout(0, SBarHeight / 2, fWidth, SBarHeight / 2, PlyTimeText);

        // Text sizes are set in pixels: about 47.5 px for the title and 35.6 px for the time at a
        // height of 1080.
        PlyTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnSize * 0.4f);
        PlyTimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SBarHeight / 2 * 0.6f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lgPlayerBreakBtn:
                onStopPlay();
                this.finish();
                break;
            case R.id.lgPlayerPlayBtn:
                this.SetPlayBtnState(!PlyPlayBtnFlag);
                break;
        }
    }


    private void onStopPlay() {
        // StopPlay is skipped when the player already reports Stop.
        if (mAVPlayer != null && mAVPlayer.PlayState() != lgAVPlayer.Ste.Stop) {
            mAVPlayer.StopPlay();
            Log.i(TAG, "onStopVodPlay: 停止播放");
        }
    }

    /**
     * Sets the static flag and the player state, then swaps the icon. It also restarts the 4 s
     * auto-hide countdown when a worker exists. mAVPlayer must be non-null here.
     */
    private void SetPlayBtnState(boolean flag) {
        PlyPlayBtnFlag = flag;
        if (PlyPlayBtnFlag == true) {
            mAVPlayer.ContinuePlay();
            PlyPlayBtn.setBackgroundResource(R.mipmap.horizontal_play);
        } else {
            mAVPlayer.PausePlay();
            PlyPlayBtn.setBackgroundResource(R.mipmap.horizontal_stop);
        }
        if (mThread != null) {
            mThread.mTimeOut = System.currentTimeMillis();
        }
    }

    @Override
    public void lgTouchViewCallback(float fValue, int Stage) {
        switch (Stage) {
            case 1:
                mThread.mTimeOut = -1;
                this.SetPlayBtnState(false);
                break;
            case 2:
                PlyProgressBar.setProgress((int) fValue);
                SetTimeText((int) PlyTouchView.Value, (int) PlyTouchView.MaxValue);
                break;
            case 3:
                // A drag to the very end is pulled back one second when the duration exceeds one
                // second. With MaxValue 600000 the seek goes to 599000, and with MaxValue 800 it
                // stays at 800.
                if (PlyTouchView.Value >= PlyTouchView.MaxValue) {
                    PlyTouchView.Value = PlyTouchView.MaxValue > 1000 ? PlyTouchView.MaxValue - 1000 : PlyTouchView.MaxValue;
                }
                mAVPlayer.SeekTimeMs((long) PlyTouchView.Value);
                this.SetPlayBtnState(true);
                mThread.mTimeOut = System.currentTimeMillis();
                break;
        }
    }

    /**
     * Turns milliseconds into "mm:ss/mm:ss" by integer truncation, so (125500, 600000) gives
     * "02:05/10:00". Minutes do not wrap into hours, so 6000000 ms shows as 100:00. The method
     * also enables the strip and gives the strip and the bar the same range.
     */
    private void SetTimeText(int nCurTimeMs, int nDurTimeMs) {
        int nCurSec = nCurTimeMs / 1000;
        int nCurTimeSec = nCurSec % 60;
        int nCurTimeMin = nCurSec / 60;
        int nDurSec = nDurTimeMs / 1000;
        int nDurTimeSec = nDurSec % 60;
        int nDurTimeMin = nDurSec / 60;
        String strText = String.format(Locale.ENGLISH, "%02d:%02d/%02d:%02d", nCurTimeMin, nCurTimeSec, nDurTimeMin, nDurTimeSec);
        PlyTimeText.setText(strText);
        PlyTouchView.Enable = true;
        PlyTouchView.MaxValue = nDurTimeMs;
        PlyTouchView.MinValue = 0;
        PlyTouchView.Value = nCurTimeMs;
        PlyProgressBar.setMax(nDurTimeMs);
        PlyProgressBar.setProgress(nCurTimeMs);
    }

    private void startMThread() {
        if (mThread == null) {
            mThread = new MyThread();
            mThread.start();
        }
    }

    private void stopMThread() {
        if (mThread != null) {
            // IsExit ends the loop at its next check, and interrupt wakes the thread from its
            // sleep so it stops at once.
            mThread.IsExit = true;
            mThread.interrupt();
            mThread = null;
        }
    }

    private class MyThread extends Thread {
        /**
         * A positive value is the moment the auto-hide countdown started; -1 means the countdown
         * is disarmed.
         */
        public long mTimeOut;
        public boolean IsExit;
        /**
         * Starting at 0 makes the first loop post a time update at once.
         */
        public long upTimems;

        public MyThread() {
            this.mTimeOut = System.currentTimeMillis();
            this.IsExit = false;
            this.upTimems = 0;
        }

        public void run() {
            while (this.IsExit == false) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }
                long lCurrMS = System.currentTimeMillis();
                // With 50 ms sleeps, updates go out about every 250 ms, on the first tick after
                // more than 200 ms have passed.
                if ((lCurrMS - upTimems) > 200)
                {
                    upTimems = lCurrMS;
                    mHandler.sendEmptyMessage(MSG_UpPlyTIme);
                }
                //工具栏显示超过4秒后自动隐藏
                if (mTimeOut > 0) {
                    // If the clock moves backwards, the countdown restarts from now.
                    if (lCurrMS < mTimeOut) mTimeOut = lCurrMS;
                    if ((lCurrMS - mTimeOut) > 4000) {
                        // The countdown is disarmed before posting, so each countdown sends only
                        // one hide message.
                        mTimeOut = -1;
                        mHandler.sendEmptyMessage(MSG_GONE_TIMEOUT);
                    }
                }
            }
        }
    }

    /**
     * The handler is created on the UI thread, so its messages run there; the worker posts codes
     * only and never touches views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GONE_TIMEOUT:
                    ActPlayer.this.setPlayGoneView(View.GONE);
                    break;
                case MSG_Exit:
                    break;
                case MSG_UpPlyTIme:
                    // The time is refreshed only while the player reports Start, so the display
                    // stays frozen while paused or stopped.
                    if(mAVPlayer.PlayState()==lgAVPlayer.Ste.Start) {
                        int nCurTimeMs = (int) mAVPlayer.GetCurTimeMs();
                        int nDurTimeMs = (int) mAVPlayer.GetDurTimeMs();
                        SetTimeText(nCurTimeMs, nDurTimeMs);
                    }
                    break;
            }
        }
    };

    @Override
    public void lgAVPlayerStreamCallback(lgAVPlayer avPlayer, long foffset, byte[] bytes, int type, int w, int h) {
        if (mXxhView == null || bytes == null || w < 1 || h < 1) {
            return;
        }

        // The first usable frame hides the loading spinner.
        if (LoadProgressBar.getVisibility() == View.VISIBLE)
            LoadProgressBar.setVisibility(View.GONE);

        // Type 0 is compressed image data that BitmapFactory decodes into a Bitmap. Type 1 is a
        // raw buffer passed to the view with its width and height. Other types are dropped.
        if (type == 0x00) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            mXxhView.onDrawFrame(bitmap);
        } else if (type == 0x01) {
            mXxhView.onDrawFrame(bytes, w, h);
        }

    }

    @Override
    public void lgAVPlayerSateCallback(lgAVPlayer avPlayer, lgAVPlayer.Ste Ste) {
        if (avPlayer == null) return;
        switch (Ste) {
            case Start:
                LoadProgressBar.setVisibility(View.GONE);
                break;
            // On Error the screen stays open and only shows a message, while Stop closes it.
            case Error:
                Log.e(TAG, "lgAVPlayerSateCallbac: " + Ste);
                cybeRel.lgShowMsg(this, getString(R.string.ShowMsg_OpenFail));
                break;
            case Stop:
                mAVPlayer.StopPlay();
                ActPlayer.this.finish();
                break;
        }
    }

    @Override
    public void lgXxhViewCallbackTouchEven(lgXxhView view, int even) {
        // Event 1 from the video view shows or hides both bars together, and the top bar's current
        // visibility decides which.
        if (even == 1 && mXxhView == view) {
            if (PlyTbrView.getVisibility() == View.GONE) {
                this.setPlayGoneView(View.VISIBLE);
            } else {
                this.setPlayGoneView(View.GONE);
            }
        }
    }

    @Override
    public void lgXxhViewCallbackScaleChange(lgXxhView view) {
    }

    private void setPlayGoneView(int state) {
        PlyTbrView.setVisibility(state);
        PlyStateView.setVisibility(state);
        if (mThread != null) {
            // Showing the bars restarts the 4 s countdown, and hiding them disarms it.
            mThread.mTimeOut = state == View.VISIBLE ? System.currentTimeMillis() : -1;
        }
    }

}
