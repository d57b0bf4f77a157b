/*
 * Exercises the sync SDK's local storage with the SDK initialised before each test. A cache row
 * written through the SQL adapter must read back equal through the reader's query. The per-module
 * switch cache must ignore the global setting until the cloud switch is recorded as off, and then
 * take over that setting's value.
 */
package com.evmerel.cloud.syncsdk;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;

import com.evmerel.cloud.syncsdk.database.CacheSqlAdapter;
import com.evmerel.cloud.syncsdk.database.SqlLanguage;
import com.evmerel.cloud.syncsdk.database.SyncCacheOperation;
import com.evmerel.cloud.syncsdk.model.CacheData;
import com.evmerel.cloud.syncsdk.util.SwitchStatusUitl;
import com.evmerel.cloud.syncsdk.util.sp.SdkSp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncSdkLocalStateTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Runs before each test, so both tests work against an initialised SyncSdk instance.
        SyncSdk.getInstance().init(context, false);
    }

    @Test
    public void cachedRowReadsBackWithEveryColumnTheReaderNeeds() {
        CacheData row = new CacheData();
        row.setModule(42);
        row.setGuid(7);
        row.setCloudVersion(3);
        row.setLocalId("a1");
        row.setLocalVersion("1700");
        row.setOperationType(1);
        row.setUuid("u");
        // The row is stored through getContentValuesByDomain, with false as its second argument,
        // in a one-element batch.
        SyncCacheOperation.newInstance(context)
                .batchInsert(new ContentValues[]{new CacheSqlAdapter().getContentValuesByDomain(row, false)});

        SyncCacheOperation operation = SyncCacheOperation.newInstance(context);
        // The three selection arguments are the row's module, uuid and cloud version as strings,
        // and exactly one matching row is expected.
        try (Cursor cursor = operation.query(null, SqlLanguage.getAllCacheWithoutDelete(),
                new String[]{"42", "u", "3"}, null, null, null)) {
            cursor.moveToFirst();
            // Equality must survive the round trip, so every field set above has to be stored and
            // then read back by dbToCacheData.
            assertEquals(row, CacheData.dbToCacheData(cursor));
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void switchCacheTakesOverTheCloudAppsSettingOnlyWhenCachedOff() {
        assertEquals(-1, SwitchStatusUitl.getSwitchStatusFromCache(42));
        // Writing the global setting alone must not fill the cache, which still answers -1.
        Settings.Global.putInt(context.getContentResolver(), "com.vivo.syncsdk.MODULE_SYNC_SWITCH_STATUS_42", 1);
        assertEquals(-1, SwitchStatusUitl.getSwitchStatusFromCache(42));

        // Recording the cloud switch as off copies the global value 1 into SdkSp under the same
        // key and sets the module's open-switch tag to true.
        SwitchStatusUitl.setCloudSwitchStatus(42, false);
        assertEquals(1, SwitchStatusUitl.getSwitchStatusFromCache(42));
        assertEquals(1, SdkSp.getInstance().getInt("com.vivo.syncsdk.MODULE_SYNC_SWITCH_STATUS_42", -1));
        assertEquals(true, SdkSp.getInstance().getBoolean("com.vivo.syncsdk.OPEN_SWITCH_TAG42", false));
    }
}
