/*
 * Composite text-editing panel: a slider on top, two rows of three color buttons, and a text field
 * whose color follows the chosen button. Every child is positioned in code from the width passed
 * through setLayoutParams, so nothing is laid out until exact pixel sizes arrive. Each color
 * button carries its ARGB value as its tag. A click goes through onClick to setColorBtnState,
 * which pads the chosen button and applies the tag's color to the text.
 */
package com.zalrinix;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.activity.R;
import com.cybeRel.cybeRel;

public class lxTextView extends FrameLayout implements View.OnClickListener{
    private Context Cntx=null;

    /*UI*/
    private ImageView mRedBtn = null;       //红色
    private ImageView mBlueBtn = null;      //蓝色
    private ImageView mGreenBtn = null;     //绿色
    private ImageView mYellowBtn = null;    //黄色
    private ImageView mBlackBtn = null;     //黑色
    private ImageView mWhiteBtn = null;     //白色

    private lxAvCutSlider mCutSlider = null;
    private EditText mEditText = null;

    /*Frame数据*/
    private float mWidth =0;
    private float mHeight=0;

    /*界面数据*/
    private float vdW;
    private float vdH;
    private float idW;
    private float idH;
    /**
     * btnW and btnH size each color button; btnH is also the unit for the text size, the field
     * padding and the selection padding.
     */
    private float btnW;
    private float btnH;

    public lxTextView(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxTextView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    /*获得视图,并做一些初始化工作*/
    private void Init(Context context)
    {
        Cntx=context;
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout.
        View mView = LayoutInflater.from(context).inflate(R.layout.lx_text_view,this,true);
        /*获得视图*/
        mRedBtn =  (ImageView)mView.findViewById(R.id.lxTextViewRedBtn);
        // The tag holds the color applied to the text when this button is chosen; setColorBtnState
        // reads it back.
        mRedBtn.setTag(Color.RED);

        mBlueBtn =  (ImageView)mView.findViewById(R.id.lxTextViewBlueBtn);
        mBlueBtn.setTag(Color.BLUE);

        mGreenBtn =  (ImageView)mView.findViewById(R.id.lxTextViewGreenBtn);
        mGreenBtn.setTag(0xFF008800);

        mYellowBtn =  (ImageView)mView.findViewById(R.id.lxTextViewYellowBtn);
        mYellowBtn.setTag(Color.YELLOW);

        mBlackBtn =  (ImageView)mView.findViewById(R.id.lxTextViewBlackBtn);
        mBlackBtn.setTag(Color.BLACK);

        mWhiteBtn =  (ImageView)mView.findViewById(R.id.lxTextViewWhiteBtn);
        mWhiteBtn.setTag(Color.WHITE);

        mCutSlider = mView.findViewById(R.id.lxTextViewCutSlider);
        mCutSlider.setLimit(0,1000);
        mEditText = mView.findViewById(R.id.lxTextViewEditText);

        /*设置事件*/
        mRedBtn.setOnClickListener(this);
        mBlueBtn.setOnClickListener(this);
        mGreenBtn.setOnClickListener(this);
        mYellowBtn.setOnClickListener(this);
        mBlackBtn.setOnClickListener(this);
        mWhiteBtn.setOnClickListener(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // After the base class stores params, negative sizes stop here: MATCH_PARENT and
        // WRAP_CONTENT are negative constants, so only exact pixel sizes trigger the manual
        // layout.
        super.setLayoutParams(params);
        /*数据消毒*/
        if(params.width<0||params.height<0) return;

        /*设置新的Frame*/
        mWidth = params.width;
        mHeight= params.height;
        setFrame(mWidth,mHeight);
    }

    /**
     * Height is only checked for being negative, and all sizes derive from width. E.g. width 600
     * gives btnH 60, cell width 200, row height 90 and button width 160. The slider spans 0 to
     * 240, the button rows sit at y 300 and 390 with buttons at x 20, 220 and 420, and the text
     * field starts at y 465, 180 tall, with 24 px text and 18 px padding. It ends by reselecting
     * red, so each new size resets the text color.
     */
    private void setFrame(float width,float Height)
    {
        if(width<0||Height<0) return;

        /*计算界面布局*/
        btnH=width*0.1f;
        idW = width/3.0f;
        idH = btnH*1.5f;
        btnW= idW*0.8f;

        /*设置界面*/
        cybeRel.setViewFLayout(0,0,width,btnH*4.0f,mCutSlider);

        // Leaves half a row of gap below the slider before the first button row.
        float y=(float)(0+btnH*4.0f+idH*0.5);
        cybeRel.setViewFLayout(0+0*idW+(idW-btnW)/2.0f,y+(idH-btnH)/2.0f,btnW,btnH,mRedBtn);
        cybeRel.setViewFLayout(0+1*idW+(idW-btnW)/2.0f,y+(idH-btnH)/2.0f,btnW,btnH,mBlueBtn);
        cybeRel.setViewFLayout(0+2*idW+(idW-btnW)/2.0f,y+(idH-btnH)/2.0f,btnW,btnH,mGreenBtn);
        y+=idH;
        cybeRel.setViewFLayout(0+0*idW+(idW-btnW)/2.0f,y+(idH-btnH)/2.0f,btnW,btnH,mYellowBtn);
        cybeRel.setViewFLayout(0+1*idW+(idW-btnW)/2.0f,y+(idH-btnH)/2.0f,btnW,btnH,mBlackBtn);
        cybeRel.setViewFLayout(0+2*idW+(idW-btnW)/2.0f,y+(idH-btnH)/2.0f,btnW,btnH,mWhiteBtn);

        y+=idH;
        cybeRel.setViewFLayout(0,y,width,btnH*3.0f,mEditText);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,btnH*0.4f);
        mEditText.setPadding((int)(btnH*0.3),(int)(btnH*0.3),(int)(btnH*0.3),
                (int)(btnH*0.3));


        /*默认设置编字字体颜色*/
        setColorBtnState(mRedBtn);
    }

    @Override
    public void onClick(View v) {
        // The case labels are the six button ids, each mapped to its own field so that
        // setColorBtnState can compare buttons by reference.
        switch (v.getId())
        {
            case R.id.lxTextViewBlackBtn:
                 setColorBtnState(mBlackBtn);
                 break;
            case R.id.lxTextViewBlueBtn:
                 setColorBtnState(mBlueBtn);
                 break;
            case R.id.lxTextViewGreenBtn:
                 setColorBtnState(mGreenBtn);
                 break;
            case R.id.lxTextViewRedBtn:
                 setColorBtnState(mRedBtn);
                 break;
            case R.id.lxTextViewWhiteBtn:
                 setColorBtnState(mWhiteBtn);
                 break;
            case R.id.lxTextViewYellowBtn:
                 setColorBtnState(mYellowBtn);
                 break;
         default: break;
        }
    }

    private void  setColorBtnState(ImageView bt)
    {
        // Padding is 7% of button height, e.g. 4 px when btnH is 60; before the first setFrame
        // btnH is 0, so a click adds no padding.
        int borderWidth=(int)(btnH*0.07f);
        setPadding(mRedBtn  ,bt==mRedBtn  ?borderWidth:0);
        setPadding(mBlueBtn ,bt==mBlueBtn ?borderWidth:0);
        setPadding(mGreenBtn,bt==mGreenBtn?borderWidth:0);
        setPadding(mYellowBtn,bt==mYellowBtn?borderWidth:0);
        setPadding(mBlackBtn,bt==mBlackBtn?borderWidth:0);
        setPadding(mWhiteBtn,bt==mWhiteBtn?borderWidth:0);

        /*设置字体颜色*/
        Object o = bt.getTag();
        // Init tags all six buttons with an Integer; the check only guards views that carry no
        // Integer tag.
        if(!(o instanceof Integer)) return;

        int color=(Integer)o;
        mEditText.setTextColor(color);
    }

    /**
     * Applies the same inset on all four sides; 0 removes it.
     */
    private void setPadding(View v,int bordBit)
    {
        if(v==null) return;
        v.setPadding(bordBit,bordBit,bordBit,bordBit);
    }

}
