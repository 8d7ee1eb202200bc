/*
 * Shows an album screen that sorts either local media files or media files from a device's SD card
 * into three sections by age: 7 days or less, 8 to 30 days, and older. onCreate reads the mode
 * from the intent, builds the three grids and their adapters, lays them out, starts a background
 * worker, registers itself as the callback target of the shared lgPro instance, and then connects
 * or asks for the SD directory. A loader thread scans the folder and buckets items into
 * per-section lists while holding the mAllList lock; the UI thread then hands those lists to the
 * adapters. In SD modes, onFileListCbk adds new remote names and buckets them by the date at the
 * start of each name. The MyThread loop starts downloads for items the adapters report as needing
 * one, and onDlStateCbk writes progress back under DlLock. One edit mode, shared by all three
 * adapters, drives the delete, share and select-all buttons.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adapter.lgGridApt;
import com.adapter.lxFileItem;
import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;
import com.cybeRel.LgFile;
import com.cybeRel.cybeRel;
import com.torsavik.ActPhoto;
import com.elveNia.lxDialog;
import com.elveNia.lxImg;
import com.velneRia.CustomGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActEISAlbum extends ActBasic
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener, lgGridApt.DlBtnClick, lxDialog.Callback, lgGridApt.FilterCbk, lgPro.Callback {
    private static final String TAG = "ActEISAlbum";
    /**
     * Intent extra key read in onCreate as an int; its value is expected to be one of the
     * eAlbumModel constants below.
     */
    public static final String eAlbumModelKey = "AlbumTypeKey";
    public static final String eAlbumFromKey = "AlbumFromAct";

    /**
     * Values of the mode extra, mapped one to one onto AlbumModel in onCreate; any other value
     * falls back to LCPic.
     */
    public static final int eAlbumModelLCPic = 0;
    public static final int eAlbumModelLCRec = 1;
    public static final int eAlbumModelSDPic = 2;
    public static final int eAlbumModelSDRec = 3;

    public static final int eAlbumFromMain = 0;
    public static final int eAlbumFromPlay = 1;

    /**
     * Request codes for activities started from here; onActivityResult acts only on
     * ActPhotoRequestCode and ignores the others.
     */
    public static final int ShareRequestCode = 200;
    public static final int ShareLogRequestCode = 201;
    public static final int ActPhotoRequestCode = 202;
    public static final int GotoCntWiFiRequestCode = 108;

    /**
     * Current mode. LC modes show the local section lists and SD modes show the SD section lists;
     * Pic modes apply filter 0 and Rec modes filter 1.
     */
    public AlbumModel mAlbumModel = AlbumModel.LCPic;
    /**
     * Holds the raw int read under eAlbumModelKey in onCreate, or -1 when the intent carries no
     * extras.
     */
    private int AlbumFromAct = -1;

    private lxImg mBackBtn;
    private lxImg mReturnBtn;
    private View mLine;
    private lxImg mDeleteBtn;// 删除
    private lxImg mShareBtn;// 分享
    private lxImg mEditBtn;// 编辑

    private View mLine1;
    private View mLine2;
    private View mLine3;

    private ScrollView scrollView;
    /**
     * The three grids for the week, month and earlier sections; their positions are recomputed in
     * pre-draw listeners set up in lgSetLayout.
     */
    public CustomGridView WkGrdView = null;
    private TextView oneWkTv;
    public CustomGridView MthGrdView = null;
    private TextView oneMthTv;
    public CustomGridView EarlyGrdView = null;

    /**
     * One adapter per grid. Edit state is always set on all three together through
     * onSetGridAptEditState, and most checks ask whether any of the three is editing.
     */
    private lgGridApt WkApt = null;
    private lgGridApt MthApt = null;
    private lgGridApt EarlyApt = null;

    /**
     * Flat lists of every local item and every SD item. mSdList is filled by the loader in SD mode
     * and grows in onFileListCbk only by names it does not already hold.
     */
    private final List<lxFileItem> mLcList = new ArrayList<>();
    private final List<lxFileItem> mSdList = new ArrayList<>();

    /**
     * Working list rebuilt by the loader and by onFileListCbk. It also serves as the lock guarding
     * the section lists while they are filled or handed to the adapters.
     */
    private final List<lxFileItem> mAllList = new ArrayList<>();
    /**
     * SD section lists. FileTime appends to these, and the adapters receive them in SD modes.
     */
    private final List<lxFileItem> oneWkSdList = new ArrayList<>();
    private final List<lxFileItem> oneMthSdList = new ArrayList<>();
    private final List<lxFileItem> earlySdList = new ArrayList<>();
    // 本地
    private final List<lxFileItem> oneWkLcList = new ArrayList<>();
    /**
     * Local section lists, filled only by the loader thread in onCreate for LC modes.
     */
    private final List<lxFileItem> oneMthLcList = new ArrayList<>();
    private final List<lxFileItem> earlyLcList = new ArrayList<>();


    /**
     * Shared logic instance. onCreate sets its Interface field to this activity so that the lgPro
     * callbacks at the end of the class arrive here.
     */
    private lgPro mPro = lxSigPro.getLogicInstance();// 逻辑接口
    // 分享文件列表:----------------------------------------------------------------
    private final ArrayList<String> zalriNixPaths = new ArrayList<>();
    /**
     * Paths of the selected pictures and videos, collected from all three adapters when Share is
     * pressed and cleared again in onShareFile.
     */
    private final ArrayList<String> imgPaths = new ArrayList<>();// 分享图片列表
    private final ArrayList<String> recPaths = new ArrayList<>();// 分享视频列表


    /**
     * The single download worker. startMThread replaces any running one, and it stays paused until
     * onResume clears isPause.
     */
    private MyThread mThread = null;
    /**
     * Serializes download starts, download-state callbacks, item clicks and deletion. Where both
     * locks are held, DlLock is taken before mAllList, both in the worker and in onFileListCbk.
     */
    private final Object DlLock = new Object();

    // 对话框:----------------------------------------------------------------
    private lxDialog mDialog = lxDialog.getInstance();
    /**
     * Dialog ids. eDialogMsgDel is the delete confirmation handled in onlxDialogCommit;
     * eDialogWaitDel is used for both the loading dialog and the deleting dialog.
     */
    private static final int eDialogMsgDel = 300;
    private static final int eDialogWaitDel = 301;

    private TextView earlTv;
    /**
     * Last state passed to onCntStateCbk, so that the state is logged only when it changes.
     */
    private int oldState = -1;//同步状态防止多次记录

    /**
     * Which files the screen shows and where they come from; chosen once in onCreate from the
     * intent extra.
     */
    public enum AlbumModel {
        LCPic,      // 本地图片浏览
        LCRec,      //本地录像浏览
        SDPic,      // SD卡图片
        SDRec       // SD卡视频列表
    }


    /**
     * Setup order matters: the views and adapters from onFindView must exist before listeners,
     * layout and the worker use them, and the connection step runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_eis_album);

        Bundle b = getIntent().getExtras();
        if (b != null) {// 类型
            // A missing key gives eAlbumModelLCPic, so an intent with extras but no mode opens
            // local pictures.
            AlbumFromAct = b.getInt(ActEISAlbum.eAlbumModelKey, ActEISAlbum.eAlbumModelLCPic);
            switch (AlbumFromAct) {
                case eAlbumModelLCPic:
                    mAlbumModel = AlbumModel.LCPic;
                    break;
                case eAlbumModelLCRec:
                    mAlbumModel = AlbumModel.LCRec;
                    break;
                case eAlbumModelSDPic:
                    mAlbumModel = AlbumModel.SDPic;
                    break;
                case eAlbumModelSDRec:
                    mAlbumModel = AlbumModel.SDRec;
                    break;
                default:
                    mAlbumModel = AlbumModel.LCPic;
                    break;
            }
        }

        onFindView();
        onSetListenerCbk();
        lgSetLayout();
        startMThread();

        int ret = -1;
        // Registering here routes every later lgPro callback (connection state, file list,
        // download state) to this activity.
        mPro.Interface = this;

        int CntState = ((this.mAlbumModel == ActEISAlbum.AlbumModel.LCPic) || (this.mAlbumModel == ActEISAlbum.AlbumModel.LCRec)) ? 1 : 2;
        Log.d(TAG, "CntState: " + CntState);
        // Link state 0 starts a connect. State 5 in an SD mode with the card online asks for the
        // directory at once. In every other case nothing is requested here, and onCntStateCbk
        // issues the request once state 5 arrives.
        if (mPro.CntState() == 0)
            ret = mPro.Connect("172.16.11.1");
        else if ((mPro.CntState() == 5) && ((this.mAlbumModel == ActEISAlbum.AlbumModel.SDPic) || (this.mAlbumModel == ActEISAlbum.AlbumModel.SDRec))) {
            if (mPro.sdCarIsOnline()) {
                // Only SD modes reach this branch, so SDPic gives 1 and SDRec gives 2.
                int idx = ((this.mAlbumModel == ActEISAlbum.AlbumModel.LCPic) || (this.mAlbumModel == ActEISAlbum.AlbumModel.SDPic)) ? 1 : 2;
                ret = mPro.GetSdDir(idx);
            }
        }
        Log.i(TAG, "onCreate: " + mPro.CntState() + "   " + ret);
    }

    /**
     * Returning from the photo viewer can change the adapters' contents, so they are redrawn and
     * the edit button is re-enabled only if some section still has items.
     */
    @Override
    protected void onResume() {
        super.onResume();

        WkApt.notifyDataSetChanged();
        MthApt.notifyDataSetChanged();
        EarlyApt.notifyDataSetChanged();

        onSetEditBtnEnable((WkApt.getCount() > 0) || (MthApt.getCount() > 0) || (EarlyApt.getCount() > 0));
        // The worker is created paused, so no download starts before the first onResume.
        mThread.isPause = false;
    }

    @Override
    protected void onPause() {
        // Pausing the worker stops new downloads from starting while the screen is hidden; a
        // download already running is left alone.
        mThread.isPause = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Any SD download is stopped before the worker is told to exit, so no transfer keeps
        // running for a finished screen.
        mPro.SdDlStop();
        stopMThread();

        super.onDestroy();
    }


    /**
     * Back first leaves edit mode; the activity closes only on a press made while no adapter is
     * editing.
     */
    @Override
    public void onBackPressed() {
        onReturn(false);
    }

    /**
     * The result code is 1 when the home button asked to close and 0 for back or return.
     */
    private void onReturn(boolean home) {
        if (WkApt.isEdit() || MthApt.isEdit() || EarlyApt.isEdit()) {
            onSetGridAptEditState(false);
        } else {
            setResult(home ? 1 : 0, null);
            finish();
        }
    }

    //##############################################################################################

    private void onFindView() {
        mBackBtn = findViewById(R.id.ActLcAlbumBackBtn);// 图标
        mBackBtn.Init(false, R.mipmap.home_nor, R.mipmap.home_sel);
        //-------------------------------------------------------------------------------------

        mReturnBtn = findViewById(R.id.ActLcAlbumReturnBtn);// 返回按钮
        mReturnBtn.Init(false, R.mipmap.folderbackbtn_nor, R.mipmap.folderbackbtn_sel);// 返回按钮
        //-------------------------------------------------------------------------------------

        mLine = findViewById(R.id.ActLcAlbumLine);// 布局分隔线
        //-------------------------------------------------------------------------------------
        mDeleteBtn = findViewById(R.id.ActLcAlbumItemDel);// 删除
        mDeleteBtn.Init(false, R.mipmap.file_delete_nor, R.mipmap.file_delete_sel);
        //-------------------------------------------------------------------------------------
        mShareBtn = findViewById(R.id.ActLcAlbumItemShare);// 分享
        mShareBtn.Init(false, R.mipmap.setup_shear_nor, R.mipmap.setup_shear_sel);
        //-------------------------------------------------------------------------------------
        mEditBtn = findViewById(R.id.ActLcAlbumItemEdit);// 编辑
        mEditBtn.Init(false, R.mipmap.file_edit_nor, R.mipmap.file_edit_sel);// 编辑
        //-------------------------------------------------------------------------------------
        scrollView = findViewById(R.id.ActLcAlbumScrollView);//滚动布局
        //一周内
        oneWkTv = findViewById(R.id.ActLcAlbumOneWeek);
        mLine1 = findViewById(R.id.ActLcAlbumLine1);

        oneMthTv = findViewById(R.id.ActLcAlbumOneMonths);
        mLine2 = findViewById(R.id.ActLcAlbumLine2);

        earlTv = findViewById(R.id.ActLcAlbumMore);
        mLine3 = findViewById(R.id.ActLcAlbumLine3);
        //-------------------------------------------------------------------------------------
        // 网格布局
        //一周内的
        WkGrdView = findViewById(R.id.ActLcAlbumGridViewOneWeek);
        // The activity listens to click, long click and scroll on all three grids; the handlers
        // tell the grids apart by comparing adapter identity.
        WkGrdView.setOnItemLongClickListener(this);// 长按
        WkGrdView.setOnItemClickListener(this);// 单击
        WkGrdView.setOnScrollListener(this);
        // Each adapter reports download-button taps and filter results back to this activity.
        WkApt = new lgGridApt(this, WkGrdView);
        WkApt.mDlBtnCbk = this;
        WkApt.setFilterCbk(this);

        // 一个月内的
        MthGrdView = findViewById(R.id.ActLcAlbumGridViewOneMonths);
        MthGrdView.setOnItemLongClickListener(this);// 长按
        MthGrdView.setOnItemClickListener(this);// 单击
        MthGrdView.setOnScrollListener(this);
        MthApt = new lgGridApt(this, MthGrdView);
        MthApt.mDlBtnCbk = this;
        MthApt.setFilterCbk(this);
        //一个月前
        // 网格布局
        EarlyGrdView = findViewById(R.id.ActLcAlbumGridViewMore);
        EarlyGrdView.setOnItemLongClickListener(this);// 长按
        EarlyGrdView.setOnItemClickListener(this);// 单击
        EarlyGrdView.setOnScrollListener(this);
        EarlyApt = new lgGridApt(this, EarlyGrdView);
        EarlyApt.mDlBtnCbk = this;
        EarlyApt.setFilterCbk(this);

        // 装载grid
        WkApt.setList(((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.LCRec)) ? oneWkLcList : oneWkSdList, false);
        // Each adapter gets the still-empty section list for the mode. The loader fills these same
        // list objects later, and onSetAptList passes them in again.
        WkGrdView.setAdapter(WkApt);

        MthApt.setList(((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.LCRec)) ? oneMthLcList : oneMthSdList, false);
        MthGrdView.setAdapter(MthApt);
        EarlyApt.setList(((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.LCRec)) ? earlyLcList : earlySdList, false);
        EarlyGrdView.setAdapter(EarlyApt);


        Log.w(TAG, "InitGridView: [" + mAlbumModel + "] 加载列表:" + WkApt.getCount());
        // Applies the picture or video filter and leaves edit mode. The edit button stays disabled
        // until loading shows at least one item.
        onSetAlbumModel(mAlbumModel);
        onSetEditBtnEnable(false);//不可编辑
        // Loading dialog with a 10 second timeout; the loader's UI runnable closes it when it
        // finishes.
        mDialog.showLoad(ActEISAlbum.this, ActEISAlbum.this, eDialogWaitDel, 10000L, null);
        //将本地文件分配到  一周内 一个月内 一个月前
        new Thread(new Runnable() {
            // Runs the folder scan off the UI thread; only the final rebinding is posted back with
            // runOnUiThread.
            @Override
            public void run() {
                // Locks mAllList so this loading and regrouping cannot interleave with the download
                // thread or with onFileListCbk, which both read or rebuild the same lists under this lock.
                synchronized (mAllList) {
                // Type 2 accepts both picture and video extensions; the adapters' upFilter narrows
                // to one kind later. In SD modes this reads the local SD folder into mSdList, and
                // remote names are added later by onFileListCbk.
                onLoadLcFile(((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.LCRec)) ? mLcList : mSdList,
                        ((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.LCRec)) ? lgPro.getLCPath(ActEISAlbum.this) : lgPro.getSdPath(ActEISAlbum.this),
                        true,
                        2);
                    // Clearing first means a reload never leaves entries from an earlier pass in
                    // mAllList.
                    mAllList.clear();
                    Log.d(TAG, "LcList: " + mLcList.size());
                    if ((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.LCRec)) {
                        mAllList.addAll(mLcList);
                        // Local items are bucketed by file modification time, not by name.
                        // Example: a file last modified 3 days ago gives a difference of 3 and
                        // goes to the week list, 20 goes to the month list, and 45 to the earlier
                        // list.
                        for (lxFileItem fi : mAllList) {

                            File files = new File(fi.fPath);

                            Log.d(TAG, "文件是否存在: " + files.exists() + "  fname:" + fi.fName);
                            // Entries whose file no longer exists on disk are skipped and land in
                            // no section.
                            if (!files.exists()) continue;

                            Log.d(TAG, "文件创建时间: " + cybeRel.getFileLastModifiedTime(files));
                            String ftime = "", nowTime = "";
                            nowTime = folderFormat.format(new Date());
                            ftime = cybeRel.getFileLastModifiedTime(files);
                            Log.d(TAG, "FlieTime:ftime " + ftime + "  folderFormat.toString():" + folderFormat.toString() + "  nowTime:" + nowTime);
                            // An invalid file date returns from the whole worker before
                            // runOnUiThread, so the adapters are not refreshed and the loading
                            // dialog stays until its 10 second timeout.
                            if (!cybeRel.isValidDate(ftime)) return;

                            Log.d(TAG, "FileTime:  day:" + cybeRel.dayDiff(nowTime, ftime, "yyyyMMdd") + "天  ftime:" + ftime + "  nowTime:" + nowTime);

                            // A difference of 7 or less, including any negative value, goes to the
                            // week list. No day check like the one in FileTime is made here.
                            if (cybeRel.dayDiff(nowTime, ftime, "yyyyMMdd") <= 7) {
                                oneWkLcList.add(fi);
                            } else if ((cybeRel.dayDiff(nowTime, ftime, "yyyyMMdd") > 7) && (cybeRel.dayDiff(nowTime, ftime, "yyyyMMdd") <= 30)) {
                                oneMthLcList.add(fi);
                            } else if (cybeRel.dayDiff(nowTime, ftime, "yyyyMMdd") > 30) {
                                earlyLcList.add(fi);
                            }

                        }
                        Log.d(TAG, "mAllList" + mAllList.size() + "oneMthLcList:" + oneMthLcList.size() + "  oneWkLcList: " + oneWkLcList.size());

                    } else {

                        // SD items are bucketed by the date at the start of their names through
                        // FileTime, not by file time.
                        mAllList.addAll(mSdList);
                        for (lxFileItem fi : mAllList)
                            FileTime(fi, oneWkSdList, oneMthSdList, earlySdList, true);
                    }
                }

                // The adapters must be touched on the UI thread, so the rebinding and the dialog
                // close are posted there after the lock is released.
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
     * Reads the first 8 characters of fName as a yyyyMMdd date and returns the section index: 0
     * for week, 1 for month, 2 for earlier, or -1 for an invalid date or a negative difference.
     * With fill false it only classifies, which the download paths use to find the adapter to
     * refresh. fName must have at least 8 characters, or substring throws.
     */
    private int FileTime(lxFileItem fi, List<lxFileItem> oneWkList, List<lxFileItem> oneMthList, List<lxFileItem> earlyList, boolean fill) {
        // Locks the activity instance, the same monitor onLoadLcFile uses, so classification and
        // folder scanning never overlap.
        synchronized (this) {
            String ftime = "", nowTime = "";
            // A null list is replaced by a throwaway list, so the item is classified but not kept
            // anywhere.
            if (oneWkList == null) oneWkList = new ArrayList<>();
            if (oneMthList == null) oneMthList = new ArrayList<>();
            if (earlyList == null) earlyList = new ArrayList<>();
            nowTime = folderFormat.format(new Date());
            ftime = fi.fName.substring(0, 8);
            Log.d(TAG, "FlieTime:ftime " + ftime + "  folderFormat.toString():" + folderFormat.toString() + "  nowTime:" + nowTime);

            if (!cybeRel.isValidDate(ftime)) return -1;
            Log.d(TAG, "FileTime:  day:" + cybeRel.dayDiff(nowTime, ftime, "yyyyMMdd") + "天  name: " + fi.fName);

            long day = cybeRel.dayDiff(nowTime, ftime, "yyyyMMdd");
            // A file dated after today returns -1 and is not placed in any section.
            if (day < 0) return -1;

            // Boundaries: 7 days is still the week section, 8 to 30 is the month section, and 31
            // or more is earlier. Example: a name dated 10 days ago gives day 10, returns 1 and,
            // with fill, joins the month list.
            if ((day <= 7) && (day >= 0)) {
                if (fill) oneWkList.add(fi);
                return 0;
            } else if ((day > 7) && (day <= 30)) {
                Log.d(TAG, "Month: " + fi.fName + "  day:" + day);
                if (fill) oneMthList.add(fi);
                return 1;
            } else if ((day > 30)) {
                if (fill) earlyList.add(fi);
                Log.d(TAG, "early: " + fi.fName + "  day:" + day);
                return 2;
            }
            return -1;
        }
    }

    /**
     * Adds media files from folder to list and returns 0, or -1 for an empty folder string, -2 if
     * it does not exist, -3 if it is not a directory, -4 if listing fails. Type 0 takes pictures,
     * 1 takes videos, and any other value takes both. If list is null a local list is used and the
     * results are lost to the caller.
     */
    public int onLoadLcFile(List<lxFileItem> list, String folder, boolean isClear, int type) {
        synchronized (this) {
            if ((folder == null) || folder.equals("")) return -1;
            if (list == null) list = new ArrayList<>();
            if (isClear) list.clear();
            Log.i(TAG, "路径: " + folder + " [" + folder + "]");
            if (!LgFile.IsExists(folder)) {
                Log.e(TAG, "件夹路径 异常/不存在：" + folder);
                return -2;
            }
            File parent = new File(folder);
            if (!parent.isDirectory()) {
                Log.e(TAG, "不是文件夹路径：" + folder);
                return -3;
            }

            String[] files = parent.list();
            if (files == null) return -4;
            Log.i(TAG, "   文件夹: [" + files.length + "] : " + folder);

            for (String name : files) {
                boolean isGood = (type == 0) ? cybeRel.checkFType1(name, ".jpg", ".jpeg", ".png") : ((type == 1) ? cybeRel.checkFType1(name, ".mov", ".mp4") : cybeRel.checkFType1(name, ".mov", ".mp4", ".avi", ".jpg", ".jpeg", ".png"));
                if (!isGood) continue;
                lxFileItem item = new lxFileItem(name, folder);
                // Duplicate checks are by file name only, so a name already in the list is skipped
                // even if it came from another folder.
                if (checkIsExists(list, name) == 0) list.add(item);
            }
        }
        Log.i(TAG, "list.size(): " + list.size());
        return 0;
    }

    /**
     * Returns 1 if an item with this name is present, 0 if not, and -1 for a null list or an empty
     * name. Callers add only on 0, so empty names are never added. Each call scans the whole list,
     * so adding n names costs about n*n/2 comparisons.
     */
    private int checkIsExists(List<lxFileItem> list, String name) {
        if ((list == null) || TextUtils.isEmpty(name)) return -1;

        for (lxFileItem fi : list)
            if (name.equals(fi.fName)) return 1;

        return 0;
    }

    /**
     * Picture modes set filter 0 on all three adapters and video modes set filter 1. Switching
     * mode also ends edit mode.
     */
    private void onSetAlbumModel(AlbumModel model) {
        mAlbumModel = model;

        WkApt.upFilter((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.SDPic) ? 0 : 1);
        MthApt.upFilter((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.SDPic) ? 0 : 1);
        EarlyApt.upFilter((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.SDPic) ? 0 : 1);

        onSetGridAptEditState(false);// 不可编辑
    }

    private void onSetListenerCbk() {
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home button closes with result 1, while back and return use 0.
                onReturn(true);
            }
        });// 返回home

        mReturnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReturn(false);
            }
        });// 返回

        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first press enters edit mode; a press while editing asks for confirmation,
                // and the deletion itself runs in onlxDialogCommit under eDialogMsgDel.
                if (WkApt.isEdit() || MthApt.isEdit() || EarlyApt.isEdit()) {// 弹出对话框
                    mDialog.showPrompt(ActEISAlbum.this, ActEISAlbum.this, eDialogMsgDel, getString(R.string.lgDPrompt_MakeSureDelFile));
                } else onSetGridAptEditState(true); // 设置为可编辑状态
            }
        });// 删除

        mShareBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "分享");
                // Both lists are cleared first so that paths from an earlier share are not sent
                // again.
                imgPaths.clear();
                recPaths.clear();

                WkApt.getSelPath(imgPaths, recPaths);
                MthApt.getSelPath(imgPaths, recPaths);
                EarlyApt.getSelPath(imgPaths, recPaths);

                // Sharing happens before edit mode ends, because leaving edit mode may change
                // which items the adapters report as selected.
                onShareFile();

                onSetGridAptEditState(false);
            }
        });// 分享

        mEditBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Log.d(TAG, "onClick: ");
                // The button's selected look is kept in step with edit mode by
                // onSetGridAptEditState, so it acts as a toggle.
                onSetGridAptEditState(!mEditBtn.getSel());
            }
        });
        mEditBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press selects all only while editing; returning false otherwise lets the
                // normal click handle the press.
                if (WkApt.isEdit() || MthApt.isEdit() || EarlyApt.isEdit()) {
                    WkApt.setAllSel(3);
                    MthApt.setAllSel(3);
                    EarlyApt.setAllSel(3);

                    onSetDelShareBtnState(WkApt.hasSel() || MthApt.hasSel() || EarlyApt.hasSel());

                    return true;
                }
                return false;
            }
        });// 全选
    }

    /**
     * Pictures take precedence. If any picture is selected, all selected pictures are shared
     * together and the videos are dropped; otherwise only the first selected video is shared.
     * Example: 2 pictures and 3 videos selected gives one share of the 2 pictures.
     */
    private void onShareFile() {
        if (imgPaths.size() > 0) {
            cybeRel.ShareImages(ActEISAlbum.this, imgPaths, getString(R.string.AlbumChooserTitle_ShareImg) + " : " + imgPaths.size(), ShareRequestCode);
            imgPaths.clear();
        } else if (recPaths.size() > 0) {
            String path = recPaths.get(0);
            try {
                File file = new File(path);
                cybeRel.ShareVideos(ActEISAlbum.this, path, getString(R.string.AlbumChooserTitle_ShareRec) + " : " + file.getName(), ShareRequestCode);
            } catch (Exception ignored) {
            }
            recPaths.clear();
        }
    }

    /**
     * Disabling the edit button also ends edit mode, so an album that becomes empty cannot stay in
     * editing.
     */
    private void onSetEditBtnEnable(boolean enable) {
        mEditBtn.setEnable(enable);
        if (!enable)
            onSetGridAptEditState(false);
    }

    /**
     * Delete and share are enabled together; callers pass whether any item is selected.
     */
    private void onSetDelShareBtnState(boolean enable) {
        mDeleteBtn.setEnable(enable);
        mShareBtn.setEnable(enable);
    }


    /**
     * Moves all three adapters into or out of edit mode together. The home button is disabled
     * while editing, and delete and share are shown only while editing and enabled only when some
     * item is selected.
     */
    private void onSetGridAptEditState(boolean isEdit) {
        WkApt.setEdit(isEdit);
        MthApt.setEdit(isEdit);
        EarlyApt.setEdit(isEdit);

        mBackBtn.setEnable(!isEdit);// 返回
        mDeleteBtn.setVisibility(isEdit ? View.VISIBLE : View.GONE);// 删除
        mShareBtn.setVisibility(isEdit ? View.VISIBLE : View.GONE);// 分享
        mEditBtn.setSel(isEdit);// 编辑
        onSetDelShareBtnState(WkApt.hasSel() || MthApt.hasSel() || EarlyApt.hasSel());// 分享
    }


    //##############################################################################################
    private void lgSetLayout() {
        // 设置相关空间位置大小
        float tvW = Vy * 0.10f;
        // Every size is derived from Vy, Vx and Idn. Example with Vy 1000 and Vx 600: tvW 100, tvH
        // 130, idx 110, tH 70, gridW 600 - 220 = 380, gridH (1000 - 100 - 220) * 0.4 = 272.
        float tvH = tvW * 1.3f;
        float idx = tvW * 1.1f;
        float tH = Vy * 0.07f;// 分组标题高度

        float gridW = Vx - (idx * 2f);
        float gridH = (Vy - tvW - (idx * 2f)) * 0.4f;
        Log.d(TAG, "lgSetLayout:  idx " + idx + "  gridW：" + gridW + "  gridH:" + gridH + " tvH:" + tvW);

//        --------------------------------------------------------------------------------------
        cybeRel.setViewFLayout(0, 0, tvH, tvW, mBackBtn);// 返回home

        // The return button is placed flush with the right edge at x = Vx - tvH.
        cybeRel.setViewFLayout(Vx - tvH, 0, tvH, tvW, mReturnBtn);// 返回
        cybeRel.setViewFLayout(0, tvW - 1, Vx, 1, mLine);// 布局分隔线

        //垃圾桶
        cybeRel.setViewFLayout((tvH - tvW) / 2, Vy - tvW, tvW, tvW, mDeleteBtn);// 侧拉删除
        cybeRel.setViewFLayout(idx, Vy - tvW, tvW, tvW, mShareBtn);// 侧拉分享
        cybeRel.setViewFLayout(Vx - tvW - ((tvH - tvW) / 2), Vy - tvW, tvW, tvW, mEditBtn);// 编辑

        // The scroll view fills the space between the top bar and the bottom row, a height of Vy -
        // 2 * tvW.
        cybeRel.setViewFLayout(0, tvW, Vx, Vy - (tvW * 2), scrollView);


        //一周内
        float tvIdx = idx * 0.7f;
        float lineX = idx * 0.5f;
        cybeRel.setViewFLayout(tvIdx, (idx / 4), Vx, tH, oneWkTv);

        cybeRel.setViewFLayout(lineX, (idx / 4) + tH, Vx * 0.5f, 2, mLine1);

        // Only the week section gets a fixed place here; the month and earlier sections are placed
        // in the pre-draw listeners below.
        cybeRel.setViewFLayout(idx, (idx / 4) + tH + (idx / 4), gridW, gridH, WkGrdView);//一周内

        // 一个月内的位置跟随一周内网格的高度
        WkGrdView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Runs before every draw and places the month header, line and grid from the week
            // grid's actual height, so they move down when the week grid grows. The local oldState
            // here is a y offset, separate from the field. Returning true lets the draw go ahead.
            @Override
            public boolean onPreDraw() {
                float oldState = WkGrdView.getHeight() + (idx / 4) + tH + (idx / 4);
                cybeRel.setViewFLayout(tvIdx, oldState, Vx, tH, oneMthTv);

                cybeRel.setViewFLayout(lineX, oldState + tH, Vx * 0.5f, 2, mLine2);

                //一个月内容

                oldState = oldState + tH + (idx / 4);

                cybeRel.setViewFLayout(idx, oldState, gridW, gridH, MthGrdView);//一个月内
                return true;
            }
        });

        // 一个月前的位置跟随上方可见网格
        MthGrdView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            // Places the earlier section below the month grid when that grid is visible, and below
            // the week grid otherwise. It uses getY plus height, so it follows wherever the grid
            // above was put.
            @Override
            public boolean onPreDraw() {
                if (MthGrdView.getVisibility() == View.VISIBLE) {
                    cybeRel.setViewFLayout(tvIdx, MthGrdView.getY() + MthGrdView.getHeight() + (idx / 4), Vx, tH, earlTv);
                    cybeRel.setViewFLayout(lineX, MthGrdView.getY() + MthGrdView.getHeight() + (idx / 4) + tH, Vx * 0.5f, 2, mLine3);
                    cybeRel.setViewFLayout(idx, MthGrdView.getY() + MthGrdView.getHeight() + (idx / 4) + tH + (idx / 4), gridW, gridH, EarlyGrdView);//一个月前
                } else {
                    cybeRel.setViewFLayout(tvIdx, WkGrdView.getY() + WkGrdView.getHeight() + (idx / 4), Vx, tH, earlTv);
                    cybeRel.setViewFLayout(lineX, WkGrdView.getY() + WkGrdView.getHeight() + (idx / 4) + tH, Vx * 0.5f, 2, mLine3);
                    cybeRel.setViewFLayout(idx, WkGrdView.getY() + WkGrdView.getHeight() + (idx / 4) + tH + (idx / 4), gridW, gridH, EarlyGrdView);//一个月前
                }
                return true;
            }
        });
//        ---------------------------------------------------------------------------

        WkGrdView.setNumColumns(cybeRel.isPad(ActEISAlbum.this) ? 5 : 4);
        // All three grids share the same spacing from idx and Idn, and 5 columns on a tablet or 4
        // otherwise, so the sections line up.
        WkGrdView.setHorizontalSpacing((int) idx);
        WkGrdView.setVerticalSpacing((int) (Idn * 2));
        WkApt.setVw(gridW);

        MthGrdView.setNumColumns(cybeRel.isPad(ActEISAlbum.this) ? 5 : 4);
        MthGrdView.setHorizontalSpacing((int) idx);
        MthGrdView.setVerticalSpacing((int) (Idn * 2));
        MthApt.setVw(gridW);

        EarlyGrdView.setNumColumns(cybeRel.isPad(ActEISAlbum.this) ? 5 : 4);
        EarlyGrdView.setHorizontalSpacing((int) idx);
        EarlyGrdView.setVerticalSpacing((int) (Idn * 2));
        EarlyApt.setVw(gridW);

        // Padding on the delete icon only; the other buttons keep their default padding.
        float padding = Idn / 2f;
        mDeleteBtn.setPadding((int) padding, (int) padding, (int) padding, (int) padding);
    }

    /**
     * Runs on the UI thread and holds mAllList so the section lists cannot change during
     * rebinding. It re-applies the mode's filter after each setList and enables the edit button
     * only if some adapter has items.
     */
    private void onSetAptList() {
        synchronized (mAllList) {
            //一周内
            WkApt.setList(((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.LCRec)) ? oneWkLcList : oneWkSdList, false);
            Log.d(TAG, "onSetAptList: " + oneWkLcList.size());
            WkApt.upFilter((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.SDPic) ? 0 : 1);
//一个月内
            MthApt.setList(((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.LCRec)) ? oneMthLcList : oneMthSdList, false);
            MthApt.upFilter((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.SDPic) ? 0 : 1);
//一个月前的
            EarlyApt.setList(((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.LCRec)) ? earlyLcList : earlySdList, false);
            EarlyApt.upFilter((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.SDPic) ? 0 : 1);

            onSetEditBtnEnable((WkApt.getCount() > 0) || (MthApt.getCount() > 0) || (EarlyApt.getCount() > 0));
        }
    }

    //自定义线程
    public class MyThread extends Thread {
        /**
         * Back-off used when lgPro reports the downloader as busy.
         */
        private final static long eDlayTime = 100;
        /**
         * IsExit is set by stopMThread. isPause is set by onResume, onPause and when the photo
         * viewer opens. HasSdCar mirrors sdCarIsOnline on each pass.
         */
        public boolean IsExit = false;
        public boolean HasSdCar = false;
        public boolean isPause = true;

        @Override
        public void run() {
            lxFileItem dlItem;
            while (!IsExit) {
                // stopMThread's interrupt makes delay return true, which ends the loop.
                if (delay(10)) break;
                boolean nowCar = mPro.sdCarIsOnline();
                if (nowCar != HasSdCar) HasSdCar = nowCar;

                Log.d(TAG, "oneMthLcList: " + oneMthLcList.size());
                if (isPause || (!HasSdCar)) continue;

                if ((WkApt == null) || WkApt.isEdit()) continue;
                if ((MthApt == null) || MthApt.isEdit()) continue;
                if ((EarlyApt == null) || EarlyApt.isEdit()) continue;

                // Same lock order as onFileListCbk (DlLock, then mAllList), so the two cannot
                // deadlock each other.
                synchronized (DlLock) {
                synchronized (mAllList) {
                    if (mAlbumModel == AlbumModel.SDPic) {
                        dlItem = WkApt.getNeedDlItem();
                        if (dlItem == null) dlItem = MthApt.getNeedDlItem();
                        if (dlItem == null) dlItem = EarlyApt.getNeedDlItem();
                        // continue leaves both synchronized blocks, so the locks are released
                        // before the next 10 ms wait.
                        if (dlItem == null) continue;

                        if (dlItem.isPic() == 1) {
                            dlItem.dlRet = mPro.SdDlStart(1, dlItem.fName, dlItem.fPath, dlItem.fOffset);
                            // When busy, the item's state is left unchanged and the same pick is
                            // retried after 100 ms.
                            if (dlItem.dlRet == lgPro.eidDownloadBusy()) {
                                if (delay(eDlayTime)) break;
                                continue;
                            }
                            // 1 marks a started download, which onDlStateCbk moves to 2 when it
                            // completes; a failed start here falls back to 0.
                            dlItem.DlState = (dlItem.dlRet >= 0) ? 1 : 0;
                            Log.i(TAG, "PIC 需下载文件:  " + dlItem.toString());

                            // Re-entering DlLock is allowed because Java monitors are reentrant;
                            // this only scopes the UI post.
                            synchronized (DlLock) {
                                lxFileItem tempItem = dlItem;
                                if (dlItem.dlRet < 0) tempItem = null;
                                if (tempItem != null) {
                                    lxFileItem DlFitem = tempItem;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // FileTime with fill false only finds which section
                                            // the item belongs to, so the matching adapter redraws
                                            // it.
                                            int ret = FileTime(DlFitem, oneWkSdList, oneMthSdList, earlySdList, false);
                                            if (ret == 0)
                                                WkApt.updataRlvItem(DlFitem);
                                            else if (ret == 1)
                                                MthApt.updataRlvItem(DlFitem);
                                            else if (ret == 2)
                                                EarlyApt.updataRlvItem(DlFitem);
                                        }
                                    });
                                }
                            }
                        }
                    } else if (mAlbumModel == AlbumModel.SDRec) {
                        // SDRec downloads the thumbnail (type 0) first when checkThDl says so, and
                        // otherwise the full video (type 2). Type 2 passes offset 0 when
                        // IsContinue is set and fOffset otherwise.
                        dlItem = WkApt.getNeedDlItem();
                        if (dlItem == null) dlItem = MthApt.getNeedDlItem();
                        if (dlItem == null) dlItem = EarlyApt.getNeedDlItem();
                        if (dlItem == null) continue;

                        if (dlItem.isRec() == 1) {
                            if (dlItem.checkThDl()) {// 缩略图
                                Log.d(TAG, "run: ");
                                dlItem.dlRet = mPro.SdDlStart(0, dlItem.fName, dlItem.fPath, dlItem.fOffset);
                                if (dlItem.dlRet == lgPro.eidDownloadBusy()) {
                                    if (delay(eDlayTime)) break;
                                    continue;
                                }
                                dlItem.ThumState = (dlItem.dlRet >= 0) ? 1 : 0;
                                Log.i(TAG, "THI 需下载文件:  " + dlItem.fName + "  ThumState:" + dlItem.ThumState);
                            } else if (dlItem.checkFlDl()) {// 下载视频
                                dlItem.dlRet = mPro.SdDlStart(2, dlItem.fName, dlItem.fPath, dlItem.IsContinue ? 0 : dlItem.fOffset);
                                if (dlItem.dlRet == lgPro.eidDownloadBusy()) {
                                    if (delay(eDlayTime)) break;
                                    continue;
                                }
                                // A failed video start sets DlState to -1, unlike the 0 used for
                                // pictures.
                                dlItem.DlState = (dlItem.dlRet >= 0) ? 1 : -1;
                                Log.i(TAG, "REC 需下载文件:  " + dlItem.dlRet);
                            }

                            // 更新界面
                            synchronized (DlLock) {
                                // A UI refresh is posted only for a non-negative dlRet.
                                lxFileItem tempItem = dlItem;
                                if (dlItem.dlRet < 0) tempItem = null;
                                if (tempItem != null) {
                                    lxFileItem DlFitem = tempItem;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            int ret = FileTime(DlFitem, oneWkSdList, oneMthSdList, earlySdList, false);
                                            if (ret == 0)
                                                WkApt.updataRlvItem(DlFitem);
                                            else if (ret == 1)
                                                MthApt.updataRlvItem(DlFitem);
                                            else if (ret == 2)
                                                EarlyApt.updataRlvItem(DlFitem);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
                }
            }
        }
    }

    /**
     * Any running worker is stopped first. Because stopMThread nulls mThread, a new worker is
     * always created here.
     */
    private void startMThread() {
        stopMThread();
        if (mThread == null) {
            mThread = new MyThread();
            mThread.start();
        }
    }

    /**
     * Signals exit and interrupts the worker's sleep but does not wait for it, so the old thread
     * may finish its current pass after this returns.
     */
    private void stopMThread() {
        if (mThread != null) {
            mThread.IsExit = true;
            mThread.interrupt();
            mThread = null;
        }
    }

    //延时，被中断时返回 true
    private boolean delay(long delayMillis) {
        // Catching InterruptedException clears the thread's interrupt flag, so callers must break
        // at once on true; a later sleep would not see the interrupt.
        try {
            Thread.sleep(delayMillis);
        } catch (InterruptedException e) {
            return true;
        }
        return false;
    }

    @Override
    public void onlgGridAptDlBtnClick(lgGridApt adp, lxFileItem item) {
        Log.w(TAG, "onlgGridAptDlBtnClick: " + item.toString());
    }

    /**
     * Taking DlLock keeps selection and download-state changes from interleaving with the worker
     * and onDlStateCbk. The adapter whose grid was tapped is found by identity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        synchronized (DlLock) {
            Object item = parent.getAdapter().getItem(position);
            // The cast relies on the adapters holding lxFileItem entries.
            lxFileItem fItem = (lxFileItem) item;
            if (parent.getAdapter() == WkApt)
                onItemClick(WkApt, fItem);
            else if (parent.getAdapter() == MthApt)
                onItemClick(MthApt, fItem);
            else if (parent.getAdapter() == EarlyApt)
                onItemClick(EarlyApt, fItem);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        lxFileItem fItem = (lxFileItem) item;
        Log.w(TAG, "LongClick: " + fItem.toString());
        return true;
    }

    /**
     * In edit mode a tap toggles selection, and delete and share follow this adapter's selection
     * only. Otherwise the tap acts on DlState: a local item or state 2 opens the viewer, -1 goes
     * to 0, 0 goes to -1, and 1 stops the SD download and goes to -1. Example: tapping a
     * downloading item gives -1, and tapping again gives 0 and clears IsStopDl.
     */
    private void onItemClick(lgGridApt adp, lxFileItem item) {
        if ((adp == null) || (item == null)) return;

        if (adp.isEdit()) {
            item.IsSel = !item.IsSel;
            adp.updataRlvItem(item);
            onSetDelShareBtnState(adp.hasSel());
            Log.i(TAG, "GridAdp 编辑:   " + item.toString());
        } else {
            Log.w(TAG, "onItemClick 1: " + item.DlState);
            if (item.IsLcd || (item.DlState == 2)) {
                //跳转文件页面
                mThread.isPause = true;
                Bundle bundle = null;
                try {
                    bundle = new Bundle();
                    bundle.putBoolean("eHasBtmBtnKey", false);
                    bundle.putBoolean("eIsLocadFile", true);
                    bundle.putString("eCurSelItem", item.fPath);
                    // Only this adapter's paths are passed, so the viewer pages within the tapped
                    // section.
                    bundle.putSerializable("ePathListKey", adp.getPathArray());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Paths deleted in the viewer come back through onActivityResult under
                // ActPhotoRequestCode.
                cybeRel.GotoActivityRs(ActEISAlbum.this, ActPhoto.class, bundle, ActPhotoRequestCode);
            } else if (item.DlState == -1) {
                item.IsStopDl = false;
                item.DlState = 0;
                adp.updataRlvItem(item);
            } else if (item.DlState == 0) {
                item.DlState = -1;
                adp.updataRlvItem(item);
            } else if (item.DlState == 1) {
                item.IsStopDl = true;
                item.DlState = -1;
                mPro.SdDlStop();
                adp.updataRlvItem(item);
            }
            Log.w(TAG, "onItemClick 2: " + item.toString());
        }
    }

    @Override
    public void onFilterResults(int count) {
        // Filtering changes the visible counts, so edit availability is recomputed, and edit mode
        // ends if every section is now empty.
        onSetEditBtnEnable((WkApt.getCount() > 0) || (MthApt.getCount() > 0) || (EarlyApt.getCount() > 0));
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The adapters are paused while the grids scroll and resumed once scrolling stops.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            WkApt.resume();
            MthApt.resume();
            EarlyApt.resume();
        } else {
            WkApt.pause();
            MthApt.pause();
            EarlyApt.pause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ActPhoto
        Log.i(TAG, "onActivityResult: " + resultCode + "   requestCode:" + requestCode);
        // Results of Wi-Fi and share requests need no action here.
        if ((requestCode == GotoCntWiFiRequestCode) || (requestCode == ShareRequestCode) || (requestCode == ShareLogRequestCode)) {
        } else if (requestCode == ActPhotoRequestCode) {
            // Paths deleted in the viewer are removed from all three adapters.
            String[] paths = null;
            if (data != null)
                paths = data.getStringArrayExtra("DelPaths");

            WkApt.delItem(paths);
            MthApt.delItem(paths);
            EarlyApt.delItem(paths);
        }
    }

    @Override
    public void onlxDialotChose(int id, Map.Entry<String, Integer> entry) {
    }

    @Override
    public void onlxDialogDismiss(int id) {

    }

    @Override
    public void onlxDialogCommit(int id) {
        // Any other dialog id only closes the dialog.
        switch (id) {
            default:
                mDialog.close();
                break;
            case eDialogMsgDel:// 确认删除
                Log.i(TAG, "lxHTextBtnOnClick: 删除");
                // Deletion runs off the UI thread under DlLock so it cannot overlap a download
                // start or state callback.
                new Thread(new Runnable() {
                    public void run() {
                        synchronized (DlLock) {
//一周
                            WkApt.delSelItem();// 删除
                            MthApt.delSelItem();// 删除
                            //一个月前
                            EarlyApt.delSelItem();// 删除
                        }

                        // Edit state and button enabling are reset on the UI thread once the
                        // adapters have deleted their selected items.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (DlLock) {
                                    onSetGridAptEditState(false);// 不可编辑
                                    onSetEditBtnEnable((WkApt.getCount() > 0) || (MthApt.getCount() > 0) || (EarlyApt.getCount() > 0));
                                    mDialog.close();
                                }
                            }
                        });
                    }
                }).start();
                // The wait dialog is shown after the thread starts, but the thread's close is
                // posted to the UI queue and so runs after this call returns. The dialog is
                // therefore always shown before it is closed.
                mDialog.showLoad(ActEISAlbum.this, ActEISAlbum.this, eDialogWaitDel, 360000L, null);
                break;
        }
    }

    @Override
    public void onlxDialogCancel(int id) {
    }

    @Override
    public void onlxDialogTimeOut(int id) {
    }

    @Override
    public void onBoradCackCbk(lgPro t, lgPro.lgBroadCast broadCast) {
    }

    @Override
    public void onCntStateCbk(lgPro cls, int state) {
        // SD卡
        if ((state == 5) && ((mAlbumModel == ActEISAlbum.AlbumModel.SDPic) || (mAlbumModel == ActEISAlbum.AlbumModel.SDRec)) && mPro.sdCarIsOnline()) {
            // Only SD modes reach this, so SDPic asks with 1 and SDRec with 2. The request is sent
            // again on every state-5 callback.
            int idx = ((mAlbumModel == ActEISAlbum.AlbumModel.LCPic) || (mAlbumModel == ActEISAlbum.AlbumModel.SDPic)) ? 1 : 2;
            mPro.GetSdDir(idx);
        }

        if (oldState != state) {
            oldState = state;

            Log.e(TAG, "onCntStateCbk: " + oldState);
        }
    }

    @Override
    public void onStreamCbk(lgPro cls, lgPro.lgFrameInFo frameInFo) {
    }

    @Override
    public void onFileListCbk(lgPro cls, int Eid, int PkgType, lgPro.lgFileItem[] Items) {
        if (cls == null) return;

        // cls.mFileList is the total received so far, and Items is only the current packet.
        Log.i(TAG, "onFileListCbk:   状态:" + Eid + " " + lgPro.GetEidInFo(Eid) + "  包类型:" + PkgType + "  当前包个数:" + Items.length + "    累计个数:" + cls.mFileList.size());
        Log.d(TAG, "开启下载: " + ((Eid == 0) && ((PkgType == 3) || (PkgType == 2))));

        // The list is rebuilt only for Eid 0 with PkgType 2 or 3; other packets are just logged.
        if ((Eid == 0) && ((PkgType == 3) || (PkgType == 2))) {
            new Thread(new Runnable() {
                public void run() {
                    synchronized (DlLock) {
                        long s1 = System.currentTimeMillis();
                        List<String> sd = null;
                        // sd holds the names already in the local SD folder and is passed into
                        // every new lxFileItem. It stays null if the folder is missing or cannot
                        // be listed.
                        File files = new File(lgPro.getSdPath(ActEISAlbum.this));
                        if (files.isDirectory()) {
                            String[] fPaths = files.list();
                            if (fPaths != null)
                                sd = Arrays.asList(fPaths);
                            Log.d(TAG, "onFileListCbk: " + (sd == null ? -1 : sd.size()));
                        } else {
                            Log.e(TAG, "不是文件夹路径：" + lgPro.getSdPath(ActEISAlbum.this));
                        }

                        synchronized (mAllList) {
                            long s2 = System.currentTimeMillis();

                            mAllList.clear();
                            // mAllList is reset to the mode's full list before the new remote
                            // names are appended.
                            mAllList.addAll((mAlbumModel == AlbumModel.LCPic) || (mAlbumModel == AlbumModel.LCRec) ? mLcList : mSdList);

                            Log.d(TAG, "文件大小: " + mPro.mFileList.size());
                            // The whole accumulated list is walked on each callback, and names
                            // already in mSdList are skipped. Example: a first pass with A and B
                            // adds both; a later pass with A, B and C adds only C.
                            for (lgPro.lgFileItem fi : mPro.mFileList) {
                                Log.d(TAG, "文件类型: " + fi.Name);
                                if (checkIsExists(mSdList, fi.Name) == 0) {
                                    // Three separate lxFileItem objects are built for each name
                                    // (one for mSdList, one for mAllList, and one for its section
                                    // list), so state changes made through an adapter do not show
                                    // in the other two.
                                    mSdList.add(new lxFileItem(fi.Name, fi.Size, lgPro.getSdPath(ActEISAlbum.this), fi, sd));
                                    mAllList.add(new lxFileItem(fi.Name, fi.Size, lgPro.getSdPath(ActEISAlbum.this), fi, sd));
                                    // 按时间分组
                                    FileTime(new lxFileItem(fi.Name, fi.Size, lgPro.getSdPath(ActEISAlbum.this), fi, sd), oneWkSdList, oneMthSdList, earlySdList, true);
                                }
                            }

                            long s3 = System.currentTimeMillis();
                            Log.d(TAG, "onFileListCbk 0: " + (s2 - s1) + "  " + (s3 - s2) + "  " + (s3 - s1));
                        }
                        // Rebinding is posted while DlLock is still held, but it runs later on the
                        // UI thread and takes only mAllList.
                        runOnUiThread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        onSetAptList();
                                    }
                                }
                        );
                    }
                }
            }).start();
        }
    }

    @Override
    public void onDevInFoCbk(lgPro cls, lgPro.lgDevInFo devInFo) {
    }

    @Override
    public void onHwInFoCbk(lgPro cls, lgPro.lgHwInFo hwInFo) {
    }

    @Override
    public void onDlStateCbk(lgPro cls, int Eid, lgPro.lgDlState state) {
        // Callbacks that arrive before onFindView has built the adapters are ignored.
        if ((WkApt == null) || (MthApt == null) || (EarlyApt == null)) return;

        synchronized (DlLock) {
            String str = null;
            lxFileItem dlItem = null;
            // A stop event resets the items being stopped in all three adapters; no item lookup is
            // done.
            if (Eid == lgPro.eidStopDownload()) {
                WkApt.resetStopingItem();
                MthApt.resetStopingItem();
                EarlyApt.resetStopingItem();
                str = String.format(Locale.ENGLISH, "Error:%s", lgPro.GetEidInFo(Eid));
            } else {
                // 查找文件
                dlItem = WkApt.getDlItem(state != null ? state.Name : null);
                if (dlItem == null) dlItem = MthApt.getDlItem(state != null ? state.Name : null);
                if (dlItem == null) dlItem = EarlyApt.getDlItem(state != null ? state.Name : null);

                if (state != null)
                    Log.d(TAG, "onDlStateCbk:  state:" + Eid + "   IsContinue:" + state.IsContinue + "   DlState:" + state.toString());

                // Items the user stopped (IsStopDl) are not updated even if late progress arrives.
                if ((dlItem != null) && !dlItem.IsStopDl) {
                    if ((Eid == 0) && (state != null)) {   /* 更新进度 */
                        Log.d(TAG, "PkgType: " + state.PkgType);
                        // PkgType 2 or 3 marks completion: the path is updated for FType 1 or 2,
                        // progress is set to 100, and state 1 moves to 2 for both the file and the
                        // thumbnail.
                        if ((state.PkgType == 2) || (state.PkgType == 3)) {
                            if ((state.FType == 1) || (state.FType == 2))
                                dlItem.updataPath(ActEISAlbum.this);
                            dlItem.DlPercent = 100;
                            if (dlItem.DlState == 1)
                                dlItem.DlState = 2;

                            if (dlItem.ThumState == 1)
                                dlItem.ThumState = 2;
                        } else {
                            // Progress as a float percentage, for example Receive 250 of Size 1000
                            // gives 25.0.
                            dlItem.DlPercent = (state.Receive * 100.0f / state.Size);
                        }

                        if ((state.FType == 1) || (state.FType == 2)) {
                            dlItem.fSize = state.Size;
                            dlItem.SizeStr = cybeRel.getSizeStr(dlItem.fSize);

                            // Offset and IsContinue are kept so that the worker's next SdDlStart
                            // for this item can use them.
                            dlItem.fOffset = state.Offset;
                            dlItem.IsContinue = state.IsContinue;
                        }
                    } else {// error
                        // On error, a started type 0 download goes back to 0, while type 1 goes to
                        // -1 with its thumbnail state back to 0. The error text is only logged.
                        int ftype = dlItem.getFtype();
                        if (ftype == 0) {
                            if (dlItem.DlState == 1)
                                dlItem.DlState = 0;
                        } else if (ftype == 1) {
                            if (dlItem.DlState == 1)
                                dlItem.DlState = -1;
                            if (dlItem.ThumState == 1)
                                dlItem.ThumState = 0;
                        }

                        str = String.format(Locale.ENGLISH, "Error:%s", lgPro.GetEidInFo(Eid));
                    }
                    Log.d(TAG, "DlState22: " + dlItem.DlState);
                    // Classification only, with fill false, to pick the adapter that redraws the
                    // item.
                    int ret = FileTime(dlItem, oneWkSdList, oneMthSdList, earlySdList, false);
                    Log.d(TAG, "dddd  ret: " + ret + "   fName:" + dlItem.fName);
                    if (ret == 0)
                        WkApt.updataRlvItem(dlItem);
                    else if (ret == 1)
                        MthApt.updataRlvItem(dlItem);
                    else if (ret == 2)
                        EarlyApt.updataRlvItem(dlItem);
                }
            }

            if (!TextUtils.isEmpty(str)) Log.d(TAG, "onDlStateCbk: " + str);
        }
    }

    /**
     * These lgPro callbacks are not used by this screen and are left empty.
     */
    @Override
    public void onCfgCbk(lgPro cls, int Eid, int PkgType, String msg) {
    }

    @Override
    public void onCaptureCbk(lgPro cls, int Eid, String path) {
    }

    @Override
    public void onSrlDataCbk(lgPro cls, byte[] data) {
    }
}
