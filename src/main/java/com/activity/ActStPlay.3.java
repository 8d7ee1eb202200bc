package com.activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adapter.WiFiListAdapter;
import com.ixviVan.lgPro;
import com.cybeRel.cybeRel;
import com.cybeRel.lxImageSpan;
import com.elveNia.lgHraeSlider;
import com.elveNia.lxBtn;
import com.elveNia.lxDialog;
import com.elveNia.lxEISSclSlider;
import com.elveNia.lxHTextBtn;
import com.elveNia.lxImg;
import com.elveNia.lxSclSlider;
import com.elveNia.lxStrokeText;
import com.velneRia.lxConfigureView;
import com.velneRia.lxConfirmView;
import com.velneRia.lxPtzAngle;
import com.velneRia.lxPtzBtn;
import com.velneRia.lxTextImg;
import java.util.Locale;

public class ActStPlay extends ActBasic implements lgPro.Callback, lxDialog.Callback {// 实况

    private FrameLayout mMainView, CtrlView;
    private FrameLayout TopBarView;
    private lxImg ReturnBtn;
    private TextView StateText, StateTipText;
    private lxTextImg GpsStateImg, DroneStateImg, WiFiStateImg, CtrlStateImg, SigStateImg;
    private ImageView GeoWLogo;
    private TextView GeoWTx;
    private FrameLayout GeoWarnMsg;
    private lxImg SetBtn, FunBtn0;

    private lgHraeSlider LHraeSl, RHraeSl;

    private TextView mSclText;
    private lxImg sclImg;
    private lxSclSlider mSclSlider;
    private lxEISSclSlider mESclSlider;

    private lxConfigureView mConFigureView;

    private PathModel mPathModel = PathModel.Close;
    // idn: 按钮间距；munX: 浮点菜单的横坐标
    private float TopViewH = 0, munX = 0, idn = 0, BtnH = 0, BtnY = 0, LitVW = 0, LitVH = 0;
    // Geofence警告信息宽度
    float GMsgW = 0;

    private FrameLayout ImgFunView;
    private FrameLayout ChanglView;
    private FrameLayout MapTypeView;
    private FrameLayout GpsEditView;
    private lxBtn TakeOffLandBtn, LockBtn;
    private lxBtn PhotoBtn, RecodeBtn, PathBtn;
    private lxBtn AlbumBtn, ModelBtn, LampBtn, MsgBtn;
    private lxBtn MapOpenBtn, MapClosBtn, TrackBtn,
            PointBtn, LocationBtn;
    private lxBtn ImgSetBtn, ComBackBtn;
    private FrameLayout MapNorBtn, MapWxBtn;
    private View GpsViewLine;
    private ListView WiFiList;
    private WiFiListAdapter WFApt;
    private TextView WiFiSetBtn;
    private lxStrokeText GpsInFoText;
    private lxHTextBtn GpsSubmitBtn, GpsDeleteBtn;
    private lxPtzAngle mPtzAngle;
    private lxPtzBtn mPtzBtn;
    private float TipImgH = 40;
    private View FunLine1, FunLine2;
    private lxImg HiddenBtn, FlipBtn, Vr3DBtn;
    private FrameLayout FunBtnsBgView, FunBtnsView;

    private ImageView HeadlessImg;
    private View TopLine;

    private void onSetTopBarViewLaout() {
        float setW = BtnH + idn * 2;
        float topViewH = TopViewH;
        float retW = BtnH + idn * 2;
        float stateW = (Vx - retW) / 2;
        // The icon width keeps a 110:80 width-to-height ratio to the bar height. For example, an
        // 80 px bar gives 110 px icons.
        float iconW = 110 * topViewH / 80;
        cybeRel.setViewFLayout(0, 0, Vx, topViewH, TopBarView);
        cybeRel.setViewFLayout(0, topViewH - 1, Vx, 1, TopLine);
        cybeRel.setViewFLayout(0, 0, retW, topViewH, ReturnBtn);
        cybeRel.setViewFLayout(retW + 0, 0, stateW, topViewH, StateText);
        // The right-hand group holds six icon-wide slots (GPS, mode, control, signal, WiFi,
        // FunBtn0) plus the settings button, so it is laid out backwards from the right edge. The
        // GPS slot gets an extra gap of 0.3 × the bar height on its left.
        float gpsX = Vx - 6 * iconW - setW;
        float gapViewW = 0.3f * topViewH;
        gpsX -= gapViewW;
        float gpsW = gapViewW + iconW;
        cybeRel.setViewFLayout(gpsX, 0, gpsW, topViewH, GpsStateImg);
        float x = gpsX + gpsW;
        cybeRel.setViewFLayout(x, 0, iconW, topViewH, DroneStateImg);//飞行模式状态显示
        x += iconW;
        cybeRel.setViewFLayout(x, 0, iconW, topViewH, CtrlStateImg);//遥控信号
        x += iconW;
        cybeRel.setViewFLayout(x, 0, iconW, topViewH, SigStateImg);//遥控信号等级
        x += iconW;
        cybeRel.setViewFLayout(x, 0, iconW, topViewH, WiFiStateImg);
        x += iconW;
        // The geofence warning can extend as far right as the end of the WiFi icon, minus the
        // return-button slot (idn + BtnH) where the warning starts. onSetCtrlViewLaout uses GMsgW,
        // so this method must run first.
        GMsgW = x - idn - BtnH;
        // The floating menu in FunBtnsView drops down under FunBtn0, so it shares FunBtn0's x
        // position.
        munX = x;
        cybeRel.setViewFLayout(x, 0, iconW, topViewH, FunBtn0);
        cybeRel.setViewFLayout(x + iconW, 0, setW, topViewH, SetBtn);
        // The divider lines are inset by 10 % of the icon width on each side. The same value is
        // used as the menu's bottom corner radius.
        float rw = 0.1f * iconW;
        float lw = iconW - 2 * rw;
        cybeRel.setViewFLayout(0, 0, Vx, Vy, FunBtnsBgView);//浮点按钮背景菜单
        cybeRel.setViewFLayout(munX, topViewH, iconW, 3 * topViewH, FunBtnsView);//浮点按钮框架
        cybeRel.setViewFLayout(0, 0, iconW, topViewH, HiddenBtn);
        cybeRel.setViewFLayout(rw, topViewH + 0, lw, 1, FunLine1);//浮点按钮分割线
        cybeRel.setViewFLayout(0, topViewH + 0, iconW, topViewH, Vr3DBtn);//浮点按钮图标位置
        cybeRel.setViewFLayout(rw, topViewH + 0 + topViewH, lw, 1, FunLine2);//浮点按钮分割线
        cybeRel.setViewFLayout(0, topViewH + 0 + topViewH, iconW, topViewH, FlipBtn);//浮点按钮图标位置
        // The corner-radius array lists x and y pairs for the top-left, top-right, bottom-right
        // and bottom-left corners, so only the two bottom corners are rounded.
        cybeRel.setRadius(0x99999999, 0, 0, new float[]{0, 0, 0, 0, rw, rw, rw, rw}, FunBtnsView);//浮点按钮框架背景颜色
        int padW = (int) (0.2f * topViewH);
        StateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, topViewH * 0.5f);
        StateText.setPadding(padW, 0, padW, 0);
    }

    private void onSetCtrlViewLaout() {
        float cvH = Vy - TopViewH;
        float viewH = idn * 2 + BtnH * 3;
        float viewW = idn * 2 + BtnH;
        // The tip height keeps 90 parts in 1063 of the screen height. For example, Vy = 1063 gives
        // 90 px.
        float tipH = Vy * 90 / 1063;
        cybeRel.setViewFLayout(0, TopViewH, Vx, cvH, CtrlView);
        cybeRel.setViewFLayout(0, 0, Vx / 2, cvH, LHraeSl);
        cybeRel.setViewFLayout(Vx / 2, 0, Vx / 2, cvH, RHraeSl);
        cybeRel.setViewFLayout(idn, 0, BtnH, BtnH, LampBtn);
        // MsgBtn takes the same slot as LampBtn, and TrackBtn, PointBtn and PathBtn below share
        // another slot. The buttons in each group are expected to be shown one at a time.
        cybeRel.setViewFLayout(idn, 0, BtnH, BtnH, MsgBtn);
        float rowY = idn + BtnH + 0;
        cybeRel.setViewFLayout(idn, rowY, BtnH, BtnH, ModelBtn);
        cybeRel.setViewFLayout(idn * 2 + BtnH, rowY, BtnH * 2, BtnH, WiFiSetBtn);
        rowY += idn + BtnH;
        cybeRel.setViewFLayout(idn * 2 + BtnH, rowY, BtnH * 2, BtnH * 3, WiFiList);
        cybeRel.setViewFLayout(idn, rowY, BtnH, BtnH, ComBackBtn);
        rowY += idn + BtnH;
        cybeRel.setViewFLayout(idn, rowY, BtnH, BtnH, TakeOffLandBtn);
        rowY += idn + BtnH;
        cybeRel.setViewFLayout(idn, rowY, BtnH, BtnH, LockBtn);


        // TWFApt is the top of the photo and record column (viewH tall), centred on the screen and
        // measured from inside CtrlView, which starts at TopViewH.
        float TWFApt = (Vy - viewH) / 2 - TopViewH;
        WFApt.setItemH(BtnH);

        float geoX = GMsgW * 0.03f;
        float geoH = BtnH * 0.8f;
        cybeRel.setViewFLayout(idn + BtnH, TopViewH + BtnH * 0.1f, GMsgW, geoH, GeoWarnMsg);
        cybeRel.setViewFLayout(geoX, 0, BtnH, geoH, GeoWLogo);
        cybeRel.setViewFLayout(geoX + BtnH, 0, GMsgW - geoX - BtnH - 5, geoH, GeoWTx);
        GeoWTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, geoH * 0.35f);
        // The map-type buttons keep a 109:75 width-to-height ratio at 60 % of the button height.
        float rrh = BtnH * 0.6f, rrw = 109 * rrh / 75;
        float ivs = TopViewH * 100 / 80;
        float iyh = tipH * 0.6f;
        TipImgH = iyh * 0.8f;
        cybeRel.setViewFLayout(Vx - viewW - ivs - rrw * 2, idn, rrw * 2, rrh, MapTypeView);
        cybeRel.setViewFLayout(0, 0, rrw, rrh, MapNorBtn);
        cybeRel.setViewFLayout(rrw, 0, rrw, rrh, MapWxBtn);
        cybeRel.setViewFLayout(Vx - idn - BtnH, TWFApt - idn - BtnH, BtnH, BtnH, AlbumBtn);
        float ptzW = viewW * 0.6f;
        cybeRel.setViewFLayout(Vx - viewW - ptzW, TWFApt, ptzW, viewH, mPtzBtn);
        cybeRel.setViewFLayout(munX - TWFApt, 0, TWFApt, TWFApt, mPtzAngle);
        cybeRel.setViewFLayout(Vx - viewW + 2, TWFApt, viewW, viewH, ImgFunView);
        float funBottom = TWFApt + viewH;
        cybeRel.setViewFLayout((viewW - BtnH) / 2, idn, BtnH, BtnH, PhotoBtn);
        cybeRel.setViewFLayout((viewW - BtnH) / 2, idn * 2 + BtnH, BtnH, BtnH, RecodeBtn);
        cybeRel.setViewFLayout((viewW - BtnH) / 2, viewH - BtnH, BtnH, BtnH, ImgSetBtn);
        float editH = tipH * 2;
        float editY = cvH - editH;
        // The path buttons are centred vertically between the bottom of ImgFunView and the top of
        // GpsEditView.
        BtnY = funBottom + (editY - funBottom) / 2 - BtnH / 2;
        cybeRel.setViewFLayout(Vx - idn - BtnH, BtnY, BtnH, BtnH, TrackBtn);
        cybeRel.setViewFLayout(Vx - idn - BtnH, BtnY, BtnH, BtnH, PointBtn);
        cybeRel.setViewFLayout(Vx - idn - BtnH, BtnY, BtnH, BtnH, PathBtn);
        cybeRel.setViewFLayout(Vx - viewW + 2, editY, viewW, editH, GpsEditView);
        cybeRel.setViewFLayout(0, tipH - 0.5f, viewW, 1, GpsViewLine);
        cybeRel.setViewFLayout(0, 0, viewW, tipH, GpsDeleteBtn);//删除上传按钮大小
        cybeRel.setViewFLayout(0, tipH, viewW, tipH, GpsSubmitBtn);
        cybeRel.setViewFLayout(0, cvH - tipH, Vx, tipH, GpsInFoText);
        cybeRel.setViewFLayout(0, 0, Vx, iyh, StateTipText);
        float sScH = Vy * 0.08f;
        float imgH = Vx * 0.6402778f;
        float imgW = Vx * 0.4970015f;
        float txtH = Vy * 0.068055555f;
        float txtS = Vx * 0.033733133f;
        float txtStW = Vx * 0.44227886f;
        float top1 = (Vy - TopViewH) * 0.5f - Vy * 0.0125f;
        // 按常见分辨率微调缩放文字的位置
        if (Vy == 1080f && Vx == 1920f) {
            top1 = (Vy - TopViewH) * 0.5f - Vy * 0.023611112f;
        }
        else if (Vy == 1080f && Vx == 2260f) {
            top1 = (Vy - TopViewH) * 0.5f - Vy * 0.0125f;
        }
        else if (Vy == 720f && Vx == 1280f){
            top1 = (Vy - TopViewH) * 0.5f - Vy * 0.023611112f;
        }
        else if(Vx == 2048f && Vy == 1536f){
            txtH = Vy * 0.055555556f;
            top1 = (Vy - TopViewH) * 0.5f - Vy * 0.036111113f;
        }
        Log.d("ActStPlay", "Vy: "+Vy+"  Vx:"+Vx+"  sIW:"+imgW+"  sIH:"+imgH+"  top1:"+top1+"  left:"+txtStW+"  sTxtH:"+txtH);

        //图像中心缩放控件
        cybeRel.setViewFLayout(Vx*5/8, Vy-sScH *2-idn*0.5f, Vx/4, sScH, mESclSlider);
        float sclSlH = 0.8f * tipH;
        cybeRel.setViewFLayout(Vx/2+ Vx/8+sScH/2, cvH-1.1f*sScH, 350 * sclSlH / 80, sclSlH, mSclSlider);
        cybeRel.setViewFLayout((Vx - imgW) * 0.5f, (Vy - TopViewH - imgH) * 0.50f, imgW, imgH, sclImg);
        cybeRel.setViewFLayout(txtStW, top1, txtS, txtH, mSclText);
        cybeRel.setRadius(-1154272461, 1, -4868682, sScH / 4, mSclText);

        float rdius = 0.2f * BtnH;
        cybeRel.setRadius(437918234, 0, 0, rdius, WiFiList);
        mSclText.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtH * 0.5f);
        GpsInFoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.48f * tipH);
        WiFiSetBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, BtnH / 2.5f);
        StateTipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, iyh * 0.6f);
        StateTipText.setPadding((int) (BtnH + idn * 2), 0, (int) idn, 0);
        // Tip 0 clears the state tip text, so no tip shows after a layout pass until a new one is
        // set.
        onSetStateTipText(0);
        float fundius = 0.08f * viewH;
        float fdius = tipH * 0.1f;
        cybeRel.setRadius(-1154272461, 1, -4868682, new float[]{fundius, fundius, 0, 0, 0, 0, fundius, fundius}, ImgFunView);
        cybeRel.setRadius(-1154272461, 0, 0, new float[]{fdius, fdius, 0, 0, 0, 0, fdius, fdius}, GpsEditView);

        cybeRel.setRadius(0, 5, 437918234, rdius, WiFiSetBtn);

        LHraeSl.setMargin(new lgHraeSlider.lgf4(0, 0, BtnH + idn * 2, 0));//左遥感移动位置
        LHraeSl.setOfst(new lgHraeSlider.lgf2(0, 0));
        LHraeSl.setVirtual(new lgHraeSlider.lgf2(0.06f, 0.06f));

        RHraeSl.setMargin(new lgHraeSlider.lgf4(0, 0, 0, viewW));//右遥感移动位置
        RHraeSl.setOfst(new lgHraeSlider.lgf2(0, 0));
        RHraeSl.setVirtual(new lgHraeSlider.lgf2(0.06f, 0.06f));

        // Passing false and 0L re-applies the current path mode after every layout, so path-mode
        // views pick up the new sizes.
        onSetGpsPathModelOpen(mPathModel, false, 0L);

    }

    private void onSetStateTipText(int msg) {
        switch (msg) {
            case 1:
                // Both thresholds, 30 and 100, are converted to the unit set in mConFigureView,
                // and each is paired with its unit label. The format string therefore needs four
                // arguments in the order value, unit, value, unit.
                String tipStr = String.format(Locale.ENGLISH, getString(R.string.state_low1_tip), lxConfigureView.getUnitVl(mConFigureView.getIsMetric(), 30f),
                        lxConfigureView.getUnit(mConFigureView.getIsMetric()), lxConfigureView.getUnitVl(mConFigureView.getIsMetric(), 100f), lxConfigureView.getUnit(mConFigureView.getIsMetric()));
                lxImageSpan imgSpan = new lxImageSpan(this, R.mipmap.state_low1_img);
                SpannableString spanStr = new SpannableString(tipStr);
                // The image span covers only the first character, so the tip string is expected to
                // start with a placeholder character that the icon replaces.
                spanStr.setSpan(imgSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                StateTipText.setText(spanStr);
                StateTipText.setTextColor(0xFFFFF100);
                break;
            default:
                StateTipText.setText(null);
                break;
        }
    }

    private void onsetMapViewLaout() {
        // The small map keeps a 3:2 ratio at 20 % of the screen height. Its corner buttons are one
        // third of that height.
        float ivh = Vy * 0.2f, ivw = 1.5f * ivh, ivs = 0.333f * ivh;
        LitVW = ivw;
        LitVH = ivh;
        cybeRel.setViewFLayout(idn, Vy - TopViewH - idn - ivs, ivs, ivs, MapOpenBtn);
        cybeRel.setViewFLayout(idn, Vy - idn - ivh, ivw, ivh, ChanglView);
        cybeRel.setViewFLayout(ivw - ivs, 0, ivs, ivs, MapClosBtn);
        cybeRel.setViewFLayout(idn + ivw + idn, Vy - TopViewH - idn - ivh, ivs, ivs, LocationBtn);
        GpsInFoText.setPadding((int) (idn * 2 + LitVW), 0, 0, 0);
        // The width of the GPS text is measured from the text currently shown, so HeadlessImg only
        // lands correctly after GpsInFoText has its text.
        float lsw = GpsInFoText.getPaint().measureText(GpsInFoText.getText().toString());
        float wwh = Vy * 90 / 1063;
        cybeRel.setViewFLayout((Vx*5/8+(idn * 2 + LitVW)+lsw)*0.5f, Vy - wwh -TopViewH, wwh, wwh, HeadlessImg);
    }


    private boolean ModeSelectionIsShow = false;
    private boolean isShowCruiseWd = false;

    private PopupWindow mConfirmPWindow = null;

    private void showConfirmWindow(int imgId, String stTip, String tip, String ebTip, String botTip, String clTip,
                                   int Type, lxConfirmView.Callback back) {
        FrameLayout cfv2 = (FrameLayout) this.getLayoutInflater().inflate(R.layout.lx_confirm_window, null);
        lxConfirmView cfv = new lxConfirmView(this);
        cfv2.addView(cfv);
        cfv.Init(imgId, stTip, tip, ebTip, botTip, clTip, Type);
        cfv.setCallback(back);

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        float dwh = outMetrics.widthPixels, dhh = outMetrics.heightPixels;
        // The confirm window is 60 % of the screen height with a 1000:640 aspect ratio. A 1080 px
        // high screen gives 648 × 1012.5, which the PopupWindow constructor truncates to ints.
        float fhhh = 0.6f * dhh, fwww = 1000 * fhhh / 640;
        cybeRel.setViewFLayout(0, 0, fwww, fhhh, cfv);
        // mConfirmPWindow holds only the latest popup, and each call replaces the reference.
        mConfirmPWindow = new PopupWindow(cfv2, (int) fwww, (int) fhhh);
        // The background is transparent, but setting one lets setOutsideTouchable dismiss the
        // window on an outside touch.
        mConfirmPWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mConfirmPWindow.setFocusable(true);
        mConfirmPWindow.setOutsideTouchable(true);
        mConfirmPWindow.update();
        mConfirmPWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isShowCruiseWd) {
                    isShowCruiseWd = false;
                }
                // After the confirm window closes, the mode-selection window reopens if it was
                // showing before.
                if (ModeSelectionIsShow) {
                    showModeSelectionWindow();
                }
            }
        });
        // showAsDropDown places the popup below mMainView, so the y offset first subtracts the
        // full screen height to lift it back to the top, then adds half the spare height to centre
        // it. With a 1080 px screen: fhhh = 648, yo = -1080 + 216 = -864.
        int xo = (int) (dwh - fwww) / 2, yo = (int) (-dhh + (dhh - fhhh) / 2);
        mConfirmPWindow.showAsDropDown(mMainView, xo, yo);
    }

    private void showConfirmWindowCtrl(lxConfirmView.Callback back) {
        FrameLayout cfv2 = (FrameLayout) this.getLayoutInflater().inflate(R.layout.lx_confirm_window, null);
        lxConfirmView cfv = new lxConfirmView(this);
        cfv2.addView(cfv);
        String str2 = getString(R.string.confirm_view_ctrl_point_tip2);
        SpannableString spanStr = new SpannableString(str2);
        int ist = str2.indexOf("\n");
        ForegroundColorSpan fgCorlSp = new ForegroundColorSpan(0xffff0000);
        // The red colour runs from the first newline to the end of the text. If the string has no
        // newline, indexOf returns -1 and setSpan throws, so this resource must keep at least one
        // line break.
        spanStr.setSpan(fgCorlSp, ist, spanStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        int[] imgs = new int[]{R.mipmap.ctrl_s_icon, R.mipmap.tipsappctl_s_icon};
        String botTip = getString(R.string.confirm_view_ctrl_botm);
        SpannableString spanStr1 = new SpannableString(botTip);
        Log.i("ActStPlay", "onSetExplainTip: " + botTip);
        // The loop runs exactly twice, once per entry in imgs. Adding a marker means adding an
        // icon to imgs too.
        for (int i = 0; i < 2; i++) {
            String key = String.format(Locale.ENGLISH, "*%d", i + 1);
            // Each "*1" or "*2" marker in the string is covered by its icon from imgs. The
            // resource must contain both markers, because a missing one gives -1 here and setSpan
            // rejects it.
            int iss = botTip.indexOf(key);
            Log.i("ActStPlay", "onSetModeTip: " + iss);
            spanStr1.setSpan(new lxImageSpan(this, imgs[i]), iss, key.length() + iss,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        cfv.Init(R.mipmap.tipsappctl_rl_top, getString(R.string.confirm_view_ctrl_point_tip1), spanStr,
                getString(R.string.confirm_view_ctrl_point_slider),
                spanStr1,
                back);

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        float dwh = outMetrics.widthPixels, dhh = outMetrics.heightPixels;
        // The control confirm window uses a 980:620 ratio at 60 % of the screen height.
        float fhhh = 0.6f * dhh, fwww = 980 * fhhh / 620;
        cybeRel.setViewFLayout(0, 0, fwww, fhhh, cfv);
        mConfirmPWindow = new PopupWindow(cfv2, (int) fwww, (int) fhhh);
        mConfirmPWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        mConfirmPWindow.setFocusable(true);
        mConfirmPWindow.setOutsideTouchable(true);
        mConfirmPWindow.update();
        mConfirmPWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (isShowCruiseWd) {
                    isShowCruiseWd = false;
                }
                if (ModeSelectionIsShow) {
                    showModeSelectionWindow();
                }
            }
        });
        // Same centring as in showConfirmWindow: start one screen height up from below mMainView,
        // then move down by half of the height the popup leaves free.
        int xo = (int) (dwh - fwww) / 2, yo = (int) (-dhh + (dhh - fhhh) / 2);
        mConfirmPWindow.showAsDropDown(mMainView, xo, yo);
    }
}
