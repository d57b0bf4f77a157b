/*
 * Holds styleable attribute id arrays as static constants, filled once in the static initializer.
 * Their order matters, because styled-attribute lookups index results by position in these arrays.
 */
package app.cloud.button;

// Styleable attribute id arrays.
public abstract class ButtonAttrIds {
    public static final int[] attrIds;

    public static final int[] singleAttrIds;

    static {
        singleAttrIds = new int[]{16842904};
        attrIds = new int[]{2130968659, 2130968660, 2130968667, 2130968668, 2130968695, 2130968696,
                2130968913, 2130968935, 2130968948, 2130968961, 2130968962, 2130968985, 2130969148, 2130969253, 2130969465,
                2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471};
    }
}
