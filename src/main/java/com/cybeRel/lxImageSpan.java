/*
 * An image span that places its drawable against the surrounding text by its own rules. getSize
 * changes the line metrics so the image sits across the middle of the text, and reports the
 * drawable's right edge as its width. draw shifts the canvas to the chosen alignment, draws, then
 * restores the canvas. The static helpers turn a drawable into a bitmap and rescale bitmaps or
 * drawables to exact pixel sizes, ignoring aspect ratio.
 */
package com.cybeRel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;
import android.util.Log;

import java.util.Locale;

public class lxImageSpan extends ImageSpan {

    public lxImageSpan(@NonNull Bitmap bitmap) {
        super(bitmap);
    }

    public lxImageSpan(@NonNull Drawable d) {
        super(d);
    }

    public lxImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public lxImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    // 来自父类
    @Override
    public void draw(
            Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x,        // 文本开始位置
            int top,
            int y,          // 文本Canvas位置 TextView的BaseY
            int bottom,
            Paint paint) {
        Drawable b = getDrawable();
        // Saving first lets restore undo the translate below, so later spans draw on an untouched
        // canvas.
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        Rect rc = b.getBounds();

        // By default the drawable's bottom sits on the line's bottom; baseline alignment lifts it
        // by the font descent.
        int transY = bottom - rc.bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fm.descent;
        } else if (mVerticalAlignment == ALIGN_FONTCENTER) {
            // The font center is the mean of baseline plus descent and baseline plus ascent, less
            // half the drawable height: y 50, ascent -40, descent 10 and bounds bottom 30 give
            // (60+10)/2 - 15 = 20.
            transY = y + fm.descent; // 字体的Center
            transY += y + fm.ascent;
            transY = transY / 2 - rc.bottom / 2;
        }

        canvas.translate(x, transY);    // 坐标根据文本位置进行调整
        b.draw(canvas); // 自身处理
        canvas.restore();
    }

    /**
     * Holds the alignment value 2 that selects font centering in draw.
     */
    private int ALIGN_FONTCENTER = 0x0002;

    // 来自父类
    @Override
    public int getSize(
            Paint paint,
            CharSequence text,
            int start,
            int end,
            Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fmPaintHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // A quarter of the font height sets how far the image's middle rises above the
            // baseline: font height 40 and image height 60 give 40 above and 20 below, written
            // into fm so the line makes room.
            int centerY = fmPaintHeight / 4;
            int drCenterYTop = drHeight / 2 - centerY;
            int drCenterYButtom = drHeight / 2 + centerY;

            fm.ascent = -drCenterYButtom;
            fm.top = -drCenterYButtom;
            fm.bottom = drCenterYTop;
            fm.descent = drCenterYTop;
        }
        // The right bound serves as the width, which matches it when the left bound is 0.
        return rect.right;
    }

    public static Bitmap imageScale(Bitmap bitmap, int dst_w, int dst_h) {
        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();
        // Separate factors per axis stretch the image to exactly dst_w by dst_h: 200x100 to
        // 100x100 gives 0.5 and 1.0.
        float scale_w = ((float) dst_w) / src_w;
        float scale_h = ((float) dst_h) / src_h;
        Matrix matrix = new Matrix();
        matrix.postScale(scale_w, scale_h);
        // true turns on bilinear filtering for the scaled copy.
        Bitmap dstbmp = Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);

        Log.i("缩放", String.format(Locale.ENGLISH, "imageScale: %d %d %d %d   %f,%f   %d %d", src_w, src_h, dst_w, dst_h, scale_w, scale_h, dstbmp.getWidth(), dstbmp.getHeight()));
        return dstbmp;
    }

    //缩放图片
    public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // The source is first drawn into a bitmap at its intrinsic size, which the matrix then
        // scales.
        Bitmap oldbmp = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        Log.i("move", "width:" + width + ";;w:" + w + ";;scaleWidth:" + scaleWidth);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
        return new BitmapDrawable(newbmp);
    }

    //Drawable转Bitmap
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Opacity -1 is PixelFormat.OPAQUE, which needs no alpha and gets the smaller RGB_565
        // config; every other drawable gets ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(
                width,
                height,
                drawable.getOpacity() != -1 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds stay set to its intrinsic size after this call.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
