/*
 * Shows a title, a subtitle and a grid of twelve icon-and-label buttons in three rows of four,
 * plus a Next button. onCreate binds and configures the views, then places them with lgSetLayout.
 * Every size is a fraction of a 1890 by 1063 design, scaled by Vx and Vy. Next opens ActIntro for
 * a result under eRequestCodeIntro. Any result for that request closes this screen, whatever its
 * code, so the flow does not come back here.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybeRel.cybeRel;
import com.elveNia.lxVTextBtn;

public class ActEvenTip extends ActBasic {
    private static final String TAG = "ActEvenTip";
    //------------------------  Data  ------------------------//
    private static final int eRequestCodeIntro = 109;
    //------------------------  TopBar  ------------------------//
    private TextView Tip1;
    private TextView Tip2;
    /**
     * The twelve grid items, in reading order. lgSetLayout places them four per row in this order.
     */
    private lxVTextBtn
            mSkyscraper,
            mCrowds,
            mTrees,
            mSNpole,
            mWind,
            mRain,
            mSandstorm,
            mSnow,
            mBaseStation,
            mHighVoltage,
            mWaters,
            mNoFlyZone;
    /**
     * Rounded container that frames NextBtn, painted by cybeRel.setRadius in lgSetLayout.
     */
    private FrameLayout NextView;

    private TextView NextBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_eventip);
        onFindView();
        lgSetLayout();

    }

    //------------------------  Life cycle  ------------------------//
    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    //------------------------  FUNCTION  ------------------------//

    /**
     * @function : 查找 view
     */
    private void onFindView() {
        //------------------------  findViewById  ------------------------//
        Tip1 = findViewById(R.id.ActEvenTipTip1);
        Tip2 = findViewById(R.id.ActEvenTipTip2);

        mSkyscraper = findViewById(R.id.ActEvenTipSkyscraper);
        // Each item gets its icon, its label text and -1 as the third argument to Set.
        mSkyscraper.Set(R.mipmap.ev_skyscraper, getString(R.string.ev_Skyscraper), -1);
        mCrowds = findViewById(R.id.ActEvenTipCrowds);
        mCrowds.Set(R.mipmap.ev_crowds, getString(R.string.ev_Crowds), -1);
        mTrees = findViewById(R.id.ActEvenTipTrees);
        mTrees.Set(R.mipmap.ev_trees, getString(R.string.ev_Trees), -1);
        mSNpole = findViewById(R.id.ActEvenTipSN_Pole);
        mSNpole.Set(R.mipmap.ev_sn_pole, getString(R.string.ev_SN_pole), -1);
        mWind = findViewById(R.id.ActEvenTipWind);
        mWind.Set(R.mipmap.ev_wind, getString(R.string.ev_Wind), -1);
        mRain = findViewById(R.id.ActEvenTipRain);
        mRain.Set(R.mipmap.ev_rain, getString(R.string.ev_Rain), -1);
        mSandstorm = findViewById(R.id.ActEvenTipSandstorm);
        mSandstorm.Set(R.mipmap.ev_sandstorm, getString(R.string.ev_Sandstorm), -1);
        mSnow = findViewById(R.id.ActEvenTipSnow);
        mSnow.Set(R.mipmap.ev_snow, getString(R.string.ev_Snow), -1);
        mBaseStation = findViewById(R.id.ActEvenTipBaseStation);
        mBaseStation.Set(R.mipmap.ev_basestation, getString(R.string.ev_BaseStation), -1);
        mHighVoltage = findViewById(R.id.ActEvenTipHighVoltage);
        mHighVoltage.Set(R.mipmap.ev_highvoltage, getString(R.string.ev_HighVoltage), -1);
        mWaters = findViewById(R.id.ActEvenTipWaters);
        mWaters.Set(R.mipmap.ev_waters, getString(R.string.ev_Waters), -1);
        mNoFlyZone = findViewById(R.id.ActEvenTipNoFlyZone);
        mNoFlyZone.Set(R.mipmap.ev_noflyzone, getString(R.string.ev_NoFlyZone), -1);
        NextView = findViewById(R.id.ActEvenTipNextView);
        NextBtn = findViewById(R.id.ActEvenTipNextBtn);
        //------------------------  Set Init  ------------------------//
        mSkyscraper.setImgSel(0.75f);
        mCrowds.setImgSel(0.75f);
        mTrees.setImgSel(0.75f);
        mSNpole.setImgSel(0.75f);
        mWind.setImgSel(0.75f);
        mRain.setImgSel(0.75f);
        mSandstorm.setImgSel(0.75f);
        mSnow.setImgSel(0.75f);
        mBaseStation.setImgSel(0.75f);
        mHighVoltage.setImgSel(0.75f);
        mWaters.setImgSel(0.75f);
        mNoFlyZone.setImgSel(0.75f);
        //------------------------  setOnClickListener  ------------------------//
        NextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No bundle is passed. The request code is what lets onActivityResult recognise
                // the return and finish this screen.
                cybeRel.GotoActivityRs(ActEvenTip.this, ActIntro.class, null, eRequestCodeIntro);

            }
        });
    }

    /**
     * 初始化 位置 以及 尺寸
     */
    private void lgSetLayout() {
        // Gap multiplier: the vertical gap between blocks is Gap_Value times Idn.
        float Gap_Value = 1.f;
        // With Vy=1063 and Vx=1890 the values are the design pixels themselves: tip1 90, tip2 150,
        // items 180 high and 370 wide.
        float SizeTip1_H = (90.f / 1063.f) * Vy;
        float SizeTip2_H = (150.f / 1063.f) * Vy;
        float Sizelxitem_H = (180.f / 1063.f) * Vy;
        float Sizelxitem_W = (370.f / 1890.f) * Vx;
        float OffY = Idn;
        // Centers the four-item row. With Vx=1890 it is (1890-1480)/2=205, so the row spans 205 to
        // 1685.
        float OffX = (float) (Vx - 4 * Sizelxitem_W) / 2.f;
        cybeRel.setViewFLayout(0, OffY, Vx, SizeTip1_H, Tip1);
        OffY+=SizeTip1_H;
        cybeRel.setViewFLayout(0, OffY, Vx, SizeTip2_H, Tip2);
        // OffY starts at Idn and then moves down by each block height plus one gap, so the rows
        // stack without overlap.
        OffY += SizeTip2_H + Gap_Value * Idn;
        cybeRel.setViewFLayout(OffX, OffY, Sizelxitem_W, Sizelxitem_H, mSkyscraper);
        OffX += Sizelxitem_W;
        cybeRel.setViewFLayout(OffX, OffY, Sizelxitem_W, Sizelxitem_H, mCrowds);
        OffX += Sizelxitem_W;
        cybeRel.setViewFLayout(OffX, OffY, Sizelxitem_W, Sizelxitem_H, mTrees);
        OffX += Sizelxitem_W;
        cybeRel.setViewFLayout(OffX, OffY, Sizelxitem_W, Sizelxitem_H, mSNpole);
        //
        OffX = (float) (Vx - 4 * Sizelxitem_W) / 2.f;
        OffY += Sizelxitem_H + Gap_Value * Idn;
        cybeRel.setViewFLayout(OffX, OffY, Sizelxitem_W, Sizelxitem_H, mWind);
        OffX += Sizelxitem_W;
        cybeRel.setViewFLayout(OffX, OffY, Sizelxitem_W, Sizelxitem_H, mRain);
        OffX += Sizelxitem_W;
        cybeRel.setViewFLayout(OffX, OffY, Sizelxitem_W, Sizelxitem_H, mSandstorm);
        OffX += Sizelxitem_W;
        cybeRel.setViewFLayout(OffX, OffY, Sizelxitem_W, Sizelxitem_H, mSnow);
        //
        OffX = (float) (Vx - 4 * Sizelxitem_W) / 2.f;
        OffY += Sizelxitem_H + Gap_Value * Idn;
        cybeRel.setViewFLayout(OffX, OffY, Sizelxitem_W, Sizelxitem_H, mBaseStation);
        OffX += Sizelxitem_W;
        cybeRel.setViewFLayout(OffX, OffY, Sizelxitem_W, Sizelxitem_H, mHighVoltage);
        OffX += Sizelxitem_W;
        cybeRel.setViewFLayout(OffX, OffY, Sizelxitem_W, Sizelxitem_H, mWaters);
        OffX += Sizelxitem_W;
        cybeRel.setViewFLayout(OffX, OffY, Sizelxitem_W, Sizelxitem_H, mNoFlyZone);
        //
        OffY += Sizelxitem_H;
        float SizeNext_H = (85.f / 1063.f) * Vy;
        // The width keeps the 340:84 design ratio of the button. At an 85 height that is about
        // 344.
        float SizeNext_W = 340.f * SizeNext_H / 84.f;
        float OffX_Next = (Vx - SizeNext_W) / 2.f;
        // Centers the Next block in the space left below the grid, between OffY and Vy.
        float OffY_Next = OffY + (Vy - SizeNext_H - OffY) / 2.f;
        cybeRel.setViewFLayout(OffX_Next, OffY_Next, SizeNext_W, SizeNext_H, NextView);
        // The button is inset 2 px on each side inside NextView, which leaves a thin frame of the
        // container visible.
        cybeRel.setViewFLayout(2.f, 2.f, SizeNext_W - 4, SizeNext_H - 4, NextBtn);
        // A radius of half the height makes both ends fully round.
        cybeRel.setRadius(0xFF2B3238, 0, 0, ((float) SizeNext_H) / 2.f, NextView);
        //-------------------------------文字大小------------------------------
        Tip1.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeTip1_H * 0.6f);
        // The subtitle font is scaled from the title height, not its own. At Vy=1063 it is
        // 90*0.36=32.4 px.
        Tip2.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeTip1_H * 0.36f);
        NextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) SizeNext_H * 0.6f);
    }

    @Override
    protected void onActivityResult(int requestCodeIntro, int resultCodeIntro, Intent data) {
        super.onActivityResult(requestCodeIntro, resultCodeIntro, data);
        Log.i(TAG, "onActivityResult: 请求:" + requestCodeIntro + "  结果:" + resultCodeIntro);
        switch (requestCodeIntro) {
            case eRequestCodeIntro:
                // Finishes for any result code, since only the request code is checked.
                finish();
                break;
        }
    }


}
