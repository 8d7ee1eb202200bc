/*
 * A confirmation panel that inflates lx_confirm_view, lets one of the Init overloads fill its
 * image, tip texts, slider label and bottom line, and reports the user's choice through Callback.
 * Close and cancel clicks report 0, the settings button reports 2, and the embedded
 * lxConfirmSlider reports 1 through onlxConfirmSliderCbk. setLayoutParams sizes every child from
 * the given pixel width and height, stacking image, two tip rows, slider and bottom strip from top
 * to bottom. It stores the strip size in BtomW and BtomH for onUpdataBtomView. The button layout
 * reads SetBtn's visibility, which Init sets, so Init should run before setLayoutParams for the
 * buttons to be placed to match.
 */
package com.velneRia;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.cybeRel.lxImageSpan;
import com.elveNia.lxBtn;

import java.util.Locale;

public class lxConfirmView extends FrameLayout implements View.OnClickListener, lxConfirmSlider.Callback
{
    private static final String TAG = "lxConfirmView";

    private Context             Cntx        = null;
    private View                MainV       = null;
    private ImageView           TopImg      = null;
    private lxBtn               CloseImg    = null;
    private TextView            Tip1        = null;
    private TextView            Tip2        = null;
    private lxConfirmSlider     mSlider     = null;
    private TextView            SetBtn      = null;
    private TextView            CancelBtn   = null;

    private FrameLayout         TipView     = null;
    private TextView            BtomText    = null;
    private TextView            TipL        = null;
    private ImageView           TipImg      = null;
    private TextView            TipR        = null;

    /**
     * Receives every result of this view; while it is null, clicks and slider completion are
     * silently ignored.
     */
    public  Callback            Interface   = null;

    /**
     * Pixel size of the bottom strip, written by setLayoutParams and read by onUpdataBtomView;
     * both stay 0 until the first layout with explicit sizes.
     */
    private float               BtomW       = 0;
    private float               BtomH       = 0;
    public  lxConfirmView(@NonNull Context context)
    {
        super(context);
        Init(context);
    }
    public  lxConfirmView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        Init(context);
    }
    public  lxConfirmView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        Init(context);
    }
    public interface Callback
    {
        //0:取消 1:确认 2:设置
        void onlxConfirmViewCbk(lxConfirmView mthis, int tag);
    }
    public  void setCallback(Callback _Callback)
    {
        Interface = _Callback;
    }
    /**
     * Every constructor ends here. Inflating with attach set to true returns this view itself, so
     * MainV is the panel, and the rounded frame drawn on MainV later frames the whole panel.
     */
    private void Init(Context _cntx)
    {
        Cntx = _cntx;
        MainV = LayoutInflater.from(_cntx).inflate(R.layout.lx_confirm_view, this, true);
        TopImg  = (ImageView)       MainV.findViewById(R.id.lxConfirmViewTopImg);
        CloseImg= (lxBtn)           MainV.findViewById(R.id.lxConfirmViewCloesBtn);
        Tip1    = (TextView)        MainV.findViewById(R.id.lxConfirmViewTip1);
        Tip2    = (TextView)        MainV.findViewById(R.id.lxConfirmViewTip2);
        mSlider = MainV.findViewById(R.id.lxConfirmViewSliderView);
        SetBtn  = (TextView)        MainV.findViewById(R.id.lxConfirmViewSetBtn);
        CancelBtn=(TextView)        MainV.findViewById(R.id.lxConfirmViewCancelBtn);

        TipView = (FrameLayout)     MainV.findViewById(R.id.lxConfirmViewBtomView);
        BtomText= (TextView)        MainV.findViewById(R.id.lxConfirmViewBtomText);
        TipL    = (TextView)        MainV.findViewById(R.id.lxConfirmViewBtomViewTextL);
        TipImg  = (ImageView)       MainV.findViewById(R.id.lxConfirmViewBtomViewImg);
        TipR    = (TextView)        MainV.findViewById(R.id.lxConfirmViewBtomViewTextR);

        CloseImg.setOnClickListener(this);
        SetBtn.setOnClickListener(this);
        CancelBtn.setOnClickListener(this);
        // The slider reports through a plain field rather than a setter, which routes its
        // completion to onlxConfirmSliderCbk below.
        mSlider.Interface = this;

        CloseImg.Init(false, R.mipmap.tipclose_nor, R.mipmap.tipclose_sel);
    }
    /**
     * Layout variant: the image row takes 0.3 of the height, which leaves 0.1 h for the bottom
     * strip. The button pair spans 3.5 btnW with a half-btnW gap, and SetBtn gets neither a text
     * size nor a border here.
     */
    public  void setLayoutParams1(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so only explicit pixel sizes lead
        // to a layout; otherwise the params are only stored.
        if(params.width<0 || params.height<0)return;

        float w = params.width;
        float h = params.height;

        float imgH = h * 0.3f;
        float btomH= h - imgH - imgH * 2;
        float cW   = h * 0.2f;
        float t1H  = imgH * 0.3f;
        float t2H  = imgH - t1H;
        float sW   = w * 0.5f;
        float btnW = w * 0.2f;
        float offH_ = -imgH * 0.1f;

        // Tip1 and Tip2 are pulled up by offH3 into the lower part of TopImg, and TopImg itself is
        // raised by offH_, so the rows overlap instead of stacking edge to edge.
        float offH3 = imgH * 0.1f + imgH * 0.15f;
        float line1 = 0;
        cybeRel.setViewFLayout(0, line1+offH_, w,  imgH, TopImg);
        line1 += imgH;
        cybeRel.setViewFLayout(w-cW, 0, cW, cW, CloseImg);
        cybeRel.setViewFLayout(0, line1-offH3, w, t1H,Tip1);
        line1 += t1H;
        cybeRel.setViewFLayout(0, line1-offH3, w, t2H + offH3, Tip2);
        line1 += t2H;
        cybeRel.setViewFLayout((w-sW)/2, line1+imgH*0.03f, sW, imgH*0.52f,mSlider);
        line1 += imgH;
        // With SetBtn hidden, CancelBtn is centered alone; otherwise the two buttons are laid out
        // as a centered pair.
        if(SetBtn.getVisibility() == GONE) {
            cybeRel.setViewFLayout((w - btnW) / 2, line1 - t1H - 5, btnW, t1H, CancelBtn);
        }
        else
        {
            cybeRel.setViewFLayout((w - btnW* 3.5f) / 2, line1 - t1H - 5, btnW * 2, t1H, SetBtn);
            cybeRel.setViewFLayout(w-((w - btnW * 3.5f) / 2)-btnW, line1 - t1H - 5, btnW, t1H, CancelBtn);
        }

        cybeRel.setViewFLayout(0, line1, w, btomH, BtomText);
        cybeRel.setViewFLayout(0, line1, w, btomH, TipView);

        BtomW = w;
        BtomH = btomH;
        Tip1.setTextSize(TypedValue.COMPLEX_UNIT_PX, t1H * 0.65f);
        Tip2.setTextSize(TypedValue.COMPLEX_UNIT_PX, t1H * 0.65f);
        TipL.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtomH * 0.5f);
        TipR.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtomH * 0.5f);
        CancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, t1H * 0.7f);
        BtomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, btomH * 0.5f);

        // Gives the panel a translucent dark rounded background with a thin grey border; the
        // corner radius scales with height.
        cybeRel.setRadius(0xdd000000, 1, 0xff999999, h * 0.07f, MainV);
        cybeRel.setRadius(0x00000000, 2, 0xff00ff00, t1H * 0.3f, CancelBtn);

        int pd  = (int) (t1H / 2);
        int xupH= (int)(BtomH*0.1f);
        Tip1.setPadding(pd,    0, pd, 0);
        Tip2.setPadding(pd,    0, pd, 0);
        TipImg.setPadding(xupH,xupH,xupH, xupH);
        onUpdataBtomView();
    }
    /**
     * Main layout. Example with w=600 and h=500: imgH=140, t1H=42, t2H=98, and the slider is 300
     * px wide, starting at x=150 and y=182+4.2.
     */
    @Override
    public  void    setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);
        if(params.width<0 || params.height<0)return;

        float w = params.width;
        float h = params.height;

        float imgH  = h * 0.28f;
        // The image, the two tip rows and the slider row each take imgH, so the strip gets h −
        // 3·imgH, that is 500 − 420 = 80 px in the example.
        float btomH = h - imgH - imgH * 2;
        float cW    = h * 0.2f;
        float t1H   = imgH * 0.3f;
        float t2H   = imgH - t1H;
        float sW    = w * 0.5f;
        float btnW  = w * 0.2f;
        float offH_ = -imgH * 0.1f;

        float offH3 = imgH * 0.1f + imgH * 0.15f;
        float line1 = 0;
        cybeRel.setViewFLayout(0, line1+offH_, w,  imgH, TopImg);
        line1 += imgH;
        cybeRel.setViewFLayout(w-cW, 0, cW, cW, CloseImg);
        cybeRel.setViewFLayout(0, line1-offH3, w, t1H,Tip1);
        line1 += t1H;
        cybeRel.setViewFLayout(0, line1-offH3, w, t2H + offH3, Tip2);
        line1 += t2H;
        cybeRel.setViewFLayout((w-sW)/2, line1+imgH*0.03f, sW, imgH*0.52f,mSlider);
        line1 += imgH;
        // The buttons sit just above the strip, their top t1H+5 px above line1, so they overlap
        // the bottom of the slider row.
        if(SetBtn.getVisibility() == GONE) {
            cybeRel.setViewFLayout((w - btnW) / 2, line1 - t1H - 5, btnW, t1H, CancelBtn);
        }
        else
        {
            // The pair is a SetBtn of width 2·btnW and a CancelBtn of width btnW with a t1H gap
            // between them, centered together. For w=600: btnW=120 and left=(600−402)/2=99, so
            // SetBtn spans 99–339 and CancelBtn spans 381–501.
            cybeRel.setViewFLayout((w - btnW* 3 - t1H) / 2, line1 - t1H - 5, btnW * 2, t1H, SetBtn);
            cybeRel.setViewFLayout(w-((w - btnW * 3 - t1H) / 2)-btnW, line1 - t1H - 5, btnW, t1H, CancelBtn);
        }

        cybeRel.setViewFLayout(0, line1, w, btomH, BtomText);
        cybeRel.setViewFLayout(0, line1, w, btomH, TipView);

        BtomW = w;
        BtomH = btomH;
        Tip1.setTextSize(TypedValue.COMPLEX_UNIT_PX, t1H * 0.65f);
        Tip2.setTextSize(TypedValue.COMPLEX_UNIT_PX, t1H * 0.65f);
        TipL.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtomH * 0.5f);
        TipR.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtomH * 0.5f);
        SetBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, t1H * 0.7f);
        CancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, t1H * 0.7f);
        // Here the bottom text size derives from t1H, while the tip texts on the sides derive from
        // the strip height.
        BtomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, t1H * 0.5f);

        cybeRel.setRadius(0xdd000000, 1, 0xff999999, h * 0.07f, MainV);
        cybeRel.setRadius(0x00000000, 2, 0xff00ff00, t1H * 0.3f, SetBtn);
        cybeRel.setRadius(0x00000000, 2, 0xff00ff00, t1H * 0.3f, CancelBtn);

        int pd  = (int)(t1H / 2);
        int xupH= (int)(BtomH*0.1f);
        Tip1.setPadding(pd,    0, pd, 0);
        Tip2.setPadding(pd,    0, pd, 0);
        TipImg.setPadding(xupH,xupH,xupH, xupH);
        onUpdataBtomView();
    }
    /**
     * The close and cancel buttons share one result (0); only the settings button reports 2.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.lxConfirmViewCloesBtn:
            case R.id.lxConfirmViewCancelBtn:
                if(Interface != null)
                    Interface.onlxConfirmViewCbk(this, 0);
                break;
            case R.id.lxConfirmViewSetBtn:
                if(Interface != null)
                    Interface.onlxConfirmViewCbk(this, 2);
                break;
            default:break;
        }
    }
    @Override
    public void onlxConfirmSliderCbk(lxConfirmSlider _Sld)
    {
        if(Interface != null)
            Interface.onlxConfirmViewCbk(this, 1);
    }
    /**
     * Text-only variant: hides SetBtn and leaves Interface unchanged, so a callback must come from
     * setCallback.
     */
    public void Init(int    _ImgRID,
                     String _Tip1,
                     String _Tip2,
                     String _Bottom,
                     String _TipL,
                     String _TipR,
                     int    _TipRID)
    {
        TopImg.setImageResource(_ImgRID);
        Tip1.setText(_Tip1);
        Tip2.setText(_Tip2);
        mSlider.setText(_Bottom);
        SetBtn.setVisibility(GONE);

        if(_TipRID != 0)
            TipImg.setImageResource(_TipRID);
        TipImg.setVisibility((_TipRID == 0) ? GONE : VISIBLE);
        TipL.setVisibility((_TipRID == 0) ? GONE : VISIBLE);
        TipR.setVisibility((_TipRID == 0) ? GONE : VISIBLE);

        TipL.setText(_TipL);
        TipR.setText(_TipR);
        // The side tips are measured and placed while they are still visible with their new text.
        // They are hidden right after this, and the strip is shown through BtomText instead.
        onUpdataBtomView();

        TipImg.setVisibility(GONE);
        TipL.setVisibility(GONE);
        TipR.setVisibility(GONE);
        // With no icon resource, BtomText keeps whatever text it had before.
        if(_TipRID != 0)
        {
            String str = String.format(Locale.ENGLISH, "%s*%s", _TipL, _TipR);
            // The icon replaces the first '*' of the joined string, so a '*' inside _TipL would
            // receive the icon instead of the separator.
            int pos = str.indexOf("*");
            lxImageSpan imgSpan = new lxImageSpan(Cntx, _TipRID);
            SpannableString spaStr = new SpannableString(str);
            spaStr.setSpan(imgSpan, pos, pos+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            BtomText.setText(spaStr);
        }
    }
    /**
     * Same as the overload above, but it also installs the callback.
     */
    public void Init(int            _ImgRID,
                     String         _Tip1,
                     String         _Tip2,
                     String         _Bottom,
                     String         _TipL,
                     String         _TipR,
                     int            _TipRID,
                     Callback       _Callback)
    {
        TopImg.setImageResource(_ImgRID);
        Tip1.setText(_Tip1);
        Tip2.setText(_Tip2);
        mSlider.setText(_Bottom);
        Interface = _Callback;
        SetBtn.setVisibility(GONE);

        if(_TipRID != 0)
            TipImg.setImageResource(_TipRID);
        TipImg.setVisibility((_TipRID == 0) ? GONE : VISIBLE);
        TipL.setVisibility((_TipRID == 0) ? GONE : VISIBLE);
        TipR.setVisibility((_TipRID == 0) ? GONE : VISIBLE);

        TipL.setText(_TipL);
        TipR.setText(_TipR);
        onUpdataBtomView();

        TipImg.setVisibility(GONE);
        TipL.setVisibility(GONE);
        TipR.setVisibility(GONE);
        if(_TipRID != 0)
        {
            String str = String.format(Locale.ENGLISH, "%s*%s", _TipL, _TipR);
            int pos = str.indexOf("*");
            lxImageSpan imgSpan = new lxImageSpan(Cntx, _TipRID);
            SpannableString spaStr = new SpannableString(str);
            spaStr.setSpan(imgSpan, pos, pos+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            BtomText.setText(spaStr);
        }
    }
    /**
     * Settings variant: shows SetBtn and puts prepared spannable texts straight into Tip2 and
     * BtomText, without the icon join.
     */
    public void Init(int            _ImgRID,
                     String         _Tip1,
                     SpannableString _Tip2,
                     String         _SldTip,
                     SpannableString _Bottom,
                     Callback       _Callback)
    {
        TopImg.setImageResource(_ImgRID);
        Tip1.setText(_Tip1);
        Tip2.setText(_Tip2);
        mSlider.setText(_SldTip);
        Interface = _Callback;
        SetBtn.setVisibility(VISIBLE);

        TipImg.setVisibility(GONE);
        TipL.setVisibility(GONE);
        TipR.setVisibility(GONE);

        BtomText.setText(_Bottom);
    }
    /**
     * Centers the left text, the square icon and the right text across the strip. Example with
     * BtomW=400, BtomH=80, lw=100 and rw=60: space=80, so TipL spans 0–180 with its text on the
     * right, TipImg spans 180–260 and TipR spans 260–400. Before any layout, BtomW is 0, so space
     * comes out negative.
     */
    private void onUpdataBtomView()
    {
        float lw = cybeRel.RefitText(TipL);
        float rw = cybeRel.RefitText(TipR);

        float space = (BtomW - lw - rw - BtomH) / 2;

        cybeRel.setViewFLayout(0, 0, lw+space, BtomH, TipL);
        cybeRel.setViewFLayout(0+space+lw, 0, BtomH, BtomH, TipImg);
        cybeRel.setViewFLayout(0+space+lw+BtomH, 0, BtomW-lw-space-BtomH, BtomH, TipR);
    }
}
