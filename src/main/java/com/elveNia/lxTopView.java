/*
 * A title bar with a left button, a centred title and a right button, laid out below a top offset
 * once explicit pixel sizes arrive. setLayoutParams stores the size and derives the button height,
 * then setFrame positions and sizes the children; setRlBtnType switches to double-width,
 * edge-aligned buttons and lays out again. Button clicks are forwarded to Callback tagged Left or
 * Right.
 */
package com.elveNia;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;

// 设置界面头部文本视图布局自定义类
public class lxTopView extends FrameLayout implements View.OnClickListener
{
    private static final String TAG="lxTopView";
    private Context Cntx = null;
    private View    MainView = null;        // 布局视图容器
    private View    StView = null;          // 底部阴影线
    private Button  LeftImg = null;         // 左边图标按键
    private TextView TxView = null;         // 中间文本
    private Button  RightImg = null;        // 右边按键图标

    public enum Type
    {
        Nil,
        Left,     // 左侧按键
        Right,    // 右侧按键
    }

    public interface Callback
    {
        // 按键事件通知回调
        void OnlxTopViewBtnClick(lxTopView view, Type Event);
    }

    /**
     * Optional; clicks are dropped while it is null.
     */
    public Callback Interface=null;

    private float MvX =0, MvY =0, TbH=0, BtH=0;
    /**
     * 0 gives square, centred buttons; any other value doubles their width and aligns their text
     * to the outer edge.
     */
    private int rlBtnType = 0;

    public lxTopView(@NonNull Context context)
    {
        super(context);
        Init(context);
    }

    public lxTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);

    }

    public lxTopView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    // 布局初始化
    private void Init(Context context)
    {
        Cntx = context;
        MainView = LayoutInflater.from(context).inflate(R.layout.lx_top_view,this,true);
        StView = CastNull(MainView.findViewById(R.id.lxTopViewStv));
        LeftImg = CastNull(MainView.findViewById(R.id.lxTopViewLeft));
        TxView = CastNull(MainView.findViewById(R.id.lxTopViewTitle));
        RightImg = CastNull(MainView.findViewById(R.id.lxTopViewRight));

        // 按键响应事件
        LeftImg.setOnClickListener(this);
        RightImg.setOnClickListener(this);
        StView.setVisibility(GONE);
    }

    // 重载该函数，以获取布局参数
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);

        // 取控件布局宽高，w_cntnet、h_cntent无效！
        if ( params.width<0||params.height<0) return;
        MvX = params.width; MvY = params.height;

        TbH = cybeRel.getBarHeight(Cntx);           // 标题栏高度
        // Buttons fill the shorter side minus the top offset: 1080 x 200 with TbH 60 gives BtH
        // 140.
        BtH = Math.min(MvX, MvY) - TbH;     // 标题按键的尺寸同标题栏
        setFrame(MvX, MvY);
    }

    public int getRlBtnType() {
        return rlBtnType;
    }

    public void setRlBtnType(int rlBtnType) {
        this.rlBtnType = rlBtnType;
        // Called before a size is known, setFrame returns at once and the type applies on the next
        // setLayoutParams.
        setFrame(MvX, MvY);
    }

    // 设置各布局尺寸
    private void setFrame(float mvX, float mvY)
    {
        // Nothing is laid out until a positive size has been stored.
        if ( mvX<=0 || mvY<=0 ) return;

        // 计算所有View布局尺寸参数
        float mWidth = mvX , mHeight = mvY, TOP = TbH, BtH = this.BtH ;

        float TBtn = BtH;
        if (rlBtnType != 0)
            TBtn *= 2;

        // 布局参数
        cybeRel.setViewFLayout(0,TOP, mWidth,1,StView);      // 阴影线
        // The title spans the space between the two buttons: width 1080 and TBtn 140 leave 800, or
        // 520 when rlBtnType doubles TBtn to 280.
        cybeRel.setViewFLayout(TBtn,TOP, mWidth -2*TBtn, BtH,TxView);
        cybeRel.setViewFLayout(0,TOP,TBtn, BtH,LeftImg);
        cybeRel.setViewFLayout(mWidth-TBtn,TOP, TBtn, BtH,RightImg);

        // 标题文本字体、按键图标尺寸
        TxView.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtH /2.5f);
        LeftImg.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtH /2.8f);
        RightImg.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtH /2.8f);
        int pd = 0;
        if (rlBtnType != 0)
            pd = (int)(BtH*0.2f);
        LeftImg.setPadding(pd, 0, 0, 0);
        RightImg.setPadding(0, 0, pd, 0);
        LeftImg.setGravity(rlBtnType == 0 ? Gravity.CENTER : Gravity.START|Gravity.CENTER_VERTICAL);
        RightImg.setGravity(rlBtnType == 0 ? Gravity.CENTER : Gravity.END|Gravity.CENTER_VERTICAL);
    }

    // 获取标题文本
    public String GetText()
    {
        // Returns "" instead of failing when the title view was not found.
        return (TxView==null ? "" : TxView.getText().toString());
    }

    // 设置标题文本
    public void SetText(String str)
    {
        if( TxView!=null ) TxView.setText(str);
    }

    public TextView TextView() {
        return TxView;
    }

    public Button LeftImg() {
        return LeftImg;
    }

    public Button RightImg() {
        return RightImg;
    }

    @Override
    public void onClick(View v)
    {
        // Both buttons share this listener, so the view id decides which side is reported.
        switch (v.getId())
        {
            case R.id.lxTopViewLeft:
                if( Interface!=null )
                    Interface.OnlxTopViewBtnClick(lxTopView.this, Type.Left);

                break;

            case R.id.lxTopViewRight:
                if( Interface!=null )
                    Interface.OnlxTopViewBtnClick(lxTopView.this, Type.Right);
                break;
        }
    }

    private <T> T CastNull(Object obj)
    {
        return obj == null ? null : (T)obj;
    }
}
