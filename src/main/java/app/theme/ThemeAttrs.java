/*
 * Exposes one shared static array of three integer ids and nothing else.
 */
package app.theme;

public abstract class ThemeAttrs {
    // attribute resource ids
    public static final int[] themeAttrs = {2130968867,
            2130969133,
            2130969396};
}
