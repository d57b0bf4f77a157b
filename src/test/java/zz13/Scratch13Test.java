package zz13;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.evmerel.account.standin.AccountAppStandIn;
import com.vivo.tips.standin.TipsAppStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Scratch13Test {
    @Test
    public void standIns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountAppStandIn.install(app);
        TipsAppStandIn.install(app);
        AccountAppStandIn.signIn(app, "oid-1", "alice");
        assertEquals("vnd.android.cursor.dir/vnd.account.entries", app.getContentResolver().getType(Uri.parse("content://com.evmerel.account.accounts.extras/accounts")));
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.evmerel.account.accounts.extras/extras"), null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        assertEquals(1, android.accounts.AccountManager.get(app).getAccountsByType("BBKOnLineService").length);
        assertEquals(6080215, app.getPackageManager().getPackageInfo("com.evmerel.account", 0).versionCode);
        assertEquals(1, app.getPackageManager().getApplicationInfo("com.evmerel.account", 128).metaData.getInt("com.evmerel.account.database.support_extras"));
        assertTrue(app.getPackageManager().getApplicationInfo("com.vivo.Tips", 128).metaData.getBoolean("tips_help_guide_sdk_support"));
        assertEquals(1, app.getPackageManager().queryIntentActivities(new Intent("com.vivo.Tips.action.LOAD_SDK_CONTENT").setPackage("com.vivo.Tips"), 0).size());
        final IBinder[] got = new IBinder[1];
        boolean bound = app.bindService(new Intent("com.evmerel.account.commandService").setPackage("com.evmerel.account"), new ServiceConnection() {
            public void onServiceConnected(ComponentName n, IBinder b) { got[0] = b; }
            public void onServiceDisconnected(ComponentName n) { }
        }, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bound);
        assertNotNull(got[0]);
        AccountAppStandIn.signOut(app);
        assertEquals(0, android.accounts.AccountManager.get(app).getAccountsByType("BBKOnLineService").length);
    }
}
