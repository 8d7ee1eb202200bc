/*
 * Shows a rounded dark dialog with a title and a divider, followed by either an image with a tip
 * line below it (mode 0) or centred tip text above Yes and No buttons (mode 1). The two public
 * Init overloads set the text and the mode, and setLayoutParams records the pixel size. onUpdateUi
 * sizes every child from one sixth of the height, and it runs whenever the size is set and
 * whenever Init is called after a size is known. Button clicks go to the Callback as key 1 for Yes
 * and 0 for No.
 */
package com.velneRia;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;

public class lxSubmitView extends FrameLayout implements View.OnClickListener {
        private static final String TAG       = "lxCalibrationView";
        private              Context       Cntx     = null;
        private              View          MainV    = null;
        private              TextView      Title   = null;
        private              View         LineV = null;
        private              ImageView     TipImg   = null;
        private              TextView      TipText  = null;
        private              TextView      BtnNo    = null;
        private              TextView      BtnYes   = null;
        /**
         * Public as well as settable through setCallback; the mode 0 Init overload clears it.
         */
        public               Callback      Interface = null;
        private              int      mMode = 0;//0表示仅显示图片提示   1 表示需要用户点击按钮才能响应
        /**
         * Last pixel size from setLayoutParams; both stay 0 until then, which Init uses to skip
         * layout.
         */
        private float Vh = 0, Vw = 0;

        public lxSubmitView(@NonNull Context context) {
                super(context);
                Init(context);
        }
        public lxSubmitView(@NonNull Context context, @Nullable AttributeSet attrs) {
                super(context, attrs);
                Init(context);
        }
        public lxSubmitView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                Init(context);
        }
        public void setCallback(Callback Interface) { this.Interface = Interface; }
        private void Init(Context context) {
                Cntx = context;
                MainV = LayoutInflater.from(context).inflate(R.layout.lx_submit_view, this, true);
                Title   = MainV.findViewById(R.id.lxSubmitViewTipTitle);
                LineV  =  MainV.findViewById(R.id.lxSubmitViewTopLine);
                TipText   = MainV.findViewById(R.id.lxSubmitViewTipText);
                TipImg   = MainV.findViewById(R.id.lxSubmitViewTipImg);
                BtnNo  = MainV.findViewById(R.id.lxSubmitViewBtnNo);
                BtnYes  = MainV.findViewById(R.id.lxSubmitViewBtnYes);
                BtnNo.setOnClickListener(this);
                BtnYes.setOnClickListener(this);
        }

        //在mode = 0模式下生效，需要设置的是状态
        public void Init(String tip, int id) {
                // Mode 0 shows the image and text, and the callback is dropped so no earlier
                // receiver is kept.
                TipText.setText(tip);
                TipImg.setImageResource(id);
                this.Interface = null;
                this.mMode = 0;
                if (Vw > 0 && Vh > 0) onUpdateUi(Vw, Vh);
        }

        //在mode = 1模式下生效，需要设置语言
        public void Init(String tip, Callback obj) {
                // Mode 1 keeps any image set by an earlier call, but the layout hides it.
                TipText.setText(tip);
                this.Interface = obj;
                this.mMode = 1;
                if (Vw > 0 && Vh > 0) onUpdateUi(Vw, Vh);
        }

        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
                super.setLayoutParams(params);
                if (params.width < 0 || params.height < 0) return;
                Vh = params.height;
                Vw = params.width;
                onUpdateUi(Vw, Vh);
        }

        private void onUpdateUi(float w, float h) {
                //设置控件大小
                float dy    = h / 6;//基础间距
                // Example with h 600: dy is 100, the text row 120 and the image height 380, so the
                // title spans 0–100, the divider starts at 100, the image spans 100–480 and, in
                // mode 0, the text 480–600.
                float textH = dy * 1.2f;
                float imgW  = h - dy - textH;
                float btnH = dy , btnW = dy * 3;
                // Half a step, used as padding beside the text and around the image.
                int dpi=(int)(dy/2);
                //设置标题
                cybeRel.setViewFLayout(0,0, w, dy, Title);
                //设置分隔线
                float LineH=2f;
                cybeRel.setViewFLayout(0,  dy, w, LineH, LineV);
                //设置图片
                cybeRel.setViewFLayout(0,  dy, w, imgW, TipImg);
                TipText.setPadding(dpi, 0,dpi,0);
                TipImg.setPadding(dpi,dpi,dpi,dpi);
                if (mMode == 0) { //文字靠近最底部
                        cybeRel.setViewFLayout(0, dy + imgW, w, textH, TipText);
                } else  { //文字居中
                        // Mode 1 text starts under the title and ends 1.5 steps above the bottom,
                        // where the buttons begin; with h 600 that is 100–450, with buttons at
                        // 450–550.
                        cybeRel.setViewFLayout(0, dy * 1f, w,
                                h - dy * 1.5f - dy * 1f, TipText);
                }

                //设置按钮
                cybeRel.setViewFLayout( w/2f- btnW * 1.25f, h - dy * 1.5f, btnW, btnH, BtnYes);
                // Buttons are three steps wide with half a button's width between them, placed
                // symmetrically about the centre: Yes ends 0.25 button widths left of centre and
                // No starts as far to the right.
                cybeRel.setViewFLayout( w/2f +btnW*0.25f, h - dy * 1.5f, btnW, btnH, BtnNo);
                //设置字体大小
                Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, dy * 0.5f);
                TipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dy * 0.5f);
                BtnNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, dy * 0.5f);
                BtnYes.setTextSize(TypedValue.COMPLEX_UNIT_PX, dy * 0.5f);
                //设置背景及边框
                LineV.setBackgroundColor(0xFF999999);
                // The background is translucent black with a grey border and a corner radius of 7%
                // of the height; No gets a dark red border, Yes a green one.
                cybeRel.setRadius(0xCC000000, 2, 0xFF999999, h * 0.07f, MainV);
                cybeRel.setRadius(0, 2, 0xFF700000, dy * 0.3f, BtnNo);
                cybeRel.setRadius(0, 2, Color.GREEN, dy * 0.3f, BtnYes);
                //设置是否显示
                TipImg.setVisibility(this.mMode == 0 ? View.VISIBLE : View.GONE);
                // Visibility follows the mode, so a mode change shows only after this layout pass
                // runs.
                BtnNo.setVisibility(this.mMode == 1 ? View.VISIBLE : View.GONE);
                BtnYes.setVisibility(this.mMode == 1 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
                // Only the two buttons report; any other view id returns without a callback.
                int key = 0;
                switch (v.getId()) {
                        case R.id.lxSubmitViewBtnNo: key = 0; break;
                        case R.id.lxSubmitViewBtnYes: key = 1; break;
                        default: return;
                }
                if (Interface != null) Interface.lxSubmitViewCbk(this, key);
        }

        public interface Callback {
                void lxSubmitViewCbk(lxSubmitView CfView, int key);
        }
}
