/*
 * Marker view type for the picker presenter; it adds nothing to BaseView.
 */
package app.add.listeners;

import app.executor.BaseView;

public interface PickerCallback extends BaseView {
}
