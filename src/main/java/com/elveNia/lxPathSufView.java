/*
 * Draws a finger stroke as a smoothed line on a transparent surface layered above the window.
 * touchDown starts a fresh path at the contact point, discarding the previous stroke. touchMove
 * appends quadratic segments and redraws the whole path through drawCanvas. drawCanvas locks the
 * surface held in sfvh, which surfaceCreated stores. isDrawing limits move and up handling to the
 * span between a down and an up.
 */
package com.elveNia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class lxPathSufView extends SurfaceView implements SurfaceHolder.Callback
{
    private static final String TAG = "lxPathView";

    private Context mContex;

    /**
     * The stroke is drawn in opaque white, 20 px wide, anti-aliased.
     */
    private final Paint mGesturePaint = new Paint();
    private SurfaceHolder sfvh;
    private boolean isDrawing;

    /**
     * mCurveEndX and mCurveEndY are the end of the last quadratic segment, where the next segment
     * begins.
     */
    private float mCurveEndX;

    private float mCurveEndY;

    /**
     * mX and mY are the last accepted touch point, used as the next control point.
     */
    private float mX;

    private float mY;

    private final Path mPath = new Path();

    /**
     * This one Rect is reused and returned from touchMove to bound the area to invalidate.
     */
    private final Rect mInvalidRect = new Rect();

    private android.graphics.Canvas canvas;

    private class RenderThread extends Thread
    {
        public boolean flag = true;

        @Override
        public void run()
        {
            while (flag)
            {
                try
                {
                    long start = System.currentTimeMillis();

                    Log.i(TAG, "run: " + (int) (1000 / (System.currentTimeMillis() - start)));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public lxPathSufView(@NonNull Context context)
    {
        super(context);

        Init(context);
    }

    public lxPathSufView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        Init(context);
    }

    public lxPathSufView(@NonNull Context context,@Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        Init(context);
    }

    public void Init(Context contex)
    {
        mContex = contex;

        // Registering the callback is what makes surfaceCreated store the holder that drawCanvas
        // locks.
        getHolder().addCallback(this);

        // Putting the surface on top with a translucent format lets cleared pixels show the views
        // underneath.
        this.setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSLUCENT);

        mGesturePaint.setAntiAlias(true);
        mGesturePaint.setStyle(Paint.Style.STROKE);
        mGesturePaint.setStrokeWidth(20f);
        mGesturePaint.setColor(0xffffffff);
    }

    public void drawCanvas()
    {
        try
        {
            // lockCanvas returns null when the surface is not available, and then nothing is drawn
            // or posted.
            canvas = sfvh.lockCanvas();

            if (canvas != null)
            {
                // CLEAR mode wipes every pixel to transparent whatever the colour argument is, so
                // each call redraws the complete path from scratch.
                canvas.drawColor(0x55ffff00, PorterDuff.Mode.CLEAR);

                canvas.drawPath(mPath, mGesturePaint);
            }
        }
        catch (Exception e)
        {

        }
        finally
        {
            if (canvas != null)
            {
                sfvh.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                touchDown(event);

                invalidate();

                // Returning true on down is what keeps the following move and up events coming to
                // this view.
                return true;
            }
            case MotionEvent.ACTION_MOVE:
            {
                if (isDrawing)
                {
                    Rect rect = touchMove(event);

                    if (rect != null)
                    {
                        // The drawing itself already happened inside touchMove; this only
                        // invalidates the bounds of the new segment.
                        invalidate(rect);
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                if (isDrawing)
                {
                    touchUp(event);
                    invalidate();
                    return true;
                }
                break;
            }
        }

        // Events outside a stroke, and other actions, get the default handling.
        return super.onTouchEvent(event);
    }

    private void touchDown(MotionEvent event)
    {
        isDrawing = true;

        mPath.reset();

        final float x = event.getX();
        final float y = event.getY();

        mX = x;
        mY = y;
        mPath.moveTo(x, y);

        mInvalidRect.set((int) x, (int) y, (int) x, (int) y);

        mCurveEndX = x;
        mCurveEndY = y;
    }

    private Rect touchMove(MotionEvent event)
    {
        final float x = event.getX();
        final float y = event.getY();

        final float previousX = mX;
        final float previousY = mY;

        final float dx = Math.abs(x - previousX);
        final float dy = Math.abs(y - previousY);

        // Moves under 3 px on both axes are ignored and mX/mY stay put. Small jitters therefore
        // add up until one axis reaches the threshold.
        if (dx >= 3 || dy >= 3)
        {
            Rect rect = mInvalidRect;
            // The rect restarts at the previous curve end and is then widened by the control and
            // end points, so it bounds the new segment.
            rect.set((int) mCurveEndX, (int) mCurveEndY, (int) mCurveEndX, (int) mCurveEndY);

            final float controlX = previousX;
            final float controlY = previousY;
            // Each segment ends at the midpoint between the previous and current touch, curving
            // through the previous touch. From previous (10,10) to (20,16), the control is (10,10)
            // and the end is (15,13).
            final float endX = (x + controlX) / 2;
            final float endY = (y + controlY) / 2;

            mCurveEndX = endX;
            mCurveEndY = endY;

            mPath.quadTo(controlX, controlY, endX, endY);

            rect.union((int) controlX, (int) controlY, (int) controlX, (int) controlY);
            rect.union((int) endX, (int) endY, (int) endX, (int) endY);

            mX = x;
            mY = y;

            drawCanvas();

            return rect;
        }
        return null;
    }

    private void touchUp(MotionEvent event)
    {
        isDrawing = false;
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // The holder is kept so drawCanvas can lock and post to the surface.
        sfvh = holder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {

    }
}
