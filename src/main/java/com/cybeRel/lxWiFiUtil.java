/*
 * A process-wide singleton that keeps Wi-Fi switched on, asks for a scan about once a second, and
 * keeps the scan results whose SSID starts with one of the configured prefixes. It also auto-joins
 * the open network named in CntWiFiSsid. onCreate registers a receiver for Wi-Fi state, network
 * state and scan-result broadcasts and starts a polling thread. Scan-result broadcasts drive
 * onResultsWifiInfo, which filters the list and may call connectWifi. Network-state broadcasts
 * pause and resume the polling through mThread.IsPause, and isCanCntWiFi stops repeated connect
 * attempts. onCreate must run before onDestroy, which reuses the stored context and receiver.
 */
package com.cybeRel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class lxWiFiUtil {

    private static final String TAG = "lxWiFiUtil";

    /**
     * Created eagerly, so every caller of getInstance shares one receiver, one polling thread and
     * one target SSID.
     */
    private static final lxWiFiUtil mWiFiUtil = new lxWiFiUtil();

    /**
     * Always the application context, set by registerWiFi; the permission check and the
     * cybeRel.getWiFiName calls read it.
     */
    private Context Cntx = null;

    /**
     * Null before onCreate and after onDestroy; onScanWiFi skips the scan request while it is
     * null.
     */
    private WifiManager mWifiManager = null;

    /**
     * WiFi 前缀
     */
    private final List<String> prefixSsids = new ArrayList<>();

    /**
     * 要连接的WiFi名称
     */
    public String CntWiFiSsid = null;

    private WifiBroadcastReceiver wifiReceiver = null;

    /**
     * Cleared when connectWifi starts an attempt (returns 0). It is set again only by a
     * WIFI_STATE_ENABLED or DISCONNECTED broadcast, so each target gets one attempt per connect
     * cycle.
     */
    private boolean isCanCntWiFi = true;

    /**
     * Starts at -1, which matches no WifiManager state, so the first WIFI_STATE_CHANGED broadcast
     * is never dropped as a repeat.
     */
    private int WiFiActinState = -1;

    /**
     * Starts as UNKNOWN, so a first network broadcast whose state is UNKNOWN counts as a repeat
     * and is ignored.
     */
    private NetworkInfo.State mNWState = NetworkInfo.State.UNKNOWN;

    /**
     * 扫描结果统计 (过滤后/总数)
     */
    private String mScanInFoStr = null;

    /**
     * Guarded by its own monitor; it holds only the prefix-matching results from the latest scan.
     */
    private final List<ScanResult> mWiFiList = new ArrayList<>();

    /**
     * At most one polling thread exists, because startMThread stops any previous one before
     * creating a new thread.
     */
    private MyThread mThread = null;

    private lxWiFiUtil() {}

    public static lxWiFiUtil getInstance() {
        return mWiFiUtil;
    }

    public void onCreate(@NonNull Context context) {
        registerWiFi(context, true);
    }

    /**
     * Does nothing until onCreate has started the thread; afterwards it re-enables the periodic
     * scan requests.
     */
    public void onResume() {
        if (mThread != null) {
            mThread.IsPause = false;
        }
    }

    public void onPause() {
        if (mThread != null) {
            mThread.IsPause = true;
        }
    }

    /**
     * Needs an earlier onCreate, since it unregisters the receiver through the stored context.
     */
    public void onDestroy() {
        registerWiFi(Cntx, false);
    }

    /**
     *  设置WiFi 前缀
     */
    public void setPrefixSsids(final String ... strs) {

        // Locks the list because onResultsWifiInfo iterates it under the same monitor from the
        // broadcast path.
        synchronized (prefixSsids) {
            prefixSsids.clear();
            if (strs != null) {
                prefixSsids.addAll(Arrays.asList(strs));
            }
        }
    }

    /**
     * Clears both the auto-connect target and the prefixes, so no SSID passes the filter until
     * setPrefixSsids is called again.
     */
    public void cleanSet() {

        mWiFiUtil.CntWiFiSsid = null;

        synchronized (prefixSsids) {
            prefixSsids.clear();
        }
    }

    /**
     *
     * @param context     context
     * @param enables     Enable and disable
     */
    private void registerWiFi(@NonNull Context context, boolean enables){

        // Both branches reset Cntx, so the disable path uses the context passed in, which
        // onDestroy takes from the enable call.
        Cntx = context.getApplicationContext();

        if(enables) {

            mWifiManager = (WifiManager) Cntx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            wifiReceiver = new WifiBroadcastReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            Cntx.registerReceiver(wifiReceiver, filter);

            // The receiver is registered before polling starts, so results from the first scan
            // request can be received.
            startMThread();

        } else {

            // The thread is stopped first so no further scans are requested while the receiver is
            // being removed.
            stopMThread();

            cleanSet();

            Cntx.unregisterReceiver(wifiReceiver);

            mWifiManager = null;
        }
    }

    /**
     * 参考android
     * @param str   enum
     * @return      str current state
     */
    private String onSetWiFiState(final NetworkInfo.DetailedState str){

        String nw_state = null;

        switch (str) {

            case IDLE:
                nw_state = "空闲";
                break;
            case SCANNING:
                nw_state = "正在扫描";
                break;
            case CONNECTING:
                nw_state = "连接中";
                break;
            case AUTHENTICATING:
                nw_state = "正在身份验证";
                break;
            case OBTAINING_IPADDR:
                nw_state = "获取Ip地址";
                break;
            case CONNECTED:
                nw_state = "已连接";
                break;
            case SUSPENDED:
                nw_state = "已暂停";
                break;
            case DISCONNECTING:
                nw_state = "正在断开连接";
                break;
            case DISCONNECTED:
                nw_state = "已断开";
                break;
            case FAILED:
                nw_state = "失败";
                break;
            case BLOCKED:
                nw_state = "已阻止";
                break;
            case VERIFYING_POOR_LINK:
                nw_state = "暂时关闭";
                break;
        }

        return nw_state;
    }

    /**
     * 暂停或恢复扫描
     */
    private void onSetRefreshState(boolean str){

        if (mThread != null) {
            mThread.IsPause = str;
        }
    }

    private void onScanWiFi() {

        if(mWifiManager != null) {
            mWifiManager.startScan();
        }
    }

    /**
     * Runs on each scan-result broadcast while polling is not paused. It copies the system
     * results, keeps only prefix matches, records counts and may start an auto-connect.
     */
    private void onResultsWifiInfo() {

        String ssid;

        synchronized (mWiFiList){

            List<ScanResult> list = mWifiManager.getScanResults();

            // -1 marks a null result list, so the summary can tell no list apart from an empty
            // one.
            final int size = list == null ? -1 : list.size();

            mWiFiList.clear();

            if (list != null) {
                mWiFiList.addAll(list);
            }

            // 只保留以指定前缀开头的 WiFi
            if (mWiFiList.size() > 0) {
                synchronized (prefixSsids) {

                    Iterator<ScanResult> iter = mWiFiList.iterator();

                    while (iter.hasNext()) {

                        ScanResult r = iter.next();

                        boolean needsRemove = true;

                        if (!TextUtils.isEmpty(r.SSID)) {
                            for (String s : prefixSsids) {
                                if (r.SSID.startsWith(s)) {
                                    needsRemove = false;
                                    break;
                                }
                            }
                        }

                        if (needsRemove) {
                            iter.remove();
                        }
                    }
                }
            }

            // Example: 7 raw results with 2 matching give "(2/7)"; a null list gives "(0/-1)".
            mScanInFoStr = "(" + mWiFiList.size() + "/" + size + ")";

            ssid = cybeRel.getWiFiName(Cntx);

            // Connects only when a target is set, the name from cybeRel.getWiFiName differs from
            // it, and no attempt is already pending; a -1 return keeps attempts allowed.
            if(!TextUtils.isEmpty(CntWiFiSsid) && !CntWiFiSsid.equals(ssid) && isCanCntWiFi) {
                isCanCntWiFi = connectWifi(CntWiFiSsid, null, "OPEN") != 0;
            }
        }
    }

    private void startMThread() {

        stopMThread();

        if (mThread == null) {
            mThread = new MyThread();
            mThread.start();
        }
    }

    /**
     * Clearing IsRun ends the loop, and the interrupt wakes its sleep, so the thread exits
     * promptly instead of finishing another cycle.
     */
    private void stopMThread() {

        if (mThread != null) {
            mThread.IsRun = false;
            mThread.interrupt();
            mThread = null;
        }
    }

    /**
     * Scans are requested only while fine location access is granted, because scan results depend
     * on it.
     */
    private boolean checkWiFiPermission() {
        return ContextCompat.checkSelfPermission(Cntx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private class MyThread extends Thread {

        public boolean IsRun = true;

        public boolean IsPause = false;

        private long TimeOutMs = 0;
        private long GpsTimeOut = 0;

        private int ststate = -1;

        private long updebugtextTime = 0;
        private long oldtms = 0;
        private long dtms = 0;

        // Connect state
        private final String[] cntstr = { "断开", "连接中", "已经连接", "校验中", "校验错误", "校验成功", "未定义", };

        // pic type
        private final String[] ftype = { "h264", "jpeg", "yuv420", "未知", };

        // Status
        private final String[] stste = { "未图传", "停止中", "图传中", };

        @Override
        public void run() {

            // Wakes every 10 ms but requests a scan only when over 1000 ms have passed since the
            // last one. TimeOutMs starts at 0, so the first allowed cycle scans at once.
            while (IsRun) {
                try{
                    Thread.sleep(10);
                } catch(Exception e){
                    // An interrupt from stopMThread lands here and ends the thread.
                    break;
                }

                long n = System.currentTimeMillis();

                if (!IsPause && checkWiFiPermission()) {

                    if ((n - TimeOutMs) > 1000) {
                        TimeOutMs = n;
                        onScanWiFi();
                    }
                }
            }
        }
    }

    /**
     * Each branch drops a broadcast that repeats the last seen state, so only changes are acted
     * on.
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {

                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

                if (WiFiActinState == wifiState) {
                    return;
                } else {
                    WiFiActinState = wifiState;
                }

                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLING:
                        Log.i(TAG, "正在关闭");
                    break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        Log.i(TAG, "已经关闭");
                        // Wi-Fi is switched back on whenever it reaches the disabled state, which
                        // keeps scanning and auto-connect working.
                        mWifiManager.setWifiEnabled(true);
                    break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        Log.i(TAG, "正在打开");
                    break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Log.i(TAG, "已经打开");
                        // Re-arms auto-connect and asks for a scan at once rather than waiting for
                        // the next polling cycle.
                        isCanCntWiFi = true;

                        onScanWiFi();
                    break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        Log.i(TAG, "未知状态");
                    break;
                }

            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {

                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // The label is computed before the repeat check, so it is built even for
                // broadcasts that are then ignored.
                String ntw = onSetWiFiState(networkInfo.getDetailedState());

                if(mNWState == networkInfo.getState()) {
                    return;
                } else {
                    mNWState = networkInfo.getState();
                }

                Log.i(TAG, "NetworkInfo : " + ntw + " " + networkInfo.getState() + "  " + networkInfo.toString());

                // Polling pauses while connecting and resumes on connected or disconnected; a
                // disconnect also re-arms auto-connect for the next scan.
                switch (networkInfo.getState()) {
                    case DISCONNECTED:
                        isCanCntWiFi = true;
                        Log.i(TAG, "wifi 已断开连接");
                        onSetRefreshState(false);
                    break;

                    case CONNECTING:
                        Log.i(TAG, "wifi 正在连接");
                        onSetRefreshState(true);
                    break;

                    case CONNECTED:
                        cybeRel.getWiFiName(Cntx);
                        onSetRefreshState(false);
                    break;
                    case SUSPENDED: // 连接断开，数据传输挂起
                    case DISCONNECTING: // 断开中
                    case UNKNOWN: // 未知
                        break;
                }

            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
                //获取周围的WIFI网络列表
                Log.i(TAG, "网络列表变化了: "+ cybeRel.isMainThread());

                // Results arriving while a connection is in progress, or before the thread exists,
                // are ignored, so no second attempt can start then.
                if (mThread != null && !mThread.IsPause) {
                    onResultsWifiInfo();
                }
            }
        }
    }

    /**
     *
     * @param ssid wifi
     * @param psk  password or null
     * @param enc  enc:WEP,WPA,OPEN
     * @return     0 已开始连接, -1 无需连接
     */
    @SuppressLint("WifiManagerLeak")
    private int connectWifi(final String ssid, final String psk, final String enc) {

        // Returns -1 when there is nothing to do, either an empty target or one matching the
        // current name, and 0 once an attempt has been handed to a background thread.
        String mySssid = cybeRel.getWiFiName(Cntx);

        if (TextUtils.isEmpty(ssid)) {
            return -1;
        }

        if (ssid.equals(mySssid)) {
            return -1;
        }

        // Scanning is paused before the connect thread starts. It resumes when a CONNECTED or
        // DISCONNECTED network broadcast arrives, so a failed attempt lets periodic scans and
        // auto-connect continue.
        onSetRefreshState(true);

        // The configuration work runs off the caller's thread, so the caller gets 0 as soon as the
        // attempt starts, without knowing whether it succeeds.
        new Thread(new Runnable() {
            public void run() {

                final long start = System.currentTimeMillis();

                // WifiConfiguration expects the SSID and key in double quotes, and the
                // configured-network lookup below compares against the same quoted form.
                String tmp_ssid = "\"" + ssid + "\"";
                String tmp_psk = "\"" + psk + "\"";

                Log.i(TAG, "开始连接wifi: "+ tmp_ssid );

                WifiConfiguration wifiConfig = new WifiConfiguration();
                wifiConfig.SSID = tmp_ssid;

                // Only OPEN is used by onResultsWifiInfo; any unlisted encryption type leaves the
                // key settings at their defaults.
                switch (enc) {
                    case "OPEN":
                        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                        break;
                    case "WEP":
                        wifiConfig.wepKeys[0] = tmp_psk;
                        wifiConfig.wepTxKeyIndex = 0;
                        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                        wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                        break;
                    case "WPA":
                        wifiConfig.preSharedKey = tmp_psk;
                        break;
                    default:
                        break;
                }

                WifiManager mWifiManager = (WifiManager) Cntx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                mWifiManager.addNetwork(wifiConfig);

                try {
                    List<WifiConfiguration> wifiConfigurationList = mWifiManager.getConfiguredNetworks();

                    if (wifiConfigurationList != null) {
                        // Only the first saved network whose quoted SSID matches is used.
                        // enableNetwork with true disables the other saved networks, and reconnect
                        // then makes the device join this one.
                        for (WifiConfiguration tempConfig : wifiConfigurationList) {
                            if (tempConfig.SSID != null && tempConfig.SSID.equals(tmp_ssid)) {
                                mWifiManager.disconnect();
                                mWifiManager.enableNetwork(tempConfig.networkId, true);
                                mWifiManager.reconnect();
                                break;
                            }
                        }
                    }
                } catch (Exception ignore) {
                }

                Log.d(TAG, "connectWifi: " + (System.currentTimeMillis()-start));
            }
        }).start();

        // 0 means only that the attempt was started; onResultsWifiInfo turns it into isCanCntWiFi
        // = false.
        return 0;
    }

}
