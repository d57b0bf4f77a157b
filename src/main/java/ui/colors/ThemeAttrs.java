/*
 * Holds two fixed arrays of theme attribute resource ids. Three values appear in both arrays, so
 * the two sets overlap.
 */
package ui.colors;

public abstract class ThemeAttrs {
    public static final int[] themeAttrIds = {
            2130968748,
            2130968960,
            2130968967,
            2130969272,
            2130969274,
            2130969275,
            2130969312,
            2130969317,
            2130969373,
            2130969518,
            2130969538,
    };

    public static final int[] altThemeAttrIds = {
            2130968954,
            2130969276,
            2130969317,
            2130969350,
            2130969373,
            2130969538,
    };
}
