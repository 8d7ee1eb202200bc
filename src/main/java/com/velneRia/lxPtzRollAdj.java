/*
 * A roll-adjust panel: a camera image drawn over an icon, flanked by left and right roll buttons,
 * with a scale strip underneath that carries a pointer. Button clicks only report SetLRoll or
 * SetRRoll to the registered OnClick. setRollAnim tilts the image and setRoll moves the pointer;
 * both are public and the clicks do not call them. Positions come from the explicit size given to
 * setLayoutParams, which also re-places the pointer at CurNum.
 */
package com.velneRia;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.activity.R;
import com.cybeRel.cybeRel;
import com.cybeRel.lxAnimation;
import com.elveNia.lxImg;

public class lxPtzRollAdj extends FrameLayout {
    private Context Cntx;
    private FrameLayout MainV;
    private lxImg PtzIcon;
    private lxImg PtzImg;
    private lxImg PtzLBtn;
    private lxImg PtzRBtn;
    private lxImg PtzPoint;
    private FrameLayout PtzCoord;
    //点击回调
    public interface OnClick{
        void onClick(lxPtzRollAdj view,int m);  //旋转方向
    }
    /**
     * Single listener slot; while it is null, clicks do nothing.
     */
    private OnClick Cbk = null;

    public lxPtzRollAdj(@NonNull Context context) {
        super(context);
        init(context);
    }

    public lxPtzRollAdj(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public lxPtzRollAdj(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnClick(OnClick cb){
        Cbk = cb;
    }
    private void init(Context context){
        Cntx = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lx_ptz_rolladj,this,true);

        MainV = view.findViewById(R.id.lxPtzRollAdjMainV);
        PtzIcon = view.findViewById(R.id.lxPtzRollAdjPtzIcon);
        PtzIcon.Init(false,R.mipmap.ptz_icon,R.mipmap.ptz_icon);
        PtzImg = view.findViewById(R.id.lxPtzRollAdjPtzImg);
        PtzImg.Init(false,R.mipmap.ptz_camera,R.mipmap.ptz_camera);
        PtzLBtn = view.findViewById(R.id.lxPtzRollAdjPtzRollLBtn);
        PtzLBtn.Init(false,R.mipmap.ptz_roll_left,R.mipmap.ptz_roll_left);
        PtzRBtn = view.findViewById(R.id.lxPtzRollAdjPtzRollRBtn);
        PtzRBtn.Init(false,R.mipmap.ptz_roll_r,R.mipmap.ptz_roll_r);
        PtzPoint = view.findViewById(R.id.lxPtzRollAdjPoint);
        PtzPoint.Init(false,R.mipmap.ptz_coord_point,R.mipmap.ptz_coord_point);
        PtzCoord = view.findViewById(R.id.lxPtzRollAdjCoord);

        PtzLBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Cbk != null){
                    Cbk.onClick(lxPtzRollAdj.this,SetLRoll);
                }
            }
        });
        PtzRBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Cbk != null){
                    Cbk.onClick(lxPtzRollAdj.this,SetRRoll);
                }
            }
        });
    }
    /**
     * Applies to the two roll buttons only.
     */
    public void setEnable(boolean EN){
        PtzLBtn.setEnable(EN);
        PtzRBtn.setEnable(EN);
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Negative sizes are the MATCH_PARENT and WRAP_CONTENT constants; only explicit pixel
        // sizes trigger a layout.
        if(params.width < 0|| params.height < 0) return;
        float mw = params.width;
        float mh = params.height;
        // Example with mw=1000, mh=400: the image is 360x232 at x=320. The buttons are 90x116,
        // bottom-aligned with the image, at x=115 and x=795, each centred in the space beside it.
        // The strip is 100 tall at y=300.
        float ptzImH = mh*0.58f;
        float ptzImW = mw*0.36f;
        float ptzbtnH = ptzImH*0.5f;
        float ptzbtnW = mw*0.09f;
        float left = (mw - ptzImW)*0.5f;
        float top = 0;
        float ptzbtnLeft = (left - ptzbtnW)*0.5f;

        float coordH = mh*0.25f;
        mW = mw;
        mH = mh;
        // idx insets both ends of the scale. With mw=1000 and mh=400: idx=28, pW=10, pH=35 and
        // pY=17.5.
        idx = mw*0.028f;  //游标修正
        pH = coordH*0.35f;
        pW = mw*0.01f;
        pY = (coordH*0.7f-pH)*0.5f;
        cybeRel.setViewFLayout(left,top,ptzImW,ptzImH,PtzIcon);
        cybeRel.setViewFLayout(left,top,ptzImW,ptzImH,PtzImg);
        cybeRel.setViewFLayout(ptzbtnLeft,ptzImH-ptzbtnH,ptzbtnW,ptzbtnH,PtzLBtn);
        cybeRel.setViewFLayout(mw-ptzbtnLeft-ptzbtnW,ptzImH-ptzbtnH,ptzbtnW,ptzbtnH,PtzRBtn);

        cybeRel.setViewFLayout(0,mh-coordH,mw,coordH,PtzCoord);
        // Re-applies the stored value so the pointer follows a size change.
        setRoll(CurNum);
    }
    private float mW;
    private float mH;
    private float idx;
    private float pH;
    private float pW;
    private float pY;
    public int Max=32;
    public int Min=0;
    public int CurNum = 16;
    public static final int SetLRoll = 1;
    public static final int SetRRoll = 2;
    /**
     * Rotates the image by -30 degrees for SetLRoll or 30 for SetRRoll over 1200 ms; any other
     * value gives 0.
     */
    public void setRollAnim(int idx){
        float a = 0.f;
        if(idx == SetLRoll) a = -30.f;
        if(idx == SetRRoll) a = 30.f;
        lxAnimation.Rotate1(0,(int)a,0.5f,0.75f,1200,false,PtzImg,null);
    }
    public void setRoll(int number){
        Log.d(TAG, "setRoll: "+number);
        // Maps number linearly across the strip inside the idx insets and centres the pointer on
        // that point. With mW=1000, 16 gives x=944*0.5+28-5=495, so the pointer's centre is at
        // 500; 0 centres it at 28 and 32 at 972. The scale uses a fixed 32 steps, reads neither
        // Max nor Min, and does not clamp number. Before the first setLayoutParams all sizes are
        // 0.
        CurNum = number;
        cybeRel.setViewFLayout(
                (mW-idx*2)*number/32.0f+idx-pW*0.5f,
                pY,pW,pH,PtzPoint);
    }
    private static final String TAG = "lxPtzRollAdj";
}
