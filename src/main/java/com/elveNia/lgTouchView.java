/*
 * Turns horizontal drags into a Value kept within MinValue..MaxValue. Each MOVE adds the finger's
 * pixel shift since the previous event, scaled so the view width spans the whole range, and DOWN,
 * MOVE and UP are reported to Interface as codes 1, 2 and 3.
 */
package com.elveNia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.activity.R;

public class lgTouchView extends FrameLayout
{
    public lgTouchViewInterface Interface = null;

    public boolean Enable   = true;

    /**
     * Last event code: 1 DOWN, 2 MOVE, 3 UP, 0 for any other action such as CANCEL, which sends no
     * callback.
     */
    public int   TouchEvent = 0;

    public float   MaxValue = 1;
    public float   MinValue = 0;
    public float     Value  = 0;

    private float width     = 0;
    private float height    = 0;


    private FrameLayout thView = null;

    private float tmpidx = 0;

    public interface lgTouchViewInterface
    {
        void lgTouchViewCallback(float V,int Event);
    }

    public lgTouchView(Context context,AttributeSet attribute)
    {
        super(context, attribute);

        View view = LayoutInflater.from(context).inflate(R.layout.view_touch,this,true);
        thView = view.findViewById(R.id.View_TouchLayout);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams p)
    {
        super.setLayoutParams(p);

        // Only explicit pixel sizes are stored; otherwise MOVE falls back to the measured width.
        if(p.width >= 0 && p.height >= 0)
        {
            width  = p.width;
            height = p.height;
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        super.onTouchEvent(event);

        if(!Enable) return true;

        float   x = event.getX();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                TouchEvent = 1;
                // DOWN only records the start x; the value first changes on MOVE, so a tap does
                // not jump it.
                tmpidx = x;
                break;
            case MotionEvent.ACTION_UP:
                TouchEvent = 3;
                break;
            case MotionEvent.ACTION_MOVE:
            {
                TouchEvent = 2;
                // Converts the value to pixels, adds the finger delta since the last event and
                // converts back, adding MinValue back.
                float w = width > 0 ? width : getWidth();
                // Without a known width, either from layout parameters or from layout, the value is kept.
                if(w > 0)
                {
                    // Width 200, range 0..1, Value 0.5 and a 20 pixel move right: 100 + 20 = 120
                    // pixels, which maps back to 0.6.
                    Value = ((Value - MinValue) / (MaxValue - MinValue)) * w + (x - tmpidx);
                    Value = (Value / w) * (MaxValue - MinValue) + MinValue;
                }
                Value = Value < MinValue ? MinValue : (Value > MaxValue ? MaxValue : Value);
                tmpidx = x;
            }
            break;

            default:
                TouchEvent = 0;
                break;
        }

        if(Interface != null && TouchEvent > 0)
            Interface.lgTouchViewCallback(Value,TouchEvent);

        return true;
    }




}
