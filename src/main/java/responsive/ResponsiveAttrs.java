/*
 * Styled-attribute ids read by GridDelegate; their order defines the indices it passes to the
 * TypedArray getters.
 */
package responsive;

public abstract class ResponsiveAttrs {

    public static final int[] styleAttrs = new int[]{
            2130969416,
            2130969417,
            2130969419,
            2130969420,
            2130969421,
            2130969423,
            2130969424,
            2130969426
    };
}
