package com.activity;
import android.support.annotation.NonNull;
import android.util.Log;
import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;
import com.cybeRel.cybeRel;
import com.belbeNor.lxGps;
import com.belbeNor.belbeNorUtil;
import com.zalmeRa.lxMjxRule;
import com.elveNia.lgHraeSlider;
import com.elveNia.lxDialog;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 遥控界面
 */
public class ActStPlay extends ActBasic implements lgPro.Callback, lxDialog.Callback
{
    private lgHraeSlider LHraeSl;
    private lgHraeSlider RHraeSl;
    private lgPro mPro = lxSigPro.getLogicInstance();
    private final lxMjxRule mRule = new lxMjxRule();
    private int mCtrlMode = 2;
    private boolean IsLockFlag = false;
    private boolean RqFollowFlag = false;
    private boolean IsLampFlag = false;
    private belbeNorUtil mMapUtil = belbeNorUtil.getInstance();
    private long UpCruiseTimeMs = 0;
    private boolean isShowCruiseWd = false;
    private boolean isHraeEnable = false;
    private final lgPro.lgExtendCfg.Mjx mSetCfig = new lgPro.lgExtendCfg.Mjx();
    private int mhasgps = -1;

    public interface SendCmdEndCbk
    {
        void onSendCmdEndCbk(lxCmdInFo cmd);
    }

    public static class lxCmdInFo
    {
        public enum SMode
        {
            Times,  // 按时间发送
            Count,  // 按次数发送
        }
        public static int eCycleTime = 350;     // 循环发送的间隔 ms
        public static int eSendCount = 5;       // 发送5次
        public long mCycleTms = eCycleTime;     // 循环发送的间隔 ms
        public Object mUObj   = null;           // 用户设置的唯一 标识
        public byte[] mData   = null;           // 数据
        public String mMsg    = null;           // 标识这个发送
        public SendCmdEndCbk Cbk  = null;       // 发送结束
        public SMode mSMode = SMode.Count;
        private long maxCount = 0;              // 最大次数
        private long mTimeOutMs = 0;            // 超时毫秒
        private long mTimmingMs = 0;
        /**
         * In init, the first argument is a send count in Count mode and a timeout in ms in Times
         * mode. The second argument is the resend interval in ms.
         */
        public lxCmdInFo(@NonNull SMode smode, Object uobj)
        {
            mSMode = smode;
            mUObj  = uobj;
        }
        public void init(long cmax_cout, long time_out, String msg, @NonNull byte[] data, SendCmdEndCbk cbk)
        {
            switch (mSMode)
            {
                case Count: maxCount   = cmax_cout; break;
                case Times: mTimeOutMs = cmax_cout; break;
            }
            mCycleTms = time_out;
            mMsg      = msg;
            mData     = data;
            Cbk = cbk;
        }
    }
    private class CmdThread extends Thread
    {
        private final List<lxCmdInFo> mCmdList = new ArrayList<>();
        private int CmdIndx = -1;
        private int SendSum = 3;
        public boolean IsRun = true;
        private long cycleTimeMs = 0;
        private long oldTimeMs   = 0;
        private long ctrlTimeMs  = 0;
        private long lockTimeMs  = 0;
        private long lampTimeMs  = 0;
        private long rqFollowTimeMs = 0;
        private long cruiseTimeMs = 0;
        private byte[] OldCtrl = null;
        @Override
        public void run()
        {
            long curTimeMs;
            while(IsRun)
            {
                // An interrupt during the sleep ends the thread at once.
                try { sleep(5); }
                catch (Exception e) { return; }

                curTimeMs = System.currentTimeMillis();
                if (UpCruiseTimeMs > 0)
                {
                    // A nonzero UpCruiseTimeMs runs as a one-shot window measured from
                    // cruiseTimeMs. While it is zero, the anchor follows the clock, so the window
                    // starts when the value is set and the value clears itself once that much time
                    // has passed.
                    if (curTimeMs - cruiseTimeMs  >= UpCruiseTimeMs)
                        UpCruiseTimeMs = 0;
                }
                else cruiseTimeMs = curTimeMs;
                if (RqFollowFlag)
                {
                    // A follow request holds for about 5 s and then drops by itself. Its timer
                    // restarts every loop while the flag is off.
                    if (curTimeMs - rqFollowTimeMs > 5 * 1000)
                    {
                        rqFollowTimeMs = curTimeMs;
                        RqFollowFlag = false;
                    }
                }
                else rqFollowTimeMs = curTimeMs;
                if (curTimeMs - oldTimeMs >= cycleTimeMs)
                {
                    oldTimeMs = curTimeMs;
                    synchronized (mCmdList)
                    {
                        lxCmdInFo cmdinfo = null;
                        if (mCmdList.size() > 0)
                            cmdinfo = mCmdList.get(0);
                        // CmdIndx holds the last seen queue size. Whenever the size changes, the
                        // head command's timing restarts, so a Times command counts its timeout
                        // from when the queue last changed, not from when it was queued.
                        if (CmdIndx != mCmdList.size())
                        {
                            CmdIndx = mCmdList.size();
                            if (cmdinfo != null) cmdinfo.mTimmingMs = System.currentTimeMillis();
                        }
                        if(cmdinfo == null)
                        {
                            // With an empty queue, the GPS frame is skipped while the cruise
                            // window shows, while the cruise timer runs, or in flight modes 6, 5
                            // and 3. cycleTimeMs then keeps its old value.
                            if (isShowCruiseWd || UpCruiseTimeMs > 0
                                || mRule.mGpsInFo.getFlightMode() == 6
                                || mRule.mGpsInFo.getFlightMode() == 5
                                || mRule.mGpsInFo.getFlightMode() == 3)
                                continue;
                            // 默认发送GPS
                            cmdinfo = new lxCmdInFo(lxCmdInFo.SMode.Times, lxMjxRule.MsgId.GPSInFo);
                            lxGps.lxLoc mloc = mMapUtil.getCurLocation();
                            if (mloc == null)
                                mloc = new lxGps.lxLoc();
                            // GPS is reported as absent (0) when the sticks are enabled, the
                            // flight mode is not 4 and no follow request is pending. Otherwise it
                            // is 3 for a nonzero location and 0 for none.
                            if(isHraeEnable && (mRule.mGpsInFo.getFlightMode() != 4) && (!RqFollowFlag))
                                mhasgps = 0;
                            else
                                mhasgps = (mloc.isZero() ? 0 : 3);
                            byte[] body = mRule.sendGpsInFo(mloc.lat, mloc.lon, (byte)mhasgps);
                            // The default GPS frame has no timeout (0), so it is sent once per 350
                            // ms cycle for as long as the queue stays empty.
                            cmdinfo.init(0, lxCmdInFo.eCycleTime, "GpsData", body, null);

                            cybeRel.lgShowByteArray(String.format(Locale.ENGLISH
                                    , "发码[%d] %s", 0, cmdinfo.mMsg)
                                    , true, cmdinfo.mData, cmdinfo.mData.length);
                        }
                        // The next queue check is paced by the cycle time of the command just
                        // handled.
                        cycleTimeMs = cmdinfo.mCycleTms;
                        switch (cmdinfo.mSMode)
                        {
                            case Count: onSendModeCount(cmdinfo); break;    // 按次数发送消息
                            case Times: onSendModeTime(cmdinfo); break;     // 按时间发送消息
                        }
                    }
                }
                // 如果 有控制器 并且摇杆可用 且没有待发命令 才能使用 摇杆控制
                if((mSetCfig.hasContrler() && isHraeEnable && mCmdList.size() == 0))
                {
                    if (IsLockFlag)
                    {
                        // Lock is a pulse. It clears 500 ms after being set, so with 50 ms frames
                        // it rides in roughly ten control frames.
                        if (curTimeMs - lockTimeMs > 500)
                        {
                            lockTimeMs = curTimeMs;
                            IsLockFlag = false;
                        }
                    }
                    else lockTimeMs = curTimeMs;
                    if (IsLampFlag)
                    {
                        // Lamp follows the same 500 ms pulse as lock.
                        if (curTimeMs - lampTimeMs > 500)
                        {
                            lampTimeMs = curTimeMs;
                            IsLampFlag = false;
                        }
                    }
                    else lampTimeMs = curTimeMs;
                    // A control frame goes out at most every 50 ms. The 5 ms loop sleep sets the
                    // resolution.
                    if( curTimeMs - ctrlTimeMs >= 50)
                    {
                        ctrlTimeMs = curTimeMs;
                        // Mode 1 takes Leve from the left stick and Htro from the right. Any other
                        // mode, including the default 2, swaps them. Aile and Rudd do not depend
                        // on the mode.
                        if (mCtrlMode == 1)
                        {
                            mRule.mCtrl.Leve = LHraeSl.yPercent();
                            mRule.mCtrl.Htro = RHraeSl.yPercent();
                        }
                        else
                        {
                            mRule.mCtrl.Leve = RHraeSl.yPercent();
                            mRule.mCtrl.Htro = LHraeSl.yPercent();
                        }
                        mRule.mCtrl.Aile = RHraeSl.xPercent();
                        mRule.mCtrl.Rudd = LHraeSl.xPercent();
                        mRule.mCtrl.isLock = IsLockFlag;
                        mRule.mCtrl.isHSpeed = false;
                        mRule.mCtrl.isStop   = false;
                        // GPS mode is flagged once at least 7 satellites are reported.
                        mRule.mCtrl.isGpsMode = (mRule.mGpsInFo.getNumSV() >= 7);
                        mRule.mCtrl.isLightOn = IsLampFlag;

                        byte[] cmdCtrl = mRule.setCtrlCmd(mRule.mCtrl);

                        int ret = -1;
                        if (mPro != null)
                            ret = mPro.DataForward(cmdCtrl, 0);
                        boolean isXss = false;
                        // Only frames that differ from the previous one are logged. The first
                        // frame is not compared, and bytes past the shorter array are ignored.
                        if ( OldCtrl != null )
                        {
                            for (int i = 0; i < cmdCtrl.length && i < OldCtrl.length; i++)
                            {
                                if ( OldCtrl[i] != cmdCtrl[i] )
                                {
                                    isXss = true;
                                    break;
                                }
                            }
                        }
                        OldCtrl = cmdCtrl;
                        if ( isXss )
                            cybeRel.lgShowByteArray(String.format(Locale.ENGLISH
                                    , "发码[%d] 操控", ret), true, cmdCtrl, cmdCtrl.length);
                    }
                }
            }
        }
        // 按时间发送消息
        private void onSendModeTime(lxCmdInFo cmdinfo)
        {
            if (cmdinfo == null)    return;
            // A negative timeout marks a finished command, so it is neither resent nor ended
            // twice.
            if (cmdinfo.mTimeOutMs < 0) return;
            long curTimeMs = System.currentTimeMillis();
            Log.i("ActStPlay", "run: " + cmdinfo.mMsg + "  " + cmdinfo.mTimeOutMs
                    + " " + cmdinfo.mTimmingMs
                    + " " + (curTimeMs - cmdinfo.mTimmingMs));
            // 如果 超过消失的时间
            if( cmdinfo.mTimeOutMs != 0
            && curTimeMs - cmdinfo.mTimmingMs > cmdinfo.mTimeOutMs)
            {
                cmdinfo.mTimeOutMs = -1;
                onSendCmdEndCbk(cmdinfo);
            }
            else onSendCmdData(cmdinfo);
        }
        // 按次数发送消息
        private void onSendModeCount(lxCmdInFo cmdinfo)
        {
            if(cmdinfo == null) return;
            // maxCount -1 marks a finished command. 0 means resend without limit.
            if(cmdinfo.maxCount < 0) return;
            if(cmdinfo.maxCount > 0)
            {
                // The count drops before each send, so maxCount 3 sends exactly three times and
                // the end fires right after the third.
                cmdinfo.maxCount --;
                onSendCmdData(cmdinfo);
                if(cmdinfo.maxCount == 0)
                {
                    cmdinfo.maxCount = -1;
                    onSendCmdEndCbk(cmdinfo);
                }
            }
            else onSendCmdData(cmdinfo);
        }
        // 发送数据
        private void onSendCmdData(lxCmdInFo cmdinfo)
        {
            if(cmdinfo == null) return;
            // An empty payload is skipped, but the command's count or timer still advances.
            if(cmdinfo.mData == null || cmdinfo.mData.length == 0) return;
            int ret = -1;
            if(mPro != null) ret  = mPro.DataForward(cmdinfo.mData, 0);
            Log.d("ActStPlay", "onSendCmdData: " + ret);
            cybeRel.lgShowByteArray(String.format(Locale.ENGLISH, "发码[%d] %s", ret, cmdinfo.mMsg)
                    , true, cmdinfo.mData, cmdinfo.mData.length);
        }
        // 发送结束
        private void onSendCmdEndCbk(lxCmdInFo cmdinfo)
        {
            synchronized (mCmdList)
            {
                // The command leaves the queue under the list lock. The callback then runs on the
                // UI thread so listeners may touch views.
                if (cmdinfo != null && mCmdList.size() > 0)
                    mCmdList.remove(cmdinfo);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (cmdinfo != null && cmdinfo.Cbk != null)
                        cmdinfo.Cbk.onSendCmdEndCbk(cmdinfo);
                }
            });
        }
        public void stopCmd(lxMjxRule.MsgId uObjId)
        {
            synchronized (mCmdList)
            {
                // A null id clears the whole queue. Otherwise every command whose mUObj equals the
                // id is removed, and the rest keep their order.
                if(uObjId != null)
                {
                    for (Iterator<lxCmdInFo> iter = mCmdList.iterator(); iter.hasNext(); )
                    {
                        lxCmdInFo infomsg = iter.next();
                        if (uObjId.equals(infomsg.mUObj))
                        {
                            iter.remove();
                            Log.i("ActStPlay", "stopCmd: " + uObjId);
                        }
                    }
                }
                else mCmdList.clear();
            }
        }
        // 按时间发送
        public void sendTime(long time_out, String msg, Object uObj, @NonNull byte[] mData, SendCmdEndCbk cb)
        {
            synchronized (mCmdList)
            {
                lxCmdInFo cmdinfo = new lxCmdInFo(lxCmdInFo.SMode.Times, uObj);
                cmdinfo.init(time_out, lxCmdInFo.eCycleTime, msg, mData, null);
                mCmdList.add(cmdinfo);
            }
        }
        // 按次数发送
        public void sendCount(int maxCount, String msg, Object uObj, @NonNull byte[] mData, SendCmdEndCbk cb)
        {
            synchronized (mCmdList)
            {
                lxCmdInFo cmdinfo = new lxCmdInFo(lxCmdInFo.SMode.Count, uObj);
                cmdinfo.init(maxCount, lxCmdInFo.eSendCount, msg, mData, null);
                mCmdList.add(cmdinfo);
            }
        }
    }
}
