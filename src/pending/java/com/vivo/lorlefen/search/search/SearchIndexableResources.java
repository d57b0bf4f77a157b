/*
 * Contract for a registry of provider classes: add one, or read all back.
 */
package com.vivo.lorlefen.search.search;

import java.util.Collection;

public interface SearchIndexableResources {
    Collection<Class> getProviderValues();

    void addIndex(Class clz);
}
