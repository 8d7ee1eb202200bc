/*
 * An angle dial. setLayoutParams derives a radius and marker sizes from the width and places two
 * tappable end markers, and setAngle moves the curAngle marker along a circular arc for a value
 * given in degrees. Taps on the markers are forwarded through OnClick as elxMsgMaxAngle or
 * elxMsgMinAngle, and are dropped while no callback is set. setAngle reads radius, idy and btnH,
 * so it positions correctly only after setLayoutParams has run with explicit sizes.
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
import com.elveNia.lxImg;

public class lxPtzAngle extends FrameLayout
{
    private static final String TAG = "lxPtzAngleView";

    private Context         Cntx    = null;
    private FrameLayout     MainV   = null;
    private lxImg           curAngle= null;
    private View            MinAngle= null;
    private View            MaxAngle= null;

    /**
     * Geometry in pixels from the last layout: arc radius, the vertical position of the 0° point,
     * and the sizes of the current marker (btnH) and the end markers (BtnH).
     */
    private float           radius  = 0;
    private float           idy     = 0;
    private float           btnH    = 0;
    private float           BtnH    = 0;

    public interface OnClick
    {
        void    onClick(lxPtzAngle _Angle, int _Msg);
    }
    public  static final int elxMsgMaxAngle = 1;
    public  static final int elxMsgMinAngle = 2;
    private OnClick         Cbk     = null;
    public  lxPtzAngle(@NonNull Context context)
    {
        super(context);
        init(context);
    }
    public  lxPtzAngle(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    public lxPtzAngle(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public  void            setOnClick(OnClick _Cbk)
    {
        Cbk = _Cbk;
    }
    private void init(Context context)
    {
        Cntx = context;
        View mThis = LayoutInflater.from(context).inflate(R.layout.lx_ptz_angle, this, true);
        MainV   = mThis.findViewById(R.id.lxPtzAngleMainV);
        curAngle= mThis.findViewById(R.id.lxPtzAngleCurAngle);
        curAngle.Init(false, R.mipmap.ptz_angle_cur, R.mipmap.ptz_angle_cur);
        MaxAngle= mThis.findViewById(R.id.lxPtzAngleMaxAngle);
        MinAngle= mThis.findViewById(R.id.lxPtzAngleMinAngle);

        OnClick();
    }
    private void OnClick()
    {
        MaxAngle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Cbk != null)
                    Cbk.onClick(lxPtzAngle.this, elxMsgMaxAngle);
            }
        });
        MinAngle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Cbk != null)
                    Cbk.onClick(lxPtzAngle.this, elxMsgMinAngle);
            }
        });
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);
        // Negative MATCH_PARENT or WRAP_CONTENT values skip the geometry, so radius and the other
        // fields keep their previous values.
        if(params.height<0 || params.width<0)return;
        float W = params.width;
        float H = params.height;

        radius  = W * 0.6329114f;
        btnH    = W * 0.32911393f;
        BtnH    = W * 0.4430380f;
        idy     = H * 0.2278481f;

        cybeRel.setViewFLayout(0, 0, W, H, MainV);
        cybeRel.setViewFLayout(0, idy-btnH*0.5f, btnH, btnH, curAngle);
        cybeRel.setViewFLayout(0, idy-BtnH*0.5f, BtnH, BtnH, MinAngle);
        // MaxAngle sits near the point the arc reaches at 90°, which is x=radius and y=idy+radius,
        // while MinAngle sits at the 0° start point.
        cybeRel.setViewFLayout(radius, radius+idy-BtnH*0.7f, BtnH, BtnH, MaxAngle);

        // Each layout resets the marker to the 0° position, discarding any earlier PtzAg.
        setAngle(0);
    }
    public  float PtzAg = 0;
    /**
     * Negative input is clamped to 0; there is no upper clamp, and the value is stored in PtzAg.
     */
    public  void  setAngle(float _0_MAX)
    {
        if(_0_MAX<0)_0_MAX = 0;
        PtzAg = _0_MAX;
        Log.d("lxPtzAngleView", "setAngle: "+PtzAg);

        // The marker's left edge is radius·(1−cos θ) and its center y is idy+radius·sin θ. At θ=0
        // this gives x=0 and y=idy; at θ=90 it gives x=radius and y=idy+radius, so the marker
        // moves down and to the right.
        float x = (float)(radius     *Math.sin(PtzAg*Math.PI*2/360));
        x = idy+x - btnH*0.5f;
        cybeRel.setViewFLayout(radius-(float)(radius*Math.cos(PtzAg*Math.PI*2/360)), x, btnH, btnH, curAngle);
    }
    /**
     * Clamps to ±120, then maps linearly: 120 gives (0)·0.375+90=90, and −120 gives
     * (−240)·0.375+90=0.
     */
    private float transform(float _Ag)
    {
        float ang = _Ag;
        if(ang>120)ang = 120;
        if(ang<-120)ang = -120;

        ang = (ang-120)*0.375f;
        return ang+90;
    }
}
