/*
 * A GridView that grows tall enough to lay out all of its rows instead of scrolling them, so it
 * can sit inside a scrolling parent. Only the height spec is replaced; the width spec from the
 * parent passes through unchanged.
 */
package com.velneRia;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.GridView;

public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        //widthMeasureSpec：自定义GridView-->布局文件中控件的父容器宽度;
        //heightMeasureSpec：自定义GridView-->布局文件中控件的父容器高度;
        // 高度改为 AT_MOST 最大值, 让 GridView 展开显示全部内容
        heightMeasureSpec = MeasureSpec.makeMeasureSpec
                (Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        Log.d("ddd","onMeasure: " + MeasureSpec.getSize(heightMeasureSpec));

        // AT_MOST with a huge size lets GridView report the full height of its children. The value
        // is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits, so the
        // size must fit in the lower 30.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
