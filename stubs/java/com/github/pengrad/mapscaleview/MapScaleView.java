package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

// Stand-in for the mapscaleview library's MapScaleView (not available here): works out a round
// map-scale distance for a zoom and latitude and draws it as a bar with its label.
public class MapScaleView extends View {
    private static final float MAX_BAR_DP = 100;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mMaxBarPx;
    private double mMetersPerPixel;
    private float mBarPx;
    private String mScaleText = "";

    public MapScaleView(Context context) {
        this(context, null);
    }

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mMaxBarPx = MAX_BAR_DP * density;
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2 * density);
        mPaint.setTextSize(12 * density);
    }

    /** Web-Mercator scale: 156543.03 * cos(latitude) / 2^zoom metres per pixel. */
    public void update(float zoom, double latitude) {
        mMetersPerPixel = 156543.03 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom);
        double maxMeters = mMetersPerPixel * mMaxBarPx;
        if (!(maxMeters > 0)) {
            return;
        }
        // The longest 1, 2 or 5 x 10^n metres that fits in the bar.
        double pow = Math.pow(10, Math.floor(Math.log10(maxMeters)));
        double meters = maxMeters >= 5 * pow ? 5 * pow : (maxMeters >= 2 * pow ? 2 * pow : pow);
        mBarPx = (float) (meters / mMetersPerPixel);
        mScaleText = meters >= 1000 ? plain(meters / 1000) + " km" : plain(meters) + " m";
        invalidate();
    }

    private static String plain(double v) {
        return BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
    }

    public String getScaleText() {
        return mScaleText;
    }

    public double getMetersPerPixel() {
        return mMetersPerPixel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBarPx <= 0) {
            return;
        }
        float x0 = getPaddingLeft();
        float y = getHeight() - getPaddingBottom() - mPaint.getStrokeWidth();
        float tick = mPaint.getTextSize() / 2;
        canvas.drawLine(x0, y, x0 + mBarPx, y, mPaint);
        canvas.drawLine(x0, y, x0, y - tick, mPaint);
        canvas.drawLine(x0 + mBarPx, y, x0 + mBarPx, y - tick, mPaint);
        canvas.drawText(mScaleText, x0 + tick / 2, y - tick, mPaint);
    }
}
