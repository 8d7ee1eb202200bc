/*
 * Horizontal slider built from an inflated layout: a background track and a thumb that follows the
 * finger and springs back to the midpoint on release. `setLayoutParams` sizes the track and thumb
 * from the given pixel size. `setValue` clamps the value, repositions the thumb and sends Ev.Down,
 * while release sends Ev.Up after snapping to the middle.
 */
package com.elveNia;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.activity.R;
import com.cybeRel.cybeRel;

public class lxPtzSlider extends FrameLayout {
    private static final String TAG = "lxPtzSlider";

    private Context Cntx = null;
    private View MainV = null;
    private FrameLayout BgV = null;
    private FrameLayout ThView = null;

    public enum Ev{ Down, Up }
    public interface Callback{
        void onlxSclSliderValueChange(lxPtzSlider sender, Ev ev);
    }
    public Callback Interface = null;

    public float SlLen = 0;//滑动条长度
    public float ThW = 40;//滑块宽度
    public float ThH = 40;//滑块高度
    /**
     * `Value` is kept in the range [MinValue, MaxValue], not as a fraction.
     */
    private float MaxValue = 1;//最大值
    private float MinValue = 0;//最小值
    private float Value = 0.5f;//当前值
    public boolean Enable = true;

    private float OldValue = 0;
    private float OldOfx = 0;

    public lxPtzSlider(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxPtzSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxPtzSlider(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    private void Init(Context context){
        Cntx = context;
        MainV = LayoutInflater.from(context).inflate(R.layout.lx_ptzslder, this, true);
        BgV = MainV.findViewById(R.id.lxPtzSliderBgView);
        ThView = MainV.findViewById(R.id.lxPtzSliderThView);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // MATCH_PARENT and WRAP_CONTENT are negative, so sizing only happens for explicit pixel
        // sizes.
        if( params.width<0 || params.height<0 ) return;
        float Width = params.width;
        float Height = params.height;
        SlLen = Width;
        // The thumb is 32/80 of the height wide. For example, a 400×80 slider gets a 32×80 thumb
        // on a 400 px track.
        ThW = 32*Height/80;
        ThH = Height;
        cybeRel.setViewFLayout( 0,0, SlLen,Height, BgV);
        // Re-applies the current value so the thumb moves to match the new track length.
        setValue(Value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if( !Enable ) return false;

        // Finger position shifted by half a thumb, so the thumb's centre lands under the finger.
        float x = event.getX() - BgV.getLeft() - ThW/2;
        switch ( event.getAction() ){
            case MotionEvent.ACTION_DOWN:{
            }break;
            case MotionEvent.ACTION_MOVE:{
                // Maps the usable track length SlLen-ThW onto the value range. With a range of
                // 0..1, track 400, thumb 32 and touch at 200, x is 184 and 184/368 gives 0.5.
                // ACTION_DOWN does not move the thumb; only moves do.
                setValue( x/(SlLen-ThW)*(MaxValue-MinValue) + MinValue );
            }break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                // Release always returns to the midpoint. That `setValue` sends Ev.Down before
                // Ev.Up is sent.
                setValue(getMidValue());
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
    }

    public float getMidValue(){
        // For example, with limits -1 and 1 this returns 0.
        return (MaxValue-MinValue)/2 + MinValue;
    }

    public void setLimit(float v1, float v2){
        // Order of the arguments does not matter; the current value is re-clamped into the new
        // range.
        MinValue = Math.min( v1, v2 );
        MaxValue = Math.max( v1, v2 );
        setValue(Value);
    }

    public float getPercent(){
        return (Value-MinValue)/(MaxValue-MinValue);
    }

    public void setValue(float value){
        // Every call, including calls from layout and limit changes, reports Ev.Down to the
        // listener.
        Value = value<=MinValue ? MinValue : value>=MaxValue ? MaxValue : value;
        cybeRel.setViewFLayout( (SlLen-ThW)*getPercent(), 0, ThW,ThH, ThView);
        if(Interface != null) Interface.onlxSclSliderValueChange(this, Ev.Down);
    }

}
