/*
 * A full-screen tip panel with a title, a message and a close button, which sizes and places its
 * own children from the width and height given to setLayoutParams. Tapping close hides the whole
 * view and then notifies callback if one is set.
 */
package com.velneRia;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;
import com.elveNia.lxImg;

public class NoGpsTipsView extends FrameLayout {

    private lxImg close;
    private TextView title;
    private TextView content;
    private FrameLayout MainV;
    public onTipsClose callback;

    public NoGpsTipsView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NoGpsTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoGpsTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init (context);
    }

    private void init(Context context){
        // With attachToRoot true, inflate adds the layout under this FrameLayout and returns this,
        // so the lookups below search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.lg_nogpstips_view,this ,true );
        this.MainV = view.findViewById(R.id.NoGpsTipsView);
        this.close = view.findViewById(R.id.NoGpsTipsViewClose);
        this.close.Init(false, R.mipmap.tips_close, R.mipmap.tips_close);
        this.title = view.findViewById(R.id.NoGpsTipsViewTitle);
        this.content = view.findViewById(R.id.NoGpsTipsViewContent);
        this.title.setText(context.getString(R.string.NoGpsTips_title));
        this.content.setText(context.getString(R.string.NoGpsTips_content));
        this.close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NoGpsTipsView.this.setVisibility(GONE);
                if(NoGpsTipsView.this.callback!=null)
                    NoGpsTipsView.this.callback.close();
            }
        });
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only fixed pixel sizes are laid out; MATCH_PARENT and WRAP_CONTENT are negative and skip
        // this block. The panel is half the width and 65% of the height, centred across and within
        // the top 93% down. Example: 1000x600 gives a 500x390 panel at (250, 84), font unit 39 and
        // margin 11.7.
        if( params.width>=0 && params.height>=0 ){
            float lW = params.width ;
            float lH = params.height;
            float mW = lW * 0.5f;
            float mH = lH * 0.65f ;
            float fs = mH * 0.1f ;
            float mp = fs * 0.3f;  // 边距
            cybeRel.setViewFLayout( (lW-mW)*0.5f, (lH*0.93f-mH)*0.5f, mW, mH, this.MainV );
            cybeRel.setViewFLayout( mW-fs-mp, mp , fs , fs ,this.close);    // 关闭按钮
            cybeRel.setViewFLayout( 0, mp+fs , mW , fs ,this.title);
            cybeRel.setViewFLayout( 4*mp, mp+fs+fs , mW-8*mp , mH-mp-fs-fs ,this.content);
            this.title.setTextSize(TypedValue.COMPLEX_UNIT_PX,fs*0.8f);
            this.content.setTextSize(TypedValue.COMPLEX_UNIT_PX,fs*0.53f);
        }
    }

    /**
     * Implemented by the owner to learn the tip was dismissed; it runs after the view is already
     * GONE.
     */
    public interface onTipsClose{
        void close();
    }
}
