/*
 * Holds two constant attribute-ID arrays for checkbox styling; because the class is abstract, it
 * is never instantiated directly.
 */
package checkbox;

public abstract class CheckboxAttributes {
    public static final int[] CHECKBOX_LABEL_ATTRS = {16843699, 2130968586, 2130968587, 2130969180, 2130969181};
    public static final int[] CHECKBOX_ATTRS = {16843699, 2130968578, 2130968579, 2130968580, 2130968700, 2130968701, 2130969409};
}
