/*
 * Supplies a do-nothing search index provider: the XML, raw-data and site-map sources all return
 * null, and the excluded-key list comes back empty.
 */
package com.vivo.lorlefen.search.search;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Default provider that contributes nothing to the search index.
 */
public class BaseSearchIndexProvider implements Indexable.SearchIndexProvider {
    private static final String TAG = "BaseSearchIndex";

    @Override
    public List<String> getNonIndexableKeys(Context context) {
        // A new list is built on each call, so a caller can add keys to it without touching the
        // result of later calls.
        return new ArrayList<>();

    }

    @Override
    public List<VivoSearchIndexableResource> getXmlResourcesToIndex(Context context, boolean enabled) {
        return null;
    }

    @Override
    public List<SearchIndexableRaw> getRawDataToIndex(Context context, boolean enabled) {
        return null;
    }

    @Override
    public List<SearchIndexableSite> getSiteMapToIndex(Context context) {
        return null;
    }
}
