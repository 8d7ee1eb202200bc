/*
 * Draws a horizontal slider with a left icon-and-text panel, a track, and a draggable thumb that
 * shows two linked readouts. The bottom scale holds the real Value, and the top scale maps that
 * Value linearly onto tMinValue..tMaxValue. setLayoutParams with explicit pixel sizes drives
 * onSetFrame, which fills the geometry fields. setValue reads those fields to place the thumb,
 * resize the foreground bar and rewrite all six labels. Touch handling hit-tests the thumb on
 * ACTION_DOWN, then feeds each later x position through setOfsetX into setValue, and reports
 * TDown/TMove/TUp through Callback.
 */
package com.elveNia;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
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

public class lx2ImgSlider extends FrameLayout implements View.OnClickListener {
    private final static String TAG = "lx2bSlider";

    private Context Cntx = null;
    private View MainV = null;
    private FrameLayout SlMView = null; // 主滑块控件
    private FrameLayout SlView = null;  // 主滑块控件
    private View BgSl = null;           // 背景
    private View QjSl = null;           // 前景
    private FrameLayout ThView = null;  // 滑块视图
    private ImageView ThImg = null;     // 滑块图标
    private TextView ThTText = null;    // 滑块上方拖动框
    private TextView ThBText = null;    // 滑块下方拖动框
    private TextView TLText = null;     // 滑块左侧标注
    private TextView TRText = null;     // 滑块右侧标注
    private TextView BLText = null;     // 滑块左侧标注
    private TextView BRText = null;     // 滑块右侧标注
    private FrameLayout mLView = null;  // 左侧视图
    private ImageView mLImg = null;     // 左侧图片
    private TextView mLText = null;     // 左侧文字

    /**
     * Listener for slider events. While it is null, onClick and onTouchEvent skip delivery and
     * change nothing else.
     */
    public Callback Interface = null;

    /**
     * LBtn comes from a click on the left text, and TDown, TMove and TUp come from a drag that
     * started on the thumb. onTouchEvent uses Nil to mean no event, and Nil is never delivered.
     */
    public enum Ev{
        Nil,
        LBtn,
        Add,
        Sub,
        TDown,
        TMove,
        TUp
    }

    public interface Callback {
        void onlx2bSliderValueChange(lx2ImgSlider lx2ImgSlider, Ev ev);
    }

    private boolean TopIsFloat = false;       // 上方滑块是否是浮点
    /**
     * setValue runs again so the labels are reformatted at once; before layout it returns early
     * and nothing is redrawn.
     */
    public void setTopIsFloat(boolean is){
        TopIsFloat = is;
        setValue(Value);
    }

    private boolean BomIsFloat = false;       // 下方滑块是否是浮点
    public void setBomIsFloat(boolean is){
        BomIsFloat = is;
        setValue(Value);
    }

    /**
     * A TextLayout of 0 shows the top readout and the top min/max labels, with the bottom labels
     * at the bottom edge. Any other value hides those three views and centres the bottom labels
     * vertically.
     */
    public void Init2Img(
            int LogoIcon,
            CharSequence LeftText,
            int TextLayout
    ){
        mLText.setText(LeftText);
        mLImg.setImageResource(LogoIcon);
        mLText.setTextColor(Color.WHITE);

        ThTText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        ThBText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);

        ThTText.setVisibility(TextLayout == 0 ? View.VISIBLE : View.GONE  );
        TLText.setVisibility(TextLayout == 0 ? View.VISIBLE : View.GONE  );
        TRText.setVisibility(TextLayout == 0 ? View.VISIBLE : View.GONE  );

        TLText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        TRText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);

        BLText.setGravity(TextLayout == 0 ?
                Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM:
                Gravity.CENTER
        );
        BRText.setGravity(TextLayout == 0 ?
                Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM:
                Gravity.CENTER
        );
    }
    /**
     * Same as the CharSequence overload; Java picks this one when a String is passed.
     */
    public void Init2Img(
            int LogoIcon,
            String LeftText,
            int TextLayout
    ){
        mLText.setText(LeftText);
        mLImg.setImageResource(LogoIcon);
        mLText.setTextColor(Color.WHITE);

        ThTText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        ThBText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);

        ThTText.setVisibility(TextLayout == 0 ? View.VISIBLE : View.GONE  );
        TLText.setVisibility(TextLayout == 0 ? View.VISIBLE : View.GONE  );
        TRText.setVisibility(TextLayout == 0 ? View.VISIBLE : View.GONE  );

        TLText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
        TRText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);

        BLText.setGravity(TextLayout == 0 ?
                Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM:
                Gravity.CENTER
        );
        BRText.setGravity(TextLayout == 0 ?
                Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM:
                Gravity.CENTER
        );
    }

    /**
     * Geometry written only by onSetFrame and read by setValue: SlW is the track width, SlX the
     * track's left offset, SlH the height, SlLH the line thickness and ThW the thumb view width.
     * All stay 0 until an explicit size is set.
     */
    float MainW = 0f;
    float MainH = 0f;
    float SlW = 0f;
    float SlX = 0f;
    float SlH = 0f;
    float SlLH = 0f;
    float ThW = 0f;
    public float tMaxValue = 200f;
    public float tMinValue = 0f;
    /**
     * Derived from Value on every setValue; its initial 100 is (200 - 0) / 2.
     */
    public float tValue = (tMaxValue-tMinValue)/2f;

    public float MaxValue = 100f;
    public float MinValue = 0f;
    /**
     * Initial 50 is half the range width, which is the midpoint only while MinValue is 0.
     */
    public float Value = (MaxValue-MinValue)/2f;
    public boolean Enable = true;
    /**
     * Set on ACTION_DOWN. It gates the handling of later MOVE/UP events and all drag callbacks.
     */
    public boolean isTouch = false;

    /**
     * A null suffix is printed as an empty string.
     */
    private String TopMinSuf = null;       // 上方最小值后缀
    private String TopMaxSuf = null;       // 上方最大值后缀

    private String BomMinSuf = null;       // 下方最小值后缀
    private String BomMaxSuf = null;       // 下方最大值后缀

    public lx2ImgSlider(@NonNull Context context) {
        super(context);
        Init(context);
    }
    public lx2ImgSlider(@NonNull Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        Init(context);
    }
    public lx2ImgSlider(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            @AttrRes int defStyleAttr
    ){
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    /**
     * Inflates the layout into this view and resolves every child once. The placeholder texts stay
     * until the first setValue after layout replaces them.
     */
    private void Init(Context context){
        Cntx = context;
        MainV = LayoutInflater.from(context).inflate(R.layout.lx_2img_slder,  this, true);
        SlMView = MainV.findViewById(R.id.lx2imgSlderMainView);
        SlView = MainV.findViewById(R.id.lx2imgSlderView);
        BgSl = MainV.findViewById(R.id.lx2imgSlderViewBg);
        QjSl = MainV.findViewById(R.id.lx2imgSlderViewQj);
        ThView  = MainV.findViewById(R.id.lx2imgSlderThView);
        ThImg  = MainV.findViewById(R.id.lx2imgSlderViewThImg);
        ThTText = MainV.findViewById(R.id.lx2imgSlderViewThTText);
        ThBText = MainV.findViewById(R.id.lx2imgSlderViewThBText);
        TLText  = MainV.findViewById(R.id.lx2imgSlderViewTLText);
        TRText  = MainV.findViewById(R.id.lx2imgSlderViewTRText);
        BLText  = MainV.findViewById(R.id.lx2imgSlderViewBLText);
        BRText  = MainV.findViewById(R.id.lx2imgSlderViewBRText);
        mLView  = MainV.findViewById(R.id.lx2ImgSlderViewLView);
        mLImg  = MainV.findViewById(R.id.lx2ImgSlderViewLViewImg);
        mLText  = MainV.findViewById(R.id.lx2ImgSlderViewLViewText);

        TLText.setText("Tl");
        TRText.setText("Tr");
        BLText.setText("Bl");
        BRText.setText("Br");

        ThTText.setText("Tht");
        ThBText.setText("Thb");

        // Only the left text gets this listener, so onClick only ever sees that id.
        mLText.setOnClickListener(this);
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // MATCH_PARENT and WRAP_CONTENT are negative, so only exact pixel sizes reach the geometry
        // code. Without one, SlW stays 0 and setValue does nothing.
        if( params.width < 0 || params.height < 0 ){
            return ;
        }
        MainW = params.width;
        MainH = params.height;
        // Example: a height of 50 gives an image padding of 7 at the top and 15 at the bottom, and
        // a text top padding of 35, so the text sits under the icon.
        int lImgPadT = (int)(MainH * 0.15f);
        int lImgPadB = (int)(MainH * 0.30f);
        int lTextPadT = (int)(MainH * 0.7f);
        mLImg.setPadding(0, lImgPadT, 0, lImgPadB);
        mLText.setPadding(0, lTextPadT, 0, 0);
        onSetFrame();
    }
    private float LViewSel = 0.2f;
    /**
     * Example with a width of 500, a height of 50 and LViewSel 0.2: the left panel is 100, the
     * slider area SlMW is 400, the side labels LW are 55, the track is 400 - 110 = 290, the thumb
     * view is 66 and the icon is about 16.7.
     */
    private void onSetFrame(){
        float mW = MainW;
        float mH = MainH;
        float LV = LViewSel;
        float LVW = mW * LV;                // 左侧控件
        float SlMW = mW - LVW;
        float LW = mH * 1.1f;               // 两侧标注宽度
        float ThvW = mH / 3f;               // 滑块图标尺寸
        float SlViewW = SlMW - LW * 2.0f;   // 滑块
        float ThViewW = LW * 1.2f;          // 滑块视图
        ThW = ThViewW;
        SlW = SlViewW;
        SlH = mH;
        SlLH = 2.0f;
        SlX = LW;
        cybeRel.setViewFLayout(    0.0f,        0.0f, LVW,       mH,  mLView);
        cybeRel.setViewFLayout(    0.0f,        0.0f, LVW,       mH,  mLImg);
        cybeRel.setViewFLayout(    0.0f,        0.0f, LVW,       mH,  mLText);
        cybeRel.setViewFLayout(    LVW,         0.0f, SlMW,      mH,  SlMView);
        cybeRel.setViewFLayout(    LW,          0.0f, SlViewW,   mH,  SlView);
        // Centres the 2 px track line vertically: (50 - 2) / 2 = 24.
        cybeRel.setViewFLayout(    0.0f,  (mH-SlLH)/2f, SlViewW,   SlLH,BgSl);
        cybeRel.setViewFLayout(    0.0f,  (mH-SlLH)/2f, SlViewW,   SlLH,QjSl);
        cybeRel.setViewFLayout(    0.0f,        0.0f, ThViewW,   mH,  ThView);
        // Centres the square icon inside the thumb view, horizontally and vertically.
        cybeRel.setViewFLayout((ThViewW-ThvW)/2,(mH-ThvW)/2f, ThvW,ThvW,ThImg);
        cybeRel.setViewFLayout(    0.0f,        0.0f, ThViewW,   mH, ThTText);
        cybeRel.setViewFLayout(    0.0f,        0.0f, ThViewW,   mH, ThBText);
        cybeRel.setViewFLayout(    0.0f, 0.0f,          LW,  mH, TLText);
        cybeRel.setViewFLayout(SlMW-LW,0.0f,LW,mH,TRText);
        cybeRel.setViewFLayout(    0.0f, 0.0f,    LW,  mH, BLText);
        cybeRel.setViewFLayout(SlMW-LW,0.0f,LW,mH,BRText);

        // Text is sized in pixels at 20% of the height, so a height of 50 gives 10 px.
        ThTText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mH * 0.2f);
        ThBText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mH * 0.2f);

        TLText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mH * 0.2f);
        TRText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mH * 0.2f);
        BLText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mH * 0.2f);
        BRText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mH * 0.2f);

        mLText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mH * 0.2f);

        cybeRel.setRadius(0xFF00FF00,0,0,ThvW/2f,ThImg);
        cybeRel.setRadius(0xFFB6B6B6,0,0,1f,BgSl);
        cybeRel.setRadius(0xFFB6B6B6,0,0,1f,QjSl);
        // Now that SlW is known, this places the thumb and labels for the current Value.
        setValue(Value);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lx2ImgSlderViewLViewText:
                if(Interface != null) Interface.onlx2bSliderValueChange(this, Ev.LBtn);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Returning false leaves the gesture unconsumed, so this view receives no further events
        // from it.
        if (!Enable){
            return false;
        }
        Ev ev = Ev.Nil;
        // Converts the x position so it is measured from the left edge of the slider area, the
        // same frame that ThView's X and setOfsetX use.
        float Offset = event.getX() - SlMView.getLeft();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {    // 按下
                // 判断按下点是否落在滑块视图的宽度范围内
                float ThViewW   = (float)ThView.getWidth();
                float ThViewX   = ThView.getX();
                float LX  =  ThViewX + ThViewW / 2.0f  ;
                // The hit test is strictly inside the thumb view's span: with X 167 and width 66,
                // it needs 167 < Offset < 233.
                isTouch = Offset > LX - ThViewW /2 && Offset < LX + ThViewW /2;
                Log.i(TAG,String.format(Locale.ENGLISH,"按下 %d  %6.1f [%5.1f, %5.1f|%5.1f,%5.1f] %5.1f",
                        isTouch?1:0,
                        Offset,
                        LX - ThViewW * 2,
                        ThView.getX(),
                        LX,
                        LX + ThViewW / 2,
                        ThViewW
                ));
                // A hit stops the parent from intercepting the rest of the drag, for example to
                // scroll; the release on UP or CANCEL gives control back.
                this.getParent().requestDisallowInterceptTouchEvent(isTouch);
                ev = Ev.TDown;
                break;
            }
            case MotionEvent.ACTION_MOVE:  // 移动
                // Moves from a gesture that missed the thumb are consumed without changing the
                // value.
                if (!isTouch){
                    return true;
                }
                setOfsetX(Offset);
                ev = Ev.TMove;
                break;

            case MotionEvent.ACTION_UP:
            // CANCEL is treated like UP: the last x position is committed and the parent is
            // released.
            case MotionEvent.ACTION_CANCEL: { // 抬起
                if (!isTouch){
                    return true;
                }
                setOfsetX(Offset);
                this.getParent().requestDisallowInterceptTouchEvent(false);
                ev = Ev.TUp;
                break;
            }
        }
        // Fires only for a drag that hit the thumb, so a missed ACTION_DOWN produces no TDown
        // either.
        if(Interface!=null && isTouch && ev != Ev.Nil){
            Interface.onlx2bSliderValueChange(this, ev);
        }
        return true;
    }


    /**
     * A and B may come in either order. This changes only the top display scale; Value stays the
     * same and the labels refresh.
     */
    public void setTopLimit(
            float A,
            float B,
            String MinS,
            String MaxS //  最大值后缀
    ) {
        TopMinSuf = MinS;
        TopMaxSuf = MaxS;
        tMaxValue = Math.max(A, B);
        tMinValue = Math.min(A, B);
        setValue(Value);
    }
    /**
     * Sets the real value range. setValue then clamps Value into it, but only after layout,
     * because it returns early while SlW is 0.
     */
    public void setBomLimit(
            float A,
            float B,
            String MinS,        // 最小值后缀
            String MaxS         //  最大值后缀
    ) {
        BomMinSuf = MinS;
        BomMaxSuf = MaxS;
        MaxValue = Math.max(A, B);
        MinValue = Math.min(A, B);
        setValue(Value);
    }

    public void setSliderBgColor(final int color) {
        SlMView.setBackgroundColor(color);
    }

    /**
     * Sets the fraction of the width given to the left panel, then recomputes the whole layout.
     */
    public void setLViewW(float sl) {
        LViewSel = sl;
        onSetFrame();
    }

    public ImageView getLImg(){
        return mLImg;
    }
    public TextView getLText(){
        return mLText;
    }

    public boolean isEnable() {
        return Enable;
    }
    /**
     * Dims the view to 30% opacity and blocks touch; a disabled slider makes onTouchEvent return
     * false.
     */
    public void setEnable(final boolean b) {
        Enable = b;
        setAlpha(Enable?1f:0.3f);
        setClickable(Enable);
    }
    /**
     * Example: with SlView at left 55, a BgSl width of 290 and a 0..100 range, an Offset of 127.5
     * gives 72.5, then 72.5 / 290 = 0.25, which maps to 25. Positions outside the track are
     * clamped to 0 or 290 first.
     */
    private void setOfsetX(float X) {
        float ofX    = X - SlView.getLeft();
        float sMin   = 0;
        float sMax   = BgSl.getWidth() - sMin;
        float lValue = ofX;
        if (ofX <= sMin) {
            lValue = sMin;
        }
        else if (ofX >= sMax) {
            lValue = sMax;
        }
        lValue = (lValue  - sMin)/(sMax - sMin)
                * (MaxValue - MinValue) + MinValue;
        setValue(lValue);
    }
    /**
     * Returns the fraction of the way Value sits through MinValue..MaxValue, from 0 to 1.
     */
    public float getPercent() {
        return (Value - MinValue) / (MaxValue - MinValue);
    }
    public void setValue(float V){
        // Before layout, the value is neither stored nor shown.
        if(SlW <= 0){
            return;
        }
        if(V <= MinValue){
            V = MinValue;
        }else if(V >= MaxValue){
            V = MaxValue;
        }
        Value = V;
        float ThViewW  = ThW;
        // Example: Value 50 in 0..100 on a 290 track gives 145. Adding SlX (55) and subtracting
        // half the thumb (33) gives X 167, which centres the thumb on that point.
        float ThViewX  = SlW * (Value - MinValue)/(MaxValue - MinValue);

        ThView.setX(ThViewX + SlX - ThViewW/2f);
        // Example: Value 25 in 0..100 with a top scale of 0..200 gives tValue 50.
        tValue = (tMaxValue-tMinValue) * (Value - MinValue)/(MaxValue - MinValue)+tMinValue;
        // Float mode prints one decimal and integer mode prints none, with rounding done by
        // String.format.
        if(TopIsFloat){
            ThTText.setText(String.format(Locale.ENGLISH,"%.1f", tValue));
            String TlS = String.format(Locale.ENGLISH, "%.1f%s",
                    tMinValue,
                    TopMinSuf == null?"":TopMinSuf
            );
            String TrS = String.format(Locale.ENGLISH, "%.1f%s",
                    tMaxValue,
                    TopMaxSuf == null?"":TopMaxSuf
            );
            TLText.setText(TlS);
            TRText.setText(TrS);
        }else{
            ThTText.setText(String.format(Locale.ENGLISH,"%.0f", tValue));
            String TlS =   String.format(Locale.ENGLISH, "%.0f%s",
                    tMinValue,
                    TopMinSuf == null?"":TopMinSuf
            );
            String TrS =   String.format(Locale.ENGLISH, "%.0f%s",
                    tMaxValue,
                    TopMaxSuf == null?"":TopMaxSuf
            );
            TLText.setText(TlS);
            TRText.setText(TrS);
        }
        if(BomIsFloat){
            ThBText.setText(String.format(Locale.ENGLISH,"%.1f", Value));
            String BlS = String.format(Locale.ENGLISH, "%.1f%s",
                    MinValue,
                    BomMinSuf == null?"":BomMinSuf
            );
            String BrS =   String.format(Locale.ENGLISH, "%.1f%s",
                    MaxValue,
                    BomMaxSuf == null?"":BomMaxSuf
            );
            BLText.setText(BlS);
            BRText.setText(BrS);
        }else{
            ThBText.setText(String.format(Locale.ENGLISH,"%.0f", Value));
            String BlS = String.format(Locale.ENGLISH, "%.0f%s",
                    MinValue,
                    BomMinSuf == null?"":BomMinSuf
            );
            String BrS =   String.format(Locale.ENGLISH, "%.0f%s",
                    MaxValue,
                    BomMaxSuf == null?"":BomMaxSuf
            );
            BLText.setText(BlS);
            BRText.setText(BrS);
        }
        // Stretches the foreground line from the start of the track to the thumb centre.
        cybeRel.setViewFLayout(    0,  (SlH-SlLH)/2f, ThViewX, SlLH,QjSl);
    }

}
