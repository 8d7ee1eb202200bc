/*
 * Builds a panel with three top buttons that switch between a grid of preset filters and two
 * groups of sliders, and reports user choices through an onListener. Init inflates the layout and
 * sets up each child. It fills the FilterApt with the preset items, makes this view the click,
 * item-click and slider callback, and shows the preset grid. Sizes are not set in Init: each later
 * setLayoutParams with a non-negative width and height runs setFrame, which places every child
 * from those two values. mMode decides which one of the three content areas is visible.
 */
package com.zalrinix;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.activity.R;
import com.zalrinix.adapter.FilterApt;
import com.cybeRel.cybeRel;
import com.elveNia.lx2ImgSlider;
import com.elveNia.lxImg;

import java.util.ArrayList;

/**
 * The view is its own listener for the three buttons, the preset grid and all six sliders, so
 * every user event ends in one of the three handlers near the bottom.
 */
public class lxFilterView extends FrameLayout implements lx2ImgSlider.Callback, View.OnClickListener, AdapterView.OnItemClickListener
{
    //---------------------------------------   导入对象   ---------------------------------------------
    private Context        Cntx      = null;  // 上下文

    //---------------------------------------   导入View   ---------------------------------------------
    private lxImg mFilterBtn            ;  // 滤镜顶部按钮
    private lxImg mCustomBtn            ;  // 自定义顶部按钮
    private lxImg mBeautyBtn            ;  // 美颜顶部按钮
    public  GridView mGridView = null;  // 滤镜模块视图
    private FilterApt  mFilterApt = null;

    private FrameLayout mCustomView = null;  // 自定义模块内容
    private lx2ImgSlider Brightness ;  // 亮度调整
    private lx2ImgSlider Contrast   ;  // 对比度调整
    private lx2ImgSlider Saturation ;  // 饱和度调整
    private lx2ImgSlider Sharpness  ;  // 锐化调整

    private FrameLayout mBeautyView = null;  // 美颜模块内容
    private lx2ImgSlider mLipMoisten ;  // 润唇
    private lx2ImgSlider mSkinGrinding ;  // 磨皮



    public lxFilterView(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxFilterView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    private void Init(Context context)
    {
        Cntx = context;
        // With attachToRoot true the layout's children are added to this FrameLayout, so
        // findViewById on the result finds them. Each lookup below needs its id in that layout, or
        // the call made on the result throws a NullPointerException.
        View view = LayoutInflater.from(context).inflate(R.layout.lx_filter_view, this, true);


        mFilterBtn = view.findViewById(R.id.lxFilterFilterBtn);
        {
            mFilterBtn.Init(false, R.mipmap.videofilebtn_nor, R.mipmap.videofilebtn_sel);
        }

        mCustomBtn = view.findViewById(R.id.lxFilterCustomBtn);
        {
            mCustomBtn.Init(false, R.mipmap.videofilebtn_nor, R.mipmap.videofilebtn_sel);
        }

        mBeautyBtn = view.findViewById(R.id.lxFilterBeautyBtn);
        {
            mBeautyBtn.Init(false, R.mipmap.videofilebtn_nor, R.mipmap.videofilebtn_sel);
        }


        mGridView = view.findViewById(R.id.lxFilterGridView);

        mCustomView = view.findViewById(R.id.lxFilterCustomView);
        Brightness = view.findViewById(R.id.lxFilterBrightness);
        // Each custom slider gets an icon, a label from string resources and 1 as third argument;
        // the two beauty sliders below use fixed labels instead.
        Brightness.Init2Img(R.mipmap.set_brig_icon
                , Cntx.getString(R.string.set_Bright)
                , 1
        );
        Contrast = view.findViewById(R.id.lxFilterContrast);
        Contrast.Init2Img(R.mipmap.set_contrast_icon
                , Cntx.getString(R.string.set_Contrast)
                , 1
        );
        Saturation = view.findViewById(R.id.lxFilterSaturation);
        Saturation.Init2Img(R.mipmap.set_saturation_icon
                , Cntx.getString(R.string.set_Saturation)
                , 1
        );

        Sharpness = view.findViewById(R.id.lxFilterSharpness);
        Sharpness.Init2Img(R.mipmap.set_sharpness_icon
                , Cntx.getString(R.string.set_Sharpness)
                , 1
        );

        mBeautyView = view.findViewById(R.id.lxFilterBeautyView);
        mLipMoisten = view.findViewById(R.id.lxFilterLipMoisten);
        mLipMoisten.Init2Img(R.mipmap.set_sharpness_icon
                , "润唇"
                , 1
        );
        mSkinGrinding = view.findViewById(R.id.lxFilterSkinGrinding);
        mSkinGrinding.Init2Img(R.mipmap.set_sharpness_icon
                , "磨皮"
                , 1
        );



        mFilterBtn.setOnClickListener(this);
        mCustomBtn.setOnClickListener(this);
        mBeautyBtn.setOnClickListener(this);

        // The list is an anonymous ArrayList subclass whose instance initializer adds the entries.
        // Each entry holds a display name, a number and an effect string, all handed unchanged to
        // FilterApt; only the first has an empty effect string.
        ArrayList<FilterApt.filterItem> list = new ArrayList(){
            {
                add(new FilterApt.filterItem("原图", 0, ""));
                add(new FilterApt.filterItem("生动", 2, "@beautify face 1 480 640"));
                add(new FilterApt.filterItem("清新", 7, "@adjust lut soft_warming.png"));
                add(new FilterApt.filterItem("阳光", 6, "@adjust lut late_sunset.png"));
                add(new FilterApt.filterItem("马卡龙", 9, "#unpack @blur lerp 0.15"));
                add(new FilterApt.filterItem("怀旧", 79, "@colormul mat 0.34 0.48 0.22 0.34 0.48 0.22 0.34 0.48 0.22 @curve R(0, 29)(20, 48)(83, 103)(164, 166)(255, 239)G(0, 30)(30, 61)(66, 94)(151, 160)(255, 241)B(2, 48)(82, 93)(166, 143)(255, 199)"));
                add(new FilterApt.filterItem("素描", 13, "#unpack @style sketch 0.9"));
                add(new FilterApt.filterItem("卡通", 23, "@adjust level 0.31 0.54 0.13 "));
                add(new FilterApt.filterItem("监控", 98, "@curve R(42, 2)(53, 52)(80, 102)(100, 123)(189, 196)(255, 255)G(55, 74)(75, 98)(95, 114)(177, 197)(203, 212)(221, 220)(229, 234)(240, 249)B(0, 132)(81, 188)(180, 251)"));
                add(new FilterApt.filterItem("反射", 20, "@style edge 1 0.2 "));
                add(new FilterApt.filterItem("蓝绿边缘", 27, "@curve R(0, 0)(0, 0)(200, 84)(255, 255)G(0, 0)(86, 49)(180, 183)(255, 255)B(0, 0)(19, 17)(66, 41)(97, 92)(137, 156)(194, 211)(255, 255)RGB(0, 0)(82, 36)(160, 183)(255, 255) "));
                add(new FilterApt.filterItem("浮雕", 24, "#unpack @style emboss 1 2 2 "));
            }
        };

        // The adapter must exist before setFrame runs, because setFrame calls mFilterApt.setVw.
        mFilterApt = new FilterApt(Cntx, mGridView, list);

        mGridView.setOnItemClickListener(this);
        mGridView.setAdapter(mFilterApt);

        // Brightness and Contrast get 50 as the first value and the other four sliders 0, all with
        // 255 as the second. Interface is set to this view, which implements
        // lx2ImgSlider.Callback.
        Brightness.setBomLimit(50.0f, 255.0f, null, null);
        Brightness.Interface = this;

        Contrast.setBomLimit(50.0f, 255.0f, null, null);
        Contrast.Interface = this;

        Saturation.setBomLimit(0, 255.0f, null, null);
        Saturation.Interface = this;

        Sharpness.setBomLimit(0, 255.0f, null, null);
        Sharpness.Interface = this;

        mLipMoisten.setBomLimit(0, 255.0f, null, null);
        mLipMoisten.Interface = this;

        mSkinGrinding.setBomLimit(0, 255.0f, null, null);
        mSkinGrinding.Interface = this;

        // This runs last because onSetModel touches mGridView, mCustomView and mBeautyView. mMode
        // already holds ReadyMade here, since field initializers run before the constructor body
        // calls Init, so the preset grid starts visible.
        onSetModel(mMode);
    }



    // 视图父类大小改变回调函数
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit pixel sizes reach setFrame;
        // with them the children keep their previous placement.
        if (params.width >= 0 && params.height >= 0)
        {
            // 这里保留父类的宽度和高度
            mWidth = params.width;
            mHeight = params.height;
            setFrame(mWidth, mHeight);
        }
    }

    // 重置组件大小
    private float mWidth  = 0;  // 宽度
    private float mHeight = 0;  // 高度
    private float btnW = 0;  // 按钮宽度
    private float btnH = 0;  // 按钮高度
    private float vdW  = 0;
    private float vdH  = 0;
    private float idW  = 0;  // 单个的宽度
    private float idH  = 0;  // 单个的高度

    /**
     * Every size comes from width: the button side is 12% of it and each button slot a quarter,
     * with (idW - btnW) / 2 centring a button in its slot. For width 1000, btnH and btnW are 120
     * and idW is 250, so the first arguments for the three buttons are 65, 315 and 565.
     */
    private void setFrame(float width, float height)
    {
        if (width < 0) return;
        if (height < 0) return;

        // 尺寸
        btnH = 0.12f * width;   // 按钮高度
        btnW = btnH;        // 按钮宽度
        idH  = btnH * 1.5f; // 单个的高度
        idW  = width / 4;       // 单个的宽度

        // Row height for the slider rows is 1.4 times the button side. For width 1000 it is 168,
        // so the four custom sliders get 0, 168, 336 and 504 and the two beauty sliders 0 and 168.
        float tmpT = btnH * 1.4f;

        float padd0 = 0.0f;
        cybeRel.setViewFLayout(padd0+(idW-btnW)/2, 0, btnW, btnH, mFilterBtn);
        cybeRel.setViewFLayout(padd0+idW+(idW - btnW)/2, 0, btnW, btnH, mCustomBtn);
        cybeRel.setViewFLayout(padd0+idW*2+(idW - btnW)/2, 0, btnW, btnH, mBeautyBtn);
        padd0 += idW;

        // All three content areas get the same rectangle below the button row, with height minus
        // btnH as their height. Only the area chosen by onSetModel is visible, so they never
        // overlap on screen.
        cybeRel.setViewFLayout(0, btnH, width, height - btnH, mGridView);
        cybeRel.setViewFLayout(0, btnH, width, height - btnH, mCustomView);
        cybeRel.setViewFLayout(0, btnH, width, height - btnH, mBeautyView);


        cybeRel.setViewFLayout(0, 0*tmpT, width, tmpT, Brightness);
        cybeRel.setViewFLayout(0, 1*tmpT, width, tmpT, Contrast);
        cybeRel.setViewFLayout(0, 2*tmpT, width, tmpT, Saturation);
        cybeRel.setViewFLayout(0, 3*tmpT, width, tmpT, Sharpness);

        cybeRel.setViewFLayout(0, 0*tmpT, width, tmpT, mLipMoisten);
        cybeRel.setViewFLayout(0, 1*tmpT, width, tmpT, mSkinGrinding);

        mGridView.setNumColumns(3);
        mGridView.setHorizontalSpacing(10);
        mGridView.setVerticalSpacing(10);
        mFilterApt.setVw(width);
    }

    @Override
    public void onClick(View v)
    {
        // mode stays null for any id not matched below, and then the current mode is left
        // unchanged.
        Mode mode = null;
        switch (v.getId())
        {
            case R.id.lxFilterFilterBtn:    // 滤镜顶部按钮
                mode = Mode.ReadyMade;
                break;
            case R.id.lxFilterCustomBtn:    // 自定义顶部按钮
                mode = Mode.Custom;
                break;
            case R.id.lxFilterBeautyBtn:    // 美颜顶部按钮
                mode = Mode.Beauty;
                break;
        }

        if (mode != null) {
            onSetModel(mode);
        }
    }

    //---------------------------------------   滤镜事件   -------------------------------------------
    public enum Mode
    {
        ReadyMade,  // 滤镜 做好的界面
        Custom,     // 自定义
        Beauty,     // 美颜
    }

    private Mode mMode = Mode.ReadyMade;
    public  Mode getMode() {
        return mMode;
    }
    /**
     * Exactly one area becomes VISIBLE and the other two GONE, so hidden areas take no layout
     * space. Only visibility changes; mListener is not told. The parameter shadows the field,
     * hence this.mMode.
     */
    private void onSetModel(Mode mMode) {
        this.mMode = mMode;
        mGridView.setVisibility(this.mMode == Mode.ReadyMade ? VISIBLE : GONE);
        mCustomView.setVisibility(this.mMode == Mode.Custom ? VISIBLE : GONE);
        mBeautyView.setVisibility(this.mMode == Mode.Beauty ? VISIBLE : GONE);
    }

    //---------------------------------------   滤镜回调事件   ---------------------------------------
    public interface onListener {
        // 滤镜选中回调
        void lxFilterViewReadyMadeCbk(lxFilterView v, FilterApt.filterItem item);
        // 自定义调参回调
        void lxFilterViewCustomCbk(lxFilterView v);
        // 美颜调参回调
        void lxFilterViewBeautyCbk(lxFilterView v);
    }
    /**
     * Null by default, and every callback below checks it, so with no listener the view still
     * updates its own state but reports nothing.
     */
    public onListener mListener = null;

    //------------------------------------------------------滤镜点选列表选项事件-----------------------------------------------
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The item is read from the grid's adapter at the clicked position. It is passed to
        // mFilterApt.itemSel before the listener check, so the adapter's selection changes even
        // when mListener is null.
        FilterApt.filterItem item = (FilterApt.filterItem) parent.getAdapter().getItem(position);
        mFilterApt.itemSel(item);
        Log.d("Constraints", "onItemClick: "+item.name);
        if (mListener != null) {
            mListener.lxFilterViewReadyMadeCbk(this, item);
        }
    }

    //------------------------------------------------------自定义调参回调事件-----------------------------------------------
    @Override
    public void onlx2bSliderValueChange(lx2ImgSlider v, lx2ImgSlider.Ev e)
    {
        // Slider events are split by identity: the two beauty sliders go to lxFilterViewBeautyCbk
        // and every other slider to lxFilterViewCustomCbk. Neither the slider nor the event e is
        // forwarded; both callbacks receive only this view.
        if (v == mLipMoisten || v == mSkinGrinding) {
            if (mListener != null) {
                mListener.lxFilterViewBeautyCbk(this);
            }
        } else {
            if (mListener != null) {
                mListener.lxFilterViewCustomCbk(this);
            }
        }
    }
}
