package com.activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.WiFiListAdapter;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.google.android.gms.maps.MapView;
import com.talviVan.lgXxhView;
import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;
import com.cybeRel.Lg;
import com.cybeRel.cybeRel;
import com.elveNia.lgHraeSlider;
import com.elveNia.lxBtn;
import com.elveNia.lxCtrlView.lxCtrlSetView;
import com.elveNia.lxDialog;
import com.elveNia.lxEISSclSlider;
import com.elveNia.lxHTextBtn;
import com.elveNia.lxImg;
import com.elveNia.lxPathView;
import com.elveNia.lxSclSlider;
import com.elveNia.lxStrokeText;
import com.velneRia.NoGpsTipsView;
import com.velneRia.lxConfigureView;
import com.velneRia.lxPtzAngle;
import com.velneRia.lxPtzBtn;
import com.velneRia.lxPtzCheckTips;
import com.velneRia.lxPtzRollView;
import com.velneRia.lxSettingEISView;
import com.velneRia.lxSettingView;
import com.velneRia.lxTextImg;
import java.util.Arrays;

public class ActStPlay extends ActBasic implements lgPro.Callback, lxDialog.Callback {

    /**
     * Selection mode for the model button; Nil is the state set during onFindView.
     */
    private enum SelMode {
        Nil,
        Follow,
        Point,
    }

    //region 视图层 ======================================================================================================
    private FrameLayout mMainView;
    private ImageView mCapturedView;
    private lxPathView mPathView;
    private TextView debugtext;
    private NoGpsTipsView tipsView;
    private lxPtzCheckTips mPtzCheckTips;
    private TextView RecText;
    private View FunLine1, FunLine2;
    //玩法视图
    private FrameLayout mPlayMapView;
    private FrameLayout mMapView;
    private MapView googleMapView;
    private lgXxhView mPlyView;
    private MapScaleView mScaleView;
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
    private TextView StateText;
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
    private lxEISSclSlider mESclSlider;
    private lxSclSlider mSclSlider;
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
    private lxBtn TakeOffLandBtn;
    private lxBtn LockBtn;
    private lxBtn AlbumBtn;
    private lxBtn LocationBtn;
    private FrameLayout MapTypeView;
    private FrameLayout MapNorBtn;
    private FrameLayout MapWxBtn;
    //图传功能按钮
    private FrameLayout ImgFunView;
    private lxPtzRollView PtzRollView;
    private lxPtzBtn mPtzBtn;
    private lxPtzAngle mPtzAngle;
    private lxBtn PhotoBtn;
    private lxBtn RecodeBtn;
    private lxBtn ImgSetBtn;
    private lxBtn TrackBtn;
    private lxBtn PointBtn;
    private lxBtn PathBtn;
    private FrameLayout GpsEditView;
    private View GpsViewLine;
    private lxHTextBtn GpsDeleteBtn;
    private lxHTextBtn GpsSubmitBtn;
    private lxStrokeText GpsInFoText;
    private ImageView HeadlessImg;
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
    private lxSettingView mSettingView;
    private lxConfigureView mConFigureView;
    //endregion

    private boolean mFunModeIsOpen = false;

    /**
     * Shared logic instance; initLgLib installs this activity as its callback.
     */
    private lgPro mPro = lxSigPro.getLogicInstance();
    /**
     * The default of 2 is replaced by lxCtrlSetView.loadMode during onFindView.
     */
    private int mCtrlMode = 2;

    /**
     * Channel numbers 1 to 11 listed in the WiFi channel list; it is a boxed array so
     * Arrays.asList gives a List<Integer>.
     */
    private Integer[] chns = new Integer[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    private boolean isSendMsg = false;
    /**
     * One handler per activity; the delayed message 4097 from the GPS long press is queued on it.
     */
    private final ActStPlay.MyHandler mHandler = new ActStPlay.MyHandler(this);
    private float TopViewH = 0;
    private float idn = 0;
    private float BtnH = 0;
    private boolean isHraeEnable = false;


    //region 初始化 ======================================================================================================

    /**
     * 对象查找
     */
    private void onFindView() {
        mMainView = (FrameLayout) findViewById(R.id.ActStPlayMainView);
        mCapturedView = (ImageView) findViewById(R.id.ActStPlayCapturedView);
        mPathView = (lxPathView) findViewById(R.id.ActStPlayPathView);
        mPathView.setVisibility(View.GONE);
        debugtext = (TextView) findViewById(R.id.ActStPlayDebugText);
        debugtext.setVisibility(getDebugIsVisb(this) ? View.VISIBLE : View.GONE);
        tipsView = (NoGpsTipsView) findViewById(R.id.ActStPlayNoGps);
        tipsView.setVisibility(View.GONE);
        RecText = (TextView) findViewById(R.id.ActStPlayRecText);
        RecText.setVisibility(View.GONE);
        //玩法视图
        mPlayMapView = (FrameLayout) findViewById(R.id.ActStPLayAndMapView);
        mMapView = (FrameLayout) findViewById(R.id.ActStPLayMapView);
        googleMapView = (MapView) findViewById(R.id.ActStPlayGoogleMapView);
        mPlyView = (lgXxhView) findViewById(R.id.ActStPLaylgXxhViewView);
        mScaleView = (MapScaleView) findViewById(R.id.ActStPLayMapScaleView);
        GridImg = (ImageView) findViewById(R.id.ActStPlayGridImg);
        //飞行界面
        CtrlMainView = (FrameLayout) findViewById(R.id.ActStPlayCtrlMainView);
        HraeView = (FrameLayout) findViewById(R.id.ActStPlayHraeView);
        {
            // The slider panel starts hidden, and isHraeEnable is kept false to match that.
            HraeView.setVisibility(View.GONE);
            isHraeEnable = false;

            LHraeSl = (lgHraeSlider) findViewById(R.id.ActStPlayCtrlLHraeSl);
            RHraeSl = (lgHraeSlider) findViewById(R.id.ActStPlayCtrlRHraeSl);
        }
        //顶部视图
        TopBarView = (FrameLayout) findViewById(R.id.ActStPlayTopBarView);
        TopLine = findViewById(R.id.ActStPlayTopBarViewLine);
        ReturnBtn = (lxImg) findViewById(R.id.ActStPlayReturnBtn);
        ReturnBtn.Init(false, R.mipmap.home_nor, R.mipmap.home_sel);
        StateText = (TextView) findViewById(R.id.ActStPlayStateText);
        GpsStateImg = (lxTextImg) findViewById(R.id.ActStPlayGpsStateImg);
        GpsStateImg.Set("N/A", -1, new int[]{R.mipmap.topgpssing_off, R.mipmap.topgpssing_on});
        DroneStateImg = (lxTextImg) findViewById(R.id.ActStPlayDroneStateImg);
        DroneStateImg.Set(new int[]{
                R.mipmap.topplanebattery_0,
                R.mipmap.topplanebattery_1,
                R.mipmap.topplanebattery_2,
                R.mipmap.topplanebattery_3,
                R.mipmap.topplanebattery_4
        });
        CtrlStateImg = (lxTextImg) findViewById(R.id.ActStPlayCtrlStateImg);
        CtrlStateImg.Set(new int[]{
                R.mipmap.toprockerbattry_0,
                R.mipmap.toprockerbattry_1,
                R.mipmap.toprockerbattry_2,
                R.mipmap.toprockerbattry_3,
                R.mipmap.toprockerbattry_4
        });
        SigStateImg = (lxTextImg) findViewById(R.id.ActStPlaySigStateImg);
        SigStateImg.Set(new int[]{R.mipmap.topctrlsing_0, R.mipmap.topctrlsing_3});
        WiFiStateImg = (lxTextImg) findViewById(R.id.ActStPlayWiFiStateImg);
        WiFiStateImg.Set(new int[]{
                R.mipmap.topwifi_0,
                R.mipmap.topwifi_1,
                R.mipmap.topwifi_2,
                R.mipmap.topwifi_3,
                R.mipmap.topwifi_4
        });
        FunBtn0 = (lxImg) findViewById(R.id.ActStPlayFuncBtn0);
        SetBtn = (lxImg) findViewById(R.id.ActStPlaySetBtn);
        SetBtn.Init(false, R.mipmap.topset_nor, R.mipmap.topset_sel);
        FunBtnsBgView = (FrameLayout) findViewById(R.id.ActStPlayFunBtnsBgView);
        FunBtnsView = (FrameLayout) findViewById(R.id.ActStPlayFunBtnsView);
        FunLine1 = findViewById(R.id.ActStPlayFunBtnsLine1);
        FunLine2 = findViewById(R.id.ActStPlayFunBtnsLine2);
        HiddenBtn = (lxImg) findViewById(R.id.ActStPlayHiddenBtn);
        HiddenBtn.Init(false, R.mipmap.topmenuclose_nor, R.mipmap.topmenuclose_sel);
        Vr3DBtn = (lxImg) findViewById(R.id.ActStPlayVr3DBtn);
        Vr3DBtn.Init(false, R.mipmap.topmenuvr_nor, R.mipmap.topmenuvr_sel);
        FlipBtn = (lxImg) findViewById(R.id.ActStPlayFlipBtn);
        FlipBtn.Init(false, R.mipmap.topmenu180_nor, R.mipmap.topmenu180_sel);
        //底部视图
        CtrlView = (FrameLayout) findViewById(R.id.ActStPlayCtrlView);
        mESclSlider = (lxEISSclSlider) findViewById(R.id.ActStPlayESclSlider);
        mSclSlider = (lxSclSlider) findViewById(R.id.ActStPlaySclSlider);
        StateTipText = (TextView) findViewById(R.id.ActStPlayStateTipText);
        mSclText = (TextView) findViewById(R.id.ActStPlaySclText);
        mSclText.setVisibility(View.GONE);
        sclImg = (lxImg) findViewById(R.id.sclImg);
        sclImg.setVisibility(View.GONE);
        sclImg.Init(false, R.mipmap.scalebgall, R.mipmap.scalebgall);
        GeoWarnMsg = (FrameLayout) findViewById(R.id.ActStPlayGeoWarnMsg);
        GeoWarnMsg.setVisibility(View.GONE);
        GeoWLogo = (ImageView) findViewById(R.id.ActStPlayGeoWarnLogo);
        GeoWTx = (TextView) findViewById(R.id.ActStPlayGeoWarnTx);
        MsgBtn = (lxBtn) findViewById(R.id.ActStPlayMsgBtn);
        MsgBtn.Init(true, R.mipmap.mailnul_nor, R.mipmap.mailnul_sel);
        MsgBtn.setVisibility(View.GONE);
        LampBtn = (lxBtn) findViewById(R.id.ActStPlayLampBtn);
        LampBtn.Init(false, true, R.mipmap.lamp_nor, R.mipmap.lamp_sel);
        LampBtn.setVisibility(View.GONE);
        ModelBtn = (lxBtn) findViewById(R.id.ActStPlayModelBtn);
        {
            // ModelBtn must already be assigned here, because onSetSelModeState runs before the
            // button's own Init.
            onSetSelModeState(SelMode.Nil);
            ModelBtn.Init(false, R.mipmap.menufun_nor, R.mipmap.menufun_sel);
        }
        ComBackBtn = (lxBtn) findViewById(R.id.ActStPlayComBackBtn);
        ComBackBtn.Init(false, true, R.mipmap.gohome_nor, R.mipmap.gohome_sel);
        TakeOffLandBtn = (lxBtn) findViewById(R.id.ActStPlayTakeOffLandBtn);
        // TakeOffLandBtn is assigned on the line above, so its initial state can be set right
        // away.
        onSetTakeOffLandState(false, false);
        LockBtn = (lxBtn) findViewById(R.id.ActStPlayLockBtn);
        LockBtn.Init(false, R.mipmap.lock_nor, R.mipmap.lock_nor);
        LockBtn.setVisibility(View.GONE);
        AlbumBtn = (lxBtn) findViewById(R.id.ActStPlayAlbumBtn);
        AlbumBtn.Init(false, R.mipmap.album_nor, R.mipmap.album_sel);
        LocationBtn = (lxBtn) findViewById(R.id.ActStPLayLocationBtn);
        LocationBtn.Init(false, R.mipmap.map_center_nor, R.mipmap.map_center_sel);
        MapTypeView = (FrameLayout) findViewById(R.id.ActStPLayMapTypeView);
        MapNorBtn = (FrameLayout) findViewById(R.id.ActStPLayMapNorBtn);
        MapWxBtn = (FrameLayout) findViewById(R.id.ActStPLayMapWxBtn);
        //图传功能按钮
        ImgFunView = (FrameLayout) findViewById(R.id.ActStPlayImgFunView);
        PtzRollView = (lxPtzRollView) findViewById(R.id.ActStPlayPtzRollView);
        PtzRollView.setVisibility(View.GONE);
        mPtzBtn = (lxPtzBtn) findViewById(R.id.ActStPlayPtzBtn);
        mPtzAngle = (lxPtzAngle) findViewById(R.id.ActStPlayPtzAngle);
        PhotoBtn = (lxBtn) findViewById(R.id.ActStPlayPhotoBtn);
        PhotoBtn.Init(false, R.mipmap.pic_nor, R.mipmap.pic_sel);
        RecodeBtn = (lxBtn) findViewById(R.id.ActStPlayRecodeBtn);
        RecodeBtn.Init(false, true, R.mipmap.video_nor, R.mipmap.video_sel);
        ImgSetBtn = (lxBtn) findViewById(R.id.ActStPlayImgSetBtn);
        ImgSetBtn.Init(false, R.mipmap.parameter_l, R.mipmap.parameter_h);
        TrackBtn = (lxBtn) findViewById(R.id.ActStPlayTrackBtn);
        TrackBtn.Init(false, R.mipmap.track_nor, R.mipmap.track_sel);
        PointBtn = (lxBtn) findViewById(R.id.ActStPlayPointBtn);
        PointBtn.Init(false, R.mipmap.point_nor, R.mipmap.point_sel);
        {
            PathBtn = (lxBtn) findViewById(R.id.ActStPlayGpsModelBtn);
            PathBtn.Init(false, R.mipmap.path_nor, R.mipmap.path_sel);
            GpsEditView = (FrameLayout) findViewById(R.id.ActStPlayGpsEditView);
            GpsViewLine = findViewById(R.id.ActStPlayGpsViewLine);
            GpsDeleteBtn = (lxHTextBtn) findViewById(R.id.ActStPlayGpsDeleteBtn);
            // The last two arguments are colour ints: -1 is 0xFFFFFFFF (opaque white) and
            // -16711936 is 0xFF00FF00 (opaque green).
            GpsDeleteBtn.Set(R.mipmap.deletep_nor, R.mipmap.deletep_sel, getString(R.string.act_stplay_gpsinfo_del), -1, -16711936);
            GpsSubmitBtn = (lxHTextBtn) findViewById(R.id.ActStPlayGpsSubmitBtn);
            GpsSubmitBtn.Set(R.mipmap.submit_nor, R.mipmap.submit_sel, getString(R.string.act_stplay_gpsinfo_sub), -1, -16711936);
            GpsInFoText = (lxStrokeText) findViewById(R.id.ActStPlayGpsInFoText);
            HeadlessImg = (ImageView) findViewById(R.id.ActStPlayHeadlessImg);
        }
        //其它
        ChanglView = (FrameLayout) findViewById(R.id.ActStPlayChanglView);
        MapClosBtn = (lxBtn) findViewById(R.id.ActStPlayMapClosBtn);
        MapClosBtn.Init(false, R.mipmap.close_nor, R.mipmap.close_sel);
        MapOpenBtn = (lxBtn) findViewById(R.id.ActStPlayMapOpenBtn);
        MapOpenBtn.Init(false, R.mipmap.open_nor, R.mipmap.open_sel);
        //WiFi
        WiFiSetBtn = (TextView) findViewById(R.id.ActStPlayWiFiSetBtn);
        {
            // The channel button starts with placeholder text and is hidden until something else
            // shows it.
            WiFiSetBtn.setText("信道0");
            WiFiSetBtn.setVisibility(View.GONE);

            WiFiList = (ListView) findViewById(R.id.ActStPlayWiFiList);
            // The adapter is built from a list view of the chns array, so it sees channels 1 to 11
            // in order and its size is fixed at 11.
            WFApt = new WiFiListAdapter(this, Arrays.asList(chns));
            WiFiList.setAdapter(WFApt);
        }
        //-----------------------
        mESettingView = (lxSettingEISView) findViewById(R.id.ActStPlaySettingEISView);
        mSettingView = (lxSettingView) findViewById(R.id.ActStPlaySettingView);
        mConFigureView = (lxConfigureView) findViewById(R.id.ActStPlayConfigureView);
        mPtzCheckTips = (lxPtzCheckTips) findViewById(R.id.ActStPlayPtzCheckTips);
        mPtzCheckTips.setVisibility(View.GONE);

        // The stored control mode picks the slider backgrounds; mode 1 swaps the left and right
        // images, and every other value keeps the default sides.
        mCtrlMode = lxCtrlSetView.loadMode(this);
        onSetHraeSlBgImg(mCtrlMode);
        // The left and right sliders get mirrored enable masks, with the true flag in the fourth
        // slot on the left and the third slot on the right.
        LHraeSl.setEnMg(new lgHraeSlider.lgb4(false, false, false, true));
        RHraeSl.setEnMg(new lgHraeSlider.lgb4(false, false, true, false));

        // These initial-state calls come last in onFindView because they reach into many views
        // found above, so every findViewById must already have run.
        onSetImgSetEnable(false);
        onSetMapViewState(true);
        onSetFunBtnsOpen(mFunModeIsOpen);
        setGpsInFoText((String) null, null, null, null);
        // Listeners are attached only after all views are found and put in their initial state.
        onSetClickListener();
        onSetPtzViewVisibility(false);
        // 长按GPS图标10秒后发送消息 4097, 手指移出图标或抬起则取消
        GpsStateImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getX();
                float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    // isSendMsg is not reset here; it is set again on the next DOWN before it is
                    // read.
                    case MotionEvent.ACTION_CANCEL: {
                        Log.d("ActStPlay", "onTouch: " + x + "/" + y + "  " + GpsStateImg.getWidth() + "/" + GpsStateImg.getHeight() + " 弹起");
                        // UP and CANCEL both drop the pending message, so a long press counts only
                        // if the finger stays down for the full 10 s.
                        mHandler.removeMessages(4097);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        // Only a press that started with ACTION_DOWN cancels here, and only once,
                        // because isSendMsg is cleared; further moves outside the icon do nothing
                        // until the next press.
                        if (isSendMsg && (x < 0 || y < 0 || x > GpsStateImg.getWidth() || y > GpsStateImg.getHeight())) {
                            Log.d("ActStPlay", "onTouch: " + x + "/" + y + "  " + GpsStateImg.getWidth() + "/" + GpsStateImg.getHeight() + " 越界");
                            isSendMsg = false;
                            mHandler.removeMessages(4097);
                        }
                    }
                    break;
                    case MotionEvent.ACTION_DOWN: {
                        isSendMsg = true;
                        // The 10 s hold is a delayed handler message, so releasing, cancelling or
                        // sliding off the icon only has to remove message 4097 before it fires.
                        mHandler.sendEmptyMessageDelayed(4097, 10 * 1000);
                        Log.d("ActStPlay", "onTouch: 按下");
                    }
                    break;
                }
                // Returning true for every action keeps this view receiving the MOVE and UP events
                // of the gesture; returning false on DOWN would stop them arriving and the delayed
                // message could never be cancelled.
                return true;
            }
        });
    }

    /**
     * Mode 1 puts the right-hand background on the left slider and the left-hand background on the
     * right slider; any other mode uses the normal sides.
     */
    private void onSetHraeSlBgImg(int mode) {
        LHraeSl.setBgImg(mode == 1 ? R.mipmap.slider_rbg : R.mipmap.slider_lbg);
        RHraeSl.setBgImg(mode == 1 ? R.mipmap.slider_lbg : R.mipmap.slider_rbg);
    }

    /**
     * 初始化逻辑
     */
    private void initLgLib() {
        // The callback is installed before Connect so no event raised by the connection is missed.
        mPro.Interface = this;
        mPro.Connect("172.16.11.1");
    }
    //endregion

    //region 尺寸属性 =====================================================================================================

    /**
     * 尺寸属性
     */
    private void onSetLayout() {
        // Vx and Vy are the landscape width and height; all sizes below scale from them.
        Lg.d("ActStPlay", "横屏 WxH:%.0fx%.0f", Vx, Vy);
        {
            // Example at Vy = 1063: TopViewH ≈ 74.4, idn ≈ 21.3, BtnH = 122.
            TopViewH = Vy * 0.07f;
            idn = Vy * 0.02f;
            // BtnH is 122/1063 of the height, so it comes to exactly 122 px on a 1063 px screen.
            BtnH = Vy * 122.0f / 1063.0f;
        }
        // These overlays and full-screen views all cover the whole Vx by Vy area.
        cybeRel.setViewFLayout(0, 0, Vx, Vy, CtrlMainView);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, mESettingView);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, mSettingView);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, mConFigureView);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, mCapturedView);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, GridImg);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, tipsView);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, mPtzCheckTips);
        cybeRel.setViewFLayout(0, 0, Vx, Vy, PtzRollView);
        // The scale view is a BtnH square in the bottom edge, left of a two-button-plus-two-gap
        // strip at the right. At Vx = 1920, Vy = 1063 it sits at x ≈ 1633.4, y = 941.
        cybeRel.setViewFLayout(Vx - BtnH * 2 - idn * 2, Vy - BtnH, BtnH, BtnH, mScaleView);
        // The helpers below read TopViewH, idn and BtnH, so those must be set first, as they are
        // above.
        onSetPlayViewLayout();
        onSetTopBarViewLaout();
        onSetCtrlViewLaout();
        onsetMapViewLaout();
    }

    /**
     * 设置播放视图的布局
     */
    private void onSetPlayViewLayout() {
        // Example at Vy = 1063: h ≈ 53.2 and ht ≈ 37.2; the debug text area is four lines tall,
        // about 148.8 px.
        float h = Vy * 0.05f;
        float ht = Vy * 0.035f;
        {
            cybeRel.setViewFLayout(0, 0, Vx, Vy, mPlyView);
            // RecText and debugtext both start right under the top bar, at y = TopViewH, so they
            // overlap when both are visible.
            cybeRel.setViewFLayout(0, TopViewH, Vx, h, RecText);
            cybeRel.setViewFLayout(0, TopViewH, Vx, ht * 4, debugtext);
            // Text sizes are in raw pixels so they scale with the view height rather than with the
            // system font setting.
            RecText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h * 0.7f);
            RecText.setPadding(0, 0, (int) idn, 0);
            // On a tablet the debug text shrinks to half the line height; otherwise it is 0.7 of
            // it.
            debugtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, ht * (cybeRel.isPad(this) ? 0.5f : 0.7f));
            debugtext.setPadding((int) idn, 0, (int) idn, 0);
        }
    }
    //endregion
}
