package com.belbeNor;

import android.content.Context;
import android.location.LocationManager;

import java.util.Locale;

/**
 * Coordinate helpers: distance between two points, the WGS-84 <-> GCJ-02 offset used by maps in
 * China, and whether the phone's location service is on.
 */
public class lxGps {

    /**
     * A latitude/longitude pair in degrees. The constructor takes LONGITUDE first; set() takes
     * latitude first.
     */
    public static class lxLoc {
        public double lat = 0;
        public double lon = 0;

        public lxLoc() {
        }

        /**
         * Note the order: wgs84_gcj02 builds (lon + dLon, lat + dLat).
         */
        public lxLoc(double lon, double lat) {
            this.lat = lat;
            this.lon = lon;
        }

        public void set(double lat, double lon) {
            this.lat = lat;
            this.lon = lon;
        }

        public void set(lxLoc loc) {
            this.lat = loc.lat;
            this.lon = loc.lon;
        }

        /** No position yet: both are 0. */
        public boolean isZero() {
            // A real fix at exactly 0,0 would also count as no position.
            return lat == 0 && lon == 0;
        }

        /** Not a usable position: NaN or out of the degree ranges. */
        public boolean isInvalid() {
            // Infinite values also fail, because their absolute value exceeds the range.
            return Double.isNaN(lat) || Double.isNaN(lon) || Math.abs(lat) > 90 || Math.abs(lon) > 180;
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH, "%.6f,%.6f", lat, lon);
        }
    }

    private static final double EarthR = 6371000.0;            // mean earth radius, metres
    private static final double KrasA = 6378245.0;             // Krasovsky 1940 semi-major axis
    private static final double KrasEE = 0.00669342162296594323; // Krasovsky 1940 eccentricity squared

    /**
     * Great-circle distance in metres (haversine).
     */
    public static double Distance(lxLoc a, lxLoc b) {
        double lat1 = Math.toRadians(a.lat);
        double lat2 = Math.toRadians(b.lat);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.lon - a.lon);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // min(1.0) stops rounding from pushing the root above 1, where asin gives NaN. Example: 1
        // degree of latitude apart gives about 111,195 m.
        return 2 * EarthR * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /**
     * WGS-84 to GCJ-02. Points outside China are returned unchanged.
     */
    public static lxLoc wgs84_gcj02(lxLoc wgs) {
        if (outOfChina(wgs.lat, wgs.lon)) {
            // A new object is returned even when unchanged, so the caller may modify it.
            return new lxLoc(wgs.lon, wgs.lat);
        }
        double[] d = offset(wgs.lat, wgs.lon);
        return new lxLoc(wgs.lon + d[1], wgs.lat + d[0]);
    }

    /**
     * GCJ-02 back to WGS-84, by subtracting the offset taken at the GCJ-02 point (accurate to a
     * few metres). Points outside China are returned unchanged.
     */
    public static lxLoc gcj02_wgs84(lxLoc gcj) {
        if (outOfChina(gcj.lat, gcj.lon)) {
            return new lxLoc(gcj.lon, gcj.lat);
        }
        double[] d = offset(gcj.lat, gcj.lon);
        return new lxLoc(gcj.lon - d[1], gcj.lat - d[0]);
    }

    /**
     * True when the location service is on: the GPS or the network provider is enabled.
     */
    public static boolean isOPen(Context ctx) {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // No LocationManager counts as off.
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private static boolean outOfChina(double lat, double lon) {
        // A plain rectangle test on both axes.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    /**
     * The GCJ-02 offset {dLat, dLon} in degrees at a point.
     */
    private static double[] offset(double lat, double lon) {
        // The offset polynomials take the point relative to 105E, 35N.
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = offsetLat(x, y);
        double dLon = offsetLon(x, y);
        double radLat = Math.toRadians(lat);
        double magic = Math.sin(radLat);
        magic = 1 - KrasEE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Converts to degrees using the Krasovsky radius along the meridian,
        // a(1-e²)/(1-e²sin²φ)^1.5.
        dLat = (dLat * 180.0) / ((KrasA * (1 - KrasEE)) / (magic * sqrtMagic) * Math.PI);
        // Longitude uses the radius across the meridian, a/sqrt(1-e²sin²φ), times cos φ, so it
        // grows toward the poles.
        dLon = (dLon * 180.0) / (KrasA / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    private static double offsetLat(double x, double y) {
        double r = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        r += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return r;
    }

    private static double offsetLon(double x, double y) {
        double r = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        r += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        r += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        r += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return r;
    }
}
