/*
 * Shows an image with a line of text under it, both inflated from a layout into this frame. Every
 * constructor runs Init, which looks up the two child views. Once setLayoutParams receives a fixed
 * pixel size, the image and text are sized and centred as one block, and the text size is derived
 * from that size. setImage, setText and set only change the content, not the layout.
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

public class lxEmptyView extends FrameLayout
{
    private static final String TAG = "lxEmptyView";

    private Context Cntx = null;

    private View MView = null;

    private ImageView Image = null;

    private TextView Text = null;


    public Callback Interface = null;


    /**
     * MvX and MvY keep the last non-negative width and height passed to setLayoutParams.
     */
    private float MvX = 0;
    private float MvY = 0;
    private float TbH = 0;              //Title Bar Height
    private float BtH = 0;              //Button Height


    public interface Callback
    {
        void OnlxTopViewBtnClick(lxEmptyView obj, Type btn);
    }

    public enum Type
    {
        Nil,
        Left,
        Right
    }

    public lxEmptyView(@NonNull Context context)
    {
        super(context);

        Init(context);
    }

    public lxEmptyView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        Init(context);
    }

    public lxEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        Init(context);
    }

    private void Init(Context cntx)
    {
        Cntx = cntx;

        MView = LayoutInflater.from(cntx).inflate(R.layout.lx_empty_view, this, true);

        Image = MView.findViewById(R.id.lxEmptyViewimg);                          //图片
        Text = MView.findViewById(R.id.lxEmptyViewText);                          //文字
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);

        // Negative sizes are the MATCH_PARENT and WRAP_CONTENT constants. They carry no pixel
        // size, so the children keep their current frames.
        if(params.width < 0 || params.height < 0)
        {
            return;
        }

        MvX = params.width;
        MvY = params.height;

        TbH = (float) cybeRel.getBarHeight(Cntx);

        // The image is half the view width, and its height keeps a 561-wide to 432-high ratio.
        // With a width of 1122 the image is 561 x 432 at x = 280.5, and the text row is 86.4 tall.
        // The y value centres the combined 518.4-tall block in MvY.
        cybeRel.setViewFLayout((MvX - 0.5f * MvX) / 2.0f, (MvY - 432.0f * (MvX * 0.5f) / 561.0f - 432.0f * (MvX * 0.5f) / 561.0f * 0.2f) / 2.0f, (MvX * 0.5f), 432.0f * (MvX * 0.5f) / 561.0f, Image);
        // The text row starts just under the image. Its height is one fifth of the image height,
        // and it is inset on each side by half that height. With a width of 1122 it sits at x =
        // 43.2 and is 1035.6 wide.
        cybeRel.setViewFLayout(432.0f * (MvX * 0.5f) / 561.0f * 0.2f / 2, (MvY - 432.0f * (MvX * 0.5f) / 561.0f - 432.0f * (MvX * 0.5f) / 561.0f * 0.2f) / 2.0f + 432.0f * (MvX * 0.5f) / 561.0f, MvX - 432.0f * (MvX * 0.5f) / 561.0f * 0.2f, 432.0f * (MvX * 0.5f) / 561.0f * 0.2f, Text);

        // The text size in pixels is half the row height, so 43.2 px in the 1122-wide example.
        Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, 432.0f * (MvX * 0.5f) / 561.0f * 0.2f / 2);
    }

    public void setImage(int resId)
    {
        // The image is applied as a background, so it stretches to fill the frame set in
        // setLayoutParams.
        Image.setBackgroundResource(resId);
    }

    public void setText(String text)
    {
        Text.setText(text);
    }

    public void set(int resId,String text)
    {
        setImage(resId);
        setText(text);
    }
}
