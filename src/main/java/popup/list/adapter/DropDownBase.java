/*
 * Empty abstract base with no members; DividerColorResolver extends it.
 */
package popup.list.adapter;

public abstract class DropDownBase {
}
