/*
 * Holds one attribute resource id in an array shared by callers.
 */
package selector;

public abstract class ThemeAttrs {
    public static final int[] ATTRS = { 2130968716 };
}
