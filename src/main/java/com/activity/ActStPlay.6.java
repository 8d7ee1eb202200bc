package com.activity;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.talviVan.lgHwEncoder;
import com.talviVan.lgXxhView;
import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;
import com.cybeRel.LgFile;
import com.cybeRel.cybeRel;
import com.cybeRel.lxAnimation;
import com.belbeNor.lxGps;
import com.belbeNor.belbeNorUtil;
import com.zalmeRa.lxMjxRule;
import com.elveNia.lxBtn;
import com.elveNia.lxDialog;
import com.velneRia.lxConfirmView;
import com.velneRia.lxSettingEISView;
import com.velneRia.lxSettingView;
import com.velneRia.lxSubmitView;
import java.util.Date;

public class ActStPlay extends ActBasic implements lgPro.Callback
        , lxDialog.Callback
{
    // 图像设置按钮
    private lxBtn ImgSetBtn;
    // 视频录制时间
    private TextView RecText;
    // 拍照视图
    private ImageView mCapturedView;
    // EIS设置界面
    private lxSettingEISView mESettingView;
    // 常规设置界面
    private lxSettingView mSettingView;
    // 视频
    private lgXxhView mPlyView;
    // 轨迹标识 用来标识播放界面上要做什么标识
    private PathModel mPathModel = PathModel.Close;
    // 接收 图传返回的 数据
    private lgPro mPro = lxSigPro.getLogicInstance();
    // 用来解析/生产指令的工具类
    private final lxMjxRule mRule = new lxMjxRule();
    // 是否连接了gps信号
    private boolean mHasGpsSingal = false;
    // 地图类
    private belbeNorUtil mMapUtil = belbeNorUtil.getInstance();
    // 弹出框
    private PopupWindow mConfirmPWindow = null;
    // 录影路径
    private String mRecPath = null;
    // 提交巡航数据的最大时间
    private long UpCruiseTimeMs = 0;
    //进入巡航模式确认框是否显示
    private boolean isShowCruiseWd = false;
    // 弹窗工具类
    private lxDialog mDialog = lxDialog.getInstance();

    //  航点命令回调
    public interface SendCmdEndCbk{
        void onSendCmdEndCbk(lxCmdInFo inFo);
    }

    // 轨迹模式
    private enum PathModel {
        Close,
        Point,
        Track
    }

    // 录影记录和通知
    private synchronized void onStartRecode() {
        if (!checkWriteExternalPermission(true)) {
            return;
        }
        // Recording needs connection state 5 and play state 1. The same pair guards every capture
        // path below.
        if (mPro == null || mPro.CntState() != 5 || mPro.PlayState() != 1) {
            Log.i("ActStPlay", "onStartRecode: 没有连接或没有图传");
            cybeRel.lgShowMsg(this,getString(R.string.set_tip_Disconnect));
            return;
        }
        // TF卡是否已满
        int state = mPro.sdCarIsFull();
        if (state == 1) {
            cybeRel.lgShowMsg(this,getString(R.string.stPlay_TF_full)); //SD卡已满
        }
        // mRecPath is cleared first, so it stays null when neither branch sets it.
        mRecPath = null;
        Log.d("ActStPlay", "onStartRecode: "+state);
        // State 0 records on the TF card and also records locally. Any other state, including a
        // full card (1), records locally only and shows no TF prefix in the timer.
        if (state == 0) {
            // 开始TF卡录像
            mPro.SdRecode(true);
            RecText.setText("TF 00:00");
            onAddCmdInFo("开始录像命令", lxMjxRule.MsgId.AppRecord, mRule.appRecord(true));
            // 应用层的录像文件保存
            Date date = new Date();
            LgFile.createDir(lgPro.getLCPath(this));
            mRecPath = lgPro.getLCPath(ActStPlay.this) + dateTimeFormat.format(date) + ".mp4";
            onAppStartRecord(mRecPath);
        } else {
            Date date = new Date();
            LgFile.createDir(lgPro.getLCPath(this));
            mRecPath = lgPro.getLCPath(ActStPlay.this) + dateTimeFormat.format(date) + ".mp4";
            int iRet = onAppStartRecord(mRecPath);
            Log.d("ActStPlay", "onStartRecode: "+iRet);
            RecText.setText("00:00");
        }
    }

    // 录像状态获取
    private boolean checkRecStateIsStart()
    {
        // Any non-zero muxer state counts as recording. A null mPro reads as not recording and a
        // record time of 0.
        return mPro != null && mPro.RecState() != 0;
    }
    // 录像计时拿到
    private long getRecTimeMs()
    {
        return mPro != null ? mPro.RecTimes() :0;
    }

    // 设置图像设置按钮是否可用，不可用时隐藏设置界面
    private void onSetImgSetEnable(boolean bShow) {
        // Hiding the button also closes both settings panels, so neither stays open while it is
        // disabled.
        if(!bShow) {
            mESettingView.setVisibility(View.GONE);
            mSettingView.setVisibility(View.GONE);
        }
        ImgSetBtn.setEnable(bShow);
    }
    // 应用层开始录制   -1 权限问题或正在录制  -2 未连接、无图传或路径为空
    private int onAppStartRecord(String sPathNameStr) {
        //  写入存储权限
        if (!checkWriteExternalPermission(true)) {
            return -1;
        }
        if (mPro.CntState() != 5
                || mPro.PlayState() != 1
                || mPro.lastFrame == null
                || TextUtils.isEmpty(sPathNameStr)) {
            return -2;
        }
        Log.d("ActStPlay", "onAppStartRecord: "+mPlyView.getRecState());
        // Only one local recording at a time. A non-zero recorder state returns -1, the same code
        // used for the permission failure.
        if (mPlyView.getRecState() != 0) {
            return -1;
        }
        // Local recording encodes at 1280x720. The muxer is started from the SPS/PPS callback, not
        // here.
        int iStartRecord = mPlyView.startLRecord(1280, 720, new lgHwEncoder.lgHwEncoderInterface() {
            @Override
            public void lgHwEncoderSpsPps(byte[] sps, byte[] pps, int width, int height) {
                if(sps == null || pps == null){
                    return;
                }

                Log.d("ActStPlay", "lgHwEncoderSpsPps: ");
                // The file is opened only if the muxer is idle. SPS/PPS are written only when
                // RecStart returns 0. A cover picture is taken next to the video as "<path>.pic"
                // even if RecStart failed.
                if(mPro.RecState() == 0) {
                    int statess =  mPro.RecStart(false, sPathNameStr);
                    Log.d("ActStPlay", "statess: " + statess);
                    if( statess == 0 ){
                        mPro.RecSpsPps(sps, pps);
                    }
                    onAppTakerPhoto( sPathNameStr + ".pic");
                } else {
                    Log.e("lgHwEncoderSpsPps", "mPro.RecState() :"+mPro.RecState()
                            +"  w:" +width +"  h:" +height );
                }
            }

            @Override
            public void lgHwEncoderH264(byte[] h264, long pts, int keyframe) {

                if (h264 == null) {
                    return;
                }
                Log.d("lgHwEncoderH264", "keyFrame: "+keyframe
                        +"  pts:" +pts +" us  recstate:" +mPro.RecState() +"  " + mPro.RecMode());

                // H.264 frames go to the muxer only while its state is 2 and its mode is 1. Frames
                // arriving before SPS/PPS or in any other state are dropped.
                if ( mPro.RecState() == 2 && mPro.RecMode() == 1) {
                    mPro.RecH264(h264, pts, keyframe);
                }
            }

            @Override
            public void lgHwEncoderStop(){
                // Stops the muxer only if it was started, so an encoder stop without a prior
                // RecStart is a no-op.
                if(mPro.RecState() != 0) {
                    int stop = mPro.RecStop();
                    Log.d("lgHwEncoderStop", "停止录像:" + stop);
                }
            }
    });
        return iStartRecord;
    }
    // 应用层拍照
    // -1 权限问题  -2 未连接、无图传或路径为空
    private int onAppTakerPhoto(String path){
        if (!checkWriteExternalPermission(true)) {
            return -1;
        }
        if (mPro.CntState() != 5 || mPro.PlayState() != 1|| mPro.lastFrame == null
                || TextUtils.isEmpty(path)){
            return -2;
        }
        // takerPhotoMS stays -1 for FrameType 1, where the JPEG-like buffer is decoded directly.
        // The method still returns 0 whatever the capture call returned.
        long takerPhotoMS = -1 ;
        // The frame type picks the capture path: type 2 uses the protocol capture, type 1 decodes
        // the raw buffer, anything else snapshots the GL view. Types 2 and other use 1920x1080.
        if (mPro.lastFrame.FrameType == 2) {
            takerPhotoMS = mPro.Capture(1920, 1080, path);
        } else if (mPro.lastFrame.FrameType == 1) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(mPro.lastFrame.FrameBuf, 0, mPro.lastFrame.FrameBuf.length);
            cybeRel.saveImageToGallery(this,bitmap,path);
        } else {
            takerPhotoMS = mPlyView.lxSnapshot(1920, 1080, path);
        }
        Log.i("ActStPlay", "onScreenshot: "+takerPhotoMS+"  "+ path );
        return 0;
    }
    // 截屏
    private void onScreenshot() {
        if (mPro.CntState() != 5 || mPro.PlayState() != 1 || mPro.lastFrame == null) {
            Log.i("ActStPlay", "onStartRecode: 没有连接或没有图传");
            cybeRel.lgShowMsg(this,getString(R.string.set_tip_Disconnect));
            return;
        }
        // TF卡是否已满
        int state = mPro.sdCarIsFull();
        if (state == 1) {
            cybeRel.lgShowMsg(this, getString(R.string.stPlay_TF_full)); //SD卡已满
        }
        // 0 允许摄像机截屏且有空间截屏
        if (0 == state) {
            // 摄像机协议
            if (mPro.SdCapture(1) > 0) {
                onAddCmdInFo("抓拍命令", 1, lxMjxRule.MsgId.AppPhoto, mRule.appPhoto());
                cybeRel.lgShowMsg(this,getString(R.string.stPlay_TF_photo));
            }
            // With EIS the app also keeps its own copy of the shot beside the card photo.
            if (mPro.mStreamCfig.hasEis()) {
                Date date = new Date();
                LgFile.createDir(lgPro.getLCPath(ActStPlay.this));
                onAppTakerPhoto(lgPro.getLCPath(ActStPlay.this) + dateTimeFormat.format(date) + ".jpg");
            }
        } else { //  TF卡不可用时由应用截屏
            Date date = new Date();
            LgFile.createDir(lgPro.getLCPath(ActStPlay.this));
            int result = onAppTakerPhoto(lgPro.getLCPath(ActStPlay.this) + dateTimeFormat.format(date) + ".jpg");
            if (result == 0) {
                Handler tipHandler = new Handler();
                // When the card is full, the "saved by app" tip is delayed 500 ms so it does not
                // overlap the "card full" message shown above.
                tipHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cybeRel.lgShowMsg(ActStPlay.this, getString(R.string.stPlay_APP_photo));
                    }
                }, state == 1 ? 500 : 0);
            }
        }
        // 快门渐变
        lxAnimation.Animator(300, new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object object = animation.getAnimatedValue();
                if(object instanceof lxAnimation.Anim){
                    lxAnimation.Anim anim = (lxAnimation.Anim)object;
                    mCapturedView.setAlpha(anim.x);
                }
            }
        }, null, new lxAnimation.Anim(0,0), new lxAnimation.Anim(0.8f, 0.8f), new lxAnimation.Anim(0,0));
    }

    // 判断是否连接成功
    private boolean onCheckConnect() {
        boolean isOk = mPro.CntState() == 5;
        if (!isOk) {
            cybeRel.lgShowMsg(this, getString(R.string.set_tip_Disconnect));
        }
        return isOk;
    }
    // 判断当前飞行模式是否允许该操作（降落中或非模式1、2时不可用）
    private boolean onCheckCanLanding() {
        // Mode 11 is the landing mode as used here. Only modes 1 and 2 allow the action, so the
        // first check is covered by the second and only keeps the same message.
        if (mRule.mGpsInFo.getFlightMode() == 11) {
            cybeRel.lgShowMsg(this, getString(R.string.bar_state_unLanding));
            return false;
        }
        if (mRule.mGpsInFo.getFlightMode() != 1 && mRule.mGpsInFo.getFlightMode() != 2) {
            cybeRel.lgShowMsg(this, getString(R.string.bar_state_unLanding));
            return false;
        }

        return true;
    }
    // 降落中或返航中不可用
    private boolean onCheckCanUse() {
        if (mRule.mGpsInFo.getFlightMode() == 11) {
            cybeRel.lgShowMsg(this, getString(R.string.bar_state_Landing_notUse));
            return false;
        }
        // Mode 3 blocks use with its own message, separate from landing.
        if (mRule.mGpsInFo.getFlightMode() == 3) {
            cybeRel.lgShowMsg(this, getString(R.string.bar_state_returning_notUse));
            return false;
        }
        return true;
    }



    // 判断是否点点模式。
    private boolean onCheckIsPointMode() {

        if (mRule.mGpsInFo.getFlightMode() != 2) {
            cybeRel.lgShowMsg(this, getString(R.string.set_tip_TheModeNeedPointMode));
            return false;
        }
        return true;
    }
    // 退出巡航模式
    private void onSetExitCruiseMode() {
    Log.w("ActStPlay", "退出 " + mPathModel + " 模式, 清除标注");
        // 1. 清除图层和航点航线数据
        onSetCleanMarkerList();
        // 清除巡航轨迹
        onSetGpsPathModelOpen(PathModel.Close, false, 0);
        // 2. 发送指令
        if (mRule.mGpsInFo.getFlightMode() == 6) {
            onAddCmdInFo("退出巡航模式", lxMjxRule.MsgId.ExitCruise, mRule.exitCruise(mSetCfigCbk));
        }
    }


    // 点点能否使用
    private boolean onCheckCanPoint()
    {
        // 1. 判断手机是否连接飞机
        if (!onCheckConnect()) {
            return false;
        }
        // 2. 判断是否具有定位权限
        if (!hasAccessFineLocationPermission()) {
            cybeRel.lgShowMsg(this, getString(R.string.set_tip_PlsEnableLocationPermission));
            return false;
        }
        // 3. 判断是否打开定位服务
        if (!lxGps.isOPen(this)) {
            cybeRel.lgShowMsg(this, getString(R.string.set_tip_PlsOpenLocationService));
            return false;
        }
        // 4. 判断是否GPS模式 并且 GPS达到7个以上
        if (mRule.mGpsInFo.getFlightMode() != 2 || mRule.mGpsInFo.getNumSV() < 7) {
            cybeRel.lgShowMsg(this, getString(R.string.set_tip_DroneHmodeOrGpsLow));
            return false;
        }
        // 5. 判断手机GPS信号
        if (!mHasGpsSingal) {
            cybeRel.lgShowMsg(this, getString(R.string.set_tip_PhoneGpsLow));
            return false;
        }
        return true;
    }

    // 提交点点数据
    private void onSubmitGpsPointDada()
    {
        // 1. 检查点点条件
        if (!onCheckCanPoint()) {
            return;
        }
        // 2. 提交点点
        int iQidx = mMapUtil.submitGpsPointDada(5,new belbeNorUtil.OnSubmitGpsDadaListenr(){
            @Override
            public void OnSubmitGpsDadaCbk(final int iPIdx, final int iQidx, lxMjxRule.lxPt... lxPts) {
                // Points are sent three per command, so iPIdx/3 is the group index. The last group
                // (iPIdx+3 reaches iQidx) waits 1000 ms instead of 350 ms before the next send.
                onAddCmdInFoTime("提交巡航数据",
                        iPIdx+3 >= iQidx ? 1000L : 350L,
                        1,lxMjxRule.MsgId.UpCruise, mRule.upCruise(iPIdx/3, iQidx, mSetCfigCbk, lxPts));


            }
        });

        // Total wait budget for the cruise upload: each command runs eSendCount cycles of
        // eCycleTime, and points go out in groups of three, so iGroupCount = iQidx / 3 + 1. For
        // example, iQidx 7 gives 3 groups. The extra 2000 ms is slack on top of the send time.
        int itime = lxCmdInFo.eCycleTime * lxCmdInFo.eSendCount;
        int iGroupCount = iQidx / 3 + 1;
        UpCruiseTimeMs = itime * iGroupCount + 2000;
        // 3. 显示等待框
        mDialog.showLoad(this, this, 103, lxCmdInFo.eCycleTime * lxCmdInFo.eSendCount * iGroupCount + 100
                ,getString(R.string.ShowMsg_Setting));
    }

    // 点点提交后弹出框show
    private void onSubmitGpsPointCbk(boolean isOk)
    {
        if (isOk) {
            isShowCruiseWd = true;
            showConfirmWindow(R.mipmap.tippoint_b_icon
                    , getString(R.string.confirm_view_gps_point_tip1)
                    , getString(R.string.confirm_view_gps_point_tip2)
                    , getString(R.string.confirm_view_gps_point_slider)
                    , getString(R.string.confirm_view_gps_botm_l)
                    , getString(R.string.confirm_view_gps_botm_r)
                    , R.mipmap.tippoint_s_icon
                    , new lxConfirmView.Callback() {
                @Override
                public void onlxConfirmViewCbk(lxConfirmView view, int idx) {
                    // The popup is dismissed before handling the choice. idx 0 is the cancel
                    // button, and any other value enters cruise.
                    mConfirmPWindow.dismiss();
                    if (idx != 0) {
                        Log.i("ActStPlay", "onlxConfirmViewCbk: 模式 " + PathModel.Point);
                        onAddCmdInFo("进入巡航模式", 5, lxMjxRule.MsgId.SetCruise, mRule.setCruise(mSetCfigCbk),
                                new SendCmdEndCbk() {
                                    @Override
                                    public void onSendCmdEndCbk(lxCmdInFo inFo) {
                                        Log.d("ActStPlay", "onSendCmdEndCbk: 提交超时");
                                        cybeRel.lgShowMsg(ActStPlay.this,getString(R.string.ShowMsg_Timeout));
                                    }
                                }
                        );
                        // Confirming entry into cruise extends the upload window by another 2000
                        // ms. Cancelling sets it to 0.
                        UpCruiseTimeMs = UpCruiseTimeMs + 2000;
                    } else {
                        UpCruiseTimeMs = 0;
                    }
                    isShowCruiseWd = false;
                    Log.d("ActStPlay", "onlxConfirmViewCbk: 进入巡航模式 确认框关闭"+isShowCruiseWd);
            }
            });
        } else {
            // A failed submit clears the window. Retrying calls onSubmitGpsPointDada again, which
            // recomputes it.
            UpCruiseTimeMs = 0;
            showSubmitErrorWindow(new lxSubmitView.Callback() {
                @Override
                public void lxSubmitViewCbk(lxSubmitView view, int idx) {
                    mConfirmPWindow.dismiss();
                    if (idx == 1) { // 再次提交
                        onSubmitGpsPointDada();
                    }
                }
            });
        }
    }

}
