/*
 * Input filter that blocks typing a single space. When the inserted source equals " ", it is
 * replaced by an empty string; otherwise null keeps the input as typed.
 */
package com.vivo.lorlefen.ui.detail;

import android.text.InputFilter;
import android.text.Spanned;

public final class NoSpaceFilter implements InputFilter {
    public final int mode;

    public NoSpaceFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        switch (this.mode) {
            case 0:
                if (!source.equals(" ")) return null;

                return "";
            default:
                // Only a source equal to " " is removed, so a pasted "a b" is kept whole, space
                // included.
                if(!source.equals(" ")) return null;
                return "";
        }
    }
}
