/*
 * Calls the binder that CipherChainBrowseService returns from onBind, acting as a browser, and
 * checks the JSON replies. Code 1 imports logins, code 2 lists usernames for a URL and code 3
 * returns a stored password. setUp empties the store, makes this app the device's autofill
 * service, and installs two browsers under fixed uids, only one of them flagged as signed with the
 * platform key. call gives null when transact returns false; otherwise it gives the reply's JSON
 * string, which carries retCode and, on success, optResult.
 */
package browse.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;

import account.security.AccountUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.cipherchain.aidl.CipherChainBrowseService;
import com.vivo.lorlefen.service.AutofillHost;
import com.vivo.lorlefen.utils.CommonUtil;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

@RunWith(RobolectricTestRunner.class)
public class BrowseBizStubTest {
    /**
     * Each call writes this token first, and it must match the interface the stub expects.
     */
    static final String TOKEN = "com.vivo.cipherchain.IBrowseBizInterface";
    /**
     * Fixed uids let call act as either browser through ShadowBinder.setCallingUid.
     */
    static final int BROWSER_UID = 10077;
    static final int OTHER_UID = 10078;

    private Application app;
    private IBinder binder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AutofillHost.resetStore();
        // this app is the device's autofill service
        Settings.Secure.putString(app.getContentResolver(), "autofill_service",
                app.getPackageName() + "/com.vivo.lorlefen.service.CipChainService");
        install("com.vivo.browser", BROWSER_UID, true);
        install("com.example.browser", OTHER_UID, false);
        // The binder comes from the service's onBind, so transactions reach the stub in-process.
        binder = Robolectric.buildService(CipherChainBrowseService.class).create().get().onBind(new Intent());
    }

    private void install(String name, int uid, boolean platformSigned) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.uid = uid;
        if (platformSigned) {
            info.applicationInfo.privateFlags |= ApplicationInfo.PRIVATE_FLAG_SIGNED_WITH_PLATFORM_KEY;
        }
        shadowOf(app.getPackageManager()).installPackage(info);
        // Mapping the uid to the package lets the stub resolve the calling uid back to a package
        // and its flags.
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, name);
    }

    /** One call as the browser with that uid makes it; null when the stub refuses it. */
    private String call(int uid, int code, String... args) throws Exception {
        // The calling uid is set for every call, so each call is judged as coming from that uid.
        ShadowBinder.setCallingUid(uid);
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(TOKEN);
            for (String arg : args) {
                data.writeString(arg);
            }
            // false from transact means the stub did not handle the call for this caller, which
            // call reports as null.
            if (!binder.transact(code, data, reply, 0)) {
                return null;
            }
            // The reply is rewound first; readException rethrows any exception the stub wrote, and
            // the JSON string follows it.
            reply.setDataPosition(0);
            reply.readException();
            return reply.readString();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    private static String encrypted(String password) {
        // Mode 1 of aesCipher, hex-encoded, gives the form in which the browser sends passwords
        // and the store keeps them.
        return CommonUtil.bytesToHex(AccountUtils.aesCipher(password.getBytes(StandardCharsets.UTF_8), 1));
    }

    @Test
    public void trustedBrowserImportsThenQueriesUsernamesAndPassword() throws Exception {
        String password = encrypted("Dave-pass44");
        String infos = "[{\"browseId\":\"b1\",\"browseUrl\":\"https://www.example.com\",\"browseHost\":\"www.example.com\","
                + "\"browseExt\":{},\"timestamp\":7,\"username\":\"dave\",\"password\":\"" + password + "\"}]";

        // An import answers with retCode -1 on success, while the two queries below answer 0.
        assertEquals("{\"retCode\":-1}", call(BROWSER_UID, 1, infos));

        // Code 2 takes the URL and an extInfo JSON; with queryRelations false it lists the
        // usernames stored for the host, each with its main domain.
        JsonObject names = JsonParser.parseString(call(BROWSER_UID, 2, "https://www.example.com",
                "{\"queryRelations\":false,\"host\":\"www.example.com\"}")).getAsJsonObject();
        assertEquals(0, names.get("retCode").getAsInt());
        JsonObject name = names.getAsJsonArray("optResult").get(0).getAsJsonObject();
        assertEquals("dave", name.get("username").getAsString());
        assertEquals("example.com", name.get("mainDomain").getAsString());

        JsonObject found = JsonParser.parseString(call(BROWSER_UID, 3, "https://www.example.com",
                "{\"host\":\"www.example.com\"}", "dave")).getAsJsonObject();
        assertEquals(0, found.get("retCode").getAsInt());
        // The password comes back in the same encrypted form it was imported in.
        assertEquals(password, found.getAsJsonObject("optResult").get("password").getAsString());
    }

    @Test
    public void importRefusesAHostThatIsNotTheUrlsAndAnyCallWhenAutofillIsOff() throws Exception {
        String infos = "[{\"browseId\":\"b1\",\"browseUrl\":\"https://www.example.com\",\"browseHost\":\"evil.example.org\","
                + "\"browseExt\":{},\"timestamp\":7,\"username\":\"dave\",\"password\":\"" + encrypted("x") + "\"}]";
        assertNull(call(BROWSER_UID, 1, infos));

        Settings.Secure.putString(app.getContentResolver(), "autofill_service", "com.example.other/.Fill");
        // Once another package is the autofill service, even an empty import gets retCode -6.
        assertEquals("{\"retCode\":-6}", call(BROWSER_UID, 1, "[]"));
    }

    @Test
    public void callersOtherThanPlatformSignedBrowsersAreRefused() throws Exception {
        String extInfo = "{\"queryRelations\":true,\"host\":\"www.example.com\"}";
        // With no stored logins, the query still succeeds with an empty optResult.
        assertEquals("{\"retCode\":0,\"optResult\":[]}", call(BROWSER_UID, 2, "https://www.example.com", extInfo));
        // The other uid maps to a package without the platform-key flag, so the stub refuses it.
        assertNull(call(OTHER_UID, 2, "https://www.example.com", extInfo));
        // the right package name without the platform signature
        PackageInfo unsigned = app.getPackageManager().getPackageInfo("com.vivo.browser", 0);
        // Reinstalling with privateFlags 0 makes the stub refuse the same uid, so the package name
        // alone does not let a caller through.
        unsigned.applicationInfo.privateFlags = 0;
        shadowOf(app.getPackageManager()).installPackage(unsigned);
        assertNull(call(BROWSER_UID, 2, "https://www.example.com", extInfo));
    }
}
