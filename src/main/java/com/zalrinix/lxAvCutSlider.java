/*
 * Draws a range selector over a video's length: two draggable handles bound a selected span, grey
 * overlays shade what lies outside it, and text views show the range limits and the selected
 * length. Loading a video path reads its duration with MediaMetadataRetriever and sets the range
 * to 0 through that duration in milliseconds. setLayoutParams computes pixel geometry from the
 * size and the layout type, then re-applies setValue, which turns the current values into handle
 * and overlay positions. Touch handling grabs the handle nearest the finger and drags it once ten
 * move events have arrived. It reports start, drag and end to ValueChangListener, and short
 * touches count as clicks.
 */
package com.zalrinix;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.R;
import com.zalrinix.adapter.FilterApt;
import com.cybeRel.cybeRel;

import java.io.File;
import java.util.Locale;

public class lxAvCutSlider extends FrameLayout {
    /**
     * Shade the track left of the start handle and right of the end handle; setValue sizes them,
     * and onTouchEvent reads the left one's width and the right one's left edge as the two handle
     * positions.
     */
    private ImageView imageGreyLeft, imageGreyRight;//左右
    //
    private ImageView seekLeftMove, seekLeftLine;
    private ImageView seekRightMove, seekRightLine;
    //
    public interface ValueChangListener {
        void onVideoDurTimeViewClick(lxAvCutSlider viewOneLine);

        /**
         * offset receives the dragged handle (1 start, 2 end) and mtype the phase: 0 when the drag
         * begins at the tenth move, 1 on each later move, 2 on release or cancel.
         */
        void onVideoDurTimeViewValueChang(lxAvCutSlider viewOneLine, int offset, int mtype);
    }

    //
    public interface onClickListener {
        void onVideoDurTimeViewClick(lxAvCutSlider viewOneLine);
    }

    //
    private static final String TAG = "VideoDurTimeView";
    //
    private Context Cntx = null;
    //
    private FrameLayout slview, seek_left, seek_right;
    private ImageView image;
    private LinearLayout imageLayout;
    private TextView timeApart, startTimeTv, endTimeTv;
    /**
     * Range limits; after a video loads they are 0 and its duration in milliseconds, and every
     * pixel-to-value mapping scales across MaxValue - MinValue.
     */
    private float MinValue = 0, MaxValue = 100;
    /**
     * Selected start and end, which setValue keeps within MinValue <= stValue <= enValue <=
     * MaxValue.
     */
    private float stValue = 0, enValue = 100;

    /**
     * Public so lxAvCutView can read it; set through setIsSel so the background stays in step.
     */
    public boolean mIsSel = false;
    public lxFilterView.Mode mFilterMode = null;
    //
    public FilterApt.filterItem mReadyMadeFtr = null;
    //
    public ValueChangListener VlListener = null;
    public onClickListener ClickListener = null;
    private float Vw = 0, Vh = 0;
    /**
     * Pixel geometry from onSetLayoutParams: rlOfx is the side margin and also the handle width
     * Thw, Slw, Slh and Sly are the track's width, height and top, Toph and Both the top and
     * bottom text bands, Thh the handle height.
     */
    private float rlOfx = 0, Toph = 0, Both = 0, Thw = 0, Thh = 0, Slw = 0, Slh = 0, Sly = 0;
    /**
     * moveType is 0 when no handle is grabbed, 1 for the start handle, 2 for the end handle;
     * moveCount counts move events of the current touch and is capped at 1000.
     */
    private int moveType = 0, moveCount = 0;
    /**
     * Layout type: 0 puts the length text above the track and the limits below it, 1 puts all
     * three texts in one band under the track; it is read only on the next layout pass.
     */
    private int mType = 0;
    private String mName = null;
    private String mVideoPath = null;

    public lxAvCutSlider(Context context) {
        super(context);
        initView(context);
    }

    public lxAvCutSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public lxAvCutSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setIsSel(boolean isSel) {
        this.mIsSel = isSel;
        // 0x80333333 is a half-transparent dark grey behind the selected item.
        setBackgroundColor(mIsSel?0x80333333:0x00000000);
    }
    public void setReadyMadeFilter(FilterApt.filterItem readyMadeFtr,lxFilterView.Mode mode) {
        this.mFilterMode = mode;
        this.mReadyMadeFtr = readyMadeFtr;
    }
    void initView(Context context) {
        Cntx = context;

        View view = inflate(context, R.layout.lx_avcutslider, this);
        slview = view.findViewById(R.id.slview);
        image = view.findViewById(R.id.imageBg);
        imageLayout = view.findViewById(R.id.imageLayout);
        imageGreyLeft = view.findViewById(R.id.imageGreyLeft);
        imageGreyRight = view.findViewById(R.id.imageGreyRigth);
        seek_right = view.findViewById(R.id.seek_right);
        seekRightMove = view.findViewById(R.id.seekRightMove);
        seekRightLine = view.findViewById(R.id.seekRightLine);
        seek_left = view.findViewById(R.id.seek_left);
        seekLeftMove = view.findViewById(R.id.seekLeftMove);
        seekLeftLine = view.findViewById(R.id.seekLeftLine);
        timeApart = view.findViewById(R.id.timeApart);
        startTimeTv = view.findViewById(R.id.startTime);
        endTimeTv = view.findViewById(R.id.totalTime);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Only explicit positive sizes are used; MATCH_PARENT and WRAP_CONTENT are negative, so
        // they leave the geometry untouched.
        if (params.width > 0 && params.height > 0) {
            Vw = params.width;
            Vh = params.height;
            onSetLayoutParams(Vw, Vh);
        }
    }

    //
    private void onSetLayoutParams(float width, float height) {
        // Type 0 at 900x200: rlOfx 100, Toph 60, Both 30, Slw 700, Slh 80, Sly 90, Thh 120, so the
        // handles reach 40 px above the track.
        if (mType == 0) {
            rlOfx = Vw / 9f;
            Toph = Vh * .3f;
            Both = Vh * .15f;
            Slw = Vw - rlOfx * 2;
            Slh = Vh * .4f;
            Sly = Vh - Both - Slh;
            Thw = rlOfx;
            Thh = Slh + Vh * .2f;
            cybeRel.setViewFLayout(rlOfx, Sly, Slw, Slh, slview);
            cybeRel.setViewFLayout(0, 0, Slw, Slh, image);
            cybeRel.setViewFLayout(0, 0, Slw, Slh, imageLayout);
            cybeRel.setViewFLayout(0, 0, Vw, Toph, timeApart);
            cybeRel.setViewFLayout(0, Vh - Both, Vw, Both, startTimeTv);
            cybeRel.setViewFLayout(0, Vh - Both, Vw, Both, endTimeTv);
            timeApart.setTextSize(TypedValue.COMPLEX_UNIT_PX, Toph * .5f);
        } else if (mType == 1) {
            // Type 1 at 900x200: Both 50, Slh 150, Sly 0, Thh 190; the track fills the top and the
            // texts share the bottom 50 px band.
            rlOfx = Vw / 9f;
            Both = Vh * .25f;
            Toph = Both;
            Slw = Vw - rlOfx * 2;
            Slh = Vh - Both;
            Sly = Vh - Both - Slh;
            Thw = rlOfx;
            Thh = Slh + Vh * .2f;
            cybeRel.setViewFLayout(rlOfx, Sly, Slw, Slh, slview);
            cybeRel.setViewFLayout(0, 0, Slw, Slh, image);
            cybeRel.setViewFLayout(0, 0, Slw, Slh, imageLayout);
            cybeRel.setViewFLayout(0, Slh, Vw, Both, timeApart);
            cybeRel.setViewFLayout(0, Slh, Vw, Both, startTimeTv);
            cybeRel.setViewFLayout(0, Slh, Vw, Both, endTimeTv);
            timeApart.setTextSize(TypedValue.COMPLEX_UNIT_PX, Both * .7f);
        }
        // Padding by the side margin lines the limit labels up with the track ends.
        startTimeTv.setPadding((int) rlOfx, 0, 0, 0);
        endTimeTv.setPadding(0, 0, (int) rlOfx, 0);
        startTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Both * .7f);
        endTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Both * .7f);
        // Cleared first so repeated layout calls don't stack extra divider lines; the loop then
        // adds nine.
        imageLayout.removeAllViews();
        for (int i = 1; i < 10; i++) {
            LinearLayout line = new LinearLayout(Cntx);
            line.setBackgroundResource(R.drawable.linebg);
            line.setOrientation(LinearLayout.VERTICAL);
            cybeRel.setViewLLayout(Slw / 10 - 1, 0, 2, -1, line);
            imageLayout.addView(line);
        }
        // Re-applies the current values so handles and overlays match the new track size.
        setValue(stValue, enValue);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int action=event.getAction();
        // mX is the touch x measured from the track's left end, the same frame the overlay sizes
        // use.
        float mX = event.getX() - rlOfx;
        switch (action){
            case MotionEvent.ACTION_DOWN: {
                moveCount = 0;
                moveType = 0;
                // A handle is grabbed only when the touch lands within Thw of it.
                float Dx1 = Math.abs(mX - imageGreyLeft.getWidth());
                float Dx2 = Math.abs(mX - imageGreyRight.getLeft());
                if (Dx1 <= Thw || Dx2 <= Thw) {
                    // The nearer handle wins; when both are equally near, as with stacked handles,
                    // a touch at or left of them takes the start handle and one to the right takes
                    // the end handle.
                    if (Dx1 < Dx2) moveType = 1;
                    else if (Dx1 > Dx2) moveType = 2;
                    else moveType = ((mX - imageGreyLeft.getWidth()) <= 0) ? 1 : 2;
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Ten move events must pass before a drag starts, so small jitters stay clicks; at
                // the tenth the parent stops intercepting, so a scrolling container can't take
                // over the drag.
                moveCount++;if(moveCount>1000)moveCount=1000;
                if (moveCount == 10) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (moveType != 0 && VlListener != null)
                        VlListener.onVideoDurTimeViewValueChang(this, moveType, 0);
                } else if (moveCount > 10) {
                    if (moveType == 1) {
                        // Maps pixels back to a value: with Slw 700 and range 0 to 60000, mX 350
                        // gives 30000; the start is held at or below enValue.
                        float lValue = mX / Slw * (MaxValue - MinValue) + MinValue;
                        setValue(Math.min(lValue, enValue), enValue);
                    } else if (moveType == 2) {
                        float rValue = mX / Slw * (MaxValue - MinValue) + MinValue;
                        // The end is held at or above stValue, so the handles can meet but not
                        // cross.
                        setValue(stValue, Math.max(stValue, rValue));
                    }
                    if (moveType != 0 && VlListener != null)
                        VlListener.onVideoDurTimeViewValueChang(this, moveType, 1);
                }
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Fewer than ten moves count as a tap, reported only on ACTION_UP and not on
                // cancel; otherwise the drag end is reported.
                if(moveCount<10) {
                    if (action==MotionEvent.ACTION_UP && ClickListener != null) ClickListener.onVideoDurTimeViewClick(this);
                }else{
                    if (moveType != 0 && VlListener != null)VlListener.onVideoDurTimeViewValueChang(this, moveType, 2);
                }
                // Clears the grab and lets the parent intercept touches again.
                moveType = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                Log.i(TAG, "onTouchEvent: "+moveCount);
            }
            break;
            default:
                break;
        }
        // Returning true claims every gesture, including ones that touch neither handle.
        return true;
    }

    //
    public String getTimeStr(float duration) {
        // Converts milliseconds to whole seconds, then prints minutes and seconds despite the
        // variable names: 125000 gives 125 s, then "02:05".
        long time = (long) (duration / 1000);
        long Hours = time / 60;
        long Minute = time % 60;
        return String.format(Locale.ENGLISH, "%02d:%02d", Hours, Minute);
    }

    // 变量设置
    public void setVideoPath(String VideoPath, int type) {
        // Empty paths are ignored entirely, so the type stays unchanged too.
        if (TextUtils.isEmpty(VideoPath)) return;
        // Data is loaded before mType is stored; the type only takes effect on the next
        // setLayoutParams call.
        initVideoDatas(VideoPath);
        mType = type;
        Log.d(TAG, "onSetLayoutParams: " + mType);
    }
    public String getViewoPath()
    {
        return mVideoPath;
    }
    public String getViewoName()
    {
        return mName;
    }
    private void initVideoDatas(String videoPath) {
        // The path is kept even when the file check below fails, in which case the name and the
        // range stay as they were.
        mVideoPath = videoPath;
        File file = TextUtils.isEmpty(videoPath) ? null : new File(videoPath);
        if (file == null || !file.isFile() || !file.exists()) return;
        mName = file.getName();
        //
        String bit = null, time = null, mime = null;
        // On any exception here the values stay null and fall back below to a duration and bitrate
        // of 0 and a mime of "*".
        try {
            android.media.MediaMetadataRetriever media = new android.media.MediaMetadataRetriever();
            media.setDataSource(file.getAbsolutePath());
            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            time = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            bit = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            mime = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);//getMimeType
            media.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int duration = time == null ? 0 : Integer.parseInt(time);
        int d_Hour = duration / 1000 / 60, d_Minute = duration / 1000 % 60;
        int bite = bit == null ? 0 : Integer.parseInt(bit);
        // Built in the same minutes:seconds form as getTimeStr and only written to the log.
        String sinfo = "时长:" + String.format(Locale.ENGLISH, "%02d:%02d", d_Hour, d_Minute) + "\n码率:" + cybeRel.getSizeStr(bite) + "/s\n格式:" + (mime == null ? "*" : mime) + "\n";
        Log.d(TAG, "showFileInFoWindow: " + sinfo);
        //
        Log.w(TAG, "initVideoDatas: duration:" + (float) duration + "/" + duration + ", width:0, height:0");
        // The range becomes 0 to the duration in ms, and the whole clip is selected.
        MinValue = 0;
        MaxValue = duration;
        startTimeTv.setText(getTimeStr(MinValue));
        endTimeTv.setText(getTimeStr(MaxValue));
        setValue(MinValue, MaxValue);
    }

    // 区间
    public void setLimit(float min, float max) {
        // Limits are stored in order, but the labels show the arguments as passed.
        MinValue = Math.min(min, max);
        MaxValue = Math.max(min, max);
        startTimeTv.setText(getTimeStr(min));
        endTimeTv.setText(getTimeStr(max));
        // If the old selection lies wholly outside the new range, setValue rejects it and stValue
        // and enValue keep their old values.
        setValue(stValue, enValue);
    }

    //
    public float getMinValue() {
        return this.MinValue;
    }

    public float getMaxValue() {
        return this.MaxValue;
    }

    public float getStValue() {
        return this.stValue;
    }

    public float getEnValue() {
        return this.enValue;
    }

    // 设置值
    public void setValue(float st, float en) {
        // Rejected input changes nothing; input that is only partly outside the range is clamped
        // to it.
        if (st > en || en < MinValue || st > MaxValue) return;
        if (st < MinValue) st = MinValue;
        if (en > MaxValue) en = MaxValue;
        stValue = st;
        enValue = en;
        // Example: range 0 to 60000, Slw 700, st 15000, en 45000 gives ml 175 and mr 525 pixels
        // from the track start.
        float ml = (st - MinValue) / (MaxValue - MinValue) * Slw;
        float mr = (en - MinValue) / (MaxValue - MinValue) * Slw;
        float mleft = 0, mtop = 0;
        // th is the knob part above the track (Thh - Slh, a fifth of the view height); placing it
        // at Sly - th sets the knob over the track, and its 2 px line runs down through it.
        float tw = Thw, th = Thh - Slh;
        // 区间
        cybeRel.setViewFLayout(0, 0, ml, Slh, imageGreyLeft);
        cybeRel.setViewFLayout(mr, 0, Slw - mr, Slh, imageGreyRight);
        // 左移动条
        cybeRel.setViewFLayout(mleft + ml + rlOfx - tw / 2, Sly - th, tw, Thh, seek_left);
        cybeRel.setViewFLayout(mleft, mtop, tw, th, seekLeftMove);
        cybeRel.setViewFLayout((tw - 2) / 2, th, 2, Thh - th, seekLeftLine);
        // 右移动条
        cybeRel.setViewFLayout(mleft + mr + rlOfx - tw / 2, Sly - th, tw, Thh, seek_right);
        cybeRel.setViewFLayout(mleft, mtop, tw, th, seekRightMove);
        cybeRel.setViewFLayout((tw - 2) / 2, th, 2, Thh - th, seekRightLine);
        //
        timeApart.setText(String.format(Locale.ENGLISH, "%.0f S", (en - st) / 1000f));
    }
}
