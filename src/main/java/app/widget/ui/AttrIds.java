/*
 * Holds one shared constant array of nine integer attribute IDs in a static field.
 */
package app.widget.ui;

public abstract class AttrIds {
   public static final int[]
         attrIds =
         new int[]{2130968648, 2130969357,
               2130969358, 2130969359,
               2130969360, 2130969361, 2130969362,
               2130969363, 2130969364};
}
