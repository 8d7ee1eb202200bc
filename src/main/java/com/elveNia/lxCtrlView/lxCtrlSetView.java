/*
 * A control-mode settings panel with a header, two lxCtrlModeView tiles for mode 1 and mode 2,
 * scrollable tip texts with inline icons, and close and cancel buttons. The chosen mode is stored
 * as 1 or 2 in SharedPreferences and restored in Init with a default of 2. loadMode reads the same
 * value without an instance. Tile clicks go through onModeChangeCbk, which sets both tiles'
 * selection, saves the mode and notifies mClickListener; close and cancel both report onClose.
 * setLayoutParams places every child and sets font sizes as fixed fractions of the assigned size.
 */
package com.elveNia.lxCtrlView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;
import com.cybeRel.lxImageSpan;
import com.elveNia.lxBtn;

import java.util.Locale;

public class lxCtrlSetView extends FrameLayout {
    /**
     * Also the SharedPreferences file name used by Init and loadMode; renaming it loses the stored
     * mode.
     */
    private static final String TAG = "lxCtrlModeView";
    private Context Cntx=null;
    private SharedPreferences prefsData=null;
    private FrameLayout MainV=null;
    private lxBtn CloseBtn=null;
    private TextView Title=null;
    private TextView TopTip=null;
    private TextView ModeText=null;
    private TextView ModeTip=null;
    private lxCtrlModeView Mode1=null;
    private lxCtrlModeView Mode2=null;
    private View Line=null;
    private TextView ExplainText=null;
    private TextView ExplainTip=null;
    private TextView CancelBtn=null;

    /**
     * Indexed by marker number minus one for *1 and *2; its length must cover the loop in
     * onSetModeTip.
     */
    private final int[] ModeTipImgRid={
            R.mipmap.lock_s_icon,
            R.mipmap.tipsappctl_s_icon
    };
    /**
     * Icons for markers *1 to *6 in the explain tip, in marker order; *2 and *3 use the same icon.
     */
    private final int[] imgRid= {
            R.mipmap.lock_s_icon,
            R.mipmap.tiptakeoff_s_icon,
            R.mipmap.tiptakeoff_s_icon,
            R.mipmap.land_s_icon,
            R.mipmap.ctrl_s_icon,
            R.mipmap.lamp_s_icon

    };

    public interface ClickListener{
        void onClose(lxCtrlSetView view);
        void onModeChange(lxCtrlSetView view,int mode);
    }
    public ClickListener mClickListener=null;
    /**
     * Shared by CloseBtn and CancelBtn, so both report onClose.
     */
    private View.OnClickListener mCloseClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(mClickListener!=null) mClickListener.onClose(lxCtrlSetView.this);
        }
    };
    private float x=100,y=100;
    public lxCtrlSetView(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxCtrlSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxCtrlSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    private static final String eModeKey="ModeKey";

    private void Init(@NonNull Context context){
        Cntx=context;
        View v=LayoutInflater.from(context).inflate(R.layout.lx_ctrlset_view, this,true);
        MainV=v.findViewById(R.id.lxCtrlSetViewMain);
        CloseBtn=v.findViewById(R.id.lxCtrlSetViewCloseBtn);
        Title=v.findViewById(R.id.lxCtrlSetViewTitle);
        TopTip=v.findViewById(R.id.lxCtrlSetViewTopTip);
        ModeText=v.findViewById(R.id.lxCtrlSetViewModeText);
        ModeTip=v.findViewById(R.id.lxCtrlSetViewModeTip);
        Mode1=v.findViewById(R.id.lxCtrlSetViewMode1);
        Mode2=v.findViewById(R.id.lxCtrlSetViewMode2);
        Line=v.findViewById(R.id.lxCtrlSetViewLine);
        ExplainText=v.findViewById(R.id.lxCtrlSetViewExplainText);
        ExplainTip=v.findViewById(R.id.lxCtrlSetViewExplainTip);
        CancelBtn=v.findViewById(R.id.lxCtrlSetViewCancelBtn);
        // Lets the tip text scroll inside the fixed height that setLayoutParams gives it.
        ModeTip.setVerticalScrollBarEnabled(true);
        ModeTip.setMovementMethod(ScrollingMovementMethod.getInstance());
        ExplainTip.setVerticalScrollBarEnabled(true);
        ExplainTip.setMovementMethod(ScrollingMovementMethod.getInstance());
        CloseBtn.Init(false,R.mipmap.tipclose_nor,R.mipmap.tipclose_sel);

        // Clickable with no listener, so touches on the panel background are consumed rather than
        // reaching views underneath.
        MainV.setClickable(true);
        CloseBtn.setOnClickListener(mCloseClickListener);
        CancelBtn.setOnClickListener(mCloseClickListener);
        Mode1.mClickCbk=new lxCtrlModeView.ClickCbk() {
            @Override
            public void onClick(lxCtrlModeView view) {
                // Clicking the tile that is already selected does nothing; only a switch is saved
                // and reported.
                if(!isMode1()) {
                    onModeChangeCbk(1,true);
                }
            }
        };
        Mode2.mClickCbk=new lxCtrlModeView.ClickCbk() {
            @Override
            public void onClick(lxCtrlModeView view) {
                if(isMode1()) {
                    onModeChangeCbk(2,true);
                }
            }
        };
        Mode1.setImageTitle(R.mipmap.ctrl_mode1,Cntx.getString(R.string.lxCtrlSetView_mode1));
        Mode2.setImageTitle(R.mipmap.ctrl_mode2,Cntx.getString(R.string.lxCtrlSetView_mode2));

        onSetModeTip();
        onSetExplainTip();
        prefsData=Cntx.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Restores the stored mode without saving it again; mClickListener is still null during
        // construction, so no onModeChange is sent for this.
        onModeChangeCbk(prefsData.getInt(eModeKey,2),false);
    }

    // Replaces the "*1", "*2", ... markers in the text with icons
    private void onSetModeTip(){
        String str=Cntx.getString(R.string.lxCtrlSetView_ModeTip);
        SpannableString span = new SpannableString(str);
        String xstr;
        Log.i(TAG,"onSetModeTip: "+str);
        for(int x=0;x<2;x++){
            xstr=String.format(Locale.ENGLISH,"*%d",x+1);
            Log.i(TAG,"onSetModeTip str: "+xstr);
            // Only the first occurrence of each marker becomes an icon; the string must contain
            // every marker, since indexOf returns -1 and setSpan rejects a negative start.
            int index=str.indexOf(xstr);
            Log.i(TAG,"onSetModeTip: "+index);
            span.setSpan(new lxImageSpan(Cntx,ModeTipImgRid[x]),index,
                    index+xstr.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        ModeTip.setText(span);
    }
    private void onSetExplainTip(){
        String str=Cntx.getString(R.string.lxCtrlSetView_ExplainTip);
        SpannableString span = new SpannableString(str);
        String xstr;
        Log.i(TAG,"onSetExplainTip: "+str);
        for(int x=0;x<6;x++){
            xstr=String.format(Locale.ENGLISH,"*%d",x+1);
            // Same rule as the mode tip: each of *1 to *6 must appear in the string.
            int index=str.indexOf(xstr);
            Log.i(TAG,"onSetModeTip: "+index);
            span.setSpan(new lxImageSpan(Cntx,imgRid[x]),index,
                    index+xstr.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        ExplainTip.setText(span);
    }
    /**
     * Returns 2 when nothing has been saved, matching the default Init uses.
     */
    public static int loadMode(@NonNull Context Cntx){
        SharedPreferences spd=Cntx.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return spd.getInt(eModeKey,2);
    }

    public boolean isMode1(){
        return Mode1.isSel();
    }
    /**
     * Any mode other than 1 selects Mode2 and is saved as 2, but the listener gets the value
     * passed in: mode 0 selects Mode2, stores 2 and reports 0.
     */
    private void onModeChangeCbk(int mode,boolean isSave){
        Log.d(TAG, "onModeChangeCbk: "+mode );
        Mode1.setSel(mode==1);
        Mode2.setSel(mode!=1);
        if(isSave)
        onSaveModeData(mode==1?1:2);
        if(mClickListener!=null)
            mClickListener.onModeChange(lxCtrlSetView.this,mode);
    }
    private void onSaveModeData(int mode){
        if(prefsData!=null) {
            SharedPreferences.Editor editor = prefsData.edit();
            editor.putInt(eModeKey, mode);
            boolean b = editor.commit();
            Log.d(TAG, "onSaveModeData:" + (b ? 1 : -1)+"  "+mode);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        x=params.width;
        y=params.height;
        if(x<0||y<0) return;
        float layoutW=x;
        float layoutH=y;
        // Sizes are fractions of a 915-high design, except modeBtnW, which is a fraction of a 1560
        // width; at 1560x915 they give offset 33, close button 110, title row 71, tip row 85,
        // column 620, tile 340 by 330, margin 24, cancel button 130x60.
        float offset=y*33/915;
        float closeBtn=y*110/915;
        float titleTextH=y*71/915;
        float txt1H=y*85/915;
        float Line1H=y*620/915;
        float modeViewH=y*340/915;
        float modeViewW=modeViewH*330/340;
        // Gap between the tiles, positive only while half the width exceeds two tile widths:
        // (780-660)/5=24 at 1560 wide.
        float modeViewOffsetMargin=(x/2-modeViewW*2)/5;
        float modeBtnH=y*60/915;
        float modeBtnW=x*130/1560;
        // Top-right corner, pulled in by half the offset: x 1433.5 at 1560 wide.
        cybeRel.setViewFLayout(x-closeBtn-offset/2,0,closeBtn,closeBtn,CloseBtn);

        float Y=offset;
        cybeRel.setViewFLayout(0  ,Y,layoutW,titleTextH,Title);

        Y+=titleTextH;
        cybeRel.setViewFLayout(0  ,Y,layoutW,txt1H,TopTip);

        Y+=txt1H;
        cybeRel.setViewFLayout(0  ,Y,layoutW/2,titleTextH,ModeText);
        cybeRel.setViewFLayout(layoutW/2  ,Y,layoutW/2,titleTextH,ExplainText);

        // Centre divider starting half an offset below the headings' top, with height 587 at 915
        // high.
        cybeRel.setViewFLayout(layoutW/2  ,Y+offset/2,1,Line1H-offset,Line);

        Y+=titleTextH;
        // Mode2 sits left of the quarter-width point and Mode1 right of it: at 1560 wide, Mode2 at
        // 48 and Mode1 at 402, both at Y 260.
        cybeRel.setViewFLayout(layoutW/4-modeViewW  -modeViewOffsetMargin/2,Y,modeViewW,modeViewH,Mode2);
        cybeRel.setViewFLayout(layoutW/4  +modeViewOffsetMargin/2,Y,modeViewW,modeViewH,Mode1);

        // The explain tip fills the right column below the headings: x 828, width 684, height 549
        // at 1560x915.
        cybeRel.setViewFLayout(layoutW/2+modeViewOffsetMargin*2,Y,layoutW/2-modeViewOffsetMargin*4,Line1H-titleTextH,ExplainTip);
        Y+=modeViewH;
        // The mode tip takes what is left of the column under the tiles: Y 600, height 209.
        cybeRel.setViewFLayout(modeViewOffsetMargin*2,Y,layoutW/2-modeViewOffsetMargin*4,Line1H-titleTextH-modeViewH,ModeTip);

        Y+=(Line1H-titleTextH-modeViewH);
        // Centres the cancel button below the column: with Y at 809, (915-809-60)/2=23 puts it at
        // 832.
        Y+=(layoutH-Y-modeBtnH)/2;
        cybeRel.setViewFLayout((x-modeBtnW)/2,Y,modeBtnW,modeBtnH,CancelBtn);

        // Font sizes are pixel fractions of their row heights, for example a 49.7-px title for a
        // 71-px row.
        Title.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextH*0.7f);
        TopTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,txt1H*0.28f);
        ModeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextH*0.6f);
        ExplainText.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextH*0.6f);
        ModeTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,txt1H*0.26f);
        ExplainTip.setTextSize(TypedValue.COMPLEX_UNIT_PX,txt1H*0.26f);
        CancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,modeBtnH*0.6f);


        cybeRel.setRadius(0,1, Color.GREEN,modeBtnH/4,CancelBtn);
        cybeRel.setRadius(0xFF000000,2,0xFFB2B2B2,y*21/340,MainV);

    }
}
