package com.activity;

import static org.junit.Assert.*;

import android.content.Context;

import com.belbeNor.lxGps;
import com.velneRia.FlyLog;
import com.velneRia.FlyLog.RecInFo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The flight log's rules: records by flight time, kept in preferences; the drone's spot and the maxima. */
@RunWith(AppTestRunner.class)
public class FlyLogTest {

    /** A flight's record as ActStPlay makes it: phone and drone positions latitude first. */
    private static RecInFo flight(long timeMs, double lat, double lon, double high, double distance) {
        RecInFo rec = new RecInFo(timeMs);
        // The phone sits 0.0001 degrees north of the drone, so the two positions can be told apart
        // when read back.
        rec.setPhone(lat + 0.0001, lon);
        // The first position makes check return true. A record that was never checked is refused
        // by update with -1.
        assertTrue(rec.check(lat, lon, high, distance));
        return rec;
    }

    @Test
    public void recordsAreKeptAcrossAReloadFromPreferences() {
        Context ctx = RuntimeEnvironment.getApplication();
        FlyLog log = FlyLog.getInstance();
        log.init(ctx);
        assertEquals(0, log.getList().size());

        assertEquals(-1, log.update(new RecInFo(1000)));                  // nothing flown: not kept
        assertEquals(0, log.update(flight(1000, 22.5, 113.9, 45, 123)));
        assertEquals(0, log.update(flight(2000, 22.6, 113.9, 30, 80)));
        // Records are keyed by their time, so this one replaces the 1000 ms record and two remain.
        assertEquals(0, log.update(flight(1000, 22.5, 113.9, 60, 150)));  // the same flight again: replaced

        log.init(ctx);                                                    // as the next start reads them
        List<RecInFo> list = log.getList();
        assertEquals(2, list.size());
        RecInFo a = list.get(0), b = list.get(1);
        assertEquals(1000, a.getTimeMs());
        assertEquals(60, a.High, 0);
        assertEquals(150, a.Distance, 0);
        assertEquals(22.5, a.Drone.lat, 1e-9);
        assertEquals(113.9, a.Drone.lon, 1e-9);
        assertEquals(22.5001, a.getPhone().lat, 1e-9);
        assertEquals(113.9, a.getPhone().lon, 1e-9);
        // 0.1 degree of latitude apart: 11.12 km
        assertEquals(11119.5, lxGps.Distance(a.Drone, b.Drone), 1);
    }

    @Test
    public void checkKeepsTheHighestValuesAndFollowsMovesOverOneMetre() {
        RecInFo rec = flight(1000, 22.5, 113.9, 45, 123);
        assertFalse(rec.check(22.5, 113.9, 45, 123));          // same spot, nothing higher
        // 0.000005 degrees of latitude is about 0.56 m, under the one metre that counts as a move,
        // and the lower values change nothing.
        assertFalse(rec.check(22.500005, 113.9, 40, 100));     // 0.56 m: not a move
        assertTrue(rec.check(22.5, 113.9, 50, 100));           // higher
        assertEquals(50, rec.High, 0);
        // Distance stays 123 because 100 is lower; each maximum is kept on its own.
        assertEquals(123, rec.Distance, 0);

        assertTrue(rec.check(22.501, 113.9, 20, 10));          // 111 m north: the spot follows, the maxima stay
        assertEquals(22.501, rec.Drone.lat, 1e-9);
        assertEquals(113.9, rec.Drone.lon, 1e-9);
        assertEquals(50, rec.High, 0);
        assertEquals(123, rec.Distance, 0);
        // 0.001 degrees of latitude at 111195 m per degree gives 111.2 m.
        assertEquals(111.2, lxGps.Distance(flight(2000, 22.5, 113.9, 1, 1).Drone, rec.Drone), 0.1);
    }
}
