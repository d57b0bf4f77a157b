/*
 * Answers settings search queries with four cursors: XML resources, raw data, site-map pairs and
 * non-indexable keys. Each cursor is built by walking the provider classes held in a lazily
 * created SearchIndexableResourcesMobile. For each class, DatabaseIndexingUtils looks up its
 * SearchIndexProvider, classes without one are skipped, and the provider's lists are merged into
 * one list. Each query method then copies that list row by row into a MatrixCursor shaped by the
 * column arrays in SearchIndexablesContract. Null lists are skipped, and XML and raw entries with
 * no className take the provider class name. The cached resources object is the only state the
 * queries share.
 */
package com.vivo.lorlefen.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.SearchIndexableResource;
import android.provider.SearchIndexablesProvider;
import android.text.TextUtils;

import com.vivo.lorlefen.search.search.DatabaseIndexingUtils;
import com.vivo.lorlefen.search.search.Indexable;
import com.vivo.lorlefen.search.search.ResultPayloadUtils;
import com.vivo.lorlefen.search.search.SearchIndexableRaw;
import com.vivo.lorlefen.search.search.SearchIndexableSite;
import com.vivo.lorlefen.search.search.SearchIndexablesContract;
import com.vivo.lorlefen.search.search.VivoSearchIndexableResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import vivo.util.VLog;

public class LorleFenSearchIndexProvider extends SearchIndexablesProvider {
    private static final String TAG = "LorleFenSearchIndexProvider";
    /**
     * Read with System.getProperty, a Java system property. When it holds any value, a provider
     * failure while collecting non-indexable keys is rethrown instead of logged.
     */
    public static final String SYSPROP_CRASH_ON_ERROR = "debug.com.android.settings.search.crash_on_error";

    /**
     * Created on the first query by getSearchIndexableResources and reused by every later one.
     */
    private SearchIndexableResources mSearchIndexableResources;

    @Override
    public boolean onCreate() {
        // Does no setup; the resource set is built on the first query instead.
        return true;
    }

    @Override
    public Cursor queryXmlResources(String[] projection) {
        // The helper returns an empty list rather than null when no provider yields entries, so
        // that case gives a cursor with columns but no rows.
        List<VivoSearchIndexableResource> indexables = getSearchIndexableResourcesFromProvider(getContext());
        if (indexables == null) {
            return null;
        }

        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS);
        for (VivoSearchIndexableResource item : indexables) {
            // Values are placed by position, so this order must match INDEXABLES_XML_RES_COLUMNS;
            // column 6 stays null in every XML row.
            Object[] ref = new Object[SearchIndexablesContract.INDEXABLES_XML_RES_COLUMNS.length];
            ref[0] = item.rank;
            ref[1] = item.xmlResId;
            ref[2] = item.className;
            ref[3] = item.iconResId;
            ref[4] = item.intentAction;
            ref[5] = item.intentTargetPackage;
            ref[6] = null;
            // The payload is marshalled through ResultPayloadUtils before it goes into the cursor,
            // the same way as for raw rows.
            ref[7]
                    = ResultPayloadUtils.marshall(item.resultPayload);

            cursor.addRow(ref);
        }

        return cursor;
    }

    @Override
    public Cursor queryRawData(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.INDEXABLES_RAW_COLUMNS);

        // This list is iterated without a null check, relying on the helper always returning a
        // list.
        List<SearchIndexableRaw> indexables = getSearchIndexableRawFromProvider(getContext());
        for (SearchIndexableRaw item : indexables) {
            // Positions follow INDEXABLES_RAW_COLUMNS; index 14 is never assigned, so that column
            // stays null in every raw row, and the payload goes in index 15.
            Object[] ref = new Object[SearchIndexablesContract.INDEXABLES_RAW_COLUMNS.length];
            ref[0] = item.rank;
            ref[1] = item.title;
            ref[2] = item.summaryOn;
            ref[3] = item.summaryOff;
            ref[4] = item.entries;
            ref[5] = item.keywords;
            ref[6] = item.screenTitle;
            ref[7] = item.className;
            ref[8] = item.iconResId;
            ref[9] = item.intentAction;
            ref[10] = item.intentTargetPackage;
            ref[11] = item.intentTargetClass;
            ref[12] = item.key;
            ref[13] = item.userId;
            ref[15]
                    = ResultPayloadUtils.marshall(item.resultPayload);

            cursor.addRow(ref);
        }
        return cursor;
    }

    @Override
    @TargetApi(28)
    public Cursor querySiteMapPairs() {
        final MatrixCursor cursor = new MatrixCursor(
                SearchIndexablesContract.SITE_MAP_COLUMNS);

        for (SearchIndexableSite item : getSearchIndexableSiteFromProvider(getContext())) {
            // Values are matched to columns by name rather than by position, unlike the other
            // queries.
            cursor.newRow()
                    .add("parent_class", item.parentClass)
                    .add("child_class", item.childClass)
                    .add("parent_title", item.parentTitle)
                    .add("child_title", item.childTitle);
        }
        return cursor;
    }

    @Override
    public Cursor queryNonIndexableKeys(String[] projection) {
        MatrixCursor cursor = new MatrixCursor(SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS);
        List<String> nonIndexableKeys = getNonIndexableKeysFromProvider(getContext());

        for (String item : nonIndexableKeys) {
            // One single-column row per key; a key returned by two providers appears twice, since
            // keys are gathered into a list.
            Object[] ref = new Object[SearchIndexablesContract.NON_INDEXABLES_KEYS_COLUMNS.length];
            ref[0] = item;
            cursor.addRow(ref);
        }
        return cursor;
    }

    /**
     * Lazy creation means the SearchIndexableResourcesMobile constructor, which registers
     * MainActivity, runs on the first query rather than in onCreate.
     */
    private SearchIndexableResources getSearchIndexableResources() {
        if (mSearchIndexableResources == null) {
            mSearchIndexableResources = new SearchIndexableResourcesMobile();
        }
        return mSearchIndexableResources;
    }

    /**
     * Entries come out grouped by provider, in the order getProviderValues iterates the classes,
     * and that order is unspecified for a HashSet.
     */
    private List<VivoSearchIndexableResource> getSearchIndexableResourcesFromProvider(Context context) {
        List<VivoSearchIndexableResource> list = new ArrayList<VivoSearchIndexableResource>();
        SearchIndexableResources resources = getSearchIndexableResources();
        if (resources == null) {
            return list;
        }

        Collection<Class> providerValues = resources.getProviderValues();
        for (Class<?> cls : providerValues) {
            Indexable.SearchIndexProvider provider = DatabaseIndexingUtils.getSearchIndexProvider(cls);
            if (provider == null) {
                continue;
            }
            List<VivoSearchIndexableResource> res = provider.getXmlResourcesToIndex(context, true);
            if (res == null) {
                continue;
            }
            for (SearchIndexableResource item : res) {
                // Entries are changed in place. For example, an entry with an empty className
                // returned by the MainActivity provider ends up named
                // com.vivo.lorlefen.ui.main.MainActivity.
                String className = TextUtils.isEmpty(item.className) ? cls.getName() : item.className;
                item.className = className;
            }
            list.addAll(res);
        }
        return list;
    }

    private List<SearchIndexableRaw> getSearchIndexableRawFromProvider(Context context) {
        List<SearchIndexableRaw> list = new ArrayList<SearchIndexableRaw>();
        SearchIndexableResources resources = getSearchIndexableResources();
        if (resources == null) {
            return list;
        }
        Collection<Class> providerValues = resources.getProviderValues();
        for (Class<?> cls : providerValues) {
            Indexable.SearchIndexProvider provider = DatabaseIndexingUtils.getSearchIndexProvider(cls);
            if (provider == null) {
                continue;
            }
            List<SearchIndexableRaw> raw = provider.getRawDataToIndex(context, true);
            if (raw == null) {
                continue;
            }
            for (SearchIndexableRaw item : raw) {
                // As with XML resources, only a null or empty className falls back to the provider
                // class, so a raw row keeps the screen its site-map pair names as the child.
                if (TextUtils.isEmpty(item.className)) {
                    item.className = cls.getName();
                }
            }
            list.addAll(raw);
        }
        return list;
    }

    private List<SearchIndexableSite> getSearchIndexableSiteFromProvider(Context context) {
        List<SearchIndexableSite> list = new ArrayList<SearchIndexableSite>();
        SearchIndexableResources resources = getSearchIndexableResources();
        if (resources == null) {
            return list;
        }
        Collection<Class> providerValues = resources.getProviderValues();
        for (Class<?> cls : providerValues) {
            Indexable.SearchIndexProvider provider = DatabaseIndexingUtils.getSearchIndexProvider(cls);
            if (provider == null) {
                continue;
            }
            // Site entries are added as returned, with no className filling.
            List<SearchIndexableSite> site = provider.getSiteMapToIndex(context);
            if (site == null) {
                continue;
            }
            list.addAll(site);
        }
        return list;
    }


    private List<String> getNonIndexableKeysFromProvider(Context context) {
        List<String> list = new ArrayList<String>();
        SearchIndexableResources resources = getSearchIndexableResources();
        if (resources == null) {
            return list;
        }
        Collection<Class> providerValues = resources.getProviderValues();
        for (Class<?> cls : providerValues) {
            System.currentTimeMillis();
            Indexable.SearchIndexProvider provider = DatabaseIndexingUtils.getSearchIndexProvider(cls);
            if (provider == null) {
                continue;
            }
            List<String> nonIndexableKeys = null;
            // A provider that throws is logged and skipped, so keys from the other providers are
            // still collected. With the crash property set, the exception is wrapped and rethrown
            // instead, which fails the whole query.
            try {
                nonIndexableKeys = provider.getNonIndexableKeys(context);
            } catch (Exception e) {
                if (System.getProperty(SYSPROP_CRASH_ON_ERROR) != null) {
                    throw new RuntimeException(e);
                }
                VLog.e(TAG,
                        "Error trying to get non-indexable keys from: "
                                + cls.getName(), e);
            }

            // A null list and an empty list are treated alike: nothing is added.
            if (nonIndexableKeys == null || nonIndexableKeys.isEmpty()) {
                continue;
            }
            list.addAll(nonIndexableKeys);
        }
        return list;
    }
}
