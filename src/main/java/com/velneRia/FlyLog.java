/*
 * Keeps a process-wide list of flight records, each with a time, peak height, peak distance and
 * phone and drone positions, and stores the list as one JSON array string in a private
 * SharedPreferences file. init must be called with a Context first; until then load and save
 * return -1, and update changes only memory. update merges a record by matching TimeMs and then
 * rewrites the whole array. Records go to and from JSON through RecInFo.getJson and the
 * RecInFo(String) constructor. Work on the list inside the class synchronizes on LogList, so
 * callers iterating the list returned by getList should do the same.
 */
package com.velneRia;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.cybeRel.Lg;
import com.cybeRel.cybeRel;
import com.belbeNor.lxGps;
import com.belbeNor.lxGps.lxLoc;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 飞行记录, 使用ksp 存储
 */
public class FlyLog {

    public static final String TAG = "FlyLog";          /* 打印TAG */

    /**
     * One flight record. TimeMs is the key FlyLog.check matches on, and High and Distance act as
     * maxima that check() only ever raises.
     */
    public static class RecInFo {
        private long TimeMs ;               // 时间
        public double High;                   // 高度
        public double Distance;               // 距离

        /**
         * Both locations are final objects whose coordinates set() overwrites, so references
         * returned by getPhone and getDrone stay tied to this record.
         */
        private final lxLoc Phone = new lxLoc();          // 手机
        public final lxLoc Drone = new lxLoc();          // 无人机

        /**
         * Key names shared by getJson and the String constructor; renaming one makes previously
         * stored records load that field as 0.
         */
        public static final String keyTimeMs = "TimeMs";
        public static final String keyPhone = "Phone";
        public static final String keyDrone = "Drone";
        public static final String keyLat = "Lat";
        public static final String keyLon = "Lon";
        public static final String keyHigh = "High";
        public static final String keyDistance = "Distance";


        public RecInFo(long timeMs) {
            this.TimeMs = timeMs;
        }

        public RecInFo() {
        }

        public RecInFo(RecInFo rec){
            this.TimeMs = rec.TimeMs;
            this.High = rec.High;
            this.Distance = rec.Distance;
            this.Phone.set(rec.Phone);
            this.Drone.set(rec.Drone);
        }

        /* 从 json 构造 */
        public RecInFo(String jsStr) {
            // Null or empty input leaves every field at zero, which isEmpyt then reports as empty.
            if (TextUtils.isEmpty(jsStr)) {
                return;
            }
            // A missing key, or a missing Phone or Drone object, falls back to 0 rather than
            // failing. A malformed string jumps to the catch and keeps whatever fields were
            // assigned before the failure.
            try {
                JSONObject jsObj = new JSONObject(jsStr);
                this.TimeMs = jsObj.has(keyTimeMs)?jsObj.getLong(keyTimeMs):0;
                this.High = jsObj.has(keyHigh)?jsObj.getDouble(keyHigh):0;
                this.Distance = jsObj.has(keyDistance)?jsObj.getDouble(keyDistance):0;

                JSONObject phoneObj = jsObj.has(keyPhone)?jsObj.getJSONObject(keyPhone):null;
                JSONObject droneObj = jsObj.has(keyDrone)?jsObj.getJSONObject(keyDrone):null;

                double phoneLat = phoneObj!=null&&phoneObj.has(keyLat)?phoneObj.getDouble(keyLat):0;
                double phoneLon = phoneObj!=null&&phoneObj.has(keyLon)?phoneObj.getDouble(keyLon):0;
                double droneLat = droneObj!=null&&droneObj.has(keyLat)?droneObj.getDouble(keyLat):0;
                double droneLon = droneObj!=null&&droneObj.has(keyLon)?droneObj.getDouble(keyLon):0;
                this.Phone.set(phoneLat, phoneLon);
                this.Drone.set(droneLat, droneLon);
            } catch (Exception e) {
            }
        }

        /**
         * A record is empty if height, distance or time is unset or the drone position is zero;
         * the phone position is not checked. For example, High 12.5 with Distance 0 is empty, so
         * update rejects it.
         */
        public boolean isEmpyt() {
            if(this.High<=0 || this.Distance<=0 || this.Drone.isZero() || this.TimeMs==0)
                return true;
            return false;
        }

        public void clean(){
            this.TimeMs = 0;
            this.High = 0;
            this.Distance = 0;
            this.Drone.set(0, 0);
            this.Phone.set(0, 0);
        }

        public void setTimeMs(long time){
            this.TimeMs = time;
        }

        public void setPhone(lxLoc loc){
            this.Phone.set(loc);
        }

        /**
         * Latitude first, as lxLoc.set takes it, the same as the set calls below.
         */
        public void setPhone(double Lat, double Lon){
            this.Phone.set(Lat, Lon);
        }

        public void set(lxLoc loc, double high, double distance){
            this.High = high;
            this.Distance = distance;
            this.Drone.set(loc);
        }

        public void set(double Lat, double Lon, double high, double distance){
            this.High = high;
            this.Distance = distance;
            this.Drone.set(Lat, Lon);
        }

        public void set(RecInFo rec){
            this.TimeMs = rec.TimeMs;
            this.High = rec.High;
            this.Distance = rec.Distance;
            this.Phone.set(rec.Phone);
            this.Drone.set(rec.Drone);
        }

        /**
         * Reports whether a new sample changes this record. It does when the record already has a
         * height and distance and the drone is more than 1 away by lxGps.Distance, or when the new
         * height or distance is larger. On a change it moves the drone and keeps the larger
         * values. Example: stored 30/100 with new 25/120 gives High 30, Distance 120. TimeMs and
         * Phone stay untouched.
         */
        public boolean check(double Lat,double Lon,double high,double distance) {
            // lxLoc's constructor takes (lon, lat), while set() below takes latitude first.
            double distance_lon_lat = lxGps.Distance(this.Drone , new lxLoc(Lon , Lat) );
            boolean _bool =  (this.High > 0 && this.Distance > 0 && distance_lon_lat > 1) || (high>this.High) || (distance>this.Distance);
            if(_bool)
                this.set(Lat, Lon, Math.max(high, this.High), Math.max(distance, this.Distance));
            return _bool;
        }

        public long getTimeMs() {
            return TimeMs;
        }

        public lxLoc getPhone() {
            return Phone;
        }

        public lxLoc getDrone() {
            return Drone;
        }

        /* 转换Json */
        public String getJson() {
            // org.json rejects NaN or infinite doubles in put, in which case this returns null
            // instead of a string.
            try {

                JSONObject phoneObj = new JSONObject();
                phoneObj.put(keyLat, this.Phone.lat);
                phoneObj.put(keyLon, this.Phone.lon);

                JSONObject droneObj = new JSONObject();
                droneObj.put(keyLat, this.Drone.lat);
                droneObj.put(keyLon, this.Drone.lon);

                JSONObject jsObj = new JSONObject();
                jsObj.put(keyTimeMs, this.TimeMs);
                jsObj.put(keyPhone, phoneObj);
                jsObj.put(keyDrone, droneObj);
                jsObj.put(keyHigh, this.High);
                jsObj.put(keyDistance, this.Distance);

                return jsObj.toString();
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale is.
         */
        public String toString() {
            return String.format(Locale.ENGLISH, "日期时间:%s  高度:%-5.2f  距离:%-5.2f  经纬度 手机:%s  飞机:%s",
                    cybeRel.TimeLong2Str(null, this.TimeMs),
                    this.High,
                    this.Distance,
                    this.Phone.toString(),
                    this.Drone.toString());
        }
    }

    public final static String keyFlyLog ="FlyLog";
    /**
     * An eager singleton. It exists before init, so prefs stays null until init runs.
     */
    private final static FlyLog mFlyLog = new FlyLog();
    public static FlyLog getInstance(){
        return mFlyLog;
    }
    private Context Cntx = null;                    /* 全局内容 */
    private SharedPreferences prefs = null;         /* KSP 存储使用的对象 */

    private final List<RecInFo> LogList = new ArrayList<>(); /* 记录的列表 */

    private FlyLog() {}

    public void init(Context context) {
        if (null == context) {
            return;
        } else {
            // The application context is kept so the long-lived singleton does not hold on to an
            // Activity.
            this.Cntx = context.getApplicationContext();
            this.prefs = this.Cntx.getSharedPreferences(keyFlyLog, Context.MODE_PRIVATE);
            // Each init call reloads from storage, replacing whatever the list holds in memory.
            loadFlyLogListJs();
        }
    }

    @Override
    public String toString() {
        synchronized (LogList){
            StringBuilder ss=new StringBuilder();
            ss.append("LogList size:"+LogList.size()+" ------------------------------------------------\n");
            for (RecInFo info: LogList) {
                ss.append(info.toString()).append("\n");
            }
            return ss.toString();
        }
    }

    /* 加载列表 */
    private int loadFlyLogListJs() {
        if (null == this.prefs) {
            return -1;
        }
        try {
            // A missing key gives an empty array. A bad entry throws and returns -2 with the list
            // already cleared and only partly refilled.
            JSONArray jsLog = new JSONArray(prefs.getString(keyFlyLog, "[]"));
            synchronized (LogList) {
                LogList.clear();
                for (int i = 0; i < jsLog.length(); i++) {
                    JSONObject item = jsLog.getJSONObject(i);
                    RecInFo info = new RecInFo(item.toString());
                    this.LogList.add(info);
                }
            }
            Lg.i(TAG, "LogList 加载:%s", this.toString());
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
    }

    /* 保存列表 */
    private int saveFlyLogListJs() {
        if (null == this.prefs) {
            return -1;
        }
        try {
            synchronized (LogList){
                JSONArray jsLog=new JSONArray();
                for (RecInFo info : LogList ) {
                    jsLog.put(new JSONObject(info.getJson()));
                }
                // Each save rewrites the whole list, and commit writes synchronously on the
                // calling thread. Its result goes only to the log, so this returns 0 whether or
                // not the write succeeded.
                SharedPreferences.Editor edit=this.prefs.edit();
                edit.putString(keyFlyLog, jsLog.toString());
                Lg.i(TAG, "LogList 保存:%d  %s", (edit.commit()?1:-1 ), jsLog.toString());
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
    }

    /**
     * Returns -1 and stores nothing for a null or empty record. Otherwise a stored record with the
     * same TimeMs is overwritten field by field; if there is none, recIn itself is appended, so
     * later changes to that object appear in the list. The save runs while the lock is held.
     */
    public int update(final RecInFo recIn){
        if(null == recIn || recIn.isEmpyt()) {
            return -1;
        } else {
            synchronized (LogList) {
                RecInFo tmp = this.check(recIn);
                if(tmp == null) LogList.add(recIn);
                else tmp.set(recIn);
                Log.i(TAG,"update 数据: "+(tmp == null ? "添加:"+recIn.toString():"更新:"+tmp.toString()));
                this.saveFlyLogListJs();
                return 0;
            }
        }
    }

    public List<RecInFo> getList(){
        return LogList;
    }

    /**
     * A linear search on TimeMs alone; it returns the first live stored record with that time, or
     * null for null or empty input.
     */
    public RecInFo check(RecInFo recIn){
        if(null == recIn || recIn.isEmpyt()) {
            return null;
        } else {
            for (RecInFo it: LogList) {
                if( it.TimeMs == recIn.TimeMs)
                    return it;
            }
            return null;
        }
    }

}
