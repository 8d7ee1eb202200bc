/*
 * A slide-to-confirm control: the user drags a round thumb along a track, and a filled bar follows
 * it. Releasing near the end fires the callback, and releasing earlier snaps the thumb back to the
 * minimum. setLayoutParams computes the geometry into the MvW, SlW and ThW fields, which setValue
 * and setOfsetX use later, so a value set before layout is only placed correctly once a fixed size
 * arrives. Value is clamped to MinValue..MaxValue and truncated to a whole number.
 */
package com.velneRia;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;

public class lxConfirmSlider extends FrameLayout
{

    private static final String TAG = "lx2bSlider";                  /* 打印TAG */
    private Context Cntx = null;
    private View MainV = null;
    private View BgSl = null;
    private View QjSl = null;
    private TextView ThSl = null;
    private TextView Tietle = null;
    private ImageView TImg = null;
    public Callback Interface = null;           // 返回
    public interface Callback{
        void onlxConfirmSliderCbk( lxConfirmSlider slider );    // 滑到尽头确认时回调, 当前值可以使用 getPercent() 获取
    }

    /**
     * Sizes cached from setLayoutParams for the whole view, the inner track and the thumb width;
     * they stay 0 until a non-negative size is set.
     */
    float MvW=0f;
    float MvH=0f;
    float SlW=0f;
    float SlH=0f;
    float ThW=0f;
    public float MaxValue = 100f;
    public float MinValue = 0f;
    /**
     * Taken from MinValue's initial 0 once at construction; setLimit re-clamps it later.
     */
    public float Value = MinValue;
    public boolean Enable = true;

    /**
     * True only while a gesture that began on the thumb is in progress; moves and releases from
     * other gestures are ignored.
     */
    public boolean isTouch=false;

    public lxConfirmSlider(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxConfirmSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxConfirmSlider(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    private void Init(@NonNull Context context) {
        this.Cntx = context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        this.MainV = inflater.inflate(R.layout.lx_confirm_slder, this, true);
        this.BgSl = this.MainV.findViewById(R.id.lxConfirmSliderBg);
        this.QjSl = this.MainV.findViewById(R.id.lxConfirmSliderQj);
        this.ThSl = (TextView) this.MainV.findViewById(R.id.lxConfirmSliderTh);
        this.TImg = (ImageView) this.MainV.findViewById(R.id.lxConfirmSliderImg);
        this.Tietle = (TextView) this.MainV.findViewById(R.id.lxConfirmSliderText);
        this.ThSl.setText(null);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params.width < 0 || params.height < 0) return;
        else {
            this.MvW = (float) params.width;
            this.MvH = (float) params.height;
            float sw = this.MvW;
            float sh = this.MvH;
            // The track is inset on every side by 2% of the height, and the thumb is a square as
            // tall as the view. Example: 400x100 gives an inset of 2, a 396x96 track, a 100 px
            // thumb, and an arrow image about 44x40 ending about 13 px from the right.
            float mp = sh * 2f * 0.01f;
            float ts = sh * 0.4f;
            float ti = ts*42f / 38f;
            this.ThW = sh;
            this.SlW = this.MvW - mp * 2f;
            this.SlH = this.MvH - mp * 2f;
            cybeRel.setViewFLayout( 0, 0,  sw, sh, this.Tietle);
            cybeRel.setViewFLayout((sw - this.SlW) / 2f, (sh - this.SlH) / 2f, this.SlW, this.SlH, this.BgSl);
            cybeRel.setViewFLayout((sw - this.SlW) / 2f, (sh - this.SlH) / 2f, this.SlW, this.SlH, this.QjSl);
            cybeRel.setViewFLayout( 0, 0,  sh, sh, this.ThSl);
            cybeRel.setViewFLayout( sw-ti*1.3f, (sh-ts)/2f,  ti, ts, this.TImg);
            this.Tietle.setTextSize(TypedValue.COMPLEX_UNIT_PX, sh*0.25f);
            this.ThSl.setTextSize(TypedValue.COMPLEX_UNIT_PX, sh*0.3f);
            cybeRel.setRadius( cybeRel.getColor(this.Cntx, R.color.colorSliderBg),                0, 0, this.SlH / 2f, this.BgSl);
            cybeRel.setRadius( cybeRel.getColor(this.Cntx, R.color.colorSliderQj),               0, 0, this.SlH / 2f, this.QjSl);
            cybeRel.setRadius(Color.WHITE,                0, 0, sh / 2f, this.ThSl);
            // Re-applies the current value so the thumb and the fill match the new size.
            this.setValue( this.Value );
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super handles click state first. When the control is disabled, returning false reports
        // the event unhandled, so the rest of that gesture is not delivered here.
        super.onTouchEvent(event);
        if( !this.Enable ) return false;
        float x = event.getX();
        switch(event.getAction()){
            case MotionEvent.ACTION_MOVE:
                if( !this.isTouch ) return true;
                this.setOfsetX(x);
                break;
            case MotionEvent.ACTION_DOWN:
                // A press counts only if x falls within the thumb's horizontal span, from getX to
                // getX plus its width; y is not checked.
                this.isTouch = false;
                float ex = this.ThSl.getWidth();
                if(x>=(this.ThSl.getX()+ex/2f)-ex*0.5f &&
                        x<=(this.ThSl.getX()+ex/2f)+ex*0.5f ){
                    this.isTouch = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if( !this.isTouch ) return true;
                this.isTouch = false;
                // A release past 96% of the range confirms: the value jumps to MaxValue and the
                // callback runs. Anything less returns the value to MinValue with no callback.
                // With the default 0..100 range this means a value of 97 or more, since values are
                // whole numbers.
                if(this.getPercent()>0.96f){
                    this.setValue(this.MaxValue);
                    if( this.Interface != null )
                        this.Interface.onlxConfirmSliderCbk(this);
                }else
                    this.setValue(this.MinValue);
                break;
        }
        return true;
    }

    /**
     * Takes the two limits in either order and re-clamps the current value into them.
     */
    public void setLimit(float a, float b){
        this.MinValue = a<b?a:b;
        this.MaxValue = a>b?a:b;
        this.setValue(this.Value);
    }

    public void setText(String Str){
        this.Tietle.setText(Str);
    }

    public void setBgColor(int color){
        cybeRel.setRadius(color , 0 ,0 ,this.SlH / 2f,this.BgSl);
    }

    public void setQjColor(int color){
        cybeRel.setRadius(color , 0 ,0 ,this.SlH / 2f,this.QjSl);
    }

    /**
     * Uses half the view height as the radius, matching the round thumb drawn in setLayoutParams.
     */
    public void setThColor(int color){
        cybeRel.setRadius(color , 0 ,0 ,this.MvH / 2f,this.ThSl);
    }

    public boolean isEnable(){
        return this.Enable;
    }

    /**
     * Disabling dims the view to 30% opacity, and onTouchEvent then ignores touches.
     */
    public void setEnable(boolean en){
        this.Enable = en;
        this.setAlpha(this.Enable?1f:0.3f);
        this.setClickable(this.Enable);
    }

    /**
     * Maps finger x to a value. The thumb centre may range from half a thumb width to MvW minus
     * half, and x is clamped to that range. Example: MvW 400 and thumb 100 give 50..350, so x 200
     * becomes (150/300)*100 = 50 with 0..100 limits.
     */
    private void setOfsetX(float x){
        float ex = this.ThSl.getWidth();
        float max= this.MvW-ex+ex/2f;
        float min= ex/2f;
        if( x<=min ) x = min;
        else if( x>=max ) x = max ;
        this.setValue((x-min)/(max-min)*(this.MaxValue-this.MinValue)+this.MinValue);
    }

    public float getPercent(){
        return  (this.Value-this.MinValue)/(this.MaxValue-this.MinValue);
    }

    public void setValue(float val){
        if( val<=this.MinValue ) val = this.MinValue;
        else if( val>=this.MaxValue ) val = this.MaxValue;
        // The int cast truncates toward zero, so 49.9 is stored as 49.
        this.Value = (int)val;

        // The thumb's left edge runs from 0 to MvW minus the thumb width. Example: 400 wide, thumb
        // 100 and value 50 of 0..100 put it at 150. The fill then spans from the track's left to 5
        // px short of the thumb's right edge, 245 px wide.
        float max= (this.MvW-this.ThW);
        float min= 0f;
        float x  = min + ( this.Value-this.MinValue )/(this.MaxValue-this.MinValue)*(max-min);
        this.ThSl.setX(x);
        cybeRel.setViewFLayout((this.MvW - this.SlW) / 2f, (this.MvH - this.SlH) / 2f, x+this.ThW-5f, this.SlH, this.QjSl);
    }
}
