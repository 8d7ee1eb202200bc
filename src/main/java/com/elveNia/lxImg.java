/*
 * Shows one of two drawables depending on a selected flag, with a pressed-state image built on the
 * fly. Init stores the normal and selected ids and applies the state through setSel. setSel
 * records when selection happened and rebuilds a StateListDrawable that shows the other image
 * while pressed. setEnable dims the view when disabled and shows a plain image with no pressed
 * state.
 */
package com.elveNia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class lxImg extends ImageView
{
    private static final String TAG = "lxBtn";

    private Context Cntx = null;
    private boolean Sel = false;

    private int NorId = 0;
    private int SelId = 0;

    /**
     * CikTimes holds the time in milliseconds of the last selection, and 0 while unselected.
     */
    public long CikTimes = 0;


    public lxImg(@NonNull Context context)
    {
        super(context);

        Cntx = context;
    }

    public lxImg(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        Cntx = context;
    }

    public lxImg(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        Cntx = context;
    }

    public void Init(boolean sel, int norId, int selId)
    {
        // A repeated call with identical values is skipped. A first call matching the defaults
        // (false, 0, 0) also returns here, so focusable and clickable are not set.
        if(Sel == sel && NorId == norId && SelId == selId)
        {
            return ;
        }

        NorId = norId;
        SelId = selId;

        setFocusable(true);
        setClickable(true);
        setSel(sel);
    }

    public boolean getSel()
    {
        return Sel;
    }

    public boolean turnSel()
    {
        setSel(!Sel);

        return Sel;
    }

    public void setSel(boolean sel)
    {
        Sel = sel;

        if(Sel)
        {
            CikTimes = System.currentTimeMillis();
        }
        else
        {
            CikTimes = 0;
        }

        // The drawable is rebuilt only when both ids are non-zero; otherwise only the flag and
        // CikTimes change.
        if(Cntx != null && NorId != 0 && SelId != 0)
        {
            if(Sel)
            {
                // The first id is the one shown normally and the second is shown while pressed. So
                // a selected image shows SelId and flips to NorId under a finger.
                setViewClickBg(Cntx, SelId, NorId);
            }
            else
            {
                setViewClickBg(Cntx, NorId, SelId);
            }
        }
    }

    public void setEnable(boolean enable)
    {
        setClickable(enable);
        setAlpha(enable ? 1.0f : 0.3f);

        if(enable)
        {
            if(Sel)
            {
                setViewClickBg(Cntx, SelId, NorId);
            }
            else
            {
                setViewClickBg(Cntx, NorId, SelId);
            }
        }
        else
        {
            // When disabled, a single image resource replaces the state list, so pressing shows no
            // change.
            if(Sel)
            {
                setImageResource(SelId);
            }
            else
            {
                setImageResource(NorId);
            }
        }
    }

    public void setViewClickBg(Context cntx, int id, int sel)
    {
        if (cntx == null || id == 0 || sel == 0)
        {
            return ;
        }

        StateListDrawable drawable = new StateListDrawable();

        // A negative id leaves that state without a drawable.
        Drawable norDrawable = (id < 0) ? null : cntx.getResources().getDrawable(id);
        Drawable selDrawable = (sel < 0) ? null : cntx.getResources().getDrawable(sel);

        // StateListDrawable uses the first state set that matches. Pressed-and-enabled therefore
        // has to come before enabled alone, and the empty set last catches the disabled state.
        drawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, selDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled}, norDrawable);
        drawable.addState(new int[]{}, norDrawable);

        setImageDrawable(drawable);
    }
}
