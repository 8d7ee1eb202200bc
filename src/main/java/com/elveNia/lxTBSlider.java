/*
 * A horizontal value slider with a clickable left label, a draggable thumb with a value caption in
 * the middle, and a right-side control that is either an on/off icon or a reset-to-default text.
 * Every size is derived from the height once explicit pixel dimensions arrive through
 * setLayoutParams, which calls onSetFrame to place the children and cache those dimensions.
 * setValue clamps and truncates Value, moves the thumb, caption and filled track, and refreshes
 * the default-state border; dragging, setLimit, the reset click and relayout all go through it.
 * User actions are reported through Callback with an Ev naming which one occurred.
 */
package com.elveNia;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;
import com.cybeRel.lxImageSpan;

import java.util.Locale;

// 左侧按键、右侧带开关、中间带滑块的自定义View

public class lxTBSlider extends FrameLayout
{
    private static final String TAG="lxTBSlider";
    private Context     Cntx = null;        // 上下文对象
    private View        MainV = null;
    private FrameLayout SlMView = null;     // 主容器
    private FrameLayout SlView = null;      // 滑动条容器
    private View        BgSl = null;        // 滑动条
    private View        QjSl = null;        // 区间进度条
    private ImageView   ThImg = null;       // 滑块视图
    private TextView    ThText = null;      // Th文本
    private TextView    LText = null;       // 左侧文本
    private ImageView   RImg = null;        // 右侧按键带开关
    private TextView    RText = null;       // 右侧文本

    /**
     * Tells the Callback which action triggered it; Nil marks a touch step that sends no
     * notification.
     */
    public enum Ev
    {
        Nil,
        LBtn,       // 左键按下
        OnOff,      // 右侧开关改变
        TDown,      // 滑动条滑动开始
        TMove,      // 滑动条滑动
        TUp,        // 滑动条滑动结束
        ReDef       // 还原默认
    }
    private int         RidNor;                 // 开关关闭的图标
    private int         RidSel;                 // 开关打开图标

    public interface Callback
    {
        // 滑块改变响应回调
        void onlx2bSliderValueChange(lxTBSlider view, Ev event);
    }
    /**
     * Optional listener; each notification site checks it for null, so leaving it unset silences
     * all events.
     */
    public Callback Interface=null;

    // 滑动条变量
    private float SlWcl=0.7f;               // 滑动条宽度占比
    private float SlLcl=0.05f;              // 滑动条左侧占比
    private float SlTcl=.3f;                // 滑块尺寸（滑块尺寸占View视图高度的比例）
    private float TTcl=.37f;                // 滑块Text标识文本占比
    private float LTextScl =2.5f;           // 左侧字串宽度比例
    private float RTextScl =1.5f;           // 右侧按键比例

    /**
     * Pixel sizes cached by onSetFrame; setValue reads SlW, ThW, SlH, SlLH and lBtnW, and
     * onSetBtnState reads Rth, so they stay 0 until onSetFrame has run with a real size.
     */
    float MainW = 0, MainH = 0, SlW = 0, SlH = 0, SlLH = 0, ThW = 0, lBtnW = 0, Rth = 0;

    public float  MaxValue=100,MinValue=0;  // 滑动值
    public float  DefValue = 0;             // 默认值
    /**
     * Evaluated once from the default range (50); later range changes reach Value only through
     * setLimit or setValue.
     */
    public float  Value= (MaxValue-MinValue)/2;             // 滑动值中间值
    public boolean Enable=true;             // 是否可用
    public boolean isTouch=false;           // 当前是正在控制滑块
    private boolean IsOnOff = true;
    /**
     * Multiplies values for display text only; the stored Value stays in slider units.
     */
    private float mValueScl =1;        // 数值换算

    public lxTBSlider(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxTBSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxTBSlider(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    // 布局初始化
    private void Init(Context context)
    {
        Cntx = context;
        // Attaches the layout to this view; each id below must exist in it, otherwise CastNull
        // yields null and setting the listeners throws.
        MainV = LayoutInflater.from(context).inflate(R.layout.lx_tb_slder,this,true);
        SlMView = CastNull(MainV.findViewById(R.id.lxTBSliderMainView));
        SlView = CastNull(MainV.findViewById(R.id.lxTBSliderView));
        BgSl = CastNull(MainV.findViewById(R.id.lxTBSliderViewBg));
        QjSl = CastNull(MainV.findViewById(R.id.lxTBSliderViewQj));
        ThImg = CastNull(MainV.findViewById(R.id.lxTBSliderViewThImg));
        ThText = CastNull(MainV.findViewById(R.id.lxTBSliderViewThText));
        LText = CastNull(MainV.findViewById(R.id.lxTBSliderViewLText));
        RImg = CastNull(MainV.findViewById(R.id.lxTBSliderViewRimg));
        RText = CastNull(MainV.findViewById(R.id.lxTBSliderViewRText));

        RImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles first so the callback can read the new state through getOnOff; Enable is
                // not checked here because setEnable makes RImg unclickable instead.
                setOnOff(!IsOnOff);
                if( Interface!=null ) Interface.onlx2bSliderValueChange(lxTBSlider.this,Ev.OnOff);
            }
        });

        RText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset works only while enabled; setValue then clamps DefValue into range and
                // truncates it.
                if( Enable==false ) return;
                setValue(DefValue);
                if( Interface!=null ) Interface.onlx2bSliderValueChange(lxTBSlider.this,Ev.ReDef);
            }
        });

        LText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if( Interface!=null ) Interface.onlx2bSliderValueChange(lxTBSlider.this,Ev.LBtn);
            }
        });

    }

    // 滑动条选择
    public void setSlderSel(float Wcl,float Lcl,float Tcl,float TTcl)
    {
        // Only stores the ratios; SlTcl affects sizes on the next onSetFrame, triggered by
        // setLayoutParams or setLTextScl.
        this.SlWcl=Wcl; this.SlLcl=Lcl;  this.SlTcl=Tcl; this.TTcl=TTcl;
    }

    // 设置右侧按钮图标及待转换开关
    public void SetRImg(int RidNor,int RidSel)
    {
        // Both ids are 0 until this runs; RImg and RText are shown exclusively, whichever of
        // SetRImg or SetRText ran last wins.
        this.RidNor=RidNor; this.RidSel=RidSel;
        RText.setVisibility(GONE);
        RImg.setVisibility(VISIBLE);
        onSetOnOffState(IsOnOff);
    }

    // 设置右侧按钮文本
    public void SetRText(String text)
    {
        RImg.setVisibility(GONE);
        RText.setVisibility(VISIBLE);
        RText.setText(text);
    }

    // 显示开关状态
    private void onSetOnOffState(boolean IsOnOff)
    {
        int Rid=IsOnOff?RidSel:RidNor;
        RImg.setImageResource(Rid);
    }

    // 左右按键比例
    public void setLTextScl(float Ltcl,float Rtcl)
    {
        // Lays out at once; with no explicit size yet, every computed size is 0.
        LTextScl=Ltcl; RTextScl =Rtcl;
        onSetFrame();
    }

    // 设置布局参数
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);
        // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit pixel sizes drive layout;
        // otherwise the cached sizes stay as they were.
        if (params.width<0||params.height<0) return;
        MainW = params.width; MainH = params.height;
        onSetFrame();
    }

    // 设置布局
    private void onSetFrame()
    {
        float mWidth = (float)MainW, mHeight = (float)MainH;

        // 计算切片宽度，按键等所需的Top距离
        float ThW = mHeight*SlTcl;                  // 滑块看的宽度
        // With MainW 1000 and MainH 100 at default ratios: ThW 30, lBtnW 250, RBtnW 150, so SlW is
        // 600.
        float lBtnW = mHeight* LTextScl;            // 左键按键宽度
        float RBtnW = mHeight* RTextScl;            // 右侧按键宽度
        float SlW = mWidth-lBtnW-RBtnW;             // 滑动条总宽度

        float Rth = mHeight*0.6f;                   // 定位值开关
        float Rmw = RBtnW*0.8f;            // 开关图标宽度
        // Caps the reset text box at twice Rth and at 80% of the right button; above, Rth 60 and
        // Rmw 120 give 120.
        float RmW = Math.min(Rth*2,Rmw);            // 开关图标宽度

        // SlLH is a fixed 2 px track thickness, centred vertically in both track views.
        this.ThW = ThW; this.SlW = SlW; this.SlH = mHeight; this.SlLH = 2; this.lBtnW = lBtnW;
        this.Rth = Rth;

        cybeRel.setViewFLayout(0,0,mWidth,mHeight,SlMView);
        // The track area starts after the left label, so the thumb, caption and track views below
        // are positioned in SlView's own coordinates.
        cybeRel.setViewFLayout(lBtnW,0,SlW,mHeight,SlView);

        cybeRel.setViewFLayout(0,(mHeight- SlLH)/2f, SlW, SlLH,BgSl);            // 滑动条背景
        cybeRel.setViewFLayout(0,(mHeight- SlLH)/2f, SlW, SlLH,QjSl);            // 区间值

        cybeRel.setViewFLayout(0,(mHeight-ThW)/2f, ThW, ThW,ThImg);      // 滑块
        // The caption is three thumbs wide; setValue recentres it over the thumb on every value
        // change.
        cybeRel.setViewFLayout(0,mHeight-1.2f*ThW,3*ThW,ThW, ThText);

        cybeRel.setViewFLayout(0,0, lBtnW, mHeight, LText);
        cybeRel.setViewFLayout(mWidth-RBtnW,0, RBtnW, mHeight, RImg);            // 开关
        cybeRel.setViewFLayout(mWidth-RBtnW+(RBtnW-RmW)/2,(mHeight-Rth)/2,RmW, Rth,RText);

        LText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight*0.25f);
        ThText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThW*0.7f);
        RText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight*0.25f);

        cybeRel.setRadius(Color.WHITE,0,0,ThW/2,ThImg);
        cybeRel.setRadius(-4802890,0,0,1,BgSl);
        cybeRel.setRadius(-4802890,0,0,1,QjSl);

        cybeRel.setTextClickClr(Cntx,RText,Color.WHITE,Color.GREEN);
        // Re-applies the current value so the thumb and filled track match the new sizes.
        setValue(Value);
    }

    // Btn开关状态设置
    private void onSetBtnState(boolean IsOn,View Btn)
    {
        int BgNor = Color.WHITE, BgSel = Color.GREEN, BorderClr=IsOn?BgSel:BgNor;
        // The border turns green while the value sits at the default, as decided in setValue.
        cybeRel.setRadius(0, 2, BorderClr, Rth * 0.2f, Btn);
    }

    // 重载事件函数
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Calls super first so normal click handling still runs; when disabled, returning false
        // leaves the gesture unconsumed.
        super.onTouchEvent(event);
        if( Enable==false ) return false;
        Ev MtEv = Ev.Nil;

        // 获取当前手指触点坐标
        float X=event.getX()-SlView.getLeft();
        // X is shifted into SlView's frame, the same one ThImg.setX uses in setValue.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                float ThWd = ThImg.getWidth(), BgWd = BgSl.getWidth();
                // The hit zone reaches 1.5 thumb widths either side of the thumb centre: a 30 px
                // thumb at x 185 has centre 200 and accepts 155 < X < 245.
                float CX=ThImg.getX()+ThWd/2f, R=ThWd*1.5f, L=CX-R, R1=CX+R;
                isTouch=(X>L&&X<R1);
                // While dragging, a scrolling parent is stopped from taking over the gesture;
                // released on UP or CANCEL.
                getParent().requestDisallowInterceptTouchEvent(isTouch);
                MtEv = Ev.TDown;
            }
            break;

            // 滑动事件发生改变
            case MotionEvent.ACTION_MOVE:
            {
                // Returning true still keeps the gesture stream, but a down outside the thumb zone
                // never moves the value.
                if( isTouch==false ) return true;   // 不在控制滑块区域内，不处理
                setOfsetX(X);
                if( event.getAction() == MotionEvent.ACTION_MOVE )
                {
                    MtEv = Ev.TMove;
                }
            }
            break;

            case MotionEvent.ACTION_UP:
            // CANCEL is handled like UP: the last position is applied and parent interception is
            // restored.
            case MotionEvent.ACTION_CANCEL:
            {
                if( isTouch==false ) return true;   // 不在控制滑块区域内，不处理
                setOfsetX(X);
                getParent().requestDisallowInterceptTouchEvent(false);
                MtEv = Ev.TUp;
            }
        }

        // 滑动事件响应
        if( Interface!=null && isTouch==true && MtEv!= Ev.Nil)
        {
            // Sent only when the down landed on the thumb, so TDown, TMove and TUp always arrive
            // as one matched drag.
            Interface.onlx2bSliderValueChange(lxTBSlider.this,MtEv);
        }

        return true;
    }

    public boolean getOnOff()
    {
        return IsOnOff;
    }

    public void setOnOff(boolean onOff)
    {
        this.IsOnOff = onOff;
        onSetOnOffState(onOff);
    }

    // 设置左侧文本信息
    public void setLText(float ValueScl, String Text, String Exe, boolean onOff)
    {
        // The thumb caption is refreshed right away with the new scale.
        this.mValueScl = ValueScl;
        setValueText(Value);
        if( onOff ==false )
        {
            Text = ( Text==null ? "" : Text);
            Exe = ( Exe==null ? "" : Exe);
            // Text "Gain", range 0..100, scale 0.5 and Exe "%" give "Gain(0~50%)"; the scaled
            // bounds are truncated to int.
            String var = String.format(Locale.ENGLISH,"%s(%d~%d%s)",
                    Text,
                    (int)(MinValue*mValueScl),
                    (int)(MaxValue*mValueScl),
                    Exe);
            LText.setText(var);
        }
        else
        {
            Text = ( Text==null ? "" : Text);
            Exe = ( Exe==null ? "" : Exe);
            String var = String.format(Locale.ENGLISH,"%s(%d~%d%s) *",
                    Text,
                    (int)(MinValue*mValueScl),
                    (int)(MaxValue*mValueScl),
                    Exe);
            // 末尾的“*”替换为帮助图标
            lxImageSpan imageSpan = new lxImageSpan(Cntx, R.mipmap.carmersethelp_nor);
            SpannableString spannable = new SpannableString(var);
            // Covers only the final "*" of the " *" suffix with the image span.
            spannable.setSpan(imageSpan, var.length() - 1, var.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            LText.setText(spannable);
        }
    }

    // 设置滑动条范围
    public void setLimit(float Min, float Max, float DefV)
    {
        // Swapped bounds are reordered; DefV itself is not clamped, e.g. setLimit(100, 0, 150)
        // shows Value at 100 while DefValue stays 150, so the default border never lights.
        this.MaxValue = Math.max(Min,Max);
        this.MinValue = Math.min(Min, Max);
        this.DefValue = DefV;
        this.Value = DefValue;
        setValue(Value);
    }

    public boolean isEnable()
    {
        return Enable;
    }

    public void setEnable(boolean enable)
    {
        Enable=enable;
        // Disabled state is shown as 30% opacity; RText's listener checks Enable on its own.
        setAlpha(Enable?1:0.3f);
        setClickable(Enable);
        RImg.setClickable(Enable);
    }

    // 设置X偏移量
    private void setOfsetX(float X)
    {
        // Uses measured view widths rather than the cached SlW and ThW.
        float ThWd = ThImg.getWidth(), BgWd = BgSl.getWidth();
        float L=0, R=BgWd-ThWd, value = X;
        value = value<=L ? L : value>=R ? R : value;
        float x = (value-L)/(R-L);
        // With BgWd 630 and ThWd 30 the travel is 0..600; X 300 gives 0.5, i.e. 50 on a 0..100
        // range, and X beyond either end pins to Min or Max.
        value = MinValue + x * (MaxValue-MinValue);
        setValue(value);
    }

    public float getPercent()
    {
        // Fraction from 0 to 1; when MaxValue equals MinValue the float division gives NaN.
        return (Value-MinValue)/(MaxValue-MinValue);
    }

    // 定位滑动值
    public void setValue(float Value)
    {
        float L=0, R=SlW-ThW;
        Value = Value<=MinValue ? MinValue : Value>=MaxValue ?  MaxValue : Value;
        // Truncation toward zero: 50.7 stores 50 and -3.9 stores -3.
        this.Value = (int)Value;
        // With SlW 600 and ThW 30 the travel is 570; Value 50 of 0..100 puts the thumb at x 285.
        float X = L + ((this.Value-MinValue)/(MaxValue-MinValue))*(R-L);
        ThImg.setX(X);
        // Centres the 3*ThW caption on the thumb centre in the parent's frame: lBtnW + 285 - 45 +
        // 15 = lBtnW + 255.
        ThText.setX(lBtnW +X-ThW*1.5f+ThW/2);
        // The filled track runs from the track start to the thumb centre.
        cybeRel.setViewFLayout(0,(SlH- SlLH)/2f,X+ThW/2,SlLH,QjSl);
        setValueText(this.Value);
        // Compared against the truncated Value with a 0.05 tolerance.
        onSetBtnState( Math.abs(DefValue-this.Value)<0.05 ,RText);
    }

    // 文本值设置
    private void setValueText(float value)
    {
        // The displayed number is the value times mValueScl, truncated: 50 at scale 0.5 shows
        // "25".
        ThText.setText(String.format(Locale.ENGLISH,"%d",(int)(value * this.mValueScl)));
    }

    private <T> T CastNull(Object obj)
    {
        // Unchecked cast; a view of the wrong type throws ClassCastException at the caller's
        // assignment, not here.
        return obj == null ? null : (T)obj;
    }
}
