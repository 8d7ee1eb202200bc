/*
 * A vertical press control with an up button, a down button and a sliding block in the gap between
 * them. Pressing either button, or the control's own area above or below the gap, slides the block
 * toward that side and starts a background thread that keeps reporting a signed step through
 * Callback. Release or cancel stops the thread, reports value 0 with status 3 and slides the block
 * back to the centre. All sizes come from setLayoutParams, so until it gets an explicit size every
 * child frame is laid out at zero size. setViewSta switches between the default and active icon
 * sets and widths.
 */
package com.velneRia;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.activity.R;
import com.cybeRel.cybeRel;
import com.cybeRel.lxAnimation;
import com.elveNia.lxImg;

import java.lang.ref.WeakReference;

public class lxPtzBtn extends FrameLayout {
    private Context Cntx;
    //注册监听回调函数
    public Callback Interface;
    //布局
    private FrameLayout MainV;
    private lxImg upBtn;
    private lxImg downBtn;
    private lxImg blockView;
    private int touchSta;
    private int num;
    private float mW;   //整体尺寸
    private float mH;
    private float vW;   //中间按钮尺寸
    private float vH;
    /**
     * Height of the gap between the two buttons, set to twice the block height; the block sits
     * centred in it at rest.
     */
    private float blankH;
    /**
     * true selects the default icons and the narrower block and buttons; any touch switches it to
     * false through setViewSta.
     */
    private boolean isDef=true;
    /**
     * Last target passed to setAnimal, one of the elxMsgBlock codes; the long-press thread reads
     * it to choose the sign of each step.
     */
    public int curSta;
    public boolean isTouch = false;
    /**
     * When false, new presses are ignored, but a press already under way (isTouch true) still gets
     * its release, so the repeat thread stops.
     */
    public boolean EnTouch = true; //允许点击

    /**
     * Bounds that CheckVl clamps vl to.
     */
    public int Max=25,Min=-25;  //最大值
    public int vl=0;
    private int d = 15;
    private int oldVl = -1;
    private UpdateRunnable updateRunnable = null;
    private static long UPDATEDURATION = 1100;  //定时逻辑执行频率

    private static final String TAG = "lxPtzBtn";

    //接口回调
    public interface Callback{
        void setOnClick(lxPtzBtn view, int vl, int status);
    }

    public lxPtzBtn(@NonNull Context context) {
        super(context);
        init(context);
    }

    public lxPtzBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public lxPtzBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        Cntx = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lx_ptz_btn,this,true);
        MainV = view.findViewById(R.id.lxPtzBtnMainV);
        upBtn = view.findViewById(R.id.lxPtzBtnUpBtn);
        downBtn = view.findViewById(R.id.lxPtzBtnDownBtn);
        blockView = view.findViewById(R.id.lxPtzBtnBlockView);
        blockView.Init(false,R.mipmap.ptz_block,R.mipmap.ptz_block);
        // This runs before any size is known, so setFrame here places every child at zero size
        // until setLayoutParams supplies mW and mH.
        setViewSta(isDef);
        onClick();
        updateRunnable = new UpdateRunnable(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void onClick(){
        upBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "onTouch: ");
                // Same gate as onTouchEvent: events are dropped only when touch is disabled and no
                // press is in progress.
                if(!EnTouch && !isTouch) touchSta = 2;
                else touchSta = 1;
                Log.d(TAG, "onTouch: "+touchSta
                        + "  EnTouch:"+EnTouch + "   isTouch:" + isTouch);
                if(touchSta==2) return false;
                float x = event.getX();
                float y = event.getY();
                Log.d(TAG, "onTouch: upBtn");
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        setViewSta(false);
                        isTouch = true;
                        createCmdThread();
                        setAnimal(elxMsgBlockUp);
                        break;
                    case MotionEvent.ACTION_UP:
                        setAnimal(elxMsgBlockReSet);
                        destroyCmdThread(); //延时操作结束
                        // Every release reports value 0 with status 3, while the repeat thread
                        // reports status 1.
                        if(Interface != null)Interface.setOnClick(lxPtzBtn.this,0,3);
                        isTouch = false;
                        break;
                }
                // Returning false marks the event as not consumed, so the button's own touch
                // handling still runs.
                return false;
            }

        });

        downBtn.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d(TAG, "onTouch: downBtn");
                if(!EnTouch && !isTouch) touchSta = 2;
                else touchSta = 1;
                Log.d(TAG, "onTouch: "+touchSta
                        + "  EnTouch:"+EnTouch + "   isTouch:" + isTouch);
                if(touchSta==2) return false;
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        setViewSta(false);
                        setAnimal(elxMsgBlockDown);
                        isTouch = true;
                        createCmdThread();  //启动延时操作
                        break;
                    case MotionEvent.ACTION_UP:
                        destroyCmdThread(); //延时操作结束
                        isTouch = false;
                        if(Interface != null)Interface.setOnClick(lxPtzBtn.this,0,3);
                        setAnimal(elxMsgBlockReSet);
                        break;
                }
                return false;
            }
        });
        MainV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the main layout switches to the active icon set; returning false
                // leaves the event to normal dispatch.
                setViewSta(false);
                Log.d(TAG, "onTouch: ");
                return false;
            }
        });
    }


    //长按按钮选取发送命令
    private class LongPressThread extends Thread{
        public volatile boolean longPress;
        /**
         * Polls continuously and fires the callback at most once per 200 ms, passing -25 while the
         * block is down and 25 in any other state (up or reset), with status 1. The callback runs
         * on this background thread, not the UI thread.
         */
        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // longPress is volatile and is written from the UI thread, so the loop sees that write
            // and exits.
            while (longPress){
                long era_ts = System.currentTimeMillis();
                // ts is a field shared by successive threads. On the very first press it is 0, so
                // the first step fires at once. A press that starts 150 ms after the last step
                // waits about another 50 ms before its first step.
                if(era_ts - ts>200){
                    //点击回调
                    if(Interface != null)Interface.setOnClick(lxPtzBtn.this,
                            curSta == elxMsgBlockDown?-25:25,1);

                    ts = era_ts;
                    Log.d(TAG, "点击:长按 ");
                }
            }
        }
    }
    private LongPressThread longPressThread;
    long longPressSend = 0;
    private long ts = 0;

    /**
     * Any current thread is stopped first, so the null check then always passes. longPress is set
     * before start() so that run sees true on entry.
     */
    private void createCmdThread(){
        destroyCmdThread();
        if(longPressThread == null){
            longPressThread = new LongPressThread();
            longPressThread.longPress = true;
            longPressThread.start();
        }
    }
    /**
     * Interrupting also ends the opening 5 ms sleep early, after which the loop reads the cleared
     * flag and exits.
     */
    private void destroyCmdThread(){
        if(longPressThread != null){
            longPressThread.longPress = false;
            longPressThread.interrupt();
            longPressThread = null;
        }
    }


    /**
     * Handles presses on the control's own area. A press in the top region slides the block up,
     * and one in the bottom region slides it down. A press inside the gap starts the repeat thread
     * without moving the block, so curSta keeps its earlier value. With mH=200: vH=16 and
     * blankH=32, so y<=84 means up and y>=116 means down.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!EnTouch && !isTouch) touchSta = 2;
        else touchSta = 1;
        Log.d(TAG, "onTouch: "+touchSta
                + "  EnTouch:"+EnTouch + "   isTouch:" + isTouch);
        if(touchSta==2) return false;
        float y = event.getY();
        Log.d(TAG, "onTouch: ");
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                isTouch = true;
                setViewSta(false);
                createCmdThread();  //启动延时操作
                if(y<=(mH-blankH)/2) setAnimal(elxMsgBlockUp);
                if(y>=(mH+blankH)/2) setAnimal(elxMsgBlockDown);
                break;
            case MotionEvent.ACTION_UP:
                destroyCmdThread(); //延时操作结束
                isTouch = false;
                if(Interface != null)Interface.setOnClick(this,0,3);
                setAnimal(elxMsgBlockReSet);
                break;
            // Cancel is handled like a release, so the thread stops and the block recentres when a
            // parent takes over the gesture.
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "onTouchEvent: CANCEL");
                isTouch = false;
                destroyCmdThread(); //延时操作结束
                if(Interface != null)Interface.setOnClick(this,0,3);
                setAnimal(elxMsgBlockReSet);
                break;
        }
        // Consuming the down event keeps the following move and up events coming to this view.
        return true;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Negative sizes are the MATCH_PARENT and WRAP_CONTENT constants. Only explicit pixel
        // sizes update mW and mH; otherwise the earlier size is kept.
        if(params.width < 0 || params.height < 0) return;
        float h = params.height;
        float w = params.width;
        mW = w;
        mH = h;
        setFrame();
    }

    /**
     * Splits the height into up button, gap and down button. Example with mW=100, mH=200, isDef
     * true: vH=16, vW=50, blankH=32, btnH=84, btnW=20. upBtn spans y 0 to 84, the block sits at y
     * 92 (centred in the gap) and downBtn spans y 116 to 200. With isDef false the block takes the
     * full width and the buttons take 66% of it.
     */
    private void setFrame(){
        vH = mH *0.08f;
        vW = isDef?mW*0.5f:mW;
        blankH = vH*2;   //空隙
        float btnH = (mH-vH*2)*0.5f;   //按钮尺寸
        float btnW = mW*(isDef?0.2f:0.66f);
        cybeRel.setViewFLayout((mW-btnW)*0.5f,0,btnW,btnH,upBtn);
        cybeRel.setViewFLayout((mW-vW)*0.5f,btnH+(blankH-vH)*0.5f,vW,vH,blockView);
        cybeRel.setViewFLayout((mW-btnW)*0.5f,btnH+(blankH-vH)*0.5f+(vH+0.5f*vH),btnW,btnH,downBtn);
    }
    //设置状态
    private void setAnimal(int status){
        // Animates the block over 100 ms from its current top to a target y chosen by status. With
        // mH=200 the targets are 84 (block top flush with the up button's bottom), 100 (block
        // bottom flush with the down button's top) and 92 (centred). Any other status leaves the
        // target at 0. A cancelled animation snaps the block to the centre.
        curSta = status;
        //判断方向
        float eax = (mW-vW)*0.5f;
        float eay = (blockView.getTop());
        float eby = 0.f;   //目标点
        if(status == elxMsgBlockUp) eby = (mH - blankH) * 0.5f;
        if(status == elxMsgBlockDown)eby = (mH + blankH) * 0.5f - vH;
        if(status == elxMsgBlockReSet)eby = (mH - vH) * 0.5f;
        lxAnimation.Anim a = new lxAnimation.Anim(eax,eay);
        lxAnimation.Anim b = new lxAnimation.Anim(eax,eby);
        lxAnimation.Animator(100, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only y is animated; x and width are recomputed each frame from the current mW
                // and vW.
                lxAnimation.Anim p = (lxAnimation.Anim)animation.getAnimatedValue();
                cybeRel.setViewFLayout(
                        (mW-vW)*0.5f,p.y,
                        vW,vH,blockView);
            }
        }, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }
            @Override
            public void onAnimationEnd(Animator animator) {
            }
            @Override
            public void onAnimationCancel(Animator animator) {
                Log.d(TAG, "onAnimationCancel: ");
                cybeRel.setViewFLayout(
                        (mW-vW)*0.5f,(mH-vH)*0.5f,
                        vW,vH,blockView);
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        }, a, b);
    }
    //返回真即点击
    public boolean isUp(){
        // Reflects the last requested target, not whether the block has reached it.
        return curSta == elxMsgBlockUp;
    }
    public boolean isDown(){
        return curSta == elxMsgBlockDown;
    }

    /**
     * Rebuilds both button icons and redoes the whole layout, because the block and button widths
     * depend on isDef.
     */
    public void setViewSta(boolean isDef){
        this.isDef = isDef;
        int upIcon = isDef?R.mipmap.ptz_up_def:R.mipmap.ptz_up;
        int downIcon = isDef?R.mipmap.ptz_down_def:R.mipmap.ptz_down;
        upBtn.Init(false,upIcon,upIcon);
        downBtn.Init(false,downIcon,downIcon);
        setFrame();
    }
    /**
     * Holds the view weakly so a pending post does not keep it alive; run updates only while the
     * view still exists and is being touched.
     */
    static class UpdateRunnable implements Runnable{
        private WeakReference<lxPtzBtn> view;
        public UpdateRunnable(lxPtzBtn btn){
            view = new WeakReference<>(btn);
        }
        @Override
        public void run() {
            lxPtzBtn btn = view.get();
            if(btn!=null && btn.isTouch){
                btn.updateVl();
            }
        }
    }
    /**
     * Sets vl to 25 or -25 from the block state and keeps the previous vl when the block is at
     * reset. It then clamps vl to Min..Max and reports it with status 1. While the touch lasts it
     * reposts itself after UPDATEDURATION (1100 ms). With Max set to 10, an up state reports 10.
     */
    private int updateVl(){
        if(isUp()) vl = 25;
        if(isDown()) vl = -25;
        vl = CheckVl(vl);
        if(Interface != null) Interface.setOnClick(this,vl,1);
        if(isTouch) postDelayed(updateRunnable, UPDATEDURATION);
        return vl;
    }
    private int CheckVl(int v){
        if(v>=Max) v=Max;   //阈值判断
        if(v<=Min) v=Min;
        return v;
    }
    /**
     * Distinct state codes stored in curSta; setAnimal and isUp/isDown compare them by equality
     * only.
     */
    public static final int elxMsgBlockUp = 0x1001;
    public static final int elxMsgBlockDown = 0x1002;
    public static final int elxMsgBlockReSet = 0x1003;
}
