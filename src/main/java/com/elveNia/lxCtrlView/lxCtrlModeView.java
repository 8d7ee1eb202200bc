/*
 * A selectable tile with a title band, a thin divider and an image, inflated from a layout and
 * sized in code. setLayoutParams derives the child geometry and title font from the assigned width
 * and height, then redraws the background through setSel. setSel and setSelColor redraw it with
 * the selected or normal fill. Clicks on the inner frame are forwarded to the public mClickCbk
 * field, which the owner assigns.
 */
package com.elveNia.lxCtrlView;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;

public class lxCtrlModeView extends FrameLayout {
    private static final String TAG = "lxCtrlModeView";
    private Context Cntx=null;
    private FrameLayout MainV=null;
    private TextView Title=null;
    private View Line=null;
    private ImageView Image=null;
    public interface ClickCbk{
        void onClick(lxCtrlModeView view);
    }
    public ClickCbk mClickCbk=null;
    /**
     * Last width and height from setLayoutParams; until then they stay 100, so setSel before
     * layout scales the background from a height of 100.
     */
    private float x=100,y=100;
    private int norcl=0xFF393A3A;
    private int selcl=0xFF4A801F;
    private boolean isSel=false;
    public lxCtrlModeView(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxCtrlModeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxCtrlModeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    private void Init(@NonNull Context context){
        Cntx=context;
        View v=LayoutInflater.from(context).inflate(R.layout.lx_ctrlmode_view, this,true);
        MainV=v.findViewById(R.id.lxCtrlModeViewMain);
        Title=v.findViewById(R.id.lxCtrlModeViewTitle);
        Line=v.findViewById(R.id.lxCtrlModeViewLine);
        Image=v.findViewById(R.id.lxCtrlModeViewImg);

        MainV.setClickable(true);
        // Only the inner frame gets this listener, and a click while mClickCbk is unassigned is
        // dropped.
        MainV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mClickCbk!=null) mClickCbk.onClick(lxCtrlModeView.this);
            }
        });
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        x=params.width;
        y=params.height;
        // MATCH_PARENT or WRAP_CONTENT sizes are negative and skip the child layout, though x and
        // y keep those negative values.
        if(x<0||y<0) return;
        // The title band is 40/340 of the height: height 340 gives h=40, a 2-px divider at 40, the
        // image from 41 with height 299, and a 24-px title font.
        float h=y*40/340;
        cybeRel.setViewFLayout(0,0,x,h,Title);
        cybeRel.setViewFLayout(0,h,x,2,Line);
        float h1=h+1;
        cybeRel.setViewFLayout(0,h1,x,y-h1,Image);
        Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,h*0.6f);
        // Redrawn here because the background's scaled value depends on the new height.
        setSel(isSel);
    }
    public void setSelColor(int norcl,int selcl){
        this.norcl=norcl;
        this.selcl=selcl;
        setSel(isSel);
    }
    public boolean isSel(){
        return isSel;
    }
    public void setSel(boolean b){
        isSel=b;
        // The fill is selcl when selected and norcl otherwise; the scaled value is 21/340 of the
        // height, 21 at height 340.
        cybeRel.setRadius(isSel?selcl:norcl,2,0xFFB2B2B2,y*21/340,MainV);
    }
    public void setImageTitle(int Rid,String title){
        Title.setText(title);
        Image.setBackgroundResource(Rid);
    }
}
