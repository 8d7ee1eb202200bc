/*
 * A shared singleton that shows one modal dialog at a time: a loading box, prompt boxes, an input
 * form with up to three lgInputView fields, or a list chooser anchored at the bottom. Each public
 * show method inflates its layout and hands the view to the private show. That method closes any
 * open dialog, stores the Callback and the id mWhat, and displays a non-cancelable full-width
 * window. Button listeners, list taps and the MyHandler timer report back through the Callback
 * with mWhat. close dismisses the window, fires onlxDialogDismiss, drops the callback, clears the
 * input list and removes the pending timer message. MyHandler uses the no-argument Handler
 * constructor when the singleton is built, so it posts to the Looper of the thread that first
 * initialises this class.
 */
package com.elveNia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.R;
import com.cybeRel.cybeRel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class lxDialog implements DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {
    private final static String TAG = "lxDialog";


    /**
     * Only a weak reference to the dialog is held, so a pending delayed message does not keep the
     * lxDialog reachable.
     */
    private static class MyHandler extends Handler { //静态Handler加弱引用，防止内存泄漏
        private WeakReference<lxDialog> mWeakActivity; //弱引用

        private MyHandler(lxDialog act) {
            mWeakActivity = new WeakReference(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            lxDialog atv = mWeakActivity.get();
            if (atv == null) {
                return;
            }

            // Every message is treated as a timeout whatever its what value, and that value is
            // passed on to onlxDialogTimeOut. The dialog itself stays open; the callback decides
            // whether to call close.
            switch (msg.what) {
                default:
                    if (atv.Interface != null) {
                        atv.Interface.onlxDialogTimeOut(msg.what);
                    }
                    break;
            }
        }

        /**
         * 消息删除调用
         *
         * @param what
         */
        public void delMsg(int what) { //消息删除调用
            removeMessages(what);
        }

        /**
         * 发送延时消息用
         *
         * @param what
         * @param time
         */
        public void sendDelayMsg(int what, long time) { //发送延时消息用
            sendEmptyMessageDelayed(what, time);
        }

        /**
         * 发送即时消息用
         *
         * @param what 消息的对应id
         */
        public void sendMsg(int what) {
            // A message sent here also arrives in handleMessage, so it reaches the callback as a
            // timeout carrying that id.
            Message msg = new Message();
            msg.what = what;
            sendMessage(msg);
        }
    }//END MyHandler

    private class MyDialog extends Dialog {
        public MyDialog(@NonNull Context context) {
            super(context);
        }

        public MyDialog(@NonNull Context context, @StyleRes int themeResId) {
            super(context, themeResId);
        }

        protected MyDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }
    }

        // 回调指针
    private Callback   Interface = null;
        // lxDialog窗口
    private MyDialog    mDialog = null;
    /**
     * Created when the class is initialised and returned by getInstance. All callers share
     * mDialog, Interface and mWhat, so a new show replaces whatever another caller had open.
     */
    private static final lxDialog SingleClass = new lxDialog();
        // 唯一ID，用于定时器区分
    public int  mWhat = -1;
        // 用于记录输入型小窗口每一个lgInputView控件，用于在getIptStrs返回用户输入的信息
    private final List<lgInputView> IptViewList = new ArrayList<>();
        // 显示选择的参数
    private List<Map.Entry<String, Integer>> MapEntryList = null;
        // 计时器
    private final MyHandler mHandler;


    public static lxDialog getInstance() {
        return SingleClass;
    }
    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public interface Callback {
        /**
         * 当showLoad设定的延时到达时回调
         *
         * @param what 显示弹窗时传入的id
         */
        public void onlxDialogTimeOut(int what);

        /**
         * 当lxDialog关闭时回调
         *
         * @param what 显示弹窗时传入的id
         */
        public void onlxDialogDismiss(int what);

        /**
         * 当点击确定按钮时调用
         *
         * @param what
         */
        public void onlxDialogCommit(int what);

        /**
         * 当点击取消按钮时调用
         * @param what
         */
        public void onlxDialogCancel(int what);

        /**
         * 选择窗口中点选某项时回调
         *
         * @param what
         * @param selEnt 选中项对应的Entry，getKey()取得名称，getValue()获取值。
         */
        public void onlxDialotChose(int what, Map.Entry<String, Integer> selEnt);
    }

    //////////小板环形提示框/////////
    public void showLoad(Context context, Callback cb, int what, long deleMS, String tipText) {
        if (context == null) {
            return;
        }
        context.getResources().getDisplayMetrics();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.lx_dialog_load, null);
        View LIV = view.findViewById(R.id.lxDialogLoadView);
        TextView LTV = view.findViewById(R.id.lxDialogLoadTipText);

        // A null or empty tip hides the text line.
        LTV.setVisibility(tipText == null || tipText.equals("") ? View.GONE : View.VISIBLE);
        LTV.setText(tipText);
        cybeRel.setRadius(0x8C000000, 0, 0, 20, LIV);

        // Clearing here makes getIptStrs return null while the loading box is up.
        IptViewList.clear();

        // The timer is armed only when show returns 0, meaning the dialog was shown. A negative
        // deleMS means no timeout. For example, what 7 with deleMS 3000 calls onlxDialogTimeOut(7)
        // after 3 s, unless close removed message 7 first.
        if (0 == show(context, cb, what, view)) {
            if (deleMS >= 0) {
                mHandler.sendDelayMsg(what, deleMS);
            }
        }

    }

    ///////////提示框
    public void showPrompt(Context context, Callback cb, int what, String tip_Title,
                            String contentText, String butText) {
        if (context == null) {
            return;
        }
        context.getResources().getDisplayMetrics();
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewS = inflater.inflate(R.layout.lx_dialog_prompt, null);

        LinearLayout     LIV = viewS.findViewById(R.id.lxDialogPromptView);
        TextView     titleV = viewS.findViewById(R.id.lxDialogPromptTitle);
        TextView     contentV = viewS.findViewById(R.id.lxDialogPromptTip);
        TextView     canceltTV = viewS.findViewById(R.id.lxDialogPromptCancelBtn);
        TextView     commitTV = viewS.findViewById(R.id.lxDialogPromptCommitBtn);

        canceltTV.setOnClickListener(onCancelBtn);
        commitTV.setOnClickListener(onCommitBtn);

        // The commit label and the title come from the caller; the cancel label keeps its layout
        // text.
        commitTV.setText(butText);
        titleV.setText(tip_Title);
        contentV.setMovementMethod(ScrollingMovementMethod.getInstance());
       contentV.setText(contentText);
        cybeRel.setRadius(0XFFFFFFFF, 0, 0, 20, LIV);

        IptViewList.clear();

        show(context, cb, what, viewS);
    }

    /**
     * Same prompt without a title or button text, so those views keep the text from the layout.
     */
    public void showPrompt(Context context, Callback cb, int what, String contentText) {
        if (context == null) {
            return;
        }
        context.getResources().getDisplayMetrics();
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewS = inflater.inflate(R.layout.lx_dialog_prompt, null);

        LinearLayout    LIV = viewS.findViewById(R.id.lxDialogPromptView);
        TextView    titleV = viewS.findViewById(R.id.lxDialogPromptTitle);
        TextView    contentV = viewS.findViewById(R.id.lxDialogPromptTip);
        TextView    cancelTV = viewS.findViewById(R.id.lxDialogPromptCancelBtn);
        TextView    commitTV = viewS.findViewById(R.id.lxDialogPromptCommitBtn);

        cancelTV.setOnClickListener(onCancelBtn);
        commitTV.setOnClickListener(onCommitBtn);

        contentV.setMovementMethod(ScrollingMovementMethod.getInstance());
       contentV.setText(contentText);
        cybeRel.setRadius(0XFFFFFFFF, 0, 0, 20, LIV);

        IptViewList.clear();

        show(context, cb, what, viewS);
    }

    public void showPromptOk(Context context, Callback cb, int what, String contentText) {
        if (context == null) {
            return;
        }

        context.getResources().getDisplayMetrics();
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewS = inflater.inflate(R.layout.lx_dialog_prompt, null);

        LinearLayout    LIV = viewS.findViewById(R.id.lxDialogPromptView);
        TextView    titleV = viewS.findViewById(R.id.lxDialogPromptTitle);
        TextView    contentV = viewS.findViewById(R.id.lxDialogPromptTip);
        TextView    cancelTV = viewS.findViewById(R.id.lxDialogPromptCancelBtn);
        TextView    commitTV = viewS.findViewById(R.id.lxDialogPromptCommitBtn);
        View        midLineV = viewS.findViewById(R.id.lxDialogPromptMidLine);

        // Hiding the cancel button and the divider leaves the commit button as the only action.
        cancelTV.setVisibility(View.GONE);
        midLineV.setVisibility(View.GONE);

        commitTV.setOnClickListener(onCommitBtn);

        contentV.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentV.setText(contentText);
        cybeRel.setRadius(0XFFFFFFFF, 0, 0, 20, LIV);

        IptViewList.clear();

        show(context, cb, what, viewS);

    }

    ///////////两条信息提示框
    public void showPrompt1(Context context, Callback cb, int what, String contentText1,
                            String contentText2) {
        if (context == null) {
            return;
        }
        context.getResources().getDisplayMetrics();
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewS = inflater.inflate(R.layout.lx_dialog_prompt_msg, null);

        LinearLayout    LIV = viewS.findViewById(R.id.lxDialogPromptMsgView);
        TextView    titleV = viewS.findViewById(R.id.lxDialogPromptMsgTitle);
        TextView    msgV = viewS.findViewById(R.id.lxDialogPromptMsgMsg);
        TextView    contentV = viewS.findViewById(R.id.lxDialogPromptMsgTip);
        TextView    cancelTV = viewS.findViewById(R.id.lxDialogPromptMsgCancelBtn);
        TextView    commitTV = viewS.findViewById(R.id.lxDialogPromptMsgCommitBtn);

        cancelTV.setOnClickListener(onCancelBtn);
        commitTV.setOnClickListener(onCommitBtn);

        msgV.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentV.setMovementMethod(ScrollingMovementMethod.getInstance());
        msgV.setText(contentText2);
        contentV.setText(contentText1);
        // A second message longer than 50 characters is aligned to the start and centred
        // vertically; a shorter or null one is centred. For example, a 60-character message gets
        // START | CENTER_VERTICAL.
        msgV.setGravity(null != contentText2 && contentText2.length() > 50 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.CENTER);

        cybeRel.setRadius(0XFFFFFFFF, 0, 0, 20, LIV);

        IptViewList.clear();

        show(context, cb, what, viewS);
    }
    /**
     * Reports the cancel, then calls close, which also fires onlxDialogDismiss with the same id
     * before resetting mWhat to -1.
     */
    private final View.OnClickListener onCancelBtn = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (Interface != null) {
                Interface.onlxDialogCancel(mWhat);
            }
            close();
        }
    };
    /**
     * Only reports the commit; the dialog stays open until the caller calls close. This lets
     * onlxDialogCommit still read the fields through getIptStrs.
     */
    private final View.OnClickListener onCommitBtn = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (Interface != null) {
                Interface.onlxDialogCommit(mWhat);
            }
        }
    };

    /////////////////自定义窗口
    public static class IptInFo {
        public lgInputView.Type type =  lgInputView.Type.TEXT;
        public String    hid =  null;
        public String   Text =  null;

        public IptInFo(lgInputView.Type t, String h) {
            type = t;
            hid = h;
        }

        public IptInFo(lgInputView.Type t, String h, String txt) {
            type = t;
            hid = h;
            Text = txt;

        }
    }

    public void showIpt(Context context, Callback cb, int what, String tipText,List<IptInFo> iList) {
        // Needs at least one entry. Entries after the third are ignored because the layout has
        // three fields.
        if (context == null || iList == null || iList.size() < 1) {
            return;
        }
        context.getResources().getDisplayMetrics();
        LayoutInflater inflater = LayoutInflater.from(context);
        View viewS = inflater.inflate(R.layout.lx_dialog_input, null);

        LinearLayout LIV = viewS.findViewById(R.id.lxDialogInputView);
        TextView ITV = viewS.findViewById(R.id.lxDialogInputTitle);
        lgInputView Iptlxview0 = viewS.findViewById(R.id.lxDialogInputEdit0);
        lgInputView Iptlxview1 = viewS.findViewById(R.id.lxDialogInputEdit1);
        lgInputView Iptlxview2 = viewS.findViewById(R.id.lxDialogInputEdit2);
        TextView cancelBtnV = viewS.findViewById(R.id.lxDialogInputCancelBtn);
        TextView commitBtnV = viewS.findViewById(R.id.lxDialogInputCommitBtn);

        cancelBtnV.setOnClickListener(onCancelBtn);
        commitBtnV.setOnClickListener(onCommitBtn);

        ITV.setText(tipText);

        IptViewList.clear();
        // The fields are added in iList order, so getIptStrs returns their texts in the same
        // order. The first field is always filled because iList is non-empty here.
        if (iList.size() > 0) {
            IptInFo iif = iList.get(0);
            Iptlxview0.setType(iif.type,iif.Text,iif.hid);
            IptViewList.add(Iptlxview0);
        }
        if (iList.size() > 1) {
            IptInFo iif = iList.get(1);
            Iptlxview1.setType(iif.type,iif.Text,iif.hid);
            IptViewList.add(Iptlxview1);
        }
        if (iList.size() > 2) {
            IptInFo iif = iList.get(2);
            Iptlxview2.setType(iif.type,iif.Text,iif.hid);
            IptViewList.add(Iptlxview2);
        }

        // Unused fields are hidden. For example, two entries make field 1 visible and field 2
        // gone, and IptViewList holds two views.
        Iptlxview1.setVisibility(iList.size() > 1? View.VISIBLE : View.GONE);
        Iptlxview2.setVisibility(iList.size() > 2? View.VISIBLE : View.GONE);

        cybeRel.setRadius(0XFFFFFFFF, 0, 0,20, LIV);

        show(context, cb, what, viewS);
    }

    /**
     * Returns null when no input dialog is open, otherwise one string per field, with "" for a
     * null view. close clears the list, so read it before closing, for example inside
     * onlxDialogCommit.
     */
    public List<String> getIptStrs() {
        if (IptViewList.size() < 1) { return null;}

        List<String> slist = new ArrayList();

        lgInputView iv;
        for (Iterator iterator = IptViewList.iterator(); iterator.hasNext(); ) {
            iv = (lgInputView) iterator.next();

            slist.add(iv == null? "" : iv.getText());
        }

        return slist;
    }

    /////单项选择////////////////
    private Map.Entry<String, Integer> getMapEntry(String  MapName) {
        // Linear search by key. It returns null for an empty name, when showChose never ran, or
        // when no key matches. Map keys are unique, so at most one entry can match.
        if (MapEntryList != null && !TextUtils.isEmpty(MapName)) {

            Map.Entry<String, Integer> Ent;
                for (Iterator iterator = MapEntryList.iterator(); iterator.hasNext(); ) {
                Ent = (Map.Entry<String, Integer>) iterator.next();
                if (MapName.equals(Ent.getKey())) {
                    return Ent;
                }
            }
        }

        return null;
    }
    public void showChose(Context cntx, Callback cb, int what, Map<String, Integer> maplist,
                          String curtxt) {
        // Passes a null title, which hides the title view.
        showChose( cntx, cb, what, null, maplist,curtxt);
    }

    public void showChose(Context cntx, Callback cb, int what, String title,
                          Map<String, Integer> m_map, String curetxt) {
        // Returns without showing anything for a null context, a null map or an empty map, and
        // MapEntryList keeps its earlier contents.
        if (cntx == null || m_map == null || m_map.size() < 1) {
            return;
        }

        // The entries go into a new list sorted ascending by value, and that order is the
        // on-screen order. For example, {"B":2, "A":1} lists A then B. Values must be non-null for
        // compareTo, and equal values keep the map's iteration order because Collections.sort is
        // stable.
        MapEntryList = new ArrayList(m_map.entrySet());
        if (MapEntryList.size() < 1) {
            return;
        }
        Collections.sort(MapEntryList, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                return o1.getValue().compareTo(o2.getValue());
            }
        });

        List<String> alist = new ArrayList();
        for (Map.Entry<String, Integer> ent : MapEntryList) {
            alist.add(ent.getKey());
        }

        cntx.getResources().getDisplayMetrics();
        LayoutInflater inflater = LayoutInflater.from(cntx);
        View viewS = inflater.inflate(R.layout.lx_dialog_chose, null);
        TextView TLV = viewS.findViewById(R.id.lxDialogChoseTitle);
        ListView LV = viewS.findViewById(R.id.lxDialogChoseListView);
        TextView cancelV = viewS.findViewById(R.id.lxDialogChoseCancelBtn);
        cancelV.setOnClickListener(onCancelBtn);

        // Taps are routed to onItemClick on this instance.
        LV.setOnItemClickListener(this);

        TLV.setText(title);
        TLV.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        // The single-argument ArrayAdapter row form needs lx_dialog_chose_item to be a TextView.
        LV.setAdapter(new ArrayAdapter<String>(cntx,
                R.layout.lx_dialog_chose_item, alist));

        // The chooser sits at the bottom of the screen, while every other dialog is centred.
        show(cntx, cb, what, Gravity.BOTTOM, viewS);
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the tapped label and maps it back to its entry through getMapEntry. The dialog is
        // not closed here, and selEnt is null if no entry matches.
        if (adapterView == null || view == null) {
            return;
        }

        Adapter a = adapterView.getAdapter();
        if (a instanceof ArrayAdapter) {
            Object obj = a.getItem(i);
            if (obj instanceof String) {
                String mstr = (String) obj;
                if (Interface != null) {
                    Interface.onlxDialotChose(mWhat, getMapEntry(mstr));
                }
            }
        }
    }

    /**
     * The callback runs before Interface is cleared and mWhat is reset, so it still sees the id. A
     * dialog shown from inside onlxDialogDismiss would have its callback, id, input list and timer
     * cleared by the steps that follow.
     */
    public void close() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        if (Interface != null) {
            Interface.onlxDialogDismiss(mWhat);
            Interface = null;
        }
        IptViewList.clear();

        mHandler.delMsg(mWhat);
        mWhat = -1;
    }

    /**
     * Like close, except that isCB false skips onlxDialogDismiss while still clearing all state.
     */
    public void close(boolean isCB) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        if (Interface != null) {
            if (isCB) {
                Interface.onlxDialogDismiss(mWhat);
            }
            Interface = null;
        }
        IptViewList.clear();

        mHandler.delMsg(mWhat);
        mWhat = -1;
    }

    /**
     * The listener is registered in show but does nothing, so the shared state is reset only
     * through close.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    private int show(Context cntx, Callback cb, int what, View v) {
        return show(cntx, cb, what, Gravity.CENTER, v);
    }

    /**
     * Returns 0 when shown, -1 for a null context or view, and -2 when the dialog has no window.
     * In the -2 case, mDialog, Interface and mWhat are already set even though nothing is visible.
     */
    private int show(Context cntx, Callback cb, int what, int gravity, View v) {
        if (cntx == null || v == null) {
            return -1;
        }

        // Replacing an open dialog fires the previous caller's onlxDialogDismiss and removes its
        // timer before the new state is stored.
        if (mDialog != null) {
            close();
        }
        mDialog = new MyDialog(cntx, R.style.MyDialogStyle);
        // The back key and outside taps cannot dismiss the dialog; only buttons, close, or
        // callbacks that call close end it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        // -1 is MATCH_PARENT, so the content view fills the dialog.
        mDialog.setContentView(v, new LinearLayout.LayoutParams(-1, -1));

        mDialog.setOnDismissListener(this);

        Interface = cb;
        mWhat = what;
//设置宽高
        Window wd = mDialog.getWindow();
        if (wd == null) {
            return -2;
        }
        WindowManager.LayoutParams wmLayP = wd.getAttributes();
        // MATCH_PARENT width and WRAP_CONTENT height give a full-width window as tall as its
        // content.
        wmLayP.width = -1;
        wmLayP.height = -2;
        wd.setGravity(gravity);
        wd.setAttributes(wmLayP);
//动画朝向
        wd.setWindowAnimations(R.style.PopWindowAnimStyle);

        mDialog.show();

        return 0;
    }

    /**
     * Each instance gets its own timer handler bound to it; the shared instance comes from
     * getInstance.
     */
    public lxDialog() {
        mHandler = new MyHandler(this);
    }

    }
