/*
 * Starts the flight screen under Robolectric, feeds it drone telemetry or device info through
 * TestDevice, and checks what the screen shows: the text readout, the battery and Wi-Fi icons and
 * the status bar. Each test grants permissions, builds the activity, lets the looper run 500 ms so
 * the link comes up, then injects input and reads views; icon turns a status icon's image back
 * into the resource id it was loaded from.
 */
package com.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The flight screen as one class: it starts on the device stand-in and shows the drone's telemetry. */
@RunWith(AppTestRunner.class)
public class FlightScreenTest {

    @Test
    public void telemetryShowsInTextBatteryIconAndStatusBar() {
        // Permissions come first, so the screen starts with them already granted.
        TestDevice.grantPermissions();
        ActStPlay act = Robolectric.buildActivity(ActStPlay.class).setup().get();
        // Lets the screen's startup work run on the looper before any telemetry arrives.
        TestDevice.idle(500);
        TextView bar = act.findViewById(R.id.ActStPlayStateText);

        // returning home, 123 m away at 45 m, 11.8 V, 10 satellites, strong RC signal
        TestDevice.serial(TestDevice.telemetry(22.5, 113.9, 45, 123, 3, 118, 10, 0x08, 0x70, 52, 0, 90));

        String info = ((TextView) act.findViewById(R.id.ActStPlayGpsInFoText)).getText().toString();
        // The full readout is the failure message, so a mismatch shows the whole text; the
        // telemetry's 52 shows as 5.2 m/s, tenths of a metre per second.
        assertTrue(info, info.startsWith("D:123m") && info.contains("H:45m") && info.contains("H.S:5.2m/s"));
        // The 118 in the telemetry, 11.8 V, maps to the level-4 battery image.
        assertEquals(R.mipmap.topplanebattery_4, icon(act, R.id.ActStPlayDroneStateImg));
        // Flight mode 3 in the telemetry makes the status bar read the returning text.
        assertEquals(act.getString(R.string.bar_state_returning), bar.getText().toString());
    }

    @Test
    public void wifiIconShowsTheReportedLevelAndLevelZeroOnceTheLinkIsLost() {
        TestDevice.grantPermissions();
        ActStPlay act = Robolectric.buildActivity(ActStPlay.class).setup().get();
        TestDevice.idle(500);
        assertEquals(R.mipmap.topwifi_4, icon(act, R.id.ActStPlayWiFiStateImg));     // the stand-in reports level 4 on connect

        lgPro.lgDevInFo info = new lgPro.lgDevInFo();
        info.IsOnline = true;
        info.WiFiLevel = 2;
        // A device-info record carrying Wi-Fi level 2 swaps the icon to the level-2 image.
        TestDevice.devInFo(info);
        assertEquals(R.mipmap.topwifi_2, icon(act, R.id.ActStPlayWiFiStateImg));

        lxSigPro.getLogicInstance().DisConnect();
        // The looper runs so the screen handles the disconnect before the icon is read.
        TestDevice.idle(300);
        assertEquals(R.mipmap.topwifi_0, icon(act, R.id.ActStPlayWiFiStateImg));
    }

    /** The image a status icon (lxTextImg) shows. */
    private static int icon(ActStPlay act, int id) {
        // A status icon is a compound view, so its image is found inside it by the inner id.
        ImageView img = act.findViewById(id).findViewById(R.id.lxHTextBtn_img);
        // Robolectric's drawable shadow gives back the resource id the image came from, which is
        // compared with R.mipmap ids.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }
}
