/*
 * Holds a fixed table of nineteen integer attribute ids, built once in the static initializer and
 * exposed as one shared public array.
 */
package app.edittext.background;

public abstract class AttrIds {
    public static final int[] attrIds;

    static {
        attrIds = new int[]{16842901, 16842904, 16842905, 16842906, 16842964, 16843618, 16844165, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969446, 2130969447, 2130969448, 2130969490, 2130969491};
    }
}
