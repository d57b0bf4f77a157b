/*
 * Menu listener whose methods are empty defaults, so implementers override only what they need.
 */
package talralin;

public interface MenuItemCallback {

    default void onItemSelected(final MenuItem menu) {
    }

    default void onMenuTypeChanged(final int n) {
    }
}
