package com.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.github.pengrad.mapscaleview.MapScaleView;
import com.talviVan.lgXxhView;
import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;
import com.cybeRel.cybeRel;
import com.cybeRel.lxAnimation;
import com.belbeNor.belbeNorUtil;
import com.zalmeRa.lxMjxRule;
import com.elveNia.lxBtn;
import com.elveNia.lxDialog;
import com.elveNia.lxEISSclSlider;
import com.elveNia.lxHTextBtn;
import com.elveNia.lxPathView;
import com.elveNia.lxSclSlider;
import com.velneRia.lxPtzRollView;

public class ActStPlay extends ActBasic implements lgPro.Callback, lxDialog.Callback {

    //消息
    private final MyHandler mHandler = new MyHandler(this);
    //图传View 地图View
    private FrameLayout mMapView, ChanglView;

    //大小图显示
    private enum PlayMapMode {Play, Map}

    //飞控SDK驱动 与 链路接口
    private lgPro mPro = lxSigPro.getLogicInstance();
    private final lxMjxRule mRule = new lxMjxRule();
    //图传View
    private lgXxhView mPlyView;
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
    private lxHTextBtn GpsDeleteBtn, GpsSubmitBtn;
    private lxBtn LocationBtn;
    //地图类型选择
    private FrameLayout MapTypeView;
    //地图 模式   关 点 线
    private lxPathView mPathView;
    private lxBtn/*开关*/PathBtn, /*点位*/PointBtn, /*线路*/ TrackBtn;
    //航线模式标识
    private PathModel mPathModel = PathModel.Close;

    private enum PathModel {Close, Point, Track}

    private boolean PathModeIsOpen = false;
    //无头模式
    private boolean bHandless = false;
    //信号状态更新时间
    private long upsigstaTime;
    //视图 间距 按钮尺寸 小图宽高
    private float idn = 0, BtnH = 0, BtnY = 0, LitVW = 0, LitVH = 0;
    private long noSig = 0;
    private boolean isCtrlChang, hasGpsInFoCbk = false;
    //HRAE 是否启用
    private boolean isHraeEnable = false;
    //当前录像路径
    private String mRecPath = null;
    //当前生效的配置参数
    private final lgPro.lgExtendCfg.Mjx mSetCfig = new lgPro.lgExtendCfg.Mjx();

    /**
     * The view's tag on ChanglView holds the mode, which onCheckPlayAndMapMode reads later, so the
     * tag is set first.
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
        // The app counts as flying with HRAE only if HRAE is enabled; without it, app control
        // falls into bRemContrl together with the remote.
        boolean bAppHrae = mRule.mGpsInFo.isAppCtrl() && isHraeEnable;
        boolean bRemContrl = mRule.mGpsInFo.isRcCtrl() || (mRule.mGpsInFo.isAppCtrl() && !isHraeEnable);
        boolean isClodtGps = mRule.mGpsInFo.isCloseGps();
        //信号强度不足
        boolean bSignalCon = mRule.mGpsInFo.getSignalStrength() < 1;
        boolean bReb1 = mRule.mGpsInFo.isRecodeMode() == 1;
        boolean bReb3 = mRule.mGpsInFo.isRecodeMode() == 3;
        // While isCtrlChang is set, noSig follows the current time.
        if (isCtrlChang) noSig = currTimpe;
        //距上次信号状态更新已超过3秒
        boolean bSigWld = currTimpe - upsigstaTime >= 3000;
        //依次判断，后满足的状态覆盖先满足的状态
        lxBarInfo mInfo = null;
        // Checks run in order and each later match overwrites mInfo, so the last true condition
        // wins; "1" (link not in state 5) has the final say.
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
        // If nothing matched, the bar keeps its previous text and background instead of being
        // cleared.
        if (mInfo == null) return;
        // Errors thrown while setting text or background are swallowed, so the activity goes on
        // running and the bar keeps its last look.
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
        // The button is enabled only when isSigLoss is true; then flag is passed on as its state.
        TakeOffLandBtn.Init(isSigLoss ? flag : false, mUp, mDwm);
    }

    //是否显示航点/航线编辑区域
    private void onSetGpsEditViewState() {
        boolean isNotPlayMp4 = onCheckPlayAndMapMode(PlayMapMode.Play);
        boolean isPointFly = mRule.mGpsInFo.getFlightMode() == 6;
        // The edit area shows only while the map is big, a path mode is chosen, and the flight
        // mode is not 6.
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
        // The path drawing view shows only in Track mode on the big map before any marker is
        // placed.
        mPathView.setVisibility(onCheckPlayAndMapMode(PlayMapMode.Map) && this.mPathModel == PathModel.Track && mMapUtil.getMarksCount() == 0 ? View.VISIBLE : View.GONE);
        //开始动画
        float py = BtnY;
        // Buttons line up from the right edge, one step of idn + BtnH apart: with Vx 1920, idn 20
        // and BtnH 100, x is 1800, 1680 and 1560.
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
                // Runs when the animation ends, so it reads the mode again, since it may have
                // changed while the buttons moved.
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

    private boolean onCheckPlayAndMapMode(PlayMapMode mode) {
        Object mModel = ChanglView.getTag();
        // Returns false when the tag is not yet a PlayMapMode, such as before onSetPlayMapMode
        // first runs.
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
        // Visibility here follows only the new mode, not the big-view mode or flight mode 6 as in
        // onSetGpsEditViewState.
        GpsEditView.setVisibility(mPathModel == PathModel.Close ? View.GONE : View.VISIBLE);
        mPathView.setVisibility(mPathModel == PathModel.Track ? View.VISIBLE : View.GONE);
        //开始动画
        PathModeIsOpen = isOpen;
        this.mPathModel = mPathModel;
        PointBtn.setSel(pPathBtn1 == PointBtn);
        TrackBtn.setSel(pPathBtn1 == TrackBtn);
        // The Path button is shown as selected whenever Point or Track is selected.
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
                // With no mode tag the map counts as shown, unlike onCheckPlayAndMapMode, which
                // returns false.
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
        // The local recording is stopped and scanned only if one is running; the SD card and app
        // stop commands go out every time.
        if (mPlyView.getRecState() != 0) {
            mPlyView.stopRecord();
            //扫描添加到相册
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + mRecPath)));
        }
        //停APP录像
        onAddCmdInFo("停止录像命令", lxMjxRule.MsgId.AppRecord, mRule.appRecord(false));
    }

}
