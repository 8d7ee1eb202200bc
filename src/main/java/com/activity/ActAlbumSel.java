/*
 * Shows an album chooser with local picture and video buttons, plus a second picture and video
 * pair that appears only while mPro reports an SD card online. onCreate reads the caller's
 * AlbumFromAct extra, binds the buttons and lays them out from the Vx and Vy sizes computed by
 * ActBasic. It then starts a polling thread that re-runs the layout on the UI thread whenever the
 * card state flips. Each content button opens ActAlbum for a result. A result of 1 from ActAlbum,
 * or the home button, finishes this screen with result 1, so the caller receives the same signal.
 * onDestroy stops the thread and decides whether to drop the connection held by mPro.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;
import com.cybeRel.cybeRel;
import com.elveNia.lxImg;

public class ActAlbumSel extends ActBasic {
    private static final String TAG = "ActAlbumSel";

    /**
     * The request code is shared by all four album buttons, and onActivityResult checks only this
     * code.
     */
    private static final int eRequestCodeActAlbum = 0x65;

    private View mLine;
    private lxImg mBackBtn,mReturnBtn;
    private lgPro mPro = lxSigPro.getLogicInstance();
    private lxImg mLcPicBtn,mLcRecBtn,mSdPicBtn,mSdRecBtn;

    // from上个Act
    private int AlbumFromAct = -1;

    private boolean isBackHome = false;
    private MyThread mThread = null;
    /**
     * The polling thread writes this flag and lgSetLayout reads it on the UI thread. It starts
     * false, so the card buttons stay hidden until a poll reports a card.
     */
    public boolean HasSdCar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because ActBasic fills Vx and Vy there and lgSetLayout
        // below divides the screen using them.
        super.onCreate(savedInstanceState);

        //注意设置顺序,不要混淆
        setContentView(R.layout.act_albumsel);

        //获取来源Act标识
        Bundle b = getIntent().getExtras();
        // Without the extra, AlbumFromAct stays -1, which onDestroy treats like any value other
        // than 1, so it disconnects.
        if( b!=null ){AlbumFromAct = b.getInt("AlbumFromAct", -1);}

        onFindView();
        onSetListenerCbk();
        lgSetLayout();
        // Layout runs before the thread starts, so the first pass always uses HasSdCar false. The
        // poller re-lays the screen about 50 ms later if a card is online.
        startMThread();

        mPro.Interface = null;
    }

    private void onFindView(){
        mBackBtn = findViewById(R.id.ActAlbumSelBackBtn);
        mBackBtn.Init(false, R.mipmap.home_nor, R.mipmap.home_sel);
        mReturnBtn = findViewById(R.id.ActAlbumSelReturnBtn);
        mReturnBtn.Init(false, R.mipmap.folderbackbtn_nor, R.mipmap.folderbackbtn_sel);
        mLcPicBtn = findViewById(R.id.ActAlbumSelLcPicBtn);
        mLcPicBtn.Init(false, R.mipmap.picfilebtn_nor, R.mipmap.picfilebtn_sel);
        mLcRecBtn = findViewById(R.id.ActAlbumSelLcRecBtn);
        mLcRecBtn.Init(false, R.mipmap.videofilebtn_nor, R.mipmap.videofilebtn_sel);
        mSdPicBtn = findViewById(R.id.ActAlbumSelSdPicBtn);
        mSdPicBtn.Init(false, R.mipmap.picfilebtn_nor, R.mipmap.picfilebtn_sel);
        mSdRecBtn = findViewById(R.id.ActAlbumSelSdRecBtn);
        mSdRecBtn.Init(false, R.mipmap.videofilebtn_nor, R.mipmap.videofilebtn_sel);
        mLine = findViewById(R.id.ActAlbumSelLine);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The poller is stopped first, so no further sdCarIsOnline calls or layout posts happen
        // while the screen is torn down.
        stopMThread();

        if (mPro != null) {
            //返回首页或并非来自AlbumFromAct==1时断开连接
            if (isBackHome || AlbumFromAct != 1) {
                Log.i(TAG, "onDestroy: "+isBackHome+"  "+(AlbumFromAct != 1));
                mPro.DisConnect();
            }
        }

        super.onDestroy();
    }

    @Override public void onBackPressed() {
        onReturn(false);
    }

    /**
     * isBack is true for the home button or a passed-on result of 1. The flag is stored before
     * finish so that onDestroy sees it, and result code 1 tells the caller to go home as well.
     */
    private void onReturn(boolean isBack) {

        isBackHome = isBack;

        setResult(isBack ? 1 : 0, null);
        finish();
    }

    private void onSetListenerCbk() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReturn(true);
            }
        });

        mReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onReturn(false);
            }
        });

        mLcPicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                // Only this button forwards AlbumFromAct; the other three buttons send just
                // AlbumTypeKey.
                b.putInt("AlbumFromAct", AlbumFromAct);
                b.putInt("AlbumTypeKey",0);
                //以请求码启动相册Act,结果在onActivityResult中处理
                cybeRel.GotoActivityRs(ActAlbumSel.this, ActAlbum.class, b, eRequestCodeActAlbum);
            }
        });

        mLcRecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putInt("AlbumTypeKey", 1);
                //以请求码启动相册Act,结果在onActivityResult中处理
                cybeRel.GotoActivityRs(ActAlbumSel.this, ActAlbum.class, b, eRequestCodeActAlbum);
            }
        });

        // ActAlbum knows only pictures (0) and videos (1); it lists the card's files beside the local ones.
        mSdPicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putInt("AlbumTypeKey", 0);
                cybeRel.GotoActivityRs(ActAlbumSel.this, ActAlbum.class, b, eRequestCodeActAlbum);
            }
        });

        mSdRecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putInt("AlbumTypeKey", 1);
                cybeRel.GotoActivityRs(ActAlbumSel.this, ActAlbum.class, b, eRequestCodeActAlbum);
            }
        });

    }

    private void lgSetLayout() {
        // With Vx 1920 and Vy 1080, the top bar is 108 high and its buttons 140.4 wide. The icon
        // size is min(324, 384) = 324, the gap is min(97.2, 96) = 96, and the first card button
        // starts 48 px right of centre at 1008, with the second at 1428.
        float top_h = Vy*0.1f;
        float mTopBtnW = top_h*1.3f;

        float mBodyImgSize = Math.min(Vy*0.3f,(Vx/4.0f)*0.8f);
        float interval = Math.min(mBodyImgSize * 0.3f,(Vx/4.0f) * 0.2f);
        float first_left = (Vx / 2.0f) + (interval/2.0f);
        cybeRel.setViewFLayout(0, 0, mTopBtnW, top_h, mBackBtn);
        cybeRel.setViewFLayout(Vx - mTopBtnW, 0, mTopBtnW, top_h, mReturnBtn);
        cybeRel.setViewFLayout(0,top_h,Vx,1,mLine);

        // Card buttons that are GONE still get frames below, so they appear in place as soon as
        // the poller flips HasSdCar and re-runs this method.
        mSdPicBtn.setVisibility(HasSdCar?View.VISIBLE:View.GONE);
        mSdRecBtn.setVisibility(HasSdCar?View.VISIBLE:View.GONE);
        cybeRel.setViewFLayout(first_left, (Vy - mBodyImgSize) / 2, mBodyImgSize, mBodyImgSize,mSdPicBtn);
        cybeRel.setViewFLayout(first_left + (mBodyImgSize+interval), (Vy - mBodyImgSize) / 2, mBodyImgSize, mBodyImgSize,mSdRecBtn);

        // With a card, the local pair mirrors the card pair left of centre. In the 1920x1080
        // example the video button sits at 588 and the picture button at 168, and all four icons
        // sit at y (1080-324)/2 = 378.
        first_left = (Vx / 2.0f) - mBodyImgSize - (interval/2.0f);
        if( HasSdCar )  //有Sd卡先摆放右模式
        {
            cybeRel.setViewFLayout(first_left, (Vy - mBodyImgSize) / 2, mBodyImgSize, mBodyImgSize, mLcRecBtn);
            cybeRel.setViewFLayout(first_left - (mBodyImgSize+interval), (Vy - mBodyImgSize) / 2, mBodyImgSize, mBodyImgSize, mLcPicBtn);
        }
        else        //无Sd卡按照中心分两边摆防
        {
            // Without a card, the two icons sit one icon width apart around the centre, at 474 and
            // 1122 for the same screen.
            cybeRel.setViewFLayout(Vx / 2.0f - 1.5f * mBodyImgSize, (Vy - mBodyImgSize) / 2, mBodyImgSize, mBodyImgSize, mLcPicBtn);
            cybeRel.setViewFLayout(Vx / 2.0f + 0.5f * mBodyImgSize, (Vy - mBodyImgSize) / 2, mBodyImgSize, mBodyImgSize, mLcRecBtn);
        }
    }

    /**
     * Calling stopMThread first means a repeated call never leaves two pollers running.
     */
    private void startMThread() {
        stopMThread();
        if( mThread == null ) {
            mThread = new MyThread();
            mThread.start();
        }
    }

    private void stopMThread() {
        if( mThread != null ){
            mThread.IsExit = true;
            // interrupt wakes the thread from sleep so it exits at once rather than after the next
            // poll. Clearing the reference lets startMThread create a fresh thread.
            mThread.interrupt();
            mThread = null;
        }
    }

    public class MyThread extends Thread {
        public boolean IsExit = false;
        @Override
        public void run() {
            // The thread polls every 50 ms. Only a change in the card state posts a layout pass,
            // so a steady state costs no UI work.
            while (!IsExit) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    break;
                }

                // The card state is queried off the UI thread. HasSdCar is updated before posting,
                // so the posted lgSetLayout reads the new value.
                boolean SdOn = mPro.sdCarIsOnline();
                if( SdOn != HasSdCar ){
                    HasSdCar = SdOn;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lgSetLayout();
                        }
                    });
                }

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: 请求:"+requestCode+"  结果:"+resultCode);

        //Album相册
        if (requestCode == eRequestCodeActAlbum )
        {
            // Result 1 from ActAlbum is passed on by finishing this screen with 1 as well. Any
            // other result code keeps this chooser open.
            if( resultCode == 1 )
                onReturn(true);
        }
    }
}
