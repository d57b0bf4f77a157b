/*
 * Builds alphabetical index keys: a first-letter bucket, and an upper-cased spelling from a static
 * getPinyin(String) that is resolved reflectively once at class load.
 */
package com.vivo.lorlefen.utils;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import vivo.util.VLog;

public abstract class PinyinUtils {
    public static final Method getPinyinMethod;
    /**
     * Index bar order with 27 entries: "#" first, then A to Z.
     */
    public static final List<String> INDEX_LETTERS = Arrays.asList("#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");

    static {
        Method method;
        try {
            method = Class.forName("com.vivo.alphaindex.BBKCnToSpell").getMethod("getPinyin", String.class);
        } catch (Exception e) {
            VLog.d("IndexUtils", "getFullSpell error:" + e.toString());
            method = null;
        }
        getPinyinMethod = method;
    }

    /**
     * The first character is returned as it is, without upper-casing, when
     * CipherUtils.isAsciiLetter accepts it. Null, empty or other text gives '#'.
     */
    public static char getIndexLetter(String text) {
        if (text != null && text.length() >= 1) {
            char charAt = text.charAt(0);
            if (CipherUtils.isAsciiLetter(charAt)) {
                return charAt;
            }
        }
        return '#';
    }


    public static String toFullSpell(String text) {
        String spell = "";
        Method method = getPinyinMethod;
        // Without the converter the result is "" rather than the input text.
        if (method == null) {
            return spell;
        }
        try {
            spell = (String) method.invoke(null, text);
        } catch (Exception e) {
            VLog.d("IndexUtils", "getFullSpell error:" + e.toString());
        }
        // A failed, null or empty conversion falls back to the original text. Otherwise the
        // spelling is upper-cased in the default locale.
        return !TextUtils.isEmpty(spell) ? spell.toUpperCase(Locale.getDefault()) : text;
    }
}
