/*
 * Binds UserForbidBean rows into a RecyclerView. getItemViewType encodes whether a row is the
 * only, first, last or a middle one. When card style is on, onCreateViewHolder turns that type
 * into card margins and dividers. Each bind shows the checkbox in edit mode and the delete button
 * otherwise. The icon comes from the bean's Reference or from IconLoader. Row taps and delete taps
 * both go through ItemClickListener to handleItemClick.
 */
package forbid;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.forbid.ForbidActivity;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;
import com.vivo.lorlefen.widget.CommonCheckBox;
import com.vivo.lorlefen.widget.UnderlinedRelativeLayout;

import java.lang.ref.Reference;
import java.util.List;

import app.icon.IconLoader;
import app.icon.IconRequest;

import app.topconfig.TopAppDao;

public final class ForbidAppAdapter extends RecyclerView.Adapter {


    public final ForbidActivity activity;
    /**
     * Raw list of UserForbidBean. ForbidObserver replaces it with the activity's appList before a
     * full refresh, so the adapter and the activity share one list object.
     */
    public List items;
    public final LayoutInflater inflater;
    /**
     * Not set by the constructor. While it is null, handleItemClick outside edit mode only sets
     * the row's flag.
     */
    public ForbidActivity hostActivity;
    public boolean editMode = false;

    public ForbidAppAdapter(ForbidActivity activity, List items) {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
        setHasStableIds(true);
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = inflater.inflate(R.layout.layout_forbid_app_list_item, parent, false);
        ForbidViewHolder new_item = new ForbidViewHolder(view);
        UnderlinedRelativeLayout rl = view.findViewById(R.id.rl);

        CommonCheckBox checkBox = view.findViewById(R.id.checkbox);
        new_item.checkBox = checkBox;
        new_item.label = view.findViewById(R.id.label);
        new_item.icon = view.findViewById(R.id.icon);
        ImageView rightArrow = view.findViewById(R.id.delete_right);
        new_item.deleteButton = rightArrow;

        // Builds a five-entry tint list from the icon color and colorPlusAlpha(color, 0.3F); the
        // view state picks which entry is used.
        int color = VResUtils.getColor(checkBox.getContext(), R.color.torviria_vlinearmenu_icon_normal_rom13_5);
        rightArrow.setImageTintList(VViewUtils.generateStateListColors(
                        VViewUtils.colorPlusAlpha(color, 0.3F), VViewUtils.colorPlusAlpha(color, 0.3F),
                        color, VViewUtils.colorPlusAlpha(color, 0.3F), color)
        );
        // i is the type from getItemViewType. -4 (first of several) gets a 12dp top margin and a
        // divider. -5 (last) gets an 8dp bottom margin. -3 (only row) gets both margins. Any
        // middle position gets no margins but a divider.
        if (TorviRiaCompatKt.isCardStyle()) {
            if (i == -4) {
                TorviRiaCompatKt.applyCardStyle(view, true, false, 1, false);
                TorviRiaCompatKt.setCardVerticalMargins(VPixelUtils.dp2Px(12.0F), 0, view);
                rl.dividerEnabled = true;
            } else if (i == -5) {
                TorviRiaCompatKt.applyCardStyle(view, false, true, 1, false);
                TorviRiaCompatKt.setCardVerticalMargins(0, VPixelUtils.dp2Px(8.0F), view);
            } else if (i == -3) {
                TorviRiaCompatKt.applyCardStyle(view, true, true, 1, false);
                TorviRiaCompatKt.setCardVerticalMargins(VPixelUtils.dp2Px(12.0F), VPixelUtils.dp2Px(8.0F), view);
            } else {
                TorviRiaCompatKt.applyCardStyle(view, false, false, 1, false);
                rl.dividerEnabled = true;
            }
        }
        // Mode 0 for the row and mode 1 for the delete icon both end in handleItemClick.
        new_item.itemView.setOnClickListener(new ItemClickListener(this, new_item, 0));
        rightArrow.setContentDescription(activity.getString(R.string.delete_from));
        rightArrow.setOnClickListener(new ItemClickListener(this, new_item, 1));
        checkBox.listener = new TopAppDao(3, this, new_item);
        return new_item;
    }

    @Override
    public final int getItemViewType(int position) {
        // Example with 3 items: position 0 gives -4, 1 gives 1 and 2 gives -5. With 1 item,
        // position 0 gives -3. Middle positions are at least 1, so they never match a negative
        // case in onCreateViewHolder.
        if (position == 0 && items.size() == 1) {
            return -3;
        } else if (position == 0) {
            return -4;
        } else {
            return position == items.size() - 1 ? -5 : position;
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ForbidViewHolder holder = (ForbidViewHolder) viewHolder;
        UserForbidBean item = (UserForbidBean)this.items.get(position);
        if (item != null) {
            holder.label.setText(item.label);
            holder.checkBox.setVisibility(this.editMode ? View.VISIBLE : View.GONE);
            holder.deleteButton.setVisibility(this.editMode ? View.GONE : View.VISIBLE);
            holder.checkBox.setChecked(item.isSelected);
            // setOnClickListener made the row clickable. This turns that off outside edit mode, so
            // there only the delete button's tap reaches handleItemClick.
            holder.itemView.setClickable(this.editMode);
            holder.icon.setTag(position);
            Reference iconRef = item.icon;
            // iconRef.get() returns null once the referent is cleared, in which case the icon
            // is loaded again like a missing reference.
            Drawable cachedIcon = iconRef != null ? (Drawable) iconRef.get() : null;
            if (cachedIcon != null) {
                holder.icon.setImageDrawable(cachedIcon);
            } else {
                String str3 = "TABLE_FORBID";
                IconLoader.getInstance(activity).loadIcon(new IconRequest(item.pkgName, item.id, item.label, str3), holder.icon, position);
            }

        }

    }

    /**
     * 点击列表项
     *
     * @param adapter  列表适配器
     * @param position 点击项位置
     */
    public static void handleItemClick(ForbidAppAdapter adapter, int position) {
        UserForbidBean item = (UserForbidBean) adapter.items.get(position);
        if (item != null) {
            // In edit mode a tap only flips the flag and rebinds that one row.
            if (adapter.editMode) {
                item.isSelected = !item.isSelected;
                adapter.notifyItemChanged(position);
            } else {
                // Outside edit mode, the tapped row is marked and edit mode is turned off on both
                // the activity and the toolbar. The whole appList then goes to delete with false,
                // where SelectionListener passes true.
                item.isSelected = true;

                ForbidActivity activity = adapter.hostActivity;
                if (activity != null) {
                    activity.isEditMode = false;
                    activity.toolbar.setEditMode(false);
                    activity.viewModel.delete(activity.appList, false);
                }
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        UserForbidBean item = (UserForbidBean) items.get(position);
        // A null entry falls back to its position as the id.
        return item != null ? item.id : position;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }
}
