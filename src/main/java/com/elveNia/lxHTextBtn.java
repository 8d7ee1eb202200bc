/*
 * Builds a horizontal button from an icon and a label drawn over a background frame, all inflated
 * from a layout. Clicks and long clicks on the inflated main view go to the OnClick and
 * OnLongClick callbacks. The Set overloads and setBg store the normal and selected image, colour
 * and background ids, then call Select, which applies the pair for the current state and re-runs
 * setFrame. setFrame lays out the icon, label and background from mWidth and mHeight. These are
 * captured only in setLayoutParams, so every layout call returns early until a non-negative size
 * has arrived.
 */
package com.elveNia;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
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

public class lxHTextBtn extends FrameLayout implements View.OnClickListener,View.OnLongClickListener
{
    private static final String TAG = "lxVTextBtn";

    private Context Cntx = null;

    private View MainView = null;
    private FrameLayout bg = null;
    private ImageView BtnImg = null;
    private TextView TxView = null;


    public interface OnLongClick {
        boolean lxHTextBtnOnLongClick(lxHTextBtn obj);
    }


    public interface OnClick {
        void lxHTextBtnOnClick(lxHTextBtn obj);
    }

    /**
     * isCenter switches between two layouts. When true, the icon and label are centred together as
     * one group. When false, the icon sits in a square cell at the left and the label fills the
     * rest.
     */
    private boolean isCenter = true;
    private boolean Select = false;

    private int NorImgId = -1;
    private int SelImgId = -1;
    private int NorTCol = 0;
    private int SelTCol = 0;
    /**
     * A background id of 0 means Select leaves the background as it is.
     */
    private int bgNor = 0;
    private int bgSel = 0;

    /**
     * In the centred layout, isBig makes the icon 0.7 of the smaller side instead of 0.5.
     */
    private boolean isBig = false;

    public OnClick Interface = null;
    public OnLongClick mLongCbk = null;

    public void setOnClick(OnClick l)
    {
        Interface = l;
    }

    public
    void setOnLongClick(OnLongClick l)
    {
        mLongCbk = l;
    }

    /**
     * A value of -1 marks that no pixel size is known yet, and setFrame returns while either
     * dimension is negative.
     */
    private float mWidth = -1f;
    private float mHeight = -1f;
    private float ih = 0f;
    private float th = 0f;
    /**
     * TextScl is the text size as a fraction of the icon height. IndScl is the gap between icon
     * and text in the centred layout, and the inset around the icon otherwise, also as a fraction
     * of the icon size.
     */
    private float TextScl = 0.66f;
    private float IndScl = 0.25f;


    public lxHTextBtn(@NonNull Context context)
    {
        super(context);

        Init(context);
    }

    public lxHTextBtn(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        Init(context);
    }

    public lxHTextBtn(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle)
    {
        super(context, attrs, defStyle);

        Init(context);
    }

    private void Init(Context cntx)
    {
        Cntx = cntx;

        View parentView = LayoutInflater.from(cntx).inflate(R.layout.lx_h_text_btn, this, true);

        MainView = parentView.findViewById(R.id.lxHTextBtn_mainView);
        bg = parentView.findViewById(R.id.lxHTextBtn_bg);
        BtnImg = parentView.findViewById(R.id.lxHTextBtn_img);
        TxView = parentView.findViewById(R.id.lxHTextBtn_text);

        // The listeners are attached to the inflated main view, not to this frame, which is why
        // onClick checks for that view's id.
        MainView.setOnClickListener(this);
        MainView.setOnLongClickListener(this);
    }

    public void setEnableTouch(boolean enable)
    {
        if(MainView != null)
        {
            MainView.setAlpha(enable ? 1f : 0.3f);
            // Only the click listener is removed here, so long clicks still reach onLongClick
            // while disabled.
            MainView.setOnClickListener(enable ? this : null);
        }

        if(TxView != null)
        {
            TxView.setEnabled(enable);
        }

        if(BtnImg != null)
        {
            BtnImg.setEnabled(enable);
        }
    }

    public String GetText()
    {
        if(TxView == null)
        {
            return "";
        }

        return TxView.getText().toString();
    }

    public void Set(int norImgId,int selImgId,String norTxt,int norTCol,int selTCol)
    {
        if(BtnImg == null || TxView == null)
        {
            return;
        }

        NorImgId = norImgId;
        SelImgId = selImgId;
        NorTCol = norTCol;
        SelTCol = selTCol;

        TxView.setText(norTxt);
        // Passing the current Select value re-applies the present state with the new ids and also
        // re-runs the layout.
        Select(Select);
    }

    public void Set(int norImgId,int selImgId,String norTxt,boolean size,int norTCol,int selTCol,boolean SS)
    {
        if(BtnImg == null || TxView == null)
        {
            return;
        }

        // The size flag sets isBig; the last parameter is not read.
        isBig = size;
        NorImgId = norImgId;
        SelImgId = selImgId;
        NorTCol = norTCol;
        SelTCol = selTCol;

        TxView.setText(norTxt);
        Select(Select);
    }

    public void Set(int imgId, String txtTxt, int txtSclr, boolean center)
    {
        if (BtnImg == null || TxView == null)
        {
            return;
        }

        // The same image and colour are stored for both states, so selecting shows no change in
        // the icon or text.
        isCenter = center;
        NorImgId = imgId;
        SelImgId = imgId;
        NorTCol = txtSclr;
        SelTCol = txtSclr;

        TxView.setText(txtTxt);
        Select(Select);
        Log.i(TAG, "Set: " + txtTxt);
    }

    public void setCenter(boolean center)
    {
        isCenter = center;
        setFrame(mWidth, mHeight);
    }

    public void setEnable(boolean enabled)
    {
        BtnImg.setEnabled(enabled);
    }

    public void Set(int norImgId, int selImgId,String norTxt)
    {
        if(BtnImg == null || TxView == null)
        {
            return;
        }

        // This overload keeps the text colours stored earlier.
        NorImgId = norImgId;
        SelImgId = selImgId;

        TxView.setText(norTxt);
        Select(Select);

        Log.i(TAG, "Set: " + norTxt);
    }

    public void setBg(int norBg,int selBg)
    {
        bgNor = norBg;
        bgSel = selBg;
        Select(Select);
    }

    public boolean isSelect()
    {
        return Select;
    }

    public void Select(boolean sel)
    {
        Select = sel;
        if(Select)
        {
            // The image and colour ids are passed in opposite order in the two branches, so the
            // ids for the current state always come first.
            cybeRel.setViewClickBg(Cntx, BtnImg, SelImgId, NorImgId);
            cybeRel.setTextClickClr(Cntx, TxView, SelTCol, NorTCol);

            // When no background id has been set, the previous background stays.
            if(bgSel != 0)
            {
                bg.setBackgroundResource(bgSel);
            }
        }
        else
        {
            cybeRel.setViewClickBg(Cntx, BtnImg, NorImgId, SelImgId);
            cybeRel.setTextClickClr(Cntx, TxView, NorTCol, SelTCol);

            if(bgNor != 0)
            {
                bg.setBackgroundResource(bgNor);
            }
        }
        // The text and icon may have changed size, so the layout is redone. This is a no-op until
        // a size is known.
        setFrame(mWidth, mHeight);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);

        // MATCH_PARENT and WRAP_CONTENT are negative and give no pixel size, so nothing is stored
        // or laid out.
        if (params.width < 0 || params.height < 0)
        {
            return ;
        }

        mWidth = params.width;
        mHeight = params.height;
        setFrame(mWidth, mHeight);
    }

    public void setText(String text)
    {
        TxView.setText(text);
    }

    public void setIcon(int id)
    {
        BtnImg.setBackgroundResource(id);
    }

    public void setTextScl(float scl)
    {
        TextScl = scl;
        setFrame(mWidth, mHeight);
    }

    public void setIndScl(float scl)
    {
        IndScl = scl;
        setFrame(mWidth, mHeight);
    }

    private void setFrame(float width, float height)
    {
        if(BtnImg == null || TxView == null)
        {
            return ;
        }

        if (width < 0 || height < 0)
        {
            return ;
        }

        float min = Math.min(width, height);

        if(isCenter)
        {
            if (isBig)
            {
                // The icon size is capped at half the stored width. For example, width 300 and
                // height 100 with isBig false gives min 100 and ih = min(150, 50) = 50. That
                // yields a text size of 50 * 0.66 = 33 px.
                ih = Math.min(mWidth / 2.0f, min * 0.7f);
            }
            else
            {
                ih = Math.min(mWidth / 2.0f, min * 0.5f);
            }

            th = ih;

            TxView.setTextSize(TypedValue.COMPLEX_UNIT_PX, th * TextScl);
            Log.d(TAG, "setFrame: " + th * TextScl + "  th:" + th);

            // tw, the value returned by cybeRel.RefitText, is used as the label width. The icon
            // plus tw is centred. With width 300, ih 50 and tw 120, lift is (300 - 170) / 2 = 65.
            float tw = cybeRel.RefitText(TxView);
            float lift = (width - (ih + tw)) / 2.0f;

            // The icon moves left by half the gap, and the text moves right by the other half.
            // With ih 50 and IndScl 0.25 the icon sits at x = 58.75 and the text at x = 121.25.
            // That leaves a 12.5 px gap, and the text runs to the right edge.
            cybeRel.setViewFLayout(lift - ih * IndScl/2f, (height - ih) / 2.0f, ih, ih, BtnImg);
            cybeRel.setViewFLayout(lift + ih + ih * IndScl/2f, (height - th) / 2.0f, width - lift - ih - ih * IndScl/2f, th, TxView);
            TxView.setGravity(Gravity.CENTER_VERTICAL);
            // The negative top padding lifts the text. For th 50 and TextScl 0.66 it is -(50 * 0.2
            // * 0.66) = -6.6, truncated to -6.
            TxView.setPadding(0, (int) (-(th * 0.2f) * TextScl), 0, 0);
        }
        else
        {
            // The icon is a square shrunk by IndScl and centred in a min x min cell at the left.
            // For min 100 it is 75 px with a 12.5 px inset. The text takes the remaining width at
            // full height.
            ih = min - min * IndScl;

            cybeRel.setViewFLayout((min - ih) / 2.0f, (min - ih) / 2.0f, ih, ih, BtnImg);
            cybeRel.setViewFLayout(min, 0, width - min, min, TxView);
            TxView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            TxView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ih * TextScl);
        }

        // This keeps the icon drawn above the label and the background.
        BtnImg.bringToFront();

        // The background always covers the whole button.
        cybeRel.setViewFLayout(0, 0, width, height, bg);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.lxHTextBtn_mainView)
        {
            if (Interface != null)
            {
                Interface.lxHTextBtnOnClick(this);
            }
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Returning false when no callback is set leaves the long click unconsumed.
        return mLongCbk != null && mLongCbk.lxHTextBtnOnLongClick(this);
    }
}
