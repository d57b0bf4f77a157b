/*
 * Holds the provider classes that the search index provider walks, and registers only MainActivity
 * at construction.
 */
package com.vivo.lorlefen.search;

import com.vivo.lorlefen.ui.main.MainActivity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SearchIndexableResourcesMobile implements SearchIndexableResources{
    /**
     * A HashSet, so adding a class twice keeps one entry and iteration order is unspecified.
     */
    private final Set<Class> mProviders = new HashSet<Class>();

    public SearchIndexableResourcesMobile() {
        addIndex(MainActivity.class);
    }

    @Override
    public void addIndex(Class<?> clas) {
        mProviders.add(clas);
    }

    @Override
    public Collection<Class> getProviderValues() {
        // Returns the live set, so later addIndex calls show up in it.
        return mProviders;
    }
}
