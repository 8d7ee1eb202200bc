/*
 * Static helpers build the framework's tween animations, set their duration and listener, and
 * start each on the given view when it is not null. Each helper returns the animation, so a caller
 * can also start it or combine it later. Set merges such animations into one that lasts as long as
 * the longest input. The translate helper uses the Translate subclass to carry the view, end
 * deltas and caller's listener, so that one listener can turn the visual shift into real
 * FrameLayout margins when it ends. Animator drives Anim points through AnimEvaluator with a
 * linear ValueAnimator that starts at once.
 */
package com.cybeRel;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.AnimRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Locale;

public class lxAnimation {
    /**
     * Keeps the constructor deltas readable, since the listener in the Translate helper needs the
     * end deltas after the animation ends; that helper fills in mView, Obj and Cbk.
     */
    public static class Translate extends TranslateAnimation {
        public float sdx = 0;
        public float sdy = 0;
        public float edx = 0;
        public float edy = 0;
        public View mView = null;
        public Object Obj = null;
        public AnimationListener Cbk = null;

        public Translate(float sdx, float edx, float sdy, float edy) {
            super(sdx, edx, sdy, edy);
            this.sdx = sdx;
            this.sdy = sdy;
            this.edx = edx;
            this.edy = edy;
        }
    }

    /**
     * Fades between the two alpha values, where 1 is opaque and 0 is invisible; without fill-after
     * the view returns to its own alpha when done.
     */
    public static Animation Alpha(float start, float end, long duration, View mView, Animation.AnimationListener Cbk) {
        AlphaAnimation aa = new AlphaAnimation(start, end);
        aa.setDuration(duration);
        aa.setAnimationListener(Cbk);

        if (mView != null) {
            mView.startAnimation(aa);
        }

        return aa;
    }

    /**
     * Pivot coordinates here are absolute pixels from the view's left and top, unlike Rotate1; the
     * accelerate interpolator makes the turn speed up toward the end.
     */
    public static Animation Rotate(float Start, float End, float pivotx, float pivoty, long duration, boolean fillAfter, View mView, Animation.AnimationListener Cbk) {
        RotateAnimation ra = new RotateAnimation(Start, End, pivotx, pivoty);

        ra.setDuration(duration);
        ra.setFillAfter(fillAfter);

        ra.setInterpolator(new AccelerateInterpolator());


        // 设置回调函数，在动画结束时需要调用
        ra.setAnimationListener(Cbk);

        if (mView != null) {
            mView.startAnimation(ra);
        }

        return ra;
    }

    public static Animation Rotate1(float Start, float End, float pivotx, float pivoty, long duration, boolean fillAfter, View mView, Animation.AnimationListener Cbk) {
        // Pivots are fractions of the view's own size, so 0.5 and 0.5 turn it around its center.
        RotateAnimation ra = new RotateAnimation(Start, End,
                Animation.RELATIVE_TO_SELF, pivotx,
                Animation.RELATIVE_TO_SELF, pivoty);

        ra.setDuration(duration);
        ra.setFillAfter(fillAfter);

        ra.setInterpolator(new AccelerateInterpolator());

        // 设置回调函数，在动画结束时需要调用
        ra.setAnimationListener(Cbk);

        if (mView != null) {
            mView.startAnimation(ra);
        }

        return ra;
    }

    // 平移动画，结束时把位移写入布局参数
    public static Animation Translate(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta, long duration, final View mView, Object Obj, Animation.AnimationListener Cbk) {
        Translate tt = new Translate(fromXDelta, toXDelta, fromYDelta, toYDelta);

        tt.Cbk = Cbk;
        tt.mView = mView;
        tt.Obj = Obj;
        tt.setDuration(duration);
        // Fill-after keeps the view drawn at its end offset until onAnimationEnd moves it for
        // real.
        tt.setFillAfter(true);

        tt.setAnimationListener(new Animation.AnimationListener() {
            // 设置动画监听器，当动画结束的时候移动相应的位置，同时调用调用者动画处理函数
            @Override
            public void onAnimationStart(Animation voi) {
                // The cast holds because this listener is attached only to the Translate built
                // above; all state is read from that animation, not captured.
                Translate a = (Translate) voi;
                if (a.Cbk != null) {
                    a.Cbk.onAnimationStart(voi);
                }
            }

            @Override
            public void onAnimationRepeat(Animation voi) {
                Translate a = (Translate) voi;
                if (a.Cbk != null) {
                    a.Cbk.onAnimationRepeat(voi);
                }
            }

            @Override
            public void onAnimationEnd(Animation voi) {
                Translate a = (Translate) voi;
                if (a.mView != null) {
                    // Clearing first drops the filled-after transform; leaving it in place would
                    // add the offset twice once the margins move.
                    a.mView.clearAnimation();
                    ViewGroup.LayoutParams params = a.mView.getLayoutParams();
                    if (params instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) params;
                        // Only the end deltas are added, truncated to int: leftMargin 10 with edx
                        // 120.7 becomes 130. With any other layout params type nothing moves, so
                        // the view returns to its old place once the animation is cleared.
                        p.leftMargin += (int) a.edx;
                        p.topMargin += (int) a.edy;
                        params = p;
                    }

                    // 设置好Layout
                    a.mView.setLayoutParams(params);
                }
                // The caller hears onAnimationEnd only after the layout has been updated.
                if (a.Cbk != null) {
                    a.Cbk.onAnimationEnd(voi);
                }
            }
        });

        if (mView != null) {
            mView.startAnimation(tt);
        }

        return tt;
    }

    public static Animation Scale(float fromX, float toX, float fromY, float toY, long duration, View mView, Animation.AnimationListener Cbk) {
        // The pivot sits at half the width and the full height, so the view grows or shrinks from
        // its bottom center.
        ScaleAnimation sa = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
        sa.setDuration(duration);
        sa.setAnimationListener(Cbk);
        if (mView != null) {
            mView.startAnimation(sa);
        }
        return sa;
    }

    public static Animation LoadAnim(Context Ctx, @AnimRes int id, View mView, Animation.AnimationListener Cbk) {
        // Loads the resource anew on each call, so every returned animation is a separate
        // instance.
        Animation a = AnimationUtils.loadAnimation(Ctx, id);
        a.setAnimationListener(Cbk);
        if (mView != null) {
            mView.startAnimation(a);
        }

        return a;
    }

    public static Animation Set(View mView, Animation.AnimationListener Cbk, Animation... ListA) {
        // true makes all children share the set's interpolator.
        AnimationSet set = new AnimationSet(true);

        long Duration = 0;
        if (ListA != null) {
            for (Animation A : ListA) {
                set.addAnimation(A);
                long cur = A.getDuration();
                // The set lasts as long as its longest child: durations 300 and 500 give 500. A
                // null or empty list leaves the duration at 0.
                if (cur > Duration)    // 取动画最大值
                    Duration = cur;
            }
        }
        set.setDuration(Duration);
        set.setAnimationListener(Cbk);
        if (mView != null) {
            mView.startAnimation(set);
        }

        return set;
    }

    static public void Animator(long Duration, ValueAnimator.AnimatorUpdateListener animatorUpdateListener, Animator.AnimatorListener animatorListener, List<Anim> ListVL) {
        // toArray yields an Object[], which goes straight to the varargs overload as its list of
        // values.
        Animator(Duration, animatorUpdateListener, animatorListener, ListVL.toArray());
    }

    static public void Animator(long Duration, ValueAnimator.AnimatorUpdateListener animatorUpdateListener, Animator.AnimatorListener animatorListener, Object... ListVL) {
        // Every value must be an Anim, since the evaluator takes Anim arguments.
        ValueAnimator va = ValueAnimator.ofObject(new AnimEvaluator(), ListVL);
        va.setDuration(Duration);
        // 设置成匀速效果
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(animatorUpdateListener);
        if (animatorListener != null) {
            va.addListener(animatorListener);
        }
        // Nothing is returned, so the animation can only be followed or stopped through the
        // listeners it calls.
        va.start();
    }

    /**
     * A point on the path. vl holds the fraction that produced the point and is set only by the
     * one-argument constructor, so points built from x and y report 0.
     */
    public static class Anim {
        public float x, y;
        private float vl;

        public Anim(float TimeVl) {
            vl = TimeVl;
        }

        public Anim(float x, float y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "vl:%8.4f  x:y =%8.2f:%-8.2f", vl, x, y);
        }
    }

    public static class AnimEvaluator implements TypeEvaluator<Anim> {
        @Override
        public Anim evaluate(float fraction, Anim startValue, Anim endValue) {
            // Interpolates each axis linearly and tags the result with the fraction: fraction 0.25
            // from (0,0) to (100,40) gives (25,10) with vl 0.25.
            Anim pointF = new Anim(fraction);
            pointF.x = startValue.x + (endValue.x - startValue.x) * fraction;
            pointF.y = startValue.y + (endValue.y - startValue.y) * fraction;
            return pointF;
        }
    }
}
