/*
 * Iterates an int array: hasNext checks the cursor against the array length, and OooO0O0 returns
 * the value at the cursor.
 */
package kotlin.jvm.internal;

import java.util.NoSuchElementException;

public final class OooO0O0_2 extends kotlin.collections.Oooo000_2 {
    public final int[] OooO0OO;
    public int OooO0Oo;

    public OooO0O0_2(int[] array) {
        super(1);
        OooOOO0_2.OooO0o0(array, "array");
        this.OooO0OO = array;
    }

    @Override
    public boolean hasNext() {
        return this.OooO0Oo < this.OooO0OO.length;
    }

    /**
     * Reading past the end undoes the cursor step and rethrows as NoSuchElementException, so the
     * cursor stays at the length.
     */
    @Override
    public int OooO0O0() {
        try {
            int[] values = this.OooO0OO;
            int i = this.OooO0Oo;
            this.OooO0Oo = i + 1;
            return values[i];
        } catch (ArrayIndexOutOfBoundsException e) {
            this.OooO0Oo--;
            throw new NoSuchElementException(e.getMessage());
        }
    }
}
