/*
 * A dialog-like panel showing a top image, two lines of text and a close button. The public Init
 * overloads fill its content, and setLayoutParams lays it out from the size it is given. The close
 * button does not hide the view; it only reports id 0 to the Callback, leaving the response to the
 * owner.
 */
package com.velneRia;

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
import com.elveNia.lxBtn;

public class lxCalibrationView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "lxCalibrationView";                  /* 打印TAG */
    private Context Cntx = null;
    private View MainV = null;
    private ImageView TopImg = null;
    private lxBtn CloseImg = null;
    private TextView Tip1 = null;
    private TextView Tip2 = null;
    public Callback Interface = null;

    /**
     * Receives the view and an action id; 0, for the close button, is the only id sent.
     */
    public interface Callback{
        void lxCalibrationViewCbk(lxCalibrationView View ,int id );
    }
    public lxCalibrationView(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxCalibrationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxCalibrationView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    public void setCallback(Callback cbk){
        this.Interface = cbk;
    }

    /**
     * Called from every constructor, so the child references exist before any public Init or
     * setLayoutParams call.
     */
    private void Init(Context context){
        this.Cntx = context;
        final LayoutInflater inflater = LayoutInflater.from(context);
        this.MainV = inflater.inflate( R.layout.lx_calibration_view , this, true );
        this.TopImg = (ImageView) this.MainV.findViewById(R.id.lxCalibrationViewTopImg);
        this.CloseImg = (lxBtn) this.MainV.findViewById(R.id.lxCalibrationViewCloesBtn);
        this.Tip1 = (TextView) this.MainV.findViewById(R.id.lxCalibrationViewTip1);
        this.Tip2 = (TextView) this.MainV.findViewById(R.id.lxCalibrationViewTip2);
        this.CloseImg.setOnClickListener(this);
        this.CloseImg.Init(false, R.mipmap.tipclose_nor, R.mipmap.tipclose_sel);
    }

    /**
     * Fills the content after construction and keeps the current callback, while the four-argument
     * form also replaces it.
     */
    public void Init(int TopImgID, String Tip1Str, String Tip2Str ){
        this.TopImg.setImageResource( TopImgID );
        this.Tip1.setText(Tip1Str);
        this.Tip2.setText(Tip2Str);
    }

    public void Init(int TopImgID, String Tip1Str, String Tip2Str ,Callback cbk){
        this.TopImg.setImageResource( TopImgID );
        this.Tip1.setText(Tip1Str);
        this.Tip2.setText(Tip2Str);
        this.Interface = cbk;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Height hh is split into a 10% top gap and a 40% image. What is left after a second 10%
        // gap is divided 30/70 between Tip1 and Tip2. Example: hh 500 gives gap 50, image 200 and
        // rest 200, so Tip1 is 60 tall at y 250, Tip2 is 140 tall at y 310, and the font is 39 px.
        // The close button is a square 20% of the height, placed at the top-right corner.
        if( params.width<0 || params.height<0 ) return;
        else {
            float ww = (float) params.width;
            float hh = (float) params.height;
            float py = hh * 0.1f ;  // 顶部遮挡高度
            float ph = hh * 0.4f ;  // 顶部图片高度
            float rest = hh-2f*py-ph;  // 文字区域高度
            float dd = rest * 0.3f;
            float cs = hh * 0.2f;  // close按钮尺寸
            cybeRel.setViewFLayout( ww-cs , 0, cs , cs , this.CloseImg );   // 重绘close图形
            cybeRel.setViewFLayout(      0,            py, ww,          ph, this.TopImg  ); // 重绘顶部
            cybeRel.setViewFLayout(      0, py      +ph   , ww, dd      , this.Tip1    ); // Tip1
            cybeRel.setViewFLayout( 0, py      +ph+dd, ww, rest-dd   , this.Tip2    ); // Tip2
            this.Tip1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dd*0.65f);
            this.Tip2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dd*0.65f);
            cybeRel.setRadius(0xDD000000 ,1 ,0xFF999999 ,hh*0.07f,this.MainV);
            // Horizontal padding is half of Tip1's height, so the text margins scale with the
            // view.
            int Padding=(int)(dd/2f);
            this.Tip1.setPadding(Padding ,0 ,Padding ,0);
            this.Tip2.setPadding(Padding ,0 ,Padding ,0);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks from any id other than the close button do nothing.
        switch (v.getId()){
            case R.id.lxCalibrationViewCloesBtn:
                if( this.Interface != null) this.Interface.lxCalibrationViewCbk(this , 0 );
                break;
        }
    }
}
