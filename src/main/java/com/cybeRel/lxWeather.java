/*
 * Keeps one shared helper that works out the user's city and keeps a day-by-day forecast for it in
 * the background, which callers then read by date. Init stores the application context, gets the
 * location service and a Chinese-locale Geocoder, restores any cached forecast into the nested
 * lxChian, and starts MyThread. About every 100 ms that thread resolves a location, turns it into
 * an address with the Geocoder or else reads the static mMapLocation, and records mIsChina and
 * mCity. At most every 5 s it asks lxChian to refresh. lxChian maps the city name to a code,
 * fetches JSON over HTTP, caches it in SharedPreferences and serves getWeatherInFo; Destroy stops
 * the thread and drops the references.
 */
package com.cybeRel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talviVan.lgRectangle;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

/**
 * 天气信息辅助类
 */
public class lxWeather {
    /**
     * Built eagerly when the class loads, so its mHandler binds to the Looper of whichever thread
     * first touches lxWeather; that thread must have a Looper.
     */
    private static final lxWeather mSigWeather = new lxWeather(); // 逻辑唯一引用
    /**
     * 86400 * 1000 = 86,400,000 ms, which fits in an int, so the product does not overflow before
     * it is compared with a long difference in checkWeather.
     */
    private final static int WeatherTimeOutMs = 86400*1000; // 天气信息更新时间24小时
    private static final String TAG = "lxWeather";


    /**
     * Read-only result built by lxChian.getWeather from one forecast day, with the temperature
     * prefixes already stripped.
     */
    public static class Weather
    {
        /**公共属性*/
        public String high, low, fj, type;      // 天气信息
        /**
         * Milliseconds since the epoch at which the forecast this value came from was fetched,
         * copied from lxChian.mWeatherTime.
         */
        public long ctime;                      // 天气信息更新时间


        public Weather(String UpHigh, String DowLow, String Fj, String Type, long CTime)
        {
            high = UpHigh;
            low  = DowLow;
            fj   = Fj;
            type = Type;
            ctime = CTime;
        }

        @Override
        public String toString() {
            return "天气:"+type+"   气温:"+low+" ~ "+high+"  风级:"+fj;
        }
    }


    /**成员变量*/
    private Context mCntx = null;           // 应用上下文
    public LocationManager mLcManager = null; // 定位管理
    public Geocoder mGeocoder = null;       // 地址解析
    public Location mLocation = null;       // 地理位置
    public List<Address> mAddrList = null;  // 搜索到的地址信息
    public Address mAddress = null;         // 逻辑选中的地址

    /**
     * Written by the detection thread on every pass that finds an address or a usable
     * mMapLocation; getWeatherInFo reads it only when mAddress is null.
     */
    public int  mIsChina = -1;              // 是否中国  1: 中国   0:国外   -1:未知
    public String mCountry = null;         // 外部定位信息中的国家
    public String mCity = null;             // 逻辑选中的城市

    /**
     * Static and shared by all callers; the thread reads it only when no Geocoder lookup can run
     * on that pass, and it parses the value's toString() as '#'-separated key=value pairs.
     */
    public static Location mMapLocation = null;     // 外部设置的地理信息


    public final lxChian mChian = new lxChian();// 国内天气
    /**
     * Ensures the main-thread listener registration in loadLocation is posted at most once per
     * Init; Init clears it so that a re-Init registers again.
     */
    private boolean isSetCallback = false;

    /**定位状态监听*/
    private LocationListener mLocationListener = new LocationListener()
    {

        // None of these callbacks store the location: mLocation is filled only from
        // getLastKnownLocation in loadLocation, and the listener registration exists to keep the
        // network provider producing fixes.
        @Override
        public void onLocationChanged(Location location) {
            Log.i(TAG, "onLocationChanged: ");
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            Log.i(TAG, "onStatusChanged: ");
        }

        @Override
        public void onProviderEnabled(String s) {
            Log.i(TAG, "onProviderEnabled: ");
        }

        @Override
        public void onProviderDisabled(String s) {
            Log.i(TAG, "onProviderDisabled: ");
        }
    };

    private lxWeather()
    {
    }


    /**------------------外部接口函数------------------**/

    /**获取逻辑对象**/
    public static lxWeather getLogicInstance()
    {
        return mSigWeather;
    }

    /**逻辑初始化**/
    @SuppressLint("MissingPermission")
    public void Init(@NonNull Context cntx)
    {
        // The application context outlives any Activity, so the singleton and its thread keep no
        // screen alive.
        mCntx = cntx.getApplicationContext();
        if(mCntx == null)return;


        // Reset before the thread starts, so the first loadLocation after this Init posts the
        // listener registration again.
        isSetCallback = false;
        //获取地址信息：城市、街道等信息
        mLcManager = (LocationManager) mCntx.getSystemService(Context.LOCATION_SERVICE);
        Log.i(TAG, "gpsIsEnable: "+mLcManager.isProviderEnabled(LocationManager.GPS_PROVIDER));

        //创建Geocoder对象,第二个参数表示Locale，是语言coder的地址信息
        mGeocoder = new Geocoder(mCntx, Locale.CHINESE);

        //天气逻辑初始化
        mChian.Init(cntx);

        // 启动检测线程
        startThread();
    }

    /**逻辑销毁**/
    public void Destroy()
    {
        // 停止检测线程
        stopThread();

        // 停止GPS监听
        if(mLcManager != null)
            mLcManager.removeUpdates(mLocationListener);

        mCntx = null;
        mLcManager = null;// 定位管理
        mGeocoder = null;       // 地址解析
        mLocation = null;       // 地理位置
        mAddrList = null;  // 搜索到的地址信息


        // 国内天气销毁
        mChian.Destroy();

    }

    /**
     * 判断地址是否在中国
     * @return -1 未知  0 不是中国  1 中国
     */
    public int isChina(Address address)
    {
        if(address == null)
        {
            return -1;
        }

        // 相应国家信息
        String country=address.getCountryCode();

        // 语言或其他地址信息代表中国
        if(address.getLocale().getLanguage().equals(Locale.CHINESE.getLanguage())
                || "MO".equals(country)
                || "HK".equals(country)
                || "CN".equals(country))
        {
            return 1;
        }

        return 0; // 不是中国
    }


    /**
     * 获取天气信息
     * @param Date 要获取的天气日期, 与天气信息中的 ymd 对应
     * @return 如果传入日期不合法，可能会返回 null  或者 如果此时天气信息还未拉取 返回 null
     */
    public Weather getWeatherInFo(String Date)
    {
        // 传参有误
        if(TextUtils.isEmpty(Date))
            return null;

        // 优先使用地址信息判定是否中国
        int IsChina = mAddress != null ? isChina(mAddress) : mIsChina;
        // 优先使用API接口的定位城市,其次使用全局查询到的
        String ecity = mAddress != null ? mAddress.getLocality() : mCity;

        Weather Wh = null;

        switch (IsChina)
        {
            case 1: // 中国
                // 获取中国天气
                Wh = mChian.getWeather(Date, ecity);
                break;
            case 0: // 国外
                break;
        }



        return Wh;
    }



    /**-------------------GPS相关-------------------**/

    /**
     * 获取用户坐标  前提设备已打开GPS位置信息
     * 获取当前用户所在地理位置
     * @cntx Context
     */
    private  Location loadLocation(Context cntx)
    {
        if (cntx == null) return null;
        if (mLcManager == null) return null;

        if (ActivityCompat.checkSelfPermission(cntx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(cntx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // 未授予权限时不获取
            return null;
        }

        // 设置监听需要在主线程运行
        if(!isSetCallback) {
            isSetCallback = true;
            // The registration is handed to mHandler so that requestLocationUpdates runs on the
            // Looper thread bound to the handler instead of this background thread.
            mHandler.sendEmptyMessage(MyHandler.eMsgSetGpsCbk);
        }

        //基于Network定位
        return mLcManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }


    /**
     * 获取定位条件
     */
    private Criteria getCriteria()
    {
        Criteria criteria = new Criteria();
        //设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        //设置是否要求速度
        criteria.setSpeedRequired(false);
        // 设置是否允许运营商收费
        criteria.setCostAllowed(false);
        //设置是否需要方位信息
        criteria.setBearingRequired(false);
        //设置是否需要海拔信息
        criteria.setAltitudeRequired(false);
        // 设置对电源的需求
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        return criteria;
    }

    /**
     * 从已启用的Provider中，得到最好精度的LastKnownLocation
     */
    private Location getLastKnownLocation1(Context cntx) {
        if (ActivityCompat.checkSelfPermission(cntx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(cntx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager mLocationManager = (LocationManager) cntx.getSystemService(Context.LOCATION_SERVICE);
        //返回当前已启用的位置提供者的名称列表
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) continue;
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * 从所有的Provider中，能得到最好精度的LastKnownLocation
     */
    private Location getLastKnownLocation2(Context cntx) {
        if (ActivityCompat.checkSelfPermission(cntx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(cntx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager mLocationManager = (LocationManager) cntx.getSystemService(Context.LOCATION_SERVICE);
        //返回所有已知的位置提供者的名称列表，包括未获准访问或调用活动目前已停用的。
        List<String> providers = mLocationManager.getAllProviders();
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) continue;
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }


    /**-------------------检测线程及其相关定义-------------------**/
    /**检测线程, 控制逻辑更新**/
    private MyThread mThread = null;

    /**启动检测线程**/
    private synchronized void startThread()
    {
        stopThread();

        if(mThread == null)
        {
            mThread = new MyThread();
            mThread.start();
        }
    }

    /**停止检测线程**/
    private synchronized void stopThread()
    {
        if(mThread != null)
        {
            // Clearing IsRun ends the loop at its next check, and interrupt() wakes the 100 ms
            // sleep so that the catch exits at once.
            mThread.IsRun = false;
            mThread.interrupt();
            mThread = null;
        }
    }

    private class MyThread extends  Thread
    {
        public boolean IsRun = true;

        /**
         * Time of the last weather check; starting at 0 makes the first successful pass check
         * immediately.
         */
        private long TimeOutMs = 0;
        private long UpdataGpsTimeMs = 0;
        /**
         * Used only to log the address when the locality changes, keeping the log quiet while the
         * city stays the same.
         */
        private String oldLocality = null;

        @Override
        public void run()
        {
            // 加载国内城市信息
            mChian.loadCityInFo(mCntx.getResources());

            // 检测线程主循环
            while(IsRun)
            {
                // 检测=======================================================================
                try
                {
                    Thread.sleep(100);
                }
                catch (Exception e)
                {
                    // An interrupt from stopThread lands here and ends the thread.
                    break;
                }

                // 检测是否打开GPS
                if (!mLcManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    Log.w(TAG, "检测: 请开启GPS导航");

                    continue;
                }

                // A location is fetched only while none is held, so the first non-null fix is kept
                // for the rest of the thread's life.
                if(mLocation == null)
                {
                    // 获取用户地理位置
                    mLocation = loadLocation(mCntx);
                }

                // 地址为空时本次使用外部定位, 下次重新查询
                boolean emptyAddr = mAddrList != null && mAddrList.isEmpty();
                if (emptyAddr) mAddrList = null;

                // 使用API获取地址信息
                if(mLocation != null && mGeocoder != null && !emptyAddr)
                {
                    // 获取地址信息
                    try
                    {
                        if (mAddrList == null)
                        {
                            // Queried once per non-empty result and then kept, so the address only
                            // changes after an empty result forces a new lookup; maxResults 1 asks
                            // for just the nearest address.
                            mAddrList = mGeocoder.getFromLocation(mLocation.getLatitude(), mLocation.getLongitude(), 1);
                        }

                        // 获取选中的地址
                        if(mAddrList != null && mAddrList.size() > 0 )
                        {
                            mAddress = mAddrList.get(0);
                        }
                    }
                    catch (IOException e)
                    {
                        // The Geocoder throws IOException when its lookup fails, for example with
                        // no network; the pass is skipped and the next one tries again.
                        continue;
                    }

                    // 已搜索到地址信息
                    if (mAddress != null && mAddrList != null) {
                        if (oldLocality == null || !oldLocality.equals(mAddress.getLocality())) {
                            oldLocality = mAddress.getLocality();
                            Log.i(TAG, "定位信息:" + mAddrList.size() + "  " + mAddress.toString());
                            Log.i(TAG, "定位结束:" + mAddress.getLocality() + "  "
                                    + mAddress.getLocale().getLanguage() + "  "
                                    + mAddress.getCountryCode());
                        }

                        // 刷新判断条件1
                        mIsChina = isChina(mAddress);
                        // 优先使用拉取到国家/国内城市对应信息
                        mCity = mAddress.getLocality();
                    }
                    else
                    {
                        Log.e(TAG, "ddddd");
                        // Without an address there is no city, so the weather step is skipped for
                        // this pass.
                        continue;
                    }
                }
                else if(mMapLocation != null)
                {
                    // 刷新判断条件2
                    String mFloc = mMapLocation.toString();
                    if(!TextUtils.isEmpty(mFloc))
                    {
                        // For example, "country=中国#city=北京" gives mCountry "中国" and mCity "北京", so
                        // mIsChina becomes 1; any other country name gives 0.
                        mCountry = onGetString(mFloc, "country");
                        mCity = onGetString(mFloc, "city");

                        // 查询标志
                        if(mCountry == null || TextUtils.isEmpty(mCountry)
                                || TextUtils.isEmpty(mCity))
                        {
                            // A missing country or city leaves the previous mIsChina and mCity
                            // unchanged and skips the weather step.
                            continue;
                        }

                        mIsChina = (mCountry.equals("中国")) ? 1 : 0;
                    }
                    else
                    {
                        continue;
                    }
                }
                else
                {
                    continue;
                }

                // 天气更新=======================================================================
                long nowtime = System.currentTimeMillis();
                // Limits checks to one per 5000 ms; checkWeather adds its own 24-hour and
                // city-change rule, so most checks send no request.
                if(nowtime - TimeOutMs > 5000 )
                {
                    TimeOutMs = nowtime;

                    switch (mIsChina) {
                        case 1: // 获取中国天气
                            mChian.checkWeather(mCity);
                            break;
                        case 0: // 其他国家天气
                            break;
                    }
                }
            }
            Log.i(TAG, "天气请求线程结束:"+TimeOutMs);
        }
    }


    /**-------------------GPS监听设置相关-------------------**/
    private static class MyHandler extends Handler
    {
        public static final int eMsgSetGpsCbk = 100;
        /**
         * Held weakly so that the queued message does not keep the helper reachable.
         */
        private WeakReference<lxWeather> mWtObj = null;

        private MyHandler(lxWeather mAPP)
        {
            mWtObj = new WeakReference<>(mAPP);
        }

        @SuppressLint("MissingPermission")
        @Override
        public void handleMessage(Message msg)
        {
            lxWeather mTt = mWtObj.get();

            switch (msg.what)
            {
                case eMsgSetGpsCbk:
                    // Asks for updates at most every 1000 ms and 1 m of movement; the listener
                    // only logs, and its presence keeps the network provider active.
                    mTt.mLcManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                            1000, 1, mTt.mLocationListener);
                    Log.i(TAG, "handleMessage: GPS状态监听");
                    break;
            }
        }
    }
    private final MyHandler mHandler = new MyHandler(this);



    // 从 "key=value#key=value" 格式的字符串中取出指定键的值
    private String onGetString(String mloc, String f)
    {
        if(TextUtils.isEmpty(mloc)||TextUtils.isEmpty(f))
            return null;

        String[] cm = mloc.split("#");
        for (String m:cm)
        {
            String[] cm1 = m.split("=");
            if(cm1.length != 2)
                continue;

            if(cm1[0].equals(f))
                return cm1[1];
        }

        return null;
    }



    /**
     * @Name 中国天气
     */
    static public class lxChian
    {
        private SharedPreferences prefsData = null;
        private static final String ePrefsDataKey = "lxChianWeather";
        private static final String eWeatherInFoKey = "WeatherInFo";
        private static final String eWeatherTimeKey = "WeatherTime";

        /**中国城市列表**/
        public List<lxCity> mCityList = null;
        /**中国天气信息**/
        public lxWeatherInFo mWeatherInFo = null;
        /**天气获取时间**/
        public long mWeatherTime = 0;



        /**
         * Does nothing for a null context, leaving prefsData null, so later saves and loads also
         * do nothing.
         */
        public void Init(Context cntx)
        {
            if(cntx == null)return;

            //中国天气
            prefsData = cntx.getSharedPreferences(ePrefsDataKey, Context.MODE_PRIVATE);

            // 加载天气信息
            loadWeatherInFo();
        }


        /**
         * The city list is cleared as well as dropped, so any other holder of the list also sees
         * it empty.
         */
        public void Destroy()
        {
            // 中国天气
            prefsData = null;

            if(mCityList != null)
                mCityList.clear();
            mCityList = null;

            mWeatherInFo = null;
            mWeatherTime = 0;
        }


        // 加载城市信息
        public void loadCityInFo(Resources res)
        {
            if(res == null)return;

            // 中国城市信息
            String City = lgRectangle.loadFromAssetsFile("city.json", res);

            // 加载城市信息
            if(!TextUtils.isEmpty(City))
            {
                long t1 = System.currentTimeMillis();

                // Each array element becomes one lxCity entry, matched by the JSON keys id, pid,
                // city_code, city_name and so on.
                mCityList = JSONArray.parseArray(City, lxCity.class);

                long t2 = System.currentTimeMillis();

                if (mCityList != null) {
                    long t3 = System.currentTimeMillis();

                    // Only timing: t3 − t1 equals (t2 − t1) + (t3 − t2), where the first part is
                    // the parse time.
                    Log.i(TAG, "加载中国城市信息: " + mCityList.size() + "个城市   "
                            + "t: " + (t3 - t1) + " = " + (t2 - t1) + " + " + (t3 - t2));
                }
            }
        }


        /**
         * 天气请求 主动调用方法
         **/
        public void checkWeather(String city_name)
        {
            String CityCode = getCityCode(city_name);
            if(TextUtils.isEmpty(CityCode))
                return;

            long NowTime = System.currentTimeMillis();

            // 天气信息为空 || 天气超过超时时间 || 城市改变
            if(mWeatherInFo == null || (NowTime - mWeatherTime) > WeatherTimeOutMs
                    || !CityCode.equals(mWeatherInFo.getCityCode()) )
            {
                requestChinaWeatherInFo(CityCode);
            }
        }


        /**
         * 获取国内天气信息接口
         * @Def 需先使用 checkWeather(String city_name) 请求天气信息
         * @param Date 天气时间
         * @param city_name 城市名 如: 盱眙
         * @return 返回已经获取得天气信息  日期不匹配 或者 天气没更新 返回 null
         */
        public Weather getWeather(String Date, String city_name)
        {
            if(TextUtils.isEmpty(Date)||TextUtils.isEmpty(city_name)
                    ||mWeatherInFo == null)
                return null;

            String CityCode = getCityCode(city_name);
            if(TextUtils.isEmpty(CityCode))
                return null;

            // 本城市天气已获取  返回对应日期天气信息
            if(CityCode.equals(mWeatherInFo.getCityCode()) && mWeatherInFo.data!= null && mWeatherInFo.data.forecast != null)
            {
                for (lxWeatherInFo.DItem f: mWeatherInFo.data.forecast)
                {
                    if(Date.equals(f.ymd))
                    {
                        return new Weather(getSubToLast(f.high,"高温 "),
                                getSubToLast(f.low, "低温 "), f.fl, f.type, mWeatherTime);
                    }
                }
            }

            return null;
        }

        // 去除天气多余前缀
        public String getSubToLast(String Src, String Sub)
        {
            if(TextUtils.isEmpty(Src)||TextUtils.isEmpty(Sub))
                return Src;

            if(!Src.contains(Sub))
                return Src;

            int index = Src.indexOf(Sub);
            if(index >=0 && index < Src.length())
            {
                return Src.substring(index+Sub.length());
            }

            return Src;
        }


        // 保存主要天气信息
        private void saveWeatherInFo(String InFo, int Status, long Time)
        {
            if(TextUtils.isEmpty(InFo) || prefsData == null)
                return;

            SharedPreferences.Editor editor = prefsData.edit();

            if(Status != 403 && Status != 404)
                editor.putString(eWeatherInFoKey, InFo);

            editor.putLong(eWeatherTimeKey, Time);
            Log.i(TAG, "saveWeatherInFo: "+editor.commit()+ "  status:"+Status);
        }

        // 加载保存的天气信息
        private void loadWeatherInFo()
        {
            if(prefsData == null)
                return;

            // Missing keys give a null body and a time of 0, so checkWeather requests at once on a
            // fresh install.
            String WeatherInFo = prefsData.getString(eWeatherInFoKey, null);
            mWeatherTime = prefsData.getLong(eWeatherTimeKey, 0);
            mWeatherInFo = !TextUtils.isEmpty(WeatherInFo) ? JSONObject.parseObject(WeatherInFo, lxWeatherInFo.class) : null;
        }

        // 请求中国天气信息
        private void requestChinaWeatherInFo(String CityCode)
        {
            if(TextUtils.isEmpty(CityCode))
                return;

            // The request URL is the fixed base with the city code appended as the last path
            // segment.
            String WeatherUrl = "http://t.weather.sojson.com/api/weather/city/" + CityCode;

            HttpRequest httpRequest = new HttpRequest();
            httpRequest.Get(WeatherUrl, null, new HttpRequest.RequestCbk()
            {
                @Override
                public void onHttpRequestCbk(Object Param, String dataJson)
                {
                    // An empty reply changes nothing, so the next 5 s check sends the request
                    // again.
                    if (!TextUtils.isEmpty(dataJson))
                    {

                        Log.i(TAG, "天气请求回复: "+dataJson);

                        // 拉取成功 修改拉取时间
                        mWeatherTime = System.currentTimeMillis();

                        // 解析Json
                        mWeatherInFo = JSONObject.parseObject(dataJson, lxWeatherInFo.class);


                        if (mWeatherInFo != null)
                        {
                            if (mWeatherInFo.status == 404)
                            {
                                Log.e(TAG, "天气请求回复: " + "参数数位不对 "+mWeatherInFo.status);
                            } else if (mWeatherInFo.status == 403)
                            {
                                Log.e(TAG, "天气请求回复: " + "参数错误 "+mWeatherInFo.status);

                            } else
                            {
                                Log.i(TAG, "天气请求回复: " + "正常 "+mWeatherInFo.status);
                            }

                            // 储存主要天气信息
                            saveWeatherInFo(dataJson, mWeatherInFo.status, mWeatherTime);
                        }

                    }
                }
            });

        }

        // 获取当前定位最接近的城市信息
        private synchronized String getCityCode(String city_name)
        {
            if(TextUtils.isEmpty(city_name) || mCityList == null)
                return null;

            // 遍历查询
            for (lxCity city : mCityList)
            {
                if(TextUtils.isEmpty(city.city_code) || TextUtils.isEmpty(city.city_name))
                    continue;

                // 城市名 || 地区名 相匹配
                if(city.city_name.startsWith(city_name) || city_name.startsWith(city.city_name)
                || city_name.equals(city.city_name))
                {
                    return city.city_code;
                }
            }

            return null;
        }


        /**
         * 中国天气信息（来源: http://t.weather.sojson.com/api/weather/city/{cityID}）
         */
        static public class lxWeatherInFo
        {
            /**城市**/
            public CityInfo cityInfo;
            /**天气详情**/
            public Data data;
            // 附加属性
            /**响应编码  403 参数错误   404 参数数位不对**/
            public int status;
            /**响应消息**/
            public String message;
            public String date;
            public String time;

            public void setMessage(String message)
            {
                this.message = message;
            }

            public void setStatus(int status)
            {
                this.status = status;
            }

            public void setDate(String date)
            {
                this.date = date;
            }

            public void setTime(String time)
            {
                this.time = time;
            }

            public void setCityInfo(CityInfo cityInfo)
            {
                this.cityInfo = cityInfo;
            }

            public void setData(Data data)
            {
                this.data = data;
            }

            @Override
            public String toString()
            {
                StringBuffer sb = new StringBuffer();
                sb.append("{\n");
                sb.append("\tmessage :"+message+ "\n");
                sb.append("\tstatus  :"+status+ "\n");
                sb.append("\tdate    :"+date+ "\n");
                sb.append("\ttime    :"+time+ "\n");
                sb.append("\tcityInfo:"+cityInfo.toString()+ "\n");
                sb.append("\tdata    :"+data.toString()+ "\n");
                sb.append("}\n");
                return sb.toString();
            }


            // 获取当前天气City的CityCode
            public String getCityCode()
            {
                // checkWeather and getWeather compare this key with the code from getCityCode;
                // null means no city was parsed, which counts as a different city.
                return cityInfo!=null ? cityInfo.citykey : null;
            }



            static public class CityInfo
            {
                /**城市地级**/
                public String city;
                /**城市代码**/
                public String citykey;
                /**地区名**/
                public String parent;
                /**更新时间**/
                public String updateTime;

                public void setCity(String city)
                {
                    this.city = city;
                }

                public void setCitykey(String citykey)
                {
                    this.citykey = citykey;
                }

                public void setParent(String parent)
                {
                    this.parent = parent;
                }

                public void setUpdateTime(String updateTime)
                {
                    this.updateTime = updateTime;
                }

                @Override
                public String toString()
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append("\t{\n");
                    sb.append("\t\tcity      :"+city+ "\n");
                    sb.append("\t\tcitykey   :"+citykey+ "\n");
                    sb.append("\t\tparent    :"+parent+ "\n");
                    sb.append("\t\tupdateTime:"+updateTime+ "\n");
                    sb.append("\t}\n");
                    return sb.toString();
                }
            }

            static public class Data
            {
                /**湿度**/
                public String shidu;
                /**PM2.5**/
                public float pm25;
                /**PM10**/
                public float pm10;
                /**空气质量**/
                public String quality;
                /**天气温度**/
                public String wendu;
                /**感冒提醒**/
                public String ganmao;

                /**预测天气**/
                public List<DItem> forecast;
                /**昨日天气**/
                public DItem yesterday;

                public void setShidu(String shidu)
                {
                    this.shidu = shidu;
                }

                public void setPm25(float pm25)
                {
                    this.pm25 = pm25;
                }

                public void setPm10(float pm10)
                {
                    this.pm10 = pm10;
                }

                public void setQuality(String quality)
                {
                    this.quality = quality;
                }

                public void setWendu(String wendu)
                {
                    this.wendu = wendu;
                }

                public void setGanmao(String ganmao)
                {
                    this.ganmao = ganmao;
                }

                public void setForecast(List<DItem> forecast)
                {
                    this.forecast = forecast;
                }

                public void setYesterday(DItem yesterday)
                {
                    this.yesterday = yesterday;
                }

                @Override
                public String toString()
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append("\t{\n");
                    sb.append("\t\tshidu    :"+shidu+ "\n");
                    sb.append("\t\tpm25     :"+pm25+ "\n");
                    sb.append("\t\tpm10     :"+pm10+ "\n");
                    sb.append("\t\tquality  :"+quality+ "\n");
                    sb.append("\t\twendu    :"+wendu+ "\n");
                    sb.append("\t\tganmao   :"+ganmao+ "\n");

                    if(forecast != null)
                    {
                        sb.append("\t\tforecast :[");
                        for (DItem f: forecast)
                        {
                            sb.append("\t\t\t"+f.toString()+",");
                        }
                        sb.append("\t\t]");
                    }
                    else
                    {
                        sb.append("\t\tforecast :null");
                    }

                    sb.append("\t\tyesterday:"+ yesterday.toString());
                    sb.append("\t}\n");

                    return sb.toString();
                }

            }

            /**
             * 天气信息
             */
            static public class DItem
            {
                /**日期**/
                public String date;
                /**高温**/
                public String high;
                /**低温**/
                public String low;
                /**年月日**/
                public String ymd;
                /**星期**/
                public String week;
                /**日出时间**/
                public String sunrise;
                /**日落时间**/
                public String sunset;
                public int aqi;
                /**风向**/
                public String fx;
                /**风级**/
                public String fl;
                /**天气，如: 阴/晴/大雨/雾霾等**/
                public String type;
                /**提醒**/
                public String notice;

                public void setDate(String date)
                {
                    this.date = date;
                }

                public void setHigh(String high)
                {
                    this.high = high;
                }

                public void setLow(String low)
                {
                    this.low = low;
                }

                public void setYmd(String ymd)
                {
                    this.ymd = ymd;
                }

                public void setWeek(String week)
                {
                    this.week = week;
                }

                public void setSunrise(String sunrise)
                {
                    this.sunrise = sunrise;
                }

                public void setSunset(String sunset)
                {
                    this.sunset = sunset;
                }

                public void setAqi(int aqi)
                {
                    this.aqi = aqi;
                }

                public void setFx(String fx)
                {
                    this.fx = fx;
                }

                public void setFl(String fl)
                {
                    this.fl = fl;
                }

                public void setType(String type)
                {
                    this.type = type;
                }

                public void setNotice(String notice)
                {
                    this.notice = notice;
                }

                @Override
                public String toString()
                {
                    StringBuffer sb = new StringBuffer();
                    sb.append("\t\t{\n");
                    sb.append("\t\t\tdate   :"+date+ "\n");
                    sb.append("\t\t\thigh   :"+high+ "\n");
                    sb.append("\t\t\tlow    :"+low+ "\n");
                    sb.append("\t\t\tymd    :"+ymd+ "\n");
                    sb.append("\t\t\tweek   :"+week+ "\n");
                    sb.append("\t\t\tsunrise:"+sunrise+ "\n");
                    sb.append("\t\t\tsunset :"+sunset+ "\n");
                    sb.append("\t\t\taqi    :"+aqi+ "\n");
                    sb.append("\t\t\tfx     :"+fx+ "\n");
                    sb.append("\t\t\tfl     :"+fl+ "\n");
                    sb.append("\t\t\ttype   :"+type+ "\n");
                    sb.append("\t\t\tnotice :"+notice+ "\n");
                    sb.append("\t\t}\n");
                    return sb.toString();
                }
            }
        }//lxWeatherInFo END


        /**
         * 城市信息
         */
        static public class lxCity
        {
            public int id;
            public int pid;
            public String city_code;
            public String city_name;
            public String post_code;
            public String area_code;
            public String ctime;

            public int getId() {
                return id;
            }

            public int getPid() {
                return pid;
            }

            public String getCity_code() {
                return city_code;
            }

            public String getCity_name() {
                return city_name;
            }

            public String getPost_code() {
                return post_code;
            }

            public String getArea_code() {
                return area_code;
            }

            public String getCtime() {
                return ctime;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public void setCity_code(String city_code) {
                this.city_code = city_code;
            }

            public void setCity_name(String city_name) {
                this.city_name = city_name;
            }

            public void setPost_code(String post_code) {
                this.post_code = post_code;
            }

            public void setArea_code(String area_code) {
                this.area_code = area_code;
            }

            public void setCtime(String ctime) {
                this.ctime = ctime;
            }

            @Override
            public String toString() {
                // Fixed-width columns make rows line up in logs, and Locale.ENGLISH keeps the
                // number format the same whatever the device locale.
                return String.format(Locale.ENGLISH,"id:%-5d pid:%-4d code:%-9s name:%-10s \tpost:%-7s area:%-4s ctime:%s", id, pid, city_code, city_name, post_code, area_code, ctime);
            }
        }


    }//lxChian END

}//lxWeather END
