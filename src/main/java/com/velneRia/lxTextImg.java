/*
 * A button made of an icon and optional text, whose icon comes from a list of image resources
 * picked by a state index. Set fills the list and shows state 0; setState switches the icon and
 * the text colour. Sizes come from the pixel size given to setLayoutParams; setText, setTextScl
 * and setIndScl re-run the layout, which does nothing until such a size has arrived.
 */
package com.velneRia;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;

import java.util.ArrayList;
import java.util.List;

//带文字的按钮
public class lxTextImg extends FrameLayout {
    private static final String TAG = "lxTextImg";
    private Context Cntx = null;
    private View MainView = null;
    private ImageView BtnImg = null;
    private TextView TxView = null;
    /**
     * Image resources, one per state; index 0 is the state shown after Set.
     */
    private final List<Integer> ImgRids = new ArrayList<>();
    /**
     * -1 until setLayoutParams gets a non-negative size; setFrame skips layout while they are
     * negative.
     */
    private float mWidth = -1;
    private float mHeight = -1;
    private float ih = 0;//图标尺寸
    private float th = 0;//文字尺寸
    private float TextScl = 0.28f;//文字尺寸比例
    private float IndScl = 0.0f;//两者间隔尺寸比例

    public lxTextImg(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxTextImg(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxTextImg(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    private void Init(Context context) {
        Cntx = context;
        View view = LayoutInflater.from(context).inflate(R.layout.lx_h_text_btn, this, true);
        MainView = view.findViewById(R.id.lxHTextBtn_mainView);
        BtnImg = view.findViewById(R.id.lxHTextBtn_img);
        TxView = view.findViewById(R.id.lxHTextBtn_text);
        MainView.setPadding(0, 0, 0, 0);
        TxView.setGravity(Gravity.START | Gravity.BOTTOM);
    }

    public String GetText() {
        return TxView == null ? "" : TxView.getText().toString();
    }

    /**
     * Replaces the state images and shows state 0; with at least one image, setState then sets the
     * text colour to red, overriding textColor.
     */
    public void Set(String txt, int textColor, int... rids) {
        if (BtnImg == null || TxView == null) return;
        TxView.setText(txt);
        TxView.setTextColor(textColor);
        ImgRids.clear();
        if (rids != null) for (int i : rids) ImgRids.add(i);
        this.setState(0);
    }

    /**
     * Icon-only form: clears the text, then shows state 0.
     */
    public void Set(int... rids) {
        if (BtnImg == null || TxView == null) return;
        TxView.setText(null);
        TxView.setTextColor(Color.TRANSPARENT);
        ImgRids.clear();
        if (rids != null) for (int i : rids) ImgRids.add(i);
        this.setState(0);
    }

    public void setState(int NO) {
        // Out-of-range indexes clamp to the first or last image, and an empty list leaves the view
        // unchanged. Example: with three images, state 5 shows the third.
        if (ImgRids.size() < 1) return;
        if (NO < 0) {
            NO = 0;
        } else if (NO >= ImgRids.size()) {
            NO = ImgRids.size() - 1;
        }
        BtnImg.setImageResource(ImgRids.get(NO));
        // State 0 shows red text, any other state white.
        TxView.setTextColor(NO == 0 ? Color.RED : Color.WHITE);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        if (params.width < 0 || params.height < 0) return;
        mWidth = params.width;
        mHeight = params.height;
        setFrame(mWidth, mHeight);
    }

    //设置文字（自适应大小）
    public void setText(String txt) {
        // Layout runs again with the stored size, so the icon shifts when text appears or
        // disappears.
        TxView.setText(txt);
        setFrame(mWidth, mHeight);
    }

    //设置文字比例（大小）
    public void setTextScl(float scl) {
        TextScl = scl;
        setFrame(mWidth, mHeight);
    }

    //设置图标与文字的间隔比例
    public void setIndScl(float scl) {
        IndScl = scl;
        setFrame(mWidth, mHeight);
    }

    //设置UI
    private void setFrame(float w, float h) {
        if (BtnImg == null || TxView == null) return;
        if (w < 0 || h < 0) return;
        // The icon is a square of the smaller dimension, and the text row is half that height,
        // centred vertically.
        ih = Math.min(mWidth, Math.min(w, h));
        th = ih * 0.5f;
        //设置文字区域
        cybeRel.setViewFLayout(0, (h - th) / 2f, w, th, TxView);
        //判断是否存在文字
        if (TextUtils.isEmpty(TxView.getText())) {
            // Without text the icon is centred, then moved left by half of IndScl times its size.
            float dx = ih * IndScl;
            cybeRel.setViewFLayout((w - ih) / 2f - dx / 2f, (h - ih) / 2f, ih, ih, BtnImg);
        } else {
            // With text the icon starts 0.7 icon sizes left of centre, and a left padding of w/2 +
            // 0.3·th makes the text begin just right of centre. Example: 300×100 gives a 100 px
            // icon at x 80–180 and text from x 165.
            cybeRel.setViewFLayout(w / 2f - ih * 0.7f, (h - ih) / 2f, ih, ih, BtnImg);
            TxView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ih * TextScl);
            cybeRel.RefitText(TxView);//重新适配长度
            TxView.setPadding((int) (w / 2f + th * 0.3f), 0, 0, 0);
        }
    }

}
