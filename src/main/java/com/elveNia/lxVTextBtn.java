/*
 * An icon-over-text button that changes its look with a selection state and reports clicks through
 * OnClick, dropping clicks that arrive too soon after the last accepted one. The icon and text
 * rectangles are derived from the shorter side of the explicit layout size, the top and bottom
 * paddings, the icon ratio and a text offset. Each layout setter stores its value and reruns
 * updateFrame, which does nothing until a positive size is known. Select either swaps state images
 * and colours (mode 0) or shows fixed ones (mode 1, entered through the three-argument Set).
 */
package com.elveNia;

import android.content.Context;
import android.support.annotation.AttrRes;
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

// 垂直布局复选图标文本按键自定义类
public class lxVTextBtn extends FrameLayout implements View.OnClickListener
{
    private static final String TAG="lxVTextBtn";
    private Context     Cntx = null;
    private View        MainView = null;
    private ImageView   BtnImg = null;          // 图标
    private TextView    TxView = null;          // 文本
    private boolean     Select = false;         // 选中状态
    private int         NorImgId = -1;          // 正常图片资源ID
    private int         SelImgId = -1;          // 选中状态图片资源ID
    private int         NorTCol = 0;            // 正常文本颜色
    private int         SelTCol = 0;
    public OnClick      Interface = null;

    /**
     * The three-argument Set switches this to 1; the five-argument Set does not switch it back.
     */
    private int SelMode = 0;    // 选中模式，0-图片切换，1-固定图片及颜色
    private boolean enableSelectStatus = true;

    public interface OnClick
    {
        // 图标按钮事件通知回调
        void lxVTextBtnOnClick(lxVTextBtn view);
    }

    /**
     * mTextHscl scales the text box height around its nominal band without changing the font size.
     */
    private float TPd = 0, BPd = 0, OffsetTextY = 0, mTextHscl = 1;        // 上下Padding、文本Y偏移及高度比例
    private float ImgSel = 0.6f;            // 选图字比例
    private float VW = 0, VH = 0;

    public lxVTextBtn(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxVTextBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxVTextBtn(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    // 布局初始化
    private void Init(Context context)
    {
        Cntx=context;
        View view = LayoutInflater.from(context).inflate(R.layout.lx_v_text_btn,this,true);
        MainView = CastNull(view.findViewById(R.id.lxVTextBtn_mainView));
        BtnImg = CastNull(view.findViewById(R.id.lxVTextBtn_img));
        TxView = CastNull(view.findViewById(R.id.lxVTextBtn_text));
        MainView.setOnClickListener(this);
    }

    // 获取文本
    public String GetText()
    {
        return (TxView==null ? "" : TxView.getText().toString());
    }

    // 设置控件状态
    public void Set(int NorImg,int SelImg,CharSequence Text,int NorTextCol,int SelTextCol)
    {
        // Returns without storing anything if either view is missing from the layout.
        if( BtnImg==null||TxView==null ) return;
        NorImgId=NorImg; SelImgId=SelImg; NorTCol=NorTextCol; SelTCol=SelTextCol;
        TxView.setText(Text);
        // Re-applies the current selection so the new resources show at once.
        Select(Select);
    }

    // 设置控件状态
    public void Set(int img, String text, int textCol)
    {
        NorImgId=img; SelImgId=img; NorTCol=textCol; SelTCol = textCol;
        TxView.setText(text);
        SelMode = 1;
        Select(Select);
    }

    public boolean isSelect() {
        return Select;
    }

    public void setSelectTextstatus(boolean enable){
        enableSelectStatus=enable;
        // Turning it off applies the normal and selected colours once; Select then leaves the text
        // colours alone in mode 0.
        if(!enableSelectStatus)
            cybeRel.setTextClickClr(Cntx,TxView,NorTCol,SelTCol);
    }

    public void Select(boolean Sel)
    {
        // 切换选择状态
        Select = Sel;
        if( SelMode == 0 )
        {
            // 使用图标
            if (Select)
            {
                // The same helper receives the current state's resource first, so selecting swaps
                // which image and colour lead.
                cybeRel.setViewClickBg(Cntx, BtnImg, SelImgId, NorImgId);
                if (enableSelectStatus)
                    cybeRel.setTextClickClr(Cntx, TxView, SelTCol, NorTCol);
            }
            else
            {
                cybeRel.setViewClickBg(Cntx, BtnImg, NorImgId, SelImgId);
                if (enableSelectStatus)
                    cybeRel.setTextClickClr(Cntx, TxView, NorTCol, SelTCol);
            }
        }
        else
        {
            // Mode 1 ignores the selection flag: NorImgId and SelImgId are equal there, so the
            // normal ones are always shown.
            BtnImg.setBackgroundResource(NorImgId);
            TxView.setTextColor(NorTCol);
        }
    }

    // 设置Top,Bottom空间尺寸
    public void setTBPading(float Tp, float Bp)
    {
        TPd = Tp;
        BPd = Bp;
        // Uses the stored size, so before setLayoutParams this only saves the padding.
        updateFrame(VW, VH);
    }

    // 设置文本Y偏移
    public void setOffsetTextY(float Offset)
    {
        OffsetTextY = Offset;
        updateFrame(VW, VH);
    }

    // 设置文本Y偏移及文本高度比例
    public void setOffsetTextY(float Offset, float textHscl)
    {
        OffsetTextY = Offset;
        mTextHscl = textHscl;
        updateFrame(VW, VH);
    }

    public void setSize(float size){
    }

    // 设置图标占比
    public void setImgSel(float Scl)
    {
        ImgSel = Scl;
        updateFrame(VW, VH);
    }

    // 重载该函数，以获取布局参数
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);

        // 取控件布局宽高，w_cntnet、h_cntent无效！
        if ( params.width<0||params.height<0) return;
        VW = params.width; VH = params.height;
        updateFrame(VW, VH);
    }

    // 设置布局参数
    private void updateFrame(float W, float H)
    {
        if (W <=0 || H <=0)return;

        // 取显示区域
        float mvMinD = Math.min(W, H) - (TPd + BPd);

        // 计算图标尺寸
        float BtnS = mvMinD * ImgSel;

        // 计算文本尺寸
        float TextH = mvMinD - BtnS, Th = TextH*mTextHscl;

        // 计算图标文本在父布局中的位置
        float ToP1 = (H - mvMinD)/2, L1 = (W - BtnS)/2, H1 = ToP1 + BtnS;

        // 图标布局参数
        cybeRel.setViewFLayout(L1, ToP1, BtnS, BtnS, BtnImg);

        // 文本布局
        cybeRel.setViewFLayout( 0,H1+OffsetTextY-(Th-TextH)/2, W, Th, TxView);
        // The font is half the nominal band, 36 px here, regardless of mTextHscl.
        TxView.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextH/2f);
    }

    private long CikTimes = 0;
    /**
     * Minimum gap in milliseconds between accepted clicks.
     */
    private long TimeOut = 10;

    public void setClickTimeOut(long timeOut) {
        TimeOut = timeOut;
    }

    public void resetCikTimes() {
        // Makes the next TimeOut milliseconds count as too soon, so a click right after this is
        // dropped.
        CikTimes = System.currentTimeMillis();
    }

    public void setTextClick(OnClickListener listener){
        TxView.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v)
    {
        long TMS = System.currentTimeMillis();
        // With TimeOut 500, clicks at 1000, 1300 and 1600 ms: 1300 is dropped and 1600 is
        // accepted, because dropped clicks do not move CikTimes.
        if (TMS - CikTimes <= TimeOut)
            return;
        CikTimes = TMS;

        // Only the main view is registered with this listener; a listener set through setTextClick
        // replaces this path for taps on the text.
        switch (v.getId())
        {
            case R.id.lxVTextBtn_mainView:
                if (Interface != null)
                {
                    Interface.lxVTextBtnOnClick(lxVTextBtn.this);
                }
                break;
        }
    }

    private <T> T CastNull(Object obj)
    {
        // Unchecked cast; a view of the wrong type throws ClassCastException at the caller's
        // assignment, not here.
        return obj == null ? null : (T)obj;
    }
}
