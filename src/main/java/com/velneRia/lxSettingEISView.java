/*
 * Builds a camera settings panel as a FrameLayout. It inflates its layout, binds the widgets, and
 * shows one of three pages (settings, image, recording), chosen with three mode tabs. Taps and
 * slider events are turned into command strings by the lgPro builders and passed to the registered
 * Callback together with a key id. Most setters take a boolean that is true for a user action,
 * which sends the command, and false when the view only mirrors device state, as onSetDataInFo
 * does. setLayoutParams places the children and sizes their text from an explicit pixel width and
 * height, and the height it records also sets the corner radius of highlighted buttons.
 */
package com.velneRia;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.R;
import com.ixviVan.lgPro;
import com.cybeRel.cybeRel;
import com.cybeRel.lxImageSpan;
import com.elveNia.lx2ImgSlider;
import com.elveNia.lxBtn;
import com.elveNia.lxHTextBtn;
import com.elveNia.lxImg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements lx2ImgSlider.Callback so that Brightness, Saturation and Cache report through
 * onlx2bSliderValueChange once onSetClickListener has set their Interface fields to this view.
 */
public class lxSettingEISView extends FrameLayout implements lx2ImgSlider.Callback
{

    /**
     * The page being shown. setMode makes only the matching page visible and highlights the
     * matching tab.
     */
    public enum SMode
    {
        Set,            //设置
        Img,            //图像
        Stm,            //录像
    }

    /**
     * Receives everything the panel produces. Interface may be null, and every call site checks
     * for null before calling.
     */
    public interface Callback
    {
        /**
         * Kid comes from lgPro.lgStrSet.getKId() for brightness, saturation, EIS, exposure, white
         * balance and bitrate. It comes from lgPro.lgExtendCfg.getKId() for recording resolution
         * and special effects. Cmd is the finished command string.
         */
        void onlxSettingViewCmdCbk(lxSettingEISView view,int Kid,String Cmd);
        /**
         * Used for actions the view does not carry out itself: format, photo, record and the grid
         * toggle. The grid button is toggled before this call, so getGrid already returns the new
         * state.
         */
        void onlxSettingBtnClick(lxSettingEISView view,BtnEven even);
        /**
         * Gets the slider events for which no command was built. These are events from sliders
         * other than Brightness and Saturation, except Cache's LBtn event, plus any Brightness or
         * Saturation event whose built command is empty.
         */
        void onlxSettingSliderCbk(lxSettingEISView view,lx2ImgSlider slider,lx2ImgSlider.Ev event);
    }

    /**
     * Pairs a preset type with brightness and saturation values. The fields are public and
     * mutable, and ImgCfigs is static, so a change to an entry is seen by every instance of this
     * view.
     */
    public static class ImgCfig
    {
        public enum Type
        {
            eCustom,
            eDefault,
            eGrayscale,
            exAuto,         //曝光值
            ex100,          //曝光值
            ex200,          //曝光值
            ex400,          //曝光值
            ex800,          //曝光值
            ex1600,         //曝光值
            eBright,
            eNostalgic,
        }

        /**
         * Sets only the type. bright and saturation keep their initial values of 128 and 72.
         */
        public ImgCfig(Type type)
        {
            mType       = type;
        }

        public ImgCfig.Type                       mType = null;
        public int                                bright = 128;
        public int                                saturation = 72;

        /**
         * Requires an exact match on both values. getImgCfig(int,int) uses it to find the first
         * preset with that pair.
         */
        public boolean equle(int bright, int saturation)
        {
            return this.bright == bright && this.saturation == saturation;
        }
    }

    /**
     * Values passed to onlxSettingBtnClick. The listeners send eFormat, ePhoto, eRecode and eGrid.
     */
    public enum BtnEven
    {
        eNull,
        eFormat,
        ePhoto,
        eRecode,
        eGrid,
    }

    private static final String TAG = "lxSettingView";

    public final static int eHdIndex = 1;
    public final static int eSdIndex = 2;

    /**
     * Changed only by setMode. It starts at Set, so Init opens the settings page.
     */
    private lxSettingEISView.SMode                     mSMode                      = SMode.Set;

    private Context                                             Cntx                        = null;
    /**
     * Once setVideoBitrate has run, this always holds 512, 1024 or 2048, because the value is
     * stored through checkBitrate.
     */
    public int                                                  mBitrate                    = 1024;
    public int                                                  mQuality                    = -1;
    /**
     * The current recording-resolution string. Only "3840x2160" and "1920x1080_60F" highlight a
     * button. setLayoutParams applies it again through setSdRlt with false to redraw the outlines.
     */
    public String                                               mVideoEnc                   = "1920x1080_60F";
    /**
     * The last mode name passed to setEffectMode. It is stored even when that name is empty or
     * null.
     */
    public String                                               PicMode                     = "Nomal";
    /**
     * The index of the exposure button, 0 to 5, where 0 is auto. The same index is passed to
     * getSetStExpISO.
     */
    public int                                                  ISO                         = 0;
    /**
     * The white balance value. 0 means auto, and 3200, 4000, 5200, 6000 and 7000 are the values
     * setAwbMode gives a label and an icon.
     */
    public int                                                  awbvl                       = 0;
    public Callback                                             Interface                   = null;
    /**
     * Sets EisBtn's starting selection in Init and is refreshed from StEis in onSetDataInFo.
     */
    public boolean                                              isEisOpen                   = true;

    /**
     * The last explicit size seen by setLayoutParams. MvH stays 0 until then, so highlight
     * outlines drawn earlier get a corner radius of 0.
     */
    float                                                       MvW                         = 0.0f;
    float                                                       MvH                         = 0.0f;
    float                                                       SlW                         = 0.0f;
    float                                                       SlH                         = 0.0f;
    float                                                       ThW                         = 0.0f;


    /**
     * A static preset list built with double-brace initialisation, which is an anonymous ArrayList
     * subclass. eCustom is not in the list, so looking it up by type returns null. When looking up
     * by value, the first match wins, so order matters.
     */
    private static final List<ImgCfig>                   ImgCfigs        = new ArrayList<ImgCfig>()
    {
        {
            add(new ImgCfig(ImgCfig.Type.eDefault));
            add(new ImgCfig(ImgCfig.Type.eGrayscale));
            add(new ImgCfig(ImgCfig.Type.exAuto));
            add(new ImgCfig(ImgCfig.Type.ex100));
            add(new ImgCfig(ImgCfig.Type.ex200));
            add(new ImgCfig(ImgCfig.Type.ex400));
            add(new ImgCfig(ImgCfig.Type.ex800));
            add(new ImgCfig(ImgCfig.Type.ex1600));
            add(new ImgCfig(ImgCfig.Type.eBright));
            add(new ImgCfig(ImgCfig.Type.eNostalgic));
        }
    };


    /**
     * A linear search by enum identity. It returns null for a type that is not in the list, such
     * as eCustom.
     */
    private ImgCfig getImgCfig(@NonNull ImgCfig.Type type)
    {
        for(ImgCfig cfig : ImgCfigs)
        {
            if(cfig.mType == type)
            {
                return cfig;
            }
        }

        return null;
    }

    /**
     * Each entry is built only with its type and keeps 128/72 unless changed elsewhere. So (128,
     * 72) returns the first entry, eDefault, and any other pair returns null.
     */
    private ImgCfig getImgCfig(int bright,int saturation)
    {
        for(ImgCfig cfig : ImgCfigs)
        {
            if(cfig.equle(bright,saturation))
            {
                return cfig;
            }
        }

        return null;
    }


    /**
     * Tapping this root calls setVisibility(GONE), which closes the whole panel.
     */
    private FrameLayout                                         MainV;
    private View                                                VLine;          //垂直分割线
    private View                                                HLine1;         //水平分割线
    private View                                                HLine2;         //水平分割线
    private View                                                ILine;
    private FrameLayout                                         CtrlV;          //主控件
    private lxImg                                               SetMode;        //设置模式
    private lxImg                                               ImgMode;        //图像模式
    private lxImg                                               StmMode;        //录像模式

    private FrameLayout                                         SetView;        //设置
    private FrameLayout                                         ImgView;        //图像
    private FrameLayout                                         StmView;        //录像

    /**
     * Shared by the help icons. Its tag holds the index of the tip last shown, which
     * onSetHelpTipState reads to decide whether to show or hide.
     */
    private TextView                       HelpTipText;

    //1、设置
    private TextView                                            SetTitel;       //分辨率设置标题
    private TextView                                            Set4KBtn;       //设置4K30FPS
    private TextView                                            Set2p5KBtn;     //设置1080P

    private TextView                                            EisTitle;       //防抖名字
    private ImageView                                           EisImg;         //防抖图标
    private TextView                                            EisTips;        //防抖提示
    private lxBtn                                               EisBtn;         //防抖按键

    private TextView                                            GridTx;         //网格
    private lxBtn                                               GridBtn;        //网格


    //2、图像
    private FrameLayout                                         ScrollView;
    private lx2ImgSlider                                        Brightness;     //亮度
    private lx2ImgSlider                                        Saturation;     //饱和度

    private FrameLayout                ISOBg;
    private TextView                   Exposure;         //曝光值
    private TextView                   ExAuto;
    private TextView                   Ex100;
    private TextView                   Ex200;
    private TextView                   Ex400;
    private TextView                   Ex800;
    private TextView                   Ex1600;


    private FrameLayout                AwbBg;
    private TextView                   Awb;              //白平衡
    private lxHTextBtn                 AwbMode;          //当前模式
    private lxHTextBtn                 AwbAuto;          //自动
    private lxImg                      AwbSun;           //晴天
    private lxImg                      AwbOcast;         //阴天
    private lxImg                      AwbShadow;        //阴影
    private lxImg                      AwbTgstn;         //钨丝灯
    private lxImg                      AwbIndes;         //荧光灯

    private TextView                   Effect;           //特殊效果
    private TextView                   Grayscale;        //灰度
    private TextView                   Bright;           //明亮
    private TextView                   Nostalgic;        //怀旧
    private TextView                   Restore;          //还原

    private lx2ImgSlider               Cache;            //延时缓存


    private TextView                   SdInFo;           //SD卡信息
    private TextView                   SdCapacity;       //SD卡容量
    private TextView                   Format;           //格式化

    private FrameLayout                BtnView;           //Btn背景
    private lxBtn                      PhotoBtn;          //拍照
    private lxBtn                      RecodeBtn;         //录像
    private lxBtn                      ImgSetBtn;         //图像设置
    private TextView                   VlText;

    private View                       RVLine;

    /**
     * All three constructors run Init straight after the superclass constructor, so every widget
     * field is bound and set up before the view reaches its caller. Attributes are passed only to
     * the superclass.
     */
    public lxSettingEISView(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxSettingEISView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxSettingEISView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    /**
     * Replaces any earlier callback. Passing null stops all outgoing commands, button events and
     * slider events, because every sender checks for null.
     */
    public void setCallback(Callback callback)
    {
        Interface = callback;
    }

    /**
     * Order matters here. Init inflates the layout, binds every widget, sets the widgets' images,
     * texts and slider ranges, and then calls setMode, resetDefalut and onSetClickListener. Last,
     * it hides the EIS switch and the grid toggle.
     */
    private void Init(@NonNull Context context)
    {
        Cntx = context;
        // With attachToRoot true, inflate adds the children to this FrameLayout and returns this
        // view, so v.findViewById searches the inflated children.
        View v = LayoutInflater.from(context).inflate(R.layout.lx_setting_eis_view,this,true);
        MainV = v.findViewById(R.id.lxSettingViewMainView);
        VLine = v.findViewById(R.id.lxSettingViewVLine);
        HLine1 = v.findViewById(R.id.lxSettingViewHLine1);
        HLine2 = v.findViewById(R.id.lxSettingViewHLine2);
        ILine = v.findViewById(R.id.lxSettingViewILine);
        CtrlV =  v.findViewById(R.id.lxSettingViewCtrlView);

        SetMode = v.findViewById(R.id.lxSettingViewSetMode);
        SetMode.Init(true, R.mipmap.set_set_icon,R.mipmap.set_set_icon);

        ImgMode = v.findViewById(R.id.lxSettingViewImgMode);
        ImgMode.Init(false, R.mipmap.set_img_icon,R.mipmap.set_img_icon);

        StmMode = v.findViewById(R.id.lxSettingViewStmMode);
        StmMode.Init(false, R.mipmap.set_stm_icon,R.mipmap.set_stm_icon);

        SetView = v.findViewById(R.id.lxSettingViewSetView);
        ImgView = v.findViewById(R.id.lxSettingViewImgView);
        ScrollView = v.findViewById(R.id.lxSettingViewImgScrollView);

        StmView = v.findViewById(R.id.lxSettingViewStmView);
        HelpTipText = v.findViewById(R.id.lxSettingViewHelpTipText);
        // Lets long tip text scroll inside the fixed box that setLayoutParams gives it.
        HelpTipText.setMovementMethod(ScrollingMovementMethod.getInstance());
        //1、设置
        SetTitel    = v.findViewById(R.id.lxSettingViewSetTitle);
        Set4KBtn    = v.findViewById(R.id.lxSettingViewSet4KBtn);
        Set2p5KBtn  = v.findViewById(R.id.lxSettingViewSet2p5KBtn);
        EisTitle    = v.findViewById(R.id.lxSettingViewSetEISTitle);
        EisImg      = v.findViewById(R.id.lxSettingViewSetEISImg);
        EisTips     = v.findViewById(R.id.lxSettingViewSetEISTip);
        EisBtn      = v.findViewById(R.id.lxSettingViewSetEISBtn);
        // isEisOpen starts as true, so the switch starts selected until onSetDataInFo reports the
        // device state.
        EisBtn.Init(isEisOpen, R.mipmap.eis_sel,R.mipmap.eis_nor);

        GridTx      = v.findViewById(R.id.lxSettingViewSetGridTx);
        GridTx.setText("网格开关：");
        GridBtn     = v.findViewById(R.id.lxSettingViewSetGridBtn);
        GridBtn.Init(false, R.mipmap.eis_sel,R.mipmap.eis_nor);


        //2、图像
        Brightness  = v.findViewById(R.id.lxSettingViewBrightness);
        Brightness.Init2Img(R.mipmap.set_brig_icon,Cntx.getString(R.string.set_Bright),1);
        Saturation  = v.findViewById(R.id.lxSettingViewSaturation);
        Saturation.Init2Img(R.mipmap.set_saturation_icon,Cntx.getString(R.string.set_Saturation),1);

        ISOBg = v.findViewById(R.id.lxSettingViewISOBg);
        Exposure = v.findViewById(R.id.lxSettingViewExposure);
        ExAuto   = v.findViewById(R.id.lxSettingViewExAuto);
        Ex100    = v.findViewById(R.id.lxSettingViewEx100);
        Ex200    = v.findViewById(R.id.lxSettingViewEx200);
        Ex400    = v.findViewById(R.id.lxSettingViewEx400);
        Ex800    = v.findViewById(R.id.lxSettingViewEx800);
        Ex1600   = v.findViewById(R.id.lxSettingViewEx1600);

        AwbBg     = v.findViewById(R.id.lxSettingViewAwbBg);
        Awb       = v.findViewById(R.id.lxSettingViewAwb);
        AwbMode   = v.findViewById(R.id.lxSettingViewAwbMode);
        AwbMode.Set(R.mipmap.set_awbebtn_icon, R.mipmap.set_awbebtn_icon, Cntx.getString(R.string.set_WhiteBalance_Mode1), true, -1,-1,true);
        AwbAuto   = v.findViewById(R.id.lxSettingViewAwbAuto);
        AwbAuto.Set(R.mipmap.set_awbbtn_nor, R.mipmap.set_awbebtn_sel, Cntx.getString(R.string.set_WhiteBalance_Auto), false, -1,-1,true);
        AwbSun    = v.findViewById(R.id.lxSettingViewAwbSun);
        AwbSun.Init(false,R.mipmap.set_sunbtn_nor,R.mipmap.set_sunbtn_sel);
        AwbOcast  = v.findViewById(R.id.lxSettingViewAwbOvercast);
        AwbOcast.Init(false,R.mipmap.set_yunbtn_nor,R.mipmap.set_yunbtn_sel);
        AwbShadow = v.findViewById(R.id.lxSettingViewAwbShadow);
        AwbShadow.Init(false,R.mipmap.set_yinttianbtn_nor,R.mipmap.set_yinttianbtn_sel);
        AwbTgstn  = v.findViewById(R.id.lxSettingViewAwbTungsten);
        AwbTgstn.Init(false,R.mipmap.set_lightbtn_nor,R.mipmap.set_lightbtn_sel);
        AwbIndes  = v.findViewById(R.id.lxSettingViewAwbIncandescent);
        AwbIndes.Init(false,R.mipmap.set_whitebtn_nor,R.mipmap.set_whitebtn_sel);


        Effect    = v.findViewById(R.id.lxSettingViewEffect);
        Grayscale = v.findViewById(R.id.lxSettingViewGrayscale);
        Bright    = v.findViewById(R.id.lxSettingViewBright);
        Nostalgic = v.findViewById(R.id.lxSettingViewNostalgic);
        Restore = v.findViewById(R.id.lxSettingViewRestore);

        Cache = v.findViewById(R.id.lxSettingViewCache);

        SdInFo = v.findViewById(R.id.lxSettingViewSdInFo);
        SdCapacity = v.findViewById(R.id.lxSettingViewSdCapacity);
        Format = v.findViewById(R.id.lxSettingViewFormat);

        BtnView = v.findViewById(R.id.lxSettingViewBtnView);
        VlText = v.findViewById(R.id.lxSettingViewValueText);
        // Stays hidden until a slider drag starts. onlx2bSliderValueChange shows it during TDown
        // and TMove.
        VlText.setVisibility(View.GONE);
        PhotoBtn = v.findViewById(R.id.lxSettingViewPhotoBtn);
        PhotoBtn.Init(false,R.mipmap.pic_nor,R.mipmap.pic_sel);
        RecodeBtn = v.findViewById(R.id.lxSettingViewRecodeBtn);
        RecodeBtn.Init(false, true,R.mipmap.video_nor,R.mipmap.video_sel);
        ImgSetBtn = v.findViewById(R.id.lxSettingViewImgSetBtn);
        ImgSetBtn.Init(false, R.mipmap.parameter_l,R.mipmap.parameter_h);
        RVLine = v.findViewById(R.id.lxSettingViewRVLine);
        AwbAuto.setBg(R.drawable.wb_auto_bg, R.drawable.wb_auto_sel_bg);
        AwbMode.setBg(R.drawable.wb_mode_bg, R.drawable.wb_mode_bg);
        AwbAuto.setEnable(false);
        // Appends " * :" to the label and replaces the asterisk with an image span one character
        // wide. indexOf returns the first '*', so if the resource text contained one, the image
        // would replace that character instead.
        String starText = Cntx.getString(R.string.set_DelayingCache) + " * :";
        int index =  starText.indexOf("*");
        lxImageSpan imageSpan = new lxImageSpan(this.Cntx,R.mipmap.carmersethelp_nor);
        SpannableString spannableString = new SpannableString(starText);
        spannableString.setSpan(imageSpan,index,index+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        Cache.Init2Img(0, spannableString, 0);

        String starText1 = Cntx.getString(R.string.set_BitRate_text) + " * :";
        int index1 =  starText1.indexOf("*");
        lxImageSpan imageSpan1 = new lxImageSpan(this.Cntx,R.mipmap.carmersethelp_nor);
        SpannableString spannableString1 = new SpannableString(starText1);
        spannableString1.setSpan(imageSpan1,index1,index1+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        String starText2 = Cntx.getString(R.string.set_ImgQuality) + " * :";
        int index2 =  starText2.indexOf("*");
        lxImageSpan imageSpan2 = new lxImageSpan(this.Cntx,R.mipmap.carmersethelp_nor);
        SpannableString spannableString2 = new SpannableString(starText2);
        spannableString2.setSpan(imageSpan2,index2,index2+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SetTitel.setText(Cntx.getString(R.string.set_SetTitel));
        EisTitle.setText(Cntx.getString(R.string.set_SetEisTitle));
        EisTips.setText(Cntx.getString(R.string.set_SetEisTip));

        Exposure.setText(Cntx.getString(R.string.set_Exposure));
        ExAuto.setText(Cntx.getString(R.string.set_Exposure_Auto));
        Ex100.setText(Cntx.getString(R.string.set_Exposure_100));
        Ex200.setText(Cntx.getString(R.string.set_Exposure_200));
        Ex400.setText(Cntx.getString(R.string.set_Exposure_400));
        Ex800.setText(Cntx.getString(R.string.set_Exposure_800));
        Ex1600.setText(Cntx.getString(R.string.set_Exposure_1600));

        Awb.setText(Cntx.getString(R.string.set_WhiteBalance));

        Effect.setText(Cntx.getString(R.string.set_Effect));
        Grayscale.setText(Cntx.getString(R.string.set_Grayscale));
        Bright.setText(Cntx.getString(R.string.set_Bright));
        Nostalgic.setText(Cntx.getString(R.string.set_Nostalgic));
        Restore.setText(Cntx.getString(R.string.set_Restore));

        SdInFo.setText(Cntx.getString(R.string.set_SdInFo));
        // A placeholder shown until onSetSdInFo gets an online device. onSetSdInFo also puts it
        // back when the device is null or offline.
        SdCapacity.setText("--/--");
        Format.setText(Cntx.getString(R.string.set_Format));

        // Brightness and saturation get a bottom range of 0 to 100. Cache gets a whole-number top
        // range of 0 to 60 FPS and a decimal bottom range of 0 to 3 S. onSetDataInFo replaces the
        // top range later.
        Brightness.setBomLimit(0,100,null,null);
        Saturation.setBomLimit(0,100,null,null);

        Cache.setTopLimit(0,60,"FPS","FPS");
        Cache.setBomLimit(0,3,"S","S");

        Cache.setTopIsFloat(false);
        Cache.setBomIsFloat(true);
        Cache.setValue(0);
        // Must run after every view is bound, because it changes the visibility of the three
        // pages, ScrollView and HelpTipText.
        setMode(mSMode);
        resetDefalut(false);
        onSetClickListener();
        // Hiding the switch with onSetEISBtnVisit(false) shows EisImg in its place.
        onSetEISBtnVisit(false);
        onSetGridBtnVisit(false);

    }

    /**
     * EisImg is visible exactly when the switch, title and tip are hidden, so the image and the
     * switch group never show at the same time.
     */
    private void onSetEISBtnVisit(boolean show)
    {
        EisBtn.setVisibility(show?VISIBLE:GONE);
        EisImg.setVisibility(!show?VISIBLE:GONE);
        EisTips.setVisibility(show?VISIBLE:GONE);
        EisTitle.setVisibility(show?VISIBLE:GONE);
    }

    private void onSetGridBtnVisit(boolean show)
    {
        GridBtn.setVisibility(show ? VISIBLE : GONE);
        GridTx.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 设置分辨率相关参数
     * @param size
     */
    private void onSetSdRel(int size)
    {
        // size is in pixels, because AbsoluteSizeSpan(int) takes pixels. The first 2 characters of
        // the 4K label and the first 5 of the other label are drawn at twice that size. For
        // example, size 26 gives 52 px. Each string must be at least that long, or setSpan throws
        // IndexOutOfBoundsException.
        int bigSize = size * 2;
        String text1 = Cntx.getString(R.string.set_Set4K30FpsBtn);
        String text2 = Cntx.getString(R.string.set_Set1080PBtn);
        Spannable spannable = new SpannableStringBuilder(text1);
        spannable.setSpan(new AbsoluteSizeSpan(bigSize),0,2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(size),2,text1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        Spannable spannable2 = new SpannableStringBuilder(text2);
        spannable2.setSpan(new AbsoluteSizeSpan(bigSize),0,5,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable2.setSpan(new AbsoluteSizeSpan(size),5,text2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        Set4KBtn.setText(spannable);
        Set2p5KBtn.setText(spannable2);
    }

    /**
     * Each tap handler calls the same public setter that device sync uses, but passes true so the
     * command is sent. The sliders are routed to this view's onlx2bSliderValueChange.
     */
    private void onSetClickListener()
    {
        Brightness.Interface = this;
        Saturation.Interface = this;
        Cache.Interface = this;
        MainV.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setVisibility(GONE);
            }
        });

        // The empty listener makes CtrlV clickable. Taps on its empty area are therefore consumed
        // by CtrlV and do not reach MainV's listener, which would close the panel.
        CtrlV.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });
        SetMode.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setMode(SMode.Set);
            }
        });
        ImgMode.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setMode(SMode.Img);
            }
        });
        StmMode.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setMode(SMode.Stm);
            }
        });

        // These fixed strings are the same literals setSdRlt compares against, so a tap both sends
        // the command and highlights its own button.
        Set4KBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                setSdRlt("3840x2160",true);
            }
        });

        Set2p5KBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v)
            {
                setSdRlt("1920x1080_60F", true);
            }
        });
        EisBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Negates the switch's current selection. setEIS does not change the selection
                // itself, so the switch shows the new state only after onSetDataInFo reads StEis.
                setEIS(!EisBtn.getSel(),true);
            }
        });

        GridBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Toggled before the callback, so the handler can read the new state with getGrid.
                GridBtn.setSel(!GridBtn.getSel());
                if(Interface != null)
                {
                    Interface.onlxSettingBtnClick(lxSettingEISView.this, BtnEven.eGrid);
                }
            }
        });


        Grayscale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setEffectMode("BlackWhite", true);
            }
        });

        ExAuto.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // ExAuto through Ex1600 pass indices 0 to 5 in that order. setExposure uses the
                // same index to pick the highlighted button and to build the command.
                setExposure(0,true);
            }
        });
        Ex100.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setExposure(1,true);
            }
        });
        Ex200.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setExposure(2,true);
            }
        });
        Ex400.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setExposure(3,true);
            }
        });
        Ex800.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setExposure(4,true);
            }
        });
        Ex1600.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setExposure(5,true);
            }
        });

        // lxHTextBtn reports taps through its own OnClick interface, not OnClickListener. 0
        // selects auto white balance.
        AwbAuto.setOnClick(new lxHTextBtn.OnClick()
        {
            @Override
            public void lxHTextBtnOnClick(lxHTextBtn view)
            {
                setAwbMode(0,true);
            }
        });
        AwbSun.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The values passed by the white balance image buttons are the cases in
                // setAwbMode's switch that set the mode label and icon.
                setAwbMode(5200,true);
            }
        });
        AwbShadow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setAwbMode(7000,true);
            }
        });
        AwbOcast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setAwbMode(6000,true);
            }
        });
        AwbTgstn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setAwbMode(3200,true);
            }
        });
        AwbIndes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setAwbMode(4000,true);
            }
        });


        Bright.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // These strings must match setEffectMode's literals exactly to get a highlight.
                // "Nomal" is also PicMode's initial value.
                setEffectMode("Highcontrast",true);
            }
        });
        Nostalgic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setEffectMode("Nostalgia",true);
            }
        });
        Restore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                setEffectMode("Nomal",true);
            }
        });

        Format.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Format, Photo and Record only forward a BtnEven and change nothing in this view.
                if(Interface != null)
                {
                    Interface.onlxSettingBtnClick(lxSettingEISView.this, BtnEven.eFormat);
                }
            }
        });

        PhotoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(Interface != null)
                {
                    Interface.onlxSettingBtnClick(lxSettingEISView.this, BtnEven.ePhoto);
                }
            }
        });

        RecodeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(Interface != null)
                {
                    Interface.onlxSettingBtnClick(lxSettingEISView.this, BtnEven.eRecode);
                }
            }
        });
        ImgSetBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Closes the panel the same way a tap on MainV does.
                setVisibility(GONE);
            }
        });


    }


    /**
     * ScrollView follows ImgView, so the Img page shows both. The selected tab gets the first
     * background colour and the others the second. Moving to Set or Img hides the help tip, and
     * moving to Stm leaves the tip as it was.
     */
    private void setMode(lxSettingEISView.SMode mode)
    {
        mSMode = mode;
        SetView.setVisibility(mode ==lxSettingEISView.SMode.Set ? View.VISIBLE : View.GONE);
        ImgView.setVisibility(mode ==lxSettingEISView.SMode.Img ? View.VISIBLE : View.GONE);
        ScrollView.setVisibility(mode ==lxSettingEISView.SMode.Img ? View.VISIBLE : View.GONE);
        Log.d(TAG, "setMode: "+(mode == lxSettingEISView.SMode.Img));
        StmView.setVisibility(mode ==lxSettingEISView.SMode.Stm ? View.VISIBLE : View.GONE);
        SetMode.setBackgroundColor(mode == SMode.Set ? 0xff730000 : 0xff1f1d1c);
        ImgMode.setBackgroundColor(mode == SMode.Img ? 0xff730000 : 0xff1f1d1c);
        StmMode.setBackgroundColor(mode == SMode.Stm ? 0xff730000 : 0xff1f1d1c);
        if(mSMode != SMode.Stm)
        {
            HelpTipText.setVisibility(GONE);
        }
    }

    /**
     * Any value other than VISIBLE, whether GONE or INVISIBLE, also hides the help tip, so a stale
     * tip is not showing when the panel opens again.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility != VISIBLE)
        {
            HelpTipText.setVisibility(GONE);
        }
    }

    /**
     * Toggles the tip for an index. If the tip is visible with tag 3, a call with 3 hides it. A
     * call with 3 while it is hidden, or with any other index, shows it. The text and tag are
     * updated in every case, even when hiding.
     */
    private void onSetHelpTipState(int idx,String text)
    {
        Object obj = HelpTipText.getTag();
        boolean isSel = obj instanceof Integer && ((Integer) obj) == idx && HelpTipText.getVisibility() == VISIBLE;
        HelpTipText.setVisibility(isSel ? GONE:VISIBLE);
        HelpTipText.setText(text);
        HelpTipText.setTag(idx);
    }

    @Override
    public void onlx2bSliderValueChange(lx2ImgSlider view,
                                        lx2ImgSlider.Ev value)
    {
        if(view == null)
        {
            return;
        }

        // Cache's LBtn event toggles help tip 3 and goes no further: no value overlay and no
        // callback.
        if(view == Cache && value == lx2ImgSlider.Ev.LBtn)
        {
            onSetHelpTipState(3,Cntx.getString(R.string.bar_state_connected3));
            return;
        }
        if(value == lx2ImgSlider.Ev.TDown || value == lx2ImgSlider.Ev.TMove || value == lx2ImgSlider.Ev.TUp)
        {
            // Cache shows one decimal place and the other sliders show whole numbers. For example,
            // 1.25 becomes "1.3" and 42.6 becomes "43". Locale.ENGLISH keeps the '.' separator on
            // any device locale.
            VlText.setText(String.format(Locale.ENGLISH, view == Cache ?"%.1f": "%.0f",view.Value));
            // The overlay is visible while touching and hidden when the finger lifts. Events that
            // are not touches hide it at once.
            VlText.setVisibility(value == lx2ImgSlider.Ev.TUp ? GONE:VISIBLE);
        }
        else
        {
            VlText.setVisibility(View.GONE);
        }

        // Stays null for every slider except Brightness and Saturation.
        String Cmd = null;
        if(Brightness == view)
        {
            Cmd = lgPro.lgStrSet.getSetBrightnessCmd((int) view.Value);
        }

        if(Saturation == view)
        {
           Cmd = lgPro.lgStrSet.getSetSaturationCmd((int) view.Value);
        }

        // isEmpty covers both null and "", so those events go to onlxSettingSliderCbk instead of
        // sending a command.
        if(TextUtils.isEmpty(Cmd))
        {
            if(Interface != null)
            {
                Interface.onlxSettingSliderCbk(this, view, value);
            }
            return;
        }

        // Brightness and saturation commands are sent only on TUp. A drag therefore sends one
        // command with the final value, and TDown and TMove only update the overlay.
        if(value == lx2ImgSlider.Ev.TUp)
        {
            getImgCfig((int) Brightness.Value, (int) Saturation.Value);
            if(Interface != null)
            {
                Log.i(TAG, "自定义效果: "+Cmd);
                Interface.onlxSettingViewCmdCbk(this,lgPro.lgStrSet.getKId(),Cmd);
            }
        }
    }


    /**
     * Runs the whole panel layout from the explicit pixel size. MATCH_PARENT (-1) and WRAP_CONTENT
     * (-2) are negative, so they return before any layout, and the caller must pass real pixel
     * sizes. Most measures scale with H.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);
        if (params.width < 0 || params.height < 0)
        {
            return;
        }
        MvW                 = params.width;
        MvH                 = params.height;
        float W             = params.width;
        float H             = params.height;
        // Worked example with W=1920 and H=1063: Pad1 is 21.26, BtnS is 122, CtrlW is 1152, BtnW
        // is 164.52, MenuW is 106.3, MenuH is 354.33, Vlw is 881.18, CtrlX is 768, TipW is 691.2
        // and TipH is 478.35.
        float Pad1          = 0.02f*H;
        float BtnS          = 122.0f*H/1063.0f;     //拍照/录像按键边长
        float CtrlW         = W*0.6f;
        float BtnW          = Pad1*2.0f+BtnS;
        float MenuW         = 0.1f*H;
        float MenuH         = H/3.0f;
        float Vlw           = CtrlW-MenuW-BtnW;
        float TextPad       = Vlw*0.035f;
        float TipH          = 0.45f*H;
        float CtrlX         = W-CtrlW;
        float TipW          = CtrlX*0.9f;

        //帮助提示
        cybeRel.setViewFLayout((CtrlX-TipW)/2.0f,(H-TipH)/2.0f,TipW,TipH,HelpTipText);
        int padding = (int) TextPad;
        HelpTipText.setPadding(padding,padding,padding,padding);
        cybeRel.setRadius(0xff1a1a1a, 2, 0xffffffff, TipH*0.08f, HelpTipText);

        //主控制布局
        cybeRel.setViewFLayout(CtrlX,0,CtrlW,H,CtrlV);
        cybeRel.setViewFLayout(0, 0, 1, H, VLine );
        float MenuY1 = MenuH+0.0f;
        cybeRel.setViewFLayout(0, MenuY1, MenuW, 1, HLine1 );
        float MenuY2 = MenuY1+MenuH;
        cybeRel.setViewFLayout(0, MenuY2, MenuW, 1, HLine2 );
        cybeRel.setViewFLayout(0, 0, MenuW, MenuH, SetMode );
        cybeRel.setViewFLayout(0, MenuY1, MenuW, MenuH, ImgMode );
        cybeRel.setViewFLayout(0, MenuY2, MenuW, MenuH, StmMode );

        cybeRel.setViewFLayout(MenuW,0,Vlw,H,SetView);
        cybeRel.setViewFLayout(0,0,Vlw,H,ImgView);
        cybeRel.setViewFLayout(MenuW,0,Vlw,H,ScrollView);
        cybeRel.setViewFLayout(MenuW,0,Vlw,H,StmView);

        //设置
        float TlH = MenuH*0.4f;
        float SdBtnW = 0.26f*Vlw;
        float RdX = (Vlw-SdBtnW*2.0f)/3.0f*0.6f/2.0f;
        cybeRel.setViewFLayout(0,TextPad,Vlw,TlH,SetTitel); //设置标题
        float y = TextPad+(TlH+RdX);
        float CenterX = Vlw/2.0f;
        float LeftX = CenterX-RdX-SdBtnW;
        cybeRel.setViewFLayout(LeftX,y,SdBtnW,TlH,Set4KBtn);
        float RightX = CenterX+RdX;
        cybeRel.setViewFLayout(RightX,y,SdBtnW,TlH,Set2p5KBtn);
        float RdX2 = RdX*2.0f;
        // y moves down one row at a time. The EIS image and the EIS tip start on the same row. The
        // two switches are moved up by half an RdX and are 1.5 rows tall.
        y = y+(TlH+RdX2);
        cybeRel.setViewFLayout(0,y,Vlw,TlH,EisTitle); //防抖名字
        y = y+TlH;
        float ImgH1 = TlH*1.5f;
        cybeRel.setViewFLayout(LeftX,y,(SdBtnW+RdX)*2.0f,ImgH1,EisImg);
        cybeRel.setViewFLayout(LeftX,y,SdBtnW,TlH,EisTips);
        float HalfRdX = RdX/2.0f;
        float SwitchW = SdBtnW*0.6f;
        cybeRel.setViewFLayout(RightX,y-HalfRdX,SwitchW,ImgH1,EisBtn); //防抖图标
        y = y+ImgH1;

        cybeRel.setViewFLayout(LeftX,y,SdBtnW,TlH,GridTx);
        cybeRel.setViewFLayout(RightX,y-HalfRdX,SwitchW,ImgH1,GridBtn); //网格图标

        //图像
        float SliderW = Vlw-RdX2;
        float ItemH = 0.07f*H;
        float ItemW = 0.2f*Vlw;
        cybeRel.setViewFLayout(RdX,RdX,SliderW,MenuW, Brightness);  //亮度
        float SliderStep = RdX*0.6f+MenuW;
        float SliderY = RdX+SliderStep;
        cybeRel.setViewFLayout(RdX,SliderY,SliderW,MenuW, Saturation);  //饱和度
        float EffectY = SliderY+SliderStep;
        cybeRel.setViewFLayout(RdX,EffectY,ItemW,ItemH,Effect);
        float EffectStep = ItemW+HalfRdX;
        float EffectX = RdX+EffectStep;
        cybeRel.setViewFLayout(EffectX,EffectY,ItemW,ItemH,Grayscale);
        EffectX = EffectX+EffectStep;
        cybeRel.setViewFLayout(EffectX,EffectY,ItemW,ItemH,Bright);
        cybeRel.setViewFLayout(EffectX+EffectStep,EffectY,ItemW,ItemH,Nostalgic);
        float RestoreY = EffectY+(ItemH+RdX);
        float RestoreW = 1.8f*ItemW;
        cybeRel.setViewFLayout((Vlw-RestoreW)/2.0f,RestoreY,RestoreW,ItemH,Restore);
        float LineY = RestoreY+(ItemH+HalfRdX);
        float BgH = ItemH*3.0f+RdX;
        float SmallW = 0.7f*ItemW;
        float BigH = 2.2f*ItemH;
        float SmallH = 0.5f*BigH-RdX/4.0f;
        float BigW = ItemW*1.5f;
        cybeRel.setViewFLayout(RdX,LineY,SliderW,1,ILine);
        float ExY = LineY+HalfRdX;
        cybeRel.setViewFLayout(RdX, ExY, SliderW, BgH, ISOBg);

        float TitleX = RdX+RdX;
        cybeRel.setViewFLayout(TitleX, ExY, SliderW, ItemH, Exposure);
        // The double literal 0.25 makes the expression double, so it is cast back to float.
        float ExRowY = (float) (ExY+(ItemH+RdX*0.25));
        cybeRel.setViewFLayout(TitleX, ExRowY, BigW, BigH, ExAuto);
        float BigStep = BigW+HalfRdX;
        float ExX = TitleX+BigStep;
        cybeRel.setViewFLayout(ExX, ExRowY, SmallW, SmallH, Ex100);
        float SmallStep = SmallW+HalfRdX;
        ExX = ExX+SmallStep;
        cybeRel.setViewFLayout(ExX, ExRowY, SmallW, SmallH, Ex200);
        cybeRel.setViewFLayout(ExX+SmallStep, ExRowY, SmallW, SmallH, Ex400);
        // Row2X works out to TitleX+BigStep, the x of Ex100, because TitleX is 2*RdX. The second
        // row therefore lines up under Ex100 and Ex200.
        float Row2X = RdX2+BigW+HalfRdX;
        float RowStep = SmallH+HalfRdX;
        float ExRow2Y = ExRowY+RowStep;
        cybeRel.setViewFLayout(Row2X, ExRow2Y, SmallW, SmallH, Ex800);
        float Row2X2 = Row2X+SmallStep;
        cybeRel.setViewFLayout(Row2X2, ExRow2Y, SmallW, SmallH, Ex1600);

        // White balance repeats the exposure grid: AwbAuto in the large cell, three small buttons
        // on the first row, and two on the second in the same Row2X and Row2X2 columns.
        float AwbY = ExRow2Y+(SmallH+RdX);
        cybeRel.setViewFLayout(RdX, AwbY, SliderW, BgH, AwbBg);
        cybeRel.setViewFLayout(TitleX, AwbY, BigW, ItemH, Awb);
        float AwbPad = RdX/5.0f;
        float AwbModeY = AwbY+AwbPad;
        float AwbModeH = ItemH-AwbPad;
        cybeRel.setViewFLayout(TitleX+BigW, AwbModeY, SmallW*3.0f+3.0f*RdX/2.0f, AwbModeH, AwbMode);
        float AwbRowY = AwbModeY+(AwbModeH+HalfRdX);
        cybeRel.setViewFLayout(RdX2, AwbRowY, BigW, BigH, AwbAuto);
        float AwbX = BigStep+RdX2;
        cybeRel.setViewFLayout(AwbX, AwbRowY, SmallW, SmallH, AwbSun);
        AwbX = AwbX+SmallStep;
        cybeRel.setViewFLayout(AwbX, AwbRowY, SmallW, SmallH, AwbShadow);
        cybeRel.setViewFLayout(AwbX+SmallStep, AwbRowY, SmallW, SmallH, AwbOcast);
        float AwbRow2Y = AwbRowY+RowStep;
        cybeRel.setViewFLayout(Row2X, AwbRow2Y, SmallW, SmallH, AwbTgstn);
        cybeRel.setViewFLayout(Row2X2, AwbRow2Y, SmallW, SmallH, AwbIndes);

        float sdw = Vlw*0.3f;
        float sdh = 0.25f*Vlw;
        cybeRel.setViewFLayout(0, RdX2, 0.95f*Vlw, MenuW, Cache);        //延时缓存
        // The SD row is pinned to the bottom at H-2*ItemH-RdX. The capacity and format boxes both
        // use the width sdh.
        float SdY = H-ItemH*2.0f-RdX;
        cybeRel.setViewFLayout(0, SdY, sdw, ItemH, SdInFo); //SD卡信息
        float SdX = sdw+RdX+0.0f;
        cybeRel.setViewFLayout(SdX, SdY, sdh, ItemH, SdCapacity); //SD卡容量
        cybeRel.setViewFLayout(SdX+(RdX+sdh), SdY, sdh, ItemH, Format); //格式化

        //拍照
        cybeRel.setViewFLayout(CtrlW-BtnW+2, 0, BtnW, H, BtnView);
        float BtnX = (BtnW-BtnS)/2.0f;
        cybeRel.setViewFLayout(BtnX,0.4f*ItemH,BtnS,ItemH,VlText);
        float BtnY = H/2.0f-BtnS*1.5f;
        cybeRel.setViewFLayout(BtnX, BtnY-0.3f, BtnS, BtnS, PhotoBtn);
        BtnY = BtnY+(Pad1+BtnS);
        cybeRel.setViewFLayout(BtnX, BtnY, BtnS, BtnS, RecodeBtn);
        cybeRel.setViewFLayout(BtnX, BtnY+BtnS, BtnS, BtnS, ImgSetBtn);

        cybeRel.setViewFLayout(0, 0, 2, H, RVLine );

        {
            // Text sizes are in pixels and scale with H. With H=1063 they are 31.89, 37.205 and
            // 26.575, and onSetSdRel receives 26.
            float lTextSize = H*0.03f;
            float TextSize1 = H*0.035f;
            float BtnTSize = H*0.025f;
            HelpTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, lTextSize);
            VlText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize1);
            // MvH was just set, so outlines redrawn from here on get a nonzero corner radius.
            onSetBtnState(false,VlText);
            SetTitel.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize1);
            Set4KBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);
            // Redraws the current resolution highlight with the new radius without sending a
            // command.
            setSdRlt(mVideoEnc,false);
            Set2p5KBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);
            EisTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize1);
            EisTips.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize1);

            Exposure.setTextSize(TypedValue.COMPLEX_UNIT_PX, lTextSize);
            ExAuto.setTextSize(TypedValue.COMPLEX_UNIT_PX, lTextSize);
            Ex100.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);
            Ex200.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);
            Ex400.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);
            Ex800.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);
            Ex1600.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);
            Awb.setTextSize(TypedValue.COMPLEX_UNIT_PX, lTextSize);
            Log.d(TAG, "setLayoutParams: "+lTextSize);
            AwbMode.setTextScl(0.6f);
            AwbAuto.setTextScl(0.38f);
            Effect.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);
            Grayscale.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);onSetBtnState(false,Grayscale);
            Bright.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);onSetBtnState(false,Bright);
            Nostalgic.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);onSetBtnState(false,Nostalgic);
            Restore.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);onSetBtnState(false,Restore);
            SdInFo.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);
            SdCapacity.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);
            Format.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnTSize);

            // Runs after setTextSize, so its spans replace the button texts, and the span sizes
            // override the view size for the characters they cover.
            onSetSdRel((int) BtnTSize);

            Cache.getLText().setGravity(Gravity.CENTER);
            Cache.getLText().setPadding(0,0,0,0);
            Cache.setLViewW(0.3f);
            Cache.getLText().setTextSize(TypedValue.COMPLEX_UNIT_PX,BtnTSize);
        }
    }

    /**
     * Draws an outline only, with no fill. A selected button gets the first outline colour. The
     * radius is 2% of MvH.
     */
    private void onSetBtnState(boolean sel, View v)
    {
        cybeRel.setRadius(0, 1, sel ? 0xff00ff00 : 0xffffffff, MvH*0.02f,v);
    }

    public void setVideoBitrate(int vl,boolean value)
    {
        // Snaps the value before building the command, so 800 is sent as 1024. The command is sent
        // only when value is true and a callback is set.
        mBitrate = checkBitrate(vl);
        String Cmd = lgPro.lgStrSet.getSetBitrateCmd(mBitrate);
        if(value)
        {
            if(Interface != null)
            {
                Log.i(TAG, "设置码率: "+Cmd);
                Interface.onlxSettingViewCmdCbk(this,lgPro.lgStrSet.getKId(),Cmd);
            }
        }

    }

    public void setSdRlt(String vl,boolean value)
    {
        Log.d(TAG, "setSdRlt: ");
        mVideoEnc = vl;
        // Any string other than the two literals clears both outlines, but it is still stored and
        // sent.
        onSetBtnState("3840x2160".equals(mVideoEnc),Set4KBtn);
        onSetBtnState("1920x1080_60F".equals(mVideoEnc),Set2p5KBtn);
        final String Cmd = lgPro.lgExtendCfg.Mjx.getSetSdRltCmd(mVideoEnc);
       if(value)
        {
            if(Interface != null)
            {
                Log.i(TAG, "设置Sd卡录像分辨率: "+Cmd);
                Interface.onlxSettingViewCmdCbk(this, lgPro.lgExtendCfg.getKId(),Cmd);
            }
        }
    }

    public void setEffectMode(String mode,boolean value)
    {
        PicMode=mode;
        // An empty or null mode is stored and then returns early, leaving the outlines as they
        // were and sending nothing.
        if(TextUtils.isEmpty(PicMode))
        {
            return;
        }
        Log.d(TAG, "setEffectMode: "+PicMode);

        // A button is highlighted only when the mode name and the device values stored by
        // onSetDataInFo both match. For example, "BlackWhite" needs bright 50 and saturation 0.
        // Before the first sync both are 0, so no effect button is highlighted.
        onSetBtnState("Nomal".equals(PicMode) && bright == 59 && saturation == 55,Restore);
        onSetBtnState("BlackWhite".equals(PicMode) && bright == 50 && saturation == 0,Grayscale);
        onSetBtnState("Highcontrast".equals(PicMode) && bright == 50 && saturation == 100,Bright);
        onSetBtnState("Nostalgia".equals(PicMode) && bright == 59 && saturation == 30,Nostalgic);
        final String Cmd = lgPro.lgExtendCfg.Mjx.getSetkeyEffects(PicMode);
        if(value)
        {
            if(Interface != null)
            {
                Log.i(TAG, "设置特殊图像效果: "+Cmd);
                Interface.onlxSettingViewCmdCbk(this, lgPro.lgExtendCfg.getKId(),Cmd);
            }
        }

    }

    public  void setEffectState(ImgCfig.Type type)
    {
        // Sets only the outlines of the exposure buttons, with no fill, unlike setExposure. A null
        // type is treated as eCustom, which clears all six.
        if(type == null)
        {
           type = ImgCfig.Type.eCustom;
        }
        onSetBtnState(type == ImgCfig.Type.exAuto,ExAuto);
        onSetBtnState(type == ImgCfig.Type.ex100,Ex100);
        onSetBtnState(type == ImgCfig.Type.ex200,Ex200);
        onSetBtnState(type == ImgCfig.Type.ex400,Ex400);
        onSetBtnState(type == ImgCfig.Type.ex800,Ex800);
        onSetBtnState(type == ImgCfig.Type.ex1600,Ex1600);
    }

    public void setEffect(ImgCfig.Type type, boolean value)
    {
        // An unknown type returns early. Otherwise the two sliders move to the preset's values and
        // no command is sent from here.
        ImgCfig imgCfig = getImgCfig(type);
        Log.i(TAG, "setEffect: "+(imgCfig == null ? "null":imgCfig.mType)+"  "+type);
        if(imgCfig == null)
        {
            return;
        }


        Brightness.setValue(imgCfig.bright);
        Saturation.setValue(imgCfig.saturation);
    }

    public void setEIS(boolean value,boolean state)
    {
        // Sends 1 for on and 0 for off. It does not change EisBtn's selection.
        final String Cmd = lgPro.lgStrSet.getSetStEis(value ? 1:0);
        if(state)
        {
            if(Interface != null)
            {
                Log.i(TAG, "设置防抖效果: " + Cmd);
                Interface.onlxSettingViewCmdCbk(this, lgPro.lgStrSet.getKId(), Cmd);
            }

        }
    }

    public void onSetBtnState1(boolean sel, View v)
    {
        v.getId();
    }


    public void setExposure(int vl, boolean value)
    {
        // Out-of-range indices clear all six buttons, but the command is still built from that
        // index and sent.
        ISO = vl;
        // Uses onSetISOBtnState, which sets the fill and the outline, so the selected exposure
        // differs in background as well.
        onSetISOBtnState(ISO==0,this.ExAuto);
        onSetISOBtnState(1==ISO,this.Ex100);
        onSetISOBtnState(2==ISO,this.Ex200);
        onSetISOBtnState(3==ISO,this.Ex400);
        onSetISOBtnState(4==ISO,this.Ex800);
        onSetISOBtnState(5==ISO,this.Ex1600);
        final String Cmd = lgPro.lgStrSet.getSetStExpISO(ISO);
        if(value)
        {
            if(Interface != null)
            {
                Log.i(TAG, "设置图像效果:  "+Cmd);
                Interface.onlxSettingViewCmdCbk(this, lgPro.lgStrSet.getKId(),Cmd);
            }
        }
    }

    private void setAwbMode(int vl,boolean value)
    {
            // Values that have no case in the switch below select no button and leave AwbMode's
            // label and icon unchanged. The command is still sent.
            awbvl = vl;
            this.AwbAuto.Select(awbvl == 0);
            AwbSun.setSel(5200 == awbvl);
            AwbShadow.setSel(7000 == awbvl);
            AwbOcast.setSel(6000 == awbvl);
            AwbTgstn.setSel(3200 == awbvl);
            AwbIndes.setSel(4000 == awbvl);
        switch (awbvl)
        {
            case 0: AwbMode.setText(Cntx.getString(R.string.set_WhiteBalance_Mode1)); AwbMode.setIcon(R.mipmap.set_awbebtn_icon); break;
            case 5200: AwbMode.setText(Cntx.getString(R.string.set_WhiteBalance_Mode2)); AwbMode.setIcon(R.mipmap.set_sunbtn_icon);break;
            case 6000: AwbMode.setText(Cntx.getString(R.string.set_WhiteBalance_Mode4)); AwbMode.setIcon(R.mipmap.set_yunbtn_icon);break;
            case 7000: AwbMode.setText(Cntx.getString(R.string.set_WhiteBalance_Mode3)); AwbMode.setIcon(R.mipmap.set_yinttianbtn_icon); break;
            case 3200: AwbMode.setText(Cntx.getString(R.string.set_WhiteBalance_Mode5)); AwbMode.setIcon(R.mipmap.set_lightbtn_icon); break;
            case 4000: AwbMode.setText(Cntx.getString(R.string.set_WhiteBalance_Mode6)); AwbMode.setIcon(R.mipmap.set_whitebtn_icon); break;
        }


        final String Cmd = lgPro.lgStrSet.getSetStAwb(awbvl);
        if(value)
        {
            if(Interface != null)
            {
                Log.i(TAG, "设置白平衡效果: "+Cmd);
                Interface.onlxSettingViewCmdCbk(this, lgPro.lgStrSet.getKId(),Cmd);
            }
        }
    }

    private void onSetISOBtnState(boolean sel, View v)
    {
        // Like onSetBtnState, but it also sets a fill colour that depends on the selection.
        cybeRel.setRadius(sel?0xef00ff00:0xff1a1a1a, 1, sel ? 0xff00ff00 : 0xffffffff, MvH*0.02f,v);
    }

    public boolean getGrid()
    {
        // The grid state lives only in GridBtn. onSetDataInFo does not change it.
        return GridBtn.getSel();
    }

    public void resetDefalut(boolean state)
    {
        // Applies the eDefault preset (128/72 unless the shared entries were changed) to both
        // sliders and sends no command.
        ImgCfig imgCfig = getImgCfig(ImgCfig.Type.eDefault);
        if(imgCfig == null)
        {
            return;
        }
        Log.i(TAG, "resetDefalut: 默认效果："+imgCfig.mType);
        Brightness.setValue(imgCfig.bright);
        Saturation.setValue(imgCfig.saturation);
        setEffect(imgCfig.mType, false);
    }

    /**
     * Device brightness and saturation copied in onSetDataInFo. They are 0 until then and are
     * compared by setEffectMode to choose which effect button to highlight.
     */
    private float bright;
    private float saturation;


    public void onSetDataInFo(lgPro.lgExtendCfg.Mjx extendCfgValues,lgPro proInfo)
    {
        // Does nothing unless both arguments are non-null.
        if(extendCfgValues != null && proInfo != null)
        {
            // These fields are set before setEffectMode runs, so its highlight check uses the new
            // device values.
            bright = proInfo.mStreamCfig.StBrightness;
            saturation = proInfo.mStreamCfig.StSaturation;
            Brightness.setValue(bright);
            Saturation.setValue(saturation);
            setEffectMode(extendCfgValues.curSpecialeffects,false);
            setExposure(extendCfgValues.curISO,false);
            setAwbMode(extendCfgValues.curAwb,false);
            setSdRlt(extendCfgValues.curSdRlt,false);
            isEisOpen = proInfo.mStreamCfig.StEis == 1;
            EisBtn.setSel(isEisOpen);
            // The FPS range is 20 times Cache.MaxValue when StMinorFps is positive and 10 times
            // otherwise. For example, a MaxValue of 3 gives 60 or 30.
            float max = (proInfo.mStreamCfig.StMinorFps > 0 ? 20:10)*Cache.MaxValue;
            Cache.setTopLimit(0,max,"FPS","FPS");
            int currentMax = (int) max;
            int currentMix = 0;
            // With these arguments getMapping returns ListCount unchanged, so 45 stays 45.
            int value = (int) getMapping(proInfo.ListCount, 0,60,0,60);
            // Clamps to the range 0 to max and takes the fraction. For example, 45 with max 60
            // gives 0.75, so Cache is set to 0.75 times its MaxValue.
            float vl = onGetCachPercent(value,currentMix, currentMax);
            Log.d(TAG, "onSetDataInFo: "+vl+"  "+(Cache.MaxValue*vl)+" , "+proInfo.ListCount+"  "+proInfo.mStreamCfig.StMinorFps);
            Cache.setValue(vl * Cache.MaxValue);
        }
    }

    public void onSetSdInFo(lgPro.lgDevInFo devInFo)
    {
        String SdCap = "--/--";

        if(devInFo != null && devInFo.IsOnline)
        {
            // Shows used over total capacity, each formatted by cybeRel.getSizeStr, only while the
            // device is online.
            SdCap = cybeRel.getSizeStr(devInFo.SdUse) + "/" + cybeRel.getSizeStr(devInFo.SdCap);
        }
        SdCapacity.setText(SdCap);
    }

    public float getMapping(int sm,int bg,int ed,int sm2,int ed2)
    {
        // Maps sm linearly from bg..ed onto sm2..ed2: sm=bg gives sm2 and sm=ed gives ed2. The
        // arithmetic is done in int, truncating toward zero, and then widened to float. For
        // example, mapping 1 from 0..3 onto 0..10 gives 4. bg equal to ed throws
        // ArithmeticException.
        return (ed2 + (sm2 - ed2) * (sm - ed) / (bg - ed));
    }


    public void onSyncRecState(boolean enable,boolean visi)
    {
        // enable sets the record button's selection and visi sets whether it is enabled.
        RecodeBtn.setSel(enable);        //录像
        RecodeBtn.setEnable(visi);
    }



    /**
     * 将码率归到 512、1024、2048 三档中不小于它的一档（超过 1024 一律取 2048）
     */
    private int checkBitrate(int curBit)
    {
        // Zero and negative values also become 512.
        return curBit > 1024 ? 2048:curBit > 512 ? 1024 : 512;
    }

    private float onGetCachPercent(int value, int min,int max)
    {
        // Values below min become min and values above max become max. For example, 90 with a
        // range of 0 to 60 gives 1.0. If max equals min, the result is 0f/0, which is NaN.
        if(value < min)
        {
            value = min;
        }
        else if(value > max)
        {
            value = max;
        }
        return (value-min)*1.0f/(max-min);
    }
}
