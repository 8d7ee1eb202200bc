/*
 * Slider with a square button on the left and a track that snaps to whole steps of a displayed
 * scale, with a label that follows the thumb. `Value` is stored as a fraction 0..1. `getValue`
 * maps it into [MinValue, MaxValue], and `showValue` turns that into the shown number (v-1)*10+1,
 * which is 1 to 50 for the default 1 to 5.9. `setValue` floors the shown number and converts it
 * back through `checkValue`, so every value lands on a whole step. Touch sends Down, Move and Up
 * events, and the button sends Click.
 */
package com.elveNia;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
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

public class lxSclSlider extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "lxSclSlider";

    private Context Cntx = null;
    private View MainV = null;
    private FrameLayout BgV = null;
    private FrameLayout ThView = null;
    private lxBtn BtnV = null;
    private TextView TextV = null;

    public enum Ev{ Down, Move, Up, Click }
    public interface Callback{
        void onlxSclSliderValueChange(lxSclSlider sender, Ev ev);
    }
    public Callback Interface = null;

    public float SlLen = 0;//滑动条长度
    public float ThW = 40;//滑块宽度
    public float ThH = 40;//滑块高度
    public float TxW = 40;//文本宽度
    public float TxH = 15;//文本高度
    /**
     * With `MinValue` 1 these limits give shown values 1 to 50.
     */
    private float MaxValue = 5.9f;//最大值
    private float MinValue = 1;//最小值
    /**
     * The starting 0 maps to `MinValue`, so the label starts at "1".
     */
    private float Value = 0;//当前值
    public boolean Enable = true;

    private float OldValue = 0;
    private float OldOfx = 0;

    public lxSclSlider(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxSclSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxSclSlider(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    private void Init(Context context){
        Cntx = context;
        MainV = LayoutInflater.from(context).inflate(R.layout.lx_sclslder, this, true);
        BgV = MainV.findViewById(R.id.lxSclSliderBgView);
        ThView = MainV.findViewById(R.id.lxSclSliderThView);

        BtnV = MainV.findViewById(R.id.lxSclSliderBtn);
        TextV = MainV.findViewById(R.id.lxSclSliderText);

        BtnV.setOnClickListener(this);
        BtnV.Init(false,
                R.mipmap.scl_slider_lbtn_nor,
                R.mipmap.scl_slider_lbtn_sel);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if( params.width<0 || params.height<0 ) return;
        float Width = params.width;
        float Height = params.height;
        // The button is a square whose side is the smaller dimension. The track takes the rest of
        // the width: a 350×80 slider gets an 80 px button, a 270 px track, a 32×80 thumb and a
        // 80×26.7 label.
        float Side = Math.min(Width, Height);
        ThW = 32*Height/80;
        ThH = Height;

        TxH = Height / 3;
        TxW = TxH*3;
        SlLen = Width - Side;

        cybeRel.setViewFLayout( 0,0, Side,Side, BtnV);
        cybeRel.setViewFLayout( Side,0, SlLen,Side, BgV);
        // Label font is 70% of the label height, in pixels.
        TextV.setTextSize( TypedValue.COMPLEX_UNIT_PX, TxH*0.7f);

        setValue(Value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the button is registered with this listener.
            case R.id.lxSclSliderBtn:{
                if(Interface != null) Interface.onlxSclSliderValueChange(this, Ev.Click);
            }break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if( !Enable ) return false;

        // Shifted by half a thumb so the thumb centres under the finger, measured from the track's
        // left edge.
        float x = event.getX() - BgV.getLeft() - ThW/2;

        switch ( event.getAction() ){
            case MotionEvent.ACTION_DOWN:{
                if(Interface != null) Interface.onlxSclSliderValueChange(this, Ev.Down);
            }break;
            case MotionEvent.ACTION_MOVE:{
                // Only SlLen*212/270 of the track is used as travel. With a 270 px track, x = 106
                // gives 0.5.
                setValue( x/( SlLen - SlLen *58/270) );
                if(Interface != null) Interface.onlxSclSliderValueChange(this, Ev.Move);
            }break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                if(Interface != null) Interface.onlxSclSliderValueChange(this, Ev.Up);
            }break;
        }
        return true;
    }

    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        Enable = enable;
        setAlpha( Enable ? 1 : 0.3f );
        setClickable( Enable );
        BtnV.setClickable( Enable );
    }

    public float getValue(){
        return Value*(MaxValue-MinValue) + MinValue;
    }

    public void setLimit(float v1, float v2){
        MinValue = Math.min( v1, v2 );
        MaxValue = Math.max( v1, v2 );
        setValue(Value);
    }

    public float getPercent(){
        return Value;
    }

    public void setValue(float value){
        // Clamps to 0..1, then snaps to a whole shown step. With the default limits, 0.5 gives
        // getValue 3.45, shown 25.5, floored to 25, and `checkValue(25)` gives (24/10)/4.9, about
        // 0.49.
        Value = value<=0 ? 0 : value>=1 ? 1 : value;
        Value = checkValue( (float) Math.floor(showValue(getValue())) );
        float x = (SlLen - SlLen * 58/270)*Value;
        // Centres the label over the thumb.
        float tx = x+ThW/2-TxW/2;

        cybeRel.setViewFLayout( x, 0, ThW,ThH, ThView);
        // The label is shifted right by `ThH` and sits at the bottom of the slider, with top
        // ThH-TxH.
        cybeRel.setViewFLayout( ThH + tx,ThH-TxH, TxW,TxH, TextV);
        String text = String.format(Locale.ENGLISH, "%.0f", Math.floor(showValue(getValue())) );

        TextV.setText(text);
    }

    public float showValue(float v){
        // Clamps to the limits before scaling, so the shown number never leaves the range the
        // limits give.
        float value = v<MinValue ? MinValue : v>MaxValue ? MaxValue : v;
        value = ((value-1)*10) + 1;
        return value;
    }

    public float checkValue(float v){
        // Inverse of `showValue` followed by normalising to 0..1. For example, 50 gives 5.9, then
        // (5.9-1)/4.9 = 1.
        float value = ((v-1)/10) + 1 - MinValue;
        return value/(MaxValue-MinValue);
    }
}
