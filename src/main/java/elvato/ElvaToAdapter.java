/*
 * Binds a list of Credential.Password items to card-style list rows for ElvaToActivity. Each row's
 * view type encodes where it sits in the list, and onCreateViewHolder uses it to round the right
 * corners and set margins, padding and dividers. Binding sets the title, a click listener and the
 * position tag on the icon view before IconLoader starts loading. Loaded icons therefore land only
 * on rows still at that position.
 */
package elvato;

import cloud.talnovik.ui.ResultConsumer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.icon.IconLoader;
import app.ui2.ItemHolder;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.listitem.VListContent;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.credential.data.Credential;
import com.vivo.lorlefen.ui.pickapp.AdapterClickListener;
import com.vivo.lorlefen.ui.weak.ElvaToActivity;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;

import java.util.ArrayList;

public final class ElvaToAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    public final ElvaToActivity activity;
    public final float padding = TorviRiaCompatKt.getSystemFilletRadius();

    public final ArrayList items;
    public final ResultConsumer iconSource;

    public ElvaToAdapter(ElvaToActivity activity, ArrayList items, ResultConsumer icon) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

        this.items = items;
        iconSource = icon;
        // Stable ids are the positions themselves, as getItemId shows, so an item's id follows its
        // place in the list.
        setHasStableIds(true);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single item gets -3. With more items, position 0 is -4, the last is -5 and the rest
        // are -2, so three items give -4, -2, -5.
        if (position == 0 && items.size() == 1) {
            //the item need all corner rounded
            return -3;
        }
        if (position == 0) {
            //the item need top corner rounded
            return -4;
        }
        if (position == items.size() - 1) {
            // the item needs bottom corners rounded
            return -5;
        }
        return -2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder h = (ItemHolder) holder;

        final VListContent content = h.content;
        final Credential.Password pw = (Credential.Password) items.get(position);
        // When isContainSameWeak is true, the title becomes label, " - " and user name, so label
        // Mail with user x shows "Mail - x".
        if (pw.isContainSameWeak()) {
            content.setTitleText(pw.getLabel() + " - " + pw.getUserName());
        } else {
            content.setTitleText(pw.getLabel());
        }

        content.setOnClickListener(new AdapterClickListener(this, position, 1));
        content.addIconView();
        // The tag must be set before loading starts, because ImageApplyRunnable compares it with
        // the task's position to drop results meant for recycled rows.
        content.leadingIcon.setTag(position);

        IconLoader icon = IconLoader.getInstance(activity);
        content.addIconView();
        icon.loadCredentialIcon(pw, content.leadingIcon, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemHolder holder = ItemHolder.create(inflater, parent);

        final VListContent content = holder.content;
        // Settings that do not depend on position are made once per holder here, while the row's
        // shape follows viewType.
        content.setIconSize(30);
        content.addIconView();
        content.leadingIcon.setVisibility(View.VISIBLE);
        content.setAccessoryType(2, null);
        content.setSubtitleText(activity.getResources().getString(R.string.password_weak_des));
        // Outside card style no corners or margins are set and dividers stay off.
        if (TorviRiaCompatKt.isCardStyle()) {
            content.setupClickBackground();
            content.setStartMargin(VPixelUtils.dp2Px(14.0f));

            if (viewType == -4) {
                // Top row: top corners rounded, divider drawn, 12 dp margin above.
                content.syncBackgroundParams(padding, true, true, false, false);
                content.drawsDivider = true;
                content.dividerEnabled = true;
                TorviRiaCompatKt.setCardVerticalMargins(VPixelUtils.dp2Px(12.0f), 0, content);
                content.itemEndPadding = VPixelUtils.dp2Px(4.0f);
            } else if (viewType == -5) {
                // Bottom row: bottom corners rounded, 8 dp margin below, no divider.
                content.syncBackgroundParams(padding, false, false, true, true);
                TorviRiaCompatKt.setCardVerticalMargins(0, VPixelUtils.dp2Px(8.0f), content);
                content.itemStartPadding = VPixelUtils.dp2Px(4.0f);
                content.drawsDivider = false;
                content.dividerEnabled = false;
            } else if (viewType == -3) {
                // Only row: all four corners rounded, both margins, no divider.
                content.syncBackgroundParams(padding, true, true, true, true);
                TorviRiaCompatKt.setCardVerticalMargins(VPixelUtils.dp2Px(12.0f), VPixelUtils.dp2Px(8.0f), content);
                content.itemEndPadding = VPixelUtils.dp2Px(4.0f);
                content.itemStartPadding = VPixelUtils.dp2Px(4.0f);
                content.drawsDivider = false;
                content.dividerEnabled = false;
            } else {
                // Middle rows keep square corners and a divider, with no vertical margin.
                content.drawsDivider = true;
                content.dividerEnabled = true;
                TorviRiaCompatKt.setCardVerticalMargins(0, 0, content);
                content.itemEndPadding = VPixelUtils.dp2Px(4.0f);
            }
            content.setClickable(false);
        } else {
            content.drawsDivider = false;
            content.dividerEnabled = false;
        }

        return holder;
    }

}
