/*
 * Builds a three-tab settings overlay: flight limit sliders, a sensor self-check panel and a
 * flight log list. All of it is laid out in code from the size given to setLayoutParams. A host
 * calls onInitDate, which fills the four sliders, snapshots them into mOldVl and updates the
 * self-check icons. Hiding the overlay then reports through Callback whether the sliders now
 * differ from that snapshot. Slider events arrive in onlx2bSliderValueChange, which keeps return
 * height and radius within the altitude and distance limits. Calibration buttons and log-row
 * buttons are forwarded to Callback, and mIsMetric drives the conversion helpers at the end.
 */
package com.velneRia;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.R;
import com.adapter.FlyLogApt;
import com.cybeRel.cybeRel;
import com.cybeRel.lxImageSpan;
import com.zalmeRa.lxMjxRule;
import com.elveNia.lxImg;
import com.elveNia.lxTBSlider;

import java.util.Locale;

/**
 * Serves both as the callback for its four sliders and as the log adapter's button listener, so
 * slider and log-row events all arrive in this one object.
 */
public class lxConfigureView extends FrameLayout
        implements lxTBSlider.Callback, FlyLogApt.onBtnClick {
    private static final String TAG = "lxConfigureView";
    private TextView AppUnit, MetricText, BritishText; //应用单位
    private TextView ValueText;
    private Context Cntx = null;

    private FrameLayout MainV = null;
    private FrameLayout CtrlV = null;
    private View        VLine = null;
    private View        HLine1= null,HLine2= null;
    private TextView    HelpTipText;

    private View     TitleLine = null;
    private lxImg    DroneMode;
    private lxImg    CheckMode;
    private lxImg    RecodeMode;

    private FrameLayout     DroneView;
    private lxTBSlider AltitudeSl,DistanceSl,RadiusSl,ReturnHSl;
    private TextView   AltitudeTx,DistanceTx,RadiusTx;
    private TextView   GeoCheckTx;                                //偏航校准
    private lxImg      GeoCheckBtn;
    private TextView   GyoCheckTx;                                //陀螺仪校准
    private lxImg      GyoCheckBtn;
    private TextView   PTZCheckTx,PTZCheckBtn;                    //云台校准
    private TextView   PtzRollTx,PtzRollBtn,PtzRollTip;           //滚转校准
    private View       DLine0,DLine1,DLine2,DLine3,DLine4,DLine5,DLine6;
    /**
     * GeoClickTimeMs and GeoTimeOut throttle the yaw calibration button: the time of the last
     * accepted click and the wait in milliseconds that Callback returned for it.
     */
    private long GeoClickTimeMs = 0;
    private long GyoClickTimeMs = 0;
    private long GeoTimeOut = 0;
    private long GyoTimeOut = 0;

    private FrameLayout CheckView;
    private TextView    CheckTitle;
    private View CLine0,CLine1,CLine2,CLine3,CLine4,CLine5;
    private TextView GyoStTx,BaromStTx,GeomStTx,GpsStTx,PtzStTx;
    private ImageView GyoStIm,BaromStIm,GeomStIm,GpsStIm,PtzStIm;

    private FrameLayout     RecodeView;

    private lxImg           LogHelp;
    private TextView        LogTitel;
    private View            LogLine1,LogLine2;
    private TextView        SearchTx,DateTx,DistTx,HeighTx,LatTx,LongTx;
    private ListView        RecListView;
    private FlyLogApt       RecApt;
    private HorizontalScrollView    mHScorllV;


    private static final String eUnitKey = "eUnitKey";
    private SharedPreferences mPrefsd = null;
    /**
     * Selects which of the three content panels setMode shows; Drone is the starting tab.
     */
    public enum SMode{Drone,Check,Recode,};        //配置，自检，航迹
    private SMode mSMode = SMode.Drone;
    /**
     * Shared log store whose list onSetRecordList hands to the adapter.
     */
    private FlyLog mFlyLog = FlyLog.getInstance();

    /**
     * Identifies which help text onSetHelpTipText builds; Null produces no text.
     */
    private enum HelpUid {Null,Radius,ReturnH,HelpLog,}
    /**
     * Connection flag last passed to onInitCheckState.
     */
    private boolean isCnt = false;
    /**
     * Tag object for help buttons. onSetHelpTipState compares instances by reference, so each
     * button must keep the single instance created in Init.
     */
    private static class helpInFo
    {
       public HelpUid uid = HelpUid.Null;
        public helpInFo(HelpUid uid){
            this.uid = uid;
        }
    }

    /**
     * Integer snapshot of the four slider values plus the altitude and distance switch states,
     * used through mOldVl to detect changes.
     */
    public static class InFo
    {
        private int Altitude,Distance,Radius,ReturnH;
        private boolean bAltitude = false,bDistance = false;
        public InFo(){}
        /**
         * Each float is truncated toward zero by the int cast, so 49.9 is stored as 49.
         */
        public InFo(float Altitude,float Distance,float Radius,float ReturnH){
            this.Altitude = (int) Altitude;
            this.Distance = (int) Distance;
            this.Radius = (int) Radius;
            this.ReturnH = (int) ReturnH;
        }
        //此是View当前的信息
        public InFo(lxConfigureView View){set(View);}
        /**
         * Copies the live slider values and switch states into this snapshot; a null view leaves
         * it unchanged.
         */
        public void set(lxConfigureView View){
            if(View == null)return;
            Altitude    = (int) View.AltitudeSl.Value;
            Distance    = (int) View.DistanceSl.Value;
            Radius      = (int) View.RadiusSl.Value;
            ReturnH     = (int) View.ReturnHSl.Value;
            bAltitude   = View.AltitudeSl.getOnOff();
            bDistance   = View.DistanceSl.getOnOff();
        }

        /**
         * Equal only when this snapshot holds a nonzero value, and the switch flags are not
         * compared. Two snapshots of 50, 100, 5, 15 are equal, but two all-zero snapshots are not.
         */
        public boolean equal(InFo vl){
            return !isEmpyt() && vl.Altitude == Altitude && vl.Distance == Distance
                    && vl.Radius == Radius && vl.ReturnH == ReturnH;
        }

        /**
         * True when all four values are zero, which is how mOldVl looks until onInitDate first
         * fills it.
         */
        public boolean isEmpyt(){
            return Altitude == 0 && Distance == 0 && Radius == 0 && ReturnH == 0;
        }

        public int getAltitude() {
            return Altitude;
        }

        public int getDistance() {
            return Distance;
        }

        public int getRadius() {
            return Radius;
        }

        public int getReturnH() {
            return ReturnH;
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH,
                    "Altitude:%d, Distance:%d, Radius:%d, ReturnH:%d, bAltitude:%b, bDistance:%b",
                    Altitude, Distance, Radius,ReturnH, bAltitude, bDistance);
        }
    }

    /**
     * Host hooks: dismissal with the result of isChang, calibration buttons with ids 0 to 3, and a
     * log record picked from the list. In this class the returned long is used only for id 0, as a
     * wait in milliseconds.
     */
    public interface Callback
    {
        public void onlxConfirmViewDismissCbk(lxConfigureView View, boolean isChang);
        public long onlxConfirmViewBtnCbk(lxConfigureView View, int uid);
        public void onlxConfirmViewSearch(lxConfigureView View, FlyLog.RecInFo info);
    }
    /**
     * May stay null; every call site checks it before use.
     */
    public Callback     mCallback       = null;
    /**
     * Baseline refilled in place by onInitDate; isFenceChang and isRadiusChang compare the sliders
     * against it.
     */
    public final InFo  mOldVl = new InFo();

    public lxConfigureView(@NonNull Context context) {
        super(context);
        Init(context);
    }
    public lxConfigureView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }
    public lxConfigureView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    public void setCallback(Callback Interface){
        this.mCallback = Interface;
    }

    /**
     * Inflates the layout, binds and labels the children, sets slider ranges and help tags, and
     * then pushes default state through the same methods the host uses later.
     */
    private void Init(@NonNull Context context){
        Cntx = context;
        // Inflated with this view as parent and attached, so every findViewById below searches the
        // inflated children.
        final View view = LayoutInflater.from(context).inflate(R.layout.lx_configure_view,this, true);

        MainV = view.findViewById(R.id.lxConfigureViewMainView);
        CtrlV = view.findViewById(R.id.lxConfigureViewCtrlView);
        VLine = view.findViewById(R.id.lxConfigureViewCtrlVLine);
        HLine1= view.findViewById(R.id.lxConfigureViewCtrlHLine1);
        HLine2= view.findViewById(R.id.lxConfigureViewCtrlHLine2);
        (HelpTipText = view.findViewById(R.id.lxConfigureViewHelpTipText)).setMovementMethod(ScrollingMovementMethod.getInstance());

        TitleLine  = view.findViewById(R.id.lxConfigureViewDroneTitleLine);

        //配置三栏菜单
        (DroneMode = view.findViewById(R.id.lxConfigureViewDroneMode)).Init(
                false, R.mipmap.setfly_nor,R.mipmap.setfly_sel);
        (CheckMode = view.findViewById(R.id.lxConfigureViewCheckMode)).Init(
                false, R.mipmap.settestself_nor,R.mipmap.settestself_sel);
        (RecodeMode= view.findViewById(R.id.lxConfigureViewRecodeMode)).Init(
                false, R.mipmap.setrecording_nor,R.mipmap.setrecording_sel);

        DroneView  = view.findViewById(R.id.lxConfigureViewDroneView);
        CheckView  = view.findViewById(R.id.lxConfigureViewCheckView);
        RecodeView = view.findViewById(R.id.lxConfigureViewRecordeView);

        ValueText = view.findViewById(R.id.lxConfigureViewValueText);
        // The value bubble stays hidden until a slider is touched.
        ValueText.setVisibility(View.GONE);
        AppUnit     = view.findViewById(R.id.lxConfigureViewAppUnit);
        MetricText  = view.findViewById(R.id.lxConfigureViewMetricText);
        BritishText  = view.findViewById(R.id.lxConfigureViewBritishText);

        (AltitudeSl = view.findViewById(R.id.lxConfigureViewAltitudeSl)).SetRImg(R.mipmap.set_off,R.mipmap.set_on);;
        (DistanceSl = view.findViewById(R.id.lxConfigureViewDistanceSl)).SetRImg(R.mipmap.set_off,R.mipmap.set_on);;
        (RadiusSl   = view.findViewById(R.id.lxConfigureViewRadiusSl)).SetRText(Cntx.getString(R.string.configure_DefaultTx));;
        (ReturnHSl    = view.findViewById(R.id.lxConfigureViewReturnHSl)).SetRText(Cntx.getString(R.string.configure_DefaultTx));;

        AltitudeTx  = view.findViewById(R.id.lxConfigureViewAltitudeTx);
        DistanceTx  = view.findViewById(R.id.lxConfigureViewDistanceTx);
        RadiusTx    = view.findViewById(R.id.lxConfigureViewRadiusTx);
        GeoCheckTx  = view.findViewById(R.id.lxConfigureViewGeoCheckTx);
        GyoCheckTx  = view.findViewById(R.id.lxConfigureViewGyoCheckTx);
        PTZCheckTx  = view.findViewById(R.id.lxConfigureViewPTZCheckTx);

        (GeoCheckBtn= view.findViewById(R.id.lxConfigureViewGeoCheckBtn)).Init(false,R.mipmap.setcalib_nor,R.mipmap.setcalib_sel);
        (GyoCheckBtn= view.findViewById(R.id.lxConfigureViewGyoCheckBtn)).Init(false,R.mipmap.setcalib_nor,R.mipmap.setcalib_sel);
        PTZCheckBtn= view.findViewById(R.id.lxConfigureViewPTZCheckBtn);
        PtzRollBtn= view.findViewById(R.id.lxConfigureViewPTZRollBtn);
        DLine0 = view.findViewById(R.id.lxConfigureViewDLine0);
        DLine1 = view.findViewById(R.id.lxConfigureViewDLine1);
        DLine2 = view.findViewById(R.id.lxConfigureViewDLine2);
        DLine3 = view.findViewById(R.id.lxConfigureViewDLine3);
        DLine4 = view.findViewById(R.id.lxConfigureViewDLine4);
        DLine5 = view.findViewById(R.id.lxConfigureViewDLine5);
        DLine6 = view.findViewById(R.id.lxConfigureViewDLine6);

        CLine0 = view.findViewById(R.id.lxConfigureViewCLine0);
        CLine0.setVisibility(View.GONE);
        CLine1 = view.findViewById(R.id.lxConfigureViewCLine1);
        CLine2 = view.findViewById(R.id.lxConfigureViewCLine2);
        CLine3 = view.findViewById(R.id.lxConfigureViewCLine3);
        CLine4 = view.findViewById(R.id.lxConfigureViewCLine4);
        CLine5 = view.findViewById(R.id.lxConfigureViewCLine5);
        mHScorllV = view.findViewById(R.id.lxConfigureViewHScrollView);

        (LogHelp = view.findViewById(R.id.lxConfigureViewLogHelp)).Init(false,R.mipmap.carmersethelp_nor,R.mipmap.carmersethelp_sel);
        LogTitel = view.findViewById(R.id.lxConfigureViewLogTitle);
        LogLine1 = view.findViewById(R.id.lxConfigureViewLogLine1);
        LogLine2 = view.findViewById(R.id.lxConfigureViewLogLine2);
        CheckTitle = view.findViewById(R.id.lxConfigureViewCheckTitle);
        GyoStTx = view.findViewById(R.id.lxConfigureViewGyoStTx);
        BaromStTx = view.findViewById(R.id.lxConfigureViewBaromStTx);
        GeomStTx = view.findViewById(R.id.lxConfigureViewGeomStTx);
        GpsStTx = view.findViewById(R.id.lxConfigureViewGpsStTx);
        PtzStTx = view.findViewById(R.id.lxConfigureViewPTZStTx);
        PtzRollTx = view.findViewById(R.id.lxConfigureViewPTZRollTx);
        PtzRollTip = view.findViewById(R.id.lxConfigureViewPTZRollTip);
        GyoStIm = view.findViewById(R.id.lxConfigureViewGyoStIm);
        BaromStIm = view.findViewById(R.id.lxConfigureViewBaromStIm);
        GeomStIm = view.findViewById(R.id.lxConfigureViewGeomStIm);
        GpsStIm = view.findViewById(R.id.lxConfigureViewGpsStIm);
        PtzStIm = view.findViewById(R.id.lxConfigureViewPTZStIm);

        SearchTx      = view.findViewById(R.id.lxConfigureViewSearchTx);
        DateTx       = view.findViewById(R.id.lxConfigureViewDateTx);
        DistTx       = view.findViewById(R.id.lxConfigureViewDistTx);
        HeighTx     = view.findViewById(R.id.lxConfigureViewHeightx);
        LatTx         = view.findViewById(R.id.lxConfigureViewLatTx);
        LongTx       = view.findViewById(R.id.lxConfigureViewLongTx);
        RecListView = view.findViewById(R.id.lxConfigureViewRecListView);


        LogTitel        .setText(Cntx.getString(R.string.configure_Title3));
        ValueText       .setText("");
        AppUnit         .setText(Cntx.getString(R.string.configure_Unit));
        MetricText      .setText(Cntx.getString(R.string.configure_Metric));
        BritishText     .setText(Cntx.getString(R.string.configure_British));
        AltitudeTx      .setText(Cntx.getString(R.string.configure_AltitudeTx));
        DistanceTx      .setText(Cntx.getString(R.string.configure_DistanceTx));
        RadiusTx        .setText(Cntx.getString(R.string.configure_RadiusTx));
        GeoCheckTx      .setText(Cntx.getString(R.string.configure_GeoCheckTx));
        GyoCheckTx      .setText(Cntx.getString(R.string.configure_GyoCheckTx));
        PTZCheckTx      .setText(Cntx.getString(R.string.configure_PTZCheckTx));
        PTZCheckBtn     .setText(Cntx.getString(R.string.configure_PTZCheckBtn));
        GyoStTx         .setText(Cntx.getString(R.string.configure_GyoStTx));
        BaromStTx       .setText(Cntx.getString(R.string.configure_BaromStTx));
        GeomStTx        .setText(Cntx.getString(R.string.configure_GeomStTx));
        GpsStTx         .setText(Cntx.getString(R.string.configure_GpsStTx));
        PtzStTx         .setText(Cntx.getString(R.string.configure_PtzStTx));
        PtzRollTx       .setText(Cntx.getString(R.string.configure_PtzRollTx));
        PtzRollTip      .setText(Cntx.getString(R.string.configure_PtzRollTip));
        PtzRollBtn      .setText(Cntx.getString(R.string.configure_PTZRollBtn));
        SearchTx        .setText(Cntx.getString(R.string.configure_SearchTx));
        DateTx         .setText(Cntx.getString(R.string.configure_DateTx));
        DistTx         .setText(Cntx.getString(R.string.configure_DistTx));
        HeighTx       .setText(Cntx.getString(R.string.configure_HeighTx));
        LatTx           .setText(Cntx.getString(R.string.configure_LatTx));
        LongTx         .setText(Cntx.getString(R.string.configure_LongTx));

        mPrefsd         =  Cntx.getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        // Metric is forced and the unit selectors are hidden, so the sliders and the log adapter
        // start in metres.
        mIsMetric = true;
        AppUnit     .setVisibility(View.GONE);
        MetricText  .setVisibility(View.GONE);
        BritishText .setVisibility(View.GONE);

        // Each slider gets three limits. When no data is given, onInitDate later reads the
        // slider's DefValue and MinValue.
        AltitudeSl.setLimit(15,120,50);
        DistanceSl.setLimit(50,200,100);
        RadiusSl.setLimit(5,50,5);
        ReturnHSl.setLimit(15,50,15);


        // These tags let the shared slider callback and the log help button find which help text
        // to show.
        RadiusSl.setTag(new helpInFo(HelpUid.Radius));
        ReturnHSl.setTag(new helpInFo(HelpUid.ReturnH));
        LogHelp.setTag(new helpInFo(HelpUid.HelpLog));

        // Must run before onInitDate, which calls RecApt.notifyDataSetChanged and would fail on a
        // null adapter.
        onSetRecordList();
        setMode(mSMode);
        onSetClickListener();
        // Null data puts defaults on the sliders, turns both fence switches off, sets every status
        // icon to failure, disables the fence controls and takes the first mOldVl snapshot.
        onInitDate(null,null,false,false);
        // Runs after onInitDate, which left the gimbal buttons unclickable, so they start
        // clickable until the next onInitCheckState call.
        onSetPtzEnableState(true,false);


        // Assigned after onSetClickListener, which installs slider handlers that do nothing. These
        // assignments replace them so that slider events reach onlx2bSliderValueChange; placing
        // them earlier would leave the sliders without effect.
        AltitudeSl.Interface = this;
        DistanceSl.Interface = this;
        RadiusSl.Interface = this;
        ReturnHSl.Interface = this;


    }

    /**
     * Altitude and distance values count only while their switch is on, but any switch toggle
     * counts and return height always counts. Altitude 50 on to 70 off reports a change through
     * the switch; 50 off to 70 off reports none. An empty baseline always gives false.
     */
    public boolean isFenceChang(){

        return !mOldVl.isEmpyt() && ((AltitudeSl.getOnOff() && (getAltitude() != mOldVl.Altitude))
                || (DistanceSl.getOnOff() && (getDistance() != mOldVl.Distance))
                || (AltitudeSl.getOnOff() != mOldVl.bAltitude)
                || (DistanceSl.getOnOff() != mOldVl.bDistance)
                || (getReturnH() !=mOldVl.ReturnH));
    }

    /**
     * Radius is compared regardless of any switch; an empty baseline gives false.
     */
    public boolean isRadiusChang(){
        return !mOldVl.isEmpyt() && (getRadius() != mOldVl.Radius);
    }


    /**
     * Called from setVisibility whenever the overlay is hidden. Combines the fence and radius
     * checks and logs both snapshots.
     */
    public boolean isChang(){

        Log.i(TAG, "old: "+ mOldVl.toString());
        Log.i(TAG, "new: "+ new InFo(this).toString());
        Log.i(TAG, "isChang: "+ mOldVl.isEmpyt());
        return isFenceChang() || isRadiusChang();
    }

    /**
     * Each getter truncates the slider's float the same way InFo does, so comparisons with mOldVl
     * use the same integer scale.
     */
    public int getAltitude(){
        return (int) AltitudeSl.Value;
    }

    public int getDistance(){
        return (int) DistanceSl.Value;
    }

    public int getRadius(){
        return (int) RadiusSl.Value;
    }

    public int getReturnH(){
        return (int) ReturnHSl.Value;
    }

    /**
     * Returns 0 while the altitude switch is off, whatever the slider shows; checkDistance does
     * the same for distance.
     */
    public int checkAltitude(){
        return AltitudeSl.getOnOff() ? (int)AltitudeSl.Value : 0;
    }
    public int checkDistance(){
        return DistanceSl.getOnOff() ? (int)DistanceSl.Value : 0;
    }

    /**
     * With null gpsInfo each slider returns to its DefValue, otherwise it takes the reported
     * values. A fence switch turns on only for a reported value at or above that slider's
     * MinValue, so a reported 0 with a positive minimum leaves it off.
     */
    public void onInitDate(lxMjxRule.GpsInFo gpsInfo,lxMjxRule.PtzInFo PtzInfo,boolean isCnt,boolean isSupport){
        RecApt.notifyDataSetChanged();
        AltitudeSl.setValue((gpsInfo == null)?AltitudeSl.DefValue :
                gpsInfo.getFenceAltitude());

        DistanceSl.setValue((gpsInfo == null)?DistanceSl.DefValue :
                gpsInfo.getFenceDistance());

        RadiusSl.setValue((gpsInfo == null)?RadiusSl.DefValue :
                gpsInfo.getCircleRadius());

        ReturnHSl.setValue((gpsInfo == null)?ReturnHSl.DefValue :
                gpsInfo.getReturnAltitude());

        AltitudeSl.setOnOff(gpsInfo != null && gpsInfo.getFenceAltitude() >= AltitudeSl.MinValue);
        DistanceSl.setOnOff(gpsInfo != null && gpsInfo.getFenceDistance() >= DistanceSl.MinValue);
        // Must come after both the setValue and setOnOff calls; taking the snapshot earlier would
        // store stale switch flags and make isFenceChang report a change at once.
        mOldVl.set(this);
        Log.i(TAG, "onInitDate: alt:"+((gpsInfo != null)?gpsInfo.getFenceAltitude():"null")+" "+AltitudeSl.MinValue
                +"   dist:"+((gpsInfo != null)?gpsInfo.getFenceDistance():"null")+" "+DistanceSl.MinValue);
        onInitCheckState(gpsInfo,PtzInfo,isCnt,isSupport);
        // Formats the raw altitude without unit conversion, unlike the touch handler, which
        // converts.
        ValueText.setText(String.format(Locale.ENGLISH,"%.0f",AltitudeSl.Value));
        RecApt.notifyDataSetChanged();
    }

    /**
     * Status icons appear only when connected with gpsInfo present, and the gimbal icon also needs
     * isSupport. Disconnected or missing data sets every icon to failure. Fence controls follow
     * only gpsInfo.isLock(), while the gimbal buttons need connection and lock.
     */
    public void onInitCheckState(lxMjxRule.GpsInFo gpsInfo,lxMjxRule.PtzInFo PtzInfo,boolean isCnt,boolean isSupport){
        GyoStIm.setVisibility(isCnt && gpsInfo != null ? View.VISIBLE : View.GONE);
        BaromStIm.setVisibility(isCnt && gpsInfo != null ? View.VISIBLE : View.GONE);
        GeomStIm.setVisibility(isCnt && gpsInfo != null ? View.VISIBLE : View.GONE);
        GpsStIm.setVisibility(isCnt && gpsInfo != null ? View.VISIBLE : View.GONE);
        PtzStIm.setVisibility(isCnt && gpsInfo != null && isSupport ? View.VISIBLE : View.GONE);
        //陀螺仪
        onSetGyoStImSetate(!isCnt || gpsInfo == null || gpsInfo.isGyoErr());
        //气压计,onSetBaromStImSetate
        onSetBaromStImSetate(!isCnt || gpsInfo == null || gpsInfo.isBarErr());
        //罗盘,onSetGeomStImSetate
        onSetGeomStImSetate(!isCnt || gpsInfo == null || gpsInfo.isComErr());
        //GPS,onSetGpsStImSetate
        onSetGpsStImSetate(!isCnt || gpsInfo == null || gpsInfo.isGpsErr());
        //云台,onSetPtzStImSetate
        onSetPtzStImSetate(!isCnt || PtzInfo == null || PtzInfo.isPtzErr());
        onSetPtzVisit(isSupport && isCnt);
        //使能状态
        onSetPtzEnableState(isCnt && gpsInfo != null && gpsInfo.isLock(),PtzInfo != null && PtzInfo.isPtzCk());

        //logInfo
        onUpdataSearchState(!isCnt,gpsInfo);
        Log.d(TAG, "onInitCheckState: "+(gpsInfo != null && gpsInfo.isLock())+"   ");
        // Fence sliders and the two calibration buttons are enabled only for non-null, locked GPS
        // data, even while disconnected.
        onSetFenceEnable(gpsInfo != null && gpsInfo.isLock());

        this.isCnt = isCnt;
    }

    /**
     * Row taps only log the record; searches arrive through the adapter's button callback,
     * onFlyLogAptBtnClick.
     */
    private void onSetRecordList(){
        RecListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "点击列表: "+((FlyLog.RecInFo)parent.getAdapter().getItem(position)).toString());
            }
        });
        // The adapter reads the list from FlyLog, and the notifyDataSetChanged calls in onInitDate
        // refresh rows from it.
        RecApt = new FlyLogApt(Cntx,mFlyLog.getList());
        RecApt.mBtnClick = this;
        RecListView.setAdapter(RecApt);
        RecListView.setDividerHeight(0);
    }

    @Override
    public void onFlyLogAptBtnClick(FlyLogApt Apt,FlyLog.RecInFo info) {
        Log.i(TAG, "onFlyLogAptBtnClick: "+info.toString());
        if(mCallback != null)mCallback.onlxConfirmViewSearch(this,info);
    }

    private void onSetClickListener(){
        //主View点一下
        MainV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setVisibility(GONE);
            }
        });

        //控制View拦截点击，不关闭
        CtrlV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        //配置三栏按钮
        DroneMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setMode(SMode.Drone);
            }
        });
        CheckMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setMode(SMode.Check);
            }
        });
        RecodeMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unit is pushed only when switching in from another tab, so repeated taps on
                // the active tab skip the adapter update.
                if(mSMode != SMode.Recode){
                    //读到单位后，需要更新
                    RecApt.setIsMetric(mIsMetric);
                }
                setMode(SMode.Recode);
            }
        });

        GeoCheckBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks within GeoTimeOut milliseconds of the last accepted one are ignored. If
                // the host returned 3000, a tap 1000 ms later does nothing and one 3500 ms later
                // goes through. The first tap always passes because both fields start at 0.
                long time = System.currentTimeMillis();
                if(mCallback != null && time - GeoClickTimeMs >= GeoTimeOut){
                    GeoTimeOut = mCallback.onlxConfirmViewBtnCbk(lxConfigureView.this,0);
                    GeoClickTimeMs = time;
                }
            }
        });
        GyoCheckBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // No throttle here: the host gets id 1 on every tap and its return value is
                // discarded; the gimbal buttons below send 2 and 3 the same way.
                if(mCallback != null)mCallback.onlxConfirmViewBtnCbk(lxConfigureView.this,1);
            }
        });
        PTZCheckBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCallback != null)mCallback.onlxConfirmViewBtnCbk(lxConfigureView.this,2);
            }
        });

        PtzRollBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: ");
                if(mCallback != null)mCallback.onlxConfirmViewBtnCbk(lxConfigureView.this,3);
            }
        });

        AltitudeSl.Interface = new lxTBSlider.Callback() {
            @Override
            public void onlx2bSliderValueChange(lxTBSlider eSlider, lxTBSlider.Ev eEvn) {

            }
        };

        DistanceSl.Interface = new lxTBSlider.Callback() {
            @Override
            public void onlx2bSliderValueChange(lxTBSlider eSlider, lxTBSlider.Ev eEvn) {

            }
        };

        RadiusSl.Interface = new lxTBSlider.Callback() {
            @Override
            public void onlx2bSliderValueChange(lxTBSlider eSlider, lxTBSlider.Ev eEvn) {

            }
        };

        LogHelp.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the flight log help; the tag is the helpInFo set in Init.
                onSetHelpTipState((helpInFo) LogHelp.getTag());
            }
        });

        MetricText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting a unit relabels every slider and refreshes any help text shown,
                // although Init hides both selectors.
                onSetUnitSel(true,true);
            }
        });

        BritishText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onSetUnitSel(false,true);
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility != VISIBLE){
            HelpTipText.setVisibility(GONE);
            if(mCallback != null)mCallback.onlxConfirmViewDismissCbk(this,isChang());
        }
    }

    /**
     * Disabled calibration labels are dimmed to 30 percent opacity; the gimbal buttons are handled
     * separately by onSetPtzEnableState.
     */
    public void onSetFenceEnable(boolean bEn){
        AltitudeSl.setEnable(bEn);
        DistanceSl.setEnable(bEn);
        RadiusSl.setEnable(bEn);
        ReturnHSl.setEnable(bEn);
        GeoCheckBtn.setEnable(bEn);
        GeoCheckTx.setAlpha(bEn ? 1.0f : 0.3f);
        GyoCheckBtn.setEnable(bEn);
        GyoCheckTx.setAlpha(bEn ? 1.0f : 0.3f);
    }

    /**
     * Each status setter picks the failure or success image. Callers pass true when disconnected
     * or when data is missing, so an unknown state shows as failure.
     */
    private void onSetGyoStImSetate(boolean isErr){
        GyoStIm.setBackgroundResource(isErr ? R.mipmap.set_test_stau_fail :  R.mipmap.set_test_stau_ok);
    }

    private void onSetBaromStImSetate(boolean isErr){
        BaromStIm.setBackgroundResource(isErr ? R.mipmap.set_test_stau_fail :  R.mipmap.set_test_stau_ok);
    }

    private void onSetGeomStImSetate(boolean isErr){
        GeomStIm.setBackgroundResource(isErr ? R.mipmap.set_test_stau_fail :  R.mipmap.set_test_stau_ok);
    }

    private void onSetGpsStImSetate(boolean isErr){
        GpsStIm.setBackgroundResource(isErr ? R.mipmap.set_test_stau_fail :  R.mipmap.set_test_stau_ok);
    }

    private void onSetPtzStImSetate(boolean isErr){
        PtzStIm.setBackgroundResource(isErr ? R.mipmap.set_test_stau_fail :  R.mipmap.set_test_stau_ok);
    }

    /**
     * Sets clickability and the border and text colors of both gimbal buttons. The corner radius
     * comes from MvH, which is 0 until setLayoutParams runs, so the call from Init passes a radius
     * of 0.
     */
    private void onSetPtzEnableState(boolean enabled,boolean isPtzCk){

        PtzRollBtn.setClickable(enabled);
        PTZCheckBtn.setClickable(enabled);
        Log.d(TAG, "onSetPtzEnableState: "+enabled);

        cybeRel.setRadius(0,2,enabled ? 0xffffffff : 0x55ffffff,
                (float)(MvH*0.12*0.2f),PTZCheckBtn);
        cybeRel.setRadius(0,2,enabled ? 0xffffffff : 0x55ffffff,
                (float)(MvH*0.12*0.2f),PtzRollBtn);
        cybeRel.setTextClickClr(Cntx,PTZCheckBtn,enabled ? 0xffffffff : 0x55ffffff,
                enabled ? 0xff00ff00 : 0x55ffffff);
        cybeRel.setTextClickClr(Cntx,PtzRollBtn,!enabled ? 0x55ffffff : 0xffffffff,
                enabled ? 0xff00ff00 : 0x55ffffff);

    }

    //云台滚轴表现
    private void onSetPtzVisit(boolean isVisit){
        // Re-lays out the self-check panel with the grid from setLayoutParams, using the field sW
        // (the full panel width HW) and MvH; before layout both are 0, so every size collapses to
        // 0. The roll row is not placed here. Its status text size of 0.028 of the height replaces
        // the 0.033 from setLayoutParams whenever this runs later.
        PtzStTx.setVisibility(View.VISIBLE);
        PTZCheckTx.setVisibility(View.VISIBLE);
        PTZCheckBtn.setVisibility(View.VISIBLE);
        PtzRollBtn.setVisibility(View.VISIBLE);
        PtzRollTx.setVisibility(View.VISIBLE);
        PtzRollTip.setVisibility(View.VISIBLE);
        CLine5.setVisibility(View.VISIBLE);

        // The title's width splits each row into two columns, each ViewLine wide, with the title
        // width as the gap; with ViewWd 520 and a 120 wide title, each column is 200.
        float cTitleWd = cybeRel.RefitText(CheckTitle);
        float ViewWd = sW*0.8f;
        float ViewWdStr = (sW-ViewWd)/2;
        float ViewLine = (ViewWd-cTitleWd)/2;
        float ViewHi = MvH*0.12f;
        float ViewTop = ViewHi*0.5f;
        float ButHi = ViewHi*0.8f;
        float ButWd = cybeRel.RefitText(PTZCheckBtn)*1.6f;

        cybeRel.setViewFLayout(0,ViewTop,sW,ButHi,CheckTitle);
        cybeRel.setViewFLayout(ViewWdStr ,ViewTop+ButHi,ViewWd,1,CLine0);
        cybeRel.setViewFLayout(ViewWdStr,ViewTop+ButHi,ViewLine,ButHi,GyoStTx);
        cybeRel.setViewFLayout(ViewWdStr+(ViewLine-ButHi),ViewTop+ButHi,ButHi,ButHi,GyoStIm);
        cybeRel.setViewFLayout(ViewWdStr+(ViewWd+cTitleWd)/2,ViewTop+ButHi,ViewLine,ButHi,BaromStTx);
        cybeRel.setViewFLayout(sW-ButHi-ViewWdStr,ViewTop+ButHi,ButHi,ButHi,BaromStIm);
        cybeRel.setViewFLayout(ViewWdStr ,ViewTop+2*ButHi,ViewLine,1,CLine1);
        cybeRel.setViewFLayout(ViewWdStr+(ViewWd+cTitleWd)/2,ViewTop+2*ButHi,ViewLine,1,CLine2);
        cybeRel.setViewFLayout(ViewWdStr,ViewTop+2*ButHi,ViewLine,ButHi,GeomStTx);
        cybeRel.setViewFLayout(ViewWdStr+(ViewLine-ButHi),ViewTop+2*ButHi,ButHi,ButHi,GeomStIm);
        cybeRel.setViewFLayout(ViewWdStr+(ViewWd+cTitleWd)/2,ViewTop+2*ButHi,ViewLine,ButHi,GpsStTx);
        cybeRel.setViewFLayout(sW-ButHi-ViewWdStr,ViewTop+2*ButHi,ButHi,ButHi,GpsStIm);
        cybeRel.setViewFLayout(ViewWdStr,ViewTop+3*ButHi,ViewWd,1,CLine3);
        cybeRel.setViewFLayout(ViewWdStr,ViewTop+3*ButHi,ViewWd,ButHi,PtzStTx);
        cybeRel.setViewFLayout(sW-ButHi-ViewWdStr,ViewTop+3*ButHi,ButHi,ButHi,PtzStIm);
        cybeRel.setViewFLayout(ViewWdStr,ViewTop+4*ButHi,ViewWd,1,CLine4);
        cybeRel.setViewFLayout(ViewWdStr,ViewTop+4*ButHi,ViewWd,ButHi,PTZCheckTx);

        //相机测试
        cybeRel.setViewFLayout(sW-ButWd-ViewWdStr,ViewTop+4*ButHi+0.2f*ButHi,ButWd,0.6f*ButHi,PTZCheckBtn);
        cybeRel.setViewFLayout(ViewWdStr,ViewTop+5*ButHi,ViewWd,1,CLine5);

        GyoStTx         .setTextSize(TypedValue.COMPLEX_UNIT_PX,MvH*0.028f);
        BaromStTx       .setTextSize(TypedValue.COMPLEX_UNIT_PX,MvH*0.028f);
        GeomStTx        .setTextSize(TypedValue.COMPLEX_UNIT_PX,MvH*0.028f);
        GpsStTx         .setTextSize(TypedValue.COMPLEX_UNIT_PX,MvH*0.028f);
        PtzStTx         .setTextSize(TypedValue.COMPLEX_UNIT_PX,MvH*0.028f);
        PtzRollTip         .setTextSize(TypedValue.COMPLEX_UNIT_PX,MvH*0.02f);
        PTZCheckTx         .setTextSize(TypedValue.COMPLEX_UNIT_PX,MvH*0.03f);
    }

    private void setMode(SMode mode){
        // Help is hidden only on a real tab change, so tapping the current tab again keeps it
        // open.
        if(mSMode != mode )HelpTipText.setVisibility(GONE);
        mSMode = mode;
        // Exactly one content panel is visible, and its tab alone gets the selected background.
        DroneView .setVisibility(mode == SMode.Drone  ? View.VISIBLE : View.GONE);
        CheckView .setVisibility(mode == SMode.Check ? View.VISIBLE : View.GONE);
        RecodeView.setVisibility(mode == SMode.Recode? View.VISIBLE : View.GONE);

        DroneMode.setBackgroundColor(mode == SMode.Drone  ? 0xff730000 : 0xff1F1D1C);
        CheckMode.setBackgroundColor(mode == SMode.Check ? 0xff730000 : 0xff1F1D1C);
        RecodeMode.setBackgroundColor(mode == SMode.Recode? 0xff730000 : 0xff1F1D1C);
    }

    /**
     * Filled by setLayoutParams. The field sW holds the content width HW, not the local sW
     * declared inside that method.
     */
    float MvW = 0, MvH = 0,sW = 0;
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // MATCH_PARENT and WRAP_CONTENT are negative, so such sizes skip all layout and leave MvH
        // and sW unchanged. For a 1000 by 500 size: a 700 wide control panel on the right, a 50
        // wide tab column with three 166.7 tall tabs, a 650 wide content panel HW, and rows HH 60
        // tall.
        if(params.width >= 0 && params.height >= 0){
            MvW = params.width;
            MvH = params.height;
            float hW = params.width * 0.7f;
            float wid = params.height * 0.1f;
            float hid = params.height/3.0f;
            float HW = hW-wid;
            float HH = MvH*0.12f;
            // This local is a third of HW and shadows the field; the field takes HW below.
            float sW = HW/3.0f;
            float sWd = HW*0.95f;
            final float hHi = HH*0.5f;
            float ValWd = hHi*2.0f;
            float HelpWd = (params.width - hW)*0.9f;

            // Log header height and margin; 45 and about 22.75 in the 1000 by 500 example.
            final float LogHi = MvH*0.09f;
            float sW2 = HW/4.0f;
            float LogRang = HW*0.035f;

            // Stored for onSetPtzVisit, which lays out the check panel again from it.
            this.sW = HW;

            // The help box is centred within the area left of the control panel and centred
            // vertically: 270 wide at x 15 and y 166.7 in the example.
            cybeRel.setViewFLayout((params.width - hW - HelpWd)/2,
                    (params.height - hid)/2, HelpWd,hid,HelpTipText);

            cybeRel.setViewFLayout(params.width - hW,0,hW,params.height,CtrlV);

            //提示信息
            cybeRel.setRadius(0xff1A1A1A,2,0xffffffff,0.08f*hid,HelpTipText);

            //中分线margin
            cybeRel.setViewFLayout(0,0,1,params.height,VLine);
            //左三栏
            float H2 = hid+0;
            cybeRel.setViewFLayout(0,0+H2,wid,1,HLine1);
            float H3 = hid+H2;
            cybeRel.setViewFLayout(0,0+H3,wid,1,HLine2);
            cybeRel.setViewFLayout(0,0,wid,hid,DroneMode);
            cybeRel.setViewFLayout(0,0+H2,wid,hid,CheckMode);
            cybeRel.setViewFLayout(0,0+H3,wid,hid,RecodeMode);

            //中View
            cybeRel.setViewFLayout(wid,0,HW,params.height,DroneView);
            cybeRel.setViewFLayout(wid,0,HW,params.height,CheckView);
            cybeRel.setViewFLayout(wid,0,HW,params.height,RecodeView);
            cybeRel.setViewFLayout(0,0,HW,params.height,mHScorllV);
            //Title
            cybeRel.setViewFLayout(0,0,HW,1,TitleLine);
            TitleLine.setVisibility(View.GONE);
            //数值显示
            cybeRel.setViewFLayout(HW-ValWd*1.2f,0+(HH-hHi)/8,
                    ValWd,hHi,ValueText);

            //起始位置
            H2 = (MvH-(7*HH))/2 + 0;
            // Seven rows of HH are centred vertically, starting at (500 - 7*60)/2 = 40 in the
            // example; each following row adds HH.
            cybeRel.setViewFLayout(0*sW,0+H2,sW,HH,AltitudeTx);
            AltitudeTx.setVisibility(View.GONE);
            // wid is reused as the margin that centres rows 95 percent wide: (650 - 617.5)/2 =
            // 16.25.
            wid = (HW-sWd)/2;
            cybeRel.setViewFLayout(wid,0+H2,sWd,1,DLine0);
            cybeRel.setViewFLayout(wid,0+H2,sWd,HH,AltitudeSl);
            H2+=HH;
            cybeRel.setViewFLayout(0*sW,0+H2,sW,HH,DistanceTx);
            DistanceTx.setVisibility(View.GONE);
            cybeRel.setViewFLayout(wid, 0+H2, sWd,1,DLine1);
            cybeRel.setViewFLayout(wid, 0+H2, sWd,HH,DistanceSl);
            H2+=HH;
            cybeRel.setViewFLayout(0*sW,0+H2,sW,HH,RadiusTx);
            RadiusTx.setVisibility(View.GONE);
            cybeRel.setViewFLayout(wid,0+H2,sWd,1,DLine2);
            cybeRel.setViewFLayout(wid,0+H2,sWd,HH,RadiusSl);
            H2+=HH;
            cybeRel.setViewFLayout(wid, 0+H2, sWd,1,DLine3);
            cybeRel.setViewFLayout(wid, 0+H2, sWd,HH,ReturnHSl);
            H2+=HH;
            cybeRel.setViewFLayout(wid, 0+H2, sWd,1,DLine4);
            cybeRel.setViewFLayout(hHi, 0+H2, sWd,HH,GeoCheckTx);
            cybeRel.setViewFLayout(HW-1.5f*HH, 0+H2, HH,HH,GeoCheckBtn);
            H2+=HH;
            cybeRel.setViewFLayout(wid, 0+H2, sWd,1,DLine5);
            cybeRel.setViewFLayout(hHi, 0+H2, sWd,HH,GyoCheckTx);
            cybeRel.setViewFLayout(HW-1.5f*HH, 0+H2, HH,HH,GyoCheckBtn);
            H2+=HH;
            cybeRel.setViewFLayout(wid, 0+H2, sWd,1,DLine6);
            PTZCheckTx.setVisibility(View.VISIBLE);
            PTZCheckBtn.setVisibility(View.VISIBLE);

            //状态
            CheckTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,0.04f*params.height);;
            PTZCheckBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,0.033f*params.height);;
            PtzRollBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,0.03f*params.height);
            PtzRollTx.setTextSize(TypedValue.COMPLEX_UNIT_PX,0.03f*params.height);;

            // Check panel grid: ViewWd is 80 percent of HW and centred, ButHi is the row height;
            // 520, 65 and 48 in the example.
            float cTitleWd = cybeRel.RefitText(CheckTitle);
            float ViewWd = HW*0.8f;
            float ViewWdStr = (HW-ViewWd)/2;
            float ViewLine = (ViewWd-cTitleWd)/2;
            float ViewHi = MvH*0.12f;
            float ViewTop = hHi;
            float ButHi = ViewHi*0.8f;
            float ButWd = cybeRel.RefitText(PTZCheckBtn)*1.6f;
            float ButWd0 = cybeRel.RefitText(PtzRollBtn)*1.6f;
            // Both right-hand buttons take the wider of their two text widths, so their edges line
            // up.
            ButWd = ButWd > ButWd0 ?ButWd :ButWd0;

            cybeRel.setViewFLayout(0,ViewTop,HW,ButHi,CheckTitle);
            cybeRel.setViewFLayout(ViewWdStr ,ViewTop+ButHi,ViewWd,1,CLine0);
            cybeRel.setViewFLayout(ViewWdStr,ViewTop+ButHi,ViewLine,ButHi,GyoStTx);
            cybeRel.setViewFLayout(ViewWdStr+(ViewLine-ButHi),ViewTop+ButHi,ButHi,ButHi,GyoStIm);
            cybeRel.setViewFLayout(ViewWdStr+(ViewWd+cTitleWd)/2,ViewTop+ButHi,ViewLine,ButHi,BaromStTx);
            cybeRel.setViewFLayout(HW-ButHi-ViewWdStr,ViewTop+ButHi,ButHi,ButHi,BaromStIm);
            cybeRel.setViewFLayout(ViewWdStr ,ViewTop+2*ButHi,ViewLine,1,CLine1);
            cybeRel.setViewFLayout(ViewWdStr+(ViewWd+cTitleWd)/2,ViewTop+2*ButHi,ViewLine,1,CLine2);
            cybeRel.setViewFLayout(ViewWdStr,ViewTop+2*ButHi,ViewLine,ButHi,GeomStTx);
            cybeRel.setViewFLayout(ViewWdStr+(ViewLine-ButHi),ViewTop+2*ButHi,ButHi,ButHi,GeomStIm);
            cybeRel.setViewFLayout(ViewWdStr+(ViewWd+cTitleWd)/2,ViewTop+2*ButHi,ViewLine,ButHi,GpsStTx);
            cybeRel.setViewFLayout(HW-ButHi-ViewWdStr,ViewTop+2*ButHi,ButHi,ButHi,GpsStIm);
            cybeRel.setViewFLayout(ViewWdStr,ViewTop+3*ButHi,ViewWd,1,CLine3);
            cybeRel.setViewFLayout(ViewWdStr,ViewTop+3*ButHi,ViewWd,ButHi,PtzStTx);
            cybeRel.setViewFLayout(HW-ButHi-ViewWdStr,ViewTop+3*ButHi,ButHi,ButHi,PtzStIm);
            cybeRel.setViewFLayout(ViewWdStr,ViewTop+4*ButHi,ViewWd,1,CLine4);
            //相机测试
            cybeRel.setViewFLayout(ViewWdStr,ViewTop+4*ButHi,ViewWd,ButHi,PTZCheckTx);
            cybeRel.setViewFLayout(HW-ButWd-ViewWdStr,ViewTop+4*ButHi+0.2f*ButHi,ButWd,0.6f*ButHi,PTZCheckBtn);
            cybeRel.setViewFLayout(ViewWdStr,ViewTop+5*ButHi,ViewWd,1,CLine5);
            //云台校准
            ButWd0 = cybeRel.RefitText(PtzRollTx);
            cybeRel.setViewFLayout(ViewWdStr+LogRang ,ViewTop+5*ButHi,
                    ButWd0+LogRang,ButHi,PtzRollTx);
            // The tip fills the row between the roll label and the button; its width reduces to
            // ViewWd minus LogRang, label width and button width, because the ViewWdStr terms
            // cancel.
            cybeRel.setViewFLayout(ViewWdStr+LogRang+ButWd0,ViewTop+5*ButHi,
                    ViewWd-(ViewWdStr+LogRang+ButWd0)-ButWd+ViewWdStr,ButHi,PtzRollTip);
            cybeRel.setViewFLayout(HW-ButWd-ViewWdStr,ViewTop+5*ButHi+0.2f*ButHi,ButWd,0.6f*ButHi,PtzRollBtn);

            //日志列表
            cybeRel.setViewFLayout(HW - LogHi - LogRang,LogRang,LogHi,LogHi,LogHelp);
            cybeRel.setViewFLayout(0,LogRang,HW,LogHi,LogTitel);
            // The header row sits below the title row: Search, then Date at 1.6 times sW2, then
            // four columns of sW2.
            H2 = LogRang+LogHi+0;
            float SearchWd = HH*1.2f;
            cybeRel.setViewFLayout(LogRang,H2,SearchWd,LogHi,SearchTx);
            float LogX = LogRang+SearchWd;
            cybeRel.setViewFLayout(LogX,H2,sW2*1.6f,LogHi,DateTx);
            LogX += sW2*1.6f;
            cybeRel.setViewFLayout(LogX,H2,sW2,LogHi,DistTx);
            LogX += sW2;
            cybeRel.setViewFLayout(LogX,H2,sW2,LogHi,HeighTx);
            LogX += sW2;
            cybeRel.setViewFLayout(LogX,H2,sW2,LogHi,LatTx);
            LogX += sW2;
            cybeRel.setViewFLayout(LogX,H2,sW2,LogHi,LongTx);
            // The list is wider than the content panel; in the example 22.75 + 72 + 260 + 3*162.5
            // + 162.5 + 22.75 = 1027.5 against 650.
            float ListWd = LogX + (sW2 + LogRang);
            cybeRel.setViewFLayout(0,H2-1,HW,2,LogLine1);
            cybeRel.setViewFLayout(0,H2+LogHi-1,HW,2,LogLine2);
            cybeRel.setViewFLayout(0,H2+LogHi,ListWd,params.height-H2-LogHi,RecListView);

            RecApt.setTextH(LogHi,LogRang);
            //各列宽度占列表内容宽度的比例
            float TextWd = ListWd - LogRang*2;
            RecApt.setTextWScl(new float[]{SearchWd/TextWd, sW2*1.6f/TextWd, sW2/TextWd,
                    sW2/TextWd, sW2/TextWd, sW2/TextWd});


            cybeRel.setRadius(0, 2, 0xffffffff,  hHi*0.2f,ValueText);
            cybeRel.setRadius(0, 2, 0xffffffff,  LogHi*0.2f,PTZCheckBtn);

            //设置按钮正常与按下颜色。
            cybeRel.setTextClickClr(Cntx,PTZCheckBtn,0xffffffff,0xff00ff00);
            cybeRel.setTextClickClr(Cntx,PtzRollBtn,0xffffffff,0xff00ff00);

            // Must be set before onSetUnitSel, which uses it as the selector corner radius.
            unitRvl = hHi*0.2f;
            onSetUnitSel(mIsMetric,false);

            LogTitel        .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.04f*params.height);
            AppUnit         .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.033f*params.height);;
            MetricText      .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.033f*params.height);;
            BritishText     .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.033f*params.height);;
            HelpTipText     .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.03f*params.height);
            ValueText       .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.04f*params.height);
            AltitudeTx      .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.03f*params.height);
            DistanceTx      .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.03f*params.height);
            RadiusTx        .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.03f*params.height);
            GeoCheckTx      .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.033f*params.height);;
            GyoCheckTx      .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.033f*params.height);;
            PTZCheckTx      .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.033f*params.height);;
            GyoStTx         .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.033f*params.height);;
            BaromStTx       .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.033f*params.height);;
            GeomStTx        .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.033f*params.height);;
            GpsStTx         .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.033f*params.height);;
            PtzStTx         .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.033f*params.height);;
            PtzRollTip         .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.025f*params.height);;

            SearchTx        .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.0290f*params.height);
            DateTx         .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.03f*params.height);
            DistTx       .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.03f*params.height);
            HeighTx       .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.03f*params.height);
            LatTx           .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.03f*params.height);
            LongTx         .setTextSize(TypedValue.COMPLEX_UNIT_PX,0.03f*params.height);


            // Padding reuses LogRang, so the insets scale with the content width.
            int btnOff = (int)LogRang;
            HelpTipText     .setPadding(btnOff,btnOff,btnOff,btnOff);
            AppUnit         .setPadding(btnOff,0,0,0);
            MetricText      .setPadding(0,0,0,0);
            BritishText     .setPadding(0,0,0,0);
            AltitudeTx      .setPadding(btnOff,0,0,0);
            DistanceTx      .setPadding(btnOff,0,0,0);
            RadiusTx        .setPadding(btnOff,0,0,0);
            GeoCheckTx      .setPadding(btnOff,0,0,0);
            GyoCheckTx      .setPadding(btnOff,0,0,0);
            PTZCheckTx      .setPadding(btnOff,0,0,0);
            GyoStTx         .setPadding(btnOff,0,0,0);
            BaromStTx       .setPadding(btnOff,0,0,0);
            GeomStTx        .setPadding(btnOff,0,0,0);
            GpsStTx         .setPadding(btnOff,0,0,0);
            PtzStTx         .setPadding(btnOff,0,0,0);
            LogHelp         .setPadding((int)(LogHi*0.2f),(int)(LogHi*0.2f),
                    (int)(LogHi*0.2f),(int)(LogHi*0.2f));

        }
    }

    public boolean getIsMetric(){
        return mIsMetric;
    }

    private boolean mIsMetric = false;
    private void onSetUnitSel(boolean metric,boolean bPut){

        // Stores the unit, highlights the chosen selector and relabels every slider with the
        // conversion factor from getUnitScl, then refreshes the help text in the new unit.
        mIsMetric = metric;
        cybeRel.setRadius(0, 2, metric ? 0xff00ff00 : 0xffffffff,
                unitRvl,MetricText);
        cybeRel.setRadius(0, 2, !metric ? 0xff00ff00 : 0xffffffff,
                unitRvl,BritishText);
        AltitudeSl.setLText(getUnitScl(mIsMetric),Cntx.getString(R.string.configure_AltitudeTx)+"\n",
                getUnit(mIsMetric),false);
        DistanceSl.setLText(getUnitScl(mIsMetric),Cntx.getString(R.string.configure_DistanceTx)+"\n",
                getUnit(mIsMetric),false);
        RadiusSl.setLText(getUnitScl(mIsMetric),Cntx.getString(R.string.configure_RadiusTx)+"\n",
                getUnit(mIsMetric),true);
        ReturnHSl.setLText(getUnitScl(mIsMetric),Cntx.getString(R.string.configure_ReturnTx)+"\n",
                getUnit(mIsMetric),true);

        // Null makes onSetHelpTipText reuse the last shown topic so that its numbers switch units.
        onSetHelpTipText(null);

    }

    private void onSetBtnState(boolean isSel,View Btn){
        cybeRel.setRadius(0, 1, isSel ? 0xff00ff00 : 0xffffffff, MvH*0.02f,Btn);
    }


    /**
     * Selector corner radius: 10 until setLayoutParams replaces it with a fraction of the row
     * height.
     */
    private float unitRvl = 10;
    private void onSetHelpTipText(helpInFo info) {
        // A null info falls back to the topic stored in the tag; with no stored topic, nothing
        // changes.
        if(info == null && HelpTipText.getTag()instanceof helpInFo){
            info = (helpInFo)HelpTipText.getTag();
        }
        if(info == null)return;
        String str = "";
        switch (info.uid) {
            case Radius:
                // Radius and return height help fill in 5 and 15 in the current unit, giving 16.4
                // and 49.2 in feet.
                HelpTipText.setText(String.format(Locale.ENGLISH,Cntx.getString(R.string.configure_helpTip_Radius),
                        getUnitVl(mIsMetric,5),getUnits(mIsMetric,Cntx)));
                break;
            case ReturnH:
                HelpTipText.setText(String.format(Locale.ENGLISH,Cntx.getString(R.string.configure_helpTip_ReturnH),
                        getUnitVl(mIsMetric,15),getUnits(mIsMetric,Cntx)));
                break;
            case HelpLog:
                str = Cntx.getString(R.string.configure_flylog_help1) + "\n\n"+
                        Cntx.getString(R.string.configure_flylog_help2);
                // The first '*' in the combined text becomes the search icon. The strings must
                // contain one, since indexOf returns -1 otherwise and setSpan would throw
                // IndexOutOfBoundsException.
                int ziType = str.indexOf("*");
                lxImageSpan is = new lxImageSpan(Cntx,R.mipmap.search_s_icon);
                SpannableString span = new SpannableString(str);
                span.setSpan(is,ziType,ziType+1,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                HelpTipText.setText(span);
                break;
            default:{} return;
        }
    }

    private void onSetHelpTipState(helpInFo info){
        // The same topic while visible hides the box; any other topic, or a hidden box, shows it.
        // The tag is updated either way, so a later null refresh keeps the last topic.
        if(info == null)return;
        onSetHelpTipText(info);
        helpInFo sInfo = null;
        if(HelpTipText.getTag() instanceof helpInFo && (sInfo = (helpInFo) HelpTipText.getTag()) == info
                && HelpTipText.getVisibility() == VISIBLE){
            HelpTipText.setVisibility(GONE);
        }
        else{
            HelpTipText.setVisibility(VISIBLE);
        }
        HelpTipText.setTag(info);
    }

    @Override
    public void onlx2bSliderValueChange(lxTBSlider eSlider, lxTBSlider.Ev eEvn) {
        if(eSlider == null)return;
        // LBtn events open help only for radius and return height; for altitude and distance they
        // are ignored here.
        if(eEvn == lxTBSlider.Ev.LBtn){
            if(!(eSlider == AltitudeSl || eSlider == DistanceSl))
            onSetHelpTipState((helpInFo)eSlider.getTag());
            return;
        }
        // Keeps return height at or below the altitude limit while that fence is on, whichever
        // slider moved: altitude 30 with return 40 sets return to 30.
        if(eSlider == AltitudeSl || eSlider == ReturnHSl){
            if(AltitudeSl.Value<ReturnHSl.Value && AltitudeSl.getOnOff())ReturnHSl.setValue(AltitudeSl.Value);
        }
        else if(eSlider == DistanceSl || eSlider == RadiusSl){
            // The same rule holds radius within the distance limit: distance 40 with radius 45
            // sets radius to 40.
            if(DistanceSl.Value<RadiusSl.Value && DistanceSl.getOnOff())RadiusSl.setValue(DistanceSl.Value);
        }
        // During a touch the bubble shows the moved slider's value, converted and truncated, so 50
        // shows as 164 in feet. It hides on release and for any other event.
        if(eEvn == lxTBSlider.Ev.TDown || eEvn == lxTBSlider.Ev.TMove || eEvn == lxTBSlider.Ev.TUp){
            ValueText.setText(String.format(Locale.ENGLISH,"%d",(int)getUnitVl(mIsMetric,eSlider.Value)));
            ValueText.setVisibility(eEvn == lxTBSlider.Ev.TUp ? View.GONE : View.VISIBLE);
        }
        else
            ValueText.setVisibility(View.GONE);
    }

    public void onUpdataSearchState(boolean isSearch,lxMjxRule.GpsInFo gpsInfo){
        // Applies only while the log tab is active, so data sent on another tab waits for a later
        // call; a null gpsInfo passes 0 satellites.
        if(mSMode == SMode.Recode && RecApt != null){
            RecApt.setIsDisCnnect(isSearch);
            RecApt.setGpsNum(gpsInfo == null ?0 : gpsInfo.getNumSV());
        }
    }


//////////////////////////////////////////////////////
//单位
    public static String getUnits(boolean isMetric,@NonNull Context Cntx){
        // Chooses the unit string inserted into the help texts; getUnit below chooses the label
        // resource.
        return Cntx.getString(isMetric ? R.string.unit_ms : R.string.unit_ft);
    }

    public static String getUnit(boolean isMetric,@NonNull Context Cntx){
        return Cntx.getString(isMetric ? R.string.unit_m : R.string.unit_ft);
    }

    public static boolean isMetric(@NonNull Context Cntx){
        Cntx.getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        return true;
    }
    /**
     * Plain unit label passed to the slider texts, without resources.
     */
    public static String getUnit(boolean isMetric){
        return (isMetric ? "m" : "ft");
    }
    public static float getUnitScl(boolean isMetric){
        // Metre to foot factor: 3.28 for imperial, 1 for metric.
        return isMetric ? 1 : 3.28f;
    }
    public static float getUnitVl(boolean isMetric,float vl){
        // Converts a metric value for display: 15 gives 49.2 when isMetric is false.
        return vl*(isMetric ? 1 : 3.28f);
    }
}
