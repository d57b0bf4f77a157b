/*
 * Every helper checks for null and for out-of-range indexes first, then returns null, 0, a
 * default, or nothing, instead of passing such input on.
 */
package com.torviria.core.utils;

import java.util.Collection;
import java.util.List;

/**
 * Null- and bounds-safe list and array helpers.
 */
public class VCollectionUtils {
    /**
     * A null return may also mean the list holds null at that index.
     */
    public static <T> T getItem(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    public static <T> T getItem(T[] array, int index) {
        return array != null && index >= 0 && index < array.length ? array[index] : null;
    }

    /**
     * An int cannot be null, so the caller passes def; index 3 of a three-element array gives def.
     */
    public static int getItem(int[] array, int index, int def) {
        return array != null && index >= 0 && index < array.length ? array[index] : def;
    }

    public static int size(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <T> int size(T[] array) {
        return array == null ? 0 : array.length;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length == 0;
    }

    public static <T> void addAll(Collection<T> target, Collection<? extends T> items) {
        if (target != null && items != null) {
            target.addAll(items);
        }
    }

    /**
     * A null items leaves the target emptied rather than untouched.
     */
    public static <T> void clearAndAddAll(Collection<T> target, Collection<? extends T> items) {
        if (target != null) {
            target.clear();
            addAll(target, items);
        }
    }

    /**
     * Here index may equal size, which appends; other out-of-range indexes are ignored.
     */
    public static <T> void addItem(List<T> list, int index, T item) {
        if (list != null && index >= 0 && index <= list.size()) {
            list.add(index, item);
        }
    }
}
