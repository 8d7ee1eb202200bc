/*
 * Shows a grid album of local and memory-card image and video files, switching between a picture
 * model and a video model, and lets the user select items to delete, share or pass to ActZalriNix.
 * On create, a background thread scans local folders into mLcList and mSdList, merges them into
 * mAllList and hands that list to the grid adapter, which filters it by the current model. The
 * activity registers itself as the callback of the lgPro instance, so card file lists arrive in
 * onFileListCbk and rebuild mAllList, and download progress arrives in onDlStateCbk. A MyThread
 * worker polls every 10 ms and, when resumed, not editing and with the card online, starts the
 * next thumbnail or file download the adapter asks for. mAllList guards list rebuilding and
 * polling, while DlLock orders item state changes between clicks, the worker, callbacks and
 * deletion.
 */
package com.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import com.adapter.lgGridApt;
import com.adapter.lxFileItem;
import com.zalrinix.ActZalriNix;
import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;
import com.cybeRel.LgFile;
import com.cybeRel.cybeRel;
import com.torsavik.ActPhoto;
import com.elveNia.lxDialog;
import com.elveNia.lxHTextBtn;
import com.elveNia.lxImg;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One instance receives grid clicks, long clicks and scrolling, adapter download-button and filter
 * callbacks, dialog callbacks and lgPro device callbacks.
 */
public class ActAlbum extends ActBasic implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, lgGridApt.DlBtnClick, lxDialog.Callback, lgGridApt.FilterCbk, lgPro.Callback {
    /**
     * Request codes for started activities; onActivityResult acts only on ActPhotoRequestCode, and
     * on ZalriNixRequestCode with result 1, while the other codes reach empty branches.
     */
    public static final int ActPhotoRequestCode = 202;
    public static final int GotoCntWiFiRequestCode = 108;
    public static final int ShareLogRequestCode = 201;
    public static final int ShareRequestCode = 200;
    public static final int ZalriNixRequestCode = 203;
    private static final String TAG = "ActAlbum";
    private lxImg mBackBtn;
    private lxImg mReturnBtn;
    private lxHTextBtn mPicBtn;
    private lxHTextBtn mRecBtn;
    private lxImg mDeleteBtn;
    private lxImg mShareBtn;
    private lxImg mEditBtn;
    private View mLine;
    /**
     * Intent extra for the caller; read into AlbumFromAct, which stays -1 when there are no extras
     * or no key, and is not read again in this class.
     */
    public final static String eAlbumFromKey = "AlbumFromAct";
    public final static int eAlbumFromMain = 0;
    public final static int eAlbumFromPlay = 1;
    /**
     * Intent extra for the starting model: eAlbumModelPic gives Pic, and any other value gives
     * Rec.
     */
    public static final String eAlbumModelKey = "AlbumTypeKey";
    public static final int eAlbumModelPic = 0;
    public static final int eAlbumModelRec = 1;
    public AlbumModel mAlbumModel = AlbumModel.Pic;
    private int AlbumFromAct = -1;
    public enum AlbumModel {
        Pic,
        Rec;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_album);
        Bundle data = getIntent().getExtras();
        if (data != null) {
            AlbumFromAct = data.getInt(eAlbumFromKey, -1);
            int model = data.getInt(eAlbumModelKey, eAlbumModelPic);
            mAlbumModel = model == eAlbumModelPic ? AlbumModel.Pic : AlbumModel.Rec;
        }
        // Listeners and layout work on views that onFindView creates, so it must run first; the
        // worker starts after the adapter exists.
        onFindView();
        onSetListenerCbk();
        lgSetLayout();
        startMThread();
        // From here lgPro callbacks such as onFileListCbk, onDlStateCbk and onCntStateCbk are
        // delivered to this activity.
        mPro.Interface = this;

        int code = -1;
        // State 0 starts a connect attempt; state 5 with the card online requests the card
        // directory with argument 3; any other state leaves code at -1, which is only logged.
        if (mPro.CntState() == 0) {
            code = mPro.Connect("172.16.11.1");
        }else if (mPro.CntState() == 5 && mPro.sdCarIsOnline()) {
            code = mPro.GetSdDir(3);
        }
        Log.i(TAG, "onCreate: " + mPro.CntState() + "   " + code);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the grid after returning from another screen, enables the edit button only
        // when the filtered adapter has items, then lets the worker poll again.
        mGridApt.notifyDataSetChanged();
        onSetEditBtnEnable(mGridApt.getCount() > 0);
        mThread.isPause = false;
    }

    @Override
    protected void onPause() {
        // The worker stops starting downloads while the screen is not in front; onResume clears
        // the flag.
        mThread.isPause = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Asks lgPro to stop any running card download, then ends the worker.
        mPro.SdDlStop();
        stopMThread();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        onReturn(false);
    }
    /**
     * Back and return first leave edit mode when it is active, so a second press is needed to
     * finish; isHome true returns result 1 to the caller, false returns 0.
     */
    private void onReturn(boolean isHome){
        if (mGridApt.isEdit()) {
            onSetGridAptEditState(false);
        }else {
            setResult(isHome ? 1 : 0, null);
            finish();
        }
    }
    /**
     * Binds the top and bottom bar views, builds the grid, applies the start model with the edit
     * button disabled, then shows a loading dialog with a 10000 timeout while a background thread
     * scans the folders.
     */
    private void onFindView() {
        /** 顶部栏 */
        mBackBtn = findViewById(R.id.ActLcAlbumBackBtn);
        mBackBtn.Init(false, R.mipmap.home_nor, R.mipmap.home_sel);
        mReturnBtn = findViewById(R.id.ActLcAlbumReturnBtn);
        mReturnBtn.Init(false, R.mipmap.folderbackbtn_nor, R.mipmap.folderbackbtn_sel);
        mPicBtn = findViewById(R.id.ActLcAlbumPicBtn);
        mPicBtn.Set(R.mipmap.pic_h_icon, R.mipmap.pic_l_icon, null, 0x99666666, Color.WHITE);
        mRecBtn = findViewById(R.id.ActLcAlbumRecBtn);
        mRecBtn.Set(R.mipmap.video_h_icon, R.mipmap.video_l_icon, null, 0x99666666, Color.WHITE);
        mLine = findViewById(R.id.ActLcAlbumLine);
        /** 底部栏 */
        mDeleteBtn = findViewById(R.id.ActLcAlbumItemDel);
        mDeleteBtn.Init(false, R.mipmap.file_delete_nor, R.mipmap.file_delete_sel);
        mShareBtn = findViewById(R.id.ActLcAlbumItemShare);
        mShareBtn.Init(false, R.mipmap.setup_shear_nor, R.mipmap.setup_shear_sel);
        mEditBtn = findViewById(R.id.ActLcAlbumItemZalriNix);
        mEditBtn.Init(false, R.mipmap.file_edit_nor, R.mipmap.file_edit_sel);
        InitGridView();
        onSetAlbumModel(mAlbumModel);
        onSetEditBtnEnable(false);
        mDialog.showLoad(this, this, eDialogWaitDel, 10000, null);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // The local folder is scanned with clear true so mLcList starts empty, and the
                // card folder is appended with clear false; ofType 2 accepts both images and
                // videos.
                onLoadLcFile(mLcList, lgPro.getLCPath(ActAlbum.this), true, 2);
                onLoadLcFile(mSdList, lgPro.getSdPath(ActAlbum.this), false, 2);
                String LcStr = getExternalFilesDir("").getPath() + "/M RC PRO/M RC PRO_LC/";
                String SdStr = getExternalFilesDir("").getPath() + "/M RC PRO/M RC PRO_SD/";
                // On API level 30 and higher, two more folders under the app's external files
                // directory are scanned when cybeRel.hasImgVideo reports a positive count; names
                // already in the list are skipped by onLoadLcFile.
                if (Build.VERSION.SDK_INT >= 30) {
                    if (cybeRel.hasImgVideo(LcStr) > 0) {
                        onLoadLcFile(mLcList, LcStr, false, 2);
                    }
                    if (cybeRel.hasImgVideo(SdStr) > 0) {
                        onLoadLcFile(mSdList, SdStr, false, 2);
                    }
                }
                // mAllList is rebuilt under its own lock because MyThread and onFileListCbk read
                // and rewrite it on other threads.
                synchronized (mAllList) {
                    mAllList.clear();
                    mAllList.addAll(mLcList);
                    mAllList.addAll(mSdList);
                }
                // Adapter updates and closing the dialog are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSetAptList();
                        mDialog.close();
                    }
                });
            }
        }).start();
    }
    /**
     * mLcList holds local files, mSdList holds card files already on this device, and mAllList is
     * their merge plus card entries from onFileListCbk; the adapter is given mAllList.
     */
    private final List<lxFileItem> mLcList = new ArrayList<>();
    private final List<lxFileItem> mSdList = new ArrayList<>();
    private final List<lxFileItem> mAllList = new ArrayList<>();
    /** ofType: 0 pictures, 1 videos, any other value both */
    public int onLoadLcFile(List<lxFileItem> list, String path, boolean clear, int ofType) {
        // Returns -1 for an empty path, -2 if the path does not exist, -3 if it is not a
        // directory, -4 if listing fails, else 0. Locks on the activity, which onFileListCbk also
        // takes while rebuilding mAllList.
        synchronized (this) {
            if (TextUtils.isEmpty(path))return -1;
            if (list == null) list = new ArrayList<>();
            if (clear) {
                list.clear();
            }
            Log.i(TAG, "路径: " + path + " [" + path + "]");
            if (!LgFile.IsExists(path)) {
                Log.e(TAG, "件夹路径 异常/不存在：" + path);
                return -2;
            }
            File ver = new File(path);
            if (!ver.isDirectory()) {
                Log.e(TAG, "不是文件夹路径：" + path);
                return -3;
            }
            String[] fs = ver.list();
            if (fs == null) {
                return -4;
            }
            Log.i(TAG, "   文件夹: [" + fs.length + "] : " + path);
            // Each name is matched by extension for ofType, and a match is added only when no item
            // in list already has that fName. For example, if a.jpg is in two scanned folders,
            // only the copy from the first folder scanned is kept.
            for (String f : fs) {
                boolean has;
                if (ofType == 0) {
                    has = cybeRel.checkFType1(f, ".jpg", ".jpeg", ".png");
                } else if (ofType == 1) {
                    has = cybeRel.checkFType1(f, ".mov", ".mp4");
                } else {
                    has = cybeRel.checkFType1(f, ".mov", ".mp4", ".avi", ".jpg", ".jpeg", ".png");
                }
                if (has) {
                    lxFileItem item = new lxFileItem(f, path);
                    if (checkIsExists(list, f) == 0) {
                        list.add(item);
                    }
                }
            }
        }
        Log.i(TAG, "list.size(): " + list.size());
        return 0;
    }
    /**
     * Returns 1 when an item in list has fName equal to fn, 0 when none does, and -1 for a null
     * list or empty name; callers add only on 0, so empty names are never added.
     */
    private int checkIsExists(List<lxFileItem> list, String fn) {
        if (list == null) return -1;
        if (TextUtils.isEmpty(fn)) return -1;
        for (lxFileItem item: list) {
            if (fn.equals(item.fName)) return 1;
        }
        return 0;
    }
    private lgGridApt mGridApt;
    public GridView mGridView = null;

    /**
     * Registers this activity for click, long click and scroll, and for the adapter's
     * download-button and filter callbacks, then gives the adapter mAllList, which is still empty
     * here and is filled later through onSetAptList.
     */
    private void InitGridView() {
        mGridView = findViewById(R.id.ActLcAlbumGridView);
        mGridView.setOnItemLongClickListener(this);
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(this);
        mGridApt = new lgGridApt(this, mGridView);
        mGridApt.mDlBtnCbk = this;
        mGridApt.setFilterCbk(this);
        mGridApt.setList(mAllList, false);
        mGridView.setAdapter(mGridApt);
        Log.w(TAG, "InitGridView: [" + mAlbumModel + "] 加载列表:" + mGridApt.getCount());
    }
    /**
     * Marks the matching top button, filters the adapter with 0 for pictures or 1 for videos, and
     * leaves edit mode.
     */
    private void onSetAlbumModel(AlbumModel model) {
        mAlbumModel = model;
        mPicBtn.Select(mAlbumModel == AlbumModel.Pic);
        mRecBtn.Select(mAlbumModel == AlbumModel.Rec);
        mGridApt.upFilter(mAlbumModel == AlbumModel.Pic ? 0 : 1);
        onSetGridAptEditState(false);
    }
    /**
     * eDialogMsgDel is the delete confirmation handled in onlxDialogCommit; eDialogWaitDel is the
     * loading dialog shown during the scan and during deletion.
     */
    private static final int eDialogMsgDel = 300;
    private static final int eDialogWaitDel = 301;
    private void onSetListenerCbk() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReturn(true);
            }
        });
        mReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReturn(false);
            }
        });
        // The model buttons act only when the model actually changes.
        mPicBtn.setOnClick(new lxHTextBtn.OnClick() {
            @Override
            public void lxHTextBtnOnClick(lxHTextBtn mTitle) {
                if (mAlbumModel != AlbumModel.Pic) {
                    onSetAlbumModel(AlbumModel.Pic);
                }
            }
        });
        mRecBtn.setOnClick(new lxHTextBtn.OnClick() {
            @Override
            public void lxHTextBtnOnClick(lxHTextBtn mTitle) {
                if (mAlbumModel != AlbumModel.Rec) {
                    onSetAlbumModel(AlbumModel.Rec);
                }
            }
        });
        /** 底部 */
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap on delete enters edit mode; a tap while editing asks for
                // confirmation, and onlxDialogCommit with eDialogMsgDel then deletes.
                if (mGridApt.isEdit()) {
                    mDialog.showPrompt(ActAlbum.this, ActAlbum.this, eDialogMsgDel, getString(R.string.lgDPrompt_MakeSureDelFile));
                }else {
                    onSetGridAptEditState(true);
                }
            }
        });
        // A long press passes null as the first list so only the second list of selected paths is
        // collected, sends them as a String array under ZalriNixPaths and starts ActZalriNix with
        // ZalriNixRequestCode. Returning false marks the long press as not consumed.
        mDeleteBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                zalriNixPaths.clear();
                mGridApt.getSelPath(null, zalriNixPaths);
                String[] as = zalriNixPaths.toArray(new String[0]);
                Bundle data = null;
                try {
                    data = new Bundle();
                    data.putSerializable("ZalriNixPaths", as);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onSetGridAptEditState(false);
                cybeRel.GotoActivityRs(ActAlbum.this, ActZalriNix.class, data, ZalriNixRequestCode);
                return false;
            }
        });
        // Share fills imgPaths and recPaths from the selection, onShareFile sends them, and edit
        // mode ends.
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "分享");
                imgPaths.clear();
                recPaths.clear();
                mGridApt.getSelPath(imgPaths, recPaths);
                onShareFile();
                onSetGridAptEditState(false);
            }
        });
        mEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit button toggles from its own selected state, which onSetGridAptEditState
                // keeps equal to the edit mode.
                onSetGridAptEditState(!mEditBtn.getSel());
            }
        });
        mEditBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press while editing calls setAllSel with 2 | 1, which is 3, then updates
                // delete and share; outside edit mode it returns false and does nothing.
                if (mGridApt.isEdit()) {
                    mGridApt.setAllSel(2 | 1);
                    onSetDelShareBtnState(mGridApt.hasSel());
                    return true;
                }
                return false;
            }
        });
    }
    /**
     * Scratch lists, cleared and refilled on each share or long press.
     */
    private final ArrayList<String> zalriNixPaths = new ArrayList<>();
    private final ArrayList<String> imgPaths = new ArrayList<>();
    private final ArrayList<String> recPaths = new ArrayList<>();
    /**
     * Images take priority: with three images and one video selected, only the three images are
     * shared, with a title ending in " : 3". With no images, only recPaths.get(0) is shared,
     * titled with its file name, and the other video paths are cleared unsent.
     */
    private void onShareFile() {
        String path;
        if (imgPaths.size() > 0) {
            cybeRel.ShareImages(this, imgPaths, getString(R.string.AlbumChooserTitle_ShareImg)+" : "+imgPaths.size(), ShareRequestCode);
            imgPaths.clear();
        }else if(recPaths.size() > 0) {
            path = recPaths.get(0);
            try {
                File file = new File(path);
                cybeRel.ShareVideos(this, path, getString(R.string.AlbumChooserTitle_ShareRec)+" : "+file.getName(), ShareRequestCode);
            } catch (Exception e) {
            }
            recPaths.clear();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: " + resultCode + "   requestCode:" + requestCode);
        if (requestCode == GotoCntWiFiRequestCode) {

        }else if (requestCode == ShareRequestCode) {

        }else if (requestCode == ShareLogRequestCode) {

        }else if (requestCode == ActPhotoRequestCode) {
            String[] delArr = null;
            if (data != null) {
                delArr = data.getStringArrayExtra("DelPaths");
            }
            mGridApt.delItem(delArr);
        }else if (requestCode == ZalriNixRequestCode && resultCode == 1) {
            onReturn(true);
        }
    }

    /**
     * Disabling the edit button also forces edit mode off, so a grid that becomes empty leaves
     * edit mode.
     */
    private void onSetEditBtnEnable(boolean en) {
        mEditBtn.setEnable(en);
        if (!en) {
            onSetGridAptEditState(false);
        }
    }
    /**
     * Delete and share are enabled together, and only when the adapter reports a selection.
     */
    private void onSetDelShareBtnState(boolean en) {
        mDeleteBtn.setEnable(en);
        mShareBtn.setEnable(en);
    }
    /** 切在编辑模式（显示分享，删除按钮）时顶上返回按钮不可用 */
    private void onSetGridAptEditState(boolean edit) {
        // Delete and share are visible only in edit mode, and the edit button's selected state
        // mirrors the mode, which the edit button's click relies on.
        mGridApt.setEdit(edit);
        mBackBtn.setEnable(!edit);
        mDeleteBtn.setVisibility(edit ? View.VISIBLE : View.GONE);
        mShareBtn.setVisibility(edit ? View.VISIBLE : View.GONE);
        mEditBtn.setSel(edit);
        onSetDelShareBtnState(mGridApt.hasSel());
    }
    /**
     * Vx, Vy and Idn are inherited sizes. With Vx 2400 and Vy 1080, Bh is 108, Bw is 140.4, BTw is
     * (2400 - 280.8) * 0.6 / 2 = 635.76 and EdgeP is 118.8. The video button spans 564.24 to 1200
     * and the picture button spans 1200 to 1835.76, meeting at the centre.
     */
    private void lgSetLayout() {
        /** 顶部栏 */
        float Bh = Vy * 0.1f;
        float Bw = Bh * 1.3f;
        float BTw = (Vx - 2 * Bw) * 0.6f / 2f;
        float EdgeP = Bh * 1.1f;
        float GridHeight = Vy - Bh;
        cybeRel.setViewFLayout(0, 0, Bw, Bh, mBackBtn);
        cybeRel.setViewFLayout(Vx - Bw, 0, Bw, Bh, mReturnBtn);
        cybeRel.setViewFLayout(Vx/2f - BTw, 0, BTw, Bh, mRecBtn);
        cybeRel.setViewFLayout(Vx/2f, 0, BTw, Bh, mPicBtn);
        cybeRel.setViewFLayout(0, Bh-1f, Vx, 1f, mLine);
        /** 底部栏 */
        float offset = (Bw - Bh)/2f;
        cybeRel.setViewFLayout(offset, Vy - Bh, Bh, Bh, mDeleteBtn);
        cybeRel.setViewFLayout(EdgeP, Vy - Bh, Bh, Bh, mShareBtn);
        cybeRel.setViewFLayout(Vx - Bh - offset, Vy - Bh, Bh, Bh, mEditBtn);
        /** Grid */
        cybeRel.setViewFLayout(EdgeP, Bh + EdgeP, Vx - 2 * EdgeP, GridHeight - 2 * EdgeP, mGridView);
        // Tablets get 4 columns and other devices 3; setVw gives the adapter the same width as the
        // grid.
        mGridView.setNumColumns(cybeRel.isPad(this) ? 4 : 3);
        mGridView.setHorizontalSpacing((int) (EdgeP));
        mGridView.setVerticalSpacing((int)(Idn * 2f));
        mGridApt.setVw(Vx - 2f * EdgeP);
        int p = (int) (Idn/2f);
        mDeleteBtn.setPadding(p, p, p, p);
    }


    /**
     * Runs on the UI thread after each rebuild and reapplies the model filter, because setList is
     * given the whole merged list; onFilterResults also updates the edit button when the filter
     * reports its count.
     */
    private void onSetAptList() {
        synchronized (mAllList) {
            mGridApt.setList(mAllList, false);
            mGridApt.upFilter(mAlbumModel == AlbumModel.Pic ? 0 : 1);
            onSetEditBtnEnable(mGridApt.getCount() > 0);
        }
    }
    /**
     * Background poller that starts card downloads one item at a time, using the adapter to choose
     * which item is next.
     */
    public class MyThread extends Thread {
        public boolean IsExit = false;
        public boolean HasSdCar = false;
        /**
         * Starts true, so no download begins until onResume clears it.
         */
        public boolean isPause = true;
        /** 下载忙时的等待时间 */
        private static final long eDlayTime = 100;
        @Override
        public void run() {
            while (true) {
                // Sleeps 10 ms each round; an interrupt from stopMThread makes delay return true
                // and ends the thread.
                if (IsExit || delay(10)) return;
                boolean sdOnline = mPro.sdCarIsOnline();
                if (sdOnline != HasSdCar) {
                    HasSdCar = sdOnline;
                }
                // Nothing starts while paused, in edit mode, with no card online or before the
                // adapter exists; the loop only sleeps again.
                if (isPause || !HasSdCar || mGridApt == null || mGridApt.isEdit()) continue;
                // Holding mAllList keeps onFileListCbk from rebuilding the list while an item is
                // taken from it and started.
                synchronized (mAllList) {
                    /** 更新缩略图 */
                    if (mAlbumModel == AlbumModel.Pic) {
                        lxFileItem detItem = mGridApt.getNeedDlItem();
                        if (detItem == null) continue;
                        if (detItem.isPic() != 1) continue;
                        detItem.dlRet = mPro.SdDlStart(1, detItem.fName, detItem.fPath, detItem.fOffset);
                        if (detItem.dlRet == lgPro.eidDownloadBusy()) {
                            if (delay(eDlayTime)) return;continue;
                        }
                        // A successful start sets DlState 1, which onDlStateCbk moves to 2 when
                        // the file completes; a failed start sets 0.
                        detItem.DlState = (detItem.dlRet >= 0) ? 1 : 0;
                        // Only successful starts refresh the cell, posted to the UI thread; DlLock
                        // orders this with clicks and callbacks that change the same item.
                        synchronized (DlLock) {
                            if (detItem.dlRet < 0) detItem = null;
                            if (detItem != null) {
                                final lxFileItem DlFitem = detItem;
                                runOnUiThread(new Runnable() { @Override public void run() {mGridApt.updataRlvItem(DlFitem);}});
                            }
                        }
                    }else if (mAlbumModel == AlbumModel.Rec) {
                        // A video first needs its thumbnail: when checkThDl holds, type 0 starts
                        // and ThumState becomes 1 or 0. Otherwise, when checkFlDl holds, type 2
                        // starts the full file and DlState becomes 1, or -1 on failure. If neither
                        // holds, dlRet keeps its earlier value and decides the refresh below.
                        lxFileItem detItem = mGridApt.getNeedDlItem();
                        if (detItem == null) continue;
                        if (detItem.isRec() != 1) continue;
                        if (detItem.checkThDl()) {
                            detItem.dlRet = mPro.SdDlStart(0, detItem.fName, detItem.fPath, detItem.fOffset);
                            if (detItem.dlRet == lgPro.eidDownloadBusy()) {
                                if (delay(eDlayTime)) return;continue;
                            }
                            detItem.ThumState = (detItem.dlRet >= 0) ? 1 : 0;
                            Log.i(TAG, "THI 需下载文件:  " + detItem.toString());
                        }else if (detItem.checkFlDl()){
                            detItem.dlRet = mPro.SdDlStart(2, detItem.fName, detItem.fPath, detItem.fOffset);
                            if (detItem.dlRet == lgPro.eidDownloadBusy()) {
                                if (delay(eDlayTime)) return;continue;
                            }
                            detItem.DlState = (detItem.dlRet >= 0) ? 1 : -1;
                        }

                        synchronized (DlLock) {
                            if (detItem.dlRet < 0) detItem = null;
                            if (detItem != null) {
                                final lxFileItem DlFitem = detItem;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mGridApt.updataRlvItem(DlFitem);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Both objects come from static accessors instead of being created here.
     */
    private lxDialog mDialog = lxDialog.getInstance();
    private MyThread mThread = null;
    private lgPro mPro = lxSigPro.getLogicInstance();

    /**
     * Stops any previous worker before starting a new one.
     */
    private void startMThread(){
        stopMThread();
        if (mThread == null) {
            mThread = new MyThread();
            mThread.start();
        }
    }
    /**
     * IsExit plus interrupt makes a sleeping worker return at once instead of after its sleep.
     */
    private void stopMThread(){
        if (mThread != null) {
            mThread.IsExit = true;
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * Returns true only when the sleep is interrupted, which the worker treats as a signal to
     * exit.
     */
    private boolean delay(long time){
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            return true;
        }
        return false;
    }
    @Override
    public void onlgGridAptDlBtnClick(lgGridApt adap, lxFileItem item) {
        Log.w(TAG, "onlgGridAptDlBtnClick: "+ item.toString());
    }
    /**
     * Guards per-item download and selection state shared by the UI thread, the worker, lgPro
     * callbacks and the delete thread.
     */
    private final Object DlLock = new Object();
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        synchronized (DlLock) {
            Adapter g = parent.getAdapter();
            lxFileItem item = (lxFileItem) g.getItem(position);
            // In edit mode, a tap toggles the item's selection and updates delete and share.
            if (mGridApt.isEdit()) {
                item.IsSel = !item.IsSel;
                mGridApt.updataRlvItem(item);
                onSetDelShareBtnState(mGridApt.hasSel());
                Log.i(TAG, "GridAdp 编辑: " + position + "  " + item.toString());
            }else {
                Log.w(TAG, "onItemClick 1: " + item.toString());
                // An item with IsLcd false and DlState other than 2 cycles its download state: -1
                // clears IsStopDl and becomes 0, 0 becomes -1, and 1 sets IsStopDl, becomes -1 and
                // stops the running transfer. A downloading item tapped once goes to -1, and a
                // second tap sets it to 0.
                if (!item.IsLcd && item.DlState != 2) {
                        if (item.DlState == -1) {
                            item.IsStopDl = false;
                            item.DlState = 0;
                            mGridApt.updataRlvItem(item);
                        } else if (item.DlState == 0) {
                            item.DlState = -1;
                            mGridApt.updataRlvItem(item);
                        }else if (item.DlState == 1) {
                            item.IsStopDl = true;
                            item.DlState = -1;
                            mPro.SdDlStop();
                            mGridApt.updataRlvItem(item);
                        }
                }else {
                    mThread.isPause = true;
                    Bundle data = null;
                    try {
                        data = new Bundle();
                        data.putBoolean("eHasBtmBtnKey", false);
                        data.putBoolean("eIsLocadFile", true);
                        data.putString("eCurSelItem", item.fPath);
                        data.putSerializable("ePathListKey", mGridApt.getPathArray());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cybeRel.GotoActivityRs(ActAlbum.this, ActPhoto.class, data, ActPhotoRequestCode);
                }
                Log.w(TAG, "onItemClick 2: " + item.toString());
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Log.w(TAG, "LongClick: " + ((lxFileItem)parent.getAdapter().getItem(position)).toString());
        return true;
    }

    @Override
    public void onFilterResults(int count) {
        onSetEditBtnEnable(count > 0);
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            mGridApt.resume();
        }else {
            mGridApt.pause();
        }
    }

    /**
     * Dialog choices, dismissals, cancels and timeouts need no action here.
     */
    @Override
    public void onlxDialotChose(int id, Map.Entry<String, Integer> itemEntry) {

    }

    @Override
    public void onlxDialogDismiss(int id) {

    }

    @Override
    public void onlxDialogCommit(int id) {
        // A confirmed delete runs delSelItem on a new thread under DlLock, then on the UI thread
        // leaves edit mode, checks the edit button again and closes the loading dialog. That
        // dialog's timeout is 1000 * 60 * 6 = 360000. Any other dialog id only closes the dialog.
        switch (id) {
            case eDialogMsgDel:
                Log.i(TAG, "lxHTextBtnOnClick: 删除");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DlLock) {
                            mGridApt.delSelItem();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (DlLock) {
                                    onSetGridAptEditState(false);
                                    onSetEditBtnEnable(mGridApt.getCount() > 0);
                                    mDialog.close();
                                }
                            }
                        });
                    }
                }).start();
                mDialog.showLoad(this, this, eDialogWaitDel, 1000 * 60 * 6, null);
                break;
            default:
                mDialog.close();
                break;
        }
    }

    @Override
    public void onlxDialogCancel(int id) {

    }

    @Override
    public void onlxDialogTimeOut(int id) {

    }
    /**
     * Last reported connection state, kept so that each change is logged only once.
     */
    private int oldState = -1;
    @Override
    public void onCntStateCbk(lgPro pro, int state) {
        // Every callback in state 5 with the card online requests the directory again with
        // argument 2, not only when the state changes.
        if (state == 5 && mPro.sdCarIsOnline()) {
            mPro.GetSdDir(2);
        }
        if (oldState != state) {
            oldState = state;
            Log.e(TAG, "onCntStateCbk: " + state);
        }
    }

    @Override
    public void onBoradCackCbk(lgPro pro, lgPro.lgBroadCast cast) {

    }

    @Override
    public void onFileListCbk(lgPro pro, int type, int ts, lgPro.lgFileItem[] list) {
        if (pro == null) {
            return;
        }
        if (type == 0 && (ts == 3 || ts == 2)) {
            new Thread(new Runnable() {
                @Override public void run() {
                    synchronized (mAllList) {
                        long time = System.currentTimeMillis();
                        File sdVer = new File(lgPro.getSdPath(ActAlbum.this));
                        List<String> sdList = null;
                        // sdList stays null when the card download folder is not a directory or
                        // cannot be listed, and is passed on as null.
                        if (sdVer.isDirectory()) {
                            String[] strs = sdVer.list();
                            if (strs != null) {
                                sdList = Arrays.asList(strs);
                            }
                            Log.d(TAG, "onFileListCbk: " + (sdList == null ? -1 : sdList.size()));
                        }else {
                            Log.e(TAG, "不是文件夹路径：" + lgPro.getSdPath(ActAlbum.this));
                        }
                        synchronized (DlLock) {
                        synchronized (ActAlbum.this) {
                            long time1 = System.currentTimeMillis();
                            // mAllList is reset to local and downloaded card files before card
                            // entries are appended, so repeated callbacks do not duplicate them.
                            mAllList.clear();
                            mAllList.addAll(mLcList);
                            mAllList.addAll(mSdList);
                            // A card entry is appended only when no item in mSdList has its name;
                            // for example, if the card lists a.jpg and b.mp4 and mSdList holds
                            // a.jpg, only b.mp4 is added, built with its size, the card path and
                            // sdList.
                            for (lgPro.lgFileItem item : mPro.mFileList) {
                                Log.d(TAG, "FileName: " + item.Name + "   FlSize:" + item.Size);
                                if (checkIsExists(mSdList, item.Name) == 0) {
                                    mAllList.add(new lxFileItem(item.Name, item.Size, lgPro.getSdPath(ActAlbum.this), item, sdList));
                                }
                            }
                            long time2 = System.currentTimeMillis();
                            Log.d(TAG, "onFileListCbk 0: " + (time1 - time) +"  "+ (time2 - time1) + "  "+ (time2 - time));
                        }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onSetAptList();
                            }
                        });
                    }
                }
            }).start();
        }
    }
    /**
     * Device info, hardware info, stream, capture, config and serial callbacks are part of
     * lgPro.Callback and do nothing here.
     */
    @Override
    public void onDevInFoCbk(lgPro pro, lgPro.lgDevInFo dev) {

    }

    @Override
    public void onHwInFoCbk(lgPro pro, lgPro.lgHwInFo hw) {

    }

    @Override
    public void onDlStateCbk(lgPro pro, int state, lgPro.lgDlState dlState) {
        if (mGridApt == null) {
            return;
        }
        synchronized (DlLock) {
            String TipTex = null;
            // A stop event resets the item the adapter was stopping, and only the error text is
            // logged.
            if (state == lgPro.eidStopDownload()) {
                mGridApt.resetStopingItem();
                TipTex = String.format(Locale.ENGLISH, "Error:%s", lgPro.GetEidInFo(state));
            }else {
                lxFileItem dlItem = mGridApt.getDlItem(dlState != null ? dlState.Name : null);
                Log.d(TAG, "onDlStateCbk:  state:" + state +  "   DlState:"+ (dlState == null));
                // Unknown names and items the user stopped by tapping are ignored.
                if (dlItem == null || dlItem.IsStopDl) return;
                if (state == 0 && dlState != null) {
                    // PkgType 2 or 3 is treated as completion: FType 1 or 2 refresh the item's
                    // path, the percent becomes 100, and states at 1 move to 2.
                    if (dlState.PkgType == 2 || dlState.PkgType == 3) {
                        if (dlState.FType == 1 || dlState.FType == 2) {
                            dlItem.updataPath(this);
                        }
                        dlItem.DlPercent = 100;
                        if (dlItem.DlState == 1) {
                            dlItem.DlState = 2;
                        }
                        if (dlItem.ThumState == 1) {
                            dlItem.ThumState = 2;
                        }
                    }else {
                        // Float division: Receive 512 of Size 2048 gives 25, and a Size of 0 gives
                        // an infinite or NaN percent rather than an exception.
                        dlItem.DlPercent = (dlState.Receive * 100f / dlState.Size);
                    }
                    // For FType 1 or 2, the item also takes size, size text, offset and continue
                    // flag, so the worker's next SdDlStart for it passes the new fOffset.
                    if (dlState.FType == 1 || dlState.FType == 2) {
                        dlItem.fSize = dlState.Size;
                        dlItem.SizeStr = cybeRel.getSizeStr(dlItem.fSize);
                        dlItem.fOffset = dlState.Offset;
                        dlItem.IsContinue = dlState.IsContinue;
                    }
                }else {
                    // A non-zero state is a failure: an item of type 0 drops DlState from 1 to 0,
                    // and an item of type 1 drops DlState from 1 to -1 and ThumState from 1 to 0.
                    int ft = dlItem.getFtype();
                    if ( ft == 0 ) {
                        if (dlItem.DlState == 1) {
                            dlItem.DlState = 0;
                        }
                    }else if (ft == 1) {
                        if (dlItem.DlState == 1) {
                            dlItem.DlState = -1;
                        }
                        if (dlItem.ThumState == 1) {
                            dlItem.ThumState = 0;
                        }
                    }
                    TipTex = String.format(Locale.ENGLISH, "Error:%s", lgPro.GetEidInFo(state));
                }
                mGridApt.updataRlvItem(dlItem);
            }
            if (!TextUtils.isEmpty(TipTex)) {
                Log.d(TAG, "onDlStateCbk: " + TipTex);
            }
        }
    }

    @Override
    public void onStreamCbk(lgPro pro, lgPro.lgFrameInFo frame) {

    }


    @Override
    public void onCaptureCbk(lgPro pro, int state, String Tips) {

    }

    @Override
    public void onCfgCbk(lgPro pro, int type, int id, String text) {

    }

    @Override
    public void onSrlDataCbk(lgPro pro, byte[] buff) {

    }
}
