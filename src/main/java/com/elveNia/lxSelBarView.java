/*
 * A horizontal tab bar that lays out one TextView button per lxSelBar item across the view's width
 * and slides an underline to mark the selected item. Layout math runs in UpdataFrame only after
 * setLayoutParams supplies an explicit pixel size; before that, items are added but not
 * positioned. Each button's tag holds its item's Uid, so a click selects by Uid. The click then
 * reaches the OnClick listener through a Handler message rather than directly.
 */
package com.elveNia;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//选择条
public class lxSelBarView extends FrameLayout implements View.OnClickListener{
    private static final String TAG="lxSelBarView";
    private Context Cntx=null;
    private View                MView=null;
    private FrameLayout         BtnView=null;
    private FrameLayout         SelView=null;
    private View                SelTh=null;
    private int                 AnmaType=2;
    private final ArrayList<lxSelBar> SBList=new ArrayList<>();
    public  OnClick Interface=null;//回调函数

    /**
     * Stays -1 until setLayoutParams gets an explicit size; UpdataFrame returns early while either
     * value is negative.
     */
    private float               mWidth=-1;
    private float               mHeight=-1;
    private int                 TextColor=0xffffffff;
    private int                 SelColor=0xffff0000;
    private int                 NorColor=0xff000000;
    /**
     * Last x the underline was moved to, so each new TranslateAnimation starts from where the
     * previous one left it.
     */
    private float               AnmaStartOfx=0;
    private boolean             EnableTouch=true;//是否开启触摸

    public lxSelBarView(@NonNull Context context) {
        super(context);
        Init(context);
    }

    public lxSelBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public lxSelBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Init(context);
    }

    /**
     * Inflates into this view and caches the button container, the underline container and the
     * short highlight inside it; each later method assumes these three lookups succeeded.
     */
    private void Init(Context cntx){
        Cntx=cntx;
        MView=LayoutInflater.from(cntx).inflate(R.layout.lx_sel_bar_view,this,true);
        BtnView=MView.findViewById(R.id.lxSelBarView_BtnView);
        SelView=MView.findViewById(R.id.lxSelBarView_SelView);
        SelTh  =MView.findViewById(R.id.lxSelBarView_SelTh);

        SBList.clear();
        setEnableTouch(EnableTouch);
    }
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so only explicit pixel sizes are
        // stored and trigger a layout pass.
        if(params.width<0||params.height<0)return;
        this.mWidth=params.width;
        this.mHeight=params.height;

        cybeRel.setViewFLayout(0,0,this.mWidth,this.mHeight,this.BtnView);

        UpdataFrame(this.mWidth,this.mHeight);
    }
    /**
     * Removes each item's button from the container and empties the list. The underline position
     * is left as it was.
     */
    public void Clean(){
        synchronized (SBList){
            Iterator<lxSelBar> iterator =SBList.iterator();
            while (iterator.hasNext()){
                lxSelBar tmp=iterator.next();
                if(tmp!=null){
                    BtnView.removeView(tmp.Btn);
                }
                iterator.remove();
            }
        }
    }
    /**
     * Returns the internal list itself, not a copy; an item added to it directly gets no button.
     */
    public ArrayList<lxSelBar> getList(){
        return SBList;
    }
    /**
     * Replaces all items. Null entries are skipped, and each kept item gets a fresh TextView,
     * dimmed and unclickable if touch is disabled.
     */
    public void setList(List<lxSelBar> list){
        Clean();
        synchronized (SBList) {
            if (list != null) {
                for (lxSelBar itr : list) {
                    if (itr != null && Cntx != null) {
                        itr.Btn = new TextView(Cntx);
                        itr.Btn.setOnClickListener(this);
                        itr.Btn.setGravity(Gravity.CENTER);
                        itr.Btn.setTextColor(TextColor);
                        // onClick reads this tag back and passes it to setSelect, which matches
                        // items by reference equality.
                        itr.Btn.setTag(itr.Uid);
                        itr.Btn.setAllCaps(false);
                        itr.Btn.setClickable(EnableTouch);
                        itr.Btn.setAlpha(EnableTouch?1.0f:0.3f);
                        BtnView.addView(itr.Btn);
                        this.SBList.add(itr);
                    }
                }
            }
        }
        UpdataFrame(this.mWidth,this.mHeight);
    }
    public void Add(lxSelBar itr){
        if(itr!=null && Cntx != null) {
            itr.Btn = new TextView(Cntx);
            itr.Btn.setOnClickListener(this);
            itr.Btn.setGravity(Gravity.CENTER);
            itr.Btn.setTextColor(TextColor);
            itr.Btn.setTag(itr.Uid);
            itr.Btn.setAllCaps(false);
            itr.Btn.setClickable(EnableTouch);
            itr.Btn.setAlpha(EnableTouch?1.0f:0.3f);
            BtnView.addView(itr.Btn);
            this.SBList.add(itr);

            UpdataFrame(this.mWidth,this.mHeight);
        }
    }
    /**
     * Matches by identity; the loop exits right after removing the item, so the for-each iterator
     * is never advanced past the change.
     */
    public void Del(lxSelBar sb){
        if(sb==null)return;
        loop:
        for (lxSelBar itr: SBList) {
            if(sb==itr){
                BtnView.removeView(itr.Btn);
                SBList.remove(itr);
                break loop;
            }
        }
        UpdataFrame(this.mWidth,this.mHeight);
    }
    /**
     * Example: width 300, height 110, three items gives each button 100 px of width. The highlight
     * is 30 px wide and the bar 10 px tall, and the text size is about 39.3 px. The underline sits
     * at y 95, and the highlight is centred at x 35.
     */
    private void UpdataFrame(float mWidth,float mHeight){
        if(mWidth<0 || mHeight<0)return;
        int listSize=SBList.size();
        // From here on mWidth is the width of one item, not of the whole bar.
        if(listSize!=0)mWidth/=listSize;
        float mThWd=mWidth*0.3f;//特效大小
        float mBarH=mHeight/11.0f;

        float offX  =0.0f;
        for (lxSelBar itr:SBList) {
            if(itr!=null && itr.Btn!=null){
                cybeRel.setViewFLayout(offX,0,mWidth,mHeight,itr.Btn);
                offX+=mWidth;
                itr.Btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,mHeight/2.8f);
                itr.Btn.setText(itr.Text);
            }
        }
        float startX=0.0f;
        int mSelIdx=getSelIdx();
        // With nothing selected, the first item is flagged as selected without recolouring its
        // text, and the underline stays at x 0.
        if(mSelIdx<0){
            if(SBList.size()>0) SBList.get(0).IsSel=true;
        }else{
            // Example: selected index 2 with 100 px items gives startX 200.
            startX=mSelIdx*mWidth;
        }
        cybeRel.setViewFLayout(0,mHeight-mBarH*1.5f,mWidth,mBarH,SelView);
        cybeRel.setViewFLayout((mWidth-mThWd)/2.0f,0,mThWd,mBarH,SelTh);
        cybeRel.setRadius(TextColor,0,0,mBarH/2.0f,SelTh);
        //开始移动
        Animation anmaScale=new TranslateAnimation(AnmaStartOfx,startX,0,0);
        AnmaStartOfx=startX;
        anmaScale.setFillAfter(true);
        // A zero duration with fill-after makes the underline jump to its slot and stay there,
        // unlike the 200 ms slide in setSelect.
        anmaScale.setDuration(0);
        SelView.startAnimation(anmaScale);
        SelView.setVisibility(SBList.size()>0?View.VISIBLE:View.GONE);
    }
    /**
     * Sets every button, selected or not, to this one colour, overriding setSelColor until
     * setSelect recolours them. It also repaints the highlight.
     */
    public void setTextColor(int color){
        TextColor=color;
        for (lxSelBar itr:SBList) {
            if(itr!=null && itr.Btn!=null)itr.Btn.setTextColor(TextColor);
        }
        int listSize=SBList.size();//列表大小
        float mBarH=mHeight/11.0f;
        cybeRel.setRadius(TextColor,0,0,mBarH/2.0f,SelTh);
    }
    /**
     * The first argument colours the selected item's text and the second the rest.
     */
    public void setSelColor(int text1,int text2){
        SelColor=text1;
        NorColor=text2;
        for (lxSelBar itr:SBList) {
            if(itr!=null && itr.Btn!=null)itr.Btn.setTextColor(itr.IsSel?SelColor:NorColor);
        }
    }
    //根据索引选中某个列表
    public void setSelectIdx(int idx){
        if(idx>=0&&idx<SBList.size()){
            setSelect(SBList.get(idx).Uid);
        }
    }
    //选择某个选项关联对象
    public void setSelect(Object Uid){
        //更新
        for (lxSelBar itr:SBList) {
            if(itr!=null){
                // Uid is compared with ==, so an equal but distinct object does not select
                // anything.
                itr.IsSel=(itr.Uid==Uid);
                itr.Btn.setTextColor(itr.IsSel?SelColor:NorColor);
            }
        }
        float mWidth=this.mWidth;
        float mHeight=this.mHeight;
        // The same per-item step as UpdataFrame, so index times this width lands on the item's
        // left edge.
        float mThWd=mWidth/SBList.size();//平均分
        //播放动画
        int indx=getIndx(Uid);
        if(indx>=0){
            float startX=indx*mThWd;
            Animation anmaScale=new TranslateAnimation(AnmaStartOfx,startX,0,0);
            AnmaStartOfx=startX;
            anmaScale.setFillAfter(true);
            anmaScale.setDuration(200);
            SelView.startAnimation(anmaScale);
        }
    }
    //根据关联内容，查找到对应索引
    public int getIndx(Object Uid){
        for(int ix=0;ix<SBList.size();ix++){
            lxSelBar itr = SBList.get(ix);
            if(itr!=null && itr.Uid==Uid)return  ix;
        }
        return -1;
    }
    //获取当前选中
    public int getSelIdx(){
        for(int ix=0;ix<SBList.size();ix++){
            lxSelBar itr = SBList.get(ix);
            if(itr!=null && itr.IsSel)return  ix;
        }
        return -1;
    }
    public lxSelBar getItem(int idx){
        if(idx>=0 && idx<SBList.size())return SBList.get(idx);
        return null;
    }
    public lxSelBar getSelItem(){
        for (lxSelBar itr: SBList) {
            if(itr!=null && itr.IsSel)return itr;
        }
        return null;
    }
    public boolean isEnableTouch() {
        return EnableTouch;
    }
    public void setEnableTouch(boolean enableTouch) {
        this.EnableTouch = enableTouch;
        for (lxSelBar itr:SBList) {
            itr.Btn.setClickable(this.EnableTouch);
            itr.Btn.setAlpha(EnableTouch?1.0f:0.3f);
        }
        this.SelView.setAlpha(EnableTouch?1.0f:0.3f);
    }

    /**
     * Selects by the clicked button's tag, then queues the callback on the handler, so the
     * listener runs from the message queue after this click handling returns.
     */
    @Override
    public void onClick(View v) {
        lxSelBar Item;
        setSelect(v.getTag());
        Item = getSelItem();
        if(Item!=null)mHandler.lxSendMessage(MyHandler.elgSelectCbk,0,0,Item,null);
    }

    /**
     * Holds the view only weakly, so a queued message does not keep a discarded view alive.
     * handleMessage drops the message if the view has been collected.
     */
    private static class MyHandler extends Handler {
        private static final String BundleBufKey="lxBuf[]";
        private WeakReference<lxSelBarView> VObj=null;
        private static final int elgSelectCbk   =1;

        private MyHandler(lxSelBarView cls){
            VObj=new WeakReference<>(cls);
        }
        public void lxSendMessage(int what,int what1,int what2,Object what3,byte[] buf){
            Message m = new Message();
            m.what  =what;m.arg1=what1;m.arg2=what2;m.obj=what3;
            if(buf!=null && buf.length>0){
                Bundle data = new Bundle();
                data.putByteArray(BundleBufKey,buf);
                m.setData(data);
            }
            m.setData(new Bundle());
            sendMessage(m);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            lxSelBarView que=VObj.get();
            if(que==null || msg==null)return;
            Bundle bundData=msg.getData();
            byte[] raw_buf=null;
            if(bundData!=null)raw_buf=bundData.getByteArray(BundleBufKey);
            switch (msg.what){
                // The message object is the item that was selected at click time.
                case elgSelectCbk:if(que.Interface!=null)que.Interface.lxSelBarViewClick(que,(lxSelBar)msg.obj);break;
            }
        }
    }
    /**
     * Created with the default Handler constructor, so messages run on the looper of the thread
     * that built this view.
     */
    private MyHandler               mHandler=new MyHandler(this);

    public interface OnClick{
        void lxSelBarViewClick(lxSelBarView cls,lxSelBar itr);
    }
    /**
     * One tab entry. Text is shown on the button, and Uid identifies the entry for selection by
     * reference. The button and the selection flag are owned and set by the enclosing view.
     */
    public static class lxSelBar{
        public Object Uid=null;
        public String   Text="";

        private TextView Btn        =null;
        private boolean IsSel       =false;

        public lxSelBar(String text,Object __Uid){
            this.Text=text;
            this.Uid =__Uid;
        }
    }
}
