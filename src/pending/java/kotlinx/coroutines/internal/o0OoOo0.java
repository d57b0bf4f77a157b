/*
 * Keeps a growable array of atomic slots behind a volatile reference. OooO00o gives the current
 * capacity, and OooO0O0 reads a slot, yielding null for an index at or past the end. OooO0OO
 * writes a slot, first copying into a larger array when the index does not fit.
 */
package kotlinx.coroutines.internal;

import java.util.concurrent.atomic.AtomicReferenceArray;

import elements.ArrayElement;
import org.jetbrains.annotations.NotNull;

public final class o0OoOo0 {
    @NotNull
    private volatile AtomicReferenceArray<Object> array;

    public o0OoOo0(int initialLength) {
        this.array = new AtomicReferenceArray<>(initialLength);
    }

    public final int OooO00o() {
        return this.array.length();
    }

    public final Object OooO0O0(int index) {
        AtomicReferenceArray<Object> currentArray = this.array;
        return index < currentArray.length() ? currentArray.get(index) : null;
    }

    public final void OooO0OO(int index, ArrayElement value) {
        AtomicReferenceArray<Object> currentArray = this.array;
        int currentLength = currentArray.length();
        if (index < currentLength) {
            currentArray.set(index, value);
            return;
        }

        // Grow to at least double the current length
        int newLength = index + 1;
        // Example: length 4 and index 5 give max(6, 8) = 8 slots, while index 10 gives 11; a
        // zero-length array grows to exactly index + 1.
        int grownLength = currentLength * 2;
        if (newLength < grownLength) {
            newLength = grownLength;
        }

        AtomicReferenceArray<Object> newArray = new AtomicReferenceArray<>(newLength);
        for (int i = 0; i < currentLength; i++) {
            newArray.set(i, currentArray.get(i));
        }
        newArray.set(index, value);
        // The new array is filled, including the written slot, before this volatile write
        // publishes it, so readers that pick up the new reference see a complete copy.
        this.array = newArray;
    }
}
