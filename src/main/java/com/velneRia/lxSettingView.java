/*
 * A camera settings panel built on FrameLayout. It inflates three tabbed panels for general, image
 * and stream options, a column of photo, record and image-settings buttons, and a scrollable help
 * tip, then places every child itself in setLayoutParams from the pixel size it is given. User
 * taps and slider releases go through setters such as setVideoBitrate, setQuality, setSdRlt and
 * setEffectMode. Each setter stores the choice in a public field and redraws the selected button's
 * border, and when its user flag is true it hands a command string built by lgPro to the
 * registered Callback. Device state flows the other way through onSetDataInFo, onSetSdInFo and
 * onSyncRecState, which call the same setters with user false so nothing is sent back.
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
import android.widget.TextView;

import com.activity.R;
import com.ixviVan.lgPro;
import com.cybeRel.cybeRel;
import com.cybeRel.lxImageSpan;
import com.elveNia.lx2ImgSlider;
import com.elveNia.lxBtn;
import com.elveNia.lxImg;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements lx2ImgSlider.Callback so the five sliders report to this view, which turns
 * image-slider drags into commands and forwards other slider events to its own Callback.
 */
public class lxSettingView extends FrameLayout implements lx2ImgSlider.Callback
{
    private static final String TAG = "lxSettingView";

    /**
     * Events passed to Callback.onlxSettingBtnClick; the listeners here send eFormat, ePhoto and
     * eRecode, and this class does not send eNull.
     */
    public enum BtnEven
    {
        eNull,
        eFormat,
        ePhoto,
        eRecode,
    }

    /**
     * Which of the three panels is shown; setMode keeps exactly one of SetView, ImgView and
     * StmView visible and highlights its tab.
     */
    public enum SMode
    {
        Set,
        Img,
        Stm,
    }

    /**
     * Current panel, initially Set, which Init applies through setMode.
     */
    private SMode mSMode = SMode.Set;

    /**
     * Context kept from Init for string and image resource lookups in listeners and layout.
     */
    private Context Cntx = null;
    /**
     * Quality indexes passed to setQuality; the HD button selects eHdIndex and the Fluent button
     * selects eSdIndex.
     */
    public static final int eHdIndex = 1;
    public static final int eSdIndex = 2;
    /**
     * setVideoBitrate snaps any value to 512, 1024 or 2048 before storing it here, and
     * setLayoutParams re-applies it.
     */
    public int mBitrate = 1024; //默认码率

    /**
     * -1 matches neither eHdIndex nor eSdIndex, so neither quality button is highlighted until
     * setQuality receives 1 or 2.
     */
    public int mQuality = -1;

    /**
     * setSdRlt compares this with "3840x2160" and "2560x1440" to pick the highlighted resolution
     * button, and setLayoutParams re-applies it.
     */
    public String mVideoEnc = "2560x1440"; //默认Sd卡录像分辨率

    /**
     * setEffectMode assigns this before its empty check, so an empty or null mode is still stored
     * even though the method then returns early.
     */
    public String PicMode = "Nomal"; // 支持 "Nomal","BlackWhite", "Highcontrast","Nostalgia", "Sunny", "Overcast"

    /**
     * One preset of the four image values that are pushed to the sliders and into the lgPro effect
     * command; mType names the preset, and the static ImgCfigs list holds all of them.
     */
    public static class ImgCfig
    {
        public enum Type
        {
            eCustom,
            eDefault,
            eGrayscale,
            eCloudyDay,//阴天
            eSunnyDay, //晴天
            eBright,
            eNostalgic,
        }

        public Type mType = null;
        public int bright = 128;
        public int contrast = 120;
        public int saturation = 72;
        public int sharpness = 50;

        public ImgCfig(Type t, int bright, int contrast,
                       int saturation, int sharpness)
        {
            this.mType = t;
            this.bright = bright;
            this.contrast = contrast;
            this.saturation = saturation;
            this.sharpness = sharpness;
        }

        /**
         * True only when all four values match exactly; used to recognise a preset from device or
         * slider values.
         */
        public boolean equle(int a, int b, int c, int d)
        {
            return (this.bright == a && this.contrast == b
                    && this.saturation == c && this.sharpness == d);
        }
    }

    private FrameLayout MainV;      //主要界面

    private View VLine;             //竖线

    private View HLine1;             //横线
    private View HLine2;             //横线

    private FrameLayout CtrlV;      //控制界面

    private lxImg SetMode;          //设置模式
    private lxImg ImgMode;          //图像模式
    private lxImg StmMode;          //视频模式

    private FrameLayout SetView;        //设置视图
    private FrameLayout ImgView;        //图像视图
    private FrameLayout StmView;        //视频流视图
    private TextView HelpTipText; //帮助信息

    //设置视图
    private TextView SetTitel;        //显示标题
    private TextView Set4KBtn;        //设置录像分辨率4K（3840*2160）
    private TextView Set2p5KBtn;      //设置录像分辨率2.5K（2560*1440）
    private lx2ImgSlider Brightness;   //亮度
    private lx2ImgSlider Contrast;     //对比度
    private lx2ImgSlider Saturation;   //饱和度
    private lx2ImgSlider Sharpness;    //锐度

    private TextView Exposure;        //曝光
    private TextView SunnyDay;        //晴天
    private TextView CloudyDay;       //阴天
    private TextView Effect;          //效果
    private TextView Grayscale;       //灰度
    private TextView Bright;          //明亮
    private TextView Nostalgic;       //怀旧
    private TextView Restore;         //还原

    //视频配置
    private TextView BitrateTl;       // 码率
    private TextView Bps1MBtn;        //码率按钮1M
    private TextView Bps2MBtn;        //码率按钮2M
    private TextView Bps05MBtn;       //码率按钮.5M >=512
    private TextView QualityTl;       //质量
    private TextView HD;              //高清
    private TextView Fluent;          //流畅
    private lx2ImgSlider Cache;        //缓存时间
    private TextView SdInFo;          //SD卡信息
    private TextView SdCapacity;      //SD卡大小
    private TextView Format;          //格式化按钮




    //控制视图
    private FrameLayout BtnView;      //控制按钮
    private TextView VlText;        //数值显示

    private lxBtn PhotoBtn;         //拍照按钮
    private lxBtn RecodeBtn;        //录像按钮
    private lxBtn ImgSetBtn;        //图像设置参数按钮
    private View RVLine;            //右边线

    public lxSettingView(@NonNull Context context)
    {
        super(context);
        Init(context);
    }

    public lxSettingView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        Init(context);
    }

    public lxSettingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    /**
     * Built as an anonymous ArrayList subclass whose instance initializer adds six presets. The
     * eDefault values in hex are 128, 120, 72 and 50, the same as the ImgCfig field initializers.
     * No entry has type eCustom, so a lookup for eCustom yields null, and setEffect treats that as
     * leaving the sliders unchanged.
     */
    private static final List<ImgCfig> ImgCfigs = new ArrayList<ImgCfig>()
    {
        {
            add(new ImgCfig(ImgCfig.Type.eDefault, 0x80, 0x78, 0x48, 0x32));
            add(new ImgCfig(ImgCfig.Type.eGrayscale, 0x8e, 0x7f, 0x01, 0x20));
            add(new ImgCfig(ImgCfig.Type.eCloudyDay, 0xd8, 0x78, 0x48, 0x20));
            add(new ImgCfig(ImgCfig.Type.eSunnyDay, 0x41, 0x78, 0x48, 0x20));
            add(new ImgCfig(ImgCfig.Type.eBright, 0x80, 0x88, 0x85, 0x20));
            add(new ImgCfig(ImgCfig.Type.eNostalgic, 0x64, 0x78, 0x48, 0x20));
        }
    };

    /**
     * Linear search that returns the first preset of the given type, or null when no entry has it,
     * as for eCustom.
     */
    private ImgCfig getImgCfig(@NonNull ImgCfig.Type t)
    {
        for (ImgCfig a : ImgCfigs)
        {
            if (a.mType == t)
            {
                return a;
            }
        }

        return null;
    }

    /**
     * Returns the first preset whose four values equal the arguments, or null. Callers treat null
     * as custom values that match no preset.
     */
    private ImgCfig getImgCfig(int a, int b, int c, int d)
    {
        for (ImgCfig cfig : ImgCfigs)
        {
            if (cfig.equle(a, b, c, d))
            {
                return cfig;
            }
        }

        return null;
    }


    /**
     * Outgoing events: button taps, slider events that this view does not turn into a command
     * (such as the cache slider's), and command strings paired with a key id from lgPro.
     */
    public interface Callback
    {
        void onlxSettingBtnClick(lxSettingView root, BtnEven eve);

        void onlxSettingSliderCbk(lxSettingView root, lx2ImgSlider b, lx2ImgSlider.Ev eve);

        void onlxSettingViewCmdCbk(lxSettingView root, int key, String cmd);
    }

    /**
     * Null by default; every send checks it, so events are dropped until setCallback is called.
     */
    public Callback Interface = null;

    public void setCallback(Callback b)
    {
        this.Interface = b;
    }

    /**
     * All three constructors share this method. It inflates the layout into this view, looks up
     * and initialises each child, adds help icons to three labels and sets slider ranges. Only
     * then does it apply the initial mode, the default image preset and the listeners. Interface
     * is still null during construction, and resetDefalut runs with user false, so nothing is sent
     * while the view is being built.
     */
    private void Init(@NonNull Context context)
    {
        Cntx = context;

        // With attachToRoot true the inflated children are added to this FrameLayout and the
        // returned view is this one, so every lookup below searches this view's own children.
        View va = LayoutInflater.from(context).inflate(R.layout.lx_setting_view, this, true);

        MainV = va.findViewById(R.id.lxSettingViewMainView);

        VLine = va.findViewById(R.id.lxSettingViewVLine);

        HLine1 = va.findViewById(R.id.lxSettingViewHLine1);
        HLine2 = va.findViewById(R.id.lxSettingViewHLine2);

        CtrlV = va.findViewById(R.id.lxSettingViewCtrlView);

        SetMode = va.findViewById(R.id.lxSettingViewSetMode);
        SetMode.Init(false, R.mipmap.set_set_icon, R.mipmap.set_set_icon);
        ImgMode = va.findViewById(R.id.lxSettingViewImgMode);
        ImgMode.Init(false, R.mipmap.set_img_icon, R.mipmap.set_img_icon);
        StmMode = va.findViewById(R.id.lxSettingViewStmMode);
        StmMode.Init(false, R.mipmap.set_stm_icon, R.mipmap.set_stm_icon);

        SetView = va.findViewById(R.id.lxSettingViewSetView);
        ImgView = va.findViewById(R.id.lxSettingViewImgView);
        StmView = va.findViewById(R.id.lxSettingViewStmView);
        HelpTipText = va.findViewById(R.id.lxSettingViewHelpTipText);
        // Lets long help text scroll inside its box instead of being cut off.
        HelpTipText.setMovementMethod(ScrollingMovementMethod.getInstance());

        SetTitel = va.findViewById(R.id.lxSettingViewSetTitle);
        Set4KBtn = va.findViewById(R.id.lxSettingViewSet4KBtn);
        Set2p5KBtn = va.findViewById(R.id.lxSettingViewSet2p5KBtn);

        Brightness = va.findViewById(R.id.lxSettingViewBrightness);
        Brightness.Init2Img(R.mipmap.set_brig_icon,Cntx.getString(R.string.set_Bright) ,1);

        Contrast = va.findViewById(R.id.lxSettingViewContrast);
        Contrast.Init2Img(R.mipmap.set_contrast_icon, Cntx.getString(R.string.set_Contrast),1);

        Saturation = va.findViewById(R.id.lxSettingViewSaturation);
        Saturation.Init2Img(R.mipmap.set_saturation_icon, Cntx.getString(R.string.set_Saturation),1);

        Sharpness = va.findViewById(R.id.lxSettingViewSharpness);
        Sharpness.Init2Img(R.mipmap.set_sharpness_icon, Cntx.getString(R.string.set_Sharpness),1);


        Exposure = va.findViewById(R.id.lxSettingViewExposure);
        SunnyDay = va.findViewById(R.id.lxSettingViewSunnyDay);
        CloudyDay = va.findViewById(R.id.lxSettingViewCloudyDay);

        Effect = va.findViewById(R.id.lxSettingViewEffect);
        Grayscale = va.findViewById(R.id.lxSettingViewGrayscale);
        Bright = va.findViewById(R.id.lxSettingViewBright);
        Nostalgic = va.findViewById(R.id.lxSettingViewNostalgic);

        Restore = va.findViewById(R.id.lxSettingViewRestore);

        BitrateTl = va.findViewById(R.id.lxSettingViewBitrateTextL);
        Bps1MBtn = va.findViewById(R.id.lxSettingViewBps1MBtn);
        Bps2MBtn = va.findViewById(R.id.lxSettingViewBps2MBtn);
        Bps05MBtn = va.findViewById(R.id.lxSettingViewBps05MBtn);

        QualityTl = va.findViewById(R.id.lxSettingViewQualityTextL);
        HD = va.findViewById(R.id.lxSettingViewHD);
        Fluent = va.findViewById(R.id.lxSettingViewFluent);
        Cache = va.findViewById(R.id.lxSettingViewCache);

        SdInFo = va.findViewById(R.id.lxSettingViewSdInFo);
        SdCapacity = va.findViewById(R.id.lxSettingViewSdCapacity);
        Format = va.findViewById(R.id.lxSettingViewFormat);



        BtnView = va.findViewById(R.id.lxSettingViewBtnView);

        VlText = va.findViewById(R.id.lxSettingViewValueText);
        // The value readout stays hidden until a slider is touched.
        VlText.setVisibility(GONE);

        PhotoBtn = va.findViewById(R.id.lxSettingViewPhotoBtn);
        PhotoBtn.Init(false, R.mipmap.pic_nor, R.mipmap.pic_sel);

        RecodeBtn = va.findViewById(R.id.lxSettingViewRecodeBtn);
        RecodeBtn.Init(false, true, R.mipmap.video_nor, R.mipmap.video_sel);

        ImgSetBtn = va.findViewById(R.id.lxSettingViewImgSetBtn);
        ImgSetBtn.Init(false, R.mipmap.parameter_l, R.mipmap.parameter_h);

        RVLine = va.findViewById(R.id.lxSettingViewRVLine);

        {
            // The appended " * " supplies a placeholder character that the image span draws as a
            // help icon. indexOf finds the first '*', so a '*' inside the resource string would
            // move the icon there. This label goes to the cache slider, whose LBtn event shows
            // help tip 3.
            String rawText = Cntx.getString(R.string.set_DelayingCache) + " * :";
            int         start = rawText.indexOf("*");
            lxImageSpan span = new lxImageSpan(Cntx, R.mipmap.carmersethelp_nor);
            SpannableString ss = new SpannableString(rawText);
            ss.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            Cache.Init2Img(0, ss, 0);
        }

        {
            // Same help-icon label for the bitrate title; tapping BitrateTl toggles help tip 0.
            String rawText = Cntx.getString(R.string.set_BitRate_text) + " * :";
            int         start = rawText.indexOf("*");
            lxImageSpan span = new lxImageSpan(Cntx, R.mipmap.carmersethelp_nor);
            SpannableString ss = new SpannableString(rawText);
            ss.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            BitrateTl.setText(ss);
        }

        {
            // Same help-icon label for the quality title; tapping QualityTl toggles help tip 1.
            String rawText = Cntx.getString(R.string.set_ImgQuality) + " * :";
            int         start = rawText.indexOf("*");
            lxImageSpan span = new lxImageSpan(Cntx, R.mipmap.carmersethelp_nor);
            SpannableString ss = new SpannableString(rawText);
            ss.setSpan(span, start, start + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            QualityTl.setText(ss);
        }

        SetTitel.setText(Cntx.getString(R.string.set_SetTite));

        Exposure.setText(Cntx.getString(R.string.set_Exposure));
        SunnyDay.setText(Cntx.getString(R.string.set_SunnyDay));
        CloudyDay.setText(Cntx.getString(R.string.set_CloudyDay));

        Effect.setText(Cntx.getString(R.string.set_Effect));
        Grayscale.setText(Cntx.getString(R.string.set_Grayscale));
        Bright.setText(Cntx.getString(R.string.set_Bright));
        Nostalgic.setText(Cntx.getString(R.string.set_Nostalgic));
        Restore.setText(Cntx.getString(R.string.set_Restore));

        Bps1MBtn.setText(Cntx.getString(R.string.set_Bps1MBtn));
        Bps2MBtn.setText(Cntx.getString(R.string.set_Bps2MBtn));
        Bps05MBtn.setText(Cntx.getString(R.string.set_Bps05MBtn));

        HD.setText(Cntx.getString(R.string.set_HD));
        Fluent.setText(Cntx.getString(R.string.set_Fluent));

        SdInFo.setText(Cntx.getString(R.string.set_SdInFo));
        // Placeholder until onSetSdInFo supplies usage and capacity; that method uses the same
        // text for a missing or offline device.
        SdCapacity.setText("--/--");

        Format.setText(Cntx.getString(R.string.set_Format));

        // Brightness and contrast span 50 to 255, and saturation and sharpness span 0 to 255.
        // These ranges cover every preset value in ImgCfigs, for example the lowest brightness
        // 0x41 (65) and the lowest saturation 0x01.
        Brightness.setBomLimit(50.f, 255.f, null, null);
        Contrast.setBomLimit(50.f, 255.f, null, null);
        Saturation.setBomLimit(0.f, 255.f, null, null);
        Sharpness.setBomLimit(0.f, 255.f, null, null);

        // The cache slider shows two scales: an integer FPS top row and a fractional seconds
        // bottom row. onSetDataInFo later replaces the top limit using the device frame rate.
        Cache.setTopLimit(0.f, 60.f, "FPS", "FPS");
        Cache.setBomLimit(0.f, 3.f, "S", "S");
        Cache.setTopIsFloat(false);
        Cache.setBomIsFloat(true);
        Cache.setValue(0.f);

        // setMode and resetDefalut need the child views looked up above, so they run after all the
        // findViewById calls.
        setMode(mSMode);
        resetDefalut(false);
        onSetClickListener();
    }

    /**
     * Styles the two resolution labels with two text sizes. txSize is doubled; the first 2
     * characters of the 4K label and the first 4 of the 2.5K label use the doubled size, and the
     * rest use the original size, in pixels as AbsoluteSizeSpan(int) takes them. With txSize 26
     * the leading characters get 52 px and the rest 26 px. The label strings need at least 2 and 4
     * characters, or setSpan throws IndexOutOfBoundsException.
     */
    private void onSetSdRel(int txSize)
    {
        txSize *= 2;
        final String ori = Cntx.getString(R.string.set_Set4KBtn);
        final String ori2 = Cntx.getString(R.string.set_Set2p5KBtn);

        Spannable spani = new SpannableStringBuilder(ori);
        spani.setSpan(new AbsoluteSizeSpan(txSize), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
        spani.setSpan(new AbsoluteSizeSpan(txSize / 2), 2, ori.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
        Spannable spani2 = new SpannableStringBuilder(ori2);
        spani2.setSpan(new AbsoluteSizeSpan(txSize), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
        spani2.setSpan(new AbsoluteSizeSpan(txSize / 2), 4, ori2.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 设置字体大小
        Set4KBtn.setText(spani);// 文本设置到tv上
        Set2p5KBtn.setText(spani2);// 文本设置到tv上
    }

    private void onSetClickListener()
    {
        // 重写lx2ImgSlider回调，自己处理lx2ImgSlider的回调
        Brightness.Interface = this;
        Contrast.Interface = this;
        Saturation.Interface = this;
        Sharpness.Interface = this;
        Cache.Interface = this;

        // A tap on the main area outside the controls hides the whole panel through the
        // setVisibility override, which also closes the help tip.
        MainV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setVisibility(GONE); //隐藏
            }
        });

        // The empty listener makes CtrlV clickable, so taps on the control area are consumed there
        // and do not pass to the views behind it.
        CtrlV.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

            }
        });

        SetMode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setMode(SMode.Set);
            }
        });

        ImgMode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setMode(SMode.Img);
            }
        });

        StmMode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setMode(SMode.Stm);
            }
        });

        // The resolution buttons pass the same strings that setSdRlt compares to choose the
        // highlighted button.
        Set4KBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setSdRlt("3840x2160", true);//设置Sd卡分辨率 4K
            }
        });

        Set2p5KBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setSdRlt("2560x1440", true);//设置Sd卡分辨率 2.5K
            }
        });
//*****************************图像效果 start*****************************//
        Grayscale.setOnClickListener(new View.OnClickListener()
        {
            // The effect buttons pass mode strings that setEffectMode's switch maps to presets;
            // the Bright button sends "Highcontrast", which maps to eBright.
            @Override
            public void onClick(View view)
            {
                setEffectMode("BlackWhite", true);
            }
        });


        CloudyDay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setEffectMode("Overcast", true);
            }
        });

        SunnyDay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setEffectMode("Sunny", true);
            }
        });

        Bright.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setEffectMode("Highcontrast", true);
            }
        });


        Nostalgic.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setEffectMode("Nostalgia", true);
            }
        });

//*****************************图像效果 end*****************************//

//*****************************视频配置 start*****************************//
        Bps05MBtn.setOnClickListener(new View.OnClickListener()
        {
            // The three bitrate buttons send exactly the values that checkBitrate leaves
            // unchanged.
            @Override
            public void onClick(View view)
            {
                setVideoBitrate(512, true);
            }
        });

        Bps1MBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setVideoBitrate(1024, true);
            }
        });

        Bps2MBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setVideoBitrate(2048, true);
            }
        });

        // HD and Fluent select quality index 1 and index 2.
        HD.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setQuality(eHdIndex, true);
            }
        });

        Fluent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setQuality(eSdIndex, true);
            }
        });

//*****************************视频配置 end*****************************//
        Restore.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setEffectMode("Nomal", true);
            }
        });

        // Format, photo and record taps do no work here; they only report a BtnEven to the owner
        // when a callback is set.
        Format.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (Interface != null)
                {
                    Interface.onlxSettingBtnClick(lxSettingView.this, BtnEven.eFormat);
                }
            }
        });

        PhotoBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (Interface != null)
                {
                    Interface.onlxSettingBtnClick(lxSettingView.this, BtnEven.ePhoto);
                }
            }
        });

        RecodeBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (Interface != null)
                {
                    Interface.onlxSettingBtnClick(lxSettingView.this, BtnEven.eRecode);
                }
            }
        });

        // Hides the panel the same way a tap on MainV does.
        ImgSetBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setVisibility(GONE);
            }
        });

        BitrateTl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Toggles help tip 0. Its text is formatted from a value for 100 and a unit, both
                // chosen by whether lxConfigureView reports metric for this context, and
                // Locale.ENGLISH keeps the number format the same in every locale.
                final boolean st = lxConfigureView.isMetric(Cntx);
                onSetHelpTipState(0, String.format(Locale.ENGLISH, Cntx.getString(R.string.bar_state_connected1),
                                                   lxConfigureView.getUnitVl(st, 100.f),
                                                   lxConfigureView.getUnits(st, Cntx)));
            }
        });

        QualityTl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Toggles help tip 1; a second tap on the same label while its tip is showing
                // hides it.
                onSetHelpTipState(1, Cntx.getString(R.string.bar_state_connected2));
            }
        });
    }

    /**
     * Shows the panel for m, hides the other two, and paints the matching tab 0xff730000 while the
     * others get 0xff1f1d1c. Switching to Set or Img closes the help tip; switching to Stm leaves
     * it as it was.
     */
    private void setMode(SMode m)
    {
        mSMode = m;

        SetView.setVisibility((m == SMode.Set) ? VISIBLE : GONE);
        ImgView.setVisibility((m == SMode.Img) ? VISIBLE : GONE);
        StmView.setVisibility((m == SMode.Stm) ? VISIBLE : GONE);

        SetMode.setBackgroundColor((m == SMode.Set) ? 0xff730000 : 0xff1f1d1c);
        ImgMode.setBackgroundColor((m == SMode.Img) ? 0xff730000 : 0xff1f1d1c);
        StmMode.setBackgroundColor((m == SMode.Stm) ? 0xff730000 : 0xff1f1d1c);

        if (mSMode != SMode.Stm)
        {
            HelpTipText.setVisibility(GONE);
        }
    }

    /**
     * Overridden so that hiding this panel with GONE or INVISIBLE also hides the help tip, which
     * keeps the tip from showing open the next time the panel appears.
     */
    @Override
    public void setVisibility(int visibility)
    {
        super.setVisibility(visibility);

        if (visibility != VISIBLE)
        {
            HelpTipText.setVisibility(GONE);
        }
    }

    /**
     * Toggles a help tip by id and uses the TextView's tag to remember which tip was shown last.
     * If id equals the tag and the tip is visible, the tip is hidden; otherwise it is shown. The
     * text and tag are replaced in both cases. For example, tapping the bitrate label shows tip 0
     * and tapping it again hides it, while tapping the quality label in between switches straight
     * to tip 1.
     */
    private void onSetHelpTipState(int id, String txt)
    {
        Object tag = HelpTipText.getTag();
        boolean disp = false;
        // The tag is null before the first call; instanceof alone already rules null out.
        if (tag != null && tag instanceof Integer)
        {
            int i = ((Integer) tag);
            if (i == id && HelpTipText.getVisibility() == View.VISIBLE)
            {
                disp = true;
            }
        }

        HelpTipText.setVisibility(disp ? GONE : VISIBLE);
        HelpTipText.setText(txt);
        HelpTipText.setTag(id);
    }

    /**
     * Receives events from all five sliders. The cache slider's LBtn toggles help tip 3 and stops
     * there. Touch events show the slider value in VlText during down and move and hide it on up.
     * Image sliders build a command that is sent only on TUp; sliders without a command, such as
     * Cache, have their event forwarded unchanged to the owner.
     */
    @Override//重写lx2ImgSlider回调，自己处理lx2ImgSlider的回调
    public void onlx2bSliderValueChange(lx2ImgSlider b, lx2ImgSlider.Ev eve)
    {
        if (b == null)
        {
            return;
        }

        if (b == Cache && eve == lx2ImgSlider.Ev.LBtn)
        {
            onSetHelpTipState(3, Cntx.getString(R.string.bar_state_connected3));
            return;
        }

        if (eve == lx2ImgSlider.Ev.TDown || eve == lx2ImgSlider.Ev.TMove || eve == lx2ImgSlider.Ev.TUp)
        {
            // Cache holds fractional seconds, so it shows one decimal (1.24 shows as 1.2); the
            // image sliders hold whole steps and show none (127.6 shows as 128).
            VlText.setText(String.format(Locale.ENGLISH, (b == Cache) ? "%.1f" : "%.0f", b.Value));
            VlText.setVisibility((eve != lx2ImgSlider.Ev.TUp) ? VISIBLE : GONE);
        }
        else
        {
            VlText.setVisibility(GONE);
        }

        // Each check compares references, so at most one matches, and cmd stays null for the cache
        // slider.
        String cmd = null;

        if (Brightness == b)
        {
            cmd = lgPro.lgStrSet.getSetBrightnessCmd((int) b.Value); //设置亮度命令
        }

        if (Contrast == b)
        {
            cmd = lgPro.lgStrSet.getSetContrastsCmd((int) b.Value); //设置对比度命令
        }

        if (Saturation == b)
        {
            cmd = lgPro.lgStrSet.getSetSaturationCmd((int) b.Value); //设置饱和度命令
        }

        if (Sharpness == b)
        {
            cmd = lgPro.lgStrSet.getSetSharpnessCmd((int) b.Value); //设置锐度命令
        }

        // An empty string from lgPro counts as no command as well, and that event also goes to
        // onlxSettingSliderCbk.
        if (TextUtils.isEmpty(cmd))
        {
            if (Interface != null)
            {
                Interface.onlxSettingSliderCbk(this, b, eve);
            }
        }
        else
        {
            //拖动弹起
            if (eve == lx2ImgSlider.Ev.TUp)
            {
                //自定义
                getImgCfig((int) Brightness.Value, (int) Contrast.Value, (int) Saturation.Value, (int) Sharpness.Value);

                // Only reached on TUp, so down and move events of an image slider send nothing,
                // and one drag yields one command carrying the final value.
                if (Interface != null)
                {
                    Log.i("lxSettingView", "自定义效果: " + cmd);
                    Interface.onlxSettingViewCmdCbk(this, lgPro.lgStrSet.getKId(), cmd);
                }
            }
        }
    }

    /**
     * Last explicit width and height from setLayoutParams. onSetBtnState takes its corner radius
     * from MvH, which is 0 until the first layout, so borders drawn earlier have square corners.
     */
    float MvW = 0.f;
    float MvH = 0.f;
    float SlW = 0.f;
    float SlH = 0.f;
    float ThW = 0.f;

    /**
     * Positions every child here, with each size a fraction of the given width and height in
     * pixels; cybeRel.setViewFLayout places each view at an x, y with a width and height.
     * Afterwards it sets text sizes and re-applies the stored selections, so borders pick up the
     * radius from the new MvH.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);

        // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit pixel sizes are laid out;
        // other params leave the children as they are.
        if (params.width < 0 || params.height < 0)
        {
            return;
        }

        MvW = params.width;
        MvH = params.height;

        // Worked example with w 2000 and h 1063: n = 21.26, cacheH = 122, CtrlVW = 1200, BtnVW =
        // 164.52, MainW = 800, el = 106.3, h3 ≈ 354.3, svb = 1200 − 106.3 − 164.52 = 929.18, gap ≈
        // 32.5, vl ≈ 478.4.
        float w = params.width;
        float h = params.height;
        float n = h * 0.02f;
        float cacheH = h * 122.f / 1063.f;//按钮尺寸
        float CtrlVW = w * 0.6f;            //控制区域宽度

        // The button column is one button wide plus n of margin on each side. svb is the control
        // width left after the tab column (el) and the button column, and the three panels share
        // it.
        float BtnVW = n * 2 + cacheH;//按钮栏宽度
        float MainW = w - CtrlVW;               //主显示宽度
        float el = h * 0.1f;
        float h3 = h / 3;
        float svb = CtrlVW - el - BtnVW;//宽度
        float gap = svb * 0.035f;//间距
        float vl = h * 0.45f;
        // Centres the help tip over the main area at 90% of its width and 45% of the full height.
        cybeRel.setViewFLayout((MainW - MainW * 0.9f) / 2, (h - vl) / 2, MainW * 0.9f, vl, HelpTipText);
        HelpTipText.setPadding((int) gap, (int) gap, (int) gap, (int) gap);

        cybeRel.setRadius(0xff1a1a1a, 2, 0xffffffff, vl * 0.08f, HelpTipText);

        // CtrlV takes the right 60% of the width, starting where the main area ends.
        cybeRel.setViewFLayout(MainW, 0, CtrlVW, h, CtrlV);
        cybeRel.setViewFLayout(0, 0, 1, h, VLine);

        cybeRel.setViewFLayout(0, h3 * 1, el, 1, HLine1);
        cybeRel.setViewFLayout(0, h3 * 2, el, 1, HLine2);

        // The three tabs split the height into thirds in a column el wide, and HLine1 and HLine2
        // sit on the boundaries between them.
        cybeRel.setViewFLayout(0, 0, el, h3 * 1, SetMode);
        cybeRel.setViewFLayout(0, h3 * 1, el, h3, ImgMode);
        cybeRel.setViewFLayout(0, h3 * 2, el, h3, StmMode);

        // All three panels share one rectangle to the right of the tabs; setMode decides which one
        // is visible.
        cybeRel.setViewFLayout(el, 0, svb, h, SetView);
        cybeRel.setViewFLayout(el, 0, svb, h, ImgView);
        cybeRel.setViewFLayout(el, 0, svb, h, StmView);

        //计算视频设置选项控件宽高和间距
        float BtnH = h3 * 0.4f;
        // Each resolution button is 26% of svb wide and 40% of a third of h tall. vgap starts as a
        // third of the space left beside two buttons and is then scaled by 0.6 and halved. With
        // svb 929.18, BtnW ≈ 241.6 and vgap ≈ (929.18 − 483.2) / 3 × 0.3 ≈ 44.6.
        float BtnW = svb * 0.26f;
        float vgap = ((svb - BtnW * 2)) / 3;

        vgap *= 0.6f;
        vgap /= 2;

        cybeRel.setViewFLayout(0, gap, svb, BtnH, SetTitel);
        // The two buttons sit on either side of the panel centre with 2 × vgap between them, one
        // row below the title.
        cybeRel.setViewFLayout(svb / 2 - BtnW - vgap, gap + BtnH + vgap, BtnW, BtnH, Set4KBtn);
        cybeRel.setViewFLayout(svb / 2 + vgap, gap + BtnH + vgap, BtnW, BtnH, Set2p5KBtn);

        // Slider rows are el tall and hy apart, so each row leaves 0.6 × vgap of space beneath it.
        // effy puts the first row of effect buttons el plus vgap below the top of the fourth
        // slider.
        float hy = vgap * 0.6f + el;
        float svbs = svb - vgap * 2;
        float hlH = h * 0.07f;
        cybeRel.setViewFLayout(vgap, vgap, svbs, el, Brightness);
        cybeRel.setViewFLayout(vgap, vgap + hy * 1, svbs, el, Contrast);
        cybeRel.setViewFLayout(vgap, vgap + hy * 2, svbs, el, Saturation);
        cybeRel.setViewFLayout(vgap, vgap + hy * 3, svbs, el, Sharpness);
        float effy = vgap + hy * 3 + (el + vgap);
        // Effect buttons are 20% of svb wide and step by effb plus half of vgap. The first row
        // begins with Exposure and holds two presets; the second begins with Effect and holds
        // three. Neither Exposure nor Effect has a listener.
        float effb = svb * 0.2f;
        float spgap = vgap / 2;
        cybeRel.setViewFLayout(vgap, effy, effb, hlH, Exposure);
        final float spx = effb + spgap;
        cybeRel.setViewFLayout(vgap + spx * 1, effy, effb, hlH, SunnyDay);
        cybeRel.setViewFLayout(vgap + spx * 2, effy, effb, hlH, CloudyDay);

        final float esy = hlH + vgap;
        cybeRel.setViewFLayout(vgap, effy + esy * 1, effb, hlH, Effect);
        cybeRel.setViewFLayout(vgap + spx * 1, effy + esy * 1, effb, hlH, Grayscale);
        cybeRel.setViewFLayout(vgap + spx * 2, effy + esy * 1, effb, hlH, Bright);
        cybeRel.setViewFLayout(vgap + spx * 3, effy + esy * 1, effb, hlH, Nostalgic);

        // Restore is 1.8 times as wide and is centred horizontally one row further down.
        cybeRel.setViewFLayout((svb - effb * 1.8f) / 2, effy + esy * 2, effb * 1.8f, hlH, Restore);


        {//计算视频配置控件位置

            float RefBtnW = svb * 0.3f;

            // In the stream panel the cache slider sits near the top, and the SD row of label,
            // usage and format button sits 2 × hlH + vgap above the bottom edge.
            cybeRel.setViewFLayout(0, vgap * 2, svb * 0.95f, el, Cache);
            cybeRel.setViewFLayout(0, h - hlH * 2 - vgap, RefBtnW, hlH, SdInFo);
            cybeRel.setViewFLayout(0 + vgap + RefBtnW, h - hlH * 2 - vgap, svb * 0.25f, hlH, SdCapacity);
            cybeRel.setViewFLayout(0 + vgap * 2 + RefBtnW + svb * 0.25f, h - hlH * 2 - vgap, svb * 0.25f, hlH, Format);
        }

        // BtnView fills the last BtnVW of CtrlV's width, offset by 2 pixels.
        cybeRel.setViewFLayout(CtrlVW - BtnVW + 2, 0, BtnVW, h, BtnView);

        // Buttons are centred horizontally in the column, and cvy starts the stack 1.5 button
        // heights above the middle. The photo button is followed by a gap of n, and the record and
        // image-settings buttons are stacked directly against each other.
        float  cipx = (BtnVW - cacheH) / 2;
        float cvy = h / 2 - cacheH * 1.5f;

        cybeRel.setViewFLayout(cipx, 0.4f * hlH, cacheH, hlH, VlText);

        cybeRel.setViewFLayout(cipx, cvy - 0.3f, cacheH, cacheH, PhotoBtn);
        cybeRel.setViewFLayout(cipx, cvy + cacheH + n, cacheH, cacheH, RecodeBtn);
        cybeRel.setViewFLayout(cipx, cvy + cacheH * 2 + n, cacheH, cacheH, ImgSetBtn);

        cybeRel.setViewFLayout(0, 0, 2, h, RVLine);

        // Text sizes are pixels relative to h: 3% for the help tip, 3.5% for the value readout and
        // title, and 2.5% for the rest.
        final float HelpTipTextSel = h * 0.03f;
        HelpTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, HelpTipTextSel);

        VlText.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.035f);
        onSetBtnState(false, VlText);

        SetTitel.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.035f);

        Set4KBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        // The setters here and below run with their stored values and false, so their borders are
        // redrawn with the new radius and no commands are sent.
        setSdRlt(mVideoEnc,false);
        Set2p5KBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);

        Exposure.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        SunnyDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        onSetBtnState(false, SunnyDay);
        CloudyDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        onSetBtnState(false, CloudyDay);
        Effect.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        Grayscale.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        onSetBtnState(false, Grayscale);
        Bright.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        onSetBtnState(false, Bright);
        Nostalgic.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        onSetBtnState(false, Nostalgic);
        Restore.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        onSetBtnState(false, Restore);

        BitrateTl.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        setVideoBitrate(mBitrate, false);

        Bps1MBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        Bps2MBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        Bps05MBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);

        QualityTl.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);

        HD.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        Fluent.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        setQuality(mQuality, false);

        SdInFo.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        SdCapacity.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
        Format.setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);

        // With h 1063, (int)(h × 0.025) is 26, so the leading characters of the resolution labels
        // are drawn at 52 px and the rest at 26 px, over the text size set above.
        onSetSdRel((int) (h*0.025f));

        Cache.getLText().setGravity(Gravity.CENTER);
        Cache.getLText().setPadding(0, 0, 0, 0);

        Cache.setLViewW(0.3f);
        Cache.getLText().setTextSize(TypedValue.COMPLEX_UNIT_PX, h*0.025f);
    }

    /**
     * Draws the option border in 0xff00ff00 when sel is true and 0xffffffff otherwise, with a
     * radius of 2% of MvH, which makes the radius 0 before the first layout.
     */
    private void onSetBtnState(boolean sel, View v)
    {
        final int colr1 = 0xffffffff;
        final int colr2 = 0xff00ff00;
        cybeRel.setRadius(0, 1, sel ? colr2 : colr1, MvH * 0.02f, v);
    }

    /**
     * Snaps br, stores it and highlights the one matching button. The bitrate command is sent only
     * when user is true and a callback is set; calls with user false, from layout and
     * onSetDataInFo, only mirror a value in the UI.
     */
    public void setVideoBitrate(int br, boolean user)
    {
        // For example 1500 becomes 2048 and 700 becomes 1024, so exactly one of the three buttons
        // is highlighted.
        br = checkBitrate(br);
        mBitrate = br;
        onSetBtnState(br == 2048, Bps2MBtn);
        onSetBtnState(br == 1024, Bps1MBtn);
        onSetBtnState(br == 512, Bps05MBtn);

        String cmd = lgPro.lgStrSet.getSetBitrateCmd(br); //设置码率命令

        if (user && Interface != null)
        {
            Log.i("lxSettingView", "设置码率: " + cmd);
            Interface.onlxSettingViewCmdCbk(this, lgPro.lgStrSet.getKId(), cmd);
        }
    }

    /**
     * Stores any index as given. Values other than 1 and 2 clear both highlights but still go into
     * the command when user is true.
     */
    public void setQuality(int qualitySelIndex, boolean user)
    {
        mQuality = qualitySelIndex;
        onSetBtnState(mQuality == eHdIndex, HD);
        onSetBtnState(mQuality == eSdIndex, Fluent);


        String cmd = lgPro.lgStrSet.getSetCurRltIdxCmd(mQuality); //设置画质命令

        if (user && Interface != null)
        {
            Interface.onlxSettingViewCmdCbk(this, lgPro.lgStrSet.getKId(), cmd);
        }
    }

    public void setSdRlt(String rlt, boolean user)
    {
        mVideoEnc = rlt;
        // A string other than the two known resolutions, including null, highlights neither
        // button. The command uses lgExtendCfg's key id, not lgStrSet's.
        onSetBtnState("3840x2160".equals(mVideoEnc), Set4KBtn);
        onSetBtnState("2560x1440".equals(mVideoEnc), Set2p5KBtn);

        String cmd = lgPro.lgExtendCfg.Mjx.getSetSdRltCmd(mVideoEnc); //设置Sd卡录像分辨率命令

        if (user && Interface != null)
        {
            Log.i("lxSettingView", "设置Sd卡录像分辨率: " + cmd);
            Interface.onlxSettingViewCmdCbk(this, lgPro.lgExtendCfg.getKId(), cmd);
        }
    }

    public void setEffectState(ImgCfig.Type type)
    {
        if (type == null)
        {
            ImgCfig.Type custom = ImgCfig.Type.eCustom;
        }
    }

    /**
     * Maps a mode string to a preset, pushes that preset into the sliders without sending it,
     * highlights the matching effect button and then, if user is true, sends the effect-mode
     * command built from the string. Unknown strings map to eCustom, which has no preset, so the
     * sliders keep their values and no effect button is highlighted.
     */
    public void setEffectMode(String PicMode, boolean user)
    {
        this.PicMode = PicMode;

        // This check must come before the switch, because switching on a null String throws
        // NullPointerException. An empty or null mode leaves the buttons and sliders unchanged.
        if (TextUtils.isEmpty(this.PicMode))
        {
            return;
        }

        Log.d("lxSettingView", "setEffectMode: "+PicMode);

        switch (PicMode)
        {
            case "Nomal":
                setEffect(ImgCfig.Type.eDefault, false);
                break;

            case "BlackWhite":
                setEffect(ImgCfig.Type.eGrayscale, false);
                break;

            case "Highcontrast":
                setEffect(ImgCfig.Type.eBright, false);
                break;

            case "Nostalgia":
                setEffect(ImgCfig.Type.eNostalgic, false);
                break;

            case "Sunny":
                setEffect(ImgCfig.Type.eSunnyDay, false);
                break;

            case "Overcast":
                setEffect(ImgCfig.Type.eCloudyDay, false);
                break;

            default:
                setEffect(ImgCfig.Type.eCustom, false);
                break;
        }

        // Restore doubles as the button for "Nomal".
        onSetBtnState("Nomal".equals(this.PicMode), Restore);
        onSetBtnState("BlackWhite".equals(this.PicMode), Grayscale);
        onSetBtnState("Highcontrast".equals(this.PicMode), Bright);
        onSetBtnState("Nostalgia".equals(this.PicMode), Nostalgic);
        onSetBtnState("Sunny".equals(this.PicMode), SunnyDay);
        onSetBtnState("Overcast".equals(this.PicMode), CloudyDay);

        String cmd = lgPro.lgExtendCfg.Mjx.getSetkeyEffects(this.PicMode); //特殊图像效果命令

        if (user && Interface != null)
        {
            Log.i("lxSettingView", "设置特殊图像效果: " + cmd);
            Interface.onlxSettingViewCmdCbk(this, lgPro.lgExtendCfg.getKId(), cmd);
        }
    }


/**
 * 设置图像效果
 * @param type      效果类型
 * @param user      是否向外回调
 */
    public void setEffect(ImgCfig.Type type, boolean user)
    {
        // Returns early when the type has no preset, as with eCustom, leaving the sliders
        // unchanged and sending nothing.
        ImgCfig dat = getImgCfig(type);
        Log.i("lxSettingView", "setEffect: " + (dat == null ? "null" : dat.mType) + "  " + type);
        if (dat == null)
        {
            return;
        }

        Brightness.setValue(dat.bright);
        Contrast.setValue(dat.contrast);
        Saturation.setValue(dat.saturation);
        Sharpness.setValue(dat.sharpness);

        // This command carries all four values at once, unlike the single-value commands that
        // slider drags send on TUp.
        String cmd = lgPro.lgStrSet.getSetEffect(dat.bright, dat.contrast, dat.saturation, dat.sharpness); //设置图像效果命令

        if (user && Interface != null)
        {
            Log.i("lxSettingView", "设置图像效果: " + type + " " + cmd);
            Interface.onlxSettingViewCmdCbk(this, lgPro.lgStrSet.getKId(), cmd);
        }
    }

/**
 * 恢复图像效果的默认值
 * @param user      是否向外回调
 */
    public void resetDefalut(boolean user)
    {
        // Sets the sliders from the eDefault preset; setEffect(eDefault, false) then looks up the
        // same preset and applies the same values. Only this method's own send, guarded by user,
        // reaches the owner.
        ImgCfig dat = getImgCfig(ImgCfig.Type.eDefault);
        if (dat == null)
        {
            return;
        }

        Log.i("lxSettingView", "resetDefalut: " + "默认效果：" + dat.mType);
        Brightness.setValue(dat.bright);
        Contrast.setValue(dat.contrast);
        Saturation.setValue(dat.saturation);
        Sharpness.setValue(dat.sharpness);

        setEffect(dat.mType, false);

        String cmd = lgPro.lgStrSet.getSetEffect(dat.bright, dat.contrast, dat.saturation, dat.sharpness); //默认图像效果命令

        if (user && Interface != null)
        {
            Log.i("lxSettingView", "设置图像效果: " + dat.mType + " " + cmd);
            Interface.onlxSettingViewCmdCbk(this, lgPro.lgStrSet.getKId(), cmd);
        }
    }
/**
 * 设置相机参数
 * @param dat       扩展配置
 * @param dev       设备
 */
    public void onSetDataInFo(lgPro.lgExtendCfg.Mjx dat, lgPro dev)
    {
        // Mirrors device state into the UI with every setter's user flag false, so no commands go
        // back. Slider values are applied in three steps, and the last step that finds a preset
        // wins. First come the raw device values, then the preset for the special-effect mode,
        // then the preset whose four values equal the device values. If no preset matches, eCustom
        // leaves the sliders as the earlier steps set them.
        if (dat == null || dev == null)
        {
            return;
        }

        Brightness.setValue(dev.mStreamCfig.StBrightness);
        Contrast.setValue(dev.mStreamCfig.StContrasts);
        Saturation.setValue(dev.mStreamCfig.StSaturation);
        Sharpness.setValue(dev.mStreamCfig.StSharpness);

        setEffectMode(dat.curSpecialeffects, false);

        ImgCfig cfig = getImgCfig(dev.mStreamCfig.StBrightness, dev.mStreamCfig.StContrasts, dev.mStreamCfig.StSaturation,
                                  dev.mStreamCfig.StSharpness);
        setEffect((cfig != null ? cfig.mType : ImgCfig.Type.eCustom), false);

        setSdRlt(dat.curSdRlt, false);

        setVideoBitrate(dev.mStreamCfig.StMinorBps, false);

        setQuality(dev.mStreamCfig.StCurRltIdx, false);

        // A frame rate of 0 or less is treated as 10; the top limit is that rate times the
        // slider's MaxValue.
        float Lmit = dev.mStreamCfig.StMinorFps <= 0 ? 10 : dev.mStreamCfig.StMinorFps;
        Lmit *= Cache.MaxValue;
        Cache.setTopLimit(0.f, Lmit, "FPS", "FPS");
        // With these arguments getMapping returns ListCount unchanged; for example 30 gives 60 +
        // (−60 × −30) / (−60) = 30. onGetCachPercent then clamps the count to 0..Lmit and divides,
        // so with Lmit 30 a count of 15 gives 0.5 and a count of 45 gives 1.
        float br = onGetCachPercent((int) getMapping(dev.ListCount,0,60,0,60), 0, (int) Lmit);

        Log.d("lxSettingView", "onSetDataInFo: "+br+"  "+(br*Cache.MaxValue)+" , "+dev.ListCount+"  "+Cache.MaxValue);

        // The fraction is scaled back to the slider's own range before it is set.
        Cache.setValue(br * Cache.MaxValue);
    }

    /**
     * Shows used and total SD space through cybeRel.getSizeStr, or "--/--" when there is no info
     * or the device is offline.
     */
    public void onSetSdInFo(lgPro.lgDevInFo dat)
    {
        String text;

        if (dat == null || !dat.IsOnline)
        {
            text = "--/--";
        }
        else
        {
            text = cybeRel.getSizeStr(dat.SdUse) + "/" + cybeRel.getSizeStr(dat.SdCap);
        }

        SdCapacity.setText(text);
    }

    /**
     * Linear map done in int arithmetic before the conversion to float, so the division truncates
     * toward zero. valueMax must differ from valueMin, since int division by zero throws
     * ArithmeticException.
     */
    public float getMapping(int value, int valueMax, int valueMin, int maxmapping, int minmapping)
    {
        float fff = minmapping + ((maxmapping - minmapping)*(value - valueMin)/(valueMax - valueMin));
        return fff;
    }

    /**
     * isEnp sets the record button's selected look, and isstart sets whether it is enabled.
     */
    public void onSyncRecState(boolean isEnp, boolean isstart)
    {
        RecodeBtn.setSel(isEnp);
        RecodeBtn.setEnable(isstart);
    }

    /**
     * Rounds up to the nearest of 512, 1024 and 2048. Values up to 512, including 0 and negatives,
     * give 512; 513 to 1024 give 1024; anything larger, such as 5000, gives 2048.
     */
    private int checkBitrate(int a)
    {
        int min = 512;

        if (a > 1024)
        {
            min = 2048;
        }
        else if (a > 512)
        {
            min = 1024;
        }

        return min;
    }

    /**
     * Clamps a into min..max and returns its position as a fraction from 0 to 1; for example a 15,
     * min 0 and max 30 give 0.5, and a −5 gives 0. When max equals min the float division is 0/0,
     * which yields NaN.
     */
    private float onGetCachPercent(int a, int min, int max)
    {
        if (a < min)
        {
            a = min;
        }
        else if (a > max)
        {
            a = max;
        }

        a -= min;
        return (a * 1.f) / (max - min);
    }
}
