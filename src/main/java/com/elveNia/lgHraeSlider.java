/*
 * Implements a floating two-axis control stick. setLayoutParams sizes a square background, an
 * inner travel square and a thumb from the view size. Touch events move the background to the
 * finger, turn the finger offset into clipped X and Y values, and report DOWN, MOVE and UP through
 * Interface; setValue instead positions the thumb from given values and reports SET. Both paths
 * end in setValueOffset, which does the value mapping, dead zone, thumb and pointer placement and
 * label text. Geometry is only meaningful after setLayoutParams has run with explicit pixel sizes,
 * and the range fields are reread on every update.
 */
package com.elveNia;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.R;

import java.util.Locale;

/*
**
**  该控件实现基本的RAE系控制板控制效果
**
**
*/

public class lgHraeSlider extends FrameLayout
{
    private final String TAG = "lgHraeSlider";

    /**
     * Kind of change reported to the callback: DOWN, MOVE and UP come from onTouchEvent, SET from
     * the public setValue; NULL marks a touch event that reports nothing.
     */
    public enum Even
    {
        NULL,
        DOWN,
        MOVE,
        UP,
        SET,
    }

    /**
     * Receives this slider and the event kind after the values have been updated, so xVl() and
     * yVl() already return the new values.
     */
    public interface lgHraeSliderInterface
    {
        void lgHraeSliderCallback(lgHraeSlider o,Even e);
    }

    /*callback interface*/
    public lgHraeSliderInterface Interface = null;

    /***********************************************************************************************
     * 公共属性
     * **********************************************************************************************/

    //摇杆内部值是否启用圆周控制输出
    //圆周控制包括摇杆输出曲线值和特性是否为圆周，矩形限制输出
    public boolean EnCircular = true;
    //手指离开是否使X轴数值回中
    public boolean MiddleExVl = true;
    //手指离开是否使Y轴数值回中
    public boolean MiddleEyVl = true;

    //启用手指操作后的摇杆行为
    public boolean EnableTouch = true;
    //启用陀螺仪传感器控制,启用后手指移动不改变摇杆值
    public boolean EnableSensor = false;

    //启用数值文本显示
    public boolean EnableVlText = true;
    //松开手指掩藏摇杆背景(摇杆扳手)
    public boolean UpTouchHidden = true;
    //摇杆X坐标说明文本
    public String xText = "RUDD";
    //摇杆Y坐标说明文本
    public String yText = "LEVE";


    //X轴数值的控制范围
    public float xMaxVl = 100;
    /**
     * Both ends may be assigned directly, but setxVlRange keeps them ordered; xPercent and the
     * value mapping divide by their difference, so the two ends must differ.
     */
    public float xMinVl = 0;

    //Y轴数值的控制范围
    public float yMaxVl = 100;
    public float yMinVl = 0;


    //摇杆的半径，(未使用)
    public float Radius = 0;

    //摇杆显示的大小占父对象view的比率(摇杆大了不好控制，可适当减小)
    public float SlvSel = 0.6f;

    //子摇杆与范围控制边界比 范围占遥杆 取值范围0~1
    public float SlvPad = 0.105f;

    //摇杆控制的范围 求补
    private float getSlvPa(){return BgSize.w * SlvPad;}

    //当前摇杆X方向的控制值
    private float xVl = (xMaxVl - xMinVl) / 2 + xMinVl;

    //当前摇杆Y方向的控制值
    private float yVl = (yMaxVl - yMinVl) / 2 + yMinVl;

    /* 摇杆切边模式
    **  分别限制摇杆背景中心不越过视图的四边
    **/
    public static class lgb4
    {
        /**
         * Edge flags read by checkMgEnable: each true flag keeps the background square from
         * crossing that side of the view when a DOWN moves it.
         */
        boolean t = false,b = false,l = false,r = false;

        public lgb4(){};
        public lgb4(boolean _t,boolean _b,boolean _l,boolean _r)
        {
            t = _t;
            b = _b;
            l = _l;
            r = _r;
        }

        public void set(boolean _t,boolean _b,boolean _l,boolean _r)
        {
            t = _t;
            b = _b;
            l = _l;
            r = _r;
        }

        public void set(lgb4 o)
        {
            t = o.t;
            b = o.b;
            l = o.l;
            r = o.r;
        }
    }

    /**
    * 摇杆边栏距离
    * 在程序中限制触摸范围以使得边栏以外不触发摇杆效果
    **/
    public static class lgf4
    {
        /**
         * Band widths in pixels measured inward from the top, bottom, left and right of the view;
         * a DOWN landing inside the band does not start a touch.
         */
        float t = 0f,b = 0f,l = 0f,r = 0f;

        public lgf4(){};
        public lgf4(float _t,float _b,float _l,float _r)
        {
            t = _t;
            b = _b;
            l = _l;
            r = _r;
        }

        public void set(float _t,float _b,float _l,float _r)
        {
            t = _t;
            b = _b;
            l = _l;
            r = _r;
        }

        public void set(lgf4 o)
        {
            t = o.t;
            b = o.b;
            l = o.l;
            r = o.r;
        }
    }

    /**
     * 通用二维向量类
     */
    public static class lgf2
    {
        /**
         * Holds either a point (w as x, h as y) or a size; set copies the values, so callers keep
         * their own instances.
         */
        float w = 0,h = 0;

        public lgf2(){}
        public lgf2(float _w,float _h){w = _w;h = _h;};
        public void set(float _w,float _h){w = _w;h = _h;};
        public void set(lgf2 o){w = o.w;h = o.h;};

        public String toString()
        {
            return String.format(Locale.ENGLISH,"w:%-8.2f  h:%-8.2f",w,h);
        }

    }



    /***********************************************************************************************
     * 私有布局数据
     * **********************************************************************************************/
    private final lgb4          edgeFlags  = new lgb4(false,false,false,false);
    /**
     * Layout state in view pixels: Ofst is the rest offset of the background in units of its
     * width, Virtual the dead-zone fractions, VSize the view size, BgSize the square background,
     * SlSize the thumb travel square inside it and ThSize the thumb.
     */
    private final lgf4         Margin     = new lgf4(0f,0f,0f,0f);
    private final lgf2               Ofst       = new lgf2(0,0);
    private final lgf2               Virtual    = new lgf2(0,0);
    private final lgf2               VSize      = new lgf2(100,100);
    /**
     * Top-left corner of the background; moved to centre it under each accepted DOWN and returned
     * to the rest position on UP, and MOVE events measure the finger against it.
     */
    private lgf2               BgOfs      = new lgf2();
    private final lgf2               BgSize     = new lgf2(100,100);
    private final lgf2               SlSize     = new lgf2(100,100);
    private final lgf2               ThSize     = new lgf2(40,40);
    private View               TuView     = null;
    private FrameLayout              BgView     = null;
    private FrameLayout              SlView     = null;
    private ImageView                BgImg      = null;  //view背景
    private ImageView                ThImg      = null;  //摇杆偏移背景
    private ImageView                PtImg      = null;  //中心点
    private TextView                 Xtext      = null;  //X坐标文本
    private TextView                 Ytext      = null;  //Y坐标文本

    private ImageView                HDbugPx    = null;
    private ImageView                HDbugPy    = null;
    private ImageView                HDbugPp    = null;

    private lgf2               Vs         = new lgf2();
    /**
     * Reassigned on DOWN to what checkMgEnable returns, which is this same instance clamped in
     * place.
     */
    private lgf2               touchPoint = new lgf2();

    /**
     * True only between a DOWN outside the margin band and the following UP or CANCEL; MOVE and UP
     * change nothing while it is false.
     */
    private boolean            InTouch    = false;

    private float              kk         = 0;


    /***********************************************************************************************
     * 构造
     * **********************************************************************************************/
    public lgHraeSlider(Context context, AttributeSet attrs)
    {
        // The inflated layout must contain every id looked up below; the pointer starts hidden and
        // the background follows UpTouchHidden, so with the default true it shows only while
        // touched.
        super(context, attrs);

        //加载布局文件
        TuView     = LayoutInflater.from(context).inflate(R.layout.lg_hrae_slider,this,true);
        BgView     = TuView.findViewById(R.id.HraeBgView);
        BgImg      = TuView.findViewById(R.id.HraeBgImg);
        SlView     = TuView.findViewById(R.id.HraeSlView);
        ThImg      = TuView.findViewById(R.id.HraeThImg);
        PtImg      = TuView.findViewById(R.id.HraePtView);
        Xtext      = TuView.findViewById(R.id.HraeXtext);
        Ytext      = TuView.findViewById(R.id.HraeYtext);

        HDbugPx    = TuView.findViewById(R.id.HraexDbugPx);
        HDbugPy    = TuView.findViewById(R.id.HraexDbugPy);
        HDbugPp    = TuView.findViewById(R.id.HraexDbugPp);

        PtImg.setVisibility(View.GONE);
        setEnableUpTouchHidden(UpTouchHidden);

    }


    /***********************************************************************************************
     * public method
     * **********************************************************************************************/

    /*
    ** 设置布局参数时按视图尺寸重新计算各子控件的布局
    */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams p)
    {
        // Rebuilds geometry only for explicit pixel sizes, since MATCH_PARENT and WRAP_CONTENT are
        // negative. Example for 400 by 300 with defaults: background 180 square at (110, 60), pad
        // 18.9, travel square 142.2, thumb 35.55, text strip 14.22 high.
        float width,height,pad;

        super.setLayoutParams(p);



        if(p.width >= 0 && p.height >= 0)
        {
            VSize.set(p.width, p.height);
            width = Math.min(VSize.w, VSize.h) * SlvSel;
            pad = width * SlvPad;
            BgSize.set(width,width);
            SlSize.set(width - pad * 2, width - pad * 2);
            // The rest position centres the background and shifts it by Ofst in units of the
            // background width on both axes.
            BgOfs.set((VSize.w - BgSize.w) / 2 + Ofst.w * BgSize.w, (VSize.h - BgSize.h) / 2 + Ofst.h * BgSize.w);

            width = SlSize.h;
            height = SlSize.w;

            float txtSz = Math.min(SlSize.h, SlSize.w) / 10;
            // The thumb is a quarter of the travel square, so its centre can move SlSize minus
            // ThSize pixels along each axis.
            ThSize.set(SlSize.w / 4, SlSize.h / 4);

            setViewFLayout(BgOfs.w, BgOfs.h, BgSize.w, BgSize.h, BgView);
            setViewFLayout(pad, pad, SlSize.w, SlSize.h, PtImg);
            setViewFLayout(pad, pad, SlSize.w, SlSize.h, SlView);
            setViewFLayout(0, 0, SlSize.w, SlSize.h, BgImg);

            // Rotation turns the Y label about its own centre; shifting it left by (width - txtSz)
            // / 2 makes the rotated strip start at the left edge, and the top offset centres it
            // vertically.
            Ytext.setRotation(-90);
            setViewFLayout(0, 0, height, txtSz, Xtext);
            Xtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSz / 2);
            setViewFLayout(-(width - txtSz) / 2, (SlSize.h- txtSz) / 2, width, txtSz, Ytext);
            Ytext.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSz / 2);

            // Values return to the midpoints without a SET callback; this also redraws the thumb
            // and text for the new size.
            xVl = (xMaxVl - xMinVl) / 2 + xMinVl;
            yVl = (yMaxVl - yMinVl) / 2 + yMinVl;
            setValue(xVl,yVl,false);

        }
    }

    public void setBgImg(int img)
    {
        BgImg.setBackgroundResource(img);
    }

    /**
     * Null keeps the current flags; the fields are copied, so later changes to o have no effect.
     */
    public void setEnMg(lgb4 o)
    {
        if(o != null)edgeFlags.set(o);
    }

    public void setMargin(lgf4 o)
    {
        if(o != null)            Margin.set(o);
    }

    /**
     * Takes effect at the next setLayoutParams or touch release, where the rest position is
     * recomputed.
     */
    public void setOfst(lgf2 o)
    {
        Ofst.set(o.w,o.h);
    }

    /**
     * Negative fractions become 0, which switches the dead zone off for that axis.
     */
    public void setVirtual(lgf2 f)
    {
        Virtual.set(f.w >= 0 ? f.w : 0,f.h >= 0 ? f.h : 0);
    }


    /**
     * Arguments may come in either order; the current value is not clamped here, Updata pulls it
     * into the new range and redraws.
     */
    public void setxVlRange(float max,float min)
    {
        xMaxVl = Math.max(max,min);
        xMinVl = Math.min(max,min);
    }

    public void setyVlRange(float max,float min)
    {
        yMaxVl = Math.max(max,min);
        yMinVl = Math.min(max,min);
    }

    //松开手指时是否隐藏摇杆背景
    public void setEnableUpTouchHidden(boolean f)
    {
        // Also called from the constructor, which sets the initial visibility of the background.
        UpTouchHidden = f;
        BgView.setVisibility(UpTouchHidden ? View.GONE : View.VISIBLE);
    }


    /**
     * Fraction of the range, 0 at the minimum and 1 at the maximum; xVl 25 in 0..100 gives 0.25.
     */
    public float xPercent(){return (xVl - xMinVl) / (xMaxVl - xMinVl);}
    public float yPercent(){return (yVl - yMinVl) / (yMaxVl - yMinVl);}
    public float xVl(){return xVl;}
    public float yVl(){return yVl;}
    public float xMidVl(){return (xMaxVl - xMinVl) / 2 + xMinVl;}
    public float yMidVl(){return (yMaxVl - yMinVl) / 2 + yMinVl;}
    /**
     * Both setters go through setValue, so they clamp and fire a SET callback.
     */
    public void xVl(float v) {setValue(v,yVl);}
    public void yVl(float v) {setValue(xVl,v);}
    /**
     * Redraws the current values clamped to the ranges and fires SET, so values outside a narrowed
     * range are pulled in.
     */
    public void Updata()
    {
        float x,y;

        x = xVl < xMinVl ? xMinVl : (xVl > xMaxVl ? xMaxVl : xVl);
        y = yVl < yMinVl ? yMinVl : (yVl > yMaxVl ? yMaxVl : yVl);
        setValue(x,y);
    }

    public void resetValue()
    {
        float x,y;

        x = xVl < xMinVl ? xMinVl : (xVl > xMaxVl ? xMaxVl : xVl);
        y = yVl < yMinVl ? yMinVl : (yVl > yMaxVl ? yMaxVl : yVl);
        // Each axis with its Middle flag set returns to the midpoint, the other keeps its clamped
        // value; no SET is sent, onTouchEvent reports UP instead.
        x = MiddleExVl ? ((xMaxVl - xMinVl) / 2 + xMinVl) : x;
        y = MiddleEyVl ? ((yMaxVl - yMinVl) / 2 + yMinVl) : y;

        setValue(x,y,false);
    }

    public void setValue(float x,float y)
    {
        setValue(x,y,true);
    }

    /**
     * Turns values into a thumb-centre position in travel-square pixels, then into view
     * coordinates by adding the background corner and pad, so setValueOffset runs the same path as
     * a finger. Example: 50 in 0..100, travel 142.2, thumb 35.55 gives 0.5 * 106.65 + 17.775 =
     * 71.1, plus 110 + 18.9 = 200, the background centre.
     */
    private void setValue(float x,float y,boolean cbk)
    {
        xVl = x < xMinVl ? xMinVl : (x > xMaxVl ? xMaxVl : x);
        yVl = y < yMinVl ? yMinVl : (y > yMaxVl ? yMaxVl : y);

        lgf2 slRange = new lgf2(SlSize.w - ThSize.w,SlSize.h - ThSize.h);
        float   width   = (xVl - xMinVl) / (xMaxVl - xMinVl);
        // Y is inverted: the maximum maps to the top of the travel square.
        float   height  = (yMaxVl - yMinVl - (yVl - yMinVl)) / (yMaxVl - yMinVl);

        width   = width  * slRange.w + ThSize.w / 2;
        height  = height * slRange.h + ThSize.h / 2;

        // Equals the pad from setLayoutParams because BgSize.w is the width it was computed from.
        float sp = getSlvPa();

        setValueOffset(width + BgOfs.w + sp,height + BgOfs.h + sp ,BgOfs);

        if(cbk == true && Interface != null)
            Interface.lgHraeSliderCallback(this,Even.SET);

    }

    /**
     * 按f启用的各边限制g，使以g为中心、尺寸为sz的矩形不超出main的范围
     */
    private lgf2 checkMgEnable(
        lgb4 f,
        lgf2 g,
        lgf2 sz,
        lgf2 main
    ){
        // Clamps centre g in place so a rectangle of size sz stays inside main on each enabled
        // edge; a 180 square in a 400 wide view with l set moves a touch at x 40 to 90. With
        // opposite edges both set and main smaller than sz, the right or bottom limit is applied
        // last and wins.
        if(f == null || g == null || sz == null || main == null)
            return g;

        lgf2 offset = new lgf2(sz.w / 2f,sz.h / 2f);
        lgf2 marg = new lgf2(main.w - offset.w,main.h - offset.h);

        if(f.l)
        {
            g.w = g.w < offset.w ? offset.w : g.w;
        }

        if(f.t)
        {
            g.h = g.h < offset.h ? offset.h : g.h;
        }

        if(f.r)
        {
            g.w = g.w > marg.w ? marg.w : g.w;
        }

        if(f.b)
        {
            g.h = g.h > marg.h ? marg.h : g.h;
        }


        return g;
    }

    /**
     * 检查触摸坐标是否落在边栏区域内
     * @param m  边栏尺寸
     * @param g  触摸的坐标
     * @param sz 矩形视区
     */
    private boolean checkMarginTouch
    (
        lgf4 m,
        lgf2 g,
        lgf2 sz
    ){
        boolean f = false;
        // True when the point lies less than m.t from the top, m.b from the bottom, m.l from the
        // left or m.r from the right of an sz-sized view; a null margin or point counts as outside
        // the band.
        if(m == null || g == null)return false;

        f = (
            g.h < m.t ||
            g.h > (sz.h - m.b) ||
            g.w < m.l ||
            g.w > (sz.w - m.r)
        );

        return f;
    }

    public boolean getInTouch()
    {
        return InTouch;
    }

    /***********************************************************************************************
     * 按键事件
     * **********************************************************************************************/
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returns true on every path, even with touch disabled, so the view consumes the whole
        // gesture.
        super.onTouchEvent(event);

        if(!EnableTouch) return true;

        touchPoint.set(event.getX(), event.getY());
        Even even =  Even.NULL;


        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // A DOWN inside the margin band leaves InTouch false, so the rest of that gesture
                // is ignored.
                InTouch =  !checkMarginTouch(Margin, touchPoint, VSize);

                if(InTouch)
                {
                    BgView.setVisibility(View.VISIBLE);
                    even = Even.DOWN;
                    // The background is centred on the possibly clamped finger, so setValueOffset
                    // sees a zero vector and both values go to the midpoints: the stick starts
                    // centred under the finger.
                    touchPoint = checkMgEnable(edgeFlags,touchPoint,BgSize,VSize);
                    BgOfs.set(touchPoint.w - BgSize.w / 2,touchPoint.h - BgSize.h / 2);
                    setValueOffset(touchPoint.w,touchPoint.h,BgOfs);
                    PtImg.setVisibility(View.VISIBLE);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(InTouch)
                {
                    even = Even.UP;
                    // Back to the same rest position that setLayoutParams computes.
                    BgOfs.set((VSize.w - BgSize.w) / 2 + Ofst.w * BgSize.w, (VSize.h - BgSize.h) / 2 + Ofst.h * BgSize.w);
                    resetValue();
                    PtImg.setVisibility(View.GONE);
                    BgView.setVisibility(UpTouchHidden ? View.GONE : View.VISIBLE);
                }
                InTouch = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // With EnableSensor set, moves change nothing and send no callback.
                if(InTouch && !EnableSensor)
                {
                    even = Even.MOVE;
                    setValueOffset(touchPoint.w,touchPoint.h,BgOfs);
                }
                break;
        }

        // NULL events, a rejected DOWN, an ignored MOVE or any other action, send nothing.
        if(Interface != null && even != Even.NULL)
            Interface.lgHraeSliderCallback(this,even);

        return true;
    }

    /**
     * Core mapping for touch and setValue: (x, y) is a position in view pixels and offset the
     * background corner. The vector from the background centre, y pointing up, is clipped to the
     * thumb travel, turned into values, snapped by the dead zone, then turned back into a thumb
     * position so the drawn thumb matches the stored values.
     */
    private void setValueOffset(float x,float y,lgf2 offset)
    {
        lgf2 slRange = new lgf2(SlSize.w - ThSize.w, SlSize.h - ThSize.h);
        float   sp = getSlvPa();
        float   thHalf = ThSize.w / 2;
        float   width, height;

        // Background centre in view pixels.
        lgf2 bgos = new lgf2(offset.w + BgSize.w / 2, offset.h + BgSize.h / 2);
        lgf2 vec = new lgf2(x - bgos.w, bgos.h - y);

        // Circular mode clips the finger vector to the ellipse inscribed in the thumb travel
        // range. Without it the vector is clipped to the rectangular thumb travel range.
        if (EnCircular)
        {
            lgf2 hlfRg = new lgf2(slRange.w / 2, slRange.h / 2);
            lgf2 pt = CheckPoint(vec, hlfRg);

            // bgos minus offset minus sp is half the travel square, so width and height are the
            // thumb centre inside the travel square; removing thHalf and dividing by the travel
            // range yields a 0..1 fraction.
            width   = pt.w + (bgos.w - offset.w - sp);
            height = bgos.h - offset.h - sp - pt.h;

            xVl = ((width  - thHalf) / slRange.w) * (xMaxVl - xMinVl) + xMinVl;
            yVl = (yMaxVl - yMinVl) - ((height - thHalf) / slRange.h) * (yMaxVl - yMinVl) + yMinVl;


            // Debug markers are 6-pixel squares centred on the clipped point and its projections
            // on each axis, placed only while visible.
            if(HDbugPx.getVisibility() == View.VISIBLE)
            {
                setViewFLayout(pt.w + bgos.w - 3, bgos.h - 3, 6, 6, HDbugPx);
            }

            if(HDbugPy.getVisibility() == View.VISIBLE)
            {
                setViewFLayout(bgos.w - 3, -pt.h + bgos.h - 3, 6, 6, HDbugPy);
            }

            if(HDbugPp.getVisibility() == View.VISIBLE)
            {
                setViewFLayout(pt.w + bgos.w - 3, -pt.h + bgos.h - 3, 6, 6, HDbugPp);
            }

        }
        else
        {
            // Each component is clamped separately to half the travel range.
            float px = Math.max(-slRange.w / 2, Math.min(slRange.w / 2, vec.w));
            float py = Math.max(-slRange.h / 2, Math.min(slRange.h / 2, vec.h));

            width   = px + (bgos.w - offset.w - sp);
            height = bgos.h - offset.h - sp - py;

            xVl = ((width  - thHalf) / slRange.w) * (xMaxVl - xMinVl) + xMinVl;
            yVl = (yMaxVl - yMinVl) - ((height - thHalf) / slRange.h) * (yMaxVl - yMinVl) + yMinVl;
        }


        float xMid = (xMaxVl - xMinVl) / 2 + xMinVl;
        float yMid = (yMaxVl - yMinVl) / 2 + yMinVl;


        // Within Virtual times the range of the midpoint a value snaps to it; range 0..100 with
        // Virtual.w 0.05 turns 53 into 50 but keeps 56.
        if(Virtual.w > 0)
            xVl = Math.abs(xVl - xMid) < Math.abs((xMaxVl - xMinVl) * Virtual.w) ?
                    xMid : xVl;
        if(Virtual.h > 0)
            yVl = Math.abs(yVl - yMid) < Math.abs((yMaxVl - yMinVl) * Virtual.h) ?
                    yMid : yVl;

        // Same formula as setValue, applied to the possibly snapped values.
        width   = (xVl - xMinVl) / (xMaxVl - xMinVl);
        height  = (yMaxVl - yMinVl - (yVl - yMinVl)) / (yMaxVl - yMinVl);

        width   = width  * slRange.w + ThSize.w / 2;
        height  = height * slRange.h + ThSize.h / 2;


        // Thumb angle from the travel centre in degrees, counter-clockwise from the right with up
        // positive; asin covers -90..90 and left-hand points are mirrored with 180 - deg. Straight
        // up gives 90 and a pointer rotation of 315; at the centre hl is 0 and the angle is 0.
        float hl = (float)Math.sqrt(Math.pow(width - SlSize.w / 2,2)+Math.pow(SlSize.h / 2 - height,2));
        float deg = hl == 0 ? 0 : (float)(Math.asin((SlSize.h / 2 - height) / hl) * (180 / Math.PI));
        deg = (width - SlSize.w / 2) < 0 ? 180 - deg : deg;

        PtImg.setRotation(360 - deg + 45);

        setViewFLayout(width - ThSize.w / 2, height  - ThSize.h / 2, ThSize.w, ThSize.h, ThImg);
        setViewFLayout(offset.w, offset.h, BgSize.w, BgSize.h, BgView);
        UpdataText(xVl, yVl);

    }

    /**
     * Clips ec to the ellipse with semi-axes maxSize around the origin. A point is outside when
     * its distances to the foci, hl from the centre on the longer axis, sum to more than twice
     * that axis; it is then moved along its ray onto the ellipse, or clamped on the axis when the
     * ray lies on it. Equal axes give hl 0 and the second branch: radius 50 turns (60, 80) into
     * (30, 40).
     */
    private lgf2 CheckPoint(lgf2 ec,lgf2 maxSize)
    {
        float refX = ec.w,refY = ec.h;
        float hl = (float) Math.sqrt(
                Math.abs(Math.pow(maxSize.w, 2) - Math.pow(maxSize.h, 2))
        );


        if(maxSize.w > maxSize.h)
        {
            float fc1 = (float) Math.sqrt(Math.pow(ec.w + hl, 2) + Math.pow(ec.h, 2));
            float fc2 = (float) Math.sqrt(Math.pow(ec.w - hl, 2) + Math.pow(ec.h, 2));

            if(fc1 + fc2 > maxSize.w * 2)
            {
                if(ec.w != 0)
                {
                    float or = (ec.w > 0 ? 1 : -1);
                    double sqrt = Math.sqrt(Math.pow(maxSize.h,2) + Math.pow(maxSize.w,2) * Math.pow(ec.h / ec.w,2));
                    // Intersection of y = m x with x²/a² + y²/b² = 1 is x = ab / sqrt(b² + a²m²),
                    // signed like ec.w.
                    refX = (float)((maxSize.w * maxSize.h) / sqrt * or);
                    refY = (ec.h / ec.w) * refX;
                }else if(refY > maxSize.h)
                {
                    refY = maxSize.h;
                }else if(refY < -maxSize.h)
                {
                    refY = -maxSize.h;
                }
            }

        }else
        {

            float fc1 = (float) Math.sqrt(Math.pow(ec.w, 2) + Math.pow(ec.h + hl, 2));
            float fc2 = (float) Math.sqrt(Math.pow(ec.w, 2) + Math.pow(ec.h - hl, 2));

            if(fc1 + fc2 > maxSize.h * 2)
            {
                if(ec.h != 0)
                {
                    float or = (ec.h > 0 ? 1 : -1);
                    double sqrt = Math.sqrt(Math.pow(maxSize.w,2) + Math.pow(maxSize.h,2) * Math.pow(ec.w / ec.h,2));
                    refY = (float)((maxSize.w * maxSize.h) / sqrt * or);
                    refX = (ec.w / ec.h) * refY;
                }else if(refX > maxSize.w)
                {
                    refX = maxSize.w;
                }else if(refX < -maxSize.w)
                {
                    refX = -maxSize.w;
                }
            }

        }
        return new lgf2(refX,refY);
    }



    /**
     * Labels show the caption followed by the value to one decimal, such as RUDD[50.0], or just
     * the caption when EnableVlText is false.
     */
    private void UpdataText(float x,float y)
    {
        String Xtxt = EnableVlText ? String.format(Locale.ENGLISH,"[%.1f]",x) : "";
        String Ytxt = EnableVlText ? String.format(Locale.ENGLISH,"[%.1f]",y) : "";

        Xtext.setText(xText + Xtxt);
        Ytext.setText(yText + Ytxt);
    }

    /**
     * Places o by top-left margins and size inside its FrameLayout parent; fractions are truncated
     * to whole pixels.
     */
    private static void setViewFLayout(float l,float t,float w,float h,View o)
    {
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams((int)w , (int)h);
        p.setMargins((int)l,(int)t,0,0);
        o.setLayoutParams(p);
    }


}
