/*
 * Checks FfpmReporter's gates by filling its values directly and reading what it logs under the
 * FFPM tag. setSubtype stores a subtype only when it begins with the subtype id and carries a
 * suffix after it. report logs a "report " line only once level, trouble and version are all
 * present.
 */
package melrelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FfpmReporterTest {
    private static FfpmReporter reporter() {
        FfpmReporter reporter = new FfpmReporter();
        reporter.values = new ContentValues();
        // Subtypes must begin with this id: "10093_" has nothing after the underscore, and
        // "1009_3" does not begin with 10093, so neither is stored.
        reporter.subtypeId = 10093;
        return reporter;
    }

    private static long reportsLogged() {
        // Only lines starting with "report " count, so other FFPM log lines do not affect the
        // totals.
        return ShadowLog.getLogsForTag("FFPM").stream().filter(l -> l.msg.startsWith("report ")).count();
    }

    @Test
    public void subtypeMustCarryTheIdAndASuffix() {
        FfpmReporter reporter = reporter();
        reporter.setSubtype("10093_");
        reporter.setSubtype("1009_3");
        assertNull(((ContentValues) reporter.values).get("subtype"));
        reporter.setSubtype("10093_16");
        assertEquals("10093_16", ((ContentValues) reporter.values).getAsString("subtype"));
    }

    @Test
    public void reportIsSentOnlyWithLevelTroubleAndVersion() {
        FfpmReporter reporter = reporter();
        ContentValues values = (ContentValues) reporter.values;
        values.put("level", 2);
        values.put("trouble", 1);
        reporter.setData("no version yet");
        reporter.report();
        // Level and trouble alone are not enough: with no version, nothing is reported.
        assertEquals(0, reportsLogged());

        values.put("version", "2.5.0.5");
        reporter.report();
        // The report is posted to FfpmReporter.thread, so that thread's looper is run before the
        // log is counted.
        shadowOf(FfpmReporter.thread.getLooper()).idle();
        assertEquals(1, reportsLogged());
        assertTrue(ShadowLog.getLogsForTag("FFPM").stream().anyMatch(l -> l.msg.contains("data1=no version yet")));
    }
}
