/*
 * Runs the flight screen: it shows live video from lgPro, a small or full map, telemetry in the
 * top and status bars, and turns taps and the on-screen sticks into command packets for the drone.
 * Button handlers queue packets through the onAddCmdInFo overloads into CmdThread, which resends
 * the head entry for a set count or time, sends the phone's GPS when the queue is empty, and sends
 * a stick packet every 50 ms while app control is on. Serial replies go from onSrlDataCbk to
 * lxMjxRule, which reports telemetry to mMjxRuleCmdCbk and command results to mSetCfigCbk; a
 * result removes its command from the queue. MyThread polls every 10 ms and posts zoom, debug and
 * recording refreshes to the UI thread. onResume attaches the rule callback and starts the stream,
 * onPause stops both, and onDestroy ends the threads and disconnects.
 */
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
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.adapter.WiFiListAdapter;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.cybeRel.Lg;
import com.elveNia.lgHraeSlider;
import com.elveNia.lxCtrlView.lxCtrlSetView;
import com.elveNia.lxEISSclSlider;
import com.elveNia.lxHTextBtn;
import com.elveNia.lxImg;
import com.elveNia.lxPathView;
import com.elveNia.lxSclSlider;
import com.elveNia.lxStrokeText;
import com.velneRia.NoGpsTipsView;
import com.velneRia.lxPtzAngle;
import com.velneRia.lxPtzBtn;
import com.velneRia.lxPtzCheckTips;
import com.velneRia.lxPtzRollView;
import com.velneRia.lxTextImg;
import java.util.Arrays;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import com.cybeRel.lxImageSpan;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import com.velneRia.lxCalibrationView;
import com.velneRia.lxSubmitView;
import java.util.Map;
import java.util.HashMap;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import com.cybeRel.lxAnimation;
import android.os.Handler;
import com.talviVan.lgHwEncoder;
import com.cybeRel.LgFile;
import java.util.Date;
import android.graphics.PointF;
import android.widget.AdapterView;
import com.elveNia.lx2ImgSlider;
import java.util.List;
import com.ixviVan.lgPro.lgExtendCfg;
import com.ixviVan.lgPro.lgSdCarCfg;
import com.ixviVan.lgPro.lgStrSet;
import com.ixviVan.lgPro.lgWiFi;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.Iterator;
import android.os.Message;
import java.lang.ref.WeakReference;

/**
 * 遥控界面
 */
@SuppressWarnings("all")
//飞行显示界面
public class ActStPlay
        extends ActBasic
        implements lgPro.Callback, lxDialog.Callback {

    private MapView googleMapView;
    private lxConfigureView mConFigureView;
    private FrameLayout mMapView;
    private Bitmap mBitmap;
    private lxWiFiUtil mWiFiUtil = null;
    /**
     * Set true by a scale gesture on the video (event 4) and false when it ends (event 5), on
     * slider release and in onPause; while true, pinch scaling drives mESclSlider, and the 10 ms
     * upDateScl pass shows the zoom text and frame.
     */
    private boolean isGues;

    /**
     * Set when follow is requested with a controller and the app sticks on; CmdThread clears it 5
     * s later, and while it is set the idle GPS packet carries the phone's real fix level instead
     * of 0.
     */
    private boolean RqFollowFlag = false;
    private FlyLog mFlyLog = FlyLog.getInstance();
    /**
     * Collects the current flight record: onLocationChanged sets the phone position and onGpsInFo
     * feeds aircraft positions through check, and a copy is saved each time check reports a
     * change.
     */
    private final FlyLog.RecInFo mFlyLogRecInFo = new FlyLog.RecInFo();
    private PopupWindow mModeSelectionWindow = null;
    /**
     * Set just before a confirm or setup popup is opened from the mode menu; the popups' dismiss
     * listeners reopen the menu while it is true, and a confirm, or the menu's own display, clears
     * it, so cancelling goes back to the menu.
     */
    private boolean ModeSelectionIsShow = false;

    /**
     * 模式选择弹窗按钮回调
     */
    private lxVTextBtn.OnClick mModeSelectionCbk = new lxVTextBtn.OnClick() {
        // Each button first dismisses the menu, then reads isChecked as the opposite of its
        // current selection, so tapping a selected button means leaving that mode. Follow and
        // circle need a connection, no landing (mode 11) or return (mode 3) in progress, and
        // flight mode 2; headless needs only a connection. Each entry goes through a slider
        // confirm popup, and code 0 from that popup reopens the menu.
        @Override
        public void lxVTextBtnOnClick(final lxVTextBtn tb) {

            mModeSelectionWindow.dismiss();

            final boolean isChecked = !tb.isSelect();

            switch (tb.getId()) {
                // The app-stick toggle only acts while the video is full screen. With sticks off,
                // confirm code 1 turns them on, code 2 opens the stick-mode setup and any other
                // code reopens the menu; with sticks on, they are turned off only when the drone
                // reports isCloseAppCtrl.
                case R.id.ModeSelViewCtrlBtn:
                    if (onCheckPlayAndMapMode(PlayMapMode.Play)) {

                        if (!isHraeEnable) {
                            ModeSelectionIsShow = true;
                            showConfirmWindowCtrl(new lxConfirmView.Callback() {
                                @Override
                                public void onlxConfirmViewCbk(lxConfirmView view, int code) {

                                    Log.d("ActStPlay", "onlxConfirmViewCbk: " + code);

                                    ModeSelectionIsShow = false;
                                    mConfirmPWindow.dismiss();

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
                            // Turning the sticks off also hides the stick area and the lock and
                            // lamp buttons through setCtrlShowState.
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

                    // Deselecting follow skips the checks and the popup and queues the exit at
                    // once.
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

                                            // With a controller and sticks on, the follow request
                                            // is chained: a GPS packet carrying the phone position
                                            // is sent 3 times, and only its end callback queues
                                            // SetFollow, so the drone has a fresh phone fix before
                                            // it starts following.
                                            if (mSetCfig.hasContrler() && isHraeEnable) {
                                                RqFollowFlag = true;
                                                lxGps.lxLoc mLoc = mMapUtil.getCurLocation();

                                                // A missing phone location is sent as a default
                                                // lxLoc rather than skipped.
                                                if (null == mLoc)
                                                    mLoc = new lxGps.lxLoc();
                                                float accuracy = mMapUtil.getAccuracy();
                                                // The fix level is 0 for a poor or unknown accuracy
                                                // and 3 otherwise, e.g. 12.5 m gives 3, 80 m gives
                                                // 0, and the -1 for no reading would pass the first
                                                // test as 3, so it is forced back to 0.
                                                int gpsLv = (accuracy >= 50.0f) ? 0 : 3;
                                                if (accuracy == -1.0f) {
                                                    gpsLv = 0;
                                                }

                                                Log.d("ActStPlay", "gps: " + gpsLv + "    accuracy:" + accuracy);

                                                byte[] GpsData = mRule.sendGpsInFo(mLoc.lat, mLoc.lon, (byte) gpsLv);
                                                // The SendCmdEndCbk runs on the UI thread after the
                                                // third send, because onSendCmdEndCbk in CmdThread
                                                // posts it with runOnUiThread.
                                                onAddCmdInFo("跟随提前标记", 3, lxMjxRule.MsgId.GPSInFo, GpsData, new SendCmdEndCbk() {
                                                    @Override
                                                    public void onSendCmdEndCbk(lxCmdInFo cmdInFo) {
                                                        onAddCmdInFo("进入跟随1", lxMjxRule.MsgId.SetFollow, mRule.setFollow(mSetCfigCbk));
                                                    }
                                                });
                                            } else {
                                                // Without a controller or with sticks off, SetFollow
                                                // is queued directly with the default 5 sends.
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
                        // The button is deselected before any reply; telemetry later resets it
                        // through onSetSelModeState and the flight mode.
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
                        // The tip text shows a 5 m radius converted by getUnitVl into the unit the
                        // settings view currently uses.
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

                                            // A SetCircle result, good or bad, reaches
                                            // mSetCfigCbk, which stops the resends and shows any
                                            // error.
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

                    // Headless only needs a connection; no flight mode or landing check applies.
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

                                            // Sent twice with a 200 ms gap instead of the default
                                            // 5 sends at 350 ms.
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
                        // Leaving queues the same code-1 command as entering, with the same 2
                        // sends at 200 ms.
                        onAddCmdInFoTime("退出无头", 200, 2, lxMjxRule.MsgId.SetCmd,
                                mRule.setCmd((byte) 1, mSetCfigCbk));
                    }
                    break;
            }
        }
    };

    /**
     * Last connection state seen by onCntStateCbk, true only for state 5; the disconnect reset
     * there runs only when this changes.
     */
    private boolean isCnt = false;
    /**
     * Frames still to drop in onStreamCbk; onCfgCbk sets it to 6 after each stream-setting reply.
     */
    private int mFlipCount = 0;
    /**
     * Last frame width and, below, height; a change makes onStreamCbk reset the video scale.
     */
    private int mW = 0;
    private int mH = 0;
    /**
     * 1 until the first support-state reply in onCfgCbk, which then sends the SD resolution once
     * and sets it to 0; onGetDevConfig sets it back to 1 on each connect.
     */
    private int isSetCfigFlag = 1;
    private int streamFlag = 1;
    private MyThread mThread = null;
    /**
     * Fix level written into the last idle GPS packet by CmdThread (0 or 3), shown in the debug
     * line; -1 before the first packet.
     */
    private int mhasgps = -1;

    /**
     * Receives the result of every command built with it. It first removes all queued entries of
     * that message id so resending stops, then drops repeats, closes the loading dialog, and shows
     * an error or handles a success.
     */
    private lxMjxRule.ResultCbk mSetCfigCbk = new lxMjxRule.ResultCbk() {
        // Last message id handled and the time of the last result, used to drop repeated acks of
        // one command.
        private lxMjxRule.MsgId oldMsg = null;
        private long timeMs = 0;

        @Override
        public void onCmdResultCbk(lxMjxRule.MsgId msgId, boolean isOk, byte code) {
            // stopCmd removes the entries without calling their SendCmdEndCbk, so an end callback
            // such as the cruise timeout toast only runs when no result came before the last send.
            if (null != mCmdThread) {
                mCmdThread.stopCmd(msgId);
            }

            // timeMs is refreshed before the check for any message id; with eCycleTime 350 the
            // window is 525 ms, so a second SetFollow result 400 ms after the first is dropped and
            // one 600 ms after is handled.
            long nowMs = System.currentTimeMillis();
            long diffMs = nowMs - timeMs;
            timeMs = nowMs;
            // 同一命令在1.5个发送周期内的重复结果忽略
            if (oldMsg == msgId && diffMs < lxCmdInFo.eCycleTime * 1.5f) {
                return;
            }
            oldMsg = msgId;

            // Any loading dialog, such as the one from onlxDialogCommit for fences, is closed on
            // the first result.
            mDialog.close();

            if (msgId == lxMjxRule.MsgId.UpCruise) {
                // A cruise upload result is handled by the submission popups instead of the error
                // path.
                onSubmitGpsPointCbk(isOk);
            } else {
                // getErrorId returns a string id or 0; errors that isShowDialog selects go to a
                // prompt with id 102, the rest to a short message.
                int errorId = lxMjxRule.getErrorId(msgId, isOk, code, (byte) -1);
                if (errorId != 0) {
                    if (lxMjxRule.isShowDialog(errorId)) {
                        mDialog.showPromptOk(ActStPlay.this, ActStPlay.this, 102, getString(errorId));
                    } else {
                        cybeRel.lgShowMsg(ActStPlay.this, getString(errorId));
                    }
                } else {
                    if (lxMjxRule.MsgId.SetCruise == msgId) {
                        // Only a successful SetCruise makes the map join the aircraft to the
                        // planned line.
                        mMapUtil.apenAircraftToLine();
                    }
                    Log.d("ActStPlay", "onCmdResultCbk: " + msgId);
                }
            }
        }
    };

    /**
     * What the screen does with the drone's reports (lxMjxRule.onParseAckData). lgPro hands serial
     * data over through its handler on the thread that made it, the UI thread, so these run there.
     */
    private final lxMjxRule.CmdCbk mMjxRuleCmdCbk = new lxMjxRule.CmdCbk() {
        @Override
        public void onGpsInFo(lxMjxRule.GpsInFo info) {
            // Several status-bar codes in onUpdateStatusBar wait for this flag; onCntStateCbk
            // clears it on any state other than 5, so they wait for the first report after each
            // reconnect.
            hasGpsInFoCbk = true;
            byte mode = info.getFlightMode();
            // Top bar: satellites (7 or more is a usable fix), drone battery, controller battery,
            // controller signal.
            GpsStateImg.setText(String.valueOf(info.getNumSV()));
            GpsStateImg.setState(info.getNumSV() >= 7 ? 1 : 0);
            DroneStateImg.setState(info.getVoltageLeve());
            CtrlStateImg.setState(info.getCtrlElectricity());
            SigStateImg.setState(info.getSignalStrength() < 1 ? 0 : 1);
            setGpsInFoText(info.getDistance(), info.getAltitude(), info.getSpeed(), info.getVoltageFloat());
            // Aircraft on the map; the last position is kept for the disconnect branch.
            if (info.getLat() != 0 || info.getLon() != 0) {
                // Cleared on the first real position so that a later disconnect redraws the
                // aircraft at lLat and lLon.
                firstUp = false;
                lLat = info.getLat();
                lLon = info.getLon();
                lFence = info.getFenceDistance();
                lyaw = info.getYaw();
                mMapUtil.setAircraftLatLng(lLat, lLon, lFence, lyaw);
                // Flight log: latitude first, as setPhone is called; saved whenever check moves it.
                if (info.isTakeroffState() && mFlyLogRecInFo.check(lLat, lLon, info.getAltitude(), info.getDistance())) {
                    mFlyLog.update(new FlyLog.RecInFo(mFlyLogRecInFo));
                }
            }
            // Flight buttons: return home, take-off/land, follow/circle, headless, waypoint edit, lock.
            ComBackBtn.setSel(mode == lxMjxRule.GpsInFo.eFlyModeTurnBack);
            // The take-off/land button is rebuilt only when the drone's take-off state differs
            // from the icon shown.
            if (TakeOffLandBtn.Flag != info.isTakeroffState()) {
                onSetTakeOffLandState(info.isTakeroffState(), false);
            }
            bHandless = info.isHandlessMode();
            // Flight mode 4 shows as follow, 5 as circle and any other mode as neither in the mode
            // button.
            onSetSelModeState(mode == lxMjxRule.GpsInFo.eFlyModeFollow ? SelMode.Follow
                    : mode == lxMjxRule.GpsInFo.eFlyModeCircle ? SelMode.Point : SelMode.Nil);
            onSetGpsEditViewState();
            onSetLockBtnVisibility(info.isLock());
            // Low battery 1 tip, and the compass calibration guide while mode 9 or 10 runs.
            if (info.isLowPower1() == TextUtils.isEmpty(StateTipText.getText())) {
                onSetStateTipText(info.isLowPower1() ? 1 : 0);
            }
            showGeoCheckWindow(mode == lxMjxRule.GpsInFo.eFlyModeGeoHCheck ? 1
                    : mode == lxMjxRule.GpsInFo.eFlyModeGeoVCheck ? 2 : 0);
            // The configure view gets the latest gimbal report stored in mRule and the connection
            // state 5 test.
            mConFigureView.onInitCheckState(info, mRule.mPtzInFo, mPro.CntState() == 5, mSetCfig.hasPtz());
            onUpdateStatusBar();
        }

        @Override
        public void onPhoto(byte data) {
            // The drone asks for a photo, as the photo button does.
            Log.i("ActStPlay", "onPhoto: " + data);
            onScreenshot();
        }

        @Override
        public void onPtzInFo(lxMjxRule.PtzInFo info) {
            // Each gimbal report moves the angle view to the reported angle.
            mPtzAngle.setAngle(info.getPtzAngle());
            // The calibration tip stays up while the gimbal reports calibrating.
            mPtzCheckTips.setVisibility(info.isPtzCk() ? View.VISIBLE : View.GONE);
            mConFigureView.onInitCheckState(mRule.mGpsInFo, info, mPro.CntState() == 5, mSetCfig.hasPtz());
        }

        @Override
        public void onRecord(byte data) {
            // 1 starts and 0 stops recording, as the record button does.
            Log.i("ActStPlay", "onRecord: " + data);
            // Only acts when the request differs from the record button, so repeated reports do
            // not restart or stop a recording.
            if (data != 0 && !RecodeBtn.getSel()) {
                onStartRecode();
            } else if (data == 0 && RecodeBtn.getSel()) {
                onStopRecode();
            }
        }

        @Override
        public void onWiFiCnl(byte data) {
            // The channel byte is masked with 0xff so it prints unsigned, e.g. a byte of -4 shows
            // as 252.
            WiFiSetBtn.setText(String.format("信道%s", data & 0xff));
        }
    };

    /**
     * Stores whether the debug text is visible under the private preferences file eDebugKey with
     * key isVisb; commit writes synchronously and any error is only printed.
     */
    public void setDebugIsVisb(@NonNull Context context, boolean vl) {
        try {
            SharedPreferences mDebugSetting = context.getSharedPreferences("eDebugKey", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mDebugSetting.edit();
            editor.putBoolean("isVisb", vl);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read in onFindView to restore the debug text; false when the key is missing or reading
     * fails.
     */
    public boolean getDebugIsVisb(@NonNull Context context) {
        try {
            SharedPreferences mDebugSetting = context.getSharedPreferences("eDebugKey", Context.MODE_PRIVATE);
            return mDebugSetting.getBoolean("isVisb", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The order matters: views are found before layout, layout computes the sizes and the
     * small-window size that onSetPlayMapMode needs, and CmdThread is created before anything can
     * queue a command, since every onAddCmdInFo locks its list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_stplay);

        // Decoded once and drawn on the video view by the 0x1002 handler message as the picture
        // shown before any stream.
        mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ctrl_bg);

        Log.d("ActStPlay", "onCreate: " + 130);

        mFlyLog.init(this);

        // The flight record restarts at each creation of the screen, stamped with the current
        // time.
        mFlyLogRecInFo.clean();
        mFlyLogRecInFo.setTimeMs(System.currentTimeMillis());

        onFindView();
        onSetLayout();
        initLgLib();

        // The map utility gets both map containers and the screen height Vy.
        mMapUtil.onCreate(this, savedInstanceState, mMapView, googleMapView, Vy);
        onSetGdMapType(false);

        // The screen always opens with the video full screen and the map camera moved to its
        // default place.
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

        // Telemetry and camera requests from lxMjxRule reach this screen only between onResume and
        // onPause.
        mRule.cmdCbk = mMjxRuleCmdCbk;

        mPro.Interface = this;

        Log.d("ActStPlay", "onResume: " + mPro.StState());
        // The stream is restarted and the device config requested when connected or when the
        // stream state is not 2.
        if (mPro.CntState() == 5 || mPro.StState() != 2) {
            mPro.StPlay(-1);
            onGetDevConfig();
        }

        onUpdateStatusBar();

        // Image settings stay disabled while recording or when not connected.
        onSetImgSetEnable(!RecodeBtn.getSel() && mPro.CntState() == 5);

        mConFigureView.onInitCheckState(
                mRule.mGpsInFo,
                mRule.mPtzInFo,
                mPro.CntState() == 5,
                mSetCfig.hasPtz());

        // Arms the one-shot default background; the handler clears isShowDefBg after drawing it
        // once.
        isShowDefBg = true;
        Log.d("ActStPlay", "onResume: " + ((mPro.CntState() != 5 || mPro.StState() != 2)));
        // Message 0x1002 is MyHandler.elxMsgShowDefBg, sent only when there is no connection or no
        // running stream.
        if (mPro.CntState() != 5 || mPro.StState() != 2) {
            mHandler.sendEmptyMessage(0x1002);
        }
    }

    @Override
    protected void onPause() {
        // The stream is stopped and the rule callback removed, so reports that arrive while the
        // screen is hidden are parsed but not shown; mPro.Interface stays set.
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

        // An app-side recording is stopped here so the encoder does not run while the screen is
        // not visible.
        if (mPlyView.getRecState() != 0) {
            mPlyView.stopRecord();
        }

        mMapUtil.onStop();

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        mMapUtil.onDestroy();
        // The command and poll threads are stopped before the link is closed; both loops end on
        // the interrupt.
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
     * Each press closes only the top layer, in this order: EIS settings, configure view, hidden
     * controls are shown again, image settings; only when none applies does the screen finish with
     * result 1.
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
     * Called on the UI thread when a queued command has used all its sends or its time; not called
     * when a reply removes it through stopCmd.
     */
    public interface SendCmdEndCbk {
        void onSendCmdEndCbk(lxCmdInFo cmdInFo);
    }

    /**
     * Stored in ModelBtn.mObj and read back by showModeSelectionWindow to preselect follow or
     * circle.
     */
    private enum SelMode {
        Nil,
        Follow,
        Point,
    }

    //region 视图层 ======================================================================================================
    private FrameLayout mMainView;
    private NoGpsTipsView tipsView;
    private lxPtzCheckTips mPtzCheckTips;
    private View FunLine1, FunLine2;
    //玩法视图
    private FrameLayout mPlayMapView;
    private ImageView GridImg;
    //飞行界面
    private FrameLayout CtrlMainView;
    private FrameLayout HraeView;
    private lgHraeSlider LHraeSl;
    private lgHraeSlider RHraeSl;
    //顶部视图
    private FrameLayout TopBarView;
    private View TopLine;
    private lxImg ReturnBtn;
    private lxTextImg GpsStateImg;
    private lxTextImg DroneStateImg;
    private lxTextImg CtrlStateImg;
    private lxTextImg SigStateImg;
    private lxTextImg WiFiStateImg;
    private lxImg SetBtn;
    private lxImg FunBtn0;
    private FrameLayout FunBtnsBgView;
    private FrameLayout FunBtnsView;
    private lxImg HiddenBtn;
    private lxImg Vr3DBtn;
    private lxImg FlipBtn;
    //底部视图
    private FrameLayout CtrlView;
    private TextView StateTipText;
    private TextView mSclText;
    private lxImg sclImg;
    private FrameLayout GeoWarnMsg;
    private ImageView GeoWLogo;
    private TextView GeoWTx;
    private lxBtn MsgBtn;
    private lxBtn LampBtn;
    private lxBtn ModelBtn;
    private lxBtn ComBackBtn;
    private lxBtn LockBtn;
    private lxBtn AlbumBtn;
    private lxBtn LocationBtn;
    private FrameLayout MapNorBtn;
    private FrameLayout MapWxBtn;
    //图传功能按钮
    private FrameLayout ImgFunView;
    private lxPtzBtn mPtzBtn;
    private lxPtzAngle mPtzAngle;
    private lxBtn PhotoBtn;
    private lxBtn TrackBtn;
    private lxBtn PointBtn;
    private lxBtn PathBtn;
    private View GpsViewLine;
    private lxHTextBtn GpsDeleteBtn;
    private lxHTextBtn GpsSubmitBtn;
    private lxStrokeText GpsInFoText;
    //其它
    private FrameLayout ChanglView;
    private lxBtn MapClosBtn;
    private lxBtn MapOpenBtn;
    //WiFi
    private TextView WiFiSetBtn;
    private ListView WiFiList;
    private WiFiListAdapter WFApt;
    //---------------------------
    private lxSettingEISView mESettingView;
    //endregion

    private lgPro mPro = lxSigPro.getLogicInstance();
    /**
     * Stick layout read by CmdThread: mode 1 sends the left stick's vertical as Leve and the
     * right's as Htro, any other mode swaps them; loaded in onFindView and changed by the
     * stick-mode setup.
     */
    private int mCtrlMode = 2;

    /**
     * Channel numbers listed by WiFiList; a tapped row's position indexes this array.
     */
    private Integer[] chns = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    /**
     * True from a press on the GPS icon until the finger first leaves its bounds, so only the
     * first outside move cancels the long-press message.
     */
    private boolean isSendMsg = false;
    /**
     * Holds the activity weakly so a pending delayed message, such as the 10 s long press, does
     * not keep it alive.
     */
    private final ActStPlay.MyHandler mHandler = new ActStPlay.MyHandler(this);

    //region 初始化 ======================================================================================================

    /**
     * 对象查找
     */
    private void onFindView() {
        mMainView = findViewById(R.id.ActStPlayMainView);
        mCapturedView = findViewById(R.id.ActStPlayCapturedView);
        mPathView = findViewById(R.id.ActStPlayPathView);
        mPathView.setVisibility(View.GONE);
        debugtext = findViewById(R.id.ActStPlayDebugText);
        // The debug text comes back in the state last saved by the long press on the GPS icon.
        debugtext.setVisibility(getDebugIsVisb(this) ? View.VISIBLE : View.GONE);
        tipsView = findViewById(R.id.ActStPlayNoGps);
        tipsView.setVisibility(View.GONE);
        RecText = findViewById(R.id.ActStPlayRecText);
        RecText.setVisibility(View.GONE);
        //玩法视图
        mPlayMapView = findViewById(R.id.ActStPLayAndMapView);
        mMapView = findViewById(R.id.ActStPLayMapView);
        googleMapView = findViewById(R.id.ActStPlayGoogleMapView);
        mPlyView = findViewById(R.id.ActStPLaylgXxhViewView);
        mScaleView = findViewById(R.id.ActStPLayMapScaleView);
        GridImg = findViewById(R.id.ActStPlayGridImg);
        //飞行界面
        CtrlMainView = findViewById(R.id.ActStPlayCtrlMainView);
        HraeView = findViewById(R.id.ActStPlayHraeView);
        {
            // The sticks start off on every creation; the user turns them on from the mode menu.
            HraeView.setVisibility(View.GONE);
            isHraeEnable = false;

            LHraeSl = findViewById(R.id.ActStPlayCtrlLHraeSl);
            RHraeSl = findViewById(R.id.ActStPlayCtrlRHraeSl);
        }
        //顶部视图
        TopBarView = findViewById(R.id.ActStPlayTopBarView);
        TopLine = findViewById(R.id.ActStPlayTopBarViewLine);
        ReturnBtn = findViewById(R.id.ActStPlayReturnBtn);
        ReturnBtn.Init(false, R.mipmap.home_nor, R.mipmap.home_sel);
        StateText = findViewById(R.id.ActStPlayStateText);
        GpsStateImg = findViewById(R.id.ActStPlayGpsStateImg);
        // The GPS icon starts as N/A with state -1 until the first telemetry report.
        GpsStateImg.Set("N/A", -1, new int[]{R.mipmap.topgpssing_off, R.mipmap.topgpssing_on});
        DroneStateImg = findViewById(R.id.ActStPlayDroneStateImg);
        DroneStateImg.Set(new int[]{
                R.mipmap.topplanebattery_0,
                R.mipmap.topplanebattery_1,
                R.mipmap.topplanebattery_2,
                R.mipmap.topplanebattery_3,
                R.mipmap.topplanebattery_4
        });
        CtrlStateImg = findViewById(R.id.ActStPlayCtrlStateImg);
        CtrlStateImg.Set(new int[]{
                R.mipmap.toprockerbattry_0,
                R.mipmap.toprockerbattry_1,
                R.mipmap.toprockerbattry_2,
                R.mipmap.toprockerbattry_3,
                R.mipmap.toprockerbattry_4
        });
        SigStateImg = findViewById(R.id.ActStPlaySigStateImg);
        SigStateImg.Set(new int[]{R.mipmap.topctrlsing_0, R.mipmap.topctrlsing_3});
        WiFiStateImg = findViewById(R.id.ActStPlayWiFiStateImg);
        WiFiStateImg.Set(new int[]{
                R.mipmap.topwifi_0,
                R.mipmap.topwifi_1,
                R.mipmap.topwifi_2,
                R.mipmap.topwifi_3,
                R.mipmap.topwifi_4
        });
        FunBtn0 = findViewById(R.id.ActStPlayFuncBtn0);
        SetBtn = findViewById(R.id.ActStPlaySetBtn);
        SetBtn.Init(false, R.mipmap.topset_nor, R.mipmap.topset_sel);
        FunBtnsBgView = findViewById(R.id.ActStPlayFunBtnsBgView);
        FunBtnsView = findViewById(R.id.ActStPlayFunBtnsView);
        FunLine1 = findViewById(R.id.ActStPlayFunBtnsLine1);
        FunLine2 = findViewById(R.id.ActStPlayFunBtnsLine2);
        HiddenBtn = findViewById(R.id.ActStPlayHiddenBtn);
        HiddenBtn.Init(false, R.mipmap.topmenuclose_nor, R.mipmap.topmenuclose_sel);
        Vr3DBtn = findViewById(R.id.ActStPlayVr3DBtn);
        Vr3DBtn.Init(false, R.mipmap.topmenuvr_nor, R.mipmap.topmenuvr_sel);
        FlipBtn = findViewById(R.id.ActStPlayFlipBtn);
        FlipBtn.Init(false, R.mipmap.topmenu180_nor, R.mipmap.topmenu180_sel);
        //底部视图
        CtrlView = findViewById(R.id.ActStPlayCtrlView);
        mESclSlider = findViewById(R.id.ActStPlayESclSlider);
        mSclSlider = findViewById(R.id.ActStPlaySclSlider);
        StateTipText = findViewById(R.id.ActStPlayStateTipText);
        mSclText = findViewById(R.id.ActStPlaySclText);
        mSclText.setVisibility(View.GONE);
        sclImg = findViewById(R.id.sclImg);
        sclImg.setVisibility(View.GONE);
        sclImg.Init(false, R.mipmap.scalebgall, R.mipmap.scalebgall);
        GeoWarnMsg = findViewById(R.id.ActStPlayGeoWarnMsg);
        GeoWarnMsg.setVisibility(View.GONE);
        GeoWLogo = findViewById(R.id.ActStPlayGeoWarnLogo);
        GeoWTx = findViewById(R.id.ActStPlayGeoWarnTx);
        MsgBtn = findViewById(R.id.ActStPlayMsgBtn);
        MsgBtn.Init(true, R.mipmap.mailnul_nor, R.mipmap.mailnul_sel);
        MsgBtn.setVisibility(View.GONE);
        LampBtn = findViewById(R.id.ActStPlayLampBtn);
        LampBtn.Init(false, true, R.mipmap.lamp_nor, R.mipmap.lamp_sel);
        LampBtn.setVisibility(View.GONE);
        ModelBtn = findViewById(R.id.ActStPlayModelBtn);
        {
            // Runs before Init and reads bHandless, which is still false, so the mode button
            // starts unselected.
            onSetSelModeState(SelMode.Nil);
            ModelBtn.Init(false, R.mipmap.menufun_nor, R.mipmap.menufun_sel);
        }
        ComBackBtn = findViewById(R.id.ActStPlayComBackBtn);
        ComBackBtn.Init(false, true, R.mipmap.gohome_nor, R.mipmap.gohome_sel);
        TakeOffLandBtn = findViewById(R.id.ActStPlayTakeOffLandBtn);
        // The button starts with the take-off icon.
        onSetTakeOffLandState(false, false);
        LockBtn = findViewById(R.id.ActStPlayLockBtn);
        LockBtn.Init(false, R.mipmap.lock_nor, R.mipmap.lock_nor);
        LockBtn.setVisibility(View.GONE);
        AlbumBtn = findViewById(R.id.ActStPlayAlbumBtn);
        AlbumBtn.Init(false, R.mipmap.album_nor, R.mipmap.album_sel);
        LocationBtn = findViewById(R.id.ActStPLayLocationBtn);
        LocationBtn.Init(false, R.mipmap.map_center_nor, R.mipmap.map_center_sel);
        MapTypeView = findViewById(R.id.ActStPLayMapTypeView);
        MapNorBtn = findViewById(R.id.ActStPLayMapNorBtn);
        MapWxBtn = findViewById(R.id.ActStPLayMapWxBtn);
        //图传功能按钮
        ImgFunView = findViewById(R.id.ActStPlayImgFunView);
        PtzRollView = findViewById(R.id.ActStPlayPtzRollView);
        PtzRollView.setVisibility(View.GONE);
        mPtzBtn = findViewById(R.id.ActStPlayPtzBtn);
        mPtzAngle = findViewById(R.id.ActStPlayPtzAngle);
        PhotoBtn = findViewById(R.id.ActStPlayPhotoBtn);
        PhotoBtn.Init(false, R.mipmap.pic_nor, R.mipmap.pic_sel);
        RecodeBtn = findViewById(R.id.ActStPlayRecodeBtn);
        RecodeBtn.Init(false, true, R.mipmap.video_nor, R.mipmap.video_sel);
        ImgSetBtn = findViewById(R.id.ActStPlayImgSetBtn);
        ImgSetBtn.Init(false, R.mipmap.parameter_l, R.mipmap.parameter_h);
        TrackBtn = findViewById(R.id.ActStPlayTrackBtn);
        TrackBtn.Init(false, R.mipmap.track_nor, R.mipmap.track_sel);
        PointBtn = findViewById(R.id.ActStPlayPointBtn);
        PointBtn.Init(false, R.mipmap.point_nor, R.mipmap.point_sel);
        {
            PathBtn = findViewById(R.id.ActStPlayGpsModelBtn);
            PathBtn.Init(false, R.mipmap.path_nor, R.mipmap.path_sel);
            GpsEditView = findViewById(R.id.ActStPlayGpsEditView);
            GpsViewLine = findViewById(R.id.ActStPlayGpsViewLine);
            GpsDeleteBtn = findViewById(R.id.ActStPlayGpsDeleteBtn);
            GpsDeleteBtn.Set(R.mipmap.deletep_nor, R.mipmap.deletep_sel, getString(R.string.act_stplay_gpsinfo_del), -1, -16711936);
            GpsSubmitBtn = findViewById(R.id.ActStPlayGpsSubmitBtn);
            GpsSubmitBtn.Set(R.mipmap.submit_nor, R.mipmap.submit_sel, getString(R.string.act_stplay_gpsinfo_sub), -1, -16711936);
            GpsInFoText = findViewById(R.id.ActStPlayGpsInFoText);
            HeadlessImg = findViewById(R.id.ActStPlayHeadlessImg);
        }
        //其它
        ChanglView = findViewById(R.id.ActStPlayChanglView);
        MapClosBtn = findViewById(R.id.ActStPlayMapClosBtn);
        MapClosBtn.Init(false, R.mipmap.close_nor, R.mipmap.close_sel);
        MapOpenBtn = findViewById(R.id.ActStPlayMapOpenBtn);
        MapOpenBtn.Init(false, R.mipmap.open_nor, R.mipmap.open_sel);
        //WiFi
        WiFiSetBtn = findViewById(R.id.ActStPlayWiFiSetBtn);
        {
            WiFiSetBtn.setText("信道0");
            WiFiSetBtn.setVisibility(View.GONE);

            WiFiList = findViewById(R.id.ActStPlayWiFiList);
            WFApt = new WiFiListAdapter(this, Arrays.asList(chns));
            WiFiList.setAdapter(WFApt);
        }
        //-----------------------
        mESettingView = findViewById(R.id.ActStPlaySettingEISView);
        mSettingView = findViewById(R.id.ActStPlaySettingView);
        mConFigureView = findViewById(R.id.ActStPlayConfigureView);
        mPtzCheckTips = findViewById(R.id.ActStPlayPtzCheckTips);
        mPtzCheckTips.setVisibility(View.GONE);

        // The saved stick mode sets which slider gets which background.
        mCtrlMode = lxCtrlSetView.loadMode(this);
        onSetHraeSlBgImg(mCtrlMode);
        LHraeSl.setEnMg(new lgHraeSlider.lgb4(false, false, false, true));
        RHraeSl.setEnMg(new lgHraeSlider.lgb4(false, false, true, false));

        // Image settings start disabled, the small window shown, the function menu in its saved
        // state and the gimbal buttons hidden until onCfgCbk reports gimbal support.
        onSetImgSetEnable(false);
        onSetMapViewState(true);
        onSetFunBtnsOpen(mFunModeIsOpen);
        // Null strings keep the N/A defaults, so the info line starts as N/A for each value.
        setGpsInFoText((String) null, null, null, null);
        onSetClickListener();
        onSetPtzViewVisibility(false);
        // 长按GPS图标10秒后发送消息 4097, 手指移出图标或抬起则取消
        GpsStateImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The listener returns true for every event, so the GPS icon takes all its touches
                // and has no click of its own.
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        Log.d("ActStPlay", "onTouch: " + x + "/" + y + "  " + GpsStateImg.getWidth() + "/" + GpsStateImg.getHeight() + " 弹起");
                        mHandler.removeMessages(4097);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        // Coordinates are relative to the icon, so any value below 0 or past its
                        // width or height means the finger has left it.
                        if (isSendMsg && (x < 0 || y < 0 || x > GpsStateImg.getWidth() || y > GpsStateImg.getHeight())) {
                            Log.d("ActStPlay", "onTouch: " + x + "/" + y + "  " + GpsStateImg.getWidth() + "/" + GpsStateImg.getHeight() + " 越界");
                            isSendMsg = false;
                            mHandler.removeMessages(4097);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_DOWN: {
                        isSendMsg = true;
                        // 4097 is MyHandler.elxMsgLongClick, which toggles and saves the debug
                        // text after 10 s of holding.
                        mHandler.sendEmptyMessageDelayed(4097, 10 * 1000);
                        Log.d("ActStPlay", "onTouch: 按下");
                    }
                    break;
                }
                return true;
            }
        });
    }

    /**
     * Mode 1 swaps the two slider backgrounds so the pictures follow the stick layout.
     */
    private void onSetHraeSlBgImg(int mode) {
        LHraeSl.setBgImg(mode == 1 ? R.mipmap.slider_rbg : R.mipmap.slider_lbg);
        RHraeSl.setBgImg(mode == 1 ? R.mipmap.slider_lbg : R.mipmap.slider_rbg);
    }

    /**
     * 初始化逻辑
     */
    private void initLgLib() {
        // The interface is set before Connect so the first connection-state callback reaches this
        // screen.
        mPro.Interface = this;
        mPro.Connect("172.16.11.1");
    }
    //endregion

    //region 尺寸属性 =====================================================================================================

    /**
     * 尺寸属性
     */
    private void onSetLayout() {
        // All sizes derive from the screen size Vx by Vy; for Vy 1080 the top bar is 75.6, the gap
        // idn 21.6 and a button BtnH about 123.95. The top bar is laid out before the control view
        // because the latter uses GMsgW and munX, and the map layout sets LitVW and LitVH for
        // onSetPlayMapMode.
        Lg.d("ActStPlay", "横屏 WxH:%.0fx%.0f", Vx, Vy);
        {
            TopViewH = Vy * 0.07f;
            idn = Vy * 0.02f;
            BtnH = Vy * 122.0f / 1063.0f;
        }
        cybeRel.setViewFLayout(0, 0, Vx, Vy, CtrlMainView);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, mESettingView);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, mSettingView);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, mConFigureView);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, mCapturedView);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, GridImg);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, tipsView);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, mPtzCheckTips);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, PtzRollView);
        // The map scale bar sits at the bottom right, two buttons and two gaps in from the right
        // edge.
        cybeRel.setViewFLayout(Vx - BtnH * 2 - idn * 2, Vy - BtnH, BtnH, BtnH, mScaleView);
        onSetPlayViewLayout();
        onSetTopBarViewLaout();
        onSetCtrlViewLaout();
        onsetMapViewLaout();
    }

    /**
     * 设置播放视图的布局
     */
    private void onSetPlayViewLayout() {
        // The record timer and debug text sit just below the top bar; the debug font is 0.5 of a
        // line on a pad and 0.7 otherwise.
        float h = Vy * 0.05f;
        float ht = Vy * 0.035f;
        {
            cybeRel.setViewFLayout(0, 0, Vx, Vy, mPlyView);
            cybeRel.setViewFLayout(0, TopViewH, Vx, h, RecText);
            cybeRel.setViewFLayout(0, TopViewH, Vx, ht * 4, debugtext);
            RecText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h * 0.7f);
            RecText.setPadding(0, 0, (int) idn, 0);
            debugtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, ht * (cybeRel.isPad(this) ? 0.5f : 0.7f));
            debugtext.setPadding((int) idn, 0, (int) idn, 0);
        }
    }
    //endregion
    // idn: 按钮间距；munX: 浮点菜单的横坐标
    private float TopViewH = 0, munX = 0, idn = 0, BtnH = 0, BtnY = 0, LitVW = 0, LitVH = 0;
    // Geofence警告信息宽度
    float GMsgW = 0;
    /**
     * Overwritten by onSetCtrlViewLaout as 0.8 of the tip-row height.
     */
    private float TipImgH = 40;

    /**
     * Lays the top bar from the right edge: six icons of width 110:80 to the bar height, the GPS
     * one with an extra gap, then the settings button. For 1920x1080 the icon width is 103.95, the
     * GPS icon starts at about 1106.5, FunBtn0 at about 1648.9, and the settings button ends
     * exactly at 1920.
     */
    private void onSetTopBarViewLaout() {
        float setW = BtnH + idn * 2;
        float topViewH = TopViewH;
        float retW = BtnH + idn * 2;
        float stateW = (Vx - retW) / 2;
        float iconW = 110 * topViewH / 80;
        cybeRel.setViewFLayout(0, 0, Vx, topViewH, TopBarView);
        cybeRel.setViewFLayout(0, topViewH - 1, Vx, 1, TopLine);
        cybeRel.setViewFLayout(0, 0, retW, topViewH, ReturnBtn);
        cybeRel.setViewFLayout(retW + 0, 0, stateW, topViewH, StateText);
        float gpsX = Vx - 6 * iconW - setW;
        float gapViewW = 0.3f * topViewH;
        gpsX -= gapViewW;
        float gpsW = gapViewW + iconW;
        cybeRel.setViewFLayout(gpsX, 0, gpsW, topViewH, GpsStateImg);
        float x = gpsX + gpsW;
        cybeRel.setViewFLayout(x, 0, iconW, topViewH, DroneStateImg);//飞行模式状态显示
        x += iconW;
        cybeRel.setViewFLayout(x, 0, iconW, topViewH, CtrlStateImg);//遥控信号
        x += iconW;
        cybeRel.setViewFLayout(x, 0, iconW, topViewH, SigStateImg);//遥控信号等级
        x += iconW;
        cybeRel.setViewFLayout(x, 0, iconW, topViewH, WiFiStateImg);
        x += iconW;
        // Width of the geofence warning, up to the left edge of FunBtn0 less one button and gap;
        // about 1503.35 for 1920x1080.
        GMsgW = x - idn - BtnH;
        // The floating menu drops below FunBtn0 at this x, three bar heights tall.
        munX = x;
        cybeRel.setViewFLayout(x, 0, iconW, topViewH, FunBtn0);
        cybeRel.setViewFLayout(x + iconW, 0, setW, topViewH, SetBtn);
        float rw = 0.1f * iconW;
        float lw = iconW - 2 * rw;
        cybeRel.setViewFLayout(0, 0, Vx, Vy, FunBtnsBgView);//浮点按钮背景菜单
        cybeRel.setViewFLayout(munX, topViewH, iconW, 3 * topViewH, FunBtnsView);//浮点按钮框架
        cybeRel.setViewFLayout(0, 0, iconW, topViewH, HiddenBtn);
        cybeRel.setViewFLayout(rw, topViewH + 0, lw, 1, FunLine1);//浮点按钮分割线
        cybeRel.setViewFLayout(0, topViewH + 0, iconW, topViewH, Vr3DBtn);//浮点按钮图标位置
        cybeRel.setViewFLayout(rw, topViewH + 0 + topViewH, lw, 1, FunLine2);//浮点按钮分割线
        cybeRel.setViewFLayout(0, topViewH + 0 + topViewH, iconW, topViewH, FlipBtn);//浮点按钮图标位置
        cybeRel.setRadius(0x99999999, 0, 0, new float[]{0, 0, 0, 0, rw, rw, rw, rw}, FunBtnsView);//浮点按钮框架背景颜色
        int padW = (int) (0.2f * topViewH);
        StateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, topViewH * 0.5f);
        StateText.setPadding(padW, 0, padW, 0);
    }

    /**
     * Lays out the left button column, the right image panel, the path buttons and the edit area,
     * all relative to the control view that starts under the top bar. For Vy 1080 the right panel
     * is about 415 tall and starts about 256.9 into the view, which centres it on the screen.
     */
    private void onSetCtrlViewLaout() {
        float cvH = Vy - TopViewH;
        float viewH = idn * 2 + BtnH * 3;
        float viewW = idn * 2 + BtnH;
        float tipH = Vy * 90 / 1063;
        cybeRel.setViewFLayout(0, TopViewH, Vx, cvH, CtrlView);
        cybeRel.setViewFLayout(0, 0, Vx / 2, cvH, LHraeSl);
        cybeRel.setViewFLayout(Vx / 2, 0, Vx / 2, cvH, RHraeSl);
        cybeRel.setViewFLayout(idn, 0, BtnH, BtnH, LampBtn);
        cybeRel.setViewFLayout(idn, 0, BtnH, BtnH, MsgBtn);
        float rowY = idn + BtnH + 0;
        cybeRel.setViewFLayout(idn, rowY, BtnH, BtnH, ModelBtn);
        cybeRel.setViewFLayout(idn * 2 + BtnH, rowY, BtnH * 2, BtnH, WiFiSetBtn);
        rowY += idn + BtnH;
        cybeRel.setViewFLayout(idn * 2 + BtnH, rowY, BtnH * 2, BtnH * 3, WiFiList);
        cybeRel.setViewFLayout(idn, rowY, BtnH, BtnH, ComBackBtn);
        rowY += idn + BtnH;
        cybeRel.setViewFLayout(idn, rowY, BtnH, BtnH, TakeOffLandBtn);
        rowY += idn + BtnH;
        cybeRel.setViewFLayout(idn, rowY, BtnH, BtnH, LockBtn);


        // (Vy - viewH)/2 is the screen-centred top, and the top bar is subtracted because the
        // control view starts below it.
        float TWFApt = (Vy - viewH) / 2 - TopViewH;
        WFApt.setItemH(BtnH);

        float geoX = GMsgW * 0.03f;
        float geoH = BtnH * 0.8f;
        cybeRel.setViewFLayout(idn + BtnH, TopViewH + BtnH * 0.1f, GMsgW, geoH, GeoWarnMsg);
        cybeRel.setViewFLayout(geoX, 0, BtnH, geoH, GeoWLogo);
        cybeRel.setViewFLayout(geoX + BtnH, 0, GMsgW - geoX - BtnH - 5, geoH, GeoWTx);
        GeoWTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, geoH * 0.35f);
        float rrh = BtnH * 0.6f, rrw = 109 * rrh / 75;
        float ivs = TopViewH * 100 / 80;
        float iyh = tipH * 0.6f;
        TipImgH = iyh * 0.8f;
        cybeRel.setViewFLayout(Vx - viewW - ivs - rrw * 2, idn, rrw * 2, rrh, MapTypeView);
        cybeRel.setViewFLayout(0, 0, rrw, rrh, MapNorBtn);
        cybeRel.setViewFLayout(rrw, 0, rrw, rrh, MapWxBtn);
        cybeRel.setViewFLayout(Vx - idn - BtnH, TWFApt - idn - BtnH, BtnH, BtnH, AlbumBtn);
        float ptzW = viewW * 0.6f;
        cybeRel.setViewFLayout(Vx - viewW - ptzW, TWFApt, ptzW, viewH, mPtzBtn);
        cybeRel.setViewFLayout(munX - TWFApt, 0, TWFApt, TWFApt, mPtzAngle);
        cybeRel.setViewFLayout(Vx - viewW + 2, TWFApt, viewW, viewH, ImgFunView);
        float funBottom = TWFApt + viewH;
        cybeRel.setViewFLayout((viewW - BtnH) / 2, idn, BtnH, BtnH, PhotoBtn);
        cybeRel.setViewFLayout((viewW - BtnH) / 2, idn * 2 + BtnH, BtnH, BtnH, RecodeBtn);
        cybeRel.setViewFLayout((viewW - BtnH) / 2, viewH - BtnH, BtnH, BtnH, ImgSetBtn);
        float editH = tipH * 2;
        float editY = cvH - editH;
        // The path buttons sit centred between the bottom of the image panel and the top of the
        // edit area, about 684.8 for 1920x1080.
        BtnY = funBottom + (editY - funBottom) / 2 - BtnH / 2;
        cybeRel.setViewFLayout(Vx - idn - BtnH, BtnY, BtnH, BtnH, TrackBtn);
        cybeRel.setViewFLayout(Vx - idn - BtnH, BtnY, BtnH, BtnH, PointBtn);
        cybeRel.setViewFLayout(Vx - idn - BtnH, BtnY, BtnH, BtnH, PathBtn);
        cybeRel.setViewFLayout(Vx - viewW + 2, editY, viewW, editH, GpsEditView);
        cybeRel.setViewFLayout(0, tipH - 0.5f, viewW, 1, GpsViewLine);
        cybeRel.setViewFLayout(0, 0, viewW, tipH, GpsDeleteBtn);//删除上传按钮大小
        cybeRel.setViewFLayout(0, tipH, viewW, tipH, GpsSubmitBtn);
        cybeRel.setViewFLayout(0, cvH - tipH, Vx, tipH, GpsInFoText);
        cybeRel.setViewFLayout(0, 0, Vx, iyh, StateTipText);
        float sScH = Vy * 0.08f;
        float imgH = Vx * 0.6402778f;
        float imgW = Vx * 0.4970015f;
        float txtH = Vy * 0.068055555f;
        float txtS = Vx * 0.033733133f;
        float txtStW = Vx * 0.44227886f;
        // Top of the zoom text; the four exact resolutions below override it, and upDateScl
        // repeats the same table on each pass, so both places must change together.
        float top1 = (Vy - TopViewH) * 0.5f - Vy * 0.0125f;
        // 按常见分辨率微调缩放文字的位置
        if (Vy == 1080f && Vx == 1920f) {
            top1 = (Vy - TopViewH) * 0.5f - Vy * 0.023611112f;
        }
        else if (Vy == 1080f && Vx == 2260f) {
            top1 = (Vy - TopViewH) * 0.5f - Vy * 0.0125f;
        }
        else if (Vy == 720f && Vx == 1280f){
            top1 = (Vy - TopViewH) * 0.5f - Vy * 0.023611112f;
        }
        else if(Vx == 2048f && Vy == 1536f){
            txtH = Vy * 0.055555556f;
            top1 = (Vy - TopViewH) * 0.5f - Vy * 0.036111113f;
        }
        Log.d("ActStPlay", "Vy: "+Vy+"  Vx:"+Vx+"  sIW:"+imgW+"  sIH:"+imgH+"  top1:"+top1+"  left:"+txtStW+"  sTxtH:"+txtH);

        //图像中心缩放控件
        cybeRel.setViewFLayout(Vx*5/8, Vy-sScH *2-idn*0.5f, Vx/4, sScH, mESclSlider);
        float sclSlH = 0.8f * tipH;
        // The plain zoom slider keeps a 350:80 shape to its height.
        cybeRel.setViewFLayout(Vx/2+ Vx/8+sScH/2, cvH-1.1f*sScH, 350 * sclSlH / 80, sclSlH, mSclSlider);
        cybeRel.setViewFLayout((Vx - imgW) * 0.5f, (Vy - TopViewH - imgH) * 0.50f, imgW, imgH, sclImg);
        cybeRel.setViewFLayout(txtStW, top1, txtS, txtH, mSclText);
        cybeRel.setRadius(-1154272461, 1, -4868682, sScH / 4, mSclText);

        float rdius = 0.2f * BtnH;
        cybeRel.setRadius(437918234, 0, 0, rdius, WiFiList);
        mSclText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtH * 0.5f);
        GpsInFoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.48f * tipH);
        WiFiSetBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnH / 2.5f);
        StateTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iyh * 0.6f);
        StateTipText.setPadding((int) (BtnH + idn * 2), 0, (int) idn, 0);
        onSetStateTipText(0);
        float fundius = 0.08f * viewH;
        float fdius = tipH * 0.1f;
        cybeRel.setRadius(-1154272461, 1, -4868682, new float[]{fundius, fundius, 0, 0, 0, 0, fundius, fundius}, ImgFunView);
        cybeRel.setRadius(-1154272461, 0, 0, new float[]{fdius, fdius, 0, 0, 0, 0, fdius, fdius}, GpsEditView);

        cybeRel.setRadius(0, 5, 437918234, rdius, WiFiSetBtn);

        // The left stick's margin uses the width of the left button column and the right stick's
        // the width of the right panel, so stick touches stay clear of those buttons.
        LHraeSl.setMargin(new lgHraeSlider.lgf4(0, 0, BtnH + idn * 2, 0));//左遥感移动位置
        LHraeSl.setOfst(new lgHraeSlider.lgf2(0, 0));
        LHraeSl.setVirtual(new lgHraeSlider.lgf2(0.06f, 0.06f));

        RHraeSl.setMargin(new lgHraeSlider.lgf4(0, 0, 0, viewW));//右遥感移动位置
        RHraeSl.setOfst(new lgHraeSlider.lgf2(0, 0));
        RHraeSl.setVirtual(new lgHraeSlider.lgf2(0.06f, 0.06f));

        // Places the path buttons at once in the closed state with no animation time.
        onSetGpsPathModelOpen(mPathModel, false, 0L);

    }

    /**
     * Code 1 writes the low-battery tip with its 30 and 100 thresholds converted to the current
     * unit and replaces the first character with an icon; any other code clears the text, and
     * onGpsInFo reads the empty text as no tip shown.
     */
    private void onSetStateTipText(int msg) {
        switch (msg) {
            case 1:
                String tipStr = String.format(Locale.ENGLISH, getString(R.string.state_low1_tip), lxConfigureView.getUnitVl(mConFigureView.getIsMetric(), 30f),
                        lxConfigureView.getUnit(mConFigureView.getIsMetric()), lxConfigureView.getUnitVl(mConFigureView.getIsMetric(), 100f), lxConfigureView.getUnit(mConFigureView.getIsMetric()));
                lxImageSpan imgSpan = new lxImageSpan(this, R.mipmap.state_low1_img);
                SpannableString spanStr = new SpannableString(tipStr);
                spanStr.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                StateTipText.setText(spanStr);
                StateTipText.setTextColor(0xFFFFF100);
                break;
            default:
                StateTipText.setText(null);
                break;
        }
    }

    /**
     * The small window is 0.2 of the screen height with a 3:2 shape, e.g. 324x216 for Vy 1080,
     * with a third-height close button in its top right; LitVW and LitVH store the size for
     * onSetPlayMapMode.
     */
    private void onsetMapViewLaout() {
        float ivh = Vy * 0.2f, ivw = 1.5f * ivh, ivs = 0.333f * ivh;
        LitVW = ivw;
        LitVH = ivh;
        cybeRel.setViewFLayout(idn, Vy - TopViewH - idn - ivs, ivs, ivs, MapOpenBtn);
        cybeRel.setViewFLayout(idn, Vy - idn - ivh, ivw, ivh, ChanglView);
        cybeRel.setViewFLayout(ivw - ivs, 0, ivs, ivs, MapClosBtn);
        cybeRel.setViewFLayout(idn + ivw + idn, Vy - TopViewH - idn - ivh, ivs, ivs, LocationBtn);
        GpsInFoText.setPadding((int) (idn * 2 + LitVW), 0, 0, 0);
        // The headless icon is placed from the text width measured now, so it is measured on the
        // default N/A text.
        float lsw = GpsInFoText.getPaint().measureText(GpsInFoText.getText().toString());
        float wwh = Vy * 90 / 1063;
        cybeRel.setViewFLayout((Vx*5/8+(idn * 2 + LitVW)+lsw)*0.5f, Vy - wwh -TopViewH, wwh, wwh, HeadlessImg);
    }

    /**
     * Builds a new confirm popup each call and stores it in mConfirmPWindow, which the callbacks
     * dismiss. It is 0.6 of the screen height at 1000:640, e.g. 1012x648 on a 1080-high screen,
     * and the negative y offset lifts it from below mMainView to the middle, e.g. -864.
     */
    private void showConfirmWindow(int imgId, String stTip, String tip, String ebTip, String botTip, String clTip,
                                   int Type, lxConfirmView.Callback back) {
        FrameLayout cfv2 = (FrameLayout) this.getLayoutInflater().inflate(R.layout.lx_confirm_window, null);
        lxConfirmView cfv = new lxConfirmView(this);
        cfv2.addView(cfv);
        cfv.Init(imgId, stTip, tip, ebTip, botTip, clTip, Type);
        cfv.setCallback(back);

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        float dwh = outMetrics.widthPixels, dhh = outMetrics.heightPixels;
        float fhhh = 0.6f * dhh, fwww = 1000 * fhhh / 640;
        cybeRel.setViewFLayout(0, 0, fwww, fhhh, cfv);
        mConfirmPWindow = new PopupWindow(cfv2, (int) fwww, (int) fhhh);
        mConfirmPWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mConfirmPWindow.setFocusable(true);
        mConfirmPWindow.setOutsideTouchable(true);
        mConfirmPWindow.update();
        mConfirmPWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isShowCruiseWd) {
                    isShowCruiseWd = false;
                }
                // Cancelling a popup opened from the mode menu reopens the menu.
                if (ModeSelectionIsShow) {
                    showModeSelectionWindow();
                }
            }
        });
        int xo = (int) (dwh - fwww) / 2, yo = (int) (-dhh + (dhh - fhhh) / 2);
        mConfirmPWindow.showAsDropDown(mMainView, xo, yo);
    }

    /**
     * Same popup as showConfirmWindow at 980:620, with text after the first line break of the tip
     * coloured red and the *1 and *2 marks in the bottom text replaced by the two icons.
     */
    private void showConfirmWindowCtrl(lxConfirmView.Callback back) {
        FrameLayout cfv2 = (FrameLayout) this.getLayoutInflater().inflate(R.layout.lx_confirm_window, null);
        lxConfirmView cfv = new lxConfirmView(this);
        cfv2.addView(cfv);
        String str2 = getString(R.string.confirm_view_ctrl_point_tip2);
        SpannableString spanStr = new SpannableString(str2);
        int ist = str2.indexOf("\n");
        ForegroundColorSpan fgCorlSp = new ForegroundColorSpan(0xffff0000);
        spanStr.setSpan(fgCorlSp, ist, spanStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        int[] imgs = new int[]{R.mipmap.ctrl_s_icon, R.mipmap.tipsappctl_s_icon};
        String botTip = getString(R.string.confirm_view_ctrl_botm);
        SpannableString spanStr1 = new SpannableString(botTip);
        Log.i("ActStPlay", "onSetExplainTip: " + botTip);
        for (int i = 0; i < 2; i++) {
            String key = String.format(Locale.ENGLISH, "*%d", i + 1);
            int iss = botTip.indexOf(key);
            Log.i("ActStPlay", "onSetModeTip: " + iss);
            spanStr1.setSpan(new lxImageSpan(this, imgs[i]), iss, key.length() + iss,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        cfv.Init(R.mipmap.tipsappctl_rl_top, getString(R.string.confirm_view_ctrl_point_tip1), spanStr,
                getString(R.string.confirm_view_ctrl_point_slider),
                spanStr1,
                back);

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        float dwh = outMetrics.widthPixels, dhh = outMetrics.heightPixels;
        float fhhh = 0.6f * dhh, fwww = 980 * fhhh / 620;
        cybeRel.setViewFLayout(0, 0, fwww, fhhh, cfv);
        mConfirmPWindow = new PopupWindow(cfv2, (int) fwww, (int) fhhh);
        mConfirmPWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mConfirmPWindow.setFocusable(true);
        mConfirmPWindow.setOutsideTouchable(true);
        mConfirmPWindow.update();
        mConfirmPWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isShowCruiseWd) {
                    isShowCruiseWd = false;
                }
                if (ModeSelectionIsShow) {
                    showModeSelectionWindow();
                }
            }
        });
        int xo = (int) (dwh - fwww) / 2, yo = (int) (-dhh + (dhh - fhhh) / 2);
        mConfirmPWindow.showAsDropDown(mMainView, xo, yo);
    }

    private FunMode mFunMode=FunMode.Show;

    private PopupWindow mCheckTipWindow =null;
    /**
     * Last calibration tip mode shown; -1 so the first call always acts.
     */
    private int mGeoCheckMode=-1;
    /**
     * Last non-empty distance, height and speed strings, kept when setGpsInFoText gets an empty
     * one.
     */
    private String GpsDistanceText="N/A";
    private String GpsHeightText="N/A";
    private String GpsSpeedText="N/A";

    /**
     * The stick-mode setup popup keeps a 1560:915 shape at 0.8 of the screen height and falls back
     * to 0.8 of the width when that is too wide, e.g. on 1280x1080 it becomes 1024 by about 600.
     */
    private void showConfirmWindowCtrlSet(lxCtrlSetView.ClickListener ClickListener) {
        FrameLayout ContentView=(FrameLayout)getLayoutInflater().inflate(R.layout.lx_confirm_window,null);

        lxCtrlSetView mCtrlView=new lxCtrlSetView(this);
        ContentView.addView(mCtrlView);

        mCtrlView.mClickListener=ClickListener;

        DisplayMetrics mDm=getResources().getDisplayMetrics();
        float spW=mDm.widthPixels;
        float spH=mDm.heightPixels;
        float mH=spH*0.8f;
        float mW=mH*1560/915;
        if(mW>=spW){
            mW=spW*0.8f;
            mH=915*mW/1560;
        }
        cybeRel.setViewFLayout(0,0,mW,mH,mCtrlView);
        mConfirmPWindow = new PopupWindow(ContentView,(int)mW,(int)mH);
        mConfirmPWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mConfirmPWindow.setFocusable(true);
        mConfirmPWindow.setOutsideTouchable(true);
        mConfirmPWindow.update();
        mConfirmPWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                if(isShowCruiseWd){
                    isShowCruiseWd =false;
                }
                if(ModeSelectionIsShow){
                    showModeSelectionWindow();
                }
            }
        });
        mConfirmPWindow.showAsDropDown(mMainView,(int)(spW-mW)/2,(int)(-spH+(spH-mH)/2));
    }
    /**
     * The menu flag is set so closing the setup reopens the mode menu; a mode change takes effect
     * in CmdThread's next stick packet.
     */
    private void onShowSetCtrlMode(){
        ModeSelectionIsShow=true;
        showConfirmWindowCtrlSet(new lxCtrlSetView.ClickListener() {
            @Override
            public void onClose(lxCtrlSetView mView) {
                mConfirmPWindow.dismiss();
            }
            @Override
            public void onModeChange(lxCtrlSetView mView, int mMode) {
                mCtrlMode =mMode;
                onSetHraeSlBgImg(mCtrlMode);
                Log.d("ActStPlay", "onModeChange: "+mMode);
            }
        });
    }
    /**
     * Repeated telemetry with the same mode returns at once, so the tip is not rebuilt each
     * report. A value whose two low bits are 0 closes the tip, e.g. 0 or 4; 1 shows the horizontal
     * guide and 2 the vertical one.
     */
    private void showGeoCheckWindow(int mmGeoCheckMode){
        Log.i("ActStPlay", "showGeoCheckWindow 0: "+ mGeoCheckMode+"  "+mmGeoCheckMode);
        if(mGeoCheckMode ==mmGeoCheckMode) return;
        mGeoCheckMode =mmGeoCheckMode;
        if((mGeoCheckMode &3)==0){
            if(mCheckTipWindow !=null&&mCheckTipWindow.isShowing()){
                mCheckTipWindow.dismiss();
            }
        }else{
            // mode 2 is the vertical calibration, anything else horizontal
            boolean isV=(mGeoCheckMode ==2);
            if(mCheckTipWindow !=null&&mCheckTipWindow.isShowing()){
                mCheckTipWindow.dismiss();
            }
            showCalibrationWindow(
                    isV?R.mipmap.tipcalib_v_icon:R.mipmap.tipcalib_h_icon,
                    null,
                    getString(isV?R.string.calibration_v_tp2:R.string.calibration_h_tp2),
                    new lxCalibrationView.Callback(){
                        @Override
                        public void lxCalibrationViewCbk(lxCalibrationView mView,int Mode) {
                            mCheckTipWindow.dismiss();
                        }
                    });
        }
        Log.i("ActStPlay", "showGeoCheckWindow 1: "+mmGeoCheckMode);
    }
    /**
     * The calibration tip is half the screen height at 2:1, centred like the other popups, and
     * needs mMainView as its anchor.
     */
    private void showCalibrationWindow(int Icon, String Tip0, String Tip1, lxCalibrationView.Callback Callback){
        if(mMainView==null) return;
        FrameLayout ContentView=(FrameLayout)getLayoutInflater().inflate(R.layout.lx_confirm_window,null);

        lxCalibrationView mView=new lxCalibrationView(this);
        ContentView.addView(mView);

        mView.Init(Icon,Tip0,Tip1,Callback);

        DisplayMetrics mDm=getResources().getDisplayMetrics();
        float spW=mDm.widthPixels;
        float spH=mDm.heightPixels;
        final float mH=spH*0.5f;
        final float mW=1000*mH/500;
        cybeRel.setViewFLayout(0,0,mW,mH,mView);
        mCheckTipWindow = new PopupWindow(ContentView,(int)mW,(int)mH);
        mCheckTipWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mCheckTipWindow.setFocusable(true);
        mCheckTipWindow.setOutsideTouchable(true);
        mCheckTipWindow.update();
        mCheckTipWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
            }
        });
        mCheckTipWindow.showAsDropDown(mMainView,(int)(spW-mW)/2,(int)(-spH+(spH-mH)/2));
    }
    /**
     * All four buttons share mModeSelectionCbk and are preselected from isHraeEnable,
     * ModelBtn.mObj and bHandless. The stick button is laid out only when a controller is
     * reported, so the menu is 4 or 3 squares wide, e.g. about 1295 or 971 for a 123.95 button.
     * Tapping the stick button's text opens the stick setup directly.
     */
    private void showModeSelectionWindow(){
        FrameLayout ContentView=(FrameLayout)getLayoutInflater().inflate(R.layout.lx_modesel_window,null);

        FrameLayout MainView=ContentView.findViewById(R.id.ActStPlayModeSelMainView);

        TextView TitleText=ContentView.findViewById(R.id.ModeSelViewTitleText);
        View TopLene=ContentView.findViewById(R.id.ModeSelViewTopLene);
        View MidLene0=ContentView.findViewById(R.id.ModeSelViewMidLene1);
        View MidLene1=ContentView.findViewById(R.id.ModeSelViewMidLene2);
        View MidLene2=ContentView.findViewById(R.id.ModeSelViewMidLene3);

        lxVTextBtn Btn0=ContentView.findViewById(R.id.ModeSelViewCtrlBtn);
        Btn0.Interface=mModeSelectionCbk;

        lxVTextBtn Btn1=ContentView.findViewById(R.id.ModeSelViewFollowBtn);
        Btn1.Interface=mModeSelectionCbk;
        lxVTextBtn Btn2=ContentView.findViewById(R.id.ModeSelViewPointBtn);
        Btn2.Interface=mModeSelectionCbk;
        lxVTextBtn Btn3=ContentView.findViewById(R.id.ModeSelViewHeadlessBtn);
        Btn3.Interface=mModeSelectionCbk;

        String ctrlContent=getString(R.string.act_stplay_modesel_ctrl);
        // the "*1" marker in the text is replaced by an icon
        String Tip1=String.format(Locale.ENGLISH,"*%d",1);
        SpannableString SpStr =new SpannableString(ctrlContent);
        int mIndex = ctrlContent.indexOf(Tip1);
        // The *1 mark in the stick button's text becomes the app-control icon.
        SpStr.setSpan(new lxImageSpan(this, R.mipmap.tipsappctl_s_icon),mIndex, mIndex+Tip1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        Btn0.Set(R.mipmap.tipsappctl_nor, R.mipmap.tipsappctl_sel, SpStr,Color.WHITE,Color.GREEN);
        Btn1.Set(R.mipmap.tipsfollow_nor, R.mipmap.tipsfollow_sel, getString(R.string.act_stplay_modesel_follow),Color.WHITE,Color.GREEN);
        Btn2.Set(R.mipmap.tipsround_nor, R.mipmap.tipsround_sel, getString(R.string.act_stplay_modesel_point),Color.WHITE,Color.GREEN);
        Btn3.Set(R.mipmap.tipnohead_nor, R.mipmap.tipnohead_sel, getString(R.string.act_stplay_modesel_headless),Color.WHITE,Color.GREEN);
        float fPx=0;
        SelMode mObj=ModelBtn.mObj instanceof SelMode ? (SelMode) ModelBtn.mObj:SelMode.Nil;
        Btn0.setSelectTextstatus(false);
        Btn0.Select(isHraeEnable);
        Btn1.Select(mObj==SelMode.Follow);

        Btn2.Select(mObj==SelMode.Point);
        Btn3.Select(bHandless);


        Btn0.setTextClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("ActStPlay", "onClick: ctrl");
                ModeSelectionIsShow=false;
                mModeSelectionWindow.dismiss();
                onShowSetCtrlMode();
            }
        });
        DisplayMetrics mDm=getResources().getDisplayMetrics();
        boolean isT=mSetCfig.hasContrler();
        float spW=mDm.widthPixels;
        float spH=mDm.heightPixels;
        final float mH=BtnH*3+idn*2;
        final float mF0=mH*0.22f;
        final float btnHw=mH-mF0;
        final float mW=(isT?4:3)*btnHw;

        Btn0.setImgSel(0.85f);
        Btn0.setOffsetTextY(-btnHw*0.1f,1.8f);
        Btn1.setImgSel(0.85f);
        Btn1.setOffsetTextY(-btnHw*0.1f);
        Btn2.setImgSel(0.85f);
        Btn2.setOffsetTextY(-btnHw*0.1f);
        Btn3.setImgSel(0.85f);
        Btn3.setOffsetTextY(-btnHw*0.1f);

        cybeRel.setViewFLayout(0,0,mW,mH,MainView);
        final float spacing=1;
        cybeRel.setViewFLayout(0,0,mW,mF0,TitleText);
        cybeRel.setViewFLayout(0,mF0,mW,spacing,TopLene);
        cybeRel.setViewFLayout(0,mF0,0,0,Btn0);
        fPx=0;
        if(isT) {
            cybeRel.setViewFLayout(0,mF0,btnHw,btnHw,Btn0);
            fPx+=btnHw;
        }
        cybeRel.setViewFLayout(fPx-spacing,mF0,spacing,btnHw,MidLene0);
        cybeRel.setViewFLayout(fPx,mF0,btnHw,btnHw,Btn1);
        fPx+=btnHw;
        cybeRel.setViewFLayout(fPx-spacing,mF0,spacing,btnHw,MidLene1);
        cybeRel.setViewFLayout(fPx,mF0,btnHw,btnHw,Btn2);
        fPx+=btnHw;
        cybeRel.setViewFLayout(fPx-spacing,mF0,spacing,btnHw,MidLene2);
        cybeRel.setViewFLayout(fPx,mF0,btnHw,btnHw,Btn3);

        TitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mF0*0.4f);
        cybeRel.setRadius(0xDD000000, 1, 0xFF999999,mH*0.07f,MainView);

        mModeSelectionWindow = new PopupWindow(ContentView,(int)mW,(int)mH);
        mModeSelectionWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mModeSelectionWindow.setFocusable(true);
        mModeSelectionWindow.setOutsideTouchable(true);
        mModeSelectionWindow.update();
        mModeSelectionWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
            }
        });
        mModeSelectionWindow.showAsDropDown(mMainView,(int)(spW-mW)/2,(int)(-spH+(spH-mH)/2));
        // Cleared after showing so dismissing the menu itself does not reopen it.
        ModeSelectionIsShow=false;
    }
    private void showSubmitErrorWindow(lxSubmitView.Callback cbk){
        FrameLayout ContentView=(FrameLayout)getLayoutInflater().inflate(R.layout.lx_confirm_window,null);

        lxSubmitView mView=new lxSubmitView(this);
        ContentView.addView(mView);

        mView.Init(getString(R.string.gps_upload_again),cbk);

        DisplayMetrics mDm=getResources().getDisplayMetrics();
        float spW=mDm.widthPixels;
        float spH=mDm.heightPixels;
        final float mH=spH*0.5f;
        final float mW=1000*mH/500;
        cybeRel.setViewFLayout(0,0,mW,mH,mView);
        mConfirmPWindow = new PopupWindow(ContentView,(int)mW,(int)mH);
        mConfirmPWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mConfirmPWindow.setFocusable(true);
        mConfirmPWindow.setOutsideTouchable(true);
        mConfirmPWindow.update();
        mConfirmPWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
            }
        });
        mConfirmPWindow.showAsDropDown(mMainView,(int)(spW-mW)/2,(int)(-spH+(spH-mH)/2));
    }
    private void showSubmitOkWindow(){
        FrameLayout ContentView=(FrameLayout)getLayoutInflater().inflate(R.layout.lx_confirm_window,null);

        lxSubmitView mView=new lxSubmitView(this);
        ContentView.addView(mView);

        mView.Init(getString(R.string.gps_upload_ok_tip),R.mipmap.tippointsuccess_icon);

        DisplayMetrics mDm=getResources().getDisplayMetrics();
        float spW=mDm.widthPixels;
        float spH=mDm.heightPixels;
        final float mH=spH*0.5f;
        final float mW=1000*mH/500;
        cybeRel.setViewFLayout(0,0,mW,mH,mView);
        mConfirmPWindow = new PopupWindow(ContentView,(int)mW,(int)mH);
        mConfirmPWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mConfirmPWindow.setFocusable(true);
        mConfirmPWindow.setOutsideTouchable(true);
        mConfirmPWindow.update();
        mConfirmPWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
            }
        });
        mConfirmPWindow.showAsDropDown(mMainView,(int)(spW-mW)/2,(int)(-spH+(spH-mH)/2));
    }

    /**
     * Status bar text and background for each code onUpdateStatusBar picks (lxBarInfo.eBS_*).
     */
    private final Map<String, lxBarInfo> mBarInfoList = new HashMap<String, lxBarInfo>() {{
        put(lxBarInfo.eBS_disConnect, new lxBarInfo(R.string.bar_state_disConnect, R.mipmap.bar_state_bg_warn));
        put(lxBarInfo.eBS_gyoCheck, new lxBarInfo(R.string.bar_state_gyoCheck, R.mipmap.bar_state_bg_tip));
        put(lxBarInfo.eBS_geoCheck, new lxBarInfo(R.string.bar_state_geoCheck, R.mipmap.bar_state_bg_tip));
        put(lxBarInfo.eBS_ctrlNoSingle, new lxBarInfo(R.string.bar_state_ctrlNoSingle, R.mipmap.bar_state_bg_warn));
        put(lxBarInfo.eBS_lowReturn, new lxBarInfo(R.string.bar_state_lowReturn, R.mipmap.bar_state_bg_warn));
        put(lxBarInfo.eBS_gpsLowSignal, new lxBarInfo(R.string.bar_state_gpsLowSignal, R.mipmap.bar_state_bg_warn));
        put(lxBarInfo.eBS_gpsClose, new lxBarInfo(R.string.bar_state_gpsClose, R.mipmap.bar_state_bg_warn));
        put(lxBarInfo.eBS_lowPower, new lxBarInfo(R.string.bar_state_lowPower, R.mipmap.bar_state_bg_warn));
        put(lxBarInfo.eBS_flightPath, new lxBarInfo(R.string.bar_state_flightPath, R.mipmap.bar_state_bg_tip));
        put(lxBarInfo.eBS_circleMode, new lxBarInfo(R.string.bar_state_circleMode, R.mipmap.bar_state_bg_tip));
        put(lxBarInfo.eBS_follow, new lxBarInfo(R.string.bar_state_follow, R.mipmap.bar_state_bg_tip));
        put(lxBarInfo.eBS_returning, new lxBarInfo(R.string.bar_state_returning, R.mipmap.bar_state_bg_tip));
        put(lxBarInfo.eBS_landing, new lxBarInfo(R.string.bar_state_landing, R.mipmap.bar_state_bg_tip));
        put(lxBarInfo.eBS_headless, new lxBarInfo(R.string.bar_state_headless, R.mipmap.bar_state_bg_tip));
        put(lxBarInfo.eBS_record, new lxBarInfo(R.string.bar_state_record, R.mipmap.bar_state_bg_tip));
        put(lxBarInfo.eBS_sports, new lxBarInfo(R.string.bar_state_sports, R.mipmap.bar_state_bg_tip));
        put(lxBarInfo.eBS_rcctrl, new lxBarInfo(R.string.bar_state_rcctrl, R.mipmap.bar_state_bg_tip));
        put(lxBarInfo.eBS_appctrl, new lxBarInfo(R.string.bar_state_appctrl, R.mipmap.bar_state_bg_tip));
        put(lxBarInfo.eBS_connected, new lxBarInfo(R.string.bar_state_connected, R.mipmap.bar_state_bg_ok));
    }};

    /**
     * Returns null for a key with no entry, which onUpdateStatusBar treats as no change.
     */
    @SuppressWarnings("all")
    public lxBarInfo getBarInFo(String Key){
        return mBarInfoList.containsKey(Key)?mBarInfoList.get(Key):null;
    }

    /**
     * With the menu closed and VR on, FunBtn0 shows the VR icon, otherwise the closed-eye icon;
     * the full-screen background view closes the menu when tapped.
     */
    private void onSetFunBtnsOpen(boolean State){
        mFunModeIsOpen =State;

        if(!mFunModeIsOpen&&mPlyView.EnableVR) FunBtn0.Init(false,R.mipmap.topmenuvr_nor,R.mipmap.topmenuvr_sel);
        else FunBtn0.Init(false, R.mipmap.topmenueyeclose_nor, R.mipmap.topmenueyeclose_nor);

        Vr3DBtn.setSel(mPlyView.EnableVR);
        FunBtnsBgView.setVisibility(!mFunModeIsOpen ?View.GONE:View.VISIBLE);

        Log.i("ActStPlay", "onSetFunBtnsState: "+mFunModeIsOpen+" "+mFunMode);
    }
    private void onSetHiddenCtrlView(boolean Hidden) {
        CtrlMainView.setVisibility(Hidden?View.GONE:View.VISIBLE);
    }
    /**
     * Distance and height are shown in whole units and speed with one decimal, each converted by
     * getUnitVl to the current unit.
     */
    private void setGpsInFoText(float Distance,float Height,float Speed,float Voltage){
        boolean mIsMetric =mConFigureView.getIsMetric();
        setGpsInFoText(
                String.format(Locale.ENGLISH,"%.0f%s",lxConfigureView.getUnitVl(mIsMetric,Distance),lxConfigureView.getUnit(mIsMetric)),
                String.format(Locale.ENGLISH,"%.0f%s",lxConfigureView.getUnitVl(mIsMetric,Height),lxConfigureView.getUnit(mIsMetric)),
                String.format(Locale.ENGLISH,"%.1f%s/s",lxConfigureView.getUnitVl(mIsMetric,Speed),lxConfigureView.getUnit(mIsMetric)),
                String.format(Locale.ENGLISH,"%.2fv",Voltage));
    }
    /**
     * Values are padded to 7 characters; only the D, the first H and the H.S labels are bold, e.g.
     * D:120m    H:35m     H.S:4.5m/s.
     */
    private void setGpsInFoText(String Distance,String Height,String Speed,String Voltage){
        if(!TextUtils.isEmpty(Distance))
            GpsDistanceText=Distance;
        if(!TextUtils.isEmpty(Height))
            GpsHeightText=Height;
        if(!TextUtils.isEmpty((Speed)))
            GpsSpeedText=Speed;
        String mStr=String.format(Locale.ENGLISH,"D:%-7s H:%-7s H.S:%-7s",GpsDistanceText,GpsHeightText,GpsSpeedText);
        Spannable builder = new SpannableStringBuilder(mStr);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0,  mStr.indexOf("D:")+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD),  mStr.indexOf("H:"), mStr.indexOf("H:")+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), mStr.indexOf("H.S:"),mStr.indexOf("H.S:")+3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        GpsInFoText.setText(builder);
    }
    /**
     * The mode button is lit for follow, circle or headless.
     */
    private void onSetSelModeState(SelMode mObj){
        ModelBtn.mObj=mObj;
        ModelBtn.setSel(mObj!=SelMode.Nil||bHandless);
    }
    /**
     * Shows or hides whichever view is currently small, chosen by the mode stored in ChanglView's
     * tag, and shows the reopen button only while the small window is hidden.
     */
    private void onSetMapViewState(boolean State){
        Object tmObj=ChanglView.getTag();
        if(tmObj instanceof PlayMapMode){
            PlayMapMode mObj=(PlayMapMode) tmObj;
            if(mObj==PlayMapMode.Map){
                mPlyView.setVisibility(State ?View.VISIBLE: View.GONE);
            }else if(mObj==PlayMapMode.Play){
                mMapView.setVisibility(State ?View.VISIBLE: View.GONE);
            }
        }
        ChanglView.setVisibility(State ?View.VISIBLE: View.GONE);
        MapOpenBtn.setVisibility(State? View.GONE:View.VISIBLE);
    }

    //大小图显示
    private enum PlayMapMode {Play, Map}
    //地图
    private belbeNorUtil mMapUtil = belbeNorUtil.getInstance();
    //状态栏
    private TextView StateText;
    //无头模式标志
    private ImageView HeadlessImg;
    //起飞 降落按钮
    private lxBtn TakeOffLandBtn;
    //缩放比例尺
    private com.github.pengrad.mapscaleview.MapScaleView mScaleView;
    //图传缩放控件
    private lxSclSlider mSclSlider;
    //电子防抖动
    private lxEISSclSlider mESclSlider;
    //云台姿态控制视图
    private lxPtzRollView PtzRollView;
    //地图GPS航点编辑区域
    private FrameLayout GpsEditView;
    //地图类型选择
    private FrameLayout MapTypeView;
    //地图 模式   关 点 线
    private lxPathView mPathView;
    //航线模式标识
    private PathModel mPathModel = PathModel.Close;
    //无头模式
    private boolean bHandless = false;
    //信号状态更新时间
    private long upsigstaTime;
    private long noSig = 0;
    private boolean isCtrlChang, hasGpsInFoCbk = false;
    //HRAE 是否启用
    private boolean isHraeEnable = false;
    //当前录像路径
    private String mRecPath = null;
    //当前生效的配置参数
    private final lgPro.lgExtendCfg.Mjx mSetCfig = new lgPro.lgExtendCfg.Mjx();

    /**
     * The mode is stored in ChanglView's tag, which onCheckPlayAndMapMode reads everywhere else.
     * Map mode puts the map full screen and the video small, hides the sticks and disables the EIS
     * zoom; Play mode does the reverse and lets the map camera follow.
     */
    private void onSetPlayMapMode(PlayMapMode mode, boolean isCameraDef) {
        ChanglView.setTag(mode);
        Log.d("ActStPlay", "onSetPlayMapMode: " + mode + "  " + LitVW + "  " + LitVH);
        // 是否地图大图
        boolean isOpen = mode.equals(PlayMapMode.Map);
        if (isOpen) {
            //全屏大图
            if (LitVW > 0 && LitVH > 0) {
                cybeRel.setViewFLayout(0, 0, Vx, Vy, mMapView);
                //初始化小图尺寸位置
                cybeRel.setViewFLayout(idn, Vy - idn - LitVH, LitVW, LitVH, mPlyView);
            }
            mPlyView.bringToFront();
        } else {
            //全屏大图
            cybeRel.setViewFLayout(0, 0, Vx, Vy, mPlyView);
            //初始化小图尺寸位置
            cybeRel.setViewFLayout(idn, Vy - idn - LitVH, LitVW, LitVH, mMapView);
            mMapView.bringToFront();
        }
        // 控制是否显示控件
        setCtrlShowState(isOpen ? false : isHraeEnable);
        //缩放拖动条使能
        mESclSlider.setEnable(isOpen ? false : true);
        Log.d("ActStPlay", "vl  map: ");
        //获取比例大小
        if (!mPro.mStreamCfig.hasEis()) {
            mHandler.sendEmptyMessageDelayed(4099, 10);
            mSclSlider.setValue(mPlyView.lgGetScalePercent());
        } else {
            mPlyView.setScale(mSclSlider.getPercent());
        }
        //地图按钮
        MapTypeView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        LocationBtn.setVisibility(isOpen ? View.VISIBLE : View.GONE);
        // The scale bar appears only in map mode with the Google map type active.
        mScaleView.setVisibility(isOpen && mMapUtil.checkMapType(belbeNorUtil.MapType.Google) ? View.VISIBLE : View.GONE);
        // 移动摄像头
        if (isCameraDef) mMapUtil.moveCameraDef();
        // 设置自动定位
        mMapUtil.setLocationType(!isOpen);
        // 设置路径显示
        onSetGpsPathModelOpen(mPathModel, false, 0);
        Log.i("ActStPlay", "当前大图模式为: " + mode + "  isCameraDef:" + isCameraDef + "  isFollow:" + !isOpen);
    }

    //更新状态栏
    private void onUpdateStatusBar() {
        if (mPro == null) return;
        //当前联网状态
        int netMode = mPro.CntState();
        long currTimpe = System.currentTimeMillis();
        boolean bCtrl = mSetCfig.hasContrler();
        byte mCurMode = mRule.mGpsInFo.getFlightMode();
        boolean bEis = mPro.mStreamCfig.hasEis();
        boolean bAppHrae = mRule.mGpsInFo.isAppCtrl() && isHraeEnable;
        // Remote control counts as active when the controller has control or the app has it with
        // the sticks off.
        boolean bRemContrl = mRule.mGpsInFo.isRcCtrl() || (mRule.mGpsInFo.isAppCtrl() && !isHraeEnable);
        boolean isClodtGps = mRule.mGpsInFo.isCloseGps();
        //信号强度不足
        boolean bSignalCon = mRule.mGpsInFo.getSignalStrength() < 1;
        boolean bReb1 = mRule.mGpsInFo.isRecodeMode() == 1;
        boolean bReb3 = mRule.mGpsInFo.isRecodeMode() == 3;
        if (isCtrlChang) noSig = currTimpe;
        //距上次信号状态更新已超过3秒
        boolean bSigWld = currTimpe - upsigstaTime >= 3000;
        //依次判断，后满足的状态覆盖先满足的状态
        lxBarInfo mInfo = null;
        if (netMode == 5) {
            mInfo = getBarInFo("22");
        }
        if (bCtrl && hasGpsInFoCbk && bRemContrl && !bEis && bSigWld) {
            mInfo = getBarInFo("20");
        }
        if (bReb1 && bEis && !bCtrl && hasGpsInFoCbk && bSigWld) {
            mInfo = getBarInFo("18");
        }
        if (!bCtrl && hasGpsInFoCbk && bRemContrl && bReb3 && bEis && bSigWld) {
            mInfo = getBarInFo("19");
        }
        boolean bAppOpenEIs = bAppHrae && !bEis && bSigWld;
        if (bCtrl && hasGpsInFoCbk && bAppOpenEIs) {
            mInfo = getBarInFo("21");
        }
        //无头模式
        if (this.bHandless && !bEis && bSigWld) {
            mInfo = getBarInFo("17");
        }
        //无头模式标志显示
        HeadlessImg.setVisibility(this.bHandless && bEis ? View.VISIBLE : View.GONE);
        if (mCurMode == 11 && bSigWld) {
            mInfo = getBarInFo("16");
        }
        if (mCurMode == 3 && bSigWld) {
            mInfo = getBarInFo("15");
        }
        if (mCurMode == 4 && bSigWld) {
            mInfo = getBarInFo("14");
        }
        if (mCurMode == 5 && bSigWld) {
            mInfo = getBarInFo("13");
        }
        if (mCurMode == 6 && bSigWld) {
            mInfo = getBarInFo("12");
        }
        //有低电量告警
        if (mRule.mGpsInFo.isLowPower1() && bSigWld) {
            mInfo = getBarInFo("11");
        }
        //GPS关闭
        if (bRemContrl && isClodtGps && bSigWld) {
            mInfo = getBarInFo("10");
        }
        //卫星数不足
        if (mRule.mGpsInFo.getNumSV() < 7 && bSigWld) {
            mInfo = getBarInFo("9");
        }
        //有低电量告警
        if (mRule.mGpsInFo.isLowPower2() && bSigWld) {
            mInfo = getBarInFo("5");
        }
        //信号不强
        if ((bRemContrl && bSignalCon
                || mRule.mGpsInFo.isAppCtrl() && !isHraeEnable) && bSigWld) {
            mInfo = getBarInFo("4");
        }
        if (mCurMode == 9 || mCurMode == 10) {
            mInfo = getBarInFo("3");
        }
        if (mCurMode == 8) {
            mInfo = getBarInFo("2");
        }
        if (netMode != 5) {
            mInfo = getBarInFo("1");
        }
        // With no match the bar keeps its current text and background; resource errors are
        // ignored.
        if (mInfo == null) return;
        try {
            StateText.setText(getString(mInfo.Sid));
            StateText.setBackgroundResource(mInfo.Rid);
        } catch (Exception e) {
        }
    }

    //起飞降落按钮状态
    private void onSetTakeOffLandState(boolean flag, boolean isSigLoss) {
        TakeOffLandBtn.Flag = flag;
        int mUp = flag ? R.mipmap.land_nor : R.mipmap.takeoff_nor,
                mDwm = flag ? R.mipmap.land_sel : R.mipmap.takeoff_sel;
        TakeOffLandBtn.Init(isSigLoss ? flag : false, mUp, mDwm);
    }

    //是否显示航点/航线编辑区域
    private void onSetGpsEditViewState() {
        boolean isNotPlayMp4 = onCheckPlayAndMapMode(PlayMapMode.Play);
        boolean isPointFly = mRule.mGpsInFo.getFlightMode() == 6;
        GpsEditView.setVisibility(!isNotPlayMp4 && mPathModel != PathModel.Close && !isPointFly ? View.VISIBLE : View.GONE);
        onSetGpsEditEnable(mMapUtil.getMarksCount() > 0);
    }

    //路径模式切换动画 & 执行
    private void onSetGpsPathModelOpen(PathModel mPathModel, boolean isOpen, long animTime) {
        PathModeIsOpen = isOpen;
        this.mPathModel = mPathModel;
        PointBtn.setSel(this.mPathModel == PathModel.Point);
        TrackBtn.setSel(this.mPathModel == PathModel.Track);
        onSetGpsEditViewState();
        // The drawing surface appears only in map mode, in track mode and before any marker is
        // placed.
        mPathView.setVisibility(onCheckPlayAndMapMode(PlayMapMode.Map) && this.mPathModel == PathModel.Track && mMapUtil.getMarksCount() == 0 ? View.VISIBLE : View.GONE);
        //开始动画
        float py = BtnY;
        float pxconstantPath = Vx - (idn + BtnH);
        float pxconstantPoint = Vx - (idn + BtnH) * 2;
        float pxconstantTrack = Vx - (idn + BtnH) * 3;
        //路径按钮位移动画
        View pPathBtn1 = PathBtn;
        View pPointBtn2 = PointBtn;
        View pTrackBtn3 = TrackBtn;
        //起点
        lxAnimation.Anim pathStart = new lxAnimation.Anim(pPathBtn1.getLeft(), py);
        lxAnimation.Anim pointStart = new lxAnimation.Anim(pPointBtn2.getLeft(), py);
        lxAnimation.Anim trackStart = new lxAnimation.Anim(pTrackBtn3.getLeft(), py);
        //终点
        lxAnimation.Anim pathEnd = new lxAnimation.Anim(pxconstantPath, py);
        lxAnimation.Anim pointEnd = new lxAnimation.Anim(pxconstantPoint, py);
        lxAnimation.Anim trackEnd = new lxAnimation.Anim(pxconstantTrack, py);
        //执行动画
        lxAnimation.Animator(animTime, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lxAnimation.Anim p = (lxAnimation.Anim) animation.getAnimatedValue();
                float x = p.x, y = p.y;
                cybeRel.setViewFLayout(x, y, BtnH, BtnH, pPathBtn1);
            }
        }, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                PathBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                boolean isNotPlayMp4 = onCheckPlayAndMapMode(PlayMapMode.Map);
                // After the slide the path button stays visible in map mode when no mode is chosen
                // or the buttons are fanned out.
                PathBtn.setVisibility(isNotPlayMp4 && (ActStPlay.this.mPathModel == PathModel.Close || isOpen) ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }, pathStart, pathEnd);
        lxAnimation.Animator(animTime, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lxAnimation.Anim p = (lxAnimation.Anim) animation.getAnimatedValue();
                float x = p.x, y = p.y;
                cybeRel.setViewFLayout(x, y, BtnH, BtnH, pPointBtn2);
            }
        }, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                PointBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                boolean bPathMapKey = onCheckPlayIsGpsPath();
                boolean isNotPlayMp4 = onCheckPlayAndMapMode(PlayMapMode.Map);
                PointBtn.setVisibility(bPathMapKey || isNotPlayMp4 ? ActStPlay.this.mPathModel == PathModel.Point || isOpen ? View.VISIBLE : View.INVISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }, pointStart, isOpen ? pointEnd : pathEnd);
        lxAnimation.Animator(animTime, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lxAnimation.Anim p = (lxAnimation.Anim) animation.getAnimatedValue();
                float x = p.x, y = p.y;
                cybeRel.setViewFLayout(x, y, BtnH, BtnH, pTrackBtn3);
            }
        }, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                TrackBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                boolean bPathMapKey = onCheckPlayIsGpsPath();
                boolean isNotPlayMp4 = onCheckPlayAndMapMode(PlayMapMode.Map);
                TrackBtn.setVisibility(bPathMapKey || isNotPlayMp4 ? ActStPlay.this.mPathModel == PathModel.Track || isOpen ? View.VISIBLE : View.INVISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }, trackStart, isOpen ? trackEnd : pathEnd);
    }

    //判断当前是不是GPS打开模式
    private boolean onCheckPlayIsGpsPath() {
        boolean isNotPlayMp4 = onCheckPlayAndMapMode(PlayMapMode.Play);
        byte flightMode = mRule.mGpsInFo.getFlightMode();
        boolean bPathMapKey = flightMode == 6 ? true : false;
        return isNotPlayMp4 && bPathMapKey;
    }

    /**
     * False when the tag is unset or holds something other than a PlayMapMode.
     */
    private boolean onCheckPlayAndMapMode(PlayMapMode mode) {
        Object mModel = ChanglView.getTag();
        return mModel instanceof PlayMapMode ? ((PlayMapMode) mModel).equals(mode) ? true : false : false;
    }

    //按飞行模式设置航线按钮显示
    private void onSetPathModel() {
        byte flightMode = mRule.mGpsInFo.getFlightMode();
        boolean bPathMapKey = flightMode == 6 ? true : false;
        PointBtn.setVisibility(bPathMapKey && mPathModel == PathModel.Point ? View.VISIBLE : View.INVISIBLE);
        TrackBtn.setVisibility(bPathMapKey && mPathModel == PathModel.Track ? View.VISIBLE : View.INVISIBLE);
        PathBtn.setVisibility(bPathMapKey && mPathModel == PathModel.Close ? View.VISIBLE : View.INVISIBLE);
    }

    //航线模式下 切换状态并执行按钮动画
    private void onSetPathModelAnima1(PathModel mPathModel, boolean isOpen, long animTime) {
        float py = BtnY;
        float pxconstantPath = Vx - (idn + BtnH);
        float pxconstantPoint = Vx - (idn + BtnH) * 2;
        float pxconstantTrack = Vx - (idn + BtnH) * 3;
        //路径按钮位移动画
        View pPathBtn1 = PathBtn, pPointBtn2 = PointBtn, pTrackBtn3 = TrackBtn;
        switch (mPathModel) {
            case Point:
                pPathBtn1 = PointBtn;
                pPointBtn2 = PathBtn;
                pTrackBtn3 = TrackBtn;
                break;
            case Track:
                pPathBtn1 = TrackBtn;
                pPointBtn2 = PointBtn;
                pTrackBtn3 = PathBtn;
                break;
            case Close:
                pPathBtn1 = PathBtn;
                pPointBtn2 = PointBtn;
                pTrackBtn3 = TrackBtn;
                break;
            default:
                return;
        }
        //切换模式时清除标注点
        if (this.mPathModel != mPathModel && !isOpen) {
            Log.w("ActStPlay", "切换模式清除 标注 路径列表: " + mPathModel);
            onSetCleanMarkerList();
        }
        GpsEditView.setVisibility(mPathModel == PathModel.Close ? View.GONE : View.VISIBLE);
        mPathView.setVisibility(mPathModel == PathModel.Track ? View.VISIBLE : View.GONE);
        //开始动画
        PathModeIsOpen = isOpen;
        this.mPathModel = mPathModel;
        PointBtn.setSel(pPathBtn1 == PointBtn);
        TrackBtn.setSel(pPathBtn1 == TrackBtn);
        PathBtn.setSel(PointBtn.getSel() || TrackBtn.getSel());
        //起点
        lxAnimation.Anim pathStart = new lxAnimation.Anim(pPathBtn1.getLeft(), py);
        lxAnimation.Anim pointStart = new lxAnimation.Anim(pPointBtn2.getLeft(), py);
        lxAnimation.Anim trackStart = new lxAnimation.Anim(pTrackBtn3.getLeft(), py);
        //终点
        lxAnimation.Anim pathEnd = new lxAnimation.Anim(pxconstantPath, py);
        lxAnimation.Anim pointEnd = new lxAnimation.Anim(pxconstantPoint, py);
        lxAnimation.Anim trackEnd = new lxAnimation.Anim(pxconstantTrack, py);
        //执行动画
        View finalPPathBtn1 = pPathBtn1;
        lxAnimation.Animator(animTime, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lxAnimation.Anim p = (lxAnimation.Anim) animation.getAnimatedValue();
                float x = p.x, y = p.y;
                cybeRel.setViewFLayout(x, y, BtnH, BtnH, finalPPathBtn1);
            }
        }, null, pathStart, pathEnd);
        View finalPPointBtn = pPointBtn2;
        lxAnimation.Animator(animTime, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lxAnimation.Anim p = (lxAnimation.Anim) animation.getAnimatedValue();
                float x = p.x, y = p.y;
                cybeRel.setViewFLayout(x, y, BtnH, BtnH, finalPPointBtn);
            }
        }, null, pointStart, isOpen ? pointEnd : pathEnd);
        View finalPTrackBtn3 = pTrackBtn3;
        lxAnimation.Animator(animTime, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lxAnimation.Anim p = (lxAnimation.Anim) animation.getAnimatedValue();
                float x = p.x, y = p.y;
                cybeRel.setViewFLayout(x, y, BtnH, BtnH, finalPTrackBtn3);
            }
        }, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                PointBtn.setVisibility(View.VISIBLE);
                TrackBtn.setVisibility(View.VISIBLE);
                PathBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Object mModel = ChanglView.getTag();
                boolean isNotPlayMp4 = mModel instanceof PlayMapMode ? PlayMapMode.Map.equals(((PlayMapMode) mModel)) : true;
                PointBtn.setVisibility(isNotPlayMp4 ? ActStPlay.this.mPathModel == PathModel.Point || isOpen ?
                        View.VISIBLE : View.INVISIBLE : View.INVISIBLE);
                TrackBtn.setVisibility(isNotPlayMp4 ? ActStPlay.this.mPathModel == PathModel.Track || isOpen ?
                        View.VISIBLE : View.INVISIBLE : View.INVISIBLE);
                PathBtn.setVisibility(isNotPlayMp4 ? ActStPlay.this.mPathModel == PathModel.Close || isOpen ?
                        View.VISIBLE : View.INVISIBLE : View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }, trackStart, isOpen ? trackEnd : pathEnd);
    }

    //清空地图标注点
    private void onSetCleanMarkerList() {
        // Markers are cleared and the delete and submit buttons disabled together.
        mMapUtil.setCleanMarkerList();
        onSetGpsEditEnable(false);
    }

    //设置提交 取消按钮使能
    private void onSetGpsEditEnable(boolean isEnable) {
        GpsDeleteBtn.setEnableTouch(isEnable);
        GpsSubmitBtn.setEnableTouch(isEnable);
    }

    //云台姿态视图 显示时隐藏其他控件
    private void onSetPtzRoll(boolean isPtzRoll) {
        //切换到图传大图
        onSetPlayMapMode(PlayMapMode.Play, false);
        //隐藏所有按键
        onSetHiddenCtrlView(isPtzRoll);
        ChanglView.setVisibility(isPtzRoll ? View.GONE : View.VISIBLE);
        mMapView.setVisibility(isPtzRoll ? View.GONE : View.VISIBLE);
        PtzRollView.setVisibility(isPtzRoll ? View.VISIBLE : View.GONE);
    }

    //停止录像 并扫描添加到相册
    private synchronized void onStopRecode() {
        //停SD卡录像
        if (mPro != null) mPro.SdRecode(false);
        if (mPlyView.getRecState() != 0) {
            mPlyView.stopRecord();
            //扫描添加到相册
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mRecPath)));
        }
        //停APP录像
        onAddCmdInFo("停止录像命令", lxMjxRule.MsgId.AppRecord, mRule.appRecord(false));
    }
    // 图像设置按钮
    private lxBtn ImgSetBtn;
    // 视频录制时间
    private TextView RecText;
    // 拍照视图
    private ImageView mCapturedView;
    // 常规设置界面
    private lxSettingView mSettingView;
    // 用来解析/生产指令的工具类
    private final lxMjxRule mRule = new lxMjxRule();
    // 是否连接了gps信号
    private boolean mHasGpsSingal = false;
    // 弹出框
    private PopupWindow mConfirmPWindow = null;
    // 提交巡航数据的最大时间
    private long UpCruiseTimeMs = 0;
    //进入巡航模式确认框是否显示
    private boolean isShowCruiseWd = false;
    // 弹窗工具类
    private lxDialog mDialog = lxDialog.getInstance();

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
        mRecPath = null;
        Log.d("ActStPlay", "onStartRecode: "+state);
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
        // True while lgPro reports any recording state other than 0.
        return mPro != null && mPro.RecState() != 0;
    }
    // 录像计时拿到
    private long getRecTimeMs()
    {
        return mPro != null ? mPro.RecTimes() :0;
    }

    // 设置图像设置按钮是否可用，不可用时隐藏设置界面
    private void onSetImgSetEnable(boolean bShow) {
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
        if (mPlyView.getRecState() != 0) {
            return -1;
        }
        int iStartRecord = mPlyView.startLRecord(1280, 720, new lgHwEncoder.lgHwEncoderInterface() {
            @Override
            public void lgHwEncoderSpsPps(byte[] sps, byte[] pps, int width, int height) {
                if(sps == null || pps == null){
                    return;
                }

                Log.d("ActStPlay", "lgHwEncoderSpsPps: ");
                if(mPro.RecState() == 0) {
                    int statess =  mPro.RecStart(false, sPathNameStr);
                    Log.d("ActStPlay", "statess: " + statess);
                    if( statess == 0 ){
                        mPro.RecSpsPps(sps, pps);
                    }
                    // The snapshot uses the video path with .pic added.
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

                if ( mPro.RecState() == 2 && mPro.RecMode() == 1) {
                    mPro.RecH264(h264, pts, keyframe);
                }
            }

            @Override
            public void lgHwEncoderStop(){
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
        long takerPhotoMS = -1 ;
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
        // State 5 is the connected state throughout this screen.
        boolean isOk = mPro.CntState() == 5;
        if (!isOk) {
            cybeRel.lgShowMsg(this, getString(R.string.set_tip_Disconnect));
        }
        return isOk;
    }
    // 判断当前飞行模式是否允许该操作（降落中或非模式1、2时不可用）
    private boolean onCheckCanLanding() {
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
                onAddCmdInFoTime("提交巡航数据",
                        iPIdx+3 >= iQidx ? 1000L : 350L,
                        1,lxMjxRule.MsgId.UpCruise, mRule.upCruise(iPIdx/3, iQidx, mSetCfigCbk, lxPts));


            }
        });

        // The quiet time is 1750 ms per group plus 2000, e.g. iQidx 7 gives 3 groups and 7250 ms;
        // while it lasts CmdThread sends no idle GPS packets.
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
                    mConfirmPWindow.dismiss();
                    if (idx != 0) {
                        Log.i("ActStPlay", "onlxConfirmViewCbk: 模式 " + PathModel.Point);
                        // The end callback shows a timeout only after all 5 sends, since a result
                        // removes the entry through stopCmd first.
                        onAddCmdInFo("进入巡航模式", 5, lxMjxRule.MsgId.SetCruise, mRule.setCruise(mSetCfigCbk),
                                new SendCmdEndCbk() {
                                    @Override
                                    public void onSendCmdEndCbk(lxCmdInFo inFo) {
                                        Log.d("ActStPlay", "onSendCmdEndCbk: 提交超时");
                                        cybeRel.lgShowMsg(ActStPlay.this,getString(R.string.ShowMsg_Timeout));
                                    }
                                }
                        );
                        UpCruiseTimeMs = UpCruiseTimeMs + 2000;
                    } else {
                        UpCruiseTimeMs = 0;
                    }
                    isShowCruiseWd = false;
                    Log.d("ActStPlay", "onlxConfirmViewCbk: 进入巡航模式 确认框关闭"+isShowCruiseWd);
            }
            });
        } else {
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
    private lgXxhView mPlyView;
    /**
     * True while the three path buttons are fanned out for choosing a mode.
     */
    private boolean PathModeIsOpen = false; // 任务状态
    private boolean mFunModeIsOpen = false; // 功能按钮
    /**
     * Start of the gimbal command lockout; while above 0 new gimbal taps are ignored, and MyThread
     * resets it to 0 after 1300 ms.
     */
    private long UpdatePtzTime = 0;
    /**
     * The first valid phone fix picks the map provider once and then clears this.
     */
    private boolean isCheckMapType = true;

    // Wires the listeners of the play screen's controls, map, sliders, path tools and settings views.
    private void onSetClickListener() {

        // 播放界面
        mPlyView.setInterface(new lgXxhView.lgXxhViewInterface() {
            @Override
            public void lgXxhViewCallbackTouchEven(lgXxhView v, int Even) {
                Log.i("ActStPlay", "onClick: 播放界面: " + Even);
                // Event 1 in map mode brings the video back full screen, otherwise it hides the
                // controls only in VR mode; either way the gimbal buttons are reset and the angle
                // view hidden.
                if (Even == 1) {
                    Object tag = ChanglView.getTag();
                    if(tag instanceof PlayMapMode && PlayMapMode.Map.equals(tag)) {
                        onSetPlayMapMode(PlayMapMode.Play,true);
                    }else {
                        onSetHiddenCtrlView(mPlyView.EnableVR && (CtrlMainView.getVisibility() == View.VISIBLE));
                    }
                    mPtzBtn.setViewSta(true);
                    mPtzAngle.setVisibility(View.GONE);
                }

                if (Even == 4) {
                    isGues = true;
                    upDateScl(isGues);
                }
                if (Even == 5) {
                    isGues = false;
                    // The camera FOV zoom is (1 - slider percent) x 90 rounded, e.g. a percent of
                    // 0.25 gives 67.5 and so 68.
                    float v1 = Math.round((1 - mESclSlider.getPercent()) * 90);
                    Log.d("ActStPlay", "lgXxhViewCallbackScaleChange:    v1:"+ v1+"   mSclSlider.getPercent():"+mESclSlider.getPercent());
                    String cmd = lgPro.lgStrSet.getSetStFovZoomCmd((int) v1);
                    int ret = mPro.SetCfg(lgPro.lgStrSet.getKId(),cmd);
                    Log.d("ActStPlay","vl配置设置焦距: "+ret +"  cmd:"+cmd);
                }
            }

            @Override
            public void lgXxhViewCallbackScaleChange(lgXxhView v) {
                // The EIS slider follows the pinch only during a gesture; the plain slider always
                // follows.
                if (isGues) {
                    mESclSlider.setPercent(v.lgGetScalePercent());
                }
                mSclSlider.setValue(v.lgGetScalePercent());
            }

        });

        // 返回
        ReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ActStPlay", "onClick: 返回主页");
                onReturn();
            }
        });

        // 功能按钮关闭
        FunBtnsBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ActStPlay", "onClick: 关闭功能按钮");
                onSetFunBtnsOpen(false);
            }
        });
        // 镜像
        FlipBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!onCheckConnect()){
                    return;
                }
                // With EIS the mirror is done by the player; otherwise the camera gets a
                // stream-setting mirror command.
                if(mPro.mStreamCfig.hasEis()){
                    mPlyView.setMirror(mPlyView.Mirror == 1 ? 0 : 1);
                } else {
                    String Cmd = lgPro.lgStrSet.getSetMirrorCmd(6);
                    int ControlRet = mPro.SetCfg(lgPro.lgStrSet.getKId(), Cmd);
                    Log.i("ActStPlay", "onClick: 180度镜像:"

                    +ControlRet+  "  "+Cmd);
                }
            }
        });

        // 功能按钮打开按钮
        FunBtn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetFunBtnsOpen(! mFunModeIsOpen);
            }
        });

        // 隐藏按钮
        HiddenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetHiddenCtrlView(true);
                onSetFunBtnsOpen(false);
            }
        });

        // VR模式
        Vr3DBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VR disables both zoom sliders and syncs them to the current scale before
                // switching.
                boolean VR = ! mPlyView.EnableVR;
                mESclSlider.setEnable(!VR);
                mESclSlider.setPercent(mPlyView.lgGetScalePercent());
                mPlyView.setEnableVR(VR);
                mSclSlider.setEnable(!VR);
                mSclSlider.setValue(mPlyView.lgGetScalePercent());
                onSetFunBtnsOpen(false);
            }
        });

        // 设置按钮
        SetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ActStPlay", "onClick: 设置");
                // Settings open freely when not connected; when connected the drone must allow
                // settings and be locked.
                boolean isConnected = mPro != null && mPro.CntState() == 5;
                // 在地面或是在其他模式才能设置
                if (isConnected && !mRule.mGpsInFo.isCanSetting()) {
                    mDialog.showPromptOk(ActStPlay.this, ActStPlay.this, 102, getString(R.string.ShowMsg_unSetting));
                    return;
                }

                if (isConnected && ! mRule.mGpsInFo.isLock()) {
                    cybeRel.lgShowMsg(ActStPlay.this,getString(R.string.ShowMsg_flyingIsContSetFence));
                    return;
                }

                mConFigureView.onInitDate(mRule.mGpsInFo,mRule.mPtzInFo,isConnected,mSetCfig.hasPtz());
                mConFigureView.setVisibility(View.VISIBLE);
            }
        });

        mConFigureView.setCallback(new lxConfigureView.Callback() {
            @Override
            public void onlxConfirmViewSearch(lxConfigureView v, FlyLog.RecInFo rec) {
                Object tag = ChanglView.getTag();
                if(tag instanceof PlayMapMode && PlayMapMode.Map.equals(tag)) {
                    mMapUtil.searchAircraftLatLng(rec);
                }else {
                    onSetPlayMapMode(PlayMapMode.Map,false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mMapUtil.searchAircraftLatLng(rec);
                            Log.d("ActStPlay", "run: dingwei");
                        }
                    },1000);
                }

                mConFigureView.setVisibility(View.GONE);
            }

            // Returns how long the configure view should wait, 350 x 5 + 100 = 1850 ms, or 0 when
            // nothing was sent. Events 0 and 1 send setCmd 4 or 2 twice and need the drone locked;
            // event 2 sends gimbal code 1 once then code 0 three times under the gimbal lockout;
            // event 3 opens the roll view; event 4 only returns the wait.
            @Override
            public long onlxConfirmViewBtnCbk(lxConfigureView v, int Event) {
                String Msg;
                if (Event == 0) {
                    Msg = "地磁校准";
                } else if (Event == 1) {
                    Msg = "陀螺仪校准";
                } else if (Event == 2) {
                    Msg = "云台校准";
                } else if (Event == 3) {
                    Msg = "进入横滚微调界面";
                } else {
                    Msg = Event + ".null";
                }
                Log.i("ActStPlay", "onlxConfirmViewBtnCbk: " + Msg);

                if (!onCheckConnect()) {
                    return 0;
                }

                if (Event == 0
                        || Event == 1) {
                    if (! mRule.mGpsInFo.isLock()) {
                        cybeRel.lgShowMsg(ActStPlay.this,getString(R.string.set_tip_KeepStandbyUnlocked));
                        return 0;
                    }

                    byte StartByte = (byte) 4;
                    if (Event == 1)
                        StartByte = (byte) 2;
                    onAddCmdInFo(Msg,2,lxMjxRule.MsgId.SetCmd, mRule.setCmd(StartByte, mSetCfigCbk));
                } else if (Event == 2) {

                    if (UpdatePtzTime > 0) {
                        return 0;
                    }
                    UpdatePtzTime = System.currentTimeMillis();

                    onAddCmdInFo(Msg,1,lxMjxRule.MsgId.SetPtzCmd, mRule.setPtzCmd((byte) 0x01, (byte) 0x00, mSetCfigCbk));
                    onAddCmdInFo(Msg,3,lxMjxRule.MsgId.SetPtzCmd, mRule.setPtzCmd((byte) 0x00, (byte) 0x00, mSetCfigCbk));

                    // The gimbal check tip uses mode 1 on the ground and 2 in the air.
                    mPtzCheckTips.setMode((!mRule.mGpsInFo.isTakeroffState()) ? 1 : 2);
                } else if (Event == 3) {
                    onSetPtzRoll(true);
                    mConFigureView.setVisibility(View.GONE);
                } else if(Event != 4) {
                    return 0;
                }
                return lxCmdInFo.eCycleTime * lxCmdInFo.eSendCount + 100;
            }

            @Override
            public void onlxConfirmViewDismissCbk(lxConfigureView v, boolean Change) {
                Log.i("ActStPlay", "onlxConfirmViewDismissCbk: " + Change);
                String Str = ActStPlay.this.getString(R.string.set_DroneSetChange);
                // A change prompts with id 104, whose confirm sends the fence and radius in
                // onlxDialogCommit.
                if(Change){ mDialog.showPrompt(ActStPlay.this,ActStPlay.this,104,Str);}
            }
        });

        // 微调
        PtzRollView.setOnClick(new lxPtzRollView.OnClick() {
            @Override
            public void onClick(lxPtzRollView v, int Event) {
                String Msg;
                if (Event == 0) {
                    Msg = "退出云台微调";
                } else if (Event == 1) {
                    Msg = "恢复出厂";
                } else if (Event == 2) {
                    Msg = "横滚向下微调";
                }else if (Event == 3) {
                    Msg = "横滚向上微调";
                } else {
                    Msg = Event + ".null";
                }

                if (Event == 0) {
                    Log.i("ActStPlay", "onPtzRollViewClick: " + Msg);
                    onSetPtzRoll(false);
                } else if (Event == 1) {

                    if (UpdatePtzTime > 0) {
                        return;
                    }

                    Log.i("ActStPlay", "onPtzRollViewClick: " + Msg);

                    UpdatePtzTime = System.currentTimeMillis();

                    mPro.DevReset();

                    onAddCmdInFo(Msg, 4, lxMjxRule.MsgId.SetPtzCmd, mRule.setPtzCmd((byte) 0x20, (byte) 0x00, mSetCfigCbk));
                } else if (Event == 2) {

                    if (UpdatePtzTime > 0) {
                        return;
                    }

                    Log.i("ActStPlay", "onPtzRollViewClick: " + Msg);

                    UpdatePtzTime = System.currentTimeMillis();
                    onAddCmdInFo(Msg,1,lxMjxRule.MsgId.SetPtzCmd, mRule.setPtzCmd((byte) 0x10, (byte) 0x00, mSetCfigCbk));
                    onAddCmdInFo(Msg,3,lxMjxRule.MsgId.SetPtzCmd, mRule.setPtzCmd((byte) 0x00, (byte) 0x00, mSetCfigCbk));

                } else if (Event == 3) {
                    if (UpdatePtzTime > 0) {
                        return;
                    }

                    Log.i("ActStPlay", "onPtzRollViewClick: " + Msg);

                    UpdatePtzTime = System.currentTimeMillis();
                    onAddCmdInFo(Msg,1,lxMjxRule.MsgId.SetPtzCmd, mRule.setPtzCmd((byte) 0x08, (byte) 0x00, mSetCfigCbk));
                    onAddCmdInFo(Msg,3,lxMjxRule.MsgId.SetPtzCmd, mRule.setPtzCmd((byte) 0x00, (byte) 0x00, mSetCfigCbk));

                }

            }
        });

        // 警告消息
        MsgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Object New = MsgBtn.getTag();
                Log.i("ActStPlay", "onClick: 警告消息 "+New);
                if(New instanceof  Integer){
                    int Even = (Integer) New;
                    showGeoCheckWindow(Even);
                }
            }
        });

        // 灯光
        LampBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The lamp flag is put into the stick packets by CmdThread and cleared after 500
                // ms.
                IsLampFlag = true;

                Log.i("ActStPlay", "onClick: 灯光:"+IsLampFlag);
            }
        });

        // 模式选择
        ModelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ActStPlay", "onClick: 模式切换");
                showModeSelectionWindow();
            }
        });

        // 返航
        ComBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("ActStPlay", "onClick: 返航");

                if(!onCheckConnect()){
                    return;
                }

                // Starting a return needs at least 7 satellites and the drone in the air; tapping
                // while returning sends the exit without a popup.
                if (!ComBackBtn.getSel()){
                    // 判断 不处于返航状态的情况
                    if(mRule.mGpsInFo.getNumSV() < 7 || !mRule.mGpsInFo.isTakeroffState()){
                        cybeRel.lgShowMsg(ActStPlay.this,getString(R.string.set_tip_DroneHmodeOrGpsLow));
                        return;
                    }

                    showConfirmWindow(R.mipmap.tipgohome_b_cion,
                            getString(R.string.confirm_view_return_tip1),
                            getString(R.string.confirm_view_return_tip2),
                            getString(R.string.confirm_view_return_slider),
                            getString(R.string.confirm_view_return_botm_l),getString(R.string.confirm_view_return_botm_r),
                            R.mipmap.tipgohome_s_icon,
                            new lxConfirmView.Callback() {
                                @Override
                                public void onlxConfirmViewCbk(lxConfirmView v, int Key) {

                                    mConfirmPWindow.dismiss();
                                    if (Key == 0) {

                                    } else {
                                        Log.i("ActStPlay", "onlxConfirmViewCbk: 确定返航");
                                        // 返向起始航线
                                        onAddCmdInFo("进入返航",lxMjxRule.MsgId.SetTurnBack, mRule.setTurnBack(mSetCfigCbk));
                                    }
                                }
                            });
                    return;
                }

                onAddCmdInFo("退出返航",lxMjxRule.MsgId.ExitTurnBack,mRule.exitTurnBack(mSetCfigCbk));
            }
        });


        // 起飞/降落
        TakeOffLandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Log.i("ActStPlay", "onClick: 起飞/降落");

                if(!onCheckConnect()){
                    return;
                }

                // Take-off needs flight mode 12 and landing needs onCheckCanLanding; both confirms
                // queue the same setCmd code 8 twice.
                if (!TakeOffLandBtn.Flag) {

                    if(mRule.mGpsInFo.getFlightMode() != 12){
                        cybeRel.lgShowMsg(ActStPlay.this,getString(R.string.set_tip_UnableTakeroff));
                        return;
                    }

                    showConfirmWindow(
                            R.mipmap.tiptakeoff_b_icon,
                            getString(R.string.confirm_view_takeoff_tip1),
                            String.format(Locale.ENGLISH,getString(R.string.confirm_view_takeoff_tip2),
                                    lxConfigureView.getUnitVl(mConFigureView.getIsMetric(), 1.5f),
                                    lxConfigureView.getUnit(mConFigureView.getIsMetric(), ActStPlay.this)
                            ),
                            getString(R.string.confirm_view_takeoff_slider),
                            null, null, 0,
                            new lxConfirmView.Callback() {
                                @Override
                                public void onlxConfirmViewCbk(lxConfirmView v, int Key) {
                                    mConfirmPWindow.dismiss();

                                    if (Key == 0) {
                                    } else {
                                        Log.i("ActStPlay", "onlxConfirmViewCbk: 确定起飞");
                                        // 一键起飞
                                        onAddCmdInFo("一键起飞",2,lxMjxRule.MsgId.SetCmd, mRule.setCmd((byte) 8,mSetCfigCbk));
                                    }
                                }
                            });
                    return;
                }

                if(!onCheckCanLanding()){
                    return;
                }

                showConfirmWindow(
                        R.mipmap.tipland_b_icon,
                        getString(R.string.confirm_view_landing_tip1),
                        getString(R.string.confirm_view_landing_tip2),
                        getString(R.string.confirm_view_landing_slider),
                        null, null, 0,
                        new lxConfirmView.Callback() {
                            @Override
                            public void onlxConfirmViewCbk(lxConfirmView v, int Key) {
                                mConfirmPWindow.dismiss();

                                if (Key == 0) {
                                } else {
                                    Log.i("ActStPlay", "onlxConfirmViewCbk: 确定降落");
                                    // 一键降落
                                    onAddCmdInFo("一键降落",2,lxMjxRule.MsgId.SetCmd, mRule.setCmd((byte) 8,mSetCfigCbk));
                                }
                            }
                        });
            }
        });
        // 相册
        AlbumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ActStPlay", "onClick: 相册");
                Bundle bundle = new Bundle();
                bundle.putInt("AlbumFromAct",1);

                Log.d("ActStPlay", "onClick: "+mPro.mStreamCfig.hasEis());
                // The album screen depends on EIS support; request code 100 returning result 1
                // finishes this screen in onActivityResult.
                if(mPro.mStreamCfig.hasEis()){
                    cybeRel.GotoActivityRs(ActStPlay.this,ActEISAlbumSel.class,bundle,100);
                }else {
                    cybeRel.GotoActivityRs(ActStPlay.this,ActAlbumSel.class,bundle,100);
                }
            }
        });
        // 抓拍
        PhotoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ActStPlay", "onClick: 抓拍");

                onScreenshot();

            }
        });

        // 录像
        RecodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ActStPlay", "onClick: 录像");
                if (RecodeBtn.getSel())
                {
                    onStopRecode();
                }
                else
                {
                    onStartRecode();
                }


            }
        });

        //图像设置
        ImgSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ActStPlay", "onClick: 图像设置"+mPro.mStreamCfig.hasEis());
                if(mPro.mStreamCfig.hasEis()){
                    // The view chosen by EIS support gets the current config and lgPro.
                    mESettingView.onSetDataInFo(mSetCfig,mPro);
                    mESettingView.setVisibility(View.VISIBLE);
                }else{
                    // 图传延迟 SD卡格式化
                    mSettingView.onSetDataInFo(mSetCfig,mPro);
                    mSettingView.setVisibility(View.VISIBLE);
                }
            }
        });



        mESettingView.setCallback(new lxSettingEISView.Callback() {
            @Override
            public void  onlxSettingBtnClick(lxSettingEISView v, lxSettingEISView.BtnEven Even) {
                switch (Even) {
                    case ePhoto: {
                        Log.d("ActStPlay", "onlxSettingBtnClick: 抓拍");
                        onScreenshot();
                    } break;
                    case eRecode: {
                        if (RecodeBtn.getSel())
                            onStopRecode();
                        else
                            onStartRecode();
                    } break;
                    case eFormat: {
                        mDialog.showPrompt(ActStPlay.this,ActStPlay.this,101,getString(R.string.set_SdFormatTip));
                    } break;
                    case eGrid: {
                        GridImg.setVisibility(v.getGrid()?View.VISIBLE:View.GONE);
                    } break;

                }
            }



            @Override
            public void onlxSettingViewCmdCbk(lxSettingEISView v, int kid, String Str) {

                // After each setting the stream and extended configs are read back, and onCfgCbk
                // refreshes the view from the replies.
                int ret = mPro.SetCfg(kid,Str);
                mPro.GetCfg(lgPro.lgStrSet.getKId());
                mPro.GetCfg(lgPro.lgExtendCfg.getKId());

                Log.d("ActStPlay", String.format(Locale.ENGLISH,"发送命令:0x%08x kid:0x%08x  %s",
                        ret,kid,Str));
            }

            @Override
            public void  onlxSettingSliderCbk(lxSettingEISView Vi, lx2ImgSlider Si, lx2ImgSlider.Ev Even) {

                // The buffer slider's value is mapped from 0..60 to 0..60 and used as lgPro's
                // frame buffer count.
                int ls = (int) Vi.getMapping((int) Si.tValue,0,60,0,60);

                mPro.ListCount = ls;
                Log.i("ActStPlay","缓存设置: "+mPro.ListCount+ "  "+Si.tValue);

            }
        });


        mSettingView.setCallback(new lxSettingView.Callback() {
            @Override
            public void  onlxSettingBtnClick(lxSettingView v, lxSettingView.BtnEven Even) {
                switch (Even) {
                    case ePhoto: {
                        Log.d("ActStPlay", "onlxSettingBtnClick: 抓拍");
                        onScreenshot();
                    } break;
                    case eRecode: {
                        if (RecodeBtn.getSel())
                            onStopRecode();
                        else
                            onStartRecode();
                    } break;
                    case eFormat: {
                        mDialog.showPrompt(ActStPlay.this,ActStPlay.this,101,getString(R.string.set_SdFormatTip));
                    } break;
                }
            }



            @Override
            public void onlxSettingViewCmdCbk(lxSettingView v, int kid, String Str) {

                int ret = mPro.SetCfg(kid,Str);
                mPro.GetCfg(lgPro.lgExtendCfg.getKId());
                Log.d("ActStPlay", String.format(Locale.ENGLISH,"发送命令:0x%08x kid:0x%08x  %s",
                        ret,kid,Str));
            }

            @Override
            public void  onlxSettingSliderCbk(lxSettingView Vi, lx2ImgSlider Si, lx2ImgSlider.Ev Even) {

                int ls = (int) Vi.getMapping((int) Si.tValue,0,60,0,60);

                mPro.ListCount = ls;
                Log.i("ActStPlay","缓存设置: "+mPro.ListCount);

            }
        });



        // 锁定
        LockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("ActStPlay", "onClick: 飞机解锁");

                // A confirm raises IsLockFlag, which CmdThread sends in the stick packets for 500
                // ms.
                showConfirmWindow(R.mipmap.tipunlock_b_icon,
                        getString(R.string.confirm_view_unlock_tip1),
                        getString(R.string.confirm_view_unlock_tip2),
                        getString(R.string.confirm_view_unlock_slider),
                        null, null, 0,
                        new lxConfirmView.Callback() {
                            @Override
                            public void onlxConfirmViewCbk(lxConfirmView v, int Key) {

                                mConfirmPWindow.dismiss();
                                if (Key == 0) {

                                } else {

                                    IsLockFlag = true;

                                    Log.i("ActStPlay", "onlxConfirmViewCbk: 确定解锁");
                                }
                            }
                        });
            }
        });


        TrackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("ActStPlay", "onClick: 轨迹模式");

                // With the buttons fanned out, a tap picks track mode and folds them; when folded,
                // the button shows the current mode and a tap leaves the route mode.
                if (PathModeIsOpen) {
                    onSetGpsPathModelOpen(PathModel.Track, false,150L);
                }else {
                    onSetExitCruiseMode();
                }
            }
        });

        PointBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.i("ActStPlay", "onClick: 指点模式");

                if (PathModeIsOpen) {
                    onSetGpsPathModelOpen(PathModel.Point,false, 150L);
                } else {
                    onSetExitCruiseMode();
                }
            }
        });

        PathBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean flag = !PathModeIsOpen;
                Log.i("ActStPlay", "onClick: 模式 "+PathModel.Close +" "+ flag);
                // Opening the path menu needs the same checks as flying a route; closing needs
                // only a connection.
                if(flag) {
                    if(!onCheckCanUse()){
                        return;
                    }
                    if(!onCheckCanPoint()){
                        return;
                    }
                }else {
                    if(!onCheckConnect()){
                        return;
                    }
                }

                onSetGpsPathModelOpen(PathModel.Close, !PathModeIsOpen, 150L);
            }
        });

        // 删除
        GpsDeleteBtn.setOnClick(new lxHTextBtn.OnClick() {
            @Override
            public void lxHTextBtnOnClick(lxHTextBtn V) {

                Log.i("ActStPlay", "onClick: 删除巡航数据");
                // 飞行模式为6时不能删点
                if (mRule.mGpsInFo.getFlightMode() == 0x06) {
                    cybeRel.lgShowMsg(ActStPlay.this,getString(R.string.set_tip_DontDelPoint));
                } else {

                    onSetCleanMarkerList();

                    // In track mode the drawing surface is cleared and shown again so a new line
                    // can be drawn.
                    if (mPathModel == PathModel.Track) {
                        mPathView.clean();
                        mPathView.setVisibility(View.VISIBLE);
                    }
                    onSetGpsPathModelOpen(PathModel.Close, false, 0);
                }
            }
        });

        // 提交
        GpsSubmitBtn.setOnClick(new lxHTextBtn.OnClick() {
            @Override
            public void lxHTextBtnOnClick(lxHTextBtn V) {
                Log.i("ActStPlay", "onClick: 提交巡航数据");
                onSubmitGpsPointDada();
            }
        });

        ChanglView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ActStPlay", "onClick: 切换视图");
                final Object mMapMode = ChanglView.getTag();
                // Swaps which view is full screen and resets the map camera.
                onSetPlayMapMode((mMapMode instanceof PlayMapMode&&PlayMapMode.Play.equals(mMapMode)) ? PlayMapMode.Map:PlayMapMode.Play,true);
            }
        });
        MapClosBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetMapViewState(false);
            }
        });
        MapOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetMapViewState(true);
            }
        });
        MapOpenBtn.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A long press cycles the map type and shows its name from the returned index.
                int type = mMapUtil.switchMapType();
                onSetMapViewState(true);
                cybeRel.lgShowMsg(ActStPlay.this, type==0?"Automatic":type==1?"Google":type==2?"Gaode":"null");
                return true;
            }
        });

        LocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMapUtil.moveCameraDef();
            }
        });
        LocationBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press moves the camera to the aircraft; its result decides whether the
                // press is consumed.
                return mMapUtil.moveCameraAir();
            }
        });
        MapNorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetGdMapType(false);
            }
        });
        MapWxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSetGdMapType(true);
            }
        });

        mESclSlider.Interface = new lxEISSclSlider.Callback() {
            @Override
            public void onlxSclSliderValueChange(lxEISSclSlider Si, lxEISSclSlider.Ev Even) {
                // A click resets the video scale and sends the FOV zoom; a press shows the frame
                // image (with EIS) and the text; a release sends the zoom and hides them. Every
                // event except a click updates the text and the video scale.
                if (Even == lxEISSclSlider.Ev.Click) {
                    mPlyView.setDefScale();
                    float v1 = Math.round((1 - mESclSlider.getPercent()) * 90);
                    Log.d("ActStPlay", "lgXxhViewCallbackScaleChange:    v1:"+ v1+"   mSclSlider.getPercent():"+mESclSlider.getPercent());
                    String cmd = lgPro.lgStrSet.getSetStFovZoomCmd((int) v1);
                    int ret = mPro.SetCfg(lgPro.lgStrSet.getKId(),cmd);
                    mPro.GetCfg(lgPro.lgStrSet.getKId());
                    Log.d("ActStPlay","设置焦距: "+ret + "  cmd:"+cmd);

                    mSclText.setVisibility(View.GONE);
                } else {
                    if (Even == lxEISSclSlider.Ev.Down) {
                        if(mPro.mStreamCfig.hasEis()){sclImg.setVisibility(View.VISIBLE);}
                        mSclText.setVisibility(View.VISIBLE);
                    }else if(Even == lxEISSclSlider.Ev.Up){
                        float v1 = Math.round((1 - mESclSlider.getPercent()) * 90);
                        Log.d("ActStPlay", "lgXxhViewCallbackScaleChange:    v1:"+ v1+"   mSclSlider.getPercent():"+mESclSlider.getPercent());
                        String cmd = lgPro.lgStrSet.getSetStFovZoomCmd((int) v1);
                        int ret = mPro.SetCfg(lgPro.lgStrSet.getKId(),cmd);
                        Log.d("ActStPlay","设置焦距: "+ret + "  cmd:"+cmd);
                        sclImg.setVisibility(View.GONE);
                        mSclText.setVisibility(View.GONE);
                        isGues = false;
                    }
                    mSclText.setText(String.format(Locale.ENGLISH, "%.0f", Si.showValue(Si.getPercent())));
                    mPlyView.setScale(Si.getPercent());

                }
            }
        };
        mSclSlider.Interface = new lxSclSlider.Callback() {
            @Override
            public void onlxSclSliderValueChange(lxSclSlider Si, lxSclSlider.Ev Even) {
                // The plain slider only scales the video locally and sends nothing to the camera;
                // a press first syncs it to the current scale.
                if (Even == lxSclSlider.Ev.Click) {
                    mPlyView.setDefScale();
                    mSclText.setVisibility(View.GONE);
                    mPlyView.setScale(Si.getPercent());
                } else {
                    if (Even == lxSclSlider.Ev.Down) {
                        Si.setValue(mPlyView.lgGetScalePercent());
                        mSclText.setVisibility(View.VISIBLE);
                    }else if(Even == lxSclSlider.Ev.Up){
                        mSclText.setVisibility(View.GONE);
                    }
                    mSclText.setText(String.format(Locale.ENGLISH, "%.0f", Si.showValue(Si.getValue())));
                    mPlyView.setScale(Si.getPercent());
                }
            }
        };
        mPathView.mCmdCbk = new lxPathView.CmdCbk() {
            @Override
            public void onlxPathViewTouchEvent(lxPathView view, int Event) {
                // Events 1 and 3 turn the drawn points into a map line, then the surface is
                // cleared and hidden; other events are ignored.
                if(Event != 3 && Event != 1) {
                    return;
                }
                List<PointF> pointFList = view.getPointList();
                if (pointFList == null) {
                    return;
                }
                mMapUtil.setPathLine(pointFList);
                view.clean();
                view.setVisibility(View.GONE);
            }

            @Override
            public void onlxPathViewCmdCbk(lxPathView view, PointF pointF) {
            }
        };

        mMapUtil.setOnMapListener(new belbeNorUtil.OnMapListener() {
            @Override
            public void onMapClick(double latitude, double longitude) {

                // With the controls hidden a map tap only shows them; otherwise, unless flying a
                // route, point mode adds a marker at the tapped place.
                if (CtrlMainView.getVisibility() != View.VISIBLE) {
                    CtrlMainView.setVisibility(View.VISIBLE);
                }else {
                    if (mRule.mGpsInFo.getFlightMode() == 0x06) {
                        return;
                    }
                    switch (mPathModel) {
                        case Close:
                            break;
                        case Point:
                            mMapUtil.addMarkerAndUpLine(latitude, longitude);
                            break;
                        case Track:
                            break;

                    }
                    Log.i("ActStPlay", "onMapClick: "+mPathModel +"  "+"地图坐标 "+latitude+", "+longitude+"  "+mMapUtil.getMarksCount());
                }
            }

            @Override
            public void onMapScaleChanged(double latitude, double longitude, float zoom, float scalePerPx) {
                mScaleView.update(zoom, latitude);
            }

            @Override
            public void onLocationChanged(double latitude, double longitude, boolean vaild) {
                Log.d("ActStPlay", "onLocationChanged: "+isCheckMapType);
                // The first valid fix with positive latitude and longitude picks the map type
                // once; later fixes only update the GPS state and the flight record.
                if(isCheckMapType && latitude > 0 && longitude > 0 && vaild) {
                    isCheckMapType = false;
                    mMapUtil.checkAndSetMapType(latitude, longitude);
                }
                mHasGpsSingal = vaild;
                onUpdateStatusBar();

                if(mHasGpsSingal) {
                    mFlyLogRecInFo.setPhone(latitude, longitude);
                }
            }

            @Override
            public void onMapTypeChange(belbeNorUtil.MapType type) {
                boolean isMapMode = onCheckPlayAndMapMode(PlayMapMode.Map);
                mScaleView.setVisibility((isMapMode && mMapUtil.checkMapType(belbeNorUtil.MapType.Google)) ? View.VISIBLE:View.GONE);
            }

            @Override
            public void onMapMarkSumChange(int sum) {
                onSetGpsEditEnable(sum > 0);
            }
        });

        mPtzBtn.Interface = new lxPtzBtn.Callback() {
            @Override
            public void setOnClick(lxPtzBtn v, int Even, int CentiDegrees) {
                // The gimbal speed button sends Even as the speed byte at a 50 ms cycle, with
                // CentiDegrees used as the send count.
                onAddCmdInFoTime("镜头速度调节",50,CentiDegrees,lxMjxRule.MsgId.SetPtzCmd, mRule.setPtzCmd((byte) 0, (byte) Even, mSetCfigCbk));
            }

        };

        mPtzAngle.setOnClick(new lxPtzAngle.OnClick() {
            @Override
            public void onClick(lxPtzAngle V, int CentiDegrees) {
                Log.d("ActStPlay", "setOnClick: "+CentiDegrees);
                // The angle view only starts the gimbal lockout when it is clear.
                if (UpdatePtzTime > 0) {
                    return;
                }

                UpdatePtzTime = System.currentTimeMillis();
            }
        });

        WiFiSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the channel list.
                int viwe = WiFiList.getVisibility() == (View.GONE) ? View.VISIBLE : View.GONE;
                WiFiList.setVisibility(viwe);
            }
        });

        WiFiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if(!onCheckConnect()){
                    return;
                }

                WiFiList.setVisibility(View.GONE);
                // The list hides and the label updates before the setting is sent, without waiting
                // for the reply.
                WiFiSetBtn.setText(String.format("信道%s",chns[position]));
                onSetWFChannel(chns[position]);
            }


        });
    }
    private static final String LOG = "ActStPlay";

    private boolean firstUp = true;
    /**
     * Last aircraft heading, fence distance and position, redrawn on the map when the link drops.
     */
    private float lyaw = -1;
    private float lFence = -1;
    private double lLat = -1, lLon = -1;

    /**
     * The lock button shows only while the drone is locked, a controller is present and the sticks
     * are on.
     */
    private void onSetLockBtnVisibility(boolean fg) {
        LockBtn.setVisibility((fg && mSetCfig.hasContrler() && isHraeEnable) ? View.VISIBLE : View.GONE);
    }

    private void onSetLampBtnVisibility(boolean fg) {
        LampBtn.setVisibility((fg && mSetCfig.hasContrler() && isHraeEnable) ? View.VISIBLE : View.GONE);
    }

    /**
     * The stick area needs both a controller and fg; the lock button follows the drone's lock
     * state and the lamp button follows fg.
     */
    private void setCtrlShowState(boolean fg) {
        Log.d(LOG, "onSetLockBtnVisibility 0: " + fg);
        HraeView.setVisibility((mSetCfig.hasContrler() && fg) ? View.VISIBLE : View.GONE);
        onSetLockBtnVisibility(mRule.mGpsInFo.isLock());
        onSetLampBtnVisibility(fg);
        Log.d(LOG, "onSetLockBtnVisibility 1: " + (LockBtn.getVisibility() == View.VISIBLE));
    }

    private void onSetPtzViewVisibility(boolean fg) {
        mPtzBtn.setVisibility(fg ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the map mode and its matching background picture for the type selector.
     */
    private void onSetGdMapType(boolean fg) {
        MapTypeView.setBackgroundResource(fg ? R.mipmap.map_wx_type : R.mipmap.map_nom_type);
        mMapUtil.setMapMode(fg);
    }

    private void onParseSrlDataCbk(final byte[] data) {
        if(data == null) return;

        // lxMjxRule parses the reply and calls mMjxRuleCmdCbk and the ResultCbk of the command it
        // answers.
        mRule.onParseAckData(data);
    }

    /**
     * Called every 10 ms from MyThread on the UI thread. With EIS the zoom text goes to the fixed
     * per-resolution place and the scale is capped at 1.5; without it the text is centred and the
     * cap is 5.0. The later sclImg call sets its final visibility from fg and EIS.
     */
    private void upDateScl(boolean fg) {
        if(sclImg == null) return;
        if(mSclText == null) return;
        if(mESclSlider == null) return;

        float TxH = Vy * 0.068055555f, TxW = Vx * 0.033733133f;
        float TxX = Vx * 0.44227886f, TxY = (Vy - TopViewH) * 0.5f - (Vy * 0.0125f);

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
        sclImg.setVisibility(fg && mPro.mStreamCfig.hasEis() ? View.VISIBLE : View.GONE);
        mSclText.setVisibility(fg ? View.VISIBLE : View.GONE);
        mSclText.setText(String.format(Locale.ENGLISH , "%.0f" , mESclSlider.showValue(mESclSlider.getPercent())));
    }

    /**
     * Sends the current time as yyyyMMdd-HHmmssSS in a realtime setting, then requests the support
     * state and the SD, stream and Wi-Fi configs, whose replies arrive in onCfgCbk. isSetCfigFlag
     * is rearmed so the next support reply sends the SD resolution, and the frame buffer is reset
     * to 0.
     */
    private void onGetDevConfig() {
        isSetCfigFlag = 1;
        String cfg = lgExtendCfg.getSetCmdData(lgExtendCfg.keyRealtimeSet , cybeRel.TimeLong2Str("yyyyMMdd-HHmmssSS" , lgPro.SystemTimeMs()));
        mPro.SetCfg(lgExtendCfg.getKId() , cfg);

        int r;
        r = mPro.GetExtendCfg(lgExtendCfg.eSupState);
        mPro.GetCfg(lgSdCarCfg.getKId());
        mPro.GetCfg(lgStrSet.getKId());
        mPro.GetCfg(lgWiFi.getKId());
        mPro.ListCount = 0;
        Log.i(LOG, "获取配置:  " + r + " " + cfg);
    }

    @Override
    public void onStreamCbk(lgPro _Pro, lgPro.lgFrameInFo FrameInFo) {
        if(_Pro == null) return;
        if(FrameInFo == null) return;
        if(mPlyView == null) return;

        // Logs the frame interval before any frame is dropped.
        IntFrameTime(FrameInFo.FrameRate);
        if(mFlipCount > 0) {
            mFlipCount--;
            return;
        }

        // A new frame size resets the video scale once.
        if(mW != FrameInFo.W || mH != FrameInFo.H) {
            mW = FrameInFo.W;
            mH = FrameInFo.H;
            mPlyView.setDefScale();
        }
        Log.d(LOG, "onStreamCbk: " + FrameInFo.FrameType);
        // Type 0 frames go to the hardware H.264 decoder, type 1 are decoded as bitmaps, and type
        // 2 are drawn from the buffer with the frame's size.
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
    @Override
    public void onCntStateCbk(lgPro _Pro, int State) {
        onUpdateStatusBar();
        // On connect the stream starts, the config is requested, the last aircraft search is
        // cleared and the configure view refreshed; any other state clears hasGpsInFoCbk.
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
        // Runs only on a change of connection state. On disconnect the top icons go to 0 and N/A,
        // the button shows the land icon, the last known aircraft position is redrawn if there was
        // one, and the gimbal views close.
        if(isCnt != cnt && ModelBtn != null && ModelBtn.mObj != null) {
            isCnt = cnt;
            if(!isCnt) {
                upsigstaTime = 0;
                onSetTakeOffLandState(true , false);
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

    /**
     * Sends the channel as a Wi-Fi setting and returns lgPro's result; the label is updated from
     * the config reply.
     */
    private int onSetWFChannel(int channel) {
        String data = lgWiFi.getSetChannelCmd(channel);
        int r = mPro.SetCfg(lgWiFi.getKId(), data);
        Log.d(LOG, "onSetWFChannel: " + data + "   " + r);
        return r;
    }

    /**--------------------------↓↓↓↓↓↓↓↓↓↓↓控制线程↓↓↓↓↓↓↓↓↓↓↓------------------------------*/
    private CmdThread mCmdThread = null;

    /**
     * Any existing command thread is ended first, so only one thread ever sends.
     */
    private void createCmdThread() {
        destroyCmdThread();
        if(mCmdThread == null) {
            mCmdThread = new CmdThread();
            mCmdThread.start();
        }
    }

    /**
     * The interrupt makes the thread's sleep throw, which ends its loop at once.
     */
    private void destroyCmdThread() {
        if(mCmdThread != null) {
            mCmdThread.IsRun = false;
            mCmdThread.interrupt();
            mCmdThread = null;
        }
    }

    @Override
    public void onlxDialotChose(int msgId, Map.Entry<String, Integer> obj) {

    }

    @Override
    public void onlxDialogTimeOut(int msgId) {
        mDialog.close();
        // Only the loading dialog with id 103 reports a timeout to the user.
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

    /**
     * 101 formats the SD card, 102 and 105 only close the dialog. 104 sends the changed fence and
     * radius with a 430 ms cycle; when both change only the radius command gets mSetCfigCbk, so
     * its result closes the loading dialog. The wait is 350 x 5 x changes + 100, e.g. 3600 ms for
     * both.
     */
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
                if(mCmdThread == null) return;
                boolean isFence = mConFigureView.isFenceChang();
                boolean isRadius = mConFigureView.isRadiusChang();

                int fixCnt = 0;
                if(isFence) {
                    int h = mConFigureView.checkAltitude();
                    int d = mConFigureView.checkDistance();
                    int rtL = mConFigureView.getReturnH();
                    onAddCmdInFoTime("设置围栏", 430, lxMjxRule.MsgId.SetFence, mRule.setFence((byte)h, (short)d, (byte)rtL, isRadius ? null : mSetCfigCbk));
                    fixCnt = 1;
                }

                if(isRadius) {
                    int dr = mConFigureView.getRadius();
                    onAddCmdInFoTime("设置环绕半径", 430, lxMjxRule.MsgId.SetRadius, mRule.setRadius((short)dr, mSetCfigCbk));
                    fixCnt += 1;
                }
                Log.i(LOG, "onlxDialogCommit: " + isFence + "  " + isRadius + "  " + (lxCmdInFo.eCycleTime * lxCmdInFo.eSendCount + fixCnt + 100));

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

    /**
     * Queues data for the default 5 sends at 350 ms. All the overloads lock the command list and
     * need mCmdThread to exist.
     */
    private void onAddCmdInFo(String name, Object msgId, byte[] data) {
        lxCmdInFo cmdInFo = new lxCmdInFo(lxCmdInFo.SMode.Count, msgId);
        cmdInFo.init(lxCmdInFo.eSendCount, lxCmdInFo.eCycleTime, name, data, null);
        synchronized (mCmdThread.mCmdList) {
            mCmdThread.mCmdList.add(cmdInFo);
        }
    }

    /**
     * Queues 5 sends at the given cycle in milliseconds.
     */
    private void onAddCmdInFoTime(String name, long sendTime, Object msgId, byte[] data) {
        lxCmdInFo cmdInFo = new lxCmdInFo(lxCmdInFo.SMode.Count, msgId);
        cmdInFo.init(lxCmdInFo.eSendCount, sendTime, name, data, null);
        synchronized (mCmdThread.mCmdList) {
            mCmdThread.mCmdList.add(cmdInFo);
        }
    }

    /**
     * Queues the given number of sends at the default 350 ms cycle.
     */
    private void onAddCmdInFo(String name, int sendCount, Object msgId, byte[] data) {
        lxCmdInFo cmdInFo = new lxCmdInFo(lxCmdInFo.SMode.Count, msgId);
        cmdInFo.init(sendCount, lxCmdInFo.eCycleTime, name, data, null);
        synchronized (mCmdThread.mCmdList) {
            mCmdThread.mCmdList.add(cmdInFo);
        }
    }

    /**
     * Like the counted overload, with a callback run on the UI thread after the last send.
     */
    private void onAddCmdInFo(String name, int sendCount, Object msgId, byte[] data, SendCmdEndCbk cbk) {
        lxCmdInFo cmdInFo = new lxCmdInFo(lxCmdInFo.SMode.Count, msgId);
        cmdInFo.init(sendCount, lxCmdInFo.eCycleTime, name, data, cbk);
        synchronized (mCmdThread.mCmdList) {
            mCmdThread.mCmdList.add(cmdInFo);
        }
    }

    /**
     * Queues the given number of sends at the given cycle.
     */
    private void onAddCmdInFoTime(String name, long sendTime, int sendCount, Object msgId, byte[] data) {
        lxCmdInFo cmdInFo = new lxCmdInFo(lxCmdInFo.SMode.Count, msgId);
        cmdInFo.init(sendCount, sendTime, name, data, null);
        synchronized (mCmdThread.mCmdList) {
            mCmdThread.mCmdList.add(cmdInFo);
        }
    }

    private long t1,t2;
    /**
     * Logs the time since the previous frame and marks it when it passes 1.5 and 2 frame periods;
     * at 30 fps those limits are 50 and 66 ms.
     */
    public void IntFrameTime(int iFPS) {
        t1 = lgPro.SystemTimeMs();
        int iTime = (int)(t1 - t2);
        Log.e("间隔时间","间隔回来时间----->>>>>>>时间:" + iTime + " ms " + (iTime > (1500 / iFPS) ? ((iTime > (2000 / iFPS) ? "======" : "++++++++++")) : ""));
        t2 = t1;
    }
    /**--------------------------↓↓↓↓↓↓↓↓↓↓↓公共回调函数↓↓↓↓↓↓↓↓↓↓↓------------------------------*/
    @Override
    public void onDevInFoCbk(lgPro _Pro, lgPro.lgDevInFo DevInFo) {
        // The Wi-Fi icon takes the reported level, and the SD info goes to the settings view
        // matching EIS support.
        WiFiStateImg.setState(DevInFo.WiFiLevel);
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
        // Only a capture with a non-negative state and a file name is added to the gallery.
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
        // Failed or empty replies are ignored.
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

                // Replies whose result is not 0 are ignored, and a JSON error is swallowed by the
                // catch below.
                if(r != 0) return;

                if(cmdCode == lgExtendCfg.eSupState) {
                    mSetCfig.parse(result);
                    // The SD resolution setting is sent once per config request, on the first
                    // support reply.
                    if(isSetCfigFlag != 0) {
                        isSetCfigFlag = 0;
                        String setCmd = lgExtendCfg.Mjx.getSetSdRltCmd(mSetCfig.curSdRlt);
                        mPro.SetCfg(lgExtendCfg.getKId(), setCmd);
                    }
                    // Without a controller the sticks are turned off and their views hidden.
                    if(!mSetCfig.hasContrler()) {
                        isHraeEnable = false;
                        setCtrlShowState(isHraeEnable);
                    }
                } else if(cmdCode == lgExtendCfg.eSetState) {
                    // The EIS settings view is refreshed 20 ms later with the updated config.
                    mSetCfig.updata(CfgJson);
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
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mESettingView.onSetDataInFo(ActStPlay.this.mSetCfig, mPro);
                            Log.d(LOG, "设置焦距: " + mSetCfig.curFovZoom);
                            // The slider percent is the inverse of the send formula, 1 - zoom/90;
                            // e.g. a FOV zoom of 68 gives about 0.244.
                            mESclSlider.setPercent(1 - (mSetCfig.curFovZoom / 90.0f));
                            if(mPro.mStreamCfig.hasEis()) {
                                mPlyView.setScale(mESclSlider.getPercent());
                            }
                            mSclText.setText(String.format(Locale.ENGLISH , "%.0f" , mESclSlider.showValue(mESclSlider.getPercent())));
                        }
                    }, 10);
                }
            }
            // The next 6 frames are dropped after each stream-setting reply.
            mFlipCount = 6;
        } else if(lgWiFi.getKId() == KId) {
            Log.d(LOG, "CfgJson: " + mPro.mWFCfig.WFChannel);
            WiFiSetBtn.setText(String.format("信道%s", mPro.mWFCfig.WFChannel));
        }
        // The gimbal buttons follow the reported gimbal support after every handled reply.
        onSetPtzViewVisibility(mSetCfig.hasPtz());
    }
    private void startMThread() {
        // Any existing poll thread is ended first, so only one runs.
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
        // Request 100 is the album; result 1 from it closes this screen as well.
        if(requestCode == 100 && resultCode == 1) {
            finish();
        }
    }
    /**
     * One-shot flags for the stick packets; CmdThread clears each 500 ms after it is set.
     */
    private boolean IsLockFlag = false;
    private boolean IsLampFlag = false;

    /**
     * One queued packet: init's first argument is the send count in Count mode or the timeout in
     * Times mode, and its second is the cycle in milliseconds.
     */
    public static class lxCmdInFo
    {
        public enum SMode
        {
            Times,  // 按时间发送
            Count,  // 按次数发送
        }
        /**
         * Shared defaults, also used by callers to estimate waits, e.g. 350 x 5 = 1750 ms for a
         * full run.
         */
        public static int eCycleTime = 350;     // 循环发送的间隔 ms
        public static int eSendCount = 5;       // 发送5次
        public long mCycleTms = eCycleTime;     // 循环发送的间隔 ms
        public Object mUObj   = null;           // 用户设置的唯一 标识
        public byte[] mData   = null;           // 数据
        public String mMsg    = null;           // 标识这个发送
        public SendCmdEndCbk Cbk  = null;       // 发送结束
        public SMode mSMode = SMode.Count;
        /**
         * Sends left in Count mode: above 0 it counts down, 0 means send on every cycle with no
         * end, and -1 marks the end.
         */
        private long maxCount = 0;              // 最大次数
        /**
         * Times mode limit: 0 means no limit and -1 marks the end.
         */
        private long mTimeOutMs = 0;            // 超时毫秒
        /**
         * Start of the current timeout, set by CmdThread when the list size changes while this
         * entry is at the head.
         */
        private long mTimmingMs = 0;
        public lxCmdInFo(@NonNull SMode smode, Object uobj)
        {
            mSMode = smode;
            mUObj  = uobj;
        }
        public void init(long cmax_cout, long time_out, String msg, @NonNull byte[] data, SendCmdEndCbk cbk)
        {
            switch (mSMode)
            {
                case Count: maxCount   = cmax_cout; break;
                case Times: mTimeOutMs = cmax_cout; break;
            }
            mCycleTms = time_out;
            mMsg      = msg;
            mData     = data;
            Cbk = cbk;
        }
    }
    /**
     * Checks every 5 ms and, once the previous packet's cycle has passed, sends only the head of
     * the queue, so the wait before each send follows the cycle of the packet sent before it. E.g.
     * a lone SetFollow with 5 sends at 350 ms goes out at 0, 350, 700, 1050 and 1400 ms, then is
     * removed and its callback runs.
     */
    private class CmdThread extends Thread
    {
        private final List<lxCmdInFo> mCmdList = new ArrayList<>();
        /**
         * List size at the last check; a change restarts the head entry's timeout.
         */
        private int CmdIndx = -1;
        private int SendSum = 3;
        public boolean IsRun = true;
        private long cycleTimeMs = 0;
        private long oldTimeMs   = 0;
        private long ctrlTimeMs  = 0;
        private long lockTimeMs  = 0;
        private long lampTimeMs  = 0;
        /**
         * While RqFollowFlag is off this follows the clock, so the flag is cleared about 5 s after
         * being set.
         */
        private long rqFollowTimeMs = 0;
        /**
         * While UpCruiseTimeMs is 0 this follows the clock, so the quiet time is counted from when
         * it was set, e.g. 7250 ms later it returns to 0.
         */
        private long cruiseTimeMs = 0;
        private byte[] OldCtrl = null;
        @Override
        public void run()
        {
            long curTimeMs;
            while(IsRun)
            {
                try { sleep(5); }
                catch (Exception e) { return; }

                curTimeMs = System.currentTimeMillis();
                if (UpCruiseTimeMs > 0)
                {
                    if (curTimeMs - cruiseTimeMs  >= UpCruiseTimeMs)
                        UpCruiseTimeMs = 0;
                }
                else cruiseTimeMs = curTimeMs;
                if (RqFollowFlag)
                {
                    if (curTimeMs - rqFollowTimeMs > 5 * 1000)
                    {
                        rqFollowTimeMs = curTimeMs;
                        RqFollowFlag = false;
                    }
                }
                else rqFollowTimeMs = curTimeMs;
                if (curTimeMs - oldTimeMs >= cycleTimeMs)
                {
                    oldTimeMs = curTimeMs;
                    synchronized (mCmdList)
                    {
                        lxCmdInFo cmdinfo = null;
                        if (mCmdList.size() > 0)
                            cmdinfo = mCmdList.get(0);
                        if (CmdIndx != mCmdList.size())
                        {
                            CmdIndx = mCmdList.size();
                            if (cmdinfo != null) cmdinfo.mTimmingMs = System.currentTimeMillis();
                        }
                        if(cmdinfo == null)
                        {
                            // With an empty queue no GPS is sent during a cruise popup, an
                            // upload's quiet time, or flight modes 6, 5 and 3; the continue also
                            // skips this pass's stick packet.
                            if (isShowCruiseWd || UpCruiseTimeMs > 0
                                || mRule.mGpsInFo.getFlightMode() == 6
                                || mRule.mGpsInFo.getFlightMode() == 5
                                || mRule.mGpsInFo.getFlightMode() == 3)
                                continue;
                            // 默认发送GPS
                            cmdinfo = new lxCmdInFo(lxCmdInFo.SMode.Times, lxMjxRule.MsgId.GPSInFo);
                            lxGps.lxLoc mloc = mMapUtil.getCurLocation();
                            if (mloc == null)
                                mloc = new lxGps.lxLoc();
                            // The fix level is 0 while the sticks are on, the drone is not
                            // following (mode 4) and no follow is requested; otherwise 3 for a
                            // non-zero location and 0 for none.
                            if(isHraeEnable && (mRule.mGpsInFo.getFlightMode() != 4) && (!RqFollowFlag))
                                mhasgps = 0;
                            else
                                mhasgps = (mloc.isZero() ? 0 : 3);
                            byte[] body = mRule.sendGpsInFo(mloc.lat, mloc.lon, (byte)mhasgps);
                            // A Times entry with timeout 0 never ends; it is built again on each
                            // idle cycle and is not added to the list.
                            cmdinfo.init(0, lxCmdInFo.eCycleTime, "GpsData", body, null);

                            cybeRel.lgShowByteArray(String.format(Locale.ENGLISH
                                    , "发码[%d] %s", 0, cmdinfo.mMsg)
                                    , true, cmdinfo.mData, cmdinfo.mData.length);
                        }
                        cycleTimeMs = cmdinfo.mCycleTms;
                        switch (cmdinfo.mSMode)
                        {
                            case Count: onSendModeCount(cmdinfo); break;    // 按次数发送消息
                            case Times: onSendModeTime(cmdinfo); break;     // 按时间发送消息
                        }
                    }
                }
                // 如果 有控制器 并且摇杆可用 且没有待发命令 才能使用 摇杆控制
                if((mSetCfig.hasContrler() && isHraeEnable && mCmdList.size() == 0))
                {
                    if (IsLockFlag)
                    {
                        if (curTimeMs - lockTimeMs > 500)
                        {
                            lockTimeMs = curTimeMs;
                            IsLockFlag = false;
                        }
                    }
                    else lockTimeMs = curTimeMs;
                    if (IsLampFlag)
                    {
                        if (curTimeMs - lampTimeMs > 500)
                        {
                            lampTimeMs = curTimeMs;
                            IsLampFlag = false;
                        }
                    }
                    else lampTimeMs = curTimeMs;
                    // One stick packet every 50 ms.
                    if( curTimeMs - ctrlTimeMs >= 50)
                    {
                        ctrlTimeMs = curTimeMs;
                        if (mCtrlMode == 1)
                        {
                            mRule.mCtrl.Leve = LHraeSl.yPercent();
                            mRule.mCtrl.Htro = RHraeSl.yPercent();
                        }
                        else
                        {
                            mRule.mCtrl.Leve = RHraeSl.yPercent();
                            mRule.mCtrl.Htro = LHraeSl.yPercent();
                        }
                        mRule.mCtrl.Aile = RHraeSl.xPercent();
                        mRule.mCtrl.Rudd = LHraeSl.xPercent();
                        mRule.mCtrl.isLock = IsLockFlag;
                        mRule.mCtrl.isHSpeed = false;
                        mRule.mCtrl.isStop   = false;
                        // The GPS mode bit is set when the drone reports at least 7 satellites.
                        mRule.mCtrl.isGpsMode = (mRule.mGpsInFo.getNumSV() >= 7);
                        mRule.mCtrl.isLightOn = IsLampFlag;

                        byte[] cmdCtrl = mRule.setCtrlCmd(mRule.mCtrl);

                        int ret = -1;
                        if (mPro != null)
                            ret = mPro.DataForward(cmdCtrl, 0);
                        boolean isXss = false;
                        // The packet is logged only when a byte differs from the previous one, so
                        // the first packet is not logged.
                        if ( OldCtrl != null )
                        {
                            for (int i = 0; i < cmdCtrl.length && i < OldCtrl.length; i++)
                            {
                                if ( OldCtrl[i] != cmdCtrl[i] )
                                {
                                    isXss = true;
                                    break;
                                }
                            }
                        }
                        OldCtrl = cmdCtrl;
                        if ( isXss )
                            cybeRel.lgShowByteArray(String.format(Locale.ENGLISH
                                    , "发码[%d] 操控", ret), true, cmdCtrl, cmdCtrl.length);
                    }
                }
            }
        }
        // 按时间发送消息
        private void onSendModeTime(lxCmdInFo cmdinfo)
        {
            if (cmdinfo == null)    return;
            if (cmdinfo.mTimeOutMs < 0) return;
            long curTimeMs = System.currentTimeMillis();
            Log.i("ActStPlay", "run: " + cmdinfo.mMsg + "  " + cmdinfo.mTimeOutMs
                    + " " + cmdinfo.mTimmingMs
                    + " " + (curTimeMs - cmdinfo.mTimmingMs));
            // 如果 超过消失的时间
            if( cmdinfo.mTimeOutMs != 0
            && curTimeMs - cmdinfo.mTimmingMs > cmdinfo.mTimeOutMs)
            {
                cmdinfo.mTimeOutMs = -1;
                onSendCmdEndCbk(cmdinfo);
            }
            else onSendCmdData(cmdinfo);
        }
        // 按次数发送消息
        private void onSendModeCount(lxCmdInFo cmdinfo)
        {
            if(cmdinfo == null) return;
            if(cmdinfo.maxCount < 0) return;
            if(cmdinfo.maxCount > 0)
            {
                cmdinfo.maxCount --;
                onSendCmdData(cmdinfo);
                if(cmdinfo.maxCount == 0)
                {
                    cmdinfo.maxCount = -1;
                    onSendCmdEndCbk(cmdinfo);
                }
            }
            else onSendCmdData(cmdinfo);
        }
        // 发送数据
        private void onSendCmdData(lxCmdInFo cmdinfo)
        {
            // Entries with no data are skipped without sending.
            if(cmdinfo == null) return;
            if(cmdinfo.mData == null || cmdinfo.mData.length == 0) return;
            int ret = -1;
            if(mPro != null) ret  = mPro.DataForward(cmdinfo.mData, 0);
            Log.d("ActStPlay", "onSendCmdData: " + ret);
            cybeRel.lgShowByteArray(String.format(Locale.ENGLISH, "发码[%d] %s", ret, cmdinfo.mMsg)
                    , true, cmdinfo.mData, cmdinfo.mData.length);
        }
        // 发送结束
        private void onSendCmdEndCbk(lxCmdInFo cmdinfo)
        {
            // The entry is removed under the list lock, and its callback is posted to the UI
            // thread.
            synchronized (mCmdList)
            {
                if (cmdinfo != null && mCmdList.size() > 0)
                    mCmdList.remove(cmdinfo);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (cmdinfo != null && cmdinfo.Cbk != null)
                        cmdinfo.Cbk.onSendCmdEndCbk(cmdinfo);
                }
            });
        }
        /**
         * Removes every entry with the given message id, or clears the whole queue for null.
         */
        public void stopCmd(lxMjxRule.MsgId uObjId)
        {
            synchronized (mCmdList)
            {
                if(uObjId != null)
                {
                    for (Iterator<lxCmdInFo> iter = mCmdList.iterator(); iter.hasNext(); )
                    {
                        lxCmdInFo infomsg = iter.next();
                        if (uObjId.equals(infomsg.mUObj))
                        {
                            iter.remove();
                            Log.i("ActStPlay", "stopCmd: " + uObjId);
                        }
                    }
                }
                else mCmdList.clear();
            }
        }
        // 按时间发送
        public void sendTime(long time_out, String msg, Object uObj, @NonNull byte[] mData, SendCmdEndCbk cb)
        {
            synchronized (mCmdList)
            {
                lxCmdInFo cmdinfo = new lxCmdInFo(lxCmdInFo.SMode.Times, uObj);
                cmdinfo.init(time_out, lxCmdInFo.eCycleTime, msg, mData, null);
                mCmdList.add(cmdinfo);
            }
        }
        // 按次数发送
        public void sendCount(int maxCount, String msg, Object uObj, @NonNull byte[] mData, SendCmdEndCbk cb)
        {
            synchronized (mCmdList)
            {
                lxCmdInFo cmdinfo = new lxCmdInFo(lxCmdInFo.SMode.Count, uObj);
                cmdinfo.init(maxCount, lxCmdInFo.eSendCount, msg, mData, null);
                mCmdList.add(cmdinfo);
            }
        }
    }

    //录制
    private lxBtn RecodeBtn;
    //是否显示默认背景
    private boolean isShowDefBg = false;
    //debug 弹窗
    private TextView debugtext;
    /**
     * Refreshed while the drone has more than 7 satellites and the search is not cleared; the
     * search is cleared 5 s after the last refresh.
     */
    private long SearchAirTime = 0;

    /**
     * Each 10 ms pass posts a zoom refresh, ends the gimbal lockout after 1300 ms and handles the
     * aircraft search; every 250 ms it posts the debug line and the recording state to the UI
     * thread.
     */
    private class MyThread extends Thread{
        public  boolean IsRun = true;
        private long updebugtextTime = 0;
        private long SigStaTime;
        private long RecEnableTime = 0;
        private long OldPtzTime = 0;
        /**
         * Labels for connection states 0 to 5, from disconnected to verified; any other state uses
         * the last label.
         */
        private final String[] cntstr = {"断开","连接中","已经连接","校验中","校验错误","校验成功","未定义"};

        @Override
        public void run(){
            while (IsRun){
                try {
                    Thread.sleep(10);
                }catch (Exception e){
                    break;
                }



                long nowtime = System.currentTimeMillis();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upDateScl(isGues);
                    }
                });

                if(UpdatePtzTime> 0 && nowtime - UpdatePtzTime >= 1300){
                    Log.d("ActStPlay","复原: "+UpdatePtzTime);
                    UpdatePtzTime = 0;
                    mPtzBtn.EnTouch=true;
                }

                if(mRule.mGpsInFo.getNumSV() > 7 && !mMapUtil.isSearchAircrafClean())
                    SearchAirTime = nowtime;

                if(SearchAirTime > 0 ) {
                    Log.d("ActStPlay", "飞行纪录: " + (nowtime - SearchAirTime));
                    if ( nowtime - SearchAirTime > 5000) {
                        SearchAirTime = 0;
                        mMapUtil.searchAircraftClean();
                    }
                }


                if ((nowtime - updebugtextTime) > 250) {
                    updebugtextTime = nowtime;
                    // Gimbal button touches are enabled only while no lockout is running.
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

                            // The buffer count is mapped like the settings slider and never shown
                            // below 0.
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
                            // The EIS flag is reset to -1 while not connected, so it is read again
                            // after reconnecting.
                            if(mPro.CntState() != 5)
                                mPro.mStreamCfig.StEis = -1;


                            long ptime = System.currentTimeMillis();
                            if (RecodeBtn.getIsEnable()) {
                                if ((ptime - RecEnableTime) > 1000) {
                                    RecodeBtn.setEnable(true);
                                }
                            }else {
                                RecEnableTime = ptime;
                            }

                            // An SD recording is running when the card is online, the stream state
                            // is 2 and the last frame carries a recording time; that time is in
                            // seconds, e.g. 125 shows as TF 02:05.
                            boolean tfon = mPro.sdCarIsOnline() && mPro.StState() == 2
                                    && null != mPro.lastFrame && mPro.lastFrame.RecTimes > 0;
                            if (tfon) {
                                RecodeBtn.setEnable(true);
                                long l = mPro.lastFrame.RecTimes;
                                long s =  l % 60;
                                long mi = l / 60;
                                RecText.setText(String.format(Locale.ENGLISH,"TF %02d:%02d",mi,s));
                                if (mPro.CntState() != 5) {
                                    RecText.setVisibility(View.GONE);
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
                                // The app-side recording time is in milliseconds, e.g. 125000
                                // shows as 02:05; losing the connection stops it.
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

                            if(mPro.mStreamCfig.hasEis()) {
                                mESettingView.onSyncRecState(RecodeBtn.getSel(), RecodeBtn.getIsEnable());
                            }else {
                                mSettingView.onSyncRecState(RecodeBtn.getSel(), RecodeBtn.getIsEnable());
                            }
                        // The image settings button is disabled during recording and when not
                        // connected.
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
     * Status bar entries keyed by the codes onUpdateStatusBar picks: Sid is the text resource and
     * Rid the background; codes 6 to 8 have no entry.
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
     * Handles three messages: 0x1001 (4097) from a 10 s press on the GPS icon toggles and saves
     * the debug text, 0x1002 from onResume draws the default background once, and 0x1003 (4099)
     * from onSetPlayMapMode resets the video scale.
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
                b.getByteArray(elxBufKey);
            }
            switch (msg.what){

                case MyHandler.elxMsgSetDefScale:
                    o.mPlyView.setDefScale();
                    break;

                case MyHandler.elxMsgShowDefBg:
                    // Draws the default background only while the one-shot flag is set and the
                    // video view exists.
                    if(!o.isShowDefBg || null == o.mPlyView)
                        break;

                    o.isShowDefBg = false;
                    o.mPlyView.onDrawFrame(o.mBitmap);
                    break;

                case MyHandler.elxMsgLongClick:
                    Log.w("ActStPlay","handleMessage: 长按");
                    boolean isvb = o.debugtext.getVisibility() != View.VISIBLE;
                    o.debugtext.setVisibility(isvb ?  View.VISIBLE: View.GONE);
                    o.setDebugIsVisb(o ,isvb);
                    break;

            }
        }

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
    private enum FunMode{
        Show,
        Hidden,
        Vr3D,
    }
}
