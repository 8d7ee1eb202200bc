/*
 * Runs a video editing screen that takes clip paths from the launching intent and lists them in a
 * cut view. When a clip is tapped, it previews it in a GL player that loops between the clip's
 * start and end slider values. Four tab buttons choose which of four stacked edit panels is
 * visible. The filter panel stores a ready-made filter on the current clip and previews it, and
 * the create button renders a filtered copy of that clip on a worker thread. onCreate must look up
 * views before wiring listeners and laying them out, since every later step dereferences those
 * fields.
 */
package com.zalrinix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.activity.ActBasic;
import com.activity.R;
import com.zalrinix.adapter.FilterApt;
import com.cybeRel.cybeRel;
import com.elveNia.lxImg;

import java.util.Locale;

import org.wysaid.myUtils.MsgUtil;
import org.wysaid.nativePort.CGEFFmpegNativeLibrary;
import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.VideoPlayerGLSurfaceView;

/**
 * Acts as its own click listener for the header buttons, as the filter panel's listener and as the
 * cut view's clip-tap listener.
 */
public class ActZalriNix extends ActBasic implements View.OnClickListener, lxFilterView.onListener, lxAvCutSlider.onClickListener
{

    private final static  String TAG= "ActZalriNix";
    public final static String eZalriNixPathsKey = "ZalriNixPaths";
    /**
     * Set once in onCreate and handed to the cut view; it is null when the intent carries no such
     * extra.
     */
    private String[] mZalriNixPaths = null;

    private lxImg mBackBtn;
    private lxImg mReturnBtn;
    private TextView mCreatBtn;
    private lxImg mCutBtn;
    private lxImg mMusicBtn;
    private lxImg mFilterBtn;
    private lxImg mTextBtn;
    private VideoPlayerGLSurfaceView mVPlayView;
    private lxAvCutView mAvCutView;
    private lxMusicView mMusicView;
    private lxFilterView mFilterView;
    private lxTextView mTextView;

    private  FrameLayout mBtnView;
    private  FrameLayout mEditView;

    /**
     * Matched in onActivityResult; a result of 1 from that request finishes this screen toward
     * home as well.
     */
    private  static  final int eRequestCodeActAlbum = 101;
    private  boolean isBackHome = false;

    /**
     * Render worker; it reads path, opt and vitem and writes ret, which StopAdTh resets to false.
     */
    private  Thread AdTh;
    private String path;
    private String opt;
    boolean ret = false;
    private lxAvCutSlider vitem;


    private boolean CheckPermission(String permission_) {
        int result = ContextCompat.checkSelfPermission(this, permission_);
        return result == PackageManager.PERMISSION_GRANTED;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_zalrinix);

        //接收参数
        {
            Intent intent = getIntent();
            // Paths arrive in the intent extra eZalriNixPathsKey; they may be null and are passed on
            // to the cut view unchanged.
            mZalriNixPaths = intent==null?null:intent.getStringArrayExtra(eZalriNixPathsKey);

            // Logs each received path with a 1-based index; a null array skips the loop.
            if(null != mZalriNixPaths)
            {
               int count = 0;
               for (String p:mZalriNixPaths)
               {
                   count++;
                   Log.d(TAG, "onCreate: "+count+" "+p);
               }
            }
        }


        onFindView();
        onSetListenerCbk();

        // Passing this makes taps on a clip arrive in onVideoDurTimeViewClick.
        mAvCutView.setAvCutList(mZalriNixPaths, this);

        lgSetLayout();
        // The cut panel is the initial tab, so the other three panels start hidden.
        setBtnState(mCutBtn);
        mMusicView.onMusicCreat();
        initVieoView();
    }

    private void onFindView()
    {
        mBackBtn = findViewById(R.id.ActZalriNixBackBtn);
        mBackBtn.Init(false, R.mipmap.home_nor,R.mipmap.home_sel);

        mReturnBtn = findViewById(R.id.ActZalriNixReturnBtn);
        mReturnBtn.Init(false, R.mipmap.folderbackbtn_nor,R.mipmap.folderbackbtn_sel);

        mCreatBtn = findViewById(R.id.ActZalriNixCreatBtn);

        mCutBtn = findViewById(R.id.ActZalriNixCutBtn);
        mCutBtn.Init(false, R.mipmap.videofilebtn_nor,R.mipmap.videofilebtn_sel);

        mMusicBtn = findViewById(R.id.ActZalriNixMusicBtn);
        mMusicBtn.Init(false, R.mipmap.picfilebtn_nor,R.mipmap.picfilebtn_sel);

        mFilterBtn = findViewById(R.id.ActZalriNixFilterBtn);
        // The filter and text buttons reuse the cut button's image pair.
        mFilterBtn.Init(false, R.mipmap.videofilebtn_nor,R.mipmap.videofilebtn_sel);

        mTextBtn = findViewById(R.id.ActZalriNixTextBtn);
        mTextBtn.Init(false, R.mipmap.videofilebtn_nor,R.mipmap.videofilebtn_sel);

        mVPlayView = findViewById(R.id.ActZalriNixVPlayView);

        mBtnView = findViewById(R.id.ActZalriNixBtnView);
        mEditView = findViewById(R.id.ActZalriNixView);
        mAvCutView = findViewById(R.id.ActZalriNixAvCutView);
        mMusicView = findViewById(R.id.ActZalriNixMusicView);
        mFilterView = findViewById(R.id.ActZalriNixFilterView);
        mTextView = findViewById(R.id.ActZalriNixTextView);


        // Assigned directly, so filter choices reach lxFilterViewReadyMadeCbk and the other
        // lxFilterView callbacks here.
        mFilterView.mListener = this;

    }


    protected void onPause() {

        mVPlayView.onPause();

        super.onPause();
    }


    protected void onResume() {
        super.onResume();

        mVPlayView.onResume();
    }


    protected void onStop() {
        mMusicView.onMusicStop();
        super.onStop();
    }


    protected void onDestroy() {
        // Releases the player before the activity is torn down; music is stopped in onStop and
        // destroyed here.
        mVPlayView.release();
        mMusicView.onMusicDestroy();
        super.onDestroy();
    }

    public void onBackPressed() {
        // The hardware back key behaves like the return button: result 0, no home.
        onReturn(false);
    }


    private void initVieoView() {

        mVPlayView.setVisibility(View.VISIBLE);

        mVPlayView.setZOrderOnTop(false);
        // With media overlay on and top-most off, the surface is drawn above other surface views
        // in the window but behind the window's own views.
        mVPlayView.setZOrderMediaOverlay(true);
        mVPlayView.setFitFullView(true);
    }


    @Override
    public void onVideoDurTimeViewClick(lxAvCutSlider item) {

        Log.d(TAG, "\u70b9\u51fb\u89c6\u9891:"+item.getViewoPath());

        // Selecting first matters, because the prepared, completion and progress callbacks all
        // re-read the clip through getCurAvItem rather than capturing item.
        mAvCutView.selCurAvItem(item);
        Uri path = Uri.parse(item.getViewoPath());
        mVPlayView.setVideoUri(path, new VideoPlayerGLSurfaceView.PlayPreparedCallback() {
            @Override
            public void playPrepared(MediaPlayer mp) {

                lxAvCutSlider item = mAvCutView.getCurAvItem();
                Log.i(TAG, "\u89c6\u9891 \u5f00\u59cb\u64ad\u653e:"+item.getViewoName()+"  ["+item.getStValue()+" ~ "+item.getEnValue()+"] ("+mp.getDuration()+")");

                //开始播放；
                //需要做两件事：拖动进度；播放完后拖动并重新播放
                int st = (int)item.getStValue();
                // The start mark is truncated to int milliseconds for seekTo, e.g. 1500.8 becomes
                // 1500, and playback begins there.
                mp.seekTo(st);
                mp.start();


                String configString = "";
                String configName = "null";

                lxAvCutSlider itm = mAvCutView.getCurAvItem();
                // Only ReadyMade mode with a stored filter yields a config; any other mode, or
                // none, leaves the empty string, which is still passed to the player.
                if(itm != null && itm.mFilterMode != null)
                {
                    switch (itm.mFilterMode)
                    {
                        case ReadyMade:
                        {
                            if(itm.mReadyMadeFtr != null)
                            {
                                configString = itm.mReadyMadeFtr.filter;
                                configName = itm.mReadyMadeFtr.name;
                            }
                        }break;
                        default:
                            break;
                    }
                }

                Log.d(TAG, "playPrepared ->: ["+configString+" : "+configName+"]  "+itm.getViewoPath());
                mVPlayView.setFilterWithConfig(configString);

            }

        }, new VideoPlayerGLSurfaceView.PlayCompletionCallback() {
            @Override
            public void playComplete(MediaPlayer mp) {

                lxAvCutSlider item = mAvCutView.getCurAvItem();
                Log.i(TAG, "\u89c6\u9891 \u7ed3\u675f! \u4ece\u65b0\u64ad\u653e:"+item.getViewoName()+"  ["+item.getStValue()+" ~ "+item.getEnValue()+"] ("+mp.getDuration()+")");
                // When the file plays to its end, playback restarts at the start mark so the
                // preview keeps looping.
                int st = (int)item.getStValue();
                mp.seekTo(st);
                mp.start();

            }

            @Override
            public void playIngCbk(MediaPlayer mp) {
                int cur = mp.getCurrentPosition();
                lxAvCutSlider item = mAvCutView.getCurAvItem();
                // Keeps playback inside the marks: with start 2000 and end 5000, a position of
                // 5010 seeks back to 2000.
                if(cur >= item.getEnValue())
                {
                    mp.seekTo((int)item.getStValue());
                }

               Log.i(TAG, "\u89c6\u9891 \u64ad\u653e\u4e2d:"+cur+"/"+item.getEnValue());
            }

            @Override
            public boolean playFailed(MediaPlayer mp, int what, int extra) {

                // Shows the player's what and extra codes in a toast, formatted with an English
                // locale.
                MsgUtil.toastMsg(ActZalriNix.this, String.format(Locale.ENGLISH, "\u64ad\u653e\u5f02\u5e38: %d, %d", what, extra));
                return true;
            }
        });
    }


    private void lgSetLayout()
    {
        //上区域 10%
        //下区域 90%
        float Wu = Vy*0.1f;
        float Lbtnw = Wu*1.3f;


         Lbtnw = Math.min(Math.min(Vy*0.3f, (Vx/4.0f)*0.8f) *0.3f, (Vx/4.0f)*0.2f);

        float Lx = 0.0f;
         float Habtn = Wu;

        float Wbtnw = Wu;
        float Wbtnh = Wbtnw;
        float WbtnY = 0.0f;

        float L60btn = Vx*0.6f;

        // The player area is the left 60% of Vx, from y Wu down to Vy-2.5Wu; with Vx 1920 and Vy
        // 1080 it spans x 0 to 1152 and y 108 to 810, and mBtnView takes the next Wu band below it
        // at XQY.
        float VW = L60btn;
        float VH = Vy-Habtn*3.5f;

        float VX = 0.0f;
        float VY = Habtn;

        float XQY=Habtn+VH;

        // The edit panel fills the remaining right 40% from Wu to the bottom, 768 by 972 in that
        // example.
        float Eidw = Vx-L60btn;

        float Eidh = Vy - Wu;
        float YX = Wu;

         // Widens only the return, home and create buttons; Wbtnh was fixed at Wu earlier, so
         // button heights stay Wu. With Wu 108, return and home are 140.4 wide at x 0 and 140.4,
         // and create starts at 280.8 with width 421.2.
         Wbtnw = Wu*1.3f;;

        //返回按钮
        cybeRel.setViewFLayout(Lx,WbtnY, Wbtnw, Wbtnh, mReturnBtn);

        Lx+=Wbtnw;

        //Home按钮
        cybeRel.setViewFLayout(Lx,WbtnY, Wbtnw, Wbtnh, mBackBtn);
        //创建按钮
        Lx+=Wbtnw;

        Wbtnw *= 3.0f;

        cybeRel.setViewFLayout(Lx,WbtnY, Wbtnw, Wbtnh, mCreatBtn);
        //剪辑按钮等
        Lx = Vx - (Habtn*4.0f);



        // Lx was set to Vx minus four Wu, so these four Wu-wide tab buttons end exactly at the
        // right edge: with Vx 1920 they start at 1488, 1596, 1704 and 1812.
        Wbtnw = Wu ;
        cybeRel.setViewFLayout(Lx,WbtnY, Wbtnw, Wbtnh, mCutBtn);

        Lx+=Wbtnw;
         cybeRel.setViewFLayout(Lx,WbtnY, Wbtnw, Wbtnh, mMusicBtn);

        Lx+=Wbtnw;
        cybeRel.setViewFLayout(Lx,WbtnY, Wbtnw, Wbtnh, mFilterBtn);

        Lx+=Wbtnw;
         cybeRel.setViewFLayout(Lx,WbtnY, Wbtnw, Wbtnh, mTextBtn);


         //Video VW VY
        cybeRel.setViewFLayout(VX,VY, VW, VH, mVPlayView);

        //BtnView
        cybeRel.setViewFLayout(VX,XQY, VW, Habtn, mBtnView);


        //EditView
        cybeRel.setViewFLayout(VW,Habtn, Eidw, Eidh, mEditView);
        //子对象
        cybeRel.setViewFLayout(0,0, Eidw, Eidh, mAvCutView);
        // All four panels share the edit panel's full area at its origin, so they overlap and
        // setBtnState keeps only one visible.
        cybeRel.setViewFLayout(0,0, Eidw, Eidh, mMusicView);
        cybeRel.setViewFLayout(0,0, Eidw, Eidh, mFilterView);
        cybeRel.setViewFLayout(0,0, Eidw, Eidh, mTextView);


        // The create button text is 40% of Wu, 43.2 px in the example.
        mCreatBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,Wu*0.4f);
    }


    private void onSetListenerCbk()
    {
        this.mBackBtn.setOnClickListener(this);
        this.mReturnBtn.setOnClickListener(this);
        this.mCreatBtn.setOnClickListener(this);
        this.mCutBtn.setOnClickListener(this);
        this.mMusicBtn.setOnClickListener(this);
        this.mFilterBtn.setOnClickListener(this);
        this.mTextBtn.setOnClickListener(this);
    }


    public void onClick(View v)  {


        // Clicks from ids not listed here fall through and are ignored.
        switch (v.getId())
        {
            case R.id.ActZalriNixCutBtn:
            {
                 onCutBtnClick();
            }break;


            case  R.id.ActZalriNixCreatBtn:
            {
                onCreatBtnClick();

            }break;

            case  R.id.ActZalriNixBackBtn:
            {
                //返回Home
                onReturn(true);
            }break;

            case  R.id.ActZalriNixReturnBtn:
            {
                onReturn(false);
            }break;

            case R.id.ActZalriNixMusicBtn:
            {
                onMusicBtn();
            }break;

            case R.id.ActZalriNixFilterBtn:
            {
                onFilterBtn();
            }break;

            case R.id.ActZalriNixTextBtn:
            {
                onTextBtn();
            }break;
        }
    }


    private  void onReturn(boolean isBackHome)
    {
         this.isBackHome = isBackHome;

         // Result 1 tells the caller to go home and 0 just to step back; no data intent is
         // returned.
         setResult(isBackHome?1:0, null);
         finish();
    }

    private void onCreatBtnClick()
    {
        vitem = mAvCutView.getCurAvItem();
        if(vitem == null)
        {
            return;
        }


        // Rendering needs a selected clip that already has a ready-made filter; otherwise the
        // click does nothing.
        if(vitem.mReadyMadeFtr == null)
        {
            return;
        }

        path = vitem.getViewoPath();
        // The output name is the input path plus a suffix, e.g. /v/a.mp4 renders to
        // /v/a.mp4.filter.
        opt = path + ".filter";
        StartAdTh();
        Log.d(TAG, "onCreatBtnClick: "+ret+" "+opt+"  "+path);
    }

    private void onCutBtnClick()
    {
        setBtnState(mCutBtn);
    }

    private void onMusicBtn()
    {
        setBtnState(this.mMusicBtn);
    }

    private void onFilterBtn()
    {
        setBtnState(this.mFilterBtn);
    }

    private void onTextBtn()
    {
        setBtnState(this.mTextBtn);
    }





    /**
     * A new render is not started while one is still running. The worker reads the opt, path
     * and vitem fields, so they must be set before this call.
     */
    public void StartAdTh()
    {
        // A still-running render makes the call a no-op; a finished thread that was never cleared
        // passes this check and is dropped by StopAdTh next.
        if(AdTh != null && AdTh.isAlive())
        {
            return;
        }
        StopAdTh();
        AdTh = new Thread()
        {
            @Override
            public void run()
            {
                // Blocks this worker for the whole render; the arguments are the output path, then
                // the input path, then the clip's filter config.
                ret = CGEFFmpegNativeLibrary.generateVideoWithFilter(opt, path, vitem.mReadyMadeFtr.filter, 1.0f, null, CGENativeLibrary.TextureBlendMode.CGE_BLEND_MIX, 1.0f, true);
                Log.d(TAG, "生成: "+ret);
                if(ret)
                {
                    // On success, the worker clears AdTh itself through StopAdTh, which also sets
                    // ret back to false.
                    StopAdTh();
                }


            }
        };
        AdTh.start();
    }

    public void StopAdTh()
    {
        if(this.AdTh != null)
        {
            // Interrupts and forgets the thread and resets ret; it does not wait for the thread to
            // finish.
            AdTh.interrupt();

            AdTh = null;
           ret =  false;
        }
    }



    private  void setBtnState(lxImg btn)
    {
        // Exactly one tab ends up selected when btn is one of the four, and each panel's
        // visibility then follows its button's selected state.
        mCutBtn.setSel(btn == mCutBtn);
        mMusicBtn.setSel(btn ==mMusicBtn);
        mFilterBtn.setSel(btn==mFilterBtn);
        mTextBtn.setSel(btn==this.mTextBtn);

        mAvCutView.setVisibility(this.mCutBtn.getSel()?View.VISIBLE:View.GONE);
        mMusicView.setVisibility(this.mMusicBtn.getSel()?View.VISIBLE:View.GONE);
        mFilterView.setVisibility(this.mFilterBtn.getSel()?View.VISIBLE:View.GONE);
        mTextView.setVisibility(this.mTextBtn.getSel()?View.VISIBLE:View.GONE);
    }




    private MyThread mThread = null;

    public class MyThread extends  Thread
    {
        /**
         * Written by stopMThread from another thread; the interrupt that follows also ends a sleep
         * early through the catch.
         */
        public boolean IsExit = false;

        @Override
        public void run() {

            while (!IsExit)
            {
                try {
                    // Idles in 50 ms steps until IsExit is set or the thread is interrupted.
                    Thread.sleep(50);
                }catch (InterruptedException e)
                {
                    break;
                }
            }

        }
    }

    private  void startMThread()
    {
        // Stopping first means at most one MyThread is referenced at a time.
        stopMThread();

        if(mThread == null)
        {
            mThread = new MyThread();
            mThread.start();
        }

    }

    private  void stopMThread()
    {
        if(mThread != null)
        {
            mThread.IsExit = true;
            mThread.interrupt();
            mThread = null;
        }
    }



    private void onStartPlayVideo()
    {

    }



    @Override
    public void lxFilterViewCustomCbk(lxFilterView view) {

    }

    @Override
    public void lxFilterViewBeautyCbk(lxFilterView view) {

    }

    @Override
    public void lxFilterViewReadyMadeCbk(lxFilterView view, FilterApt.filterItem item) {


        // Stores the panel's mode and filter on the current clip, so the next prepare of that clip
        // and a later create render reuse them, then previews the filter at once; with no clip
        // selected, the choice is dropped.
        lxAvCutSlider vitem = mAvCutView.getCurAvItem();
        if(null != vitem)
        {
            vitem.mFilterMode = view.getMode();
            vitem.mReadyMadeFtr = item;

            if(vitem.mReadyMadeFtr != null)
            {
                mVPlayView.setFilterWithConfig(vitem.mReadyMadeFtr.filter);
            }


        }


    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: 请求:"+requestCode+"  结果:"+resultCode);

        // Only the album request is handled; result 1 from it passes the go-home choice on by
        // finishing with 1 too.
        if(requestCode == eRequestCodeActAlbum)
        {
            if(resultCode == 1)
            {
                onReturn(true);
            }
        }
    }
}
