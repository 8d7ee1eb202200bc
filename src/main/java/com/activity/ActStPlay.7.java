package com.activity;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.talviVan.lgXxhView;
import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;
import com.cybeRel.cybeRel;
import com.belbeNor.belbeNorUtil;
import com.zalmeRa.lxMjxRule;
import com.elveNia.lx2ImgSlider;
import com.elveNia.lxBtn;
import com.elveNia.lxDialog;
import com.elveNia.lxEISSclSlider;
import com.elveNia.lxHTextBtn;
import com.elveNia.lxImg;
import com.elveNia.lxPathView;
import com.elveNia.lxSclSlider;
import com.velneRia.FlyLog;
import com.velneRia.lxConfigureView;
import com.velneRia.lxConfirmView;
import com.velneRia.lxPtzAngle;
import com.velneRia.lxPtzBtn;
import com.velneRia.lxPtzCheckTips;
import com.velneRia.lxPtzRollView;
import com.velneRia.lxSettingEISView;
import com.velneRia.lxSettingView;
import java.util.List;
import java.util.Locale;

public class ActStPlay extends ActBasic
        implements lgPro.Callback, lxDialog.Callback
{
    /**
     * Listeners below rely on this being set before onSetClickListener runs, since setInterface is
     * called on it directly.
     */
    private lgXxhView mPlyView;
    private lxImg     FlipBtn,FunBtn0,HiddenBtn,Vr3DBtn,SetBtn, sclImg;
    private lxBtn     LockBtn,ModelBtn,ComBackBtn,TakeOffLandBtn,AlbumBtn,PhotoBtn,
            RecodeBtn,ImgSetBtn,TrackBtn,PointBtn,LampBtn,PathBtn,
            MapClosBtn,MapOpenBtn,LocationBtn,MsgBtn;
    private FrameLayout  MapNorBtn,MapWxBtn,ChanglView;
    private lxHTextBtn GpsDeleteBtn,GpsSubmitBtn;
    private lxImg ReturnBtn;
    private FrameLayout FunBtnsBgView,CtrlMainView;
    private lxSclSlider mSclSlider;
    private lxEISSclSlider mESclSlider;
    private lxPathView mPathView;
    private lxPtzRollView PtzRollView;
    private lxConfigureView mConFigureView;
    private lxPtzAngle mPtzAngle;
    private lxPtzBtn mPtzBtn;
    private lxSettingView mSettingView;
    private lxSettingEISView mESettingView;
    private lxPtzCheckTips mPtzCheckTips;
    private TextView mSclText, WiFiSetBtn;
    private ListView WiFiList;
    private ImageView GridImg;
    private MapScaleView mScaleView;
    private boolean isGues;
    private enum PlayMapMode{Play,Map}
    // 轨迹
    private enum  PathModel{Close,Point,Track}
    private PathModel mPathModel = PathModel.Close;
    private boolean PathModeIsOpen = false; // 任务状态
    private boolean mFunModeIsOpen = false; // 功能按钮
    private lgPro mPro = lxSigPro.getLogicInstance();
    private final lxMjxRule mRule = new lxMjxRule();
    private boolean IsLockFlag=false,IsLampFlag=false;
    private final FlyLog.RecInFo mFlyLogRecInFo = new FlyLog.RecInFo();
    private boolean mHasGpsSingal = false;
    /**
     * Maps a WiFiList row to a channel: row 0 sends channel 1 and row 10 sends channel 11, so the
     * list must have exactly these 11 rows in this order.
     */
    private Integer[] chns = new Integer[]{1,2,3,4,5,6,7,8,9,10,11};
    private belbeNorUtil mMapUtil = belbeNorUtil.getInstance();
    /**
     * Zero means no PTZ action is pending. Any nonzero value makes the PTZ calibration, roll trim,
     * reset and angle handlers return early, so a new PTZ command can only start once this is set
     * back to 0.
     */
    private long UpdatePtzTime = 0;
    private PopupWindow mConfirmPWindow = null;
    /**
     * Starts true so the map type is picked once, from the first valid fix.
     */
    private boolean isCheckMapType = true;
    private final lgPro.lgExtendCfg.Mjx mSetCfig = new lgPro.lgExtendCfg.Mjx();
    private lxDialog mDialog=lxDialog.getInstance();

    // Wires the listeners of the play screen's controls, map, sliders, path tools and settings views.
    private void onSetClickListener() {

        // 播放界面
        mPlyView.setInterface(new lgXxhView.lgXxhViewInterface() {
            @Override
            public void lgXxhViewCallbackTouchEven(lgXxhView v, int Even) {
                Log.i("ActStPlay", "onClick: 播放界面: " + Even);
                // Event 1 is a tap on the video. In map mode it switches back to play; otherwise
                // it toggles the controls. In both cases it resets the PTZ button and hides the
                // angle view.
                if (Even == 1) {
                    Object tag = ChanglView.getTag();
                    if(tag instanceof PlayMapMode && PlayMapMode.Map.equals(tag)) {
                        onSetPlayMapMode(PlayMapMode.Play,true);
                    }else {
                        // Controls are hidden only when VR is on and they are visible. With VR off
                        // this always passes false, so the controls stay shown.
                        onSetHiddenCtrlView(mPlyView.EnableVR && (CtrlMainView.getVisibility() == View.VISIBLE));
                    }
                    mPtzBtn.setViewSta(true);
                    mPtzAngle.setVisibility(View.GONE);
                }

                // Events 4 and 5 bracket a gesture zoom. Event 4 lets scale changes drive the EIS
                // slider, and event 5 stops that and sends the final zoom.
                if (Even == 4) {
                    isGues = true;
                    upDateScl(isGues);
                }
                if (Even == 5) {
                    isGues = false;
                    // Inverts the slider percent onto a 0..90 FOV value. For example, percent 0.25
                    // gives round(0.75 × 90) = round(67.5) = 68, and percent 1 gives 0. Math.round
                    // returns an int here, so the float only holds whole numbers.
                    float v1 = Math.round((1 - mESclSlider.getPercent()) * 90);
                    Log.d("ActStPlay", "lgXxhViewCallbackScaleChange:    v1:"+ v1+"   mSclSlider.getPercent():"+mESclSlider.getPercent());
                    String cmd = lgPro.lgStrSet.getSetStFovZoomCmd((int) v1);
                    int ret = mPro.SetCfg(lgPro.lgStrSet.getKId(),cmd);
                    Log.d("ActStPlay","vl配置设置焦距: "+ret +"  cmd:"+cmd);
                }
            }

            @Override
            public void lgXxhViewCallbackScaleChange(lgXxhView v) {
                // The EIS slider follows the view only during a gesture (between events 4 and 5),
                // so it does not fight its own Down/Up handling.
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
                // With EIS the mirror is flipped locally in the view. Without EIS the camera is
                // told to mirror instead, through a config command with argument 6.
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
                // Both sliders are disabled while VR is on and re-synced to the current view
                // scale, so after toggling they show the real zoom.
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
                // Connection state 5 counts as connected. When not connected, the settings open
                // without the flight-state checks.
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

                // Fills the view from the current GPS and PTZ info before showing it, so the
                // values match the drone state at open time.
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
                    // The map mode is switched first and the search is delayed 1000 ms on this
                    // thread's looper. This gives the map time to show before it moves to the
                    // aircraft position.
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

                // Compass (event 0) and gyro (event 1) calibration need the drone locked. Compass
                // sends start byte 4 and gyro sends start byte 2.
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

                    // A calibration is refused while another PTZ action is pending. The timestamp
                    // is set before the commands are queued, so a second tap in between is
                    // rejected.
                    if (UpdatePtzTime > 0) {
                        return 0;
                    }
                    UpdatePtzTime = System.currentTimeMillis();

                    // Sends a start command (0x01) and then a zero command. The stop command goes
                    // out after the start in the same queue.
                    onAddCmdInFo(Msg,1,lxMjxRule.MsgId.SetPtzCmd, mRule.setPtzCmd((byte) 0x01, (byte) 0x00, mSetCfigCbk));
                    onAddCmdInFo(Msg,3,lxMjxRule.MsgId.SetPtzCmd, mRule.setPtzCmd((byte) 0x00, (byte) 0x00, mSetCfigCbk));

                    // Tip mode 1 is used on the ground and mode 2 once the drone has taken off.
                    mPtzCheckTips.setMode((!mRule.mGpsInFo.isTakeroffState()) ? 1 : 2);
                } else if (Event == 3) {
                    onSetPtzRoll(true);
                    mConFigureView.setVisibility(View.GONE);
                } else if(Event != 4) {
                    return 0;
                }
                // For example, with cycle time 50 and send count 10, this returns 50 × 10 + 100 =
                // 600.
                return lxCmdInFo.eCycleTime * lxCmdInFo.eSendCount + 100;
            }

            @Override
            public void onlxConfirmViewDismissCbk(lxConfigureView v, boolean Change) {
                Log.i("ActStPlay", "onlxConfirmViewDismissCbk: " + Change);
                String Str = ActStPlay.this.getString(R.string.set_DroneSetChange);
                // The prompt is shown only when the dialog reports a change. Its id, 104,
                // identifies this prompt in the dialog callback.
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
                // The tag carries the warning event as an Integer. Any other tag, including null,
                // is ignored.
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

                // Not selected means not returning home yet. Starting a return needs at least 7
                // satellites and the drone airborne, and it must be confirmed. Tapping while
                // selected exits the return immediately, with no confirmation.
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

                                    // The popup is dismissed first for every key. Key 0 means
                                    // cancel and does nothing else.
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

                // Flag false is treated as on the ground, so takeoff is offered. Takeoff is
                // allowed only in flight mode 12.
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

                // Landing has its own precondition check before the confirmation is shown.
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
                // Request code 100 identifies the album result. The EIS stream opens its own album
                // screen.
                Bundle bundle = new Bundle();
                bundle.putInt("AlbumFromAct",1);

                Log.d("ActStPlay", "onClick: "+mPro.mStreamCfig.hasEis());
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
                // The EIS and non-EIS settings views both get the same config object and protocol
                // instance before they are shown.
                if(mPro.mStreamCfig.hasEis()){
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
                        // Formatting the SD card only shows a prompt with id 101. The format
                        // itself is handled by the dialog callback.
                        mDialog.showPrompt(ActStPlay.this,ActStPlay.this,101,getString(R.string.set_SdFormatTip));
                    } break;
                    case eGrid: {
                        GridImg.setVisibility(v.getGrid()?View.VISIBLE:View.GONE);
                    } break;

                }
            }



            @Override
            public void onlxSettingViewCmdCbk(lxSettingEISView v, int kid, String Str) {

                // After each setting command, the config is read back so the view reflects what
                // the device applied. The EIS path also rereads the stream config.
                int ret = mPro.SetCfg(kid,Str);
                mPro.GetCfg(lgPro.lgStrSet.getKId());
                mPro.GetCfg(lgPro.lgExtendCfg.getKId());

                Log.d("ActStPlay", String.format(Locale.ENGLISH,"发送命令:0x%08x kid:0x%08x  %s",
                        ret,kid,Str));
            }

            @Override
            public void  onlxSettingSliderCbk(lxSettingEISView Vi, lx2ImgSlider Si, lx2ImgSlider.Ev Even) {

                // Maps the slider value from the 0..60 range onto 0..60 and uses it as the
                // protocol's list count.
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

                // While path mode is open, this switches to track mode after a 150 delay.
                // Otherwise it exits cruise mode.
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
                // Opening path mode needs both the use and point checks to pass. Closing it needs
                // only a connection.
                boolean flag = !PathModeIsOpen;
                Log.i("ActStPlay", "onClick: 模式 "+PathModel.Close +" "+ flag);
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

                    // In track mode the drawing layer is cleared and shown again, so a new track
                    // can be drawn. Path mode is then closed with no delay.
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
                // A missing or non-PlayMapMode tag counts as Map, so the first tap switches to
                // Play.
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
                int type = mMapUtil.switchMapType();
                onSetMapViewState(true);
                // Type 0 means automatic selection, 1 is Google and 2 is Gaode. Any other value
                // shows "null".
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
                if (Even == lxEISSclSlider.Ev.Click) {
                    mPlyView.setDefScale();
                    // A click resets the view scale and then sends the zoom using the same 0..90
                    // inversion as gesture event 5.
                    float v1 = Math.round((1 - mESclSlider.getPercent()) * 90);
                    Log.d("ActStPlay", "lgXxhViewCallbackScaleChange:    v1:"+ v1+"   mSclSlider.getPercent():"+mESclSlider.getPercent());
                    String cmd = lgPro.lgStrSet.getSetStFovZoomCmd((int) v1);
                    int ret = mPro.SetCfg(lgPro.lgStrSet.getKId(),cmd);
                    mPro.GetCfg(lgPro.lgStrSet.getKId());
                    Log.d("ActStPlay","设置焦距: "+ret + "  cmd:"+cmd);

                    mSclText.setVisibility(View.GONE);
                } else {
                    if (Even == lxEISSclSlider.Ev.Down) {
                        // The zoom image is shown on Down only for EIS streams. Up hides it, sends
                        // the final zoom and ends gesture tracking.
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
                    // Runs for every non-click event, including Down and Up, so the label and the
                    // view scale track the slider throughout the drag.
                    mSclText.setText(String.format(Locale.ENGLISH, "%.0f", Si.showValue(Si.getPercent())));
                    mPlyView.setScale(Si.getPercent());

                }
            }
        };
        mSclSlider.Interface = new lxSclSlider.Callback() {
            @Override
            public void onlxSclSliderValueChange(lxSclSlider Si, lxSclSlider.Ev Even) {
                if (Even == lxSclSlider.Ev.Click) {
                    mPlyView.setDefScale();
                    mSclText.setVisibility(View.GONE);
                    mPlyView.setScale(Si.getPercent());
                } else {
                    if (Even == lxSclSlider.Ev.Down) {
                        // On Down the slider first takes the view's current scale, so the drag
                        // starts from the real zoom instead of a stale value.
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
                // Only touch events 1 and 3 finish a stroke. Other events and a null point list
                // leave the drawing alone.
                if(Event != 3 && Event != 1) {
                    return;
                }
                List<PointF> pointFList = view.getPointList();
                if (pointFList == null) {
                    return;
                }
                // The stroke is handed to the map as a path line, then cleared and hidden, so each
                // stroke is used once.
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

                // When the controls are hidden, a map tap only shows them again. Markers are added
                // only in point mode, and never in flight mode 6.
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
                // Only positive latitude and longitude with a valid fix trigger the one-time map
                // type check, so a 0,0 fix never decides it. The flag is cleared before the call,
                // so the check runs at most once.
                if(isCheckMapType && latitude > 0 && longitude > 0 && vaild) {
                    isCheckMapType = false;
                    mMapUtil.checkAndSetMapType(latitude, longitude);
                }
                mHasGpsSingal = vaild;
                onUpdateStatusBar();

                if(mHasGpsSingal) {
                    // The phone position goes into the flight log only while the fix is valid.
                    // Invalid fixes keep the last stored position.
                    mFlyLogRecInFo.setPhone(latitude, longitude);
                }
            }

            @Override
            public void onMapTypeChange(belbeNorUtil.MapType type) {
                boolean isMapMode = onCheckPlayAndMapMode(PlayMapMode.Map);
                // The scale bar is shown only in map mode with the Google map type.
                mScaleView.setVisibility((isMapMode && mMapUtil.checkMapType(belbeNorUtil.MapType.Google)) ? View.VISIBLE:View.GONE);
            }

            @Override
            public void onMapMarkSumChange(int sum) {
                // Submit and delete become enabled as soon as at least one marker exists.
                onSetGpsEditEnable(sum > 0);
            }
        });

        mPtzBtn.Interface = new lxPtzBtn.Callback() {
            @Override
            public void setOnClick(lxPtzBtn v, int Even, int CentiDegrees) {
                // The Even value from the PTZ button is the second byte of the PTZ command.
                // CentiDegrees is passed to the timed command sender along with 50.
                onAddCmdInFoTime("镜头速度调节",50,CentiDegrees,lxMjxRule.MsgId.SetPtzCmd, mRule.setPtzCmd((byte) 0, (byte) Even, mSetCfigCbk));
            }

        };

        mPtzAngle.setOnClick(new lxPtzAngle.OnClick() {
            @Override
            public void onClick(lxPtzAngle V, int CentiDegrees) {
                Log.d("ActStPlay", "setOnClick: "+CentiDegrees);
                // An angle tap only records the time, and only when no PTZ action is pending.
                if (UpdatePtzTime > 0) {
                    return;
                }

                UpdatePtzTime = System.currentTimeMillis();
            }
        });

        WiFiSetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the channel list. Any state other than GONE, including INVISIBLE, hides
                // it.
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

                // The list is hidden and the label updated before the channel is sent. A tap while
                // disconnected changes nothing.
                WiFiList.setVisibility(View.GONE);
                WiFiSetBtn.setText(String.format("信道%s",chns[position]));
                onSetWFChannel(chns[position]);
            }


        });
    }
}
