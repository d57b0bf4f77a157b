/*
 * Sets up the header row of the detail list once, at construction: the label item, the account and
 * password fields with a visibility toggle, the update-time item, the weak-password item and the
 * usage heading. Divider drawing is turned off on the label, update and weak-password items in
 * every style. The card-style branch adds backgrounds, minimum heights, margins and paddings.
 * There the update item and the weak-password item get different corner flags, so the
 * weak-password item stands apart from the rows above it. DetailAdapter reads the public fields
 * directly to bind data and to switch edit mode.
 */
package com.vivo.lorlefen.ui.detail;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VPixelUtils;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;
import com.vivo.lorlefen.widget.CommonCheckBox;
import com.vivo.lorlefen.widget.UnderlinedRelativeLayout;

public final class AccountHeaderViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE = 0;
    public final VListContent labelItem;
    public final EditText accountEdit;
    public final EditText passwordEdit;
    public final CommonCheckBox passwordToggle;
    public final VListContent updateItem;
    public final VListContent weakPasswordItem;
    public final VListHeading usageHeading;

    public AccountHeaderViewHolder(View itemView) {
        super(itemView);
        // Read once and used only by the syncBackgroundParams calls in the card-style branch.
        int cornerRadius = TorviRiaCompatKt.getSystemFilletRadius();
        labelItem = itemView.findViewById(R.id.lc_label);
        // The two containers and the update divider are locals: they are styled here but not kept,
        // so nothing outside this constructor can restyle them later.
        UnderlinedRelativeLayout accountContainer = itemView.findViewById(R.id.rl_account);
        accountEdit = itemView.findViewById(R.id.edit_account);
        UnderlinedRelativeLayout passwordContainer = itemView.findViewById(R.id.rl_pw);
        passwordEdit = itemView.findViewById(R.id.et_pw);
        passwordToggle = itemView.findViewById(R.id.pw_visibility);
        updateItem = itemView.findViewById(R.id.lc_update);
        // Both flags are cleared whatever the style, so the update item never shows its own
        // divider.
        updateItem.drawsDivider = false;
        updateItem.dividerEnabled = false;
        VDivider updateDivider = itemView.findViewById(R.id.divider);
        weakPasswordItem = itemView.findViewById(R.id.lc_weak_pw);
        weakPasswordItem.drawsDivider = false;
        weakPasswordItem.dividerEnabled = false;
        usageHeading = itemView.findViewById(R.id.lh_usage);

        // The starting focus flags differ between the two fields, but DetailAdapter.setupEditField
        // and setEditMode later set both flags on both fields, so these values hold only until the
        // adapter runs.
        accountEdit.setFocusable(false);
        passwordEdit.setFocusableInTouchMode(false);

        // header
        labelItem.setIconSize(30);
        labelItem.setStartMargin(VPixelUtils.dp2Px(24.0f));
        // Only the second and fourth margin values are non-zero, 14 dp each.
        TorviRiaCompatKt.setLayoutMargins(labelItem, VPixelUtils.dp2Px(0f), VPixelUtils.dp2Px(14.0f), VPixelUtils.dp2Px(0f), VPixelUtils.dp2Px(14.0f));
        labelItem.drawsDivider = false;
        labelItem.dividerEnabled = false;
        // Everything below applies only in card style; in any other style the views keep their
        // layout defaults apart from the settings above.
        if (TorviRiaCompatKt.isCardStyle()) {
            // account
            accountContainer.dividerEnabled = true;
            // Only the second argument differs between the account and password containers: true
            // here, false for the password container.
            TorviRiaCompatKt.applyCardStyle(accountContainer, true, false, 1, false);
            accountContainer.setMinimumHeight(VPixelUtils.dp2Px(50f));
            // password
            passwordContainer.dividerEnabled = true;
            passwordContainer.setClickable(false);
            TorviRiaCompatKt.applyCardStyle(passwordContainer, false, false, 1, false);
            passwordContainer.setMinimumHeight(VPixelUtils.dp2Px(50f));
            // update
            updateItem.setupClickBackground();
            updateItem.setStartMargin(VPixelUtils.dp2Px(14.0f));
            // The corner flags are false, false, true, true here, while the weak-password item
            // passes true for all four.
            updateItem.syncBackgroundParams(cornerRadius, false, false, true, true);
            TorviRiaCompatKt.setCardVerticalMargins(0, 0, updateItem);
            updateItem.itemStartPadding = VPixelUtils.dp2Px(4.0f);
            updateItem.setClickable(false);
            // Hidden only in card style; in other styles the divider stays as the layout defines
            // it.
            updateDivider.setVisibility(View.GONE);
            // weak password
            weakPasswordItem.setupClickBackground();
            weakPasswordItem.syncBackgroundParams(cornerRadius, true, true, true, true);
            // The margins are 20, 16, 20 and 0 dp, so only this item is set apart horizontally
            // from the rows above.
            TorviRiaCompatKt.setLayoutMargins(weakPasswordItem, VPixelUtils.dp2Px(20f), VPixelUtils.dp2Px(16f), VPixelUtils.dp2Px(20f), 0);
            weakPasswordItem.setStartMargin(VPixelUtils.dp2Px(14.0f));
            weakPasswordItem.itemEndPadding = VPixelUtils.dp2Px(4.0f);
            weakPasswordItem.itemStartPadding = VPixelUtils.dp2Px(4.0f);
            weakPasswordItem.setClickable(false);

            // Uses the same 24 dp start margin as the label item, so the heading lines up with it.
            usageHeading.setStartMargin(VPixelUtils.dp2Px(24.0f));
            TorviRiaCompatKt.setLayoutMargins(usageHeading, VPixelUtils.dp2Px(0f), VPixelUtils.dp2Px(8f), VPixelUtils.dp2Px(0f), VPixelUtils.dp2Px(0f));
        }
    }
}
