package com.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.talviVan.lgXxhView;
import com.ixviVan.lgPro;
import com.cybeRel.cybeRel;
import com.cybeRel.lxImageSpan;
import com.elveNia.lxBtn;
import com.elveNia.lxCtrlView.lxCtrlSetView;
import com.elveNia.lxDialog;
import com.elveNia.lxImg;
import com.elveNia.lxStrokeText;
import com.elveNia.lxVTextBtn;
import com.velneRia.lxCalibrationView;
import com.velneRia.lxConfigureView;
import com.velneRia.lxSubmitView;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("all")

//飞行显示界面
public class ActStPlay extends ActBasic implements lgPro.Callback, lxDialog.Callback {

    private FrameLayout mMainView;

    private FrameLayout CtrlMainView;

    private lgXxhView mPlyView;

    private FrameLayout mMapView, FunBtnsBgView, ChanglView;
    private lxBtn MapOpenBtn;
    private lxImg Vr3DBtn;
    private lxImg FunBtn0;

    private lxConfigureView mConFigureView;

    private FunMode mFunMode=FunMode.Show;
    private boolean mFunModeIsOpen =false;
    private boolean bHandless=false;
    /**
     * The control mode starts at 2 and is replaced by the value chosen in the control-set panel.
     */
    private int mCtrlMode =2;
    private float idn = 0.0f;
    private float BtnH = 0.0f;

    private lxStrokeText GpsInFoText;

    private PopupWindow mCheckTipWindow =null;
    private PopupWindow mConfirmPWindow =null;
    private PopupWindow mModeSelectionWindow =null;
    private boolean ModeSelectionIsShow=false;
    private int mGeoCheckMode=-1;
    private String GpsDistanceText="N/A";
    private String GpsHeightText="N/A";
    private String GpsSpeedText="N/A";

    private lxBtn ModelBtn;
    private boolean isShowCruiseWd=false;
    private boolean isHraeEnable=false;
    private final lgPro.lgExtendCfg.Mjx mSetCfig=new lgPro.lgExtendCfg.Mjx();

    private enum SelMode { Nil, Follow, Point }

    private enum PlayMapMode { Play, Map }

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
        // The panel keeps a 1560:915 aspect ratio and is sized to 80% of the screen height first.
        // If that makes it too wide, it is sized to 80% of the width instead. For example, a
        // 1400x1080 screen gives 864 high and about 1473 wide, which is too wide, so the size
        // becomes 1120 wide and about 657 high.
        if(mW>=spW){
            mW=spW*0.8f;
            mH=915*mW/1560;
        }
        cybeRel.setViewFLayout(0,0,mW,mH,mCtrlView);
        mConfirmPWindow = new PopupWindow(ContentView,(int)mW,(int)mH);
        // A transparent background together with outside touch lets a tap outside the window
        // dismiss it.
        mConfirmPWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mConfirmPWindow.setFocusable(true);
        mConfirmPWindow.setOutsideTouchable(true);
        mConfirmPWindow.update();
        // Closing the control-set panel reopens the mode selection while ModeSelectionIsShow is
        // set. onShowSetCtrlMode sets that flag, so leaving the control settings returns the user
        // to the mode list.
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
        // showAsDropDown places the window below mMainView. Shifting it up by the full screen
        // height and then down by half the spare height centres it, provided mMainView spans the
        // screen.
        mConfirmPWindow.showAsDropDown(mMainView,(int)(spW-mW)/2,(int)(-spH+(spH-mH)/2));
    }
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
    private void showGeoCheckWindow(int mmGeoCheckMode){
        Log.i("ActStPlay", "showGeoCheckWindow 0: "+ mGeoCheckMode+"  "+mmGeoCheckMode);
        // A repeated mode is ignored, so the same tip is not rebuilt. Because the field starts at
        // -1, the first call always proceeds.
        if(mGeoCheckMode ==mmGeoCheckMode) return;
        mGeoCheckMode =mmGeoCheckMode;
        // When the low two bits are zero, no calibration is pending and any open tip is closed.
        if((mGeoCheckMode &3)==0){
            if(mCheckTipWindow !=null&&mCheckTipWindow.isShowing()){
                mCheckTipWindow.dismiss();
            }
        }else{
            // mode 2 is the vertical calibration, anything else horizontal
            boolean isV=(mGeoCheckMode ==2);
            // The previous tip is closed first because mCheckTipWindow is about to be replaced and
            // would otherwise stay on screen unreachable.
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
                            // Any answer from the calibration view just closes the tip.
                            mCheckTipWindow.dismiss();
                        }
                    });
        }
        Log.i("ActStPlay", "showGeoCheckWindow 1: "+mmGeoCheckMode);
    }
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
        // The tip is half the screen height and twice as wide as it is high. For example, a 1080
        // px high screen gives 540 by 1080.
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
    private void showModeSelectionWindow(){
        FrameLayout ContentView=(FrameLayout)getLayoutInflater().inflate(R.layout.lx_modesel_window,null);

        FrameLayout MainView=(FrameLayout)ContentView.findViewById(R.id.ActStPlayModeSelMainView);

        TextView TitleText=(TextView) ContentView.findViewById(R.id.ModeSelViewTitleText);
        View TopLene=(View)ContentView.findViewById(R.id.ModeSelViewTopLene);
        View MidLene0=(View)ContentView.findViewById(R.id.ModeSelViewMidLene1);
        View MidLene1=(View)ContentView.findViewById(R.id.ModeSelViewMidLene2);
        View MidLene2=(View)ContentView.findViewById(R.id.ModeSelViewMidLene3);

        lxVTextBtn Btn0=(lxVTextBtn) ContentView.findViewById(R.id.ModeSelViewCtrlBtn);
        Btn0.Interface=mModeSelectionCbk;

        lxVTextBtn Btn1=(lxVTextBtn) ContentView.findViewById(R.id.ModeSelViewFollowBtn);
        Btn1.Interface=mModeSelectionCbk;
        lxVTextBtn Btn2=(lxVTextBtn) ContentView.findViewById(R.id.ModeSelViewPointBtn);
        Btn2.Interface=mModeSelectionCbk;
        lxVTextBtn Btn3=(lxVTextBtn) ContentView.findViewById(R.id.ModeSelViewHeadlessBtn);
        Btn3.Interface=mModeSelectionCbk;

        String ctrlContent=getString(R.string.act_stplay_modesel_ctrl);
        // the "*1" marker in the text is replaced by an icon
        String Tip1=String.format(Locale.ENGLISH,"*%d",1);
        SpannableString SpStr =new SpannableString(ctrlContent);
        // The image span replaces exactly the characters of the marker.
        int mIndex = ctrlContent.indexOf(Tip1);
        SpStr.setSpan(new lxImageSpan(this, R.mipmap.tipsappctl_s_icon),mIndex, mIndex+Tip1.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        Btn0.Set(R.mipmap.tipsappctl_nor, R.mipmap.tipsappctl_sel, SpStr,Color.WHITE,Color.GREEN);
        Btn1.Set(R.mipmap.tipsfollow_nor, R.mipmap.tipsfollow_sel, getString(R.string.act_stplay_modesel_follow),Color.WHITE,Color.GREEN);
        Btn2.Set(R.mipmap.tipsround_nor, R.mipmap.tipsround_sel, getString(R.string.act_stplay_modesel_point),Color.WHITE,Color.GREEN);
        Btn3.Set(R.mipmap.tipnohead_nor, R.mipmap.tipnohead_sel, getString(R.string.act_stplay_modesel_headless),Color.WHITE,Color.GREEN);
        float fPx=0;
        // A tag that is not a SelMode counts as no selection.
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
                // The flag is cleared before dismissing. onShowSetCtrlMode then sets it again for
                // the control-set panel that follows.
                ModeSelectionIsShow=false;
                mModeSelectionWindow.dismiss();
                onShowSetCtrlMode();
            }
        });
        DisplayMetrics mDm=getResources().getDisplayMetrics();
        boolean isT=mSetCfig.hasContrler();
        float spW=mDm.widthPixels;
        float spH=mDm.heightPixels;
        // The window height equals three button rows plus two gaps. The top 22% holds the title,
        // the rest is one row of square buttons, and the width is 3 or 4 buttons depending on
        // whether a controller is present. With BtnH=100 and idn=10 this gives mH=320, mF0=70.4,
        // btnHw=249.6, and mW=998.4 or 748.8.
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
        // Btn0 starts at zero size and only gets a full square when a controller is present.
        // Otherwise the follow button moves to x=0.
        cybeRel.setViewFLayout(0,mF0,0,0,Btn0);
        fPx=0;
        if(isT) {
            cybeRel.setViewFLayout(0,mF0,btnHw,btnHw,Btn0);
            fPx+=btnHw;
        }
        // Each 1 px divider sits just left of the next button. When no controller is present, the
        // first divider lands at x=-1, outside the panel.
        cybeRel.setViewFLayout(fPx-spacing,mF0,spacing,btnHw,MidLene0);
        cybeRel.setViewFLayout(fPx,mF0,btnHw,btnHw,Btn1);
        fPx+=btnHw;
        cybeRel.setViewFLayout(fPx-spacing,mF0,spacing,btnHw,MidLene1);
        cybeRel.setViewFLayout(fPx,mF0,btnHw,btnHw,Btn2);
        fPx+=btnHw;
        cybeRel.setViewFLayout(fPx-spacing,mF0,spacing,btnHw,MidLene2);
        cybeRel.setViewFLayout(fPx,mF0,btnHw,btnHw,Btn3);

        // The title text is 40% of the title strip height, in pixels.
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
        // The flag is reset once the mode list is shown, so dismissing other windows does not
        // reopen it.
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
        // This shares mConfirmPWindow with the other confirm dialogs, so only the most recent one
        // stays reachable through the field.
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

    @SuppressWarnings("all")
    public lxBarInfo getBarInFo(String Key){
        // An unknown key returns null.
        return mBarInfoList.containsKey(Key)?mBarInfoList.get(Key):null;
    }

    private void onSetFunBtnsOpen(boolean State){
        mFunModeIsOpen =State;

        // The VR icon appears only while the function bar is closed and VR is enabled. Otherwise
        // the eye-close icon is shown in both states.
        if(!mFunModeIsOpen&&mPlyView.EnableVR) FunBtn0.Init(false,R.mipmap.topmenuvr_nor,R.mipmap.topmenuvr_sel);
        else FunBtn0.Init(false, R.mipmap.topmenueyeclose_nor, R.mipmap.topmenueyeclose_nor);

        Vr3DBtn.setSel(mPlyView.EnableVR);
        FunBtnsBgView.setVisibility(!mFunModeIsOpen ?View.GONE:View.VISIBLE);

        Log.i("ActStPlay", "onSetFunBtnsState: "+mFunModeIsOpen+" "+mFunMode);
    }
    private void onSetHiddenCtrlView(boolean Hidden) {
        CtrlMainView.setVisibility(Hidden?View.GONE:View.VISIBLE);
    }
    private void setGpsInFoText(float Distance,float Height,float Speed,float Voltage){
        boolean mIsMetric =mConFigureView.getIsMetric();
        // Distance and height are shown with no decimals, speed with one decimal per second, and
        // voltage with two.
        setGpsInFoText(
                String.format(Locale.ENGLISH,"%.0f%s",lxConfigureView.getUnitVl(mIsMetric,Distance),lxConfigureView.getUnit(mIsMetric)),
                String.format(Locale.ENGLISH,"%.0f%s",lxConfigureView.getUnitVl(mIsMetric,Height),lxConfigureView.getUnit(mIsMetric)),
                String.format(Locale.ENGLISH,"%.1f%s/s",lxConfigureView.getUnitVl(mIsMetric,Speed),lxConfigureView.getUnit(mIsMetric)),
                String.format(Locale.ENGLISH,"%.2fv",Voltage));
    }
    private void setGpsInFoText(String Distance,String Height,String Speed,String Voltage){
        // Empty values keep the previous text, so a partial update leaves the other fields as they
        // were. Each field starts as "N/A".
        if(!TextUtils.isEmpty(Distance))
            GpsDistanceText=Distance;
        if(!TextUtils.isEmpty(Height))
            GpsHeightText=Height;
        if(!TextUtils.isEmpty((Speed)))
            GpsSpeedText=Speed;
        // Each value is left-justified to 7 characters so the columns stay in place as the numbers
        // change.
        String mStr=String.format(Locale.ENGLISH,"D:%-7s H:%-7s H.S:%-7s",GpsDistanceText,GpsHeightText,GpsSpeedText);
        Spannable builder = new SpannableStringBuilder(mStr);
        // Only the label letters are bolded: "D", "H" and "H.S", without their colons.
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0,  mStr.indexOf("D:")+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD),  mStr.indexOf("H:"), mStr.indexOf("H:")+1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), mStr.indexOf("H.S:"),mStr.indexOf("H.S:")+3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        GpsInFoText.setText(builder);
    }
    private void onSetSelModeState(SelMode mObj){
        ModelBtn.mObj=mObj;
        // The mode button shows as selected while a follow or point mode is active, or while
        // headless mode is on.
        ModelBtn.setSel(mObj!=SelMode.Nil||bHandless);
    }
    private void onSetMapViewState(boolean State){
        // The tag records which view ChanglView currently holds. In Map mode the play view is
        // toggled, and in Play mode the map view is toggled.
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
        // The map open button is visible exactly when the swap view is hidden.
        MapOpenBtn.setVisibility(State? View.GONE:View.VISIBLE);
    }

}
