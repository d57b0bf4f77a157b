/*
 * Sets the persist.sys.log.ctrl property to yes and then to no, sending a different log-change
 * broadcast after each change. Each time it checks that CipherLog.logControlEnabled follows the
 * property once the receiver has run.
 */
package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.vivo.lorlefen.utils.CipherLog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** The log-state receiver that App.onCreate registers follows the ROM's log switch. */
@RunWith(RobolectricTestRunner.class)
public class LogStateReceiverTest {
    @Test
    public void theLogSwitchIsReadAgainWhenTheRomChangesIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("persist.sys.log.ctrl", "yes");
        app.sendBroadcast(new Intent("android.vivo.bbklog.action.CHANGED"));
        // The receiver runs on the main looper, so idling it for a second lets the property be
        // read before the flag is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(CipherLog.logControlEnabled);

        ShadowSystemProperties.override("persist.sys.log.ctrl", "no");
        // A second action is used here, so both broadcasts must lead to a fresh read, and each
        // direction of the switch is tried once.
        app.sendBroadcast(new Intent("com.mediatek.mtklogger.intent.action.LOG_STATE_CHANGED"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(CipherLog.logControlEnabled);
    }
}
