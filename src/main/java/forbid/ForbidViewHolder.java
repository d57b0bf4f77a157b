/*
 * Plain holder for a row's icon, label, checkbox and delete button; ForbidAppAdapter assigns the
 * fields right after constructing it.
 */
package forbid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.lorlefen.widget.CommonCheckBox;

public final class ForbidViewHolder extends RecyclerView.ViewHolder {

    public static final int ITEM_VIEW_TYPE = 0;

    public ImageView icon;

    public TextView label;

    public CommonCheckBox checkBox;

    public ImageView deleteButton;

    public ForbidViewHolder(View itemView) {
        super(itemView);
    }
}
