/*
 * Caches the row views found in onCreateViewHolder; onBindViewHolder reads them for styling and
 * then copies them into the bound MenuItem.
 */
package talralin;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * MenuItem的ViewHolder
 */
public final class MenuItemHolder extends RecyclerView.ViewHolder {

    public View itemContainer;
    public View itemRoot;
    public View itemAnchor;
    public ImageButton iconButton;
    public TextView titleText;

    public MenuItemHolder(View itemView) {
        super(itemView);
    }
}
