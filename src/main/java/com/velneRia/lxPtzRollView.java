/*
 * Shows a full-size overlay with a bottom bar that holds a format button, an exit button and a
 * central roll panel, and reports user actions through one OnClick callback as an integer code.
 * The roll panel has left and right roll buttons, a camera icon and a tip line. Sizes come from
 * setLayoutParams, which records the view's pixel width and height and derives the bar height and
 * every child frame from them. Tapping the backdrop, releasing on the exit button or swiping down
 * on the bar runs setAnim, which slides the bar out and then sends code 0; the format, left and
 * right buttons send 1, 2 and 3 at once. While the slide runs, the isAnim flag makes the backdrop,
 * bar and exit handlers drop input, and setVisibility(VISIBLE) puts the bar back in its shown
 * place.
 */
package com.velneRia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;
import com.cybeRel.lxAnimation;
import com.elveNia.lxImg;

public class lxPtzRollView extends FrameLayout {
        private static final String TAG = "lxPtzRollView";
        private Context                    Cntx     = null;
        private FrameLayout MainV    = null;
        private FrameLayout bottomView    = null;
        private TextView                   FormatBtn   = null;
        private TextView                   ExitBtn   = null;
        private TextView tipsTx   = null;
        private lxImg LeftBtn = null;
        private lxImg RightBtn = null;
        private lxImg CameraIcon = null;
        private FrameLayout RollView = null;
        /**
         * Receiver of the action codes; while it is null, presses still change the buttons' look
         * but nothing is reported.
         */
        private OnClick                    Cbk      = null;
        /**
         * True from the start to the end of the bar slide; the backdrop, bar and exit handlers
         * return early while it is set, so a second slide cannot start part way through.
         */
        boolean                            isAnim   = false;
        /**
         * Shared by the exit and format touch handlers: set on press, cleared when the finger
         * leaves the button, and checked on release so that only a release inside the button
         * counts.
         */
        boolean                            isClick  = false;
        /**
         * Y of the last ACTION_DOWN on the bar, in the bar's own coordinates, compared with the
         * release Y to detect a downward swipe.
         */
        float                              downY;
        /**
         * Pixel size recorded by setLayoutParams and the bar height derived from it; all stay 0
         * until a layout with a non-negative size arrives, so setAnim and setVisibility compute
         * positions from zero before then.
         */
        float width=0, height=0,botH=0;

        public lxPtzRollView(@NonNull Context context) {
                super(context);
                Init(context);
        }
        public lxPtzRollView(@NonNull Context context, @Nullable AttributeSet attrs) {
                super(context, attrs);
                Init(context);
        }
        public lxPtzRollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                Init(context);
        }

        public void setOnClick(OnClick onClick) {Cbk = onClick;}
        /**
         * Codes passed to onClick: 0 after the bar has slid out, 1 for a release on the format
         * button, 2 for the left roll button, 3 for the right roll button.
         */
        public interface OnClick {
                void onClick(lxPtzRollView ptzRollView, int com);
        }

        /**
         * Inflates the layout into this view, binds the children, gives each image button its two
         * images and each text view its localized string, then attaches the handlers; the handlers
         * come last because they dereference the bound fields.
         */
        private void Init(Context context) {
                Cntx = context;
                View view = LayoutInflater.from(context).inflate(R.layout.lx_ptzroll_view, this, true);
                MainV = view.findViewById(R.id.lxPtzRollViewMainV);
                bottomView = view.findViewById(R.id.lxPtzRollViewBottomView);
                RollView = view.findViewById(R.id.lxPtzRollViewRollView);

                LeftBtn = view.findViewById(R.id.lxPtzRollViewLeftRollBtn);
                LeftBtn.Init(false, R.mipmap.ptz_roll_left, R.mipmap.ptz_roll_left_sel);
                RightBtn = view.findViewById(R.id.lxPtzRollViewRightRollBtn);
                RightBtn.Init(false, R.mipmap.ptz_roll_r, R.mipmap.ptz_roll_r_sel);
                CameraIcon  = view.findViewById(R.id.lxPtzRollViewCameraIcon);
                CameraIcon .Init(false, R.mipmap.camera_icon, R.mipmap.camera_icon);
           tipsTx   = view.findViewById(R.id.lxPtzRollViewTips);

                ExitBtn   = view.findViewById(R.id.lxPtzRollViewExitBtn);
                FormatBtn   = view.findViewById(R.id.lxPtzRollViewFormatBtn);
                ExitBtn.setText(Cntx.getString(R.string.configure_PtzRollExit));
                FormatBtn.setText(Cntx.getString(R.string.configure_PtzRollFormat));
                tipsTx .setText(Cntx.getString(R.string.configure_PtzViewTip));
                onClick();
        }


        //设置点击处理
        @SuppressLint("ClickableViewAccessibility")
        private void onClick() {
                MainV.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                if (isAnim) return;
                                // A tap anywhere on the backdrop starts the close slide, which
                                // reports code 0 when it ends.
                                setAnim(true, true);
                        }
                });
                // Does nothing; the touch listener set on the bar below returns true for every
                // event, so the bar's own click handling is not reached.
                bottomView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                });
        LeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Cbk != null) Cbk.onClick(lxPtzRollView.this, 2);
            }
        });
          RightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Cbk != null) Cbk.onClick(lxPtzRollView.this, 3);
            }
        });
                //设置手指触摸下滑
                bottomView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                                // Returning true even while sliding keeps the bar consuming the
                                // whole gesture.
                                if (isAnim) return true;
                                float y = event.getY();
                                switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                                downY = y;
                                                break;
                                        case MotionEvent.ACTION_MOVE:
                                                break;
                                        case MotionEvent.ACTION_UP:
                                                Log.d(TAG, "onTouch: " + downY + "  ," + y);
                                                // A release below the press point counts as a swipe
                                                // down, and both Y values must be non-negative.
                                                // Example: down at 20 and up at 60 closes the bar;
                                                // down at 20 and up at 15 does not.
                                                if ((y - downY > 0) && downY >= 0 && y >= 0) {
                                                        setAnim(true, true);//下滑退出
                                                }
                                                break;
                                }
                                return true;
                        }
                });
                ExitBtn.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                                if (isAnim) return true;
                                float x = event.getX();
                                float y = event.getY();
                                switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                                // Press shows the pressed style and arms the click.
                                                isClick = true;
                                                onBtnTouchState(true, ExitBtn);
                                                Log.d(TAG, "onTouch: 按下");
                                                break;
                                        case MotionEvent.ACTION_MOVE:
                                                // Bounds are strict here: a finger exactly on an
                                                // edge (x or y equal to 0 or to the button size)
                                                // disarms the click.
                                                if (x < ExitBtn.getWidth() && y < ExitBtn.getHeight() && x > 0 && y > 0) {
                                                        isClick = true;
                                                } else {
                                                        isClick = false;
                                                }
                                                // The normal style comes back only once the finger
                                                // is strictly outside; it is not set back to pressed
                                                // if the finger returns, although isClick can be
                                                // re-armed.
                                                if (x < 0 || y < 0 || x > ExitBtn.getWidth() || y > ExitBtn.getHeight()) {
                                                        onBtnTouchState(false, ExitBtn);
                                                }
                                                break;
                                        case MotionEvent.ACTION_UP:
                                                // Exit reports nothing itself: it starts the close
                                                // slide, whose end callback sends code 0.
                                                if (isClick) {
                                                        isClick = false;
                                                        setAnim(true, true);
                                                }
                                                // The normal style is restored on every release,
                                                // armed or not.
                                                onBtnTouchState(false, ExitBtn);
                                                break;
                                        // A cancelled gesture only resets the style; isClick keeps
                                        // its value until the next press.
                                        case MotionEvent.ACTION_CANCEL:
                                                onBtnTouchState(false, ExitBtn);
                                                break;
                                }
                                return true;
                        }
                });
                FormatBtn.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                                // Unlike the exit handler, this one does not check isAnim, so
                                // format can be pressed while the bar slides.
                                float x = event.getX();
                                float y = event.getY();
                                switch (event.getAction()) {
                                        case MotionEvent.ACTION_DOWN:
                                                isClick = true;
                                                onBtnTouchState(true, FormatBtn);
                                                Log.d(TAG, "onTouch: 按下");
                                                break;
                                        case MotionEvent.ACTION_MOVE:
                                                // Here the right and bottom edges count as inside
                                                // (<=), while a coordinate of 0 still disarms.
                                                if (x <= FormatBtn.getWidth() && y <= FormatBtn.getHeight() && x > 0 && y > 0) {
                                                        isClick = true;
                                                } else {
                                                        isClick = false;
                                                }
                                                Log.d(TAG, "onTouch:   w:" + FormatBtn.getWidth() + "   h:" + FormatBtn.getHeight() + "   x:" + x + "    y:" + y);
                                                if (x < 0 || y < 0 || x > FormatBtn.getWidth() || y > FormatBtn.getHeight()) {
                                                        onBtnTouchState(false, FormatBtn);
                                                }
                                                break;
                                        case MotionEvent.ACTION_UP:
                                                if (isClick) {
                                                        isClick = false;
                                                        // Code 1 is reported straight away, without any
                                                        // slide.
                                                        if (Cbk != null) Cbk.onClick(lxPtzRollView.this,1);
                                                }
                                                onBtnTouchState(false, FormatBtn);
                                                break;
                                        case MotionEvent.ACTION_CANCEL:
                                                onBtnTouchState(false, FormatBtn);
                                                break;
                                }
                                return true;
                        }
                });
        }


        //底部栏滑动动画
        private void setAnim(boolean isClose, boolean isNotiKey) {
                // Moves the bar between its shown top (height minus botH) and height, where it
                // sits wholly below the view; isClose picks the direction and isNotiKey decides
                // whether code 0 is sent at the end. Start and end Y are offset by minus the bar's
                // current top, turning absolute positions into offsets from where the bar now is,
                // and X is likewise minus its left for both ends. Example: height 1000 gives botH
                // 140 and Top 860; with the bar at top 860, closing runs Y offsets from 0 to 140,
                // down by its own height.
                float Top, Bottom, OldTop;
                Top = height - botH;  //显示时的位置
                Bottom = height;
                OldTop = bottomView.getLeft();
                float x = 0 - OldTop;
                float y = 0 - bottomView.getTop();
                float StartY = isClose ? Top : Bottom;//哪里进  哪里出
                float EndY = isClose ? Bottom : Top;
                lxAnimation.Translate(x, x, StartY + y, EndY + y, 500, bottomView, null, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                                isAnim = true;
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bottomView.getLayoutParams();
                                Log.i(TAG, "Animation End  : " + layoutParams.leftMargin + "  " + layoutParams.topMargin);
                                // The flag is cleared before the callback, so the receiver finds
                                // input accepted again when code 0 arrives.
                                isAnim = false;
                                if (Cbk != null && isNotiKey) Cbk.onClick(lxPtzRollView.this,0);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                });
        }


        @Override
        public void setLayoutParams(ViewGroup.LayoutParams params) {
                super.setLayoutParams(params);
                // MATCH_PARENT and WRAP_CONTENT are negative constants, so only an explicit pixel
                // size triggers the layout below; the params are still applied to the view in
                // every case.
                if (params.height < 0 || params.width < 0) return;
                height = params.height;
                width = params.width;
                float w = params.width;
                float h = params.height;

                cybeRel.setViewFLayout(0, 0, w, h, MainV);
                // The bar takes 14% of the height, the buttons half of the bar, and their text 42%
                // of the button height. Example: h 1000 gives botH 140, btnH 70 and 29.4 px text.
                botH = h*0.14f;
                float btnW=0, btnH=0;
                btnH = botH * 0.5f;
                FormatBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnH * 0.42f);
                ExitBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnH * 0.42f);

                // Both buttons are measured at the same text size, and the wider one plus 20% sets
                // a common width, so format and exit come out equal.
                btnW =cybeRel.RefitText(FormatBtn) * 1.2f;
                float ntnW1 =cybeRel.RefitText(ExitBtn) * 1.2f;
                TextView wideBtn = btnW>ntnW1?FormatBtn:ExitBtn;
                btnW=cybeRel.RefitText(wideBtn) * 1.2f;
                  // A 5% side margin places format near the left edge and exit near the right;
                  // both are centred vertically in the bar.
                  float marginSpc = 0.05f*w;
                float rollW,rollH;
                // The roll panel is 30% of the width and 80% of the bar height, centred in the
                // bar.
                rollW=0.3F*w;
                rollH=0.8F*botH;
                //底部区域布局
                cybeRel.setViewFLayout(0, h - botH, w, botH, bottomView);
                cybeRel.setViewFLayout( marginSpc, (botH - btnH) / 2,btnW, btnH, FormatBtn);
                cybeRel.setViewFLayout( w - marginSpc - btnW,(botH - btnH) / 2, btnW, btnH, ExitBtn);
                cybeRel.setViewFLayout((w-rollW)/2f,(botH - rollH) / 2, rollW, rollH, RollView);
                  // Inside the panel, the left and right buttons each take 20% of its width at
                  // either end; the camera icon takes the middle 70% of the width and the top 70%
                  // of the height, and the tip text fills the 30% below it.
                  float dx1 = 0.2f * rollW;
                  float improX = 0.7f*rollW;
                  float impooY=0.7f*rollH,camsy2=rollH*0.3f;
                cybeRel.setViewFLayout( 0,0, dx1, rollH, LeftBtn);
                cybeRel.setViewFLayout( rollW-dx1,0, dx1, rollH, RightBtn);
                cybeRel.setViewFLayout((rollW-improX)/2F,0, improX,impooY, CameraIcon);
                cybeRel.setViewFLayout( (rollW-improX)/2F,impooY,improX, rollH*0.3f, tipsTx);
                //设置边框
                cybeRel.setRadius(0, 2, Color.WHITE, btnH * 0.2f, FormatBtn);
                cybeRel.setTextClickClr(Cntx, FormatBtn, Color.WHITE, Color.GREEN);
                cybeRel.setRadius(0, 2, Color.WHITE, btnH * 0.2f, ExitBtn);
                cybeRel.setTextClickClr(Cntx, ExitBtn, Color.WHITE, Color.GREEN);
                // Tip text is 60% of its row height, which is 18% of the panel height.
                tipsTx .setTextSize(TypedValue.COMPLEX_UNIT_PX,camsy2*0.6f);
        }

        //按钮按下状态显示
        private void onBtnTouchState(boolean isDown, TextView btn) {
                // A pressed button gets a green border and text, a released one white; the radius
                // botH × 0.1 equals the btnH × 0.2 used in setLayoutParams, so the corners do not
                // change between states.
                cybeRel.setRadius(0, 2, isDown ?
                        Color.GREEN : Color.WHITE, botH * 0.1f, btn);
                btn.setTextColor(isDown ? Color.GREEN : Color.WHITE);
        }

        @Override
        public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                // Showing the view resets the bar's frame to its shown position, height minus botH
                // plus 2 px, wherever the last slide left it.
                if (visibility == View.VISIBLE) {
                        cybeRel.setViewFLayout(0, height - botH+2, width, botH, bottomView);
                }
        }
}
