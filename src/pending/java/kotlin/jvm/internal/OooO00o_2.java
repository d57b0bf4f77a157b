/*
 * Iterates chars from either a char array or a CharSequence, with the choice fixed by a mode tag
 * set in the constructor. hasNext compares a cursor that starts at 0 with the length of the
 * source, and OooO00o returns the char at the cursor and moves the cursor on.
 */
package kotlin.jvm.internal;

import java.util.NoSuchElementException;

public final class OooO00o_2 extends kotlin.collections.Oooo000_2 {
    /**
     * Index of the next char to return; it is public and not final.
     */
    public int OooO0Oo;
    // 0: char[] source, 1: CharSequence source
    public final int OooO0OO;
    public final Object OooO0o0;

    public OooO00o_2(char[] array) {
        super(0);
        this.OooO0OO = 0;
        OooOOO0_2.OooO0o0(array, "array");
        this.OooO0o0 = array;
    }

    public OooO00o_2(CharSequence source) {
        super(0);
        this.OooO0OO = 1;
        this.OooO0o0 = source;
    }

    @Override
    public boolean hasNext() {
        switch (this.OooO0OO) {
            case 0:
                return this.OooO0Oo < ((char[]) this.OooO0o0).length;
            default:
                return this.OooO0Oo < ((CharSequence) this.OooO0o0).length();
        }
    }

    @Override
    public char OooO00o() {
        switch (this.OooO0OO) {
            case 0:
                // When the read is out of range, the step forward is undone before throwing. For
                // example, with length 2 the cursor goes from 2 to 3, the read fails, and the
                // cursor returns to 2.
                try {
                    Object source = this.OooO0o0;
                    int i = this.OooO0Oo;
                    this.OooO0Oo = i + 1;
                    return ((char[]) source)[i];
                } catch (ArrayIndexOutOfBoundsException e) {
                    this.OooO0Oo--;
                    throw new NoSuchElementException(e.getMessage());
                }
            default:
                return ((CharSequence) this.OooO0o0).charAt(this.OooO0Oo++);
        }
    }
}
