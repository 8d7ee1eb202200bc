/*
 * A FrameLayout slider that shows a rounded integer value above a background strip and a central
 * lxBtn. A touch-down on the left half raises percent by 0.1, a touch-down on the right half
 * lowers it, and a click on the button resets it to 0. setPercent clamps the fraction, derives
 * Value through showValue and writes it to the label. Each of these events is reported through the
 * Callback with an Ev kind. setLayoutParams sizes and places the child views from the given width
 * and height.
 */
package com.elveNia;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;

import java.util.Locale;

public class lxEISSclSlider extends FrameLayout implements View.OnClickListener {
    private final static String TAG = "lxSclSlider";

    public  enum    Ev {Down,Move,Up, Click}
    public  interface Callback {
        void onlxSclSliderValueChange(lxEISSclSlider sclSlider, Ev event);
    }


    private Context     Cntx = null;
    private View        MainV = null;
    private FrameLayout BgV = null;
    private lxBtn    BtnV = null;
    private TextView    TextV = null;
    /**
     * Set on each ACTION_DOWN: true for a touch in the left half, which raises the value.
     */
    private boolean     isAdd;


// 用于设置布局大小时进行重设
    public  float SlLen = 0;
    public  float ThW = 40;
    public  float ThH = 40;
    public  float TxW = 40;     // 文本视图大小
    public  float TxH = 15;
    public  float MaxValue = 50;
    public  float MinValue = 1;
    private float Value = 0;
    public  boolean Enable = true;

    public  Callback Interface = null;
        // 滑动百分比，起始为0，最大为1
    public float percent = 0;

    public lxEISSclSlider(@NonNull Context context) {
        super(context);

        Init(context);
    }

    public lxEISSclSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        Init(context);
    }

    public lxEISSclSlider(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Init(context);
    }

    private void Init(Context cntx) {
        Cntx = cntx;
        MainV = LayoutInflater.from(cntx).inflate(R.layout.lx_eis_sclslder, this, true);

        BgV = MainV.findViewById(R.id.lxSclSliderBgView);
        BtnV = MainV.findViewById(R.id.lxSclSliderBtn);
        TextV = MainV.findViewById(R.id.lxSclSliderText);
            // TextV设置为加粗
        TextV.getPaint().setFakeBoldText(true);
            // 侦听BtnV的点击

        BtnV.setOnClickListener(this);
        // The button starts unselected with its normal and selected mipmaps.
        BtnV.Init(false, R.mipmap.scl_slider_lbtn_nor, R.mipmap.scl_slider_lbtn_sel);

    }

    // 设置所有控件大小，
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

        // Negative sizes, such as MATCH_PARENT and WRAP_CONTENT, skip the resizing and keep the
        // default fields.
        if (params.width < 0 || params.height < 0) {
            return;
        }

        float fw = params.width;
        float fh = params.height;
            // 短边
        float minSide = Math.min(fw, fh);

            // 长边
        SlLen = Math.max(fw, fh);
        // For 200×80: minSide 80, SlLen 200, ThW 32, TxH 24, TxW 72, BtLen 48, margin 8. The
        // button sits at (76, 32) at 48×48, the strip at y 32 with height 48, the label at 200×24,
        // and the font is 21.6 px.
        ThW = 32 * fh / 80f;
        ThH = fh;

// 定义顶部数据显示框大小
        TxH = 0.30f * minSide;
        TxW = TxH * 3;

// 定义按键大小
        float BtLen = minSide * 0.60f;
        float magin = minSide * 0.10f;

            // 重新设定按键位置
        cybeRel.setViewFLayout((SlLen - BtLen) * 0.5f, TxH + magin, BtLen, BtLen, BtnV);
            // 重新设定滑动条背景位置
        cybeRel.setViewFLayout(0, TxH + magin, SlLen, minSide - TxH - magin, BgV);
            // 重新设定顶部显示数据视图的显示位置
        cybeRel.setViewFLayout(0, 0, SlLen, TxH, TextV);
            // 重新设定字体大小（像素）
        TextV.setTextSize(TypedValue.COMPLEX_UNIT_PX, TxH * 0.9f);


    }

    @Override
    public void onClick(View view) {
        // Only the button's id is handled; a click anywhere else does nothing here.
        switch (view.getId()) {

            case  R.id.lxSclSliderBtn :
                // Resetting to 0 displays MinValue, because showValue raises any result below
                // MinValue up to it.
                setPercent(0);
                if (Interface != null) {
                    Interface.onlxSclSliderValueChange(this, Ev.Click);
                }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The default handling runs first, but its result is ignored. Returning true keeps move
        // and up events coming, and returning false while disabled stops them.
        super.onTouchEvent(event);
        if(!Enable){
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            //当手指按下的时候

            if(event.getX()<SlLen*0.5){
                isAdd = true;
            }
            if(event.getX()>=SlLen*0.5){
                isAdd = false;
            }
            // Each touch-down steps by 0.1. For example, 0.5 on the left gives 0.6, and 0.1 on the
            // right gives 0.0, since anything under 0.02 snaps to 0. Move events only report and
            // never change the value.
            setPercent(isAdd?getPercent()+0.1f:getPercent()-0.1f);
            if(Interface!=null){
                Interface.onlxSclSliderValueChange(this, Ev.Down);
            }
            break;
        case MotionEvent.ACTION_MOVE:


            if(Interface!=null){
                Interface.onlxSclSliderValueChange(this, Ev.Move);
            }

            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if(Interface!=null){
                Interface.onlxSclSliderValueChange(this, Ev.Up);
            }

            break;
        }
        return true;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable){
        Enable = enable;
        setAlpha(Enable? 1f:0.3f);
        setClickable(Enable);
        BtnV.setClickable(Enable);

    }
    public float getValue() {
        return Value;
    }

    ///////外部设置滑动值范围
    public void setLimit(float min, float max) {
        // The arguments are ordered so MinValue ≤ MaxValue, and the current percent is reapplied
        // so the label reflects the new range. For example, setLimit(100, 10) gives Min 10 and Max
        // 100.
        MinValue = Math.min(min,max);
        MaxValue = Math.max(min,max);

        setPercent(percent);
    }

        //////////在刻度尺的百分比滑动////////
    public float getPercent() {
        return percent;
    }
    public void setPercent(float number) {
        // Values below 0.02, including negatives, become 0, and values of 1 or more become 1.
        if (number < 0.02f) {
            number = 0f;
        } else if (number >= 1f) {
            number = 1f;
        }
        percent = number;
        // Value is rounded to the nearest whole number, and the label prints it with no decimals.
        Value = Math.round(showValue(getPercent()));
        Log.d(TAG,"vl: " + showValue (getPercent() )+" isADD:"+isAdd);

        TextV.setText(String.format(Locale.ENGLISH, "%.0f", Value));


    }

        //根据刻度尺百分比换算相应坐标所在值
    public float showValue(float percent) {
        // Scales MaxValue by percent, then clamps the result to [MinValue, MaxValue]. With Min 1
        // and Max 50, 0.3 gives 15 and 0 gives 1.
        if (MaxValue * percent < MinValue){
            return MinValue;
        }else if(MaxValue * percent > MaxValue){
            return MaxValue;
        }else{
            return MaxValue * percent;
        }
    }
//根据值换算获取相应的百分比
        public float checkValue(float value){
            // Compresses the value toward 1 by a factor of 10, then takes its fraction of the
            // [MinValue, MaxValue] range. With Min 1 and Max 50, 101 becomes 11 and yields 10/49 ≈
            // 0.204. Equal limits divide by zero.
            value = 1 + (value - 1) / ((float) 10);
            return (float) ((value - MinValue)  /   (MaxValue - MinValue));
        }
}
