/*
 * Null-tolerant string equality: two nulls are equal, and null never equals a non-null string.
 */
package com.evmerel.cloud.syncsdk.util;

public class StringUtil {
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
