/*
 * Declares the contract a search index provider meets: XML resources, raw entries, excluded keys
 * and site-map links, each built from a Context.
 */
package com.vivo.lorlefen.search.search;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.List;

public interface Indexable {

    interface SearchIndexProvider {
        @Keep
        List<VivoSearchIndexableResource> getXmlResourcesToIndex(Context context, boolean enabled);

        @Keep
        List<SearchIndexableRaw> getRawDataToIndex(Context context, boolean enabled) ;


        @Keep
        List<String> getNonIndexableKeys(Context context);

        List<SearchIndexableSite> getSiteMapToIndex(Context context);

    }
}
