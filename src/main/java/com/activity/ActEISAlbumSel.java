/*
 * Shows a chooser between local and SD-card photo and video albums, and opens the album screen for
 * the chosen one. onCreate reads which screen opened it, binds the views and listeners, then lays
 * everything out; onPostResume lays it out again, so the SD-card state is re-read on each return.
 * Result code 1 means "go back to home". It travels up: when the album screen returns 1, this
 * screen finishes with 1 too. onDestroy uses the isBackHome flag and the caller value from the
 * launching bundle to decide whether to disconnect the shared lgPro instance. MyThread can poll
 * the SD-card state and refresh the layout on the UI thread when it changes.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;
import com.cybeRel.cybeRel;
import com.elveNia.lxImg;

public class ActEISAlbumSel extends ActBasic {
    private static final String TAG = "ActEISAlbumSel";
    //------------------------  Widget  ------------------------//
    private lxImg mBackBtn;
    /**
     * Folder-back button: finishes with result 0 and no home request.
     */
    private lxImg mReturnBtn;

    /**
     * Horizontal 1-pixel line under the title bar.
     */
    private View mLine;
    /**
     * Vertical 1-pixel line down the middle, splitting the SD half from the local half.
     */
    private View mSqlite;

    private lxImg LcLogo;
    private lxImg SdLogo;

    private lxImg mLcPicBtn;
    private lxImg mLcRecBtn;
    private lxImg mSdPicBtn;
    private lxImg mSdRecBtn;
    private TextView mLcPicTxt;
    private TextView mLcRecTxt;
    private TextView mSdPicTxt;
    private TextView mSdRecTxt; // SD卡录像


    /**
     * Shared logic instance, used for the SD-card query and for DisConnect on destroy.
     */
    private lgPro mPro = lxSigPro.getLogicInstance();


    //------------------------  Data  ---------------------------//
    private static final int eRequestCodeActAlbum = 101;
    /**
     * Caller marker from the launch bundle, -1 when absent. Only the value 1 matters: it spares
     * the connection on a plain return.
     */
    private int AlbumFromAct = -1;
    /**
     * Set by onReturn before finish(), so onDestroy knows whether the user asked to go home.
     */
    private boolean isBackHome = false;
    /**
     * Polling thread, or null when none runs. startMThread and stopMThread keep at most one alive.
     */
    private MyThread mThread = null;

    /**
     * Last known SD-card state. Both lgSetLayout and MyThread write it, and MyThread compares
     * against it to spot changes.
     */
    public boolean HasSdCar = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_eis_albumsel);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key is read with a -1 default, so a bundle without it acts like no bundle.
            AlbumFromAct = bundle.getInt("AlbumFromAct", -1);
        }
        onFindView();
        onSetListenerCbk();
        // Layout comes after onFindView, because it sizes views that must already be bound.
        lgSetLayout();
        // Clears the Interface field of the shared lgPro instance, so it stops referring to
        // whatever was set earlier.
        mPro.Interface = null;
    }


    /**
     * @function : 查找控件 ...
     */
    private void onFindView() {
        mBackBtn = findViewById(R.id.ActAlbumSelBackBtn);
        // The first argument false is passed to every button here. The two ids are the normal and
        // the selected image.
        mBackBtn.Init(false, R.mipmap.home_nor, R.mipmap.home_sel);

        mReturnBtn = findViewById(R.id.ActAlbumSelReturnBtn);
        mReturnBtn.Init(false, R.mipmap.folderbackbtn_nor, R.mipmap.folderbackbtn_sel);

        LcLogo = findViewById(R.id.ActAlbumSelLcLogo);
        LcLogo.Init(false, R.mipmap.iphone_icon, R.mipmap.iphone_icon);
        // The logos are only decoration, so clicks are turned off after Init.
        LcLogo.setClickable(false);
        mLcPicBtn = findViewById(R.id.ActAlbumSelLcPicBtn);
        mLcPicBtn.Init(false, R.mipmap.folder_l_p_icon, R.mipmap.folder_l_p_sel_icon);
        mLcPicTxt = findViewById(R.id.ActAlbumSelLcPicTxt);
        mLcPicTxt.setText(getString(R.string.act_albumSel_LcPic));

        mLcRecBtn = findViewById(R.id.ActAlbumSelLcRecBtn);
        mLcRecBtn.Init(false, R.mipmap.folder_l_v_icon, R.mipmap.folder_l_v_sel_icon);
        mLcRecTxt = findViewById(R.id.ActAlbumSelLcRecTxt);
        mLcRecTxt.setText(getString(R.string.act_albumSel_LcVideo));

        // SdLogo gets no Init here. lgSetLayout initialises it, because its image depends on the
        // SD-card state.
        SdLogo = findViewById(R.id.ActAlbumSelSdLogo);
        mSdPicBtn = findViewById(R.id.ActAlbumSelSdPicBtn);
        mSdPicBtn.Init(false, R.mipmap.folder_sd_p_icon, R.mipmap.folder_sd_p_sel_icon);
        mSdPicTxt = findViewById(R.id.ActAlbumSelSdPicTxt);
        mSdPicTxt.setText(getString(R.string.act_albumSel_SDPic));

        mSdRecBtn = findViewById(R.id.ActAlbumSelSdRecBtn);
        mSdRecBtn.Init(false, R.mipmap.folder_sd_v_icon, R.mipmap.folder_sd_v_sel_icon);
        mSdRecTxt = findViewById(R.id.ActAlbumSelSdRecTxt);
        mSdRecTxt.setText(getString(R.string.act_albumSel_SDVideo));

        mLine = findViewById(R.id.ActAlbumSelLine);
        mSqlite = findViewById(R.id.ActAlbumSelSqlite);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, not only the first, so the SD-card query and the clickable states
        // are fresh after coming back from the album screen.
        lgSetLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        //------------------------  Life cycle    ------------------------//
        if (null != mPro) {
            // Disconnects when the user asked for home, or when this screen was not opened with
            // AlbumFromAct 1. Only a back press (onReturn(false)) on a screen opened with 1 keeps
            // the connection.
            if (isBackHome || (AlbumFromAct != 1)) {
                Log.i(TAG, "onDestroy: " + isBackHome + "  " + (AlbumFromAct == 1 ? false : true));
                mPro.DisConnect();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onReturn(false);
    }

    /**
     * @para : 返回 BackFrontCov:是否返回首页
     * @function : onReturn ...
     */
    private void onReturn(boolean BackFrontCov) {
        // The flag must be set before finish(), because onDestroy reads it later.
        isBackHome = BackFrontCov;
        // Result 1 asks the caller to go home as well, and 0 is a plain back.
        setResult(BackFrontCov ? 1 : 0, null);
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
                Bundle bundle = new Bundle();
                // AlbumTypeKey 0 opens the local pictures album. The SD/local and picture/video
                // buttons below use 1 to 3.
                bundle.putInt("AlbumTypeKey", 0);
                // Started for a result under eRequestCodeActAlbum, so onActivityResult can pass a
                // home request on up.
                cybeRel.GotoActivityRs(ActEISAlbumSel.this, ActEISAlbum.class, bundle, eRequestCodeActAlbum);
            }
        });
        mLcRecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("AlbumTypeKey", 1);
                cybeRel.GotoActivityRs(ActEISAlbumSel.this, ActEISAlbum.class, bundle, eRequestCodeActAlbum);
            }
        });
        mSdPicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("AlbumTypeKey", 2);
                cybeRel.GotoActivityRs(ActEISAlbumSel.this, ActEISAlbum.class, bundle, eRequestCodeActAlbum);
            }
        });
        mSdRecBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("AlbumTypeKey", 3);
                cybeRel.GotoActivityRs(ActEISAlbumSel.this, ActEISAlbum.class, bundle, eRequestCodeActAlbum);
            }
        });
    }

    /**
     * @function : 显示布局 ...
     */

    private void lgSetLayout() {
        // Example with Vy=1000 and Vx=2000: title 100 high, corner buttons 130 wide,
        // SizeLogo=min(300,400)=300, SizeOffset=min(90,100)=90.
        float SizeTitle = 0.1f * Vy;
        float SizeBtnBack_W = SizeTitle * 1.3f;

        float SizeLogo = (float) Math.min(0.3f * Vy, 0.8f * (Vx / 4f));
        float SizeOffset = (float) Math.min(SizeLogo*0.3f, 0.2f * (Vx / 4f));
        // The larger of Vx and Vy is used for the button row. With 2000,
        // SizeBtn_W=(1000-360)/2=320, so four buttons plus gaps span 90+4*320+6*90+90=2000.
        float SizeOffset_H = Math.max(Vy, Vx);
        float SizeLogo_W = SizeLogo * 0.6f;
        float SizeBtn_W = (SizeOffset_H * 0.5f - 4 * SizeOffset) * 0.5f;
        // With a 90 offset, the label row is 63 high and its font is 50.4 px.
        float SizeTxt_H = SizeOffset * 0.7f;
        float SizeX = Vx;
        //-----------------------------------------------------------//
        cybeRel.setViewFLayout(0, 0, SizeBtnBack_W, SizeTitle, mBackBtn);    //返回主页
        cybeRel.setViewFLayout(Vx - SizeBtnBack_W, 0, SizeBtnBack_W, SizeTitle, mReturnBtn);
        //-----------------------------------------------------------//
        cybeRel.setViewFLayout(0, SizeTitle, Vx, 1f, mLine); // 横向的线
        cybeRel.setViewFLayout((float) SizeX / 2f, SizeTitle + SizeOffset, 1f, Vy - 2 * SizeOffset - SizeTitle, mSqlite);// 竖向的线
        //-----------------------------------------------------------keyChange-------------------------------//
        HasSdCar = mPro.sdCarIsOnline();  // 用于检测 sd 卡是否在线

        // The first argument carries the card state, choosing between the empty-slot and the card
        // image.
        SdLogo.Init( HasSdCar, R.mipmap.sd_icon_null, R.mipmap.sd_icon);
        SdLogo.setClickable(false);
        // The picture button stays usable when the card is online, or when hasImgVideo on the SD
        // path returns 1 or 3. Each check calls hasImgVideo separately, so the folder is checked
        // up to twice per button.
        mSdPicBtn.setClickable( HasSdCar|| (1 == cybeRel.hasImgVideo(lgPro.getSdPath(this))) ||  ((3 == cybeRel.hasImgVideo(lgPro.getSdPath(this)))? true: false) );   // 图片  对应 1与3
        mSdRecBtn.setClickable( HasSdCar|| (2 == cybeRel.hasImgVideo(lgPro.getSdPath(this))) ||  ((3 == cybeRel.hasImgVideo(lgPro.getSdPath(this)))? true: false) );   // 视频 对应 2与3

        //-----------------------------------------------------------keyChange-------------------------------//

        cybeRel.setViewFLayout(SizeX / 4f - SizeLogo_W / 2f, SizeTitle + SizeOffset, SizeLogo_W, SizeLogo, SdLogo);
        cybeRel.setViewFLayout(SizeX * 3 / 4f - SizeLogo_W / 2f, SizeTitle + SizeOffset, SizeLogo_W, SizeLogo, LcLogo);

        // With the example numbers, the button row starts at 190+300+22.5=512.5.
        float SizeOffsetY = (SizeTitle + SizeOffset) + SizeLogo + SizeOffset * 0.25f;
        Log.d(TAG, "lgSetLayout: Vx:" + Vx + "   Vy:" + Vy);
        Log.d(TAG, "lgSetLayout: BtnW:" + SizeBtn_W + "  ofx:" + SizeOffset + " BtnH:" + SizeLogo + "  ofy:" + SizeOffsetY);
        // The buttons go left to right as SD video, SD picture, local video, local picture. Each
        // one is 2*SizeOffset after the previous one.
        cybeRel.setViewFLayout(SizeOffset, SizeOffsetY, SizeBtn_W, SizeLogo, mSdRecBtn);
        cybeRel.setViewFLayout(3 * SizeOffset + SizeBtn_W, SizeOffsetY, SizeBtn_W, SizeLogo, mSdPicBtn);
        cybeRel.setViewFLayout(5 * SizeOffset + 2 * SizeBtn_W, SizeOffsetY, SizeBtn_W, SizeLogo, mLcRecBtn);
        cybeRel.setViewFLayout(7 * SizeOffset + 3 * SizeBtn_W, SizeOffsetY, SizeBtn_W, SizeLogo, mLcPicBtn);

        // The labels sit right under the buttons, in four equal quarter-width cells in the same
        // order.
        float SizeTxtY = SizeOffsetY + SizeLogo;
        cybeRel.setViewFLayout(0, SizeTxtY, (float) SizeX / 4f, SizeTxt_H, mSdRecTxt);
        cybeRel.setViewFLayout((float) SizeX / 4f, SizeTxtY, (float) SizeX / 4f, SizeTxt_H, mSdPicTxt);
        cybeRel.setViewFLayout((float) SizeX / 2f, SizeTxtY, (float) SizeX / 4f, SizeTxt_H, mLcRecTxt);
        cybeRel.setViewFLayout((float) SizeX * 3 / 4f, SizeTxtY, (float) SizeX / 4f, SizeTxt_H, mLcPicTxt);
        //-----------------------------------------------------------------------------------------------//
        mSdRecTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeTxt_H * 0.8f);
        mSdPicTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeTxt_H * 0.8f);
        mLcRecTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeTxt_H * 0.8f);
        mLcPicTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeTxt_H * 0.8f);
    }


    private void startMThread() {
        // The old thread is stopped first, so a restart never leaves two pollers writing HasSdCar.
        stopMThread();
        if (null == mThread) {
            mThread = new MyThread();
            mThread.start();
        }
    }

    private void stopMThread() {
        if (null != mThread) {
            // The flag ends the loop at its next check, and the interrupt cuts a pending sleep
            // short so run() returns at once.
            mThread.IsExit = true;
            mThread.interrupt();
            mThread = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCodeIntro, int resultCodeIntro, Intent data) {
        super.onActivityResult(requestCodeIntro, resultCodeIntro, data);
        Log.i(TAG, "onActivityResult: 请求:" + requestCodeIntro + "  结果:" + resultCodeIntro);
        switch (requestCodeIntro) {
            case eRequestCodeActAlbum:
                // Only result 1 is passed on. Any other result leaves this screen open on the
                // chooser.
                if (resultCodeIntro == 1) {
                    onReturn(true);
                }
                break;
        }
    }

    //------------------------  Thread FUNCTION  ---------------------//
    public class MyThread extends Thread {
        //------------------------  THREAD  DATA  ------------------------//
        public boolean IsExit = false;

        @Override
        public void run() {
            // Polls every 50 ms. Only a change in the online state triggers a relayout, posted to
            // the UI thread because it touches views.
            while (!IsExit) {
                try {
                    sleep(50);
                } catch (InterruptedException e) {
                    return;
                }

                boolean isonline = mPro.sdCarIsOnline();
                if (isonline != HasSdCar)
                {
                    // Updated on this thread before the post, so the next poll compares against
                    // the new value even before lgSetLayout runs.
                    HasSdCar = isonline;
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
}
