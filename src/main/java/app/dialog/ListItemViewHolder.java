/*
 * Caches one dialog list row's child views; MultiTypeListAdapter fills it and reuses it when rows
 * recycle.
 */
package app.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public final class ListItemViewHolder {
    public RadioButton checkBox;
    public ImageView icon;
    public TextView mainText;
    public TextView subText;
    public View divider;
}
