package com.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/**
 * Test side of the device: the stand-in's log (what the drone's camera received), and the drone's
 * serial replies handed to the app as lgPro hands them on.
 */
public final class TestDevice {
    private TestDevice() {
    }

    /**
     * Location and storage are what the Start and album buttons ask for.
     */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Runs the main looper's clock forward, as time passes on a phone. */
    public static void idle(long ms) {
        // Only tasks due within ms on the looper clock run; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper and waits (up to 5 s) for the app's own threads to bring cond about. */
    public static void until(java.util.function.BooleanSupplier cond) {
        until(null, cond);
    }

    public static void until(String what, java.util.function.BooleanSupplier cond) {
        // 250 rounds of 20 ms on the looper plus 20 ms of real sleep give about 5 s of each; the
        // last check fails with what.
        for (int i = 0; i < 250 && !cond.getAsBoolean(); i++) {
            idle(20);
            sleep(20);
        }
        org.junit.Assert.assertTrue(what, cond.getAsBoolean());
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** A finger on the view at (x, y), as the screen delivers it. */
    public static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // The event is recycled after dispatch, so views must not keep it.
        e.recycle();
    }

    public static File logFile() {
        // The log path comes from the device.log system property; without it new File(null) throws
        // NullPointerException.
        return new File(System.getProperty("device.log"));
    }

    public static void clearLog() {
        // Deleting a file that does not exist just returns false.
        logFile().delete();
    }

    /** The stand-in's log lines since the last clearLog(). */
    public static List<String> log() {
        try {
            // A missing file means no lines, not an error.
            return logFile().exists() ? Files.readAllLines(logFile().toPath()) : new ArrayList<>();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Packets the app sent to the drone through DataForward, as hex, in order. */
    public static List<String> sentPackets() {
        List<String> out = new ArrayList<>();
        for (String l : log()) {
            int i = l.indexOf("ntvDataForward ");
            // The hex is everything after "pkt=" on an ntvDataForward line.
            if (i >= 0) out.add(l.substring(l.indexOf("pkt=") + 4));
        }
        return out;
    }

    /** How many times the app sent this packet (hex) to the drone. */
    public static int count(String pkt) {
        return (int) sentPackets().stream().filter(pkt::equals).count();
    }

    public static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        // x & 0xff keeps negative bytes to two digits: (byte) 0xaa gives "aa", not "ffffffaa".
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    /** A drone packet: 0xaa, id, length, checksum (sum of all other bytes but the first), payload. */
    public static byte[] packet(int msgId, byte... payload) {
        byte[] p = new byte[4 + payload.length];
        p[0] = (byte) 0xaa;
        p[1] = (byte) msgId;
        // The length counts the whole packet with its 4-byte header: a 26-byte payload gives 30.
        p[2] = (byte) p.length;
        System.arraycopy(payload, 0, p, 4, payload.length);
        byte sum = 0;
        // The sum leaves out byte 0 and the checksum slot itself and wraps at 256. Example:
        // packet(0x02, 0x01) is aa 02 05 08 01, with 2 + 5 + 1 = 8.
        for (int i = 1; i < p.length; i++) if (i != 3) sum += p[i];
        p[3] = sum;
        return p;
    }

    /** Telemetry (0x01), 30 bytes; values as the drone sends them (lat/lon in degrees). */
    public static byte[] telemetry(double lat, double lon, int altitude, int distance, int flightMode,
                                   int voltageTenths, int satellites, int status1, int signal,
                                   int speedTenths, int status2, int yaw) {
        ByteBuffer b = ByteBuffer.allocate(26).order(ByteOrder.LITTLE_ENDIAN);
        // Longitude comes before latitude, as degrees x 1e7 rounded: 22.5 becomes 225000000 (int
        // fits up to about 214.7 degrees).
        b.putInt((int) Math.round(lon * 1e7)).putInt((int) Math.round(lat * 1e7));
        b.putShort((short) altitude).putShort((short) distance);
        // These fixed bytes are the same in every telemetry packet the tests send.
        b.put((byte) 30).put((byte) 120).putShort((short) 200).put((byte) 20);
        // Each value is cut to one byte, so anything above 255 wraps; 11.1 V is sent as 111.
        b.put((byte) flightMode).put((byte) voltageTenths).put((byte) satellites).put((byte) status1);
        b.put((byte) signal).put((byte) speedTenths).put((byte) status2).putShort((short) yaw);
        return packet(0x01, b.array());
    }

    /** Hands a packet to the app as the device library does (lgPro's serial callback), then runs it. */
    public static void serial(byte[] pkt) {
        callback("lgSrlDataCbk", byte[].class, pkt);
    }

    /** Hands a device-info report to the app as the device library does, then runs it. */
    public static void devInFo(lgPro.lgDevInFo info) {
        callback("lgDevInFoCbk", lgPro.lgDevInFo.class, info);
    }

    private static void callback(String name, Class<?> type, Object arg) {
        try {
            Method m = lgPro.class.getDeclaredMethod(name, type);
            m.setAccessible(true);
            // The method is looked up on lgPro, so the logic instance must be an lgPro or the call
            // fails.
            m.invoke(lxSigPro.getLogicInstance(), arg);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        // Idling runs the work the callback posted before the caller asserts.
        idle(20);
    }
}
