package com.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.talviVan.lgXxhView;
import com.ixviVan.lgPro;
import com.ixviVan.lgPro.lgExtendCfg;
import com.ixviVan.lgPro.lgSdCarCfg;
import com.ixviVan.lgPro.lgStrSet;
import com.ixviVan.lgPro.lgWiFi;
import com.ixviVan.lxSigPro;
import com.cybeRel.cybeRel;
import com.cybeRel.lxWiFiUtil;
import com.belbeNor.belbeNorUtil;
import com.zalmeRa.lxMjxRule;
import com.elveNia.lxBtn;
import com.elveNia.lxDialog;
import com.elveNia.lxEISSclSlider;
import com.elveNia.lxImg;
import com.elveNia.lxSclSlider;
import com.velneRia.lxConfigureView;
import com.velneRia.lxPtzBtn;
import com.velneRia.lxPtzCheckTips;
import com.velneRia.lxSettingEISView;
import com.velneRia.lxSettingView;
import com.velneRia.lxTextImg;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class ActStPlay extends ActBasic implements lgPro.Callback, lxDialog.Callback{
    private static final String LOG = "ActStPlay";
    private lxDialog mDialog = lxDialog.getInstance();

    private lgPro mPro = lxSigPro.getLogicInstance();
    private lxWiFiUtil mWiFiUtil = null;
    private belbeNorUtil mMapUtil = belbeNorUtil.getInstance();
    private lgXxhView mPlyView;

    private lxTextImg CtrlStateImg, DroneStateImg, GpsStateImg, SigStateImg, WiFiStateImg;
    private lxBtn LampBtn, LockBtn, ModelBtn;
    private TextView WiFiSetBtn;
    private lxConfigureView mConFigureView;
    private lxEISSclSlider mESclSlider;
    private lxSclSlider mSclSlider;
    private lxSettingEISView mESettingView;
    private lxSettingView mSettingView;
    private lxPtzBtn mPtzBtn;
    private lxPtzCheckTips mPtzCheckTips;

    private float TopViewH = 0;
    private long upsigstaTime;
    private boolean isCnt = false;

    private boolean firstUp = true;
    private float lyaw = -1;
    private float lFence = -1;
    private double lLat = -1, lLon = -1;

    private TextView  mSclText ;
    private FrameLayout MapTypeView,HraeView;
    private lxImg sclImg ;

    private boolean isHraeEnable = false;

    private int mFlipCount = 0,mW = 0,mH = 0;
    private int isSetCfigFlag = 1;
    private final lgExtendCfg.Mjx mSetCfig = new lgExtendCfg.Mjx();

    private void onSetLockBtnVisibility(boolean fg) {
        // The lock button shows only when the caller allows it, the device has a controller and
        // the controller area is enabled. The lamp button uses the same three conditions.
        LockBtn.setVisibility((fg && mSetCfig.hasContrler() && isHraeEnable) ? View.VISIBLE : View.GONE);
    }

    private void onSetLampBtnVisibility(boolean fg) {
        LampBtn.setVisibility((fg && mSetCfig.hasContrler() && isHraeEnable) ? View.VISIBLE : View.GONE);
    }

    private void setCtrlShowState(boolean fg) {
        Log.d(LOG, "onSetLockBtnVisibility 0: " + fg);
        HraeView.setVisibility((mSetCfig.hasContrler() && fg) ? View.VISIBLE : View.GONE);
        // The lock button follows the GPS lock state rather than fg, but it is still gated by the
        // controller checks.
        onSetLockBtnVisibility(mRule.mGpsInFo.isLock());
        onSetLampBtnVisibility(fg);
        Log.d(LOG, "onSetLockBtnVisibility 1: " + (LockBtn.getVisibility() == View.VISIBLE));
    }

    private void onSetPtzViewVisibility(boolean fg) {
        mPtzBtn.setVisibility(fg ? View.VISIBLE : View.GONE);
    }

    private void onSetGdMapType(boolean fg) {
        MapTypeView.setBackgroundResource(fg ? R.mipmap.map_wx_type : R.mipmap.map_nom_type);
        mMapUtil.setMapMode(fg);
    }

    private void onParseSrlDataCbk(final byte[] data) {
        if(data == null) return;

        mRule.onParseAckData(data);
    }

    private void upDateScl(boolean fg) {
        if(sclImg == null) return;
        if(mSclText == null) return;
        if(mESclSlider == null) return;

        float TxH = Vy * 0.068055555f, TxW = Vx * 0.033733133f;
        float TxX = Vx * 0.44227886f, TxY = (Vy - TopViewH) * 0.5f - (Vy * 0.0125f);

        // Fine-tunes the vertical offset of the zoom label for specific screen sizes. Any other
        // size keeps the default offset computed above.
        if(Vy == 1080 && Vx == 1920) {
            TxY = (Vy - TopViewH) * 0.5f - (Vy * 0.023611112f);
        } else if(Vy == 1080 && Vx == 2260) {
            TxY = (Vy - TopViewH) * 0.5f - (Vy * 0.0125f);
        } else if(Vy == 720 && Vx == 1280) {
            TxY = (Vy - TopViewH) * 0.5f - (Vy * 0.023611112f);
        } else if(Vx == 2048 && Vy == 1536) {
            TxH = Vy * 0.055555556f;
            TxY = (Vy - TopViewH) * 0.5f - (Vy * 0.036111113f);
        }

        // With EIS the label sits at a fixed position and zoom is capped at 1.5x. Without EIS the
        // label is centred below the top bar and zoom can reach 5x.
        if(mPro.mStreamCfig.hasEis()) {
            cybeRel.setViewFLayout(TxX , TxY , TxW , TxH , mSclText);
            mPlyView.setMaxScale(1.5f);
        } else {
            cybeRel.setViewFLayout((Vx - TxW) * 0.5f , (Vy - TopViewH - TxH) * 0.5f , TxW , TxH , mSclText);
            mPlyView.setMaxScale(5.0f);
        }
        mESclSlider.setVisibility(mPro.mStreamCfig.hasEis() ? View.VISIBLE : View.GONE);
        sclImg.setVisibility(mPro.mStreamCfig.hasEis() ? View.VISIBLE : View.GONE);
        mSclSlider.setVisibility(mPro.mStreamCfig.hasEis() ? View.GONE : View.VISIBLE);
        // This overrides the line two above, so the zoom image shows only when fg is true and EIS
        // is present.
        sclImg.setVisibility(fg && mPro.mStreamCfig.hasEis() ? View.VISIBLE : View.GONE);
        mSclText.setVisibility(fg ? View.VISIBLE : View.GONE);
        // The label shows the EIS slider's displayed value rounded to a whole number, using an
        // English locale so the digits are always ASCII.
        mSclText.setText(String.format(Locale.ENGLISH , "%.0f" , mESclSlider.showValue(mESclSlider.getPercent())));
    }

    private void onGetDevConfig() {
        isSetCfigFlag = 1;
        // Sends the current time as a realtime setting before the configuration reads below.
        String cfg = lgExtendCfg.getSetCmdData(lgExtendCfg.keyRealtimeSet , cybeRel.TimeLong2Str("yyyyMMdd-HHmmssSS" , lgPro.SystemTimeMs()));
        mPro.SetCfg(lgExtendCfg.getKId() , cfg);

        int r;
        r = mPro.GetExtendCfg(lgExtendCfg.eSupState);
        mPro.GetCfg(lgSdCarCfg.getKId());
        mPro.GetCfg(lgStrSet.getKId());
        mPro.GetCfg(lgWiFi.getKId());
        // Resets ListCount each time configuration is requested.
        mPro.ListCount = 0;
        Log.i(LOG, "获取配置:  " + r + " " + cfg);
    }

    @Override
    public void onStreamCbk(lgPro _Pro, lgPro.lgFrameInFo FrameInFo) {
        if(_Pro == null) return;
        if(FrameInFo == null) return;
        if(mPlyView == null) return;

        IntFrameTime(FrameInFo.FrameRate);
        if(mFlipCount > 0) {
            mFlipCount--;
            return;
        }

        // The player scale is reset whenever the frame size changes, including on the very first
        // frame, because mW and mH start at 0.
        if(mW != FrameInFo.W || mH != FrameInFo.H) {
            mW = FrameInFo.W;
            mH = FrameInFo.H;
            mPlyView.setDefScale();
        }
        Log.d(LOG, "onStreamCbk: " + FrameInFo.FrameType);
        // Type 0 is passed to the H.264 hardware decoder, type 1 is decoded as a compressed
        // bitmap, and type 2 is drawn from the raw buffer with its width and height. Any other
        // type is dropped.
        if(FrameInFo.FrameType == 0) {
            mPlyView.lgHwDecoderH264(FrameInFo.FrameBuf, FrameInFo.W, FrameInFo.H, FrameInFo.Pts);
        } else if(FrameInFo.FrameType == 1) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(FrameInFo.FrameBuf, 0, FrameInFo.FrameBuf.length);
            mPlyView.onDrawFrame(bitmap);
        } else if(FrameInFo.FrameType == 2) {
            mPlyView.onDrawFrame(FrameInFo.FrameBuf, FrameInFo.W, FrameInFo.H);
        }
    }

    @Override
    public void onSrlDataCbk(lgPro _Pro, byte[] SrlData) {
        onParseSrlDataCbk(SrlData);
    }

    private final lxMjxRule mRule = new lxMjxRule();
    private boolean hasGpsInFoCbk = false;
    @Override
    public void onCntStateCbk(lgPro _Pro, int State) {
        onUpdateStatusBar();
        // State 5 is the only state treated as connected. On connect, the stream is opened,
        // configuration is requested and the map's aircraft search is cleared.
        if(State == 5) {
            if(mWiFiUtil != null) mWiFiUtil.CntWiFiSsid = cybeRel.getWiFiName(this);
            _Pro.StPlay(-1);
            Log.i(LOG, "打开流: " + State);
            onGetDevConfig();
            mMapUtil.searchAircraftClean();
            mConFigureView.onInitDate(mRule.mGpsInFo , mRule.mPtzInFo , true , mSetCfig.hasPtz());
        } else {
            hasGpsInFoCbk = false;
        }
        boolean cnt = (State == 5);
        Log.d(LOG, "onCntStateCbk: isCnt:" + isCnt + "   cnt:" + cnt
                + "    ModelBtn.mObj:" + (ModelBtn.mObj != null));
        // The connected/disconnected transition is applied only after ModelBtn.mObj is set. Until
        // then isCnt stays unchanged, so the same transition is taken again on a later callback.
        if(isCnt != cnt && ModelBtn != null && ModelBtn.mObj != null) {
            isCnt = cnt;
            if(!isCnt) {
                // On disconnect, all status icons are reset to state 0 and the PTZ controls are
                // hidden.
                upsigstaTime = 0;
                onSetTakeOffLandState(true , false);
                // Keeps the aircraft marker at its last known position, but only once a position
                // has been recorded. The values stay at -1 until then.
                if(!firstUp) mMapUtil.setAircraftLatLng(lLat , lLon , lFence , lyaw);
                GpsStateImg.setState(0);
                GpsStateImg.setText("N/A");
                DroneStateImg.setState(0);
                CtrlStateImg.setState(0);
                SigStateImg.setState(0);
                WiFiStateImg.setState(0);
                mPtzCheckTips.setVisibility(View.GONE);
                onSetPtzRoll(false);
                onSetPtzViewVisibility(false);
            }
        }
        onSetImgSetEnable(State == 5);
        mConFigureView.onInitCheckState(mRule.mGpsInFo , mRule.mPtzInFo ,
                State == 5 , mSetCfig.hasPtz());
    }

    private int onSetWFChannel(int channel) {
        String data = lgWiFi.getSetChannelCmd(channel);
        int r = mPro.SetCfg(lgWiFi.getKId(), data);
        Log.d(LOG, "onSetWFChannel: " + data + "   " + r);
        return r;
    }

    /**--------------------------↓↓↓↓↓↓↓↓↓↓↓控制线程↓↓↓↓↓↓↓↓↓↓↓------------------------------*/
    private CmdThread mCmdThread = null;

    private void createCmdThread() {
        // Any running thread is stopped first, so at most one command thread exists at a time.
        destroyCmdThread();
        if(mCmdThread == null) {
            mCmdThread = new CmdThread();
            mCmdThread.start();
        }
    }

    private void destroyCmdThread() {
        if(mCmdThread != null) {
            // The thread is stopped through its IsRun flag plus an interrupt. The reference is
            // cleared at once, without waiting for the thread to exit.
            mCmdThread.IsRun = false;
            mCmdThread.interrupt();
            mCmdThread = null;
        }
    }

    public interface SendCmdEndCbk {
        void onSendCmdEndCbk(lxCmdInFo cmdInFo);
    }

    @Override
    public void onlxDialotChose(int msgId, Map.Entry<String, Integer> obj) {

    }

    @Override
    public void onlxDialogTimeOut(int msgId) {
        mDialog.close();
        if(msgId == 103) {
            cybeRel.lgShowMsg(this, getString(R.string.ShowMsg_Timeout));
        }
    }

    @Override
    public void onlxDialogCancel(int msgId) {

    }

    @Override
    public void onlxDialogDismiss(int msgId) {

    }

    @Override
    public void onlxDialogCommit(int msgId) {
        switch (msgId) {
            case 101: {
                mDialog.close();
                int ret = mPro.SdFormat();
                Log.i(LOG, String.format(Locale.ENGLISH, "mPro.SdFormat(): ret = 0x%08x", ret));
                break;
            }
            case 102:
                mDialog.close();
                break;

            case 104: {
                // The queue helpers lock and append to mCmdThread.mCmdList, so nothing may be
                // queued unless the command thread exists.
                if(mCmdThread == null) return;
                boolean isFence = mConFigureView.isFenceChang();
                boolean isRadius = mConFigureView.isRadiusChang();

                int fixCnt = 0;
                if(isFence) {
                    int h = mConFigureView.checkAltitude();
                    int d = mConFigureView.checkDistance();
                    int rtL = mConFigureView.getReturnH();
                    // When the radius is also being sent, the fence command gets no callback, so
                    // only the last command queued reports completion through mSetCfigCbk.
                    onAddCmdInFoTime("设置围栏", 430, lxMjxRule.MsgId.SetFence, mRule.setFence((byte)h, (short)d, (byte)rtL, isRadius ? null : mSetCfigCbk));
                    fixCnt = 1;
                }

                if(isRadius) {
                    int dr = mConFigureView.getRadius();
                    onAddCmdInFoTime("设置环绕半径", 430, lxMjxRule.MsgId.SetRadius, mRule.setRadius((short)dr, mSetCfigCbk));
                    fixCnt += 1;
                }
                Log.i(LOG, "onlxDialogCommit: " + isFence + "  " + isRadius + "  " + (lxCmdInFo.eCycleTime * lxCmdInFo.eSendCount + fixCnt + 100));

                // The loading dialog's timeout grows with the number of queued commands. With
                // fixCnt 0 it is just 100, and each queued command adds eCycleTime * eSendCount.
                // When it expires, onlxDialogTimeOut receives id 103 and shows the timeout
                // message.
                mDialog.showLoad(this, this, 103, (((int)lxCmdInFo.eCycleTime) * lxCmdInFo.eSendCount * fixCnt) + 100, getString(R.string.ShowMsg_Setting));
                break;
            }

            case 105: {
                mDialog.close();
                break;
            }
            default:
                break;
        }
    }

    private void onSyncFenceAndRadiusData() {
        int h = mConFigureView.checkAltitude();
        int d = mConFigureView.checkDistance();
        int rtL = mConFigureView.getReturnH();
        onAddCmdInFo("设置围栏", lxMjxRule.MsgId.SetFence, mRule.setFence((byte)h, (short)d, (byte)rtL, mSetCfigCbk));
        int dr = mConFigureView.getRadius();
        onAddCmdInFo("设置环绕半径", lxMjxRule.MsgId.SetRadius, mRule.setRadius((short)dr, mSetCfigCbk));
    }

    private void onAddCmdInFo(String name, Object msgId, byte[] data) {
        lxCmdInFo cmdInFo = new lxCmdInFo(lxCmdInFo.SMode.Count, msgId);
        cmdInFo.init(lxCmdInFo.eSendCount, lxCmdInFo.eCycleTime, name, data, null);
        synchronized (mCmdThread.mCmdList) {
            mCmdThread.mCmdList.add(cmdInFo);
        }
    }

    private void onAddCmdInFoTime(String name, long sendTime, Object msgId, byte[] data) {
        lxCmdInFo cmdInFo = new lxCmdInFo(lxCmdInFo.SMode.Count, msgId);
        cmdInFo.init(lxCmdInFo.eSendCount, sendTime, name, data, null);
        synchronized (mCmdThread.mCmdList) {
            mCmdThread.mCmdList.add(cmdInFo);
        }
    }

    private void onAddCmdInFo(String name, int sendCount, Object msgId, byte[] data) {
        lxCmdInFo cmdInFo = new lxCmdInFo(lxCmdInFo.SMode.Count, msgId);
        cmdInFo.init(sendCount, lxCmdInFo.eCycleTime, name, data, null);
        synchronized (mCmdThread.mCmdList) {
            mCmdThread.mCmdList.add(cmdInFo);
        }
    }

    private void onAddCmdInFo(String name, int sendCount, Object msgId, byte[] data, SendCmdEndCbk cbk) {
        lxCmdInFo cmdInFo = new lxCmdInFo(lxCmdInFo.SMode.Count, msgId);
        cmdInFo.init(sendCount, lxCmdInFo.eCycleTime, name, data, cbk);
        synchronized (mCmdThread.mCmdList) {
            mCmdThread.mCmdList.add(cmdInFo);
        }
    }

    private void onAddCmdInFoTime(String name, long sendTime, int sendCount, Object msgId, byte[] data) {
        lxCmdInFo cmdInFo = new lxCmdInFo(lxCmdInFo.SMode.Count, msgId);
        cmdInFo.init(sendCount, sendTime, name, data, null);
        synchronized (mCmdThread.mCmdList) {
            mCmdThread.mCmdList.add(cmdInFo);
        }
    }

    private long t1,t2;
    public void IntFrameTime(int iFPS) {
        t1 = lgPro.SystemTimeMs();
        int iTime = (int)(t1 - t2);
        // Marks a gap as late when it is longer than 1.5 frame periods, and as very late when it
        // is longer than 2. At 30 fps these limits are 50 ms and 66 ms. The first call measures
        // from t2 = 0, so its gap is meaningless.
        Log.e("间隔时间","间隔回来时间----->>>>>>>时间:" + iTime + " ms " + (iTime > (1500 / iFPS) ? ((iTime > (2000 / iFPS) ? "======" : "++++++++++")) : ""));
        t2 = t1;
    }
    /**--------------------------↓↓↓↓↓↓↓↓↓↓↓公共回调函数↓↓↓↓↓↓↓↓↓↓↓------------------------------*/
    @Override
    public void onDevInFoCbk(lgPro _Pro, lgPro.lgDevInFo DevInFo) {
        if(mESettingView != null && mPro.mStreamCfig.hasEis()) {
            mESettingView.onSetSdInFo(DevInFo);
        } else if(mSettingView != null) {
            mSettingView.onSetSdInFo(DevInFo);
        }
    }

    @Override
    public void onHwInFoCbk(lgPro _Pro, lgPro.lgHwInFo HwInFo) {

    }

    @Override
    public void onFileListCbk(lgPro _Pro, int fileNumber, int fileIndex, lgPro.lgFileItem[] fileItemArray) {

    }

    @Override
    public void onCaptureCbk(lgPro _Pro, int State, String filename) {
        // Only successful captures that have a file path are added to the gallery.
        if(State >= 0 && !TextUtils.isEmpty(filename)) {
            cybeRel.updateToGallery(this, filename);
        }
        Log.i(LOG, "onCaptureCbk: state:" + State + " path:" + filename);
    }

    @Override
    public void onDlStateCbk(lgPro _Pro, int DlState, lgPro.lgDlState msg) {

    }

    @Override
    public void onBoradCackCbk(lgPro _Pro, lgPro.lgBroadCast BroadCast) {

    }

    @Override
    public void onCfgCbk(lgPro _Pro, int ErrCode, int KId, String CfgJson) {
        if(ErrCode != 0 || TextUtils.isEmpty(CfgJson)) return;

        Log.d(LOG, "CfgJson: " + CfgJson);
        if(lgExtendCfg.getKId() == KId) {
            try {
                JSONObject object = new JSONObject(CfgJson);
                int cmdCode = -1;
                if(object.has(lgExtendCfg.keyCmd)) {
                    cmdCode = object.getInt(lgExtendCfg.keyCmd);
                }

                int r = -1;
                if(object.has(lgExtendCfg.keyResult)) {
                    r = object.getInt(lgExtendCfg.keyResult);
                }

                JSONObject result = null;
                if(object.has(lgExtendCfg.keyData)) {
                    result = object.getJSONObject(lgExtendCfg.keyData);
                }

                // A reply with a non-zero or missing result is ignored, even if it carries data.
                if(r != 0) return;

                if(cmdCode == lgExtendCfg.eSupState) {
                    mSetCfig.parse(result);
                    // onGetDevConfig resets this flag to 1, so the stored SD resolution is pushed
                    // back to the device only on the first capability reply after each
                    // configuration fetch.
                    if(isSetCfigFlag != 0) {
                        isSetCfigFlag = 0;
                        String setCmd = lgExtendCfg.Mjx.getSetSdRltCmd(mSetCfig.curSdRlt);
                        mPro.SetCfg(lgExtendCfg.getKId(), setCmd);
                    }
                    // When the device reports no controller, the controller area and its buttons
                    // are hidden. This cannot turn isHraeEnable back on.
                    if(!mSetCfig.hasContrler()) {
                        isHraeEnable = false;
                        setCtrlShowState(isHraeEnable);
                    }
                } else if(cmdCode == lgExtendCfg.eSetState) {
                    mSetCfig.updata(CfgJson);
                    // The settings view is refreshed on a short delay rather than inside the
                    // callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mESettingView.onSetDataInFo(ActStPlay.this.mSetCfig, mPro);
                        }
                    }, 20);
                }
            } catch (Exception e) {}
        } else if(lgStrSet.getKId() == KId) {
            int cur = _Pro.mStreamCfig.StMirrorImg;
            if(!TextUtils.isEmpty(CfgJson)) {
                if(mPro.mStreamCfig.hasEis()) {
                    mSetCfig.updata(CfgJson);
                    // Zoom and settings are applied only when the stream has EIS. The frame drop
                    // below happens either way.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mESettingView.onSetDataInFo(ActStPlay.this.mSetCfig, mPro);
                            Log.d(LOG, "设置焦距: " + mSetCfig.curFovZoom);
                            // Maps the device's field-of-view zoom onto the slider, where a larger
                            // zoom gives a lower percent. For example, a zoom of 45 gives 1 -
                            // 45/90 = 0.5, and a zoom of 90 gives 0.
                            mESclSlider.setPercent(1 - (mSetCfig.curFovZoom / 90.0f));
                            if(mPro.mStreamCfig.hasEis()) {
                                mPlyView.setScale(mESclSlider.getPercent());
                            }
                            mSclText.setText(String.format(Locale.ENGLISH , "%.0f" , mESclSlider.showValue(mESclSlider.getPercent())));
                        }
                    }, 10);
                }
            }
            // Every stream-setting reply drops the next six frames, because onStreamCbk counts
            // mFlipCount down and returns before drawing while it is above zero.
            mFlipCount = 6;
        } else if(lgWiFi.getKId() == KId) {
            Log.d(LOG, "CfgJson: " + mPro.mWFCfig.WFChannel);
            WiFiSetBtn.setText(String.format("信道%s", mPro.mWFCfig.WFChannel));
        }
        // The PTZ button's visibility is re-evaluated after every accepted configuration reply,
        // whichever key it belongs to.
        onSetPtzViewVisibility(mSetCfig.hasPtz());
    }

    private MyThread mThread = null;
    private void startMThread() {
        stopMThread();
        if(mThread == null) {
            mThread = new MyThread();
            mThread.start();
        }
    }
    private void stopMThread() {
        if(mThread != null) {
            mThread.IsRun = false;
            mThread.interrupt();
            mThread = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(LOG, "onActivityResult: 请求:" + requestCode + "  结果:" + resultCode);
        // Request 100 returning result 1 closes this screen as well.
        if(requestCode == 100 && resultCode == 1) {
            finish();
        }
    }
}
