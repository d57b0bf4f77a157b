/*
 * Robolectric tests of CipChainProvider through the app's ContentResolver, for the autofill table
 * and the user-forbid table. setUp clears the CipChainDbHelper and UserForbidDao singletons before
 * registering the provider, so each test opens its database anew, and tearDown closes and clears
 * the helper. Rows written through the provider are read back through the provider or through
 * UserForbidDao, so the forbid test checks that both see the same rows.
 */
package com.vivo.lorlefen.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.autofill.AutofillContract;
import app.autofill.UserForbidContract;
import forbid.UserForbidDao;

import com.vivo.lorlefen.ui.forbid.UserForbid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CipChainProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        CipChainDbHelper.instance = null;
        UserForbidDao.instance = null;
        // Registers the provider under the authority of the autofill contract's content URI.
        Robolectric.setupContentProvider(CipChainProvider.class, AutofillContract.CONTENT_URI.getAuthority());
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() {
        // The helper is closed before it is nulled, so the database it opened is released before
        // the next test makes a new helper.
        CipChainDbHelper.instance.close();
        CipChainDbHelper.instance = null;
    }

    @Test
    public void autofillRowGoesInAndComesBackWithTheLaterColumns() {
        ContentValues values = new ContentValues();
        values.put("pkg_name", "com.example.mail");
        values.put("username", "alice");
        values.put("password", "00ff");
        values.put("save_scene", 1);
        values.put("order_priority", 42L);
        values.put("main_domain_hash", "hash");
        // The insert answers with the collection URI itself, not one with the new row id, so the
        // id is found with a query by username.
        assertEquals(AutofillContract.CONTENT_URI, resolver.insert(AutofillContract.CONTENT_URI, values));

        try (Cursor all = resolver.query(AutofillContract.CONTENT_URI, new String[]{"_id"}, "username=?", new String[]{"alice"}, null)) {
            assertTrue(all.moveToFirst());
            Uri rowUri = ContentUris.withAppendedId(AutofillContract.CONTENT_URI, all.getLong(0));
            // Queries the single row by its id for four columns, each compared with the value
            // inserted.
            try (Cursor row = resolver.query(rowUri, new String[]{"password", "save_scene", "order_priority", "main_domain_hash"}, null, null, null)) {
                assertTrue(row.moveToFirst());
                assertEquals("00ff", row.getString(0));
                assertEquals(1, row.getInt(1));
                assertEquals(42L, row.getLong(2));
                assertEquals("hash", row.getString(3));
            }
        }
        // The strict projection map refuses a column it does not name.
        assertNull(resolver.query(AutofillContract.CONTENT_URI, new String[]{"no_such_column"}, null, null, null));
    }

    @Test(expected = IllegalArgumentException.class)
    public void autofillRowsAreNotUpdatedThroughTheProvider() {
        // Any update on the autofill URI must throw IllegalArgumentException, even with empty
        // values and no selection.
        resolver.update(AutofillContract.CONTENT_URI, new ContentValues(), null, null);
    }

    @Test
    public void neverSaveRowsGoInUpdateAndDeleteThroughTheDao() {
        ContentValues values = new ContentValues();
        values.put("app_name", "Mail");
        values.put("pkg_name", "com.example.mail");
        values.put("is_forbid", 1);
        resolver.insert(UserForbidContract.CONTENT_URI, values);
        UserForbidDao dao = UserForbidDao.getInstance(RuntimeEnvironment.getApplication());

        UserForbid forbid = dao.queryByPkgName("com.example.mail");
        assertEquals("Mail", forbid.appName);
        // is_forbid 1 comes back as autoFill true in the DAO's object, and after the update to 0
        // as false.
        assertTrue(forbid.autoFill);
        assertEquals(1, dao.queryAllForbidden().size());

        ContentValues off = new ContentValues();
        off.put("is_forbid", 0);
        assertEquals(1, resolver.update(UserForbidContract.CONTENT_URI, off, "pkg_name=?", new String[]{"com.example.mail"}));
        assertTrue(dao.queryAllForbidden().isEmpty());
        assertFalse(dao.queryByPkgName("com.example.mail").autoFill);

        // The row URI takes forbidTime as its id; deleting it through the provider must leave the
        // DAO finding nothing for the package.
        Uri rowUri = ContentUris.withAppendedId(UserForbidContract.CONTENT_URI, forbid.forbidTime);
        assertEquals(1, resolver.delete(rowUri, null, null));
        assertNull(dao.queryByPkgName("com.example.mail"));
    }
}
