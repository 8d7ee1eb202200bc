/*
 * A Button that keeps a selected flag and switches its background between two drawable resource
 * ids. Init stores the normal and selected ids and calls setSel. setSel records CikTimes and, once
 * both ids are nonzero, applies the background through setMode and chanMode. setEnable also runs
 * chanMode, passing the enabled flag as the mode.
 */
package com.elveNia;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.Button;

import com.cybeRel.cybeRel;

public class lxBtn extends Button  {
    private final static String TAG = "lxBtn";

    private Context     Cntx = null;
            // 记录按键是否为选中状态
    private boolean     Sel = false;
            // 为true时按Sel直接设置背景，否则设置按下时切换的点击背景
    private boolean     isNorMode = false;
    private boolean     isEnable = true;

    private int NorId = 0;
    private int SelId = 0;

    // 记录Sel为true时的时间，未选中时为0
    public long     CikTimes = 0;
    public boolean  Flag = false;
    public Object   mObj = null; //泛用指针



    public lxBtn(@NonNull Context context) {
        super(context);
        Cntx = context;
    }

    public lxBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Cntx = context;
    }

    public lxBtn(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Cntx = context;
    }

    public void Init(boolean isSel, int norID, int selID) {
        // Returns early when the flag and both ids already match. isNor is not compared, so a call
        // to the four-argument overload that changes only isNor leaves the mode as it was.
        if (Sel == isSel  && NorId == norID && SelId == selID) {
            return;
        }

        NorId = norID;
        SelId = selID;

        setSel(isSel);
    }

    public void Init(boolean isSel, boolean isNor, int norID, int selID) {
        if (Sel == isSel  && NorId == norID && SelId == selID) {
            return;
        }

        NorId = norID;
        SelId = selID;

        isNorMode = isNor;

        setSel(isSel);
    }

    public boolean getSel() {
        return Sel;
    }

    public boolean turnSel() {
        boolean isSel = !Sel;

        setSel(isSel);

        return Sel;
    }

    public void setSel(boolean isSel) {
        Sel = isSel;

        // Milliseconds since the epoch when the button becomes selected, and 0 when it is cleared.
        CikTimes = Sel? System.currentTimeMillis() : 0;

        // Until both ids are nonzero, only Sel and CikTimes change and no background is applied.
        if (Cntx == null || NorId == 0 || SelId == 0) {
            return;
        }

        setMode(isNorMode);
    }

    public boolean getIsEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;

        setClickable(this.isEnable);
        setAlpha(this.isEnable? 1f:0.3f);
        // The enabled flag goes in as the mode without updating isNorMode. Enabling sets the plain
        // background for the current Sel, and disabling goes through cybeRel.setViewClickBg.
        chanMode(this.isEnable);
    }

    public void setMode(boolean isNor) {
        isNorMode = isNor;
        chanMode(isNorMode);
    }
    private void chanMode(boolean isNor) {
        if (isNor) {
            // Plain mode shows SelId while selected and NorId otherwise.
            setBackgroundResource(Sel? SelId : NorId);
        }
        else {
            // The ids are passed swapped when selected, so the current state's id is always the
            // third argument and the other state's id is the fourth.
            cybeRel.setViewClickBg(Cntx,this, Sel? SelId : NorId, Sel? NorId : SelId);
        }
    }
}
