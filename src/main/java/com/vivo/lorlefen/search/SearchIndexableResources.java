package com.vivo.lorlefen.search;

import java.util.Collection;

/**
 * An interface to provide indexable resources
 */
public interface SearchIndexableResources {

    /**
     * Add a class whose search index provider should be processed for indexing.
     * @param provider The class to add to the index
     */
    void addIndex(Class<?> provider);

    /**
     * Return the set of all classes that were added to the index.
     */
    Collection<Class> getProviderValues();
}
