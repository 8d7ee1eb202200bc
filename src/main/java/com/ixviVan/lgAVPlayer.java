/*
 * Wraps a native media player behind a long handle: the constructor reads a manifest meta-data
 * value, passes it to ntvPlayInit, and each playback call passes the returned handle to its native
 * counterpart until lgAvRelease clears it. Stream frames and state changes arrive in
 * lgCallbacAVPlayerStream and lgCallbacAVPlayerSate, which pack them into Messages for MyHandler.
 * The handler runs on the Looper of the thread that built the player, drops a repeated frame count
 * and forwards to the AVPlayerInterface in Interface. CreateThumBitmap converts a YUV420 frame
 * natively to ARGB pixels, scales it and saves it through cybeRel.SaveBitmap.
 */
package com.ixviVan;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cybeRel.cybeRel;

import java.lang.ref.WeakReference;
import java.nio.IntBuffer;

public class lgAVPlayer {

    private static final String TAG = "lgAVPlayer";

    /**
     * Value returned by ntvPlayInit; every native call receives it, and it is 0 after lgAvRelease.
     */
    private long nativePlayerHandle = 0;
    /**
     * Read each time MyHandler handles a message; while null, frames and state changes are
     * dropped.
     */
    public AVPlayerInterface Interface = null;

    public byte Volume = 100;    //音量


    /**
     * Built in a field initializer, so the handler binds to the Looper of the thread running the
     * constructor; that thread must have a Looper, or Handler construction throws.
     */
    private final MyHandler mHandler = new MyHandler(this);

    /**
     * Incremented once per non-null frame and sent along as that frame's number, which MyHandler
     * uses to drop repeats.
     */
    private int mFcount = 0;

    /**
     * A load failure is swallowed so the class still loads; the native methods would then throw
     * UnsatisfiedLinkError when called.
     */
    static
    {
        try {
            System.loadLibrary("lxffmpeg");
            System.loadLibrary("lgAVPlayer");
        }
        catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * The LXLIB_SIGKEY meta-data value may be null when absent; it is passed to ntvPlayInit as
     * given.
     */
    public lgAVPlayer(Context context)
    {
        String sigkey =getInfo(context,"LXLIB_SIGKEY");
        nativePlayerHandle = ntvPlayInit(sigkey);
        return;
    }

    public void lgAvRelease()
    {
        // Interface is cleared first so messages still queued in MyHandler stop reaching the
        // listener once the native side is released.
        this.Interface = null;
        ntvPlayRelease(nativePlayerHandle);
        this.nativePlayerHandle =0;
    }

    private native long ntvPlayInit(String appid);

    private native void ntvPlayRelease(long nlPl);

    /**
     * Returns null when the application has no meta-data bundle, the key is missing, or the
     * package lookup fails.
     */
    public static String getInfo(Context context, String key){
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String msg = appInfo.metaData == null ? null : appInfo.metaData.getString(key);
            return msg;
        } catch ( PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    //开始播放
    public int StartPlay(int aType, String url)  {
        return ntvStartPlay(nativePlayerHandle, aType, url);
    }

    //停止播放
    public void StopPlay() {
        ntvStopPlay(nativePlayerHandle);
    }

    //继续播放
    public void ContinuePlay() {
        ntvContinuePlay(nativePlayerHandle);
    }

    //暂停播放
    public void PausePlay() {
        ntvPausePlay(nativePlayerHandle);
    }

    //当前状态
    public Ste PlayState() {
        // The native int is mapped to Ste by getSte, which clamps out-of-range values.
        return getSte(ntvPlayState( nativePlayerHandle ));
    }

    //跳转到指定时间
    public void SeekTimeMs(double aTimeMs) {
        ntvSeekTimeMs(nativePlayerHandle, aTimeMs);
    }

    //当前视频宽度
    public int GetWidth() {
        return ntvGetWidth(nativePlayerHandle);
    }

    //当前视频高度
    public int GetHeight() {
        return ntvGetHeight(nativePlayerHandle);
    }

    //当前时间
    public long GetCurTimeMs() {
        return ntvGetCurTimeMs(nativePlayerHandle);
    }

    //视频总时长
    public long GetDurTimeMs() {
        return ntvGetDurTimeMs(nativePlayerHandle);
    }

    //int>> Ste
    private static Ste getSte(int ste) {
        Ste[] states = Ste.values();
        if (ste < 0) {
            ste = 0;
        }
        else if (ste >= states.length) {
            ste = states.length -1;
        }
        return states[ste];
    }

    //获取句柄
    public long getLgPl(){
        return this.nativePlayerHandle;
    }

    private native int ntvStartPlay(long nlPl, int aType, String url);

    private native void ntvStopPlay(long nlPl);

    private native void ntvContinuePlay(long nlPl);

    private native void ntvPausePlay(long nlPl);

    private native int ntvPlayState(long nlPl);

    private native void ntvSeekTimeMs(long nlPl,  double msTime);

    private native int ntvGetWidth(long nlPl);

    private native int ntvGetHeight(long nlPl);

    private native long ntvGetCurTimeMs(long nlPl);

    private native long ntvGetDurTimeMs(long nlPl);

    /**
     * arg1 and arg2 carry width and height (or the state), obj carries the frame bytes, and the
     * Bundle carries the handle and frame count under the keys handleMessage reads back.
     */
    private void lgAVplayerHandlerSendMessage(int aWhat,int aInt,int bInt,long aPl,Object aObj, byte [] aBuf,int aCallbackFcount){
        Message m = new Message();
        m.what = aWhat;
        m.arg1 = aInt;
        m.arg2 = bInt;
        m.obj = aObj;
        if (null!=aBuf&&aBuf.length>0){
            Bundle b = new Bundle();
            b.putByteArray("byte[]",aBuf);
            m.setData(b);
        }
        Bundle b = new Bundle();
        b.putLong("lgAVPlayer",aPl);
        b.putInt("lgPlayerInt",aCallbackFcount);
        m.setData(b);
        mHandler.sendMessage(m);
        return;
    }

    //注册媒体流数据回调 AType=0 图片流   AType=1 YUV流
    private void lgCallbacAVPlayerStream(long aPl,byte [] aBuf,int AType,int aWidth,int aHeight){
        if (null==aBuf){
            return;
        }

        mFcount++;

        if (0==AType){//图片流
            // Drops JPEG frames still queued and not yet handled, so at most one waits and the
            // listener gets the newest; YUV frames below are all queued in order.
            this.mHandler.removeMessages( MyHandler.eAVPlayerStreamJpeg);
            lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerStreamJpeg,aWidth,aHeight,aPl,aBuf,null,mFcount);
        }else{//yuv流
            lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerStreamYuv,aWidth,aHeight,aPl,aBuf,null,mFcount);
        }
        return;
    }

    //注册状态变化回调
    private void lgCallbacAVPlayerSate(long aPl,int ste){
        // State messages carry frame count 0; MyHandler's duplicate check applies only to stream
        // messages.
        lgAVplayerHandlerSendMessage(MyHandler.eAVPlayerSate,ste,0,aPl,null,null,0);
        return;
    }

    /**
     * 生成缩略图
     * @param aData yuv数据
     * @param aWidth 数据的宽
     * @param aHeight 数据的高
     * @param aPath 保存的路径
     */
    public void CreateThumBitmap(byte [] aData, int aWidth, int aHeight, String aPath){
        // Returns silently for a null buffer or a dimension below 1.
        if (aData ==null||aWidth<1||aHeight<1){
            return;
        }
        int [] nr = ntvYuv420ToArbg32(aData,aWidth,aHeight);
        if (null != nr){

            // Bitmap.createBitmap and copyPixelsFromBuffer need at least aWidth * aHeight ints in
            // nr.
            Bitmap b = Bitmap.createBitmap(aWidth,aHeight, Bitmap.Config.ARGB_8888);

            IntBuffer buffer =  IntBuffer.wrap(nr);
            b.copyPixelsFromBuffer(buffer);

            int bw = b.getWidth();
            int bh = b.getHeight();

            // Integer step that shrinks the height toward 480: a 1920x1080 frame gives s = 2 and a
            // 960x540 thumbnail, while 1280x720 gives s = 1 and stays full size.
            int s = bh/480;
            s = Math.max(s,1);

            int nw = bw/s;
            int nh = bh/s;

            b = Bitmap.createScaledBitmap(b,nw,nh,true);
            cybeRel.SaveBitmap(b,aPath);
            return;
        }else {
            Log.e(TAG, "CreateThumBitmap: 生成设备图像失败");
        }
        return;
    }

    public native int[] ntvYuv420ToArbg32(byte[] aData, int aWidth, int aHeight);

    /**
     * getSte maps native ints by ordinal, so the order of these constants must match the native
     * state numbers.
     */
    public enum Ste{
        Nil, //空
        Error, //出错
        Open, //打开
        Start, //启动
        Pause, //暂停
        Stop, //停止
    }

    /**
     * Called on the handler's thread; AType is 0 for JPEG frames and 1 for YUV frames, and aWidth
     * and aHeight come from message arg1 and arg2.
     */
    public interface AVPlayerInterface{
        //注册媒体流数据回调 AType=0 图片流   AType=1 YUV流
        void lgAVPlayerStreamCallback(lgAVPlayer aPlayer,long aPl, byte [] aBuf, int AType, int aWidth, int aHeight);

        void lgAVPlayerSateCallback(lgAVPlayer aPlayer,Ste ste);
    }

    /**
     * Holds the player through a WeakReference so queued messages do not keep it alive; once it is
     * collected, messages are ignored.
     */
    private static class MyHandler extends Handler{
        public static final int eAVPlayerStreamJpeg = 1;
        public static final int eAVPlayerStreamYuv = 2;
        public static final int eAVPlayerSate = 3;

        private WeakReference<lgAVPlayer> PlayObj= null;

        private static final String elxLongKey = "elxLongKey";
        private static final String elxBufKey = "elxBufKey";

        private MyHandler(lgAVPlayer aPlayer){
            super();
            this.PlayObj = new WeakReference<>(aPlayer);
            return;
        }

        /**
         * Shared by JPEG and YUV messages, so two stream messages in a row with the same count
         * deliver only once.
         */
        private int lastFrameCount = -1;
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            lgAVPlayer player = this.PlayObj.get();
            if (null == player || msg == null) {
                return;
            }

            long pl = 0;
            int fCount =0;
            byte [] data = null;
            Bundle b = msg.getData();
            if (null !=b ) {
                pl = b.getLong("lgAVPlayer");//播放器句柄
                fCount = b.getInt("lgPlayerInt");//帧计数
                data = b.getByteArray(elxBufKey);
            }

            // Example: if frame 7 is handled and another stream message with count 7 follows, it
            // is logged and dropped; count 8 updates lastFrameCount and is delivered.
            if (eAVPlayerStreamJpeg == msg.what  || msg.what == eAVPlayerStreamYuv) {
                if (lastFrameCount == fCount) {//同一帧不重复回调
                    Log.e(TAG, "handleMessage: "+fCount );
                    return;
                }else {
                    lastFrameCount = fCount;
                }
            }
            switch (msg.what){
                case eAVPlayerStreamJpeg:
                    if (null != player.Interface){
                        player.Interface.lgAVPlayerStreamCallback(player,pl,(byte [])msg.obj,0,msg.arg1,msg.arg2);
                    }
                    break;
                case eAVPlayerStreamYuv:
                    if (null != player.Interface){
                        player.Interface.lgAVPlayerStreamCallback(player,pl,(byte [])msg.obj,1,msg.arg1,msg.arg2);
                    }
                    break;
                case eAVPlayerSate:
                    if (null != player.Interface){
                        player.Interface.lgAVPlayerSateCallback(player,getSte(msg.arg1));
                    }
                    break;

            }

            return;
        }

        /**
         * Unlike lgAVplayerHandlerSendMessage, this puts the buffer under elxBufKey, the key
         * handleMessage reads into data.
         */
        public void lxSendMessage(int aWhat,int aInt,int bInt,Object aObj ,byte [] aBuf){
            Message m = new Message();
            m.what = aWhat;
            m.arg1 = aInt;
            m.arg2 = bInt;
            m.obj = aObj;

            Bundle b = new Bundle();
            if (null!=aBuf&&aBuf.length>0){
                b.putByteArray(MyHandler.elxBufKey,aBuf);
            }
            m.setData(b);
            this.sendMessage( m);
            return;
        }
    }
}
