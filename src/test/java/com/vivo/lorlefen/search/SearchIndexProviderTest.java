/*
 * Tests the search index content provider through a ContentResolver. setUp resets passkey support
 * and registers the provider under its authority with an exported, permission-guarded
 * ProviderInfo. Each test then sets the static readiness flags on PasswordModule and
 * PasskeySyncManager, queries one of the settings paths and checks the rows, and tearDown clears
 * the flags again. With the features off, every path is empty. With the password module ready, the
 * raw rows and the site map name the cloud entry, and the passkey entry appears once a FIDO client
 * is installed.
 */
package com.vivo.lorlefen.search;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.fido.client.FidoClientStandIn;
import com.vivo.lorlefen.credential.utilities.PasskeySupportReset;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.cloud.PasskeySyncManager;
import com.vivo.lorlefen.cloud.PasswordModule;
import com.vivo.lorlefen.utils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchIndexProviderTest {
    private static final String AUTHORITY = "com.vivo.lorlefen.search";
    private ContentResolver resolver;

    @Before
    public void setUp() throws ReflectiveOperationException {
        PasskeySupportReset.reset();
        // The provider is created with this info, so its authority must match the one that query
        // builds its URIs from.
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = "android.permission.READ_SEARCH_INDEXABLES";
        Robolectric.buildContentProvider(LorleFenSearchIndexProvider.class).create(info);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        // These flags are static and outlive the test instance, so they are cleared here rather
        // than left set for whichever test runs next.
        PasswordModule.ready = false;
        PasskeySyncManager.initialized = false;
    }

    private Cursor query(String path) {
        return resolver.query(Uri.parse("content://" + AUTHORITY + "/settings/" + path), null, null, null, null);
    }

    @Test
    public void rawRowsAndSiteMapNameTheCloudAndPasskeyEntries() throws ReflectiveOperationException {
        PasswordModule.ready = true;
        FidoClientStandIn.install(RuntimeEnvironment.getApplication());
        // Runs after the install; the reset in setUp ran before any client was there.
        PasskeySupportReset.reset();
        String box = RuntimeEnvironment.getApplication().getString(R.string.cipher_box);
        try (Cursor raw = query("indexables_raw")) {
            // The cloud_sync row comes first and the autofill_passkey row second.
            assertEquals(2, raw.getCount());
            raw.moveToFirst();
            assertEquals("cloud_sync", raw.getString(raw.getColumnIndexOrThrow("key")));
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cloud_sync_title),
                    raw.getString(raw.getColumnIndexOrThrow("title")));
            assertEquals(box, raw.getString(raw.getColumnIndexOrThrow("screenTitle")));
            assertEquals("com.vivo.lorlefen.ui.main.Main", raw.getString(raw.getColumnIndexOrThrow("className")));
            assertEquals("com.vivo.lorlefen.search", raw.getString(raw.getColumnIndexOrThrow("intentAction")));
            assertEquals("com.vivo.lorlefen", raw.getString(raw.getColumnIndexOrThrow("intentTargetPackage")));
            // The expected rank depends on the ROM version read at run time: -6150 from version 13
            // on, -6100 below it.
            assertEquals(CommonUtil.getRomVersion() >= 13 ? -6150 : -6100, raw.getInt(raw.getColumnIndexOrThrow("rank")));
            raw.moveToNext();
            assertEquals("autofill_passkey", raw.getString(raw.getColumnIndexOrThrow("key")));
        }
        try (Cursor site = query("site_map_pairs")) {
            // Two parent/child pairs; only the first is checked, linking MainActivity to Main
            // under the cipher box title.
            assertEquals(2, site.getCount());
            site.moveToFirst();
            assertEquals("com.vivo.lorlefen.ui.main.MainActivity", site.getString(site.getColumnIndexOrThrow("parent_class")));
            assertEquals(box, site.getString(site.getColumnIndexOrThrow("parent_title")));
            assertEquals("com.vivo.lorlefen.ui.main.Main", site.getString(site.getColumnIndexOrThrow("child_class")));
        }
    }

    @Test
    public void nothingIsIndexedBeforeTheFeaturesAreReady() {
        try (Cursor raw = query("indexables_raw"); Cursor site = query("site_map_pairs");
             Cursor xml = query("indexables_xml_res"); Cursor keys = query("non_indexables_key")) {
            assertEquals(0, raw.getCount());
            assertEquals(0, site.getCount());
            assertEquals(0, xml.getCount());
            // The cursor still carries eight columns even though it has no rows.
            assertEquals(8, xml.getColumnCount());
            assertEquals(0, keys.getCount());
        }
    }

    @Test
    public void theCloudTitleFollowsPasskeySync() {
        PasswordModule.ready = true;
        // With passkey sync initialized as well, the first row's title changes from
        // cloud_sync_title to cloud_sync_title2.
        PasskeySyncManager.initialized = true;
        try (Cursor raw = query("indexables_raw")) {
            raw.moveToFirst();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cloud_sync_title2),
                    raw.getString(raw.getColumnIndexOrThrow("title")));
        }
    }
}
