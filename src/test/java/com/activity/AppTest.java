/*
 * Checks that launching the app under its Robolectric runner installs the application object,
 * crash handler, image pipeline and filter-image loader. It also exercises the device library's
 * singleton logic object and its stream-settings JSON parser.
 */
package com.activity;

import static org.junit.Assert.*;

import com.cybeRel.MyCrashHandler;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixviVan.lgPro;
import com.ixviVan.lxSigPro;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.wysaid.nativePort.CGENativeLibrary;

/** The application as the manifest names it, and the shared device interface. */
@RunWith(AppTestRunner.class)
public class AppTest {

    @Test
    public void manifestApplicationRunsItsWholeOnCreate() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof lgApplication);
        // getInstance must return the very object the runner created, not a second one.
        assertSame(RuntimeEnvironment.getApplication(), lgApplication.getInstance());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyCrashHandler);
        assertTrue(Fresco.hasBeenInitialized());
        // the filter library asks the app's callback for the images a filter names (assets)
        CGENativeLibrary.loadFilterImages("@adjust lut soft_warming.png");
        assertTrue(ShadowLog.getLogsForTag("libCGE_java").stream()
                .anyMatch(l -> l.msg.startsWith("Loading bitmap over")));
    }

    @Test
    public void sharedInterfaceComesFromTheDeviceLibrary() {
        lgPro pro = lxSigPro.getLogicInstance();
        assertSame(pro, lxSigPro.getLogicInstance());
        assertFalse(pro.ntvVersion().isEmpty());
        assertNotEquals(lgPro.lgStrSet.getKId(), lgPro.lgWiFi.getKId());
    }

    @Test
    public void streamSettingsParseKeepOmittedKeysAndRefuseBadInput() {
        lgPro.lgStrSet set = new lgPro.lgStrSet();
        set.StContrasts = 77;
        // The JSON holds only brightness and the EIS flag, so parse returns 0 and the contrast set
        // before it, 77, must survive.
        assertEquals(0, set.parse("{\"" + lgPro.lgStrSet.keyBrightness() + "\":120,\"StEis\":1}"));
        assertEquals(120, set.StBrightness);
        assertEquals(77, set.StContrasts);
        assertTrue(set.hasEis());

        // Empty input gives -1, and malformed JSON or a wrong-typed value gives -2; neither failed
        // parse may change the brightness of 120 parsed above.
        assertEquals(-1, set.parse(""));
        assertEquals(-2, set.parse("{not json"));
        assertEquals(-2, set.parse("{\"" + lgPro.lgStrSet.keySaturation() + "\":\"high\"}"));
        assertEquals(120, set.StBrightness);
    }
}
