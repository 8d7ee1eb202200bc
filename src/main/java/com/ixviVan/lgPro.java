/*
 * Wraps a native device library in one Java object. The constructor makes the storage folders and
 * gets a native handle, and most public methods pass that handle to a matching private native
 * function and return its int result. Results come back through private callback methods that
 * native code calls. Several of them keep the newest data in a field, and each posts a numbered
 * message to MyHandler, which calls the matching Callback method on the thread that built the
 * object. Nested static classes get JSON key names and config ids from native code and build or
 * parse the JSON that travels through SetCfg and lgCfgCbk.
 */
package com.ixviVan;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.activity.lgApplication;
import com.cybeRel.LgFile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class lgPro {
    public static final String TAG              = "lgPro";
    /**
     * Folder paths under the external storage root, built once when the class loads. Below API
     * level 30, getLCPath, getSdPath and getGdMapPath return LocalPath, SdCarPath and GdMapPath as
     * they are.
     */
    public static final String  LcPicPath        = Environment.getExternalStorageDirectory().getAbsolutePath() + "/M RC PRO/LcPic/";
    public static final String  LcRecPath        = Environment.getExternalStorageDirectory().getAbsolutePath() + "/M RC PRO/LcRec/";
    public static final String  LocalPath        = Environment.getExternalStorageDirectory().getAbsolutePath() + "/M RC PRO/M RC PRO_LC/";
    public static final String  SdCarPath        = Environment.getExternalStorageDirectory().getAbsolutePath() + "/M RC PRO/M RC PRO_SD/";
    public static final String  GdMapPath        = Environment.getExternalStorageDirectory().getAbsolutePath() + "/M RC PRO/Map/";

    /**
     * status
     */
    public Callback Interface     =   null;
    public int      CntCycleMs    =   500;
    public int      CntTimeMs     =   500;
    public int      RecvOutTms    =   4000;  //  接收超时
    public int      ListCount     =   0;

    public int      DecodeType    =   0;
    public int      APVolume      =   100;   //  喇叭音量
    public int      ACVolume      =   100;   //  麦克风音量
    public int      AStCapture    =   0;
    public int      AStRecType    =   0;

    public int      AutoPower     =   1;
    public int      FThuSuffix    =   1;
    public int      EnBroadcast   =   0;
    /**
     * DataParam
     */
    private long        lgCntx      = 0;
    /**
     * Wall-clock time of the first lgDlStateCbk call, 0 until then. It is set once and never reset
     * in this class, so each later log line shows milliseconds since that first call.
     */
    private long        times       = 0;
    /**
     * Latest device and hardware reports, null until the first lgDevInFoCbk or lgHwInFoCbk call.
     * sdCarIsOnline needs both to be non-null.
     */
    public lgDevInFo    mDevInFo    = null;
    public lgHwInFo     mHwInFo     = null;
    /**
     * Latest broadcast report from lgBroadCastCbk, null until one arrives.
     */
    public lgBroadCast  mBcInFo      = null;
    /**
     * Accumulated SD file listing, filled by lgFileListCbk while holding this list's own lock.
     * Readers on other threads should lock the same object while they iterate.
     */
    public final List<lgFileItem> mFileList    = new ArrayList<>();
    /**
     * Newest non-null frame from lgStreamCbk, stored before its message is posted.
     */
    public lgFrameInFo            lastFrame    = null;
    /**
     * Kept for the whole object's life and updated in place by lgCfgCbk when a successful reply
     * for its config id arrives. Fields missing from a reply keep their older values.
     */
    public final lgStrSet         mStreamCfig  = new lgStrSet();
    public final lgWiFi           mWFCfig      = new lgWiFi();
    /**
     * Built during field initialisation, so it is bound to the Looper of the thread that
     * constructs lgPro. On a thread without a Looper, Handler's default constructor throws, and
     * construction fails.
     */
    private final MyHandler mHandler          = new MyHandler(this);

    static {
        // Both libraries load the first time the class is initialised, lxffmpeg first, before any
        // native method here can be called. A missing library fails class initialisation with
        // UnsatisfiedLinkError.
        System.loadLibrary("lxffmpeg");
        System.loadLibrary("lgPro");
    }

    /**
     * 接口类构造函数
     *  @param Name  创建参数
     */
    public lgPro(final String Name) {
        // Makes the local, SD-copy and map folders before the native object exists, each path
        // chosen by API level through the static getters.
        LgFile.createDir(getLCPath(lgApplication.getInstance()));
        LgFile.createDir(getSdPath(lgApplication.getInstance()));
        LgFile.createDir(getGdMapPath(lgApplication.getInstance()));
        // Handle to the native object. Every instance wrapper below passes it as the first
        // argument.
        lgCntx = ntvCreate(Name);
    }

    public static String getLCPath(Context context) {
        // Logs the API 30+ Pictures-based path even on older releases, where the method returns
        // LocalPath instead.
        Log.d(TAG, "getLCPath: " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/M RC PRO/M RC PRO_LC/");
        // On API level 30 and above the folder goes under the public Pictures directory. For
        // example, on API 29 the method returns the path under the external storage root instead.
        if (Build.VERSION.SDK_INT >= 30) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/M RC PRO/M RC PRO_LC/";
        } else {
            return LocalPath;
        }
    }

    public static String getSdPath(Context context) {
        // As in getLCPath, the logged path is the API 30+ one whatever the release.
        Log.d(TAG, "getSdPath: " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/M RC PRO/M RC PRO_SD/");
        if (Build.VERSION.SDK_INT >= 30) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/M RC PRO/M RC PRO_SD/";
        } else {
            return SdCarPath;
        }
    }

    /**
     * Same API-level rule as getLCPath, with no logging.
     */
    public static String getGdMapPath(Context context) {
        if (Build.VERSION.SDK_INT >= 30) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/M RC PRO/Map/";
        } else {
            return GdMapPath;
        }
    }

    /**
     * Frees the native object and then zeroes the handle, so every later wrapper call passes 0
     * instead of a stale value.
     */
    public int Destroy(){ int Ret = ntvDestroy(lgCntx); lgCntx = 0; return Ret; }
    /**
     * The three Connect overloads differ only in how the target is named: an index, an address
     * string, or an address string plus a separator character passed to native code.
     */
    public int Connect(final int Index)                      { return ntvConnectInt(lgCntx, Index); }
    public int Connect(final String Ip)                      { return ntvConnectStr(lgCntx, Ip); }
    public int Connect(final String Ip, final char SpltCh)   { return ntvConnectStr1(lgCntx, Ip, SpltCh); }
    public int SetMid(final int Mid)                         { return ntvSetMid(lgCntx, Mid); }
    public int UidsInit(final int[] UidsList)                { return ntvUidsInit(lgCntx, UidsList); }
    public int DisConnect(){ return ntvDisConnect(lgCntx); }
    public int CntState()  { return ntvCntState(lgCntx); }
    public int PlayState() { return ntvPlayState(lgCntx); }

    public int StState()                                                { return ntvStState(lgCntx); }
    public int StPlay(final int StIndex)                                { return ntvStPlay(lgCntx, StIndex); }
    public int StStop()                                                 { return ntvStStop(lgCntx); }
    /**
     * Passes the buffer and an IO control code straight to native code, which reports the outcome
     * in the returned int.
     */
    public int DataForward(final byte[] Buf, final int IOCtrl)          { return ntvDataForward(lgCntx, Buf, IOCtrl); }
    /**
     * Asks for the extended-config support list by sending {"cmd":65536} (eSupState) under the
     * extended config id. Returns -1 only if building the JSON throws, otherwise SetCfg's result.
     */
    public int GetExtendCfg(final int Fmt) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(lgExtendCfg.keyCmd, lgExtendCfg.eSupState);
            // The request goes out as a set call. The answer is expected through lgCfgCbk with
            // CfgId equal to lgExtendCfg.getKId().
            return SetCfg( lgExtendCfg.getKId(), jsonObject.toString() );
        } catch (Exception e) {return -1;}
    }
    /**
     * lgCfgCbk is where native code hands back config JSON tagged with a config id, and it
     * refreshes mStreamCfig or mWFCfig when the id matches.
     */
    public int GetCfg(final int CfigId)      { return ntvGetCfg(lgCntx, CfigId); }

    /**
     * CfigJString is normally built by a getSet*Cmd helper of the nested config classes, with
     * CfigId from the same class's getKId().
     */
    public int SetCfg(final int CfigId, final String CfigJString) { return ntvSetCfg(lgCntx, CfigId, CfigJString); }


    /**
     * Listing results arrive through lgFileListCbk, which fills mFileList one packet at a time.
     */
    public int GetSdDir(final int RootDir)                                 { return ntvGetSdDir(lgCntx, RootDir); }
    /**
     * Offset is the byte position to resume from; lgDlStateCbk reports Offset, Receive and Size
     * while the transfer runs.
     */
    public int SdDlStart(final int FileId, final String FileName, final String SavePath, final long Offset){ return ntvSdDlStart(lgCntx, FileId, FileName, SavePath, Offset); }
    public int SdDlStop(){ return ntvSdDlStop(lgCntx); }

    /**
     * Finished captures are reported through lgCaptureCbk with a status code and a path.
     */
    public int Capture(final int FrameRate, final int Bitrate, final String SavePath){ return ntvCapture(lgCntx, FrameRate, Bitrate, SavePath); }

    public int RecMode(){ return ntvRecModel(lgCntx); }
    public long RecTimes(){ return ntvRecTimes(lgCntx); }
    public int RecState(){ return ntvRecState(lgCntx); }
    public int RecStop(){ return ntvRecStop(lgCntx); }
    /**
     * Video selects whether a video stream is recorded. RecState, RecMode and RecTimes query the
     * same recording.
     */
    public int RecStart(final boolean Video, final String SavePath){ return ntvRecStart(lgCntx, Video, SavePath); }
    public int SlRecStart(final int Recode, final int FrameRate, final boolean Video, final String SavePath, final int Timems){ return ntvSlRecStart(lgCntx, Recode, FrameRate, Video, SavePath, Timems); }
    /**
     * SPS and PPS go to native code separately from the NAL units fed through RecH264, each with
     * its own Pts and data format code.
     */
    public int RecSpsPps(final byte[] SpsBuf, final byte[] PpsBuf){ return ntvRecSpsPps(lgCntx, SpsBuf, PpsBuf); }
    public int RecH264(final byte[] NaluIn, final long Pts, final int DataFmt){ return ntvRecH264(lgCntx, NaluIn, Pts, DataFmt); }

    /**
     * The SD* group controls recording, capture, playback, deletion and formatting on the device's
     * own card, not on this phone.
     */
    public int SdRecode(final boolean IsStop){ return ntvSdRecode(lgCntx, IsStop); }
    public int SdCapture(final int FrRlt){ return  ntvSdCapture(lgCntx, FrRlt); }
    public int SdVodStart(final String FileName){ return ntvSdVodStart(lgCntx, FileName); }
    public int SdVodPause(final boolean IsPause){ return ntvSdVodPause(lgCntx, IsPause); }
    public int SdVodSeek(final long Ms){ return ntvSdVodSeek(lgCntx, Ms); }
    public int SdVodStop(){ return ntvSdVodStop(lgCntx); }
    public int SdFileDel(final int FileType, final String FileName){ return ntvSdFileDel(lgCntx, FileType, FileName); }
    public int SdFormat(){ return ntvSdFormat(lgCntx); }

    public int DevCtlRoot(final boolean IsRoot){ return ntvDevCtlRoot(lgCntx, IsRoot); }
    public int DevReset(){ return ntvDevReset(lgCntx); }
    public int DevReboot(){ return ntvDevReboot(lgCntx); }
    public int DevShutdown(){ return ntvDevShutdown(lgCntx); }

    /**
     * Sends a whole firmware image buffer in one call; DevType and FwType are passed through
     * unchanged.
     */
    public int UpDataFw(final byte[] Image, final int DevType, final int FwType){ return ntvUpDataFw(lgCntx, Image, DevType, FwType); }

    /**
     * Prefixes the native text with the id as eight hex digits. For example, Eid 16 gives
     * "0x00000010:" followed by the text, and Eid -1 gives "0xffffffff:" followed by the text.
     */
    public static String GetEidInFo(final int Eid) { return String.format(Locale.ENGLISH, "0x%08x:%s", Eid, ntvGetEidInFo(Eid) ); }
    public static int checkFileExists(String filePath) {
        return ntvCheckFileExists(filePath);
    }

    /**
     * Counters and states read straight from the native object on every call; nothing is cached on
     * the Java side.
     */
    public int   VideoPlayFps(){return ntvVideoPlayFps(lgCntx); }
    public int   VideoRecvFps(){return ntvVideoRecvFps(lgCntx); }
    public int   StRecvFps(){return ntvStRecvFps(lgCntx);}
    public int   VStListCount(){return ntvVStListCount(lgCntx); }
    public int   AStListCount(){return ntvAStListCount(lgCntx); }
    public int   ForceIDRCount(){return ntvForceIDRCount(lgCntx); }
    public int   BadFrameCount(){return ntvBadFrameCount(lgCntx); }
    public int   DevCtrlSt(){return ntvDevCtrlSt(lgCntx); }
    public int   AppCtrlSt(){return ntvAppCtrlSt(lgCntx); }
    /**
     * setACpt and setCptEmpty pass an enable flag down and return the native result.
     */
    public int   setACpt(boolean Enabled){return ntvSetACpt(lgCntx, Enabled); }
    public int   setCptEmpty(boolean Enabled){return ntvSetCptEmpty(lgCntx, Enabled); }


    /*
     * @brief 返回版本信息字符串
     * */
    public native String ntvBuildDate(); //编译日期
    public native String ntvVersion();

    /*
     * @brief 返回SD卡是否在线
     * */
    public boolean sdCarIsOnline() {
        // True only when the native connection state equals 5, the hardware report says a card
        // slot exists, and the device report marks the card online. It is false while either
        // report is still null.
        return CntState()== 5 && mHwInFo!=null && mHwInFo.bSdCar && mDevInFo!=null && mDevInFo.IsOnline;
    }

    public int sdCarIsFull() {
        // Returns -1 while the card is not online, otherwise 1 when the device report marks it
        // full and 0 when it does not.
        if (!sdCarIsOnline()) return -1;
        return mDevInFo.IsFull ? 1:0;
    }


    /*
     * @brief callback from jni
     * */
    private void lgCntStateCbk(final int State)  { mHandler.lxSendMessage(10, State, 0, null, null); }
    /**
     * Called by native code. A null frame is dropped with no message. Otherwise lastFrame is
     * replaced before the frame is posted under code 11.
     */
    private void lgStreamCbk(final lgFrameInFo FrameInfo) {
        if (FrameInfo == null) return;
        lastFrame = FrameInfo;
        mHandler.lxSendMessage(11, 0, 0, FrameInfo, null);
    }
    /**
     * Called by native code with a status, a config id and a JSON string. The status is logged as
     * 0 or as eight hex digits.
     */
    private void lgCfgCbk(final int State, final int CfgId, final String JString)  {
        String Estate = (State==0)?"0":String.format(Locale.ENGLISH, "0x%08x", State);
        Log.i(TAG, String.format(Locale.ENGLISH, "lgCfgCbk: State:%s Kid:0x%08x jSon:%s", Estate, CfgId, (JString==null)?"null":JString ));

        // Only a successful, non-empty reply refreshes the cached stream or Wi-Fi settings. Failed
        // replies leave mStreamCfig and mWFCfig as they were.
        if(State==0 && !TextUtils.isEmpty(JString)){
            if(CfgId==lgStrSet.getKId())
                mStreamCfig.parse(JString);
            if (CfgId==lgWiFi.getKId())
                mWFCfig.parse(JString);
        }
        // A null JSON string ends here, so listeners never get onCfgCbk for it. An empty but
        // non-null string still goes on to be posted.
        if(JString == null) return;

        try {
            // A serial-port reply only has its baud rate, data bits, stop bits and parity logged.
            // A non-integer value throws JSONException, which is printed, and the reply is still
            // posted below.
            if(CfgId==lgSerialPort.getKId()){
                JSONObject jsonObject = new JSONObject(JString);
                if(jsonObject.has(lgSerialPort.keyBaudrate())) Log.w(TAG, lgSerialPort.keyBaudrate()+":"+jsonObject.getInt(lgSerialPort.keyBaudrate()));
                if(jsonObject.has(lgSerialPort.keyDataBit())) Log.w(TAG, lgSerialPort.keyDataBit()+":"+jsonObject.getInt(lgSerialPort.keyDataBit()));
                if(jsonObject.has(lgSerialPort.keyStop())) Log.w(TAG, lgSerialPort.keyStop()+":"+jsonObject.getInt(lgSerialPort.keyStop()));
                if(jsonObject.has(lgSerialPort.keyParity())) Log.w(TAG, lgSerialPort.keyParity()+":"+jsonObject.getInt(lgSerialPort.keyParity()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posted under code 12 with the status in arg1 and the config id in arg2, on success or
        // failure alike.
        mHandler.lxSendMessage(12, State, CfgId, JString, null);
    }
    /**
     * A null buffer is dropped. Otherwise the array is posted as the message object under code 17.
     */
    private void lgSrlDataCbk(final byte[] Databuf) {
        if(Databuf==null) return;
        mHandler.lxSendMessage(17, 0, 0, Databuf, null);
    }
    /**
     * A null report is dropped. Otherwise mDevInFo is replaced, which sdCarIsOnline and
     * sdCarIsFull read, and the report is posted under code 13.
     */
    private void lgDevInFoCbk(final lgDevInFo DevInfo)  {
        if(DevInfo==null) return;
        mDevInFo = DevInfo;
        mHandler.lxSendMessage(13, 0, 0, DevInfo, null);
    }
    /**
     * Called by native code with one packet of a directory listing. The log turns State into text
     * through GetEidInFo.
     */
    private void lgFileListCbk(final int State, final int PktType, lgFileItem[] FileList){
        Log.w(TAG, String.format(Locale.ENGLISH,"lgFileListCbk: State:0x%x %s  Pkgt:%d  FileList:%d", State, GetEidInFo(State), PktType, (FileList!=null)?FileList.length:0));
        // A null array ends here with no message, so listeners learn of a listing only when an
        // array arrives.
        if(FileList==null) return;
        // Failed packets leave mFileList unchanged but are still posted, so listeners see the
        // error status.
        if(State==0){
            synchronized (mFileList) {
                // Packet types 0 and 3 start a new listing; any other type appends. For example, a
                // type-0 packet with 5 items followed by a type-1 packet with 3 items leaves 8
                // entries.
                if(PktType==0 || PktType==3)
                    mFileList.clear();
                // Copies the array's elements into the list, so mFileList holds the same item
                // objects the listener gets in the posted array.
                mFileList.addAll(new ArrayList<>(Arrays.asList(FileList)));
            }
        }
        // Posted under code 14 with the status in arg1 and the packet type in arg2.
        mHandler.lxSendMessage(14, State, PktType, FileList, null);
    }
    /**
     * Called by native code during SD downloads. DlState may be null; it is logged as "null" and
     * posted as is.
     */
    private void lgDlStateCbk(final int State, final lgDlState DlState){
        String StateStr = (State==0)?"0":String.format(Locale.ENGLISH, "0x%08x", State);
        final long ctms = System.currentTimeMillis();
        if(times==0){ times = ctms; }
        Log.i(TAG, String.format(Locale.ENGLISH, "lgDlStateCbk: State:%s  %s   dt:%d", StateStr, (DlState==null)?"null":DlState.toString(), (ctms-times) )  );
        // Posted under code 15 with the status in arg1 and the state object, possibly null, as the
        // message object.
        mHandler.lxSendMessage(15, State, 0, DlState, null);
    }

    /**
     * A null report is dropped. Otherwise mHwInFo is replaced, which sdCarIsOnline needs, and the
     * report is posted under code 16.
     */
    private void lgHwInFoCbk(final lgHwInFo HwInFo){
        if(HwInFo==null) return;
        mHwInFo = HwInFo;
        Log.i(TAG, "lgHwInFoCbk:" + HwInFo.toString());
        mHandler.lxSendMessage(16, 0, 0, HwInFo, null);
    }

    /**
     * Posted under code 18 with the status in arg1 and the path, possibly null, as the message
     * object.
     */
    private void lgCaptureCbk(int status, String path) {
        mHandler.lxSendMessage(18, status, 0, path, null);
    }

    /**
     * A null report is dropped. Otherwise mBcInFo is replaced and the report is posted under code
     * 19.
     */
    private void lgBroadCastCbk(lgBroadCast BcState){
       if(BcState == null) return;
       mBcInFo = BcState;
       Log.i(TAG,"lgbroadcastCbk"+BcState.toString());
       mHandler.lxSendMessage(19, 0, 0, BcState, null);
    }

    /*
     * @brief JSON 写入与读取自测
     * */
    public void C2JavaByMap(){
        // JSON round-trip self-test: builds an object with string, int, double and empty-string
        // members, serialises it, parses it back and logs each member.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("xxh", "xxh1");
            jsonObject.put("xxg", 123);
            jsonObject.put("xxs", 12.2);
            jsonObject.put("xxn", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonStr = jsonObject.toString();
        Log.i(TAG, "json2StrByMap: " + jsonStr);
        try {
            JSONObject jsonParse = new JSONObject(jsonStr);
            if(jsonParse.has("xxh")) Log.w(TAG, "xxh:"+jsonParse.getString("xxh"));
            if(jsonParse.has("xxg")) Log.w(TAG, "xxg:"+jsonParse.getInt("xxg"));
            if(jsonParse.has("xxs")) Log.w(TAG, "xxs:"+jsonParse.getDouble("xxs"));
            if(jsonParse.has("xxn")) Log.w(TAG, "xxn:"+jsonParse.getString("xxn"));
            // "xdn" is never put, so this branch shows the path for a missing key and logs the
            // absent message.
            if(jsonParse.has("xdn")) Log.w(TAG, "xdn:"+jsonParse.getString("xdn"));
            else Log.w(TAG, "xdn:没有");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * callback And Interface
     */
    public interface Callback{
        /**
         * Every method runs on the Looper thread of the lgPro's handler, never on the native
         * thread, and only while Interface is non-null.
         */
        void onCntStateCbk(lgPro lgp, int State);
        void onStreamCbk(lgPro lgp, lgFrameInFo Frame);
        void onCfgCbk(lgPro lgp, int State, int CfgId, String Jstr);
        void onSrlDataCbk(lgPro lgp, byte[] Buf);
        void onDevInFoCbk(lgPro lgp, lgDevInFo DevInfo);
        void onFileListCbk(lgPro lgp, int State, int PktType, lgFileItem[] List);
        void onDlStateCbk(lgPro lgp, int State, lgDlState DlState);
        void onHwInFoCbk(lgPro lgp, lgHwInFo HwInFo);
        void onCaptureCbk(lgPro lgp, int status, String path);
        /**
         * Receives each lgBroadCastCbk report; the method name is used as it stands and
         * implementers must match it.
         */
        void onBoradCackCbk(lgPro lgp,lgBroadCast BcState);
    }

    /**
     * AppConfigure 2 jni
     */
    public static class lgSdCarCfg{
        /**
         * Settings keys for the SD card config. The id and key names come from native code so both
         * sides agree on them; this class has no parse helper.
         */
        public static int    getKId()    {return ntvSdCarCfgId();}
        public static String keyRecTime(){return ntvkeySdRecTime();}
        public static String keyFCover() {return ntvkeySdFCover();}
        public static String keyImgFmt(){return ntvkeySdImgFmt();}
        public static String keyRecFmt(){return ntvkeySdRecFmt();}
    }

    public static class lgStrCtl{
        /**
         * Stream control config: an id and a single index key.
         */
        public static int    getKId()    {return ntvStrCtlId();}
        public static String keyIndex(){return ntvkeyStIndex();}
    }

    public static class lgStrSet{
        /**
         * Stream picture and encoder settings. The static members name keys and build set
         * commands, while the instance fields cache the last reply, parsed by parse.
         */
        public static int    getKId()    {return ntvStCfgId();}

        public static String keyCurRltIdx(){return ntvkeyStCurRltIdx();}
        public static String keyContrasts(){return ntvkeyStContrasts();}
        public static String keySaturation(){return ntvkeyStSaturation();}
        public static String keyBrightness(){return ntvkeyStBrightness();}
        public static String keySharpness(){return ntvkeyStSharpness();}
        public static String keyMirror(){return ntvkeyStMirror();}

        /**
         * Bitrate choices named by size, with values 512, 1024 and 2048.
         */
        public static final int vlBitrate0_5M = 512;
        public static final int vlBitrate1M	  = 1024;
        public static final int vlBitrate2M	  = 2048;
        public static String keyMajorBps(){return ntvkeyStMajorBps();}
        public static String keyMinorBps(){return ntvkeyStMinorBps();}

        public static String keyMajorGop(){return ntvkeyStMajorGop();}
        public static String keyMinorGop(){return ntvkeyStMinorGop();}

        public static String keyMajorFps(){return ntvkeyStMajorFps();}
        public static String keyMinorFps(){return ntvkeyStMinorFps();}

        /**
         * These four keys are fixed strings in Java rather than fetched from native code, unlike
         * the key methods above.
         */
        public static final String keyStEis = "StEis";         // set or get EIS
        public static final String keyStExpISO ="StExpISO";    // set or get ISO
        public static final String keyStFovZoom ="StFovZoom";  // set or get FovZoom
        public static final String keyStAwb ="StAwb";          // set or get Awb

        /**
         * Each field stays 0 until a reply containing its key is parsed.
         */
        public int StCurRltIdx;
        public int StContrasts;
        public int StSaturation;
        public int StBrightness;
        public int StSharpness;
        public int StMirrorImg;
        public int StMajorBps;
        public int StMinorBps;
        public int StMajorGop;
        public int StMinorGop;
        public int StMajorFps;
        public int StMinorFps;
        /**
         * Starts at -1 so that hasEis can tell apart a reply that never carried the EIS key.
         */
        public int StEis=-1;

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH,"StCurRltIdx  = %d\n"+
                                                         "StContrasts  = %d\n"+
                                                         "StSaturation = %d\n"+
                                                         "StBrightness = %d\n"+
                                                         "StSharpness  = %d\n"+
                                                         "StMirrorImg  = %d\n"+
                                                         "StMajorBps   = %d\n"+
                                                         "StMinorBps   = %d\n"+
                                                         "StMajorGop   = %d\n"+
                                                         "StMinorGop   = %d\n"+
                                                         "StMajorFps   = %d\n"+
                                                         "StMinorFps   = %d\n"+
                                                         "StEis        = %d",
                    StCurRltIdx, StContrasts, StSaturation, StBrightness, StSharpness, StMirrorImg,
                    StMajorBps, StMinorBps, StMajorGop, StMinorGop, StMajorFps, StMinorFps, StEis);
        }

        /**
         * Returns -1 for null or empty input, 0 after a successful parse, and -2 if parsing
         * throws. Only keys present in the reply overwrite fields. If getInt fails partway
         * through, fields assigned before the failure keep their new values.
         */
        public int parse(String jsonStr){
            if (TextUtils.isEmpty(jsonStr))
                return -1;
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if(jsonObject.has(keyCurRltIdx())) StCurRltIdx = jsonObject.getInt(keyCurRltIdx());
                if(jsonObject.has(keyContrasts())) StContrasts = jsonObject.getInt(keyContrasts());
                if(jsonObject.has(keySaturation())) StSaturation = jsonObject.getInt(keySaturation());
                if(jsonObject.has(keyBrightness())) StBrightness = jsonObject.getInt(keyBrightness());
                if(jsonObject.has(keySharpness())) StSharpness = jsonObject.getInt(keySharpness());
                if(jsonObject.has(keyMirror())) StMirrorImg = jsonObject.getInt(keyMirror());
                if(jsonObject.has(keyMajorBps())) StMajorBps = jsonObject.getInt(keyMajorBps());
                if(jsonObject.has(keyMinorBps())) StMinorBps = jsonObject.getInt(keyMinorBps());
                if(jsonObject.has(keyMajorGop())) StMajorGop = jsonObject.getInt(keyMajorGop());
                if(jsonObject.has(keyMinorGop())) StMinorGop = jsonObject.getInt(keyMinorGop());
                if(jsonObject.has(keyMajorFps())) StMajorFps = jsonObject.getInt(keyMajorFps());
                if(jsonObject.has(keyMinorFps())) StMinorFps = jsonObject.getInt(keyMinorFps());
                if(jsonObject.has(keyStEis)) StEis = jsonObject.getInt(keyStEis);
                Log.w(TAG, "mStreamCfig:    eis:"+StEis + "  StSaturation:"+StSaturation);
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -2;
        }

        /**
         * Becomes true once any parsed reply has carried keyStEis, even if its value was 0.
         */
        public boolean hasEis(){return (StEis != -1);}

        /**
         * Builds a one-member JSON object, for example {"StEis":1} from getSetStEis(1). Returns
         * null for a null or empty key, and null if the put throws.
         */
        public static String getSetCmd(final String key, final int Index){
            if (TextUtils.isEmpty(key)) return null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(key, Index);
                return jsonObject.toString();
            } catch (Exception e) {
                return null;
            }
        }
        public static String getSetCurRltIdxCmd(final int Index){return getSetCmd(keyCurRltIdx(), Index);}
        public static String getSetContrastsCmd(final int Index){return getSetCmd(keyContrasts(), Index);}
        public static String getSetSaturationCmd(final int Index){return getSetCmd(keySaturation(), Index);}
        public static String getSetBrightnessCmd(final int Index){return getSetCmd(keyBrightness(), Index);}
        public static String getSetSharpnessCmd(final int Index){return getSetCmd(keySharpness(), Index);}
        public static String getSetMirrorCmd(final int Index){return getSetCmd(keyMirror(), Index);}
        /**
         * The bitrate command sets the minor-stream bitrate key, not the major one.
         */
        public static String getSetBitrateCmd(final int Index){return getSetCmd(keyMinorBps(), Index);}
        public static String getSetStFovZoomCmd(final int FovZoom){
            return getSetCmd(keyStFovZoom, FovZoom);}
        public static String getSetStExpISO(final int isoIndex){
            return getSetCmd(keyStExpISO, isoIndex);}
        public static String getSetStEis(final int eisIndex){
            return getSetCmd(keyStEis, eisIndex);}
        public static String getSetStAwb(final int awbIndex){
            return getSetCmd(keyStAwb, awbIndex);}
        /**
         * Sets four picture values in one command. The argument order (brightness, contrast,
         * saturation, sharpness) differs from the order of the puts, which does not affect the
         * JSON object. Returns null if any put throws.
         */
        public static String getSetEffect(final int bright,final int contrast,final int stauration,final int sharpness){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(keyContrasts(),contrast);
                jsonObject.put(keySaturation(),stauration);
                jsonObject.put(keyBrightness(),bright);
                jsonObject.put(keySharpness(),sharpness);
                return jsonObject.toString();
            }catch (Exception e){
                return null;
            }
        }
    }

    public static class lgSerialPort{
        /**
         * Serial port config: an id and four key names. lgCfgCbk logs these keys when a reply for
         * this id arrives.
         */
        public static int    getKId()    {return ntvSrlCfgId();}

        public static String keyBaudrate(){return ntvkeySpBaudrate();}
        public static String keyDataBit(){return ntvkeySpDataBit();}
        public static String keyStop(){return ntvkeySpStop();}
        public static String keyParity(){return ntvkeySpParity();}
    }

    public static class lgWiFi{
        /**
         * Wi-Fi config with the same pattern as lgStrSet: native key names, cached fields and
         * one-key set commands.
         */
        public static int    getKId()    {return ntvWiFiCfgId();}

        public static String keyChannel(){return ntvkeyWiFiChannel();}
        public static String keyMode(){return ntvkeyWiFiMode();}
        public static String keyPower(){return ntvkeyWiFiPower();}
        public static String keyApSsid(){return ntvkeyWiFiApSsid();}
        public static String keyApPwd(){return ntvkeyWiFiApPwd();}
        public static String keyStSsid(){return ntvkeyWiFiStSsid();}
        public static String keyStPwd(){return ntvkeyWiFiStPwd();}

        /**
         * All seven values, including the SSID and password slots, are read as ints. They stay 0
         * until a reply with the key is parsed.
         */
        public int WFChannel;
        public int WFMode;
        public int WFPower;
        public int WFApSsid;
        public int WFApPwd;
        public int WFStSsid;
        public int WFStPwd;

        /**
         * Same contract as lgStrSet.parse: -1 for empty input, 0 on success, and -2 on an
         * exception, with partial updates kept.
         */
        public int parse(String jsonStr){
            if (TextUtils.isEmpty(jsonStr))
                return -1;
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                if(jsonObject.has(keyChannel())) WFChannel = jsonObject.getInt(keyChannel());
                if(jsonObject.has(keyMode())) WFMode = jsonObject.getInt(keyMode());
                if(jsonObject.has(keyPower())) WFPower = jsonObject.getInt(keyPower());
                if(jsonObject.has(keyApSsid())) WFApSsid = jsonObject.getInt(keyApSsid());
                if(jsonObject.has(keyApPwd())) WFApPwd = jsonObject.getInt(keyApPwd());
                if(jsonObject.has(keyStSsid())) WFStSsid = jsonObject.getInt(keyStSsid());
                if(jsonObject.has(keyStPwd())) WFStPwd = jsonObject.getInt(keyStPwd());
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -2;
        }

        /**
         * Same as lgStrSet.getSetCmd: builds {key:Index}, or returns null for an empty key.
         */
        public static String getSetCmd(final String key, final int Index){
            if (TextUtils.isEmpty(key)) return null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(key, Index);
                return jsonObject.toString();
            } catch (Exception e) {
                return null;
            }
        }
        public static String getSetChannelCmd(final int Index){return getSetCmd(keyChannel(), Index);}
        public static String getSetModeCmd(final int Index){return getSetCmd(keyMode(), Index);}
        public static String getSetPowerCmd(final int Index){return getSetCmd(keyPower(), Index);}
        public static String getSetApSsidCmd(final int Index){return getSetCmd(keyApSsid(), Index);}
        public static String getSetApPwdCmd(final int Index){return getSetCmd(keyApPwd(), Index);}
        public static String getSetStSsidCmd(final int Index){return getSetCmd(keyStSsid(), Index);}
        public static String getSetStPwdCmd(final int Index){return getSetCmd(keyStPwd(), Index);}
    }

    /**
     * Extended config, addressed by one native id. Requests wrap their payload in an envelope
     * whose cmd member selects a query (eSupState) or a set (eSetState).
     */
    public static class lgExtendCfg{
        public static int    getKId()    {return ntvExtendCfgId();}
        public static String keyCmd = "cmd";
        public static String keyData = "data";
        public static String keyRealtimeSet = "RealtimeSet";
        public static String keyResult="result";
        /**
         * The two command values are 65536 (query supported items) and 131072 (set a property).
         */
        public static int eSupState = 0x00010000;   // 查询支持项消息
        public static int eSetState = 0x00020000;   // 设置属性配置消息

        /**
         * Holds the extended config's supported-value lists and current values, with key and value
         * constants for the commands.
         */
        public static class Mjx{
            public static final String keysdRltSet = "sdRltSet";
            public static final String keyencSet = "encSet";
            public static final String keyfpvSet = "fpvSet";
            public static final String keySdRltSup = "sdRltSup";
            public static final String keyEffects = "SpecialeffectsSet";
            public static final String keyFpvSup = "fpvSup";
            /**
             * keyISO and keyAwb equal lgStrSet.keyStExpISO and keyStAwb, so one reply key feeds
             * both classes.
             */
            public static final String keyISO = "StExpISO";
            public static final String keyAwb = "StAwb";

            public static final String vlNomal = "Nomal";
            public static final String vlSunny = "Sunny";
            public static final String vlNostalgia = "Nostalgia";
            public static final String vlHighcontrast = "Highcontrast";
            public static final String vlOvercast = "Overcast";
            public static final String vlFluent    = "Fluent";
            public static final String vlBlackWhite    = "BlackWhite";

            public static final String vlEnc4K = "3840x2160";
            public static final String vlEnc2_5K   = "2560x1440";
            public static final String vlEnc1080P = "1920x1080";
            public static final String vlEnc1080P_60F = "1920x1080_60F";
            public static final String vlEnc720P  = "1280x720";
            public static final String vlYes = "yes";
            public static final String vlNo  = "no";

            public static final String vlBD = "BD";
            public static final String vlHD = "HD";

            /**
             * ISO choices are indexes 0 to 5, 0 meaning auto.
             */
            public static final int vlISOAuto = 0;
            public static final int vlISO100 = 1;
            public static final int vlISO200 = 2;
            public static final int vlISO400 = 3;
            public static final int vlISO800 = 4;
            public static final int vlISO1600 = 5;

            /**
             * White-balance choices are passed as the given numbers, 0 meaning auto.
             */
            public static final int vlAwbAuto = 0;
            public static final int vlAwbTgstn = 3200;
            public static final int vlAwbIndes = 4000;
            public static final int vlAwbSun = 5200;
            public static final int vlAwbOvercast = 6000;
            public static final int vlAwbShadow = 7000;

            /**
             * Filled only by parse, which clears them first, so each parse replaces the lists
             * instead of growing them.
             */
            public final List<String> sdRltSup = new ArrayList<>();
            public final List<String> encSup = new ArrayList<>();
            public final List<String> ContrlerSup = new ArrayList<>();
            public final List<String> ActuatorSup = new ArrayList<>();
            public final List<String> fpvSup = new ArrayList<>();
            public final List<String> SpecialeffectsSup = new ArrayList<>();
            /**
             * clean and parse never touch curISO, curFovZoom or curAwb. Only updata changes them,
             * and curFovZoom starts at 90.
             */
            public int curISO;
            public int curFovZoom = 90;
            public int  curAwb;
            public String curEnc;
            public String curContrler;
            public String curActuator;
            public String curfpv;      //  第一人称
            public String curSdRlt;
            public String curSpecialeffects;

            /**
             * Both helpers wrap one string value in a set envelope. For example,
             * getSetSdRltCmd("1920x1080") gives an object with cmd 131072 and data
             * {"sdRltSet":"1920x1080"}.
             */
            public static String getSetkeyEffects(String effectsStr){
                return lgExtendCfg.getSetCmdData( keyEffects, effectsStr);
            }
            public static String getSetSdRltCmd(final String Index){
                return lgExtendCfg.getSetCmdData( keysdRltSet, Index);
            }

            /**
             * Empties every list and nulls every current string value, leaving the three int
             * values as they are.
             */
            public void clean(){
                sdRltSup.clear();
                encSup.clear();
                ContrlerSup.clear();
                ActuatorSup.clear();
                fpvSup.clear();
                SpecialeffectsSup.clear();
                curContrler = null;
                curActuator = null;
                curSdRlt = null;
                curEnc = null;
                curfpv = null;
                curSpecialeffects = null;
            }

            /**
             * True only when curContrler is exactly "yes". The isEmpty test rejects null before
             * equals runs. hasPtz applies the same rule to curActuator.
             */
            public boolean hasContrler(){return (!TextUtils.isEmpty(curContrler) && curContrler.equals(vlYes));}

            public boolean hasPtz(){return (!TextUtils.isEmpty(curActuator) && curActuator.equals(vlYes) );}

            /**
             * Applies one set reply to the current values. Empty input is ignored, and an
             * exception is printed, leaving any earlier assignments in place.
             */
            public void updata(String jsonStr){
                if(TextUtils.isEmpty(jsonStr))  return;
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    Log.d(TAG, "updata: " + jsonStr);
                    // FovZoom and AWB are checked on their own, so either can update alongside one
                    // of the keys in the chain below.
                    if(jsonObject.has("StFovZoom")) {
                        curFovZoom = jsonObject.getInt("StFovZoom");
                        Log.d(TAG, "curFovZoom: " + curFovZoom);
                    }
                    if(jsonObject.has(keyAwb)){
                        curAwb = jsonObject.getInt(keyAwb);
                        Log.d(TAG, "updata:   curAwb" + curAwb);
                    }
                    // Only the first key present among sdRltSet, encSet, fpvSet, effects and ISO
                    // is applied. For example, {"encSet":"1280x720","StExpISO":2} updates curEnc
                    // but leaves curISO unchanged.
                    if(jsonObject.has(keysdRltSet)){
                        curSdRlt = jsonObject.getString(keysdRltSet);
                        Log.d(TAG, "updata:   curSdRlt" + curSdRlt);
                    }else if(jsonObject.has(keyencSet)){
                        curEnc = jsonObject.getString(keyencSet);
                    }else if(jsonObject.has(keyfpvSet)){
                        curfpv = jsonObject.getString(keyfpvSet);
                    }else if(jsonObject.has(keyEffects)){
                        curSpecialeffects = jsonObject.getString(keyEffects);
                    }else if(jsonObject.has(keyISO)){
                        curISO = jsonObject.getInt(keyISO);
                    }
                    Log.d(TAG, "updata:" + jsonStr);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            /**
             * Reads a full support reply. Returns -1 for null, 0 on success, and -2 on an
             * exception, in which case whatever was filled after clean stays.
             */
            public int parse(JSONObject jsonObject){
                if (jsonObject == null)
                    return -1;
                try {
                    // Clears first so that lists and values missing from this reply end up empty
                    // or null rather than keeping older data.
                    clean();
                    JSONArray sdRlt = jsonObject.has(keySdRltSup) ? jsonObject.getJSONArray(keySdRltSup):null;
                    JSONArray enc   = jsonObject.has("encSup") ? jsonObject.getJSONArray("encSup"):null;
                    JSONArray contrler   = jsonObject.has("ContrlerSup") ? jsonObject.getJSONArray("ContrlerSup"):null;
                    JSONArray actuator   = jsonObject.has("ActuatorSup") ? jsonObject.getJSONArray("ActuatorSup"):null;
                    JSONArray fpv   = jsonObject.has(keyFpvSup) ? jsonObject.getJSONArray(keyFpvSup):null;
                    JSONArray effects   = jsonObject.has("SpecialeffectsSup") ? jsonObject.getJSONArray("SpecialeffectsSup"):null;

                    // A missing current value becomes null, which hasContrler and hasPtz treat as
                    // "not yes".
                    curContrler = jsonObject.has("curContrler") ? jsonObject.getString("curContrler"):null;
                    curActuator = jsonObject.has("curActuator") ? jsonObject.getString("curActuator"):null;
                    curSdRlt = jsonObject.has("curSdRlt") ? jsonObject.getString("curSdRlt"):null;
                    curEnc = jsonObject.has("curEnc") ? jsonObject.getString("curEnc"):null;
                    curfpv = jsonObject.has("curfpv") ? jsonObject.getString("curfpv"):null;
                    curSpecialeffects = jsonObject.has("curSpecialeffects") ? jsonObject.getString("curSpecialeffects"):null;
                    if(sdRlt!=null){
                        for (int i=0; i<sdRlt.length(); i++){
                            sdRltSup.add(sdRlt.getString(i));
                        }
                    }
                    if(enc!=null){
                        for (int i = 0; i<enc.length(); i++){
                            encSup.add(enc.getString(i));
                        }
                    }
                    if(contrler!=null){
                        for (int i = 0; i<contrler.length(); i++){
                            ContrlerSup.add(contrler.getString(i));
                        }
                    }
                    if(actuator!=null){
                        for (int i = 0; i<actuator.length(); i++){
                            ActuatorSup.add(actuator.getString(i));
                        }
                    }
                    if(fpv!=null){
                        for (int i=0; i<fpv.length(); i++){
                            fpvSup.add(fpv.getString(i));
                        }
                    }
                    if(effects!=null){
                        for (int i=0; i<effects.length(); i++){
                            SpecialeffectsSup.add(effects.getString(i));
                        }
                    }
                    Log.d(TAG, "parse: " + jsonObject);
                    return 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return -2;
            }
            /**
             * Writes each list as its size in brackets followed by its entries, each followed by a
             * comma, then the current string values, one per line.
             */
            @Override
            public String toString(){
                StringBuilder str = new StringBuilder();
                str.append("\nsdRltSup         :[" + sdRltSup.size() + "] ");
                for (String s : sdRltSup){
                    str.append(s + ",");
                }
                str.append("\nencSup           :[" + encSup.size() + "] ");
                for (String s : encSup){
                    str.append(s + ",");
                }
                str.append("\nContrlerSup      :[" + ContrlerSup.size() + "] ");
                for (String s : ContrlerSup){
                    str.append(s + ",");
                }
                str.append("\nActuatorSup      :[" + ActuatorSup.size() + "] ");
                for (String s : ActuatorSup){
                    str.append(s + ",");
                }
                str.append("\nfpvSup           :[" + fpvSup.size() + "] ");
                for (String s : fpvSup){
                    str.append(s + ",");
                }
                str.append("\nSpecialeffectsSup:[" + SpecialeffectsSup.size() + "] ");
                for (String s : SpecialeffectsSup){
                    str.append(s + ",");
                }
                str.append("\ncurContrler      :" + curContrler);
                str.append("\ncurActuator      :" + curActuator);
                str.append("\ncurSdRlt         :" + curSdRlt);
                str.append("\ncurEnc           :" + curEnc);
                str.append("\ncurfpv           :" + curfpv);
                str.append("\ncurSpecialeffects:" + curSpecialeffects);
                str.append("\n");
                return str.toString();
            }
        }

        /**
         * Wraps {key:Value} under data, with cmd set to eSetState. Returns null for an empty key
         * or if building the JSON throws.
         */
        public static String getSetCmdData(String key, String Value){
            if (TextUtils.isEmpty(key))	return null;
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(key, Value);
                JSONObject jsonObjectCmd = new JSONObject();
                jsonObjectCmd.put(keyCmd, lgExtendCfg.eSetState);
                // Only the special-effects key also gets a result member set to 0.
                if(key.equals(Mjx.keyEffects)) jsonObjectCmd.put(keyResult, 0);
                jsonObjectCmd.put(keyData, jsonObject);
                return  jsonObjectCmd.toString();
            }catch (Exception e){
                return null;
            }
        }
    }

    /**
     * One listing entry as sent by lgFileListCbk: file type code, size and name.
     */
    public static class lgFileItem{
        public int FType;
        public long Size;
        public String Name;
        @NonNull
        @Override
        public String toString() {return String.format(Locale.ENGLISH, "lgFileItem { FType:%-2d  Size:%-10d Name:%s }", FType, Size, Name ); }
    }

    /**
     * Download progress: Receive out of Size bytes, starting from Offset, with packet and file
     * type codes.
     */
    public static class lgDlState{
        public int PkgType;     // 包类型
        public int FType;
        public int Len;
        public long Offset;
        public long Size;
        public long Receive;
        public String Name;
        public boolean IsContinue;

        @NonNull
        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "文件:%-15s 大小:%8d/%-8d  FileType:%d  PkgType:%d  Offset:%8d", Name, Receive, Size, FType, PkgType, Offset);
        }
    }

    /**
     * One frame from lgStreamCbk. FrameBuf carries the data, and toString shows its length, or 0
     * when it is null.
     */
    public static class lgFrameInFo{
        public int      StType;      //  码流类型
        public int      UserId;
        public long     DisplayMs;

        public int      W;           //  宽
        public int      H;           //  高
        public int      FrameNum;    //  帧码
        public int      FrameRate;   //  帧率
        public int      RecTimes;    //  录像时间
        public int      FrameType;   //  帧类型
        public byte[]   FrameBuf;
        public long     Pts;

        private static final String[] StypeStr = {"实时", "点播", "未知"};
        private static final String[] FtypeStr = {"h264", "jpeg", "yuv420", "未知"};
        @NonNull
        @Override
        public String toString() {
            // Out-of-range type codes use the last label of each table. For example, FrameType 7
            // prints the fourth label, the one after yuv420.
            int StIndex  = (StType>=0 && StType<StypeStr.length)       ? StType    : (StypeStr.length-1);
            int FmtIndex = (FrameType>=0 && FrameType<FtypeStr.length) ? FrameType : (FtypeStr.length-1);

            return String.format(Locale.ENGLISH, "lxFrameInFo: %dx%d %2s %-6s  录像:%-4d  帧号:%-6d  帧大小:%d  pst:%d", W, H, StypeStr[StIndex], FtypeStr[FmtIndex], RecTimes, FrameNum, (FrameBuf!=null) ? FrameBuf.length : 0, Pts );
        }
    }

    /**
     * Device status report. IsOnline and IsFull feed sdCarIsOnline and sdCarIsFull.
     */
    public static class lgDevInFo{
        public long    SdCap;
        public long    SdUse;
        public int     RecSubTms;
        public int     DevTemp;
        public boolean IsOnline;
        public boolean IsFull;
        public boolean IsCover;
        public boolean DevCtrlSt;
        public boolean AppCtrlSt;
        public int     WiFiLevel;


        @NonNull
        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "logDevInFo: SdCap:(%d/%d)  RecSubTms:%d  IsOnline:%d IsFull:%d IsCover:%d DevCtrlSt:%d AppCtrlSt:%d WiFiLevel:%d,DevTmep:%d"
                    , SdCap, SdUse, RecSubTms, (IsOnline?1:0), (IsFull?1:0), (IsCover?1:0), (DevCtrlSt?1:0), (AppCtrlSt?1:0), WiFiLevel,DevTemp);
        }
    }

    /**
     * Broadcast report. toString prints the int address as its decimal value in a 15-wide column.
     */
    public static class lgBroadCast{
        public int IpAdrr;
        public String Name;

        @NonNull
        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "IP地址：%-15s,wifi名字:%s"
                    , IpAdrr, Name);
        }
    }


    /**
     * Hardware report. bSdCar gates sdCarIsOnline, and FmtVer and RltList hold packed ints that
     * getFmtVer and toString unpack.
     */
    public static class lgHwInFo{
        public int       PtlVer;
        public boolean   bSdCar;
        public boolean   bMirror;
        public boolean   bMIC;
        public boolean   bSPK;
        public boolean   bGyro;    //  是否支持陀螺仪
        public boolean   bFollow;  //  是否支持视觉伴随
        public boolean   bEye;     //  是否支持Eye视图
        public int       ChipType;
        public int       FmtVer;   //  版本号,每字节一段

        public int       DefRltIdx;
        public int[]     RltList;

        public String getFmtVer(){ return String.format(Locale.ENGLISH, "v%d.%d.%d.%d", (FmtVer>>24)&0xff, (FmtVer>>16)&0xff, (FmtVer>>8)&0xff, (FmtVer>>0)&0xff); }

        @NonNull
        @Override
        public String toString() {
            StringBuilder mRlt = new StringBuilder();
            if(RltList!=null) {
                for (int r : RltList) {
                    // Each entry packs two 16-bit numbers, printed as low x high. For example,
                    // 0x02D00500 prints "1280x720".
                    mRlt.append((r & 0xffff) + "x" + ((r >> 16) & 0xffff) + " ");
                }
            }
            return String.format(Locale.ENGLISH, "lgHwInFo: PtlVer:0x%x bSdCar:%d bMirror:%d bMIC:%d bSPK:%d bGyro:%d bFollow:%d bEye:%d ChipType:%d FmtVer:0x%08x DefRltInx:%d(%d) RltList:%s"
                                                 , PtlVer, (bSdCar?1:0), (bMirror?1:0), (bMIC?1:0), (bSPK?1:0), (bGyro?1:0), (bFollow?1:0), (bEye?1:0), ChipType, FmtVer, DefRltIdx, (RltList!=null)?RltList.length:0, mRlt);
        }
    }

    /** Handler -  为了将jni线程切换
     * To Caller thread
     */
    private static class MyHandler extends Handler {
        /**
         * These codes must match the literal numbers 10 to 19 that lgPro's callback methods pass
         * to lxSendMessage. A number with no case here is dropped by the default branch.
         */
        private static final int elgCntState = 10;
        private static final int elgStream   = 11;
        private static final int elgCfg      = 12;
        private static final int elgDevInFo  = 13;
        private static final int elgFileList = 14;
        private static final int elgDlState  = 15;
        private static final int elgHwInFo   = 16;
        private static final int elgSrlData  = 17;
        private static final int elgCapture  = 18;
        private static final int elgBoradCast = 19;



        /**
         * A weak reference, so pending messages do not keep lgPro alive. Once it is collected,
         * handleMessage returns without calling anything.
         */
        private WeakReference<lgPro> mPro = null;
        private static final String BundleBufKey = "lxBuf[]";

        private MyHandler(lgPro Pro) { mPro = new WeakReference<>(Pro); }

        /**
         * Called on the native callback thread. It packs the code, two ints and an object into a
         * new Message and queues it to this handler's Looper thread.
         */
        public void lxSendMessage(final int Msg, final int arg1, final int arg2, final Object obj, final byte[] Buf) {
            final Message msg = new Message();
            msg.what      = Msg;
            msg.arg1      = arg1;
            msg.arg2      = arg2;
            msg.obj       = obj;

            if(Buf!=null && Buf.length>0) {
                Bundle b = new Bundle();
                b.putByteArray(BundleBufKey, Buf);
                msg.setData(b);
            }
            msg.setData(new Bundle() );
            // Queues the message in order behind earlier ones, so callbacks reach the listener in
            // the order native code made them.
            this.sendMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final lgPro Pro = mPro.get();
            // Events that arrive after lgPro is collected, or while Interface is null, are
            // dropped, though the callback fields were already updated before posting.
            if( (Pro==null) || (msg==null) ) return;

            Bundle Buf = msg.getData();
            if(Buf!=null){
                Buf.getByteArray(BundleBufKey);
            }

            // Each case casts obj back to the type its callback posted. The two ints carry status,
            // config id or packet type, as set in the matching callback method.
            switch (msg.what){
                case elgCntState:
                    if(Pro.Interface!=null)  Pro.Interface.onCntStateCbk( Pro, msg.arg1 );
                    break;

                case elgStream:
                    if(Pro.Interface!=null)  Pro.Interface.onStreamCbk( Pro, (lgFrameInFo)msg.obj );
                    break;

                case elgCfg:
                    if(Pro.Interface!=null)  Pro.Interface.onCfgCbk( Pro, msg.arg1, msg.arg2, (String)msg.obj );
                    break;

                case elgSrlData:
                    if(Pro.Interface!=null)  Pro.Interface.onSrlDataCbk( Pro, (byte[])msg.obj );
                    break;

                case elgDevInFo:
                    if(Pro.Interface!=null)  Pro.Interface.onDevInFoCbk( Pro, (lgDevInFo)msg.obj );
                    break;

                case elgHwInFo:
                    if(Pro.Interface!=null)  Pro.Interface.onHwInFoCbk( Pro, (lgHwInFo)msg.obj );
                    break;

                case elgFileList:
                    if(Pro.Interface!=null)  Pro.Interface.onFileListCbk( Pro, msg.arg1, msg.arg2, (lgFileItem[])msg.obj );
                    break;

                case elgDlState:
                    if(Pro.Interface!=null)  Pro.Interface.onDlStateCbk( Pro, msg.arg1, (lgDlState)msg.obj );
                    break;

                case elgCapture:
                    if(Pro.Interface!=null)  Pro.Interface.onCaptureCbk(Pro, msg.arg1,(String)msg.obj);
                    break;

                case elgBoradCast:
                    if(Pro.Interface!=null)  Pro.Interface.onBoradCackCbk(Pro,(lgBroadCast)msg.obj);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     *  ///////////// Native Methods ///////////////////////////////////
     */
   /*
    * @brief JSon字符串key
    */
    private static native String ntvkeyWiFiChannel();
    /**
     * JSON key names come from native code at run time. Java never hard-codes them, so both sides
     * always use the same spelling.
     */
    private static native String ntvkeyWiFiMode();
    private static native String ntvkeyWiFiPower();

    private static native String ntvkeyWiFiApSsid();
    private static native String ntvkeyWiFiApPwd();
    private static native String ntvkeyWiFiStSsid();
    private static native String ntvkeyWiFiStPwd();

    private static native String ntvkeySdRecTime();
    private static native String ntvkeySdFCover();
    private static native String ntvkeySdImgFmt();
    private static native String ntvkeySdRecFmt();

    private static native String ntvkeyStIndex();

    private static native String ntvkeyStCurRltIdx();
    private static native String ntvkeyStContrasts();
    private static native String ntvkeyStSaturation();
    private static native String ntvkeyStBrightness();
    private static native String ntvkeyStSharpness();
    private static native String ntvkeyStMirror();
    private static native String ntvkeyStMajorBps();
    private static native String ntvkeyStMinorBps();
    private static native String ntvkeyStMajorGop();
    private static native String ntvkeyStMinorGop();
    private static native String ntvkeyStMajorFps();
    private static native String ntvkeyStMinorFps();

    private static native String ntvkeySpBaudrate();
    private static native String ntvkeySpDataBit();
    private static native String ntvkeySpStop();
    private static native String ntvkeySpParity();
    /*
     * @brief 返回配置项ID
     * */
    private static native int ntvWiFiCfgId();
    /**
     * Config ids for the nested classes' getKId methods. These are the values lgCfgCbk compares
     * CfgId against.
     */
    private static native int ntvStrCtlId();
    private static native int ntvStCfgId();
    private static native int ntvSrlCfgId();
    private static native int ntvSdCarCfgId();
    private static native int ntvExtendCfgId();

    /**
     * Returns the handle kept in lgCntx; ntvDestroy releases it.
     */
    private native long ntvCreate(String Name);  // 返回本地对象句柄
    private native int ntvDestroy(long Cntx);    // 释放本地对象

    /*
     * @brief 连接控制
     * */
    private native int ntvConnectInt(final long Cntx, final int Index);
    /**
     * Every instance native below takes the handle from lgCntx as its first argument.
     */
    private native int ntvConnectStr(final long Cntx, final String Ip);
    private native int ntvConnectStr1(final long Cntx, final String Ip, final char SpltCh);
    private native int ntvSetMid(final long Cntx, final int Mid);
    private native int ntvUidsInit(final long Cntx, final int[] UidsList);
    private native int ntvDisConnect(long Cntx);
    private native int ntvCntState(final long Cntx);

    private native int ntvPlayState(long Cntx);
    private native int ntvStState(final long Cntx);
    private native int ntvStPlay(final long Cntx, final int StIndex);
    private native int ntvStStop(final long Cntx);
    private native int ntvDataForward(final long Cntx, final byte[] Buf, final int IOCtrl);

    /**
     * Returns an int status. Config content comes back through lgCfgCbk.
     */
    private native int ntvGetCfg(final long Cntx, final int CfgId);
    private native int ntvSetCfg(final long Cntx, final int CfigId, final String CfigJString);

    // 获取SD卡子目录和回调列表
    private native int ntvGetSdDir(final long Cntx, final int RootDir);
    // 下载SD卡文件
    private native int ntvSdDlStart(final long Cntx, final int FileId, final String FileName, final String SavePath, final long Offset);
    // 停止下载SD卡文件
    private native int ntvSdDlStop(final long Cntx);

    // 实时抓拍
    private native int ntvCapture(final long Cntx, final int FrameRate, final int Bitrate, final String SavePath);
    // 停止录像
    private native int ntvRecStop(final long Cntx);
    /**
     * Recording queries and controls for the native recorder that RecStart, SlRecStart and the
     * RecH264 feed share.
     */
    private native int ntvRecState(final long Cntx); // 获取录像状态
    private native int ntvRecModel(final long Cntx); // 获取录像模式
    private native long ntvRecTimes(final long Cntx); //  获取已录像时长
    private native int ntvRecSpsPps(final long Cntx, final byte[] SpsBuf, final byte[] PpsBuf);
    // 开始录像
    private native int ntvRecStart(final long Cntx, final boolean Video, final String SavePath);
    private native int ntvSlRecStart(final long Cntx, final int mdNum, final int FrameRate, final boolean Video, final String SavePath, final int Timems);
    private native int ntvRecH264(final long Cntx, final byte[] NaluIn, final long Pts, final int DataFmt);

    private native int ntvSdRecode(final long Cntx, final boolean IsStop);
    private native int ntvSdCapture(final long Cntx, final int FrRlt);
    private native int ntvSdVodStart(final long Cntx, final String FileName);
    private native int ntvSdVodPause(final long Cntx, final boolean IsPause);
    private native int ntvSdVodSeek(final long Cntx, final long Ms);
    private native int ntvSdVodStop(final long Cntx);
    private native int ntvSdFileDel(final long Cntx, final int FileType, final String FileName);
    private native int ntvSdFormat(final long Cntx);

    private native int ntvDevCtlRoot(final long Cntx, final boolean IsRoot);
    private native int ntvDevReset(final long Cntx);
    private native int ntvDevReboot(final long Cntx);
    private native int ntvDevShutdown(final long Cntx);

    private native int ntvUpDataFw(final long Cntx, final byte[] Image, final int DevType, final int FwType);

    /**
     * Static natives that need no handle, used by GetEidInFo and checkFileExists.
     */
    private static native String ntvGetEidInFo(final int Eid);
    private static native int ntvCheckFileExists(String filePath);

    /**
     * Back the statistics getters such as VideoPlayFps and BadFrameCount.
     */
    private native int   ntvVideoPlayFps(final long Cntx);
    private native int   ntvVideoRecvFps(final long Cntx);
    private native int   ntvStRecvFps(final long Cntx);
    private native int   ntvVStListCount(final long Cntx);
    private native int   ntvAStListCount(final long Cntx);
    private native int   ntvForceIDRCount(final long Cntx);
    private native int   ntvBadFrameCount(final long Cntx);
    private native int   ntvDevCtrlSt(final long Cntx);
    private native int   ntvAppCtrlSt(final long Cntx);
    private native int   ntvSetACpt(final long Cntx, final boolean Enabled);
    private native int   ntvSetCptEmpty(final long Cntx, final boolean Enabled);


    /**
     * Native millisecond clock, callable without an instance.
     */
    public static native long   SystemTimeMs();

    /**
     * ERRORS_NO
     */
    public static native int eidCmdSendFail();       //命令发送失败
    /**
     * Error ids are supplied by the native library at run time. Code that compares a wrapper
     * result or a callback status against an error calls these functions rather than using fixed
     * numbers.
     */
    public static native int eidFail();              //执行失败
    public static native int eidCJsonDataNull();     //cJSON数据为空
    public static native int eidDlFileTimeOut();     //下载文件超时
    public static native int eidDlFileIdUnEqual();   //下载文件ID不一致
    public static native int eidUidUnCheck();        //未进行UID校验
    public static native int eidUidCheckError();     //UID校验错误
    public static native int eidCheckDcError();      //校验时数据错误
    public static native int eidCheckEnError();      //校验加解密错误

    public static native int eidNullPointer();            //指针为空
    public static native int eidUnknownCntState();        //未知连接状态
    public static native int eidOpenEnodecFail();         //打开编解码器失败
    public static native int eidCmdParseEmpty();          //命令解析为空
    public static native int eidUnknownCmdId();           //未知命令id
    public static native int eidInvalidParameter();       //无效参数
    public static native int eidSocketCntTimeOut();       //连接超时
    public static native int eidSocketCntFail();          //连接失败
    public static native int eidUnknownDecodeType();      //未知解码类型
    public static native int eidUnknownAVDType();
    public static native int eidNotCreateAudioPly();      //未创建AudioPlay
    public static native int eidLoseFrame();              //丢帧(数据帧丢失)
    public static native int eidNotFindDecoder();         //没有该解码器
    public static native int eidNewAVFarmeFail();         //创建AVFrame对象失败
    public static native int eidRepeatFrame();            //重复帧
    public static native int eidNotInitAudioTrack();      //音频轨道未初始化
    public static native int eidFilterFrame();            //过滤帧
    public static native int eidUnSupportlogCmdId();      //不支持的logCmdId
    public static native int eidMallocFail();             //malloc失败
    public static native int eidDisconnect();             //连接断开
    public static native int eidNotInit();                //未初始化
    public static native int eidCreateSocketFail();       //创建套接字失败
    public static native int eidBindSocketFail();         //绑定套接字失败
    public static native int eidFFmpegError();            //FFmpeg错误
    public static native int eidNewThreadFail();          //创建线程失败
    public static native int eidNewDirPathFail();         //创建目录路径失败
    public static native int eidNewThuFileFail();         //创建缩略图文件失败
    public static native int eidReadFileFail();           //读文件失败
    public static native int eidBreakenBkg();
    public static native int eidUidChecking();            //正在校校中，请稍后再试
    public static native int eidRepeatExecution();        //重复执行
    public static native int eidUdDisPlay();              //无需处理
    public static native int eidDownloadBusy();           //下载忙(正在下载)
    public static native int eidPicCaptureBusy();         //抓拍忙(正在抓拍)
    public static native int eidJniNewArrayFail();        //JNI创建数组失败
    public static native int eidJniAllocObjFail();        //JNI创建对象失败
    public static native int eidJniGetJClsFail();         //JNI创建JClass失败
    public static native int eidWaitPicCapture();         //等待抓拍
    public static native int eidDownloadFree();           //下载Free(可以下载)
    public static native int eidNotPicCapture();          //未执行抓拍
    public static native int eidStReceiveWait();          //接收流送等待
    public static native int eidJniGetStrNull();          //JNI获取字指串为空
    public static native int eidDevUidErr();              //签入UID错误
    public static native int eidUnDefinition();

    public static native int eidUnknownStFormat();        //未知流格式
    public static native int eidUnknownAStFormat();       //未知音频格式
    public static native int eidRecNotStart();            //未开始录像
    public static native int eidRecCreateFail();          //录像状态切换创建失败
    public static native int eidDataError();              //数据错误，退出接收线程
    public static native int eidDataSizeError();          //数据大小错误
    public static native int eidConnectIng();             //正在建立连接
    public static native int eidNewStringUTFFail();       //NewStringUTF失败
    public static native int eidDcRelUnEqtRvRel();        //调用SDKRecv与SDKSendToDec操作失败，数据返回不一致
    public static native int eidDisorderFrame();          //接收帧顺序出现紊乱
    public static native int eidUnknownSckType();         //未知套接字类型
    public static native int eidUnknownMarks();           //未知标志
    public static native int eidNetworkUnreachable();     //网络不可达
    public static native int eidStopDownload();           //停止下载
    public static native int eidRecNuSupVFormat();        //录像暂不支持该格式
    /**
     * The id native code uses for success. Callback methods here test status against the literal
     * 0.
     */
    public static native int eidSuccess();                //操作成功
}
