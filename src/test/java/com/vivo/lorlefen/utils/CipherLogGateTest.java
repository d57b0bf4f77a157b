/*
 * Checks that CipherLog's debug output is gated: with all three switches off, a debug line is
 * dropped while an error is still written, and setting logControlEnabled lets the next debug line
 * through.
 */
package com.vivo.lorlefen.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CipherLogGateTest {
    @After
    public void tearDown() {
        // The flag is static, so it is reset after each test to keep it from carrying into later
        // tests in the same process.
        CipherLog.logControlEnabled = false;
    }

    @Test
    public void debugIsWrittenOnlyWhileLogControlIsOn() {
        // persist.sys.log.ctrl and debug.vivo.lorlefen are unset here, and Robolectric's build is not eng.
        assertFalse(CipherLog.debugEnabled || CipherLog.engBuild || CipherLog.logControlEnabled);
        CipherLog.debugWithTag("GateTest", "hidden");
        CipherLog.error("GateTest", null);
        CipherLog.logControlEnabled = true;
        CipherLog.debugWithTag("GateTest", "shown");
        assertEquals(2, ShadowLog.getLogsForTag("GateTest").size());
        // An error with a null message is logged as the text "null".
        assertEquals("null", ShadowLog.getLogsForTag("GateTest").get(0).msg);
        assertEquals("shown", ShadowLog.getLogsForTag("GateTest").get(1).msg);
    }
}
