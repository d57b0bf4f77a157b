/*
 * Holds one shared static array of attribute ids. The abstract class only carries this constant
 * and cannot be instantiated itself.
 */
package search.ui;

public abstract class SearchViewAttrs {
    // Styleable attribute ids of the search view.
    public static final int[] attrs = {16842904, 16842906, 16842967, 16842969, 16843072, 16843699, 16843700,
            2130968710, 2130969196, 2130969197, 2130969223, 2130969224, 2130969226, 2130969228, 2130969229, 2130969230,
            2130969234, 2130969237, 2130969241, 2130969242, 2130969243, 2130969252, 2130969421};
}
