package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import org.wysaid.nativePort.CGENativeLibrary;

// Stand-in for the modified gpuimage-plus ImageGLSurfaceView (OpenGL filter view, not available
// here): a plain View that draws its bitmap unfiltered and keeps the filter config.
public class ImageGLSurfaceView extends View {
    public interface OnSurfaceCreatedCallback {
        void surfaceCreated(ImageGLSurfaceView view);
    }

    private final Rect mDst = new Rect();
    private OnSurfaceCreatedCallback mSurfaceCreatedCallback;
    private Bitmap mBitmap;
    private String mFilterConfig;

    // Run after attach, once the view has been laid out, where the real view's surface is created.
    private final Runnable mSurfaceCreated = new Runnable() {
        @Override
        public void run() {
            if (mSurfaceCreatedCallback != null) {
                mSurfaceCreatedCallback.surfaceCreated(ImageGLSurfaceView.this);
            }
        }
    };

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        mSurfaceCreatedCallback = callback;
        if (isAttachedToWindow()) {
            post(mSurfaceCreated);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(mSurfaceCreated);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mSurfaceCreated);
        super.onDetachedFromWindow();
    }

    public void setImageBitmap(Bitmap bmp) {
        mBitmap = bmp;
        invalidate();
    }

    public void setFilterWithConfig(String config) {
        mFilterConfig = config;
        // This only loads the config's images and draws nothing with them, unlike the real view,
        // which redraws the image filtered.
        CGENativeLibrary.loadFilterImages(config);
    }

    public String getFilterConfig() {
        return mFilterConfig;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mDst.set(0, 0, getWidth(), getHeight());
            canvas.drawBitmap(mBitmap, null, mDst, null);
        }
    }
}
