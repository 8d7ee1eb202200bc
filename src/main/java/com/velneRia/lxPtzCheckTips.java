/*
 * A prompt panel with a title, close button, message, OK button and loading spinner, centred over
 * a full-size backdrop. OK and close both hide the whole view. setMode switches between a loading
 * state (spinner, no buttons) and a prompt state (buttons, no spinner), changing the message text
 * to match. Positions, corner radii and text sizes are all derived from the explicit size passed
 * to setLayoutParams.
 */
package com.velneRia;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;
import com.elveNia.lxImg;

public class lxPtzCheckTips extends FrameLayout {
    private Context Cntx;
    private FrameLayout MainV;//主视图
    private FrameLayout CtrlV;//控制复选框视图
    private TextView Title;
    private TextView okBtn;
    private TextView tips;
    private ProgressBar loading;
    private View line;
    private lxImg cancel;
    /**
     * Values accepted by setMode; any other value changes nothing.
     */
    public static final int LoadMode = 1;   //两种模式:1.加载中  2.提示
    public static final int FlyMode = 2;
    public lxPtzCheckTips(@NonNull Context context) {
        super(context);
        init(context);
    }

    public lxPtzCheckTips(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public lxPtzCheckTips(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        Cntx = context;
        View view = LayoutInflater.from(context)
                .inflate(R.layout.lx_ptz_checktips, this, true);
        MainV = view.findViewById(R.id.lxPtzCheckTipsMainV);
        CtrlV = view.findViewById(R.id.lxPtzCheckTipsCtrlV);
        Title = view.findViewById(R.id.lxPtzCheckTipstitle);
        tips = view.findViewById(R.id.lxPtzCheckTipsCkTips);
        okBtn = view.findViewById(R.id.lxPtzCheckTipsOk);
        loading = view.findViewById(R.id.lxPtzCheckTipsCkloading);
        cancel = view.findViewById(R.id.lxPtzCheckTipsCancelBtn);
        cancel.Init(false,R.mipmap.tips_cancel_nor,R.mipmap.tips_cancel_sel);
        line = view.findViewById(R.id.lxPtzCheckTipsLine);
        // The view starts with the prompt message. Until setMode is called, the spinner and
        // buttons keep the visibility given by the inflated layout.
        Title.setText(Cntx.getString(R.string.lgDTitle_Prompt));
        okBtn.setText(Cntx.getString(R.string.lgDBtn_Determine));
        tips.setText(Cntx.getString(R.string.configure_PtzCheck_tips1));
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides this entire view, not just the panel, so callers must make it visible
                // again to reuse it.
                setVisibility(View.GONE);
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });    //点击空白部分
        // The empty click listener makes the backdrop clickable, so taps outside the panel are
        // consumed here instead of reaching views underneath.
        MainV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Negative sizes are the MATCH_PARENT and WRAP_CONTENT constants; only explicit pixel
        // sizes trigger a layout.
        if (params.width < 0 || params.height < 0) {
            return;
        }
        float mw = (float) params.width;
        float mh = (float) params.height;
        // Example with mw=800, mh=500: the panel is 400x300 at (200,100). titleH=39, okH=27,
        // tipsH=261 and okW=81. OK sits at x=159.5, y=234, and the 54 px spinner sits at y=207,
        // both inside the lower part of the message area.
        float ctrlW = mw*0.5f;
        float ctrlH = mh*0.6f;
        cybeRel.setViewFLayout(0, 0, mw, mh, MainV);
        cybeRel.setViewFLayout((mw - ctrlW) * 0.5f, (mh - ctrlH) * 0.5f, ctrlW, ctrlH, CtrlV);
        //标题
        float titleH = ctrlH * 0.13f;
        cybeRel.setViewFLayout(0, 0, ctrlW, titleH, Title);
        cybeRel.setViewFLayout(ctrlW-titleH, 0, titleH, titleH, cancel);
        // The divider starts one pixel above the title's bottom edge and is 5 px tall, so it
        // overlaps the top of the message area.
        cybeRel.setViewFLayout(0, titleH - 1, ctrlW, 5, line);
        float okH = ctrlH * 0.09f;
        float tipsH = ctrlH - titleH;
        // The message area fills everything below the title, so the OK button and spinner are
        // drawn over its lower part.
        cybeRel.setViewFLayout(0, titleH, ctrlW, tipsH, tips);

        float okW = okH * 3;
        cybeRel.setViewFLayout((ctrlW - okW) * 0.5f, tipsH - okH, okW, okH, okBtn);
        float loadingW = okH * 2;
        cybeRel.setViewFLayout((ctrlW - loadingW) * 0.5f, tipsH - loadingW, loadingW, loadingW, loading);
        cybeRel.setRadius(0xff050505, 5, 0xff505050, ctrlH * 0.05f, CtrlV);
        cybeRel.setRadius(0xff050505, 5, 0xff00ff00, okH * 0.2f, okBtn);

        cybeRel.setTextClickClr(Cntx,okBtn,0xff00ff00,0xaa00ff00);

        // Text sizes are raw pixels, so they scale with the panel height rather than with screen
        // density.
        Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleH * 0.6f);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleH * 0.5f);
        okBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleH * 0.35f);
    }
    public void setMode(int mod){
        //切换图标buttom
        if(mod == LoadMode){
            cancel.setVisibility(GONE);
            okBtn.setVisibility(GONE);
            tips.setText(Cntx.getString(R.string.configure_PtzCheck_tips2));
            loading.setVisibility(VISIBLE);
        }
        if(mod == FlyMode){ //设置图标
            tips.setText(Cntx.getString(R.string.configure_PtzCheck_tips1));
            cancel.setVisibility(VISIBLE);
            okBtn.setVisibility(VISIBLE);
            loading.setVisibility(GONE);
        }
    }

}
