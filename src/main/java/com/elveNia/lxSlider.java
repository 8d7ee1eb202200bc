/*
 * A horizontal slider with a round thumb on a track, a filled portion up to the thumb, and a minus
 * button and a plus button at the two ends. setLayoutParams sizes every child from an explicit
 * width and height, and then calls setValue. setValue clamps the value, truncates it to a whole
 * number, and places the thumb and fill to match. Dragging the thumb, tapping either half, or
 * pressing a button changes the value. The Callback is notified on button clicks and on each touch
 * release.
 */
package com.elveNia;

import android.annotation.SuppressLint;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;

import java.util.Locale;

public class lxSlider extends FrameLayout implements View.OnClickListener{
    private static final String TAG="lxSlider";
    private Context Cntx=null;

    private View MainV=null;
    private FrameLayout SlView=null;
    private View BgSl=null;
    private View QjSl=null;
    private ImageView ThImg=null;
    private FrameLayout LBtn=null;
    private ImageView LImg=null;
    private TextView Tietle=null;
    private FrameLayout RBtn=null;
    private ImageView RImg=null;
    public Callback Interface=null;


    /**
     * Cached sizes from the last explicit layout: SlW is the track width between the buttons and
     * ThW the thumb diameter. setValue uses them to place the thumb.
     */
    float MainW=0;
    float MainH=0;
    float SlW=0;
    float SlH=0;
    float ThW=0;

    public float MaxValue=64;
    public float MinValue=0;
    /**
     * Starts at 32 with the default range; setValue stores only whole numbers.
     */
    public float Value=(MaxValue-MinValue)/2;

    public boolean Enable  =true;
    public boolean isTouch =false;///<是否在拖动中
    private int MoveCount=0;//拖动计数,防止轻触误触发
    public lxSlider(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxSlider(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxSlider(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }
    private void Init(Context cntx){
        this.Cntx=cntx;

        MainV=LayoutInflater.from(cntx).inflate(R.layout.lx_slder,this,true);
        SlView=MainV.findViewById(R.id.lxSlderView);
        BgSl=MainV.findViewById(R.id.lxSlderViewBg);
        QjSl=MainV.findViewById(R.id.lxSlderViewQj);
        this.QjSl.setVisibility(GONE);
        ThImg=MainV.findViewById(R.id.lxSlderViewThImg);
        LBtn =MainV.findViewById(R.id.lxSlderViewLBtn);
        LImg =MainV.findViewById(R.id.lxSlderViewLimg);
        Tietle=MainV.findViewById(R.id.lxSlderViewTitle);
        Tietle.setVisibility(GONE);
        RBtn=MainV.findViewById(R.id.lxSlderViewRBtn);
        RImg=MainV.findViewById(R.id.lxSlderViewRimg);

        LBtn.setOnClickListener(this);
        RBtn.setOnClickListener(this);
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if(params.width<0||params.height<0)return;


        MainW=params.width;
        MainH=params.height;
        float width =params.width;
        float height=params.height;
        // Example: 400 by 40 gives a 10 px track, a 20 px thumb, an 8 px title, button icons of 36
        // px in 39.6 px wide buttons, and a 320.8 px track area.
        float SlHgt=height/4.0f;
        float ThWd =height*0.5f;
        float TitH =height*0.2f;//标题高度
        float BtnR =Math.min(width,height)*0.9f;
        float BtnW =BtnR*1.1f;
        float SlW  =width-BtnW*2;
        ThW=ThWd;
        this.SlW=SlW;
        this.SlH=height;
        //设置视图
        cybeRel.setViewFLayout(0        ,0               ,width ,TitH   ,this.Tietle);
        cybeRel.setViewFLayout(BtnW     ,(height-height) /2.0f,SlW  ,height ,this.SlView);
        cybeRel.setViewFLayout(0        ,(height-SlHgt)/2.0f ,SlW  ,SlHgt  ,this.BgSl);
        cybeRel.setViewFLayout(0        ,(height-SlHgt)/2.0f ,SlW  ,SlHgt  ,this.QjSl);
        cybeRel.setViewFLayout(0        ,(height-ThWd) /2.0f,ThWd ,ThWd   ,this.ThImg);
        cybeRel.setViewFLayout(0        ,0               ,BtnW ,height ,this.LBtn);
        cybeRel.setViewFLayout(width-BtnW,0               ,BtnW ,height ,this.RBtn);
        cybeRel.setViewFLayout((BtnW-BtnR)/2.0f,(height-BtnR)/2.0f,BtnR,BtnR,this.LImg);
        cybeRel.setViewFLayout((BtnW-BtnR)/2.0f,(height-BtnR)/2.0f,BtnR,BtnR,this.RImg);
        //刷新
        Tietle.setTextSize(TypedValue.COMPLEX_UNIT_PX,TitH*0.8f);
        cybeRel.setRadius(0xff00aca9,0,0,ThWd/2.0f,ThImg);
        cybeRel.setRadius(0xffffffff,0,0,SlHgt/2.0f,BgSl);
        cybeRel.setRadius(0xffff7200,0,0,SlHgt/2.0f,QjSl);
        // Re-applies the current value so the thumb and fill match the new sizes.
        setValue(Value);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lxSlderViewLBtn:setValue(Value-1);break;
            case R.id.lxSlderViewRBtn:setValue(Value+1);break;
            default:return;
        }
        if(Interface!=null)Interface.onlxSliderValueChange(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // The base handler runs first, but while disabled, returning false refuses the gesture.
        if(!Enable)return false;
        // Touch x measured from the track's left edge, the same frame as the thumb's x.
        float mLen=event.getX()-SlView.getLeft();
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:{
                float mThWd=ThImg.getWidth();
                float mSeek=BgSl.getWidth();
                float mPosX=ThImg.getX();
                // A drag only starts if the press lands within one and a half thumb widths of the
                // thumb's centre.
                if(mLen>(mPosX+mThWd/2-mThWd*1.5f) && mLen<(mPosX+mThWd/2+mThWd*1.5f)){
                    isTouch=true;
                }else{
                    isTouch=false;
                }
                MoveCount=0;
            }
                break;
            case MotionEvent.ACTION_MOVE:{
                // The first five move events only count up, so a small jitter during a tap is not
                // taken as a drag.
                if(MoveCount<5) {MoveCount++;break;}
                if (isTouch) {
                    setOfsetX(mLen);
                }
            }
                break;
            case MotionEvent.ACTION_UP: {
                // Fewer than five moves counts as a tap: the left half of the whole view steps
                // down and the right half steps up. A tap exactly at the centre changes nothing.
                if(MoveCount<5){
                    float ev_x=event.getX();
                    if (ev_x<this.MainW/2.0f) {
                        setValue(Value - 1);
                    }else if(ev_x>this.MainW/2.0f){
                        setValue(Value + 1);
                    }
                }else if(isTouch){
                    setOfsetX(mLen);
                }
                // Fires on each release, whether or not the value changed.
                if(Interface!=null)Interface.onlxSliderValueChange(this);
            }
                break;
        }
        // Returning true keeps receiving the rest of the gesture.
        return true;
    }
    //设置限制
    public void setLimit(float min,float max){
        MinValue=Math.min(min,max);
        MaxValue=Math.max(min,max);
        setValue(Value);
    }
    public boolean isEnable() {
        return Enable;
    }

    public void setEnable(boolean enable) {
        this.Enable = enable;
        this.setAlpha(this.Enable?1.0f:0.3f);
        this.setClickable(this.Enable);
        LBtn.setClickable(this.Enable);
        RBtn.setClickable(this.Enable);
    }

    /**
     * Maps a thumb x offset to a value. Example: 320.8 px track, 20 px thumb, offset 150.4 gives a
     * position of 0.5, which is 32 in the range 0 to 64.
     */
    private void setOfsetX(float mOfsetX){
        float offsetMax=BgSl.getWidth()-ThImg.getWidth();
        float offsetMix=0;
        if(mOfsetX<=0) mOfsetX=0;
        else if(mOfsetX>=offsetMax)mOfsetX=offsetMax;
        float mPos=(mOfsetX-offsetMix)/(offsetMax-offsetMix);
        float mVue=mPos*(MaxValue-MinValue)+MinValue;
        setValue(mVue);
    }
    public float getPercent(){
        return (Value-MinValue)/(MaxValue-MinValue);
    }
    /**
     * Example: 32.7 is clamped and then truncated to 32. The thumb offset is 32/64 of 300.8, which
     * is 150.4. The fill is drawn 160.4 px wide, up to the thumb's centre.
     */
    public void setValue(float value){
        if(value<=MinValue) value=MinValue;
        else if(value>=MaxValue) value=MaxValue;
        float Value_old=this.Value;
        // The cast truncates toward zero, so drag positions between integers round down for
        // positive values.
        this.Value=(int)value;
        //设置位置
        float offsetMin=0;
        float offsetMax=(SlW-ThW);
        float offset   =(Value-MinValue)/(MaxValue-MinValue)*(offsetMax-offsetMin)+offsetMin;
        this.ThImg.setX(offset);

        Tietle.setText(String.format(Locale.ENGLISH,"%.0f", Value));
        float ofsX=offset+ThW/2.0f;
        MainW=MainW;
        MainH=MainH;
        float height=SlH/4.0f;
        // The fill is redrawn from the track's left edge to the thumb's centre, vertically centred
        // like the track.
        cybeRel.setViewFLayout(0,(SlH-height) /2.0f ,ofsX ,height,QjSl);
    }
    public interface Callback{
        void onlxSliderValueChange(lxSlider cls);
    }
}
