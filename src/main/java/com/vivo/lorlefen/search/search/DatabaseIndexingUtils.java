/*
 * Reads a class's SEARCH_INDEX_DATA_PROVIDER field by reflection and casts it to
 * Indexable.SearchIndexProvider.
 */
package com.vivo.lorlefen.search.search;

import java.lang.reflect.Field;

import vivo.util.VLog;

public class DatabaseIndexingUtils {
    private static final String TAG = "DatabaseIndexingUtils";
    private static final String FIELD_NAME_SEARCH_INDEX_DATA_PROVIDER = "SEARCH_INDEX_DATA_PROVIDER";

    /** The class's static SEARCH_INDEX_DATA_PROVIDER, or null when it has none. */
    public static Indexable.SearchIndexProvider getSearchIndexProvider(final Class<?> clazz) {
        try {
            // getField finds only public fields, inherited ones included.
            final Field field = clazz.getField(FIELD_NAME_SEARCH_INDEX_DATA_PROVIDER);
            return (Indexable.SearchIndexProvider) field.get(null);
        } catch (NoSuchFieldException | SecurityException | IllegalAccessException
                | IllegalArgumentException | ClassCastException e) {
            // Each caught failure, a wrong-typed value included, is logged at debug level and
            // falls through to null.
            VLog.d(TAG, "No search index provider in " + clazz.getName() + ": " + e);
        }
        return null;
    }
}
