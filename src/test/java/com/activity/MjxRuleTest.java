/*
 * Tests lxMjxRule directly, without any screen. Packets built by TestDevice.packet go to
 * onParseAckData, which is checked for its return code and for the callbacks it fires. A Ctrl is
 * encoded by setCtrlCmd and compared byte for byte. Acks are matched against the result callbacks
 * registered with setFollow, setTurnBack and setCircle, and getErrorId's mapping to screen
 * messages is checked. JUnit builds a new instance for each test method, so rule and heard start
 * empty every time.
 */
package com.activity;

import static org.junit.Assert.*;

import com.zalmeRa.lxMjxRule;
import com.zalmeRa.lxMjxRule.MsgId;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The flight protocol's rules (lxMjxRule) that the flight screen's commands rest on. */
@RunWith(AppTestRunner.class)
public class MjxRuleTest {
    private final lxMjxRule rule = new lxMjxRule();
    /**
     * Records callback arrivals in order. Tests compare it with an exact list, so an extra or
     * missing call fails.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void aPacketIsTakenOnlyWithItsHeaderLengthAndChecksum() {
        // Only onGpsInFo records anything; the other callbacks stay empty because only telemetry
        // is fed in this test.
        rule.cmdCbk = new lxMjxRule.CmdCbk() {
            @Override public void onGpsInFo(lxMjxRule.GpsInFo info) { heard.add("mode " + info.getFlightMode()); }
            @Override public void onPhoto(byte data) { }
            @Override public void onPtzInFo(lxMjxRule.PtzInFo info) { }
            @Override public void onRecord(byte data) { }
            @Override public void onWiFiCnl(byte data) { }
        };
        byte[] ok = TestDevice.telemetry(22.5, 113.9, 10, 20, 2, 118, 10, 0, 0, 0, 0, 0);
        byte[] badSum = ok.clone();
        // Bumping byte 3 keeps the header, id and length intact, but the checksum no longer equals
        // the sum of the other bytes after the first.
        badSum[3]++;
        byte[] badHead = ok.clone();
        badHead[0] = 0x55;
        assertEquals(-1, rule.onParseAckData(badSum));
        assertEquals(-1, rule.onParseAckData(badHead));
        assertEquals(-1, rule.onParseAckData(Arrays.copyOf(ok, ok.length - 1)));   // length byte says one more
        // Three bytes cannot hold the four-byte header, so this is refused as malformed (-1), not
        // as an unknown message.
        assertEquals(-1, rule.onParseAckData(new byte[]{(byte) 0xaa, 0x01, 3}));
        // A well-formed packet with an id the rule does not know gives -2, which is kept apart
        // from the -1 of malformed input.
        assertEquals(-2, rule.onParseAckData(TestDevice.packet(0x11, (byte) 1)));  // no such message
        // None of the refused packets may have reached onGpsInFo.
        assertTrue(heard.isEmpty());
        assertEquals(0, rule.onParseAckData(ok));
        assertEquals(Arrays.asList("mode 2"), heard);
    }

    @Test
    public void stickValuesAreScaledAndClampedAndFlagsSetTheirBits() {
        lxMjxRule.Ctrl c = new lxMjxRule.Ctrl();
        c.Aile = 0f;       // clamped up to 3
        c.Leve = 1f;       // 256 clamped down to 253
        c.Htro = 0.5f;     // centre 128
        c.Rudd = -0.3f;    // out of range, clamped to 3
        c.isLock = true;
        c.isGpsMode = true;
        c.isLightOn = true;
        // Together the three flags give 0x19 in the fifth payload byte, and the last two payload
        // bytes stay zero.
        assertArrayEquals(TestDevice.packet(0x1c, (byte) 3, (byte) 253, (byte) 128, (byte) 3, (byte) 0x19, (byte) 0, (byte) 0),
                rule.setCtrlCmd(c));
    }

    @Test
    public void acksSucceedOnTheirOwnCodeAndRefusalsMapToTheScreensMessages() {
        lxMjxRule.ResultCbk cbk = (id, isOk, data) -> heard.add(id + " " + isOk + " " + data);
        rule.setFollow(cbk);
        rule.setTurnBack(cbk);
        rule.setCircle(cbk);
        // Success is judged per message: SetFollow accepts on 2 and refuses on 1, SetTurnBack
        // accepts on 1, and for SetCircle 2 is a refusal.
        rule.onParseAckData(TestDevice.packet(0x04, (byte) 2));
        rule.onParseAckData(TestDevice.packet(0x04, (byte) 1));
        rule.onParseAckData(TestDevice.packet(0x16, (byte) 1));
        rule.onParseAckData(TestDevice.packet(0x06, (byte) 2));
        rule.onParseAckData(TestDevice.packet(0x1d, (byte) 1));   // no setCmd was sent here, so its ack has no listener
        assertEquals(Arrays.asList("SetFollow true 2", "SetFollow false 1", "SetTurnBack true 1", "SetCircle false 2"), heard);

        // getErrorId turns a message, its outcome and its code into a string id. SetTurnBack
        // refused with 0 gives the in-return message, and an accepted result gives 0.
        assertEquals(R.string.set_tip_setfollowError1, lxMjxRule.getErrorId(MsgId.SetFollow, false, (byte) 1, (byte) -1));
        assertEquals(R.string.set_tip_InReturnErr, lxMjxRule.getErrorId(MsgId.SetTurnBack, false, (byte) 0, (byte) -1));
        assertEquals(0, lxMjxRule.getErrorId(MsgId.SetTurnBack, true, (byte) 1, (byte) -1));
        int circleFence = lxMjxRule.getErrorId(MsgId.SetCircle, false, (byte) 2, (byte) -1);
        assertEquals(R.string.ShowMsg_SetFence, circleFence);
        assertTrue(lxMjxRule.isShowDialog(circleFence));   // shown as a dialog, not a toast
    }
}
