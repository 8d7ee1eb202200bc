/*
 * Lays out a column of three icon buttons joined by a line on the left, with a scroll area to
 * their right that holds one lxAvCutSlider per video. setAvCutList rebuilds the sliders from an
 * array of paths. setFrame runs on each explicit size change and after each rebuild; it sizes the
 * buttons from the view width and stacks the sliders vertically. mAvList keeps the sliders in
 * display order, and selCurAvItem and getCurAvItem track which one is selected through each
 * slider's mIsSel.
 */
package com.zalrinix;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.activity.R;
import com.cybeRel.cybeRel;
import com.elveNia.lxImg;

import java.util.ArrayList;
import java.util.List;

public class lxAvCutView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "lxAvCutView";
    //
    private Context Cntx = null;
    private lxImg mEditBtn;//编辑
    private lxImg mDelBgtn;//删除
    private lxImg mAddBtn;//添加
    private View mBtnLine;//按钮连线
    private ScrollView mScrollView;
    private FrameLayout mScrollItemView;
    /**
     * Sliders in top-to-bottom display order; the code that clears, fills or lays out the list
     * synchronizes on it.
     */
    public final List<lxAvCutSlider> mAvList = new ArrayList<>();
    //
    private float mWidth = 0, mHeight = 0;
    private float btnW = 0, btnH = 0, idH = 0, vdW = 0, vdH = 0;

    public lxAvCutView(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxAvCutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxAvCutView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    private void Init(Context context) {
        Cntx = context;
        synchronized (mAvList) {
            mAvList.clear();
        }
        //
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.lx_avcut_view, this, true);
        View view = this;
        //
        mEditBtn = view.findViewById(R.id.lxAvCutEditBtn);
        mEditBtn.Init(false, R.mipmap.videofilebtn_nor, R.mipmap.videofilebtn_sel);
        mDelBgtn = view.findViewById(R.id.lxAvCutDelBtn);
        mDelBgtn.Init(false, R.mipmap.videofilebtn_nor, R.mipmap.videofilebtn_sel);
        mAddBtn = view.findViewById(R.id.lxAvCutAddBtn);
        mAddBtn.Init(false, R.mipmap.videofilebtn_nor, R.mipmap.videofilebtn_sel);
        mBtnLine = view.findViewById(R.id.lxAvCutBtnLine);
        mScrollView = view.findViewById(R.id.lxAvCutScrollView);
        mScrollItemView = view.findViewById(R.id.lxAvCutScrollItemView);
        //
        mEditBtn.setOnClickListener(this);
        mDelBgtn.setOnClickListener(this);
        mAddBtn.setOnClickListener(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Unlike in the slider, zero sizes are accepted here; negative MATCH_PARENT and
        // WRAP_CONTENT values are skipped.
        if (params.width >= 0 && params.height >= 0) {
            mWidth = params.width;
            mHeight = params.height;
            setFrame(mWidth, mHeight);
        }
    }

    //
    private void setFrame(float viewW, float viewH) {
        if (viewW < 0 || viewH < 0) return;
        // Example at width 500: btnH and btnW 60, idH 90, so the buttons sit at y 15, 105 and 195,
        // each centred in a 90 px row. The joining line starts at idH / 2 and is 2 * idH long, so
        // it runs from the first button's centre (45) to the third's (225).
        btnH = viewW * .12f;
        btnW = btnH;
        idH = btnH * 1.5f;
        cybeRel.setViewFLayout(0, 0 + (idH - btnH) / 2, btnW, btnH, mEditBtn);
        cybeRel.setViewFLayout(0, 0 + idH + (idH - btnH) / 2, btnW, btnH, mDelBgtn);
        cybeRel.setViewFLayout(0, 0 + idH + idH + (idH - btnH) / 2, btnW, btnH, mAddBtn);
        //
        cybeRel.setViewFLayout(btnH / 2 - 1, 0 + idH / 2, 2, idH * 2, mBtnLine);
        //
        cybeRel.setViewFLayout(btnW, 0, viewW - btnW, viewH, mScrollView);
        //
        Log.d(TAG, "mAvList: " + mAvList.size());
        synchronized (mAvList){
            // Each slider row is 1.3 times the button height with a 10 px gap; with btnH 60 the
            // rows are 78 high at y 0, 88 and 176.
            float offsetH = btnH * 1.3f, offsetY = 0;
            for (lxAvCutSlider slider : mAvList){
                cybeRel.setViewFLayout(0, offsetY, viewW - btnW, offsetH, slider);
                offsetY += offsetH + 10;
                Log.d(TAG, "setFrame: "+offsetY);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lxAvCutEditBtn:
                break;
            case R.id.lxAvCutDelBtn:
                break;
            case R.id.lxAvCutAddBtn:
                break;
        }
    }
    public int setAvCutList(String[] urls, lxAvCutSlider.onClickListener clickListener)
    {
        // A null array returns -1 and keeps the current sliders; otherwise the list is rebuilt and
        // 0 is returned, even if no path passes the filter.
        if (urls==null)return -1;
        synchronized (mAvList) {
            mAvList.clear();mScrollItemView.removeAllViews();
            for (String s : urls) {
                // Paths that cybeRel.checkFType rejects for mov, avi and mp4 get no slider.
                if (!cybeRel.checkFType(s, "mov", "avi", "mp4")) continue;
                lxAvCutSlider slider = new lxAvCutSlider(Cntx);
                slider.ClickListener=clickListener;
                // The type is stored here, before setFrame below lays the slider out.
                slider.setVideoPath(s, 1);
                slider.setBackgroundColor(0x80333333);
                mScrollItemView.addView(slider);
                mAvList.add(slider);
            }
        }
        // Uses the last size from setLayoutParams, which is 0 by 0 until an explicit size arrives.
        setFrame(mWidth,mHeight);
        return 0;
    }
    /**
     * Compares by reference, so only the given slider is selected and every other is cleared;
     * passing null or a slider not in the list clears them all.
     */
    public void selCurAvItem(lxAvCutSlider sAvItem)
    {
        for (lxAvCutSlider slider : mAvList){
            slider.setIsSel(slider==sAvItem);
        }
    }
    public lxAvCutSlider getCurAvItem()
    {
        // Returns the first selected slider in list order, or null if none is selected.
        for (lxAvCutSlider slider : mAvList){
            if (slider.mIsSel) return slider;
        }
        return  null;
    }
}
