package com.activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import com.google.android.gms.maps.MapView;
import com.talviVan.lgXxhView;
import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;
import com.cybeRel.cybeRel;
import com.cybeRel.lxWiFiUtil;
import com.belbeNor.lxGps;
import com.belbeNor.belbeNorUtil;
import com.zalmeRa.lxMjxRule;
import com.elveNia.lxBtn;
import com.elveNia.lxDialog;
import com.elveNia.lxVTextBtn;
import com.velneRia.FlyLog;
import com.velneRia.lxConfigureView;
import com.velneRia.lxConfirmView;
import com.velneRia.lxSettingEISView;
import com.velneRia.lxSettingView;
import java.util.Locale;

public class ActStPlay
        extends ActBasic
        implements lgPro.Callback, lxDialog.Callback {

    private lxBtn RecodeBtn;
    private FrameLayout CtrlMainView;

    private MapView googleMapView;
    private lgXxhView mPlyView;
    private lxSettingView mSettingView;
    private lxSettingEISView mESettingView;
    private lxConfigureView mConFigureView;
    private FrameLayout mMapView;
    private Bitmap mBitmap;

    private lgPro mPro = lxSigPro.getLogicInstance();
    private final lxMjxRule mRule = new lxMjxRule();
    private lxWiFiUtil mWiFiUtil = null;
    private boolean isGues;
    private boolean isShowDefBg = false;

    private boolean RqFollowFlag = false;
    private FlyLog mFlyLog = FlyLog.getInstance();
    private final FlyLog.RecInFo mFlyLogRecInFo = new FlyLog.RecInFo();
    private belbeNorUtil mMapUtil = belbeNorUtil.getInstance();
    private final MyHandler mHandler = new MyHandler(this);

    private PopupWindow mConfirmPWindow = null;
    private PopupWindow mModeSelectionWindow = null;
    private boolean ModeSelectionIsShow = false;
    private enum PlayMapMode {
        Play, Map
    }
    private boolean isHraeEnable = false;

    /**
     * 模式选择弹窗按钮回调
     */
    private lxVTextBtn.OnClick mModeSelectionCbk = new lxVTextBtn.OnClick() {
        @Override
        public void lxVTextBtnOnClick(final lxVTextBtn tb) {

            // The selection popup is closed first. Any path that cancels out of the confirm dialog
            // calls showModeSelectionWindow again.
            mModeSelectionWindow.dismiss();

            // The button state is read before any change, so isChecked means "the user is turning
            // this mode on". The button is only set as selected after the confirm dialog reports a
            // nonzero code.
            final boolean isChecked = !tb.isSelect();

            switch (tb.getId()) {
                case R.id.ModeSelViewCtrlBtn:
                    if (onCheckPlayAndMapMode(PlayMapMode.Play)) {

                        if (!isHraeEnable) {
                            // ModeSelectionIsShow marks that a confirm dialog opened from the
                            // selection popup is still pending. Every callback clears it once the
                            // user confirms.
                            ModeSelectionIsShow = true;
                            showConfirmWindowCtrl(new lxConfirmView.Callback() {
                                @Override
                                public void onlxConfirmViewCbk(lxConfirmView view, int code) {

                                    Log.d("ActStPlay", "onlxConfirmViewCbk: " + code);

                                    ModeSelectionIsShow = false;
                                    mConfirmPWindow.dismiss();

                                    // In this dialog, code 1 turns app control on, code 2 opens
                                    // the control mode settings, and any other code returns to the
                                    // mode selection popup.
                                    switch (code) {
                                        case 1:
                                            isHraeEnable = true;
                                            setCtrlShowState(isHraeEnable);
                                            break;
                                        case 2:
                                            onShowSetCtrlMode();
                                            break;
                                        default:
                                            showModeSelectionWindow();
                                    }
                                }
                            });
                        } else {
                            // Control is turned off here only when the GPS info allows the app to
                            // close control; otherwise pressing the button again has no effect.
                            if (mRule.mGpsInFo.isCloseAppCtrl()) {
                                isHraeEnable = false;
                                setCtrlShowState(isHraeEnable);
                            }
                        }
                    }
                    break;

                case R.id.ModeSelViewFollowBtn:
                    if (!onCheckConnect()) {
                        break;
                    }

                    if (isChecked) {

                        if (!onCheckCanUse()) {
                            break;
                        }

                        if (!onCheckIsPointMode()) {
                            break;
                        }

                        ModeSelectionIsShow = true;
                        showConfirmWindow(
                                R.mipmap.tipfollowme_b_icon,
                                getString(R.string.confirm_view_follow_tip1),
                                getString(R.string.confirm_view_follow_tip2),
                                getString(R.string.confirm_view_follow_slider),
                                getString(R.string.confirm_view_follow_botm_l),
                                getString(R.string.confirm_view_follow_botm_r),
                                R.mipmap.tipfollowme_s_icon,
                                new lxConfirmView.Callback() {
                                    @Override
                                    public void onlxConfirmViewCbk(lxConfirmView view, int code) {

                                        if (code != 0) {
                                            ModeSelectionIsShow = false;
                                            tb.Select(true);

                                            Log.i("ActStPlay", "onlxConfirmViewCbk: 确定跟随");

                                            // The GPS step is done only when the device reports a
                                            // controller and app control is on; otherwise
                                            // SetFollow is sent on its own.
                                            if (mSetCfig.hasContrler() && isHraeEnable) {
                                                RqFollowFlag = true;
                                                lxGps.lxLoc mLoc = mMapUtil.getCurLocation();

                                                // When no location is known yet, an empty lxLoc is
                                                // sent so the follow sequence still runs; the level
                                                // computed below tells the receiver how much the
                                                // position can be trusted.
                                                if (null == mLoc)
                                                    mLoc = new lxGps.lxLoc();
                                                float accuracy = mMapUtil.getAccuracy();
                                                // Accuracy is in metres, so a smaller value means a
                                                // better fix: 50 m or worse gives level 0, anything
                                                // better gives level 3. The value -1 is treated as
                                                // "no accuracy known" and also gives level 0. For
                                                // example, 12.5 gives level 3, while 50.0 or -1.0
                                                // gives level 0.
                                                int gpsLv = (accuracy >= 50.0f) ? 0 : 3;
                                                if (accuracy == -1.0f) {
                                                    gpsLv = 0;
                                                }

                                                Log.d("ActStPlay", "gps: " + gpsLv + "    accuracy:" + accuracy);

                                                byte[] GpsData = mRule.sendGpsInFo(mLoc.lat, mLoc.lon, (byte) gpsLv);
                                                // The GPS fix goes out first, and SetFollow is only
                                                // queued from its end callback, so the follow
                                                // request always comes after the position it depends
                                                // on.
                                                onAddCmdInFo("跟随提前标记", 3, lxMjxRule.MsgId.GPSInFo, GpsData, new SendCmdEndCbk() {
                                                    @Override
                                                    public void onSendCmdEndCbk(lxCmdInFo cmdInFo) {
                                                        onAddCmdInFo("进入跟随1", lxMjxRule.MsgId.SetFollow, mRule.setFollow(mSetCfigCbk));
                                                    }
                                                });
                                            } else {
                                                onAddCmdInFo("进入跟随0",
                                                        lxMjxRule.MsgId.SetFollow,
                                                        mRule.setFollow(mSetCfigCbk));
                                            }
                                        } else {
                                            showModeSelectionWindow();
                                        }

                                        mConfirmPWindow.dismiss();
                                    }
                                }
                        );
                    } else {
                        tb.Select(false);
                        onAddCmdInFo("退出跟随",
                                lxMjxRule.MsgId.ExitFollow,
                                mRule.exitFollow(mSetCfigCbk));
                    }
                    break;

                case R.id.ModeSelViewPointBtn:
                    if (!onCheckConnect()) {
                        break;
                    }

                    if (isChecked) {

                        if (!onCheckCanUse()) {
                            break;
                        }

                        if (!onCheckIsPointMode()) {
                            break;
                        }

                        ModeSelectionIsShow = true;
                        showConfirmWindow(
                                R.mipmap.tipround_b_icon,
                                getString(R.string.confirm_view_point_tip1),
                                String.format(
                                        Locale.ENGLISH,
                                        getString(R.string.confirm_view_point_tip2),
                                        lxConfigureView.getUnitVl(mConFigureView.getIsMetric(), 5.0f),
                                        lxConfigureView.getUnits(mConFigureView.getIsMetric(), ActStPlay.this)),
                                getString(R.string.confirm_view_point_slider),
                                getString(R.string.confirm_view_point_botm_l),
                                getString(R.string.confirm_view_point_botm_r),
                                R.mipmap.tipround_s_icon,
                                new lxConfirmView.Callback() {
                                    @Override
                                    public void onlxConfirmViewCbk(lxConfirmView view, int code) {

                                        if (code != 0) {
                                            ModeSelectionIsShow = false;
                                            tb.Select(true);

                                            Log.i("ActStPlay", "onlxConfirmViewCbk: 确定环绕");

                                            onAddCmdInFo("进入环绕",
                                                    lxMjxRule.MsgId.SetCircle,
                                                    mRule.setCircle(mSetCfigCbk));
                                        } else {
                                            showModeSelectionWindow();
                                        }

                                        mConfirmPWindow.dismiss();
                                    }
                                }
                        );
                    } else {
                        tb.Select(false);
                        onAddCmdInFo("退出环绕",
                                lxMjxRule.MsgId.ExitCircle,
                                mRule.exitCircle(mSetCfigCbk));
                    }
                    break;

                case R.id.ModeSelViewHeadlessBtn:
                    if (!onCheckConnect()) {
                        break;
                    }

                    if (isChecked) {
                        ModeSelectionIsShow = true;
                        showConfirmWindow(
                                R.mipmap.tipnohead_b_icon,
                                getString(R.string.confirm_view_headless_tip1),
                                getString(R.string.confirm_view_headless_tip2),
                                getString(R.string.confirm_view_headless_slider),
                                getString(R.string.confirm_view_headless_botm_l),
                                getString(R.string.confirm_view_headless_botm_r),
                                R.mipmap.tipnohead_s_icon,
                                new lxConfirmView.Callback() {
                                    @Override
                                    public void onlxConfirmViewCbk(lxConfirmView view, int code) {

                                        if (code != 0) {
                                            ModeSelectionIsShow = false;
                                            tb.Select(true);

                                            Log.i("ActStPlay", "onlxConfirmViewCbk: 确定无头");

                                            // Entering and leaving headless mode both send setCmd
                                            // with value 1, so the same command acts as a toggle.
                                            // It is sent through the timed queue with the
                                            // arguments 200 and 2.
                                            onAddCmdInFoTime("进入无头", 200, 2, lxMjxRule.MsgId.SetCmd,
                                                    mRule.setCmd((byte) 1, mSetCfigCbk));
                                        } else {
                                            showModeSelectionWindow();
                                        }

                                        mConfirmPWindow.dismiss();
                                    }
                                }
                        );
                    } else {
                        tb.Select(false);
                        onAddCmdInFoTime("退出无头", 200, 2, lxMjxRule.MsgId.SetCmd,
                                mRule.setCmd((byte) 1, mSetCfigCbk));
                    }
                    break;
            }
        }
    };

    private boolean isCnt = false;
    private int mFlipCount = 0;
    private int mW = 0;
    private int mH = 0;
    private int isSetCfigFlag = 1;
    private int streamFlag = 1;
    private final lgPro.lgExtendCfg.Mjx mSetCfig =
            new lgPro.lgExtendCfg.Mjx();
    private MyThread mThread = null;
    private CmdThread mCmdThread = null;
    private int mhasgps = -1;
    private lxDialog mDialog = lxDialog.getInstance();

    private lxMjxRule.ResultCbk mSetCfigCbk = new lxMjxRule.ResultCbk() {
        private lxMjxRule.MsgId oldMsg = null;
        private long timeMs = 0;

        @Override
        public void onCmdResultCbk(lxMjxRule.MsgId msgId, boolean isOk, byte code) {
            // Stops the retry for this message id before the duplicate filter runs, so even a
            // result that is ignored below still ends the resend loop.
            if (null != mCmdThread) {
                mCmdThread.stopCmd(msgId);
            }

            long nowMs = System.currentTimeMillis();
            long diffMs = nowMs - timeMs;
            timeMs = nowMs;
            // 同一命令在1.5个发送周期内的重复结果忽略
            if (oldMsg == msgId && diffMs < lxCmdInFo.eCycleTime * 1.5f) {
                return;
            }
            oldMsg = msgId;

            mDialog.close();

            // Upload results for cruise points go to their own handler and skip the error mapping
            // used for other messages.
            if (msgId == lxMjxRule.MsgId.UpCruise) {
                onSubmitGpsPointCbk(isOk);
            } else {
                // An error id of 0 means success. Other values are string resources, shown either
                // as a dialog with request code 102 or as a short message.
                int errorId = lxMjxRule.getErrorId(msgId, isOk, code, (byte) -1);
                if (errorId != 0) {
                    if (lxMjxRule.isShowDialog(errorId)) {
                        mDialog.showPromptOk(ActStPlay.this, ActStPlay.this, 102, getString(errorId));
                    } else {
                        cybeRel.lgShowMsg(ActStPlay.this, getString(errorId));
                    }
                } else {
                    // Only a successful SetCruise redraws the aircraft's path on the map.
                    if (lxMjxRule.MsgId.SetCruise == msgId) {
                        mMapUtil.apenAircraftToLine();
                    }
                    Log.d("ActStPlay", "onCmdResultCbk: " + msgId);
                }
            }
        }
    };

    public void setDebugIsVisb(@NonNull Context context, boolean vl) {
        try {
            // Reads and writes one boolean in the private "eDebugKey" preferences. Any exception
            // is logged, and the read then returns false.
            SharedPreferences mDebugSetting = context.getSharedPreferences("eDebugKey", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mDebugSetting.edit();
            editor.putBoolean("isVisb", vl);
            // commit writes the value synchronously, so a read made right after this sees the new
            // value.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getDebugIsVisb(@NonNull Context context) {
        try {
            SharedPreferences mDebugSetting = context.getSharedPreferences("eDebugKey", Context.MODE_PRIVATE);
            return mDebugSetting.getBoolean("isVisb", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_stplay);

        mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ctrl_bg);

        Log.d("ActStPlay", "onCreate: " + 130);

        mFlyLog.init(this);

        mFlyLogRecInFo.clean();
        mFlyLogRecInFo.setTimeMs(System.currentTimeMillis());

        onFindView();
        onSetLayout();
        initLgLib();

        mMapUtil.onCreate(this, savedInstanceState, mMapView, googleMapView, screenShort);
        onSetGdMapType(false);

        onSetPlayMapMode(PlayMapMode.Play, true);

        startMThread();
        createCmdThread();

        if (null != mWiFiUtil)
            mWiFiUtil.onCreate(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        mMapUtil.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (null != mWiFiUtil)
            mWiFiUtil.onResume();

        mMapUtil.onResume();

        // The rule callback and the protocol interface are attached on resume and detached in
        // onPause, so device events reach this screen only while it is in the foreground.
        mRule.cmdCbk = mMjxRuleCmdCbk;

        mPro.Interface = this;

        Log.d("ActStPlay", "onResume: " + mPro.StState());
        // Playback is restarted and the device config is fetched again if the connection state is
        // 5 or the stream state is anything other than 2.
        if (mPro.CntState() == 5 || mPro.StState() != 2) {
            mPro.StPlay(-1);
            onGetDevConfig();
        }

        onUpdateStatusBar();

        // Image settings stay disabled while a recording is running or while the connection state
        // is not 5.
        onSetImgSetEnable(!RecodeBtn.getSel() && mPro.CntState() == 5);

        mConFigureView.onInitCheckState(
                mRule.mGpsInFo,
                mRule.mPtzInFo,
                mPro.CntState() == 5,
                mSetCfig.hasPtz());

        isShowDefBg = true;
        Log.d("ActStPlay", "onResume: " + ((mPro.CntState() != 5 || mPro.StState() != 2)));
        // Message 0x1002 is posted unless the connection state is 5 and the stream state is 2 at
        // the same time.
        if (mPro.CntState() != 5 || mPro.StState() != 2) {
            mHandler.sendEmptyMessage(0x1002);
        }
    }

    @Override
    protected void onPause() {
        // Streaming stops before the map pauses and before the callbacks are cleared. isGues is
        // reset so it has to be set again after the next resume.
        mPro.StStop();
        mMapUtil.onPause();
        mRule.cmdCbk = null;
        isGues = false;

        if (null != mWiFiUtil)
            mWiFiUtil.onPause();

        super.onPause();
    }

    @Override
    protected void onStop() {

        // Any recording still running is stopped when the activity is no longer visible.
        if (mPlyView.getRecState() != 0) {
            mPlyView.stopRecord();
        }

        mMapUtil.onStop();

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        mMapUtil.onDestroy();
        // The command thread is destroyed before disconnecting, so no queued command can be sent
        // after the link closes.
        destroyCmdThread();
        stopMThread();
        cybeRel.lgMsgCancel();
        if (null != mPro) {
            mPro.DisConnect();
        }

        Log.i("ActStPlay", "onDestroy: ");

        if (null != mWiFiUtil)
            mWiFiUtil.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapUtil.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapUtil.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        onReturn();
    }

    /**
     * Back closes the topmost layer first, in this order: EIS settings, configure view, the hidden
     * control panel, then settings. The activity finishes with result 1 only when none of these
     * layers is open.
     */
    private void onReturn() {

        if (View.VISIBLE == mESettingView.getVisibility()) {
            mESettingView.setVisibility(View.GONE);
            return;
        }

        if (View.VISIBLE == mConFigureView.getVisibility()) {
            mConFigureView.setVisibility(View.GONE);
            return;
        }

        if (View.GONE == CtrlMainView.getVisibility()) {

            CtrlMainView.setVisibility(View.VISIBLE);

            return;
        }

        if (View.VISIBLE == mSettingView.getVisibility()) {
            mSettingView.setVisibility(View.GONE);
            return;
        }

        setResult(1, null);
        finish();
    }

    /**
     * Called when a queued command finishes sending; this is used to chain the next command after
     * it.
     */
    public interface SendCmdEndCbk {
        void onSendCmdEndCbk(lxCmdInFo cmdInFo);
    }


}
