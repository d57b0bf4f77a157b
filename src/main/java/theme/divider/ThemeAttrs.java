/*
 * Holds a static array of three attribute resource ids in fixed order.
 */
package theme.divider;

public abstract class ThemeAttrs {
    public static final int[] attrs = {16842948, 2130968870, 2130968871};
}
