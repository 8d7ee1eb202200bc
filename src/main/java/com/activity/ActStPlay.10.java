package com.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.talviVan.lgXxhView;
import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;
import com.cybeRel.cybeRel;
import com.belbeNor.lxGps;
import com.belbeNor.belbeNorUtil;
import com.zalmeRa.lxMjxRule;
import com.elveNia.lxBtn;
import com.elveNia.lxDialog;
import com.velneRia.lxPtzBtn;
import com.velneRia.lxSettingEISView;
import com.velneRia.lxSettingView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class ActStPlay extends ActBasic implements lgPro.Callback, lxDialog.Callback {
    //播放布局
    private lgXxhView mPlyView;

    //控制类
    private        lgPro  mPro = lxSigPro.getLogicInstance();
    private final  lxMjxRule mRule = new lxMjxRule();//接收规则解析

    //录制
    private lxBtn RecodeBtn;
    private TextView RecText;

    private Bitmap mBitmap;
    //是否显示默认背景
    private boolean isShowDefBg = false;
    //debug 弹窗
    private TextView debugtext;
    private boolean isGues = false;
    private belbeNorUtil mMapUtil =  belbeNorUtil.getInstance();

    //限制云台控制
    private long UpdatePtzTime = 0;
    private String mRecPath = null;
    private long SearchAirTime = 0;
    private final lgPro.lgExtendCfg.Mjx mSetCfig = new lgPro.lgExtendCfg.Mjx();
    private lxSettingView mSettingView;
    private lxSettingEISView mESettingView;

    private int mhasgps = -1;

    private lxPtzBtn mPtzBtn;

    /**
     * Polling thread that drives PTZ lock timing, aircraft-search clearing, the debug overlay and
     * record button state; it runs until IsRun is cleared or it is interrupted.
     */
    private class MyThread extends Thread{
        public  boolean IsRun = true;
        private long updebugtextTime = 0;
        private long SigStaTime;
        private long RecEnableTime = 0;
        private long OldPtzTime = 0;
        private final String[] cntstr = {"断开","连接中","已经连接","校验中","校验错误","校验成功","未定义"};

        @Override
        public void run(){
            while (IsRun){
                try {
                    // An interrupt during sleep ends the loop the same way as clearing IsRun.
                    Thread.sleep(10);
                }catch (Exception e){
                    break;
                }



                long nowtime = System.currentTimeMillis();
                // Scale is refreshed on the UI thread every 10 ms tick, not only on the 250 ms
                // debug tick.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upDateScl(isGues);
                    }
                });

                // After a PTZ command stamps UpdatePtzTime, touch on the PTZ button stays off
                // until 1300 ms have passed; zero means no lock is pending.
                if(UpdatePtzTime> 0 && nowtime - UpdatePtzTime >= 1300){
                    Log.d("ActStPlay","复原: "+UpdatePtzTime);
                    UpdatePtzTime = 0;
                    mPtzBtn.EnTouch=true;
                }

                // While more than 7 satellites are seen and the aircraft search is not yet
                // cleared, the timestamp keeps being refreshed, so the 5000 ms countdown below
                // only starts once that condition stops holding.
                if(mRule.mGpsInFo.getNumSV() > 7 && !mMapUtil.isSearchAircrafClean())
                    SearchAirTime = nowtime;

                if(SearchAirTime > 0 ) {
                    Log.d("ActStPlay", "飞行纪录: " + (nowtime - SearchAirTime));
                    // Clearing happens once, 5 s after the last refresh, and the timestamp is
                    // reset to zero so it is not repeated.
                    if ( nowtime - SearchAirTime > 5000) {
                        SearchAirTime = 0;
                        mMapUtil.searchAircraftClean();
                    }
                }


                // The debug overlay and record-state sync run at most every 250 ms, while the loop
                // itself ticks every 10 ms.
                if ((nowtime - updebugtextTime) > 250) {
                    updebugtextTime = nowtime;
                    // Re-applies the PTZ touch lock every 250 ms so it matches UpdatePtzTime even
                    // if the button state was changed elsewhere.
                    mPtzBtn.EnTouch= (UpdatePtzTime == 0);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null == mPro)
                                return;
                            int ecnt = mPro.CntState();
                            final int W = null == mPro.lastFrame ? 0 : mPro.lastFrame.W;
                            final int H = null == mPro.lastFrame ? 0 : mPro.lastFrame.H;
                            lxGps.lxLoc loc = mMapUtil.getCurLocation();
                            if (null == loc) {
                                loc = new lxGps.lxLoc();
                            }

                            // The mapped cache count is clamped to zero so a negative mapping
                            // never reaches the overlay.
                            int dsl =  (int)mESettingView.getMapping(mPro.VStListCount(),0,60,0,60);
                            if (dsl < 0)
                                dsl = 0;

                            ActStPlay.this.debugtext.setText(String.format(Locale.ENGLISH,
                                "%dx%d FPS:%2d/%2d  缓存帧:%3d/%-3d  码率:%3dKB  Sd:%s(%d) 状态:%s  时间:%.1fs  ftype:%d  [%10.6f, %10.6f](%d)(%.1fs)\nyaw:%.2f  flyst:%s gps:%d  间隔:%-3d  固件版本:%s  遥控信号:%d[%d:%d-%d](0x%02x)  灯:%d   飞控电压:%.1fv  云台支持:%s  温度:%s    (%s,%s)",
                                            W,H,mPro.VideoPlayFps(),mPro.VideoRecvFps(),dsl < 0 ? 0 :dsl ,
                                            (int)mESettingView.getMapping(mPro.ListCount,0,60,0,60)
                                            ,(mPro.StRecvFps()/1024),mPro.sdCarIsOnline() ?"在线":"离线" ,mPro.sdCarIsFull() ,
                                            cntstr[ecnt < 0 || ecnt > 5 ? 6 : ecnt],(updebugtextTime % 60000) / 1000.0
                                            ,null==mPro.lastFrame?-1:mPro.lastFrame.FrameType,loc.lat,loc.lon ,loc.isZero() ? 0 : 1,mMapUtil.getUpLatLonDtTime()/1000.0f
                                            ,mRule.mGpsInFo.getYaw(),mRule.mGpsInFo.getFlightStr(),mhasgps,lxCmdInFo.eCycleTime
                                            ,(null ==  mPro.mHwInFo ? "N/A" :  mPro.mHwInFo.getFmtVer())
                                            ,mRule.mGpsInFo.getSignalStrength()
                                            ,mRule.mGpsInFo.isAppCtrl() ? 1 : 0
                                            ,mRule.mGpsInFo.isRcCtrl() ? 1 : 0
                                            ,mRule.mGpsInFo.getCtrlFlage()
                                            ,mRule.mGpsInFo.getSignal() ,mRule.mGpsInFo.isLightOn() ? 1 : 0
                                            ,Math.abs(mRule.mGpsInFo.getVoltageFloat()),
                                            mSetCfig.hasPtz() ? "支持" : "不支持",(null == mPro.mDevInFo ? 0 : mPro.mDevInFo.DevTemp)
                                            ,mPro.ForceIDRCount(),mPro.BadFrameCount()));

                            Log.d("ActStPlay", ("cache: " + (null == mPro ? 0 : mPro.ListCount) + "    " + (null == mPro ? 0 : mPro.VStListCount())));
                            // The EIS stream setting is reset to -1 whenever the connection state
                            // is anything but 5.
                            if(mPro.CntState() != 5)
                                mPro.mStreamCfig.StEis = -1;


                            long ptime = System.currentTimeMillis();
                            // Once the record button is enabled, it is enabled again only after it
                            // has stayed enabled for more than 1000 ms; while disabled,
                            // RecEnableTime keeps following the current time.
                            if (RecodeBtn.getIsEnable()) {
                                if ((ptime - RecEnableTime) > 1000) {
                                    RecodeBtn.setEnable(true);
                                }
                            }else {
                                RecEnableTime = ptime;
                            }

                            // Card recording is shown only when the card is online, the stream
                            // state is 2 and the last frame reports a positive recorded time.
                            boolean tfon = mPro.sdCarIsOnline() && mPro.StState() == 2
                                    && null != mPro.lastFrame && mPro.lastFrame.RecTimes > 0;
                            if (tfon) {
                                RecodeBtn.setEnable(true);
                                long l = mPro.lastFrame.RecTimes;
                                // RecTimes is in seconds; for example 125 gives "TF 02:05".
                                // Minutes are not wrapped at 60.
                                long s =  l % 60;
                                long mi = l / 60;
                                RecText.setText(String.format(Locale.ENGLISH,"TF %02d:%02d",mi,s));
                                if (mPro.CntState() != 5) {
                                    RecText.setVisibility(View.GONE);
                                    // On losing state 5, a local recording is stopped and the file
                                    // is broadcast to the media scanner so it shows up in the
                                    // gallery.
                                    if (mPlyView.getRecState() != 0 && mPro.CntState() != 5) {
                                        mPlyView.stopRecord();
                                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mRecPath)));
                                    }

                                } else {
                                    if (RecText.getVisibility() != View.VISIBLE ) {
                                        RecText.setVisibility(View.VISIBLE);
                                    }
                                    if (!RecodeBtn.getSel()  ) {
                                        RecodeBtn.setSel(true);
                                    }
                                }
                            } else if (checkRecStateIsStart() && mPro.sdCarIsFull() == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onStopRecode();
                                        cybeRel.lgShowMsg(ActStPlay.this,getString(R.string.stPlay_TF_full));
                                    }
                                });

                            } else if (checkRecStateIsStart() && !mPro.sdCarIsOnline()) {
                                // getRecTimeMs is in milliseconds; for example 65000 ms gives
                                // "01:05".
                                long l = getRecTimeMs();
                                l = l / 1000;
                                long s =  l % 60;
                                long mi = l / 60;
                                RecText.setText(String.format(Locale.ENGLISH,"%02d:%02d",mi,s));
                                if (RecText.getVisibility() != View.VISIBLE ) {
                                    RecText.setVisibility(View.VISIBLE);
                                }
                                if (!RecodeBtn.getSel()  ) {
                                    RecodeBtn.setSel(true);
                                }

                                // A local recording without a card is stopped as soon as the
                                // connection state leaves 5.
                                if (mPro.CntState() != 5) {
                                    onStopRecode();
                                    if (RecText.getVisibility() == View.VISIBLE) {
                                        RecText.setVisibility(View.GONE);
                                    }
                                    if (RecodeBtn.getSel()) {
                                        RecodeBtn.setSel(false);
                                    }
                                }
                            } else {
                                if (RecText.getVisibility() == View.VISIBLE) {
                                    RecText.setVisibility(View.GONE);
                                }
                                if (RecodeBtn.getSel()) {
                                    RecodeBtn.setSel(false);
                                }
                            }

                            // Only one settings view receives the record state, chosen by whether
                            // the stream has EIS.
                            if(mPro.mStreamCfig.hasEis()) {
                                mESettingView.onSyncRecState(RecodeBtn.getSel(), RecodeBtn.getIsEnable());
                            }else {
                                mSettingView.onSyncRecState(RecodeBtn.getSel(), RecodeBtn.getIsEnable());
                            }
                        // Image settings are enabled only when not recording and the connection
                        // state is 5.
                        onSetImgSetEnable(RecodeBtn.getSel() ? false : mPro.CntState() == 5);

                        }
                    });

                }

            }
            Log.i("ActStPlay","结束线程-----");
        }
    }




    private static class FunInFo{
        public int nor;
        public int sel;
        public FunMode mode;
        public FunInFo(int nor,int sel,FunMode mode){
            this.nor = nor;
            this.sel = sel;
            this.mode = mode;
        }
    }
    /**
     * Bar status ids are string codes; numbers 6 to 8 are not defined here.
     */
    private static class lxBarInfo{
        public static final String eBS_disConnect = "1";
        public static final String eBS_gyoCheck = "2";
        public static final String eBS_geoCheck = "3";
        public static final String eBS_ctrlNoSingle = "4";
        public static final String eBS_lowReturn = "5";

        public static final String eBS_gpsLowSignal = "9";
        public static final String eBS_gpsClose = "10";
        public static final String eBS_lowPower = "11";
        public static final String eBS_flightPath = "12";

        public static final String eBS_circleMode = "13";
        public static final String eBS_follow = "14";
        public static final String eBS_returning = "15";
        public static final String eBS_landing = "16";
        public static final String eBS_headless = "17";

        public static final String eBS_record = "18";
        public static final String eBS_sports = "19";
        public static final String eBS_rcctrl = "20";
        public static final String eBS_appctrl = "21";
        public static final String eBS_connected = "22";





        public int Rid;
        public int Sid;
        public lxBarInfo(int sid  ,int rid){
            this.Sid = sid;
            this.Rid = rid;
        }
    }

    /**
     * Holds the activity only through a WeakReference so pending messages do not keep a finished
     * activity alive; a collected activity makes every message a no-op.
     */
    private static class MyHandler extends Handler {
        public static final int elxMsgLongClick = 0x00001001;
        public static final int elxMsgShowDefBg = 0x00001002;
        public static final int elxMsgSetDefScale = 0x00001003;
        private static final String elxBufKey = "elxBufKey";
        private static final String elxLongKey = "elxLongKey";

        private WeakReference<ActStPlay> mObj = null;

        private MyHandler(ActStPlay obj){
            mObj = new WeakReference<ActStPlay>(obj);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ActStPlay o = mObj.get();
            if (null == o || null == msg){
                return;
            }
            Bundle b = msg.getData();
            if (null != b) {
                // The byte payload is read here but not used by any case below.
                b.getByteArray(elxBufKey);
            }
            switch (msg.what){

                case MyHandler.elxMsgSetDefScale:
                    o.mPlyView.setDefScale();
                    break;

                case MyHandler.elxMsgShowDefBg:
                    // The default background is drawn only once: the flag is cleared before
                    // drawing, so repeated messages do nothing until isShowDefBg is set again.
                    if(!o.isShowDefBg || null == o.mPlyView)
                        break;

                    o.isShowDefBg = false;
                    o.mPlyView.onDrawFrame(o.mBitmap);
                    break;

                case MyHandler.elxMsgLongClick:
                    Log.w("ActStPlay","handleMessage: 长按");
                    // A long click toggles the debug text and passes the new visibility to
                    // setDebugIsVisb.
                    boolean isvb = o.debugtext.getVisibility() != View.VISIBLE;
                    o.debugtext.setVisibility(isvb ?  View.VISIBLE: View.GONE);
                    o.setDebugIsVisb(o ,isvb);
                    break;

            }
        }

        /**
         * Wraps fields into a pooled Message; data is attached only when non-null and non-empty,
         * but the Bundle is always set.
         */
        public void lxSendMessage(int what, int arg1, int arg2, Object obj, byte[] data) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            msg.obj  = obj;
            Bundle b = new Bundle();
            if(null != data && data.length > 0) {
                b.putByteArray(elxBufKey, data);
            }
            msg.setData(b);
            sendMessage(msg);
        }
    }

    private enum SelMode{
        Nil,
        Follow,
        Point,
    }
    private enum PathModel{
        Close,
        Point,
        Track,
    }
    private enum PlayMapMode{
        Play,
        Map,
    }
    private enum FunMode{
        Show,
        Hidden,
        Vr3D,
    }
}
