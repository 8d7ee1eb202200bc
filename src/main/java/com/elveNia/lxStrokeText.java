package com.elveNia;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with outlined text: the text is drawn once as a dark stroke, then normally on top, so
 * it stays readable over the live video.
 */
public class lxStrokeText extends TextView {
    private static final int StrokeColor = 0xFF000000;
    private boolean isStrokeDraw = false;

    public lxStrokeText(Context context) {
        super(context);
    }

    public lxStrokeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        ColorStateList colors = getTextColors();
        // TextView paints with its current text colour, so the stroke colour is set as the text
        // colour for the first pass; the invalidates that causes are swallowed below.
        isStrokeDraw = true;
        // The colour is changed, not the paint's, because TextView sets the paint colour from the
        // text colour when it draws.
        setTextColor(StrokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The outline is 12% of the text size, at least 1 px: 20 px text gives a 2.4 px stroke.
        paint.setStrokeWidth(Math.max(1.0f, getTextSize() * 0.12f));
        super.onDraw(canvas);
        // Back to FILL before the second pass, or the visible text would be drawn as outline only.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        // The saved ColorStateList is restored, so state colours such as pressed or disabled still
        // apply to the fill.
        setTextColor(colors);
        isStrokeDraw = false;
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        // setTextColor inside onDraw calls invalidate; without this guard every draw would
        // schedule another and redraw forever.
        if (!isStrokeDraw) {
            super.invalidate();
        }
    }
}
