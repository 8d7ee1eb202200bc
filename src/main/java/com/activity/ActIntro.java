/*
 * Shows a full-screen instruction image chosen by locale, with one button that opens ActStPlay for
 * a result. Locale checks go Chinese, English, Korean, Japanese, French, Polish, with English as
 * the fallback. The French image also swaps the button images. The bitmap is loaded once in
 * onFindView, and onDestroy recycles it and asks for garbage collection. Any result from ActStPlay
 * finishes this screen, so the chain returns past it.
 */
package com.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cybeRel.LgFile;
import com.cybeRel.lgLocal;
import com.cybeRel.cybeRel;
import com.elveNia.lxImg;

public class ActIntro extends ActBasic {
    private static final String TAG = "ActIntro";
    //------------------------  Data  ---------------------------//
    private static final int eRequestCodeStPlay = 119;
    private lxImg clkBtn;
    private ImageView bg;
    /**
     * Loaded in onFindView, and onDestroy expects it to be set.
     */
    private Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_intro);
        onFindView();
        onSetLayout();
    }

    private void onSetLayout() {
        // The button is 85 of 1063 units high. At Vy=1063 that is 85, and the width is 340*85/84,
        // about 344.
        float Sizebypip_H = (float) ((float) (Vy * 85.f) / 1063.f);//先计算出按钮在cad图里 高的比例 在按照 比例计算出
        float Sizebypip_W = 340.f * Sizebypip_H / 84.f;
        // The top edge sits 2.1 button heights above the bottom, which is 884.5 at Vy=1063. The
        // button is then drawn 4 px smaller in each direction.
        float OffY = (float) (Vy - 2.1f * Sizebypip_H);
        cybeRel.setViewFLayout((Vx - Sizebypip_W) / 2.f, OffY, Sizebypip_W - 4, Sizebypip_H - 4, clkBtn);
    }

    private void onFindView() {

        clkBtn = findViewById(R.id.ActIntroClkBtn);
        clkBtn.Init(false, R.mipmap.shuomingbtn_nor, R.mipmap.shuomingbtn_sel);
        bg = findViewById(R.id.ActIntrobg);
        int bgResource = lgLocal.isZh(this.getApplicationContext()) ? R.mipmap.zh_shuoming :
                (lgLocal.isEn(this.getApplicationContext()) ? R.mipmap.en_shuoming :
                        (lgLocal.isKo(this.getApplicationContext()) ? R.mipmap.ko_shuoming :
                                (lgLocal.isJa(this.getApplicationContext())?R.mipmap.ja_shuoming:

                                        (lgLocal.isFr(this)?R.mipmap.fr_shuoming:
                                                (lgLocal.isPl(this)?R.mipmap.pl_shuoming:R.mipmap.en_shuoming)))));
        // French is the only locale with its own button images. Every other locale keeps the
        // default pair set above.
        if(bgResource == R.mipmap.fr_shuoming){
            clkBtn.Init(false, R.mipmap.fr_onclick, R.mipmap.fr_onclick_sel);
        }

        bitmap = LgFile.readBitMap(getApplicationContext(), bgResource);
        bg.setImageBitmap(bitmap);

        clkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cybeRel.GotoActivityRs(ActIntro.this, ActStPlay.class, null, eRequestCodeStPlay);
            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        if (!bitmap.isRecycled()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "bitmapGC ");
            // The reference is cleared after the recycle, so no later code can draw a recycled
            // bitmap.
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCodeIntro, int resultCodeIntro, Intent data) {
        super.onActivityResult(requestCodeIntro, resultCodeIntro, data);
        Log.i(TAG, "onActivityResult: 请求:" + requestCodeIntro + "  结果:" + resultCodeIntro);
        switch (requestCodeIntro) {
            case eRequestCodeStPlay:
                // Finishes for any result under this request code, so ActEvenTip also receives a
                // result and closes.
                finish();
                break;
        }
    }
}
