/*
 * Draws an integer slider with a minus button on the left, a plus button on the right, and a
 * draggable round thumb between them. setLayoutParams with explicit pixel sizes computes the
 * geometry and stores the thumb and track widths that setValue uses. Button clicks step Value by
 * 1, and a drag that hits the thumb moves it through setOfsetX into setValue. Callback fires after
 * each button step and once on drag release, but not on each move.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;

import java.util.Locale;

public class lx2bSlider extends FrameLayout implements View.OnClickListener {
    private final static String TAG = "lx2bSlider";

    private Context Cntx = null;
    private View MainV = null;
    private FrameLayout SlView = null;  // 主滑块控件
    private View BgSl = null;           // 背景
    private View QjSl = null;           // 前景
    private ImageView ThImg = null;     // 滑块图标
    private FrameLayout LBtn = null;    // 左侧按钮视图
    private ImageView LImg = null;      // 左侧按钮图片
    private TextView Tietle = null;     // 标题
    private FrameLayout RBtn = null;    // 右侧按钮视图
    private ImageView RImg = null;      // 右侧按钮图片

    /**
     * Listener; while it is null, steps and drags still change the value without any notice.
     */
    public Callback Interface = null;

    public interface Callback {
        void onlx2bSliderValueChange( lx2bSlider lx2bSlider);
    }

    /**
     * Written by setLayoutParams and read by setValue. Before layout, both are 0 and the thumb
     * sits at X 0.
     */
    float MainW = 0f;
    float MainH = 0f;
    float SlW = 0f;
    float SlH = 0f;
    float ThW = 0f;
    public float MaxValue = 64f;
    public float MinValue = 0f;
    /**
     * Initial 32 is half the 0..64 range.
     */
    public float Value = (MaxValue-MinValue)/2f;
    public boolean Enable = true;
    public boolean isTouch = false;

    public lx2bSlider(@NonNull Context context) {
        super(context);
        Init(context);
    }
    public lx2bSlider(@NonNull Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        Init(context);
    }
    public lx2bSlider(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr
    ){
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    /**
     * The foreground bar and the title start hidden. The title text is still updated by setValue
     * while it is hidden.
     */
    private void Init(Context context){
        Cntx = context;
        MainV = LayoutInflater.from(context).inflate(R.layout.lx_2b_slder,  this, true);
        SlView = MainV.findViewById(R.id.lx2bSlderView);
        BgSl = MainV.findViewById(R.id.lx2bSlderViewBg);
        QjSl = MainV.findViewById(R.id.lx2bSlderViewQj);
        QjSl.setVisibility(GONE);
        ThImg  = MainV.findViewById(R.id.lx2bSlderViewThImg);
        LBtn  = MainV.findViewById(R.id.lx2bSlderViewLBtn);
        LImg  = MainV.findViewById(R.id.lx2bSlderViewLimg);
        Tietle  =   MainV.findViewById(R.id.lx2bSlderViewTitle);
        Tietle.setVisibility(GONE);
        RBtn  = MainV.findViewById(R.id.lx2bSlderViewRBtn);
        RImg  = MainV.findViewById(R.id.lx2bSlderViewRimg);

        LBtn.setOnClickListener(this);
        RBtn.setOnClickListener(this);
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Negative MATCH_PARENT/WRAP_CONTENT values are skipped, so only exact pixel sizes lay out
        // the children.
        if( params.width < 0 || params.height < 0 ){
            return ;
        }
        MainW = params.width;
        MainH = params.height;
        float mW = params.width;
        float mH = params.height;
        // Example with a width of 400 and a height of 40: the track is 10 thick, the thumb 20, the
        // title row 8, each button icon 36, each button area 39.6, and the track 400 - 79.2 =
        // 320.8.
        float SlMH = mH / 4f;
        float LMW  = mH / 2f;
        float TMH  = mH * 0.2f;
        float LBW = Math.min(mW, mH) * 0.9f;
        float SlViewW  = mW - LBW * 1.1f * 2f;
        ThW = LMW;
        SlW = SlViewW;
        SlH = mH;
        cybeRel.setViewFLayout(    0.0f,        0.0f,mW ,TMH, Tietle);
        cybeRel.setViewFLayout( LBW * 1.1f,    (mH - SlH)/2f, SlViewW, SlH , SlView);
        cybeRel.setViewFLayout(    0.0f,   (mH - SlMH)/2f, SlViewW, SlMH,BgSl);
        cybeRel.setViewFLayout(    0.0f,   (mH - SlMH)/2f, SlViewW, SlMH,QjSl);
        cybeRel.setViewFLayout(    0.0f,       (mH - LMW)/2f, LMW, LMW,ThImg);
        cybeRel.setViewFLayout(    0.0f,        0.0f, LBW * 1.1f, mH,LBtn);
        cybeRel.setViewFLayout(mW - LBW * 1.1f, 0.0f, LBW * 1.1f, mH,RBtn);
        cybeRel.setViewFLayout(
                (LBW * 1.1f - LBW)/2f,
                (mH - LBW)/2f,
                LBW,LBW,
                LImg);
        cybeRel.setViewFLayout(
                (LBW * 1.1f - LBW)/2f,
                (mH - LBW)/2f,
                LBW,LBW,
                RImg);
        Tietle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TMH * 0.8f);
        cybeRel.setRadius(0xFF00ACA9 ,0,0, LMW / 2f,ThImg);
        cybeRel.setRadius(0xFFFFFFFF ,0,0, SlMH/2f,BgSl);
        cybeRel.setRadius(0xFFFF7200 ,0,0, SlMH/2f,QjSl);
        // Places the thumb and foreground for the current Value at the new size.
        setValue(Value);
    }
    @Override
    public void onClick(View v) {
        // Each click steps by 1 and setValue clamps the result, so a click at a limit still fires
        // the callback with an unchanged value. Other ids return without notifying.
        switch (v.getId()){
            case R.id.lx2bSlderViewLBtn:
                setValue(Value - 1);
                break;
            case R.id.lx2bSlderViewRBtn:
                setValue(Value + 1);
                break;
            default:return ;
        }
        if(Interface != null)Interface.onlx2bSliderValueChange(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (!Enable){
            return false;
        }
        // The x position here is measured from the track view's left edge.
        float Offset = event.getX() - SlView.getLeft();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {    // 按下
                // 在滑块宽度两侧各放宽 1.5 倍宽度，借此来确定是否点中滑块。
                float ThViewW   = (float)ThImg.getWidth();
                float BgSlW  = (float)BgSl.getWidth();
                float ThViewX   = ThImg.getX();
                float LX  =  ThViewX + ThViewW / 2.0f  ;
                // Example: a thumb 20 wide centred at 160 accepts 130 < Offset < 190.
                isTouch = Offset > LX - ThViewW * 1.5f && Offset < LX + ThViewW * 1.5f;
                break;
            }
            case MotionEvent.ACTION_MOVE:  // 移动
                if (!isTouch){
                    return true;
                }
                setOfsetX(Offset);
                break;

            case MotionEvent.ACTION_UP: { // 抬起
                if (!isTouch){
                    return true;
                }
                setOfsetX(Offset);
                // Listeners hear about a drag only once, on release.
                if(Interface!=null)Interface.onlx2bSliderValueChange(this);
                break;
            }
        }
        return true;
    }


    /**
     * A and B may come in either order; setValue then clamps the current Value into the new range.
     */
    public void setLimit(float A, float B) {
        MinValue = Math.min(A, B);
        MaxValue = Math.max(A, B);
        setValue(Value);
    }

    public boolean isEnable() {
        return Enable;
    }
    /**
     * The buttons are made unclickable too, because their own listeners would still fire when the
     * parent is disabled.
     */
    public void setEnable(final boolean b) {
        Enable = b;
        setAlpha(Enable?1f:0.3f);
        setClickable(Enable);
        LBtn.setClickable(Enable);
        RBtn.setClickable(Enable);
    }
    /**
     * The usable travel is the track width minus one thumb width. Example: 320.8 - 20 = 300.8, so
     * an Offset of 150.4 maps to 0.5, which is 32 in 0..64.
     */
    private void setOfsetX(float X) {
        float ThViewW  = (float)ThImg.getWidth();
        float sMax   = (float)BgSl.getWidth() - ThViewW;
        float lValue = X;
        float sMin = 0;
        if (X <= sMin) {
            lValue = sMin;
        }
        else if (X >= sMax) {
            lValue = sMax;
        }
        lValue = (lValue  - sMin)/(sMax - sMin)
                * (MaxValue - MinValue) + MinValue;
        setValue(lValue);
    }
    public float getPercent() {
        return (Value - MinValue) / (MaxValue - MinValue);
    }
    public void setValue(float V){
        if(V <= MinValue){
            V = MinValue;
        }else if(V >= MaxValue){
            V = MaxValue;
        }
        // The cast truncates toward zero after clamping, so 12.7 becomes 12.
        Value = (int)V;
        float ThViewW  = ThW;
        float SlViewW  = SlW - ThViewW;
        // Subtracting the thumb width keeps the thumb inside the track: Value 32 in 0..64 gives
        // 300.8 × 0.5 = 150.4.
        float ThViewX  = 0  + SlViewW *  (Value - MinValue)/(MaxValue - MinValue);
        ThImg.setX(ThViewX );
        Tietle.setText(String.format(Locale.ENGLISH,"%.0f", Value));
        // Stretches the foreground from the start of the track to the thumb centre, at a quarter
        // of the height and centred vertically.
        cybeRel.setViewFLayout(    0,  (SlH-SlH/4f)/2f, ThViewX + ThViewW/2f, SlH/4f,QjSl);
    }

}
