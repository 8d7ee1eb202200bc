/*
 * Records a finger stroke as a smoothed path and as a list of evenly spaced points, then replays
 * the stroke once the finger lifts. Touch events build the path and the point list in `Custom`. On
 * release a `MyThread` worker starts and steps through the points every 50 ms, moving a red dot
 * along the stroke. For each step it reports the offset from the previous point to `CmdCbk`. After
 * the last point it posts a clean to `lxHandler`, which clears the view, and reports a zero
 * offset. A new touch-down stops any worker that is still replaying.
 */
package com.elveNia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class lxPathView extends View {
    public static final String TAG = "lxPathView";

    /**
     * Distance in touch pixels used twice: as the smallest per-axis move that extends the path,
     * and as the spacing target when `Custom.add` fills gaps between points.
     */
    public static final float eStep = 20.0f;

    /**
     * `onlxPathViewTouchEvent` fires from `onTouchEvent` for every event. `onlxPathViewCmdCbk`
     * fires from the worker thread, not from the UI thread.
     */
    public interface CmdCbk{
        void onlxPathViewTouchEvent(lxPathView pathView, int act);
        void onlxPathViewCmdCbk(lxPathView pathView, PointF pt);
    }
    public CmdCbk mCmdCbk = null;
    /**
     * Shared between the touch handler, `onDraw` and the worker thread, which reads `IsGo`, `Ofx`
     * and the point list and writes `DrawPt` and `oPt`.
     */
    private final Custom mCustom = new Custom();

    private final Paint mGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    /**
     * Makes the next `onDraw` draw nothing and then clears itself, so one frame is skipped after
     * `clean()`.
     */
    private boolean IsClean = false;
    private PointF OldPt = new PointF();
    /**
     * Set only by ACTION_DOWN, so move and up events that arrive without a down since the last up
     * or `clean()` are ignored.
     */
    private boolean IsTouch = false;
    private MyThread mThread = null;
    /**
     * Posts redraw and clean requests from the worker thread to the thread that built the view.
     */
    private final lxHandler mHdl = new lxHandler(this);

    public lxPathView(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxPathView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxPathView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    public void Init(Context ctx){
        mGPaint.setAntiAlias(true);
        mGPaint.setStyle(Paint.Style.STROKE);
        mGPaint.setStrokeWidth(8);
        mGPaint.setColor(Color.BLACK);

        mTPaint.setColor(Color.RED);
        mTPaint.setStrokeJoin(Paint.Join.ROUND);
        mTPaint.setStrokeCap(Paint.Cap.ROUND);
        mTPaint.setStrokeWidth(50);
    }

    /**
     * Also reached through the handler's clean message when the replay ends. Clearing `IsTouch`
     * drops any stroke in progress until the next down.
     */
    public void clean(){
        IsTouch = false;
        IsClean = true;
        mPath.reset();
        mCustom.reset();
        invalidate();
        Log.i(TAG, "clean: ");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(IsClean){
            IsClean = false;
            return;
        }
        canvas.drawPath(mPath, mGPaint);
        // The dot is drawn only during replay, at whatever point the worker last stored in
        // `DrawPt`.
        if(mCustom.IsGo) canvas.drawPoint(mCustom.DrawPt.x, mCustom.DrawPt.y, mTPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch ( event.getAction() ){
            case MotionEvent.ACTION_DOWN:{
                // Stops any replay still running, so a new stroke never shares `mCustom` with an
                // old worker.
                setThread(false);

                OldPt.set(x, y);
                mPath.reset();
                mPath.moveTo(OldPt.x, OldPt.y);

                mCustom.reset();
                mCustom.add(x, y);
                invalidate();

                IsTouch = true;
            }break;
            case MotionEvent.ACTION_MOVE:{
                if(!IsTouch) break;
                float dx = Math.abs(x-OldPt.x);
                float dy = Math.abs(y-OldPt.y);
                // Points closer than `eStep` on both axes are skipped. For example, from (0,0) a
                // move to (25,5) passes because dx is 25.
                if (dx >= eStep || dy >= eStep) {
                    float cx = (x+OldPt.x)/2;
                    float cy = (y+OldPt.y)/2;
                    // The last accepted point becomes the control point and the midpoint becomes
                    // the end point, which gives a smooth curve through the samples. From (0,0) to
                    // (25,5) the curve ends at (12.5,2.5).
                    mPath.quadTo(OldPt.x, OldPt.y, cx, cy);
                    OldPt.set(x, y);

                    mCustom.add(x, y);
                    invalidate();
                }
            }break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                if(!IsTouch) break;
                IsTouch = false;

                // Closes the curve from its last midpoint to the exact lift point, which also goes
                // into the point list.
                mPath.lineTo(x, y);
                mCustom.add(x, y);
                // Replay starts with the dot on the first recorded point. The worker then walks
                // from index `Ofx` 0.
                if( mCustom.size() > 0 ) mCustom.DrawPt.set( mCustom.get(0).x, mCustom.get(0).y );
                mCustom.IsGo = true;
                setThread(true);
                invalidate();
            }break;
        }
        // Runs after every event, including events ignored because no down was seen.
        if(mCmdCbk != null) mCmdCbk.onlxPathViewTouchEvent(this, event.getAction());
        return true;
    }

    /**
     * Holds the view only weakly, so queued messages do not keep a detached view alive. A
     * collected view makes messages no-ops.
     */
    private static class lxHandler extends Handler {
        private WeakReference<lxPathView> mWeakRule;
        private static final String TagLong = "TAGLONG";
        private static final int eMsgTimeOut = 1;
        private static final int eMsgClean = 2;

        private lxHandler(lxPathView view){
            mWeakRule  = new WeakReference<lxPathView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long param = 0;
            Bundle bundle = msg==null?null:msg.getData();
            if(bundle!=null) param = bundle.getLong(TagLong);
            final lxPathView rule = mWeakRule.get();
            if(msg==null || rule==null){
                return;
            }
            switch (msg.what){
                case eMsgTimeOut:{
                    rule.invalidate();
                }break;
                case eMsgClean:{
                    rule.clean();
                }break;
            }


        }

        /**
         * Stores `Param` in the message bundle under `TagLong` and sends the message to this
         * handler.
         */
        public void SendMsg( int what, Object obj, long Param){
            Message msg = new Message();
            msg.what =what;
            msg.obj =obj;

            Bundle bundle=new Bundle();
            bundle.putLong( TagLong, Param);
            msg.setData(bundle);

            sendMessage( msg );
        }
    }


    /**
     * Returns the live list itself, so the list changes with the next stroke, `clean()` or reset.
     */
    public List<PointF> getPointList(){
        return mCustom.mList;
    }


    /**
     * Point store for one stroke plus the replay state the worker advances.
     */
    private class Custom{
        private double distance = 0;//记录移动的总长度
        public boolean IsGo = false;
        /**
         * Index of the next point the worker will show. The worker stops once this reaches
         * `size()`.
         */
        public int Ofx = 0;
        /**
         * Last point shown by the worker; the next step's offset is measured from it.
         */
        public PointF oPt = null;
        public PointF DrawPt = new PointF();
        private final List<PointF> mList = new ArrayList<>();

        public void reset(){
            distance = 0;
            mList.clear();

            IsGo = false;
            Ofx = 0;
        }

        /**
         * When the gap from the previous point exceeds 42 px, evenly spaced points are inserted
         * first. For example, from (0,0) to (100,0): count = 5, step is 20, so 20, 40, 60 and 80
         * are added, then 100. The first point of an empty list is added alone because `get(-1)`
         * returns null.
         */
        public void add(float x, float y){
            PointF oPt = get( mList.size()-1 );
            PointF nPt = new PointF(x, y);
            if(oPt != null){
                double cnDis = Math.sqrt( Math.pow(nPt.x - oPt.x, 2) + Math.pow(nPt.y - oPt.y, 2));
                distance = cnDis +distance;
                float step = (float) eStep*2+2;
                if(cnDis> step){
                    // Since the gap is over 42, count is at least 2, so the division below never
                    // divides by zero and the spacing stays between 20 and 42.
                    int count = (int) (cnDis/eStep);
                    float xStep = (float) (nPt.x - oPt.x)/count;
                    float yStep = (float) (nPt.y - oPt.y)/count;
                    PointF nowPt = new PointF(oPt.x+xStep, oPt.y+yStep);
                    // Adds count-1 inner points; the end point itself is added after the if.
                    for(int i=1; i<count; i++){
                        mList.add( new PointF(nowPt.x, nowPt.y) );
                        nowPt.set( nowPt.x+xStep, nowPt.y+yStep );
                    }
                    Log.i("dfe", String.format(Locale.ENGLISH, "count:    %6.2f  %3d/%-3d", cnDis, count,
                            lxPathView.this.mCustom.size()));
                }
            }
            mList.add(nPt);
        }

        /**
         * Returns null instead of throwing for an out-of-range index.
         */
        public PointF get(int pos){
            return pos>=0 && pos<mList.size() ? mList.get(pos) : null;
        }

        public int size(){
            return mList.size();
        }
    }


    /**
     * Stops and drops any current thread. With true a new one is started, which happens when a
     * stroke finishes. Stopping sets IsExit and interrupts, so the loop ends after the current
     * pass or out of its sleep.
     */
    private void setThread( boolean IsStartNow){
        if( mThread != null ){
            mThread.IsExit = true;
            mThread.interrupt();
            mThread = null;
        }
        if( IsStartNow ){
            mThread = new MyThread();
            mThread.start();
        }
    }

    /**
     * Replay worker. It shares `mCustom` with the view and is stopped by setting `IsExit` or by an
     * interrupt.
     */
    private class MyThread extends Thread{
        public boolean IsExit = false;
        private static final double pxPs = 0.001;
        private double distance = 0;
        private double dtDist = 0;
        private long Tms;
        private long Delay = 1;
        private static final long T1000ms = 1200;
        private long TimeOut = 0;
        private long OldTimeOut = 0;
        @Override
        public void run(){
            while (!IsExit){
                // An interrupt during the sleep ends the loop right away.
                if( mSleep(50)) break;

                System.currentTimeMillis();
                if( mCustom.IsGo && mCustom.Ofx>=0 && mCustom.Ofx<mCustom.size() ){
                    PointF pt = mCustom.get( mCustom.Ofx );
                    mCustom.DrawPt.set( pt.x, pt.y );
                    // The first point only places the dot. Offsets are reported from the second
                    // point onwards, once `oPt` holds a previous point.
                    if( mCustom.Ofx == 0 ){
                        Delay = 1;
                    }else if( mCustom.Ofx > 0 ){
                        dtDist = onSendCmd( mCustom );
                        distance += dtDist;
                        Delay = 50;
                    }
                    mCustom.Ofx++;
                    mCustom.oPt = pt;
                    // Redraw requests go through the handler because `invalidate()` must run on
                    // the view's thread.
                    mHdl.sendEmptyMessage(lxHandler.eMsgTimeOut);
                }else{
                    // Reached after the last point or if replay is not active. It ends the loop,
                    // clears the view and sends the (0,0) callback as an end marker.
                    IsExit = true;
                    mHdl.sendEmptyMessage(lxHandler.eMsgClean);
                    if(mCmdCbk!=null) mCmdCbk.onlxPathViewCmdCbk(lxPathView.this, new PointF(0,0));
                }
            }
        }

        /**
         * Returns true only when interrupted, telling `run` to stop.
         */
        private boolean mSleep( long Ms ){
            try { Thread.sleep( Ms ); }
            catch (InterruptedException e) { return true; }
            return false;
        }

        private double onSendCmd(Custom custom){
            if( custom.Ofx>=0 && custom.Ofx<custom.size() ){
                // Offset from the previous point to the current one with y flipped so that up is
                // positive. For example, from (10,50) to (30,40) it gives (20,10), and the
                // returned length is about 22.36.
                PointF pos = new PointF( custom.DrawPt.x-custom.oPt.x, custom.oPt.y-custom.DrawPt.y );
                if(mCmdCbk!=null) mCmdCbk.onlxPathViewCmdCbk(lxPathView.this, pos);
                return Math.sqrt(  Math.pow(pos.x, 2) + Math.pow(pos.y, 2) );
            }
            return 0;
        }
    }
}
