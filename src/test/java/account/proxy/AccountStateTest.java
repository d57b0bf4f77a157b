/*
 * Checks how AccountManagerProxy reads sign-in state from the account app under Robolectric.
 * Before each test, setUp installs the account app, clears the proxy's shared instance and empties
 * the AccountInfoCache, so no open id or proxy carries over between tests. The first test signs in
 * and out and reads the id, session and name back. The second counts the bundles the command
 * service receives across two isLogin calls. The third switches the manufacturer and expects no
 * account at all.
 */
package account.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.evmerel.account.standin.AccountAppStandIn;
import com.evmerel.account.standin.CommandServiceStandIn;

import app.account.info.AccountInfoCache;
import app.account.info.AppPackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class AccountStateTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manufacturer is set before any proxy is built; withoutTheAccountAppNobodyIsSignedIn
        // overrides it, which shows that isLogin depends on it.
        ShadowBuild.setManufacturer("vivo");
        AccountAppStandIn.install(app);
        // Nulling the shared instance means the next getInstance call cannot hand back the proxy
        // an earlier test used.
        AccountManagerProxy.instance = null;
        // The open id stays cached for two seconds of the clock, which each test starts afresh.
        ((android.util.LruCache) AccountInfoCache.getInstance().cache).evictAll();
    }

    @Test
    public void theSignedInAccountIsReadFromTheAccountApp() {
        AccountAppStandIn.signIn(app, "open-1", "alice");
        AccountManagerProxy proxy = AccountManagerProxy.getInstance();
        assertTrue(proxy.isLogin());
        assertEquals("open-1", proxy.getOpenId());
        // While signed in, fetchSessionId gives the same value as the open id; after sign-out it
        // gives null.
        assertEquals("open-1", proxy.fetchSessionId());
        assertEquals("alice", proxy.getUserName(false));

        // The same proxy object sees the sign-out without being rebuilt, so the test expects
        // isLogin to read the state each time and not keep what it saw at sign-in.
        AccountAppStandIn.signOut(app);
        assertFalse(proxy.isLogin());
        assertNull(proxy.fetchSessionId());
    }

    @Test
    public void theSdkInfoIsReportedOnceToTheCommandService() {
        ShadowSystemProperties.override("ro.crypto.type", "file");
        // received is shared across tests, so the count starts from its current size and not from
        // zero.
        int before = CommandServiceStandIn.received.size();
        AccountManagerProxy.getInstance().isLogin();
        // Idling the main looper runs the work the proxy posted, so the report is delivered before
        // the count is checked; two calls that add one bundle show it is sent once.
        shadowOf(Looper.getMainLooper()).idle();
        AccountManagerProxy.getInstance().isLogin();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, CommandServiceStandIn.received.size());
        Bundle command = CommandServiceStandIn.received.get(before);
        assertEquals("10122|011", command.getString("eventId"));
        // The report's singleParams carry the package name this app gives for itself.
        assertEquals(AppPackageInfo.getInstance().packageName,
                command.getBundle("singleParams").getString("sdkAppPackage"));
    }

    @Test
    public void withoutTheAccountAppNobodyIsSignedIn() {
        ShadowBuild.setManufacturer("other");
        assertFalse(AccountManagerProxy.getInstance().isLogin());
        assertNull(AccountManagerProxy.getInstance().getOpenId());
    }
}
