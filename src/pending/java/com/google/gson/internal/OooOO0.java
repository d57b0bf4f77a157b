/*
 * Every operation goes straight to the backing LinkedHashTreeMap, so clear and remove through this
 * set change the map. Lookups and size read the map live, without copying it. Iteration uses an
 * OooO0o_2 built over the map with the selector 1.
 */
package com.google.gson.internal;

import java.util.AbstractSet;
import java.util.Iterator;

// Set view over the keys of a LinkedHashTreeMap.
public final class OooOO0 extends AbstractSet {
    public final LinkedHashTreeMap OooO0O0;

    public OooOO0(LinkedHashTreeMap map) {
        this.OooO0O0 = map;
    }

    @Override
    public final void clear() {
        this.OooO0O0.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        return this.OooO0O0.containsKey(obj);
    }

    @Override
    public final Iterator iterator() {
        return new OooO0o_2(this.OooO0O0, 1);
    }

    @Override
    public final boolean remove(Object obj) {
        // Returns true only when the map had an entry for the key, that is, when
        // removeInternalByKey returned a non-null node.
        return this.OooO0O0.removeInternalByKey(obj) != null;
    }

    @Override
    public final int size() {
        return this.OooO0O0.size;
    }
}
