/*
 * Reacts to the password toggle's boolean state. It shows or hides the password field through
 * DetailAdapter.togglePasswordVisibility and stores the state in passwordVisible, which
 * PasswordLongClickListener reads before copying. It then sets the toggle's content description to
 * the action a further tap would take.
 */
package com.vivo.lorlefen.ui.detail;

import app.ui2.BooleanCallback;

import androidx.annotation.NonNull;

import com.vivo.lorlefen.R;

public final class PasswordVisibilityListener implements BooleanCallback {
    public final DetailAdapter holder;
    public final AccountHeaderViewHolder viewHolder;

    public PasswordVisibilityListener(@NonNull DetailAdapter holder, @NonNull AccountHeaderViewHolder viewHolder) {
        this.holder = holder;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onResult(boolean selected) {
        DetailAdapter holder = this.holder;
        AccountHeaderViewHolder viewHolder = this.viewHolder;
        if (selected) {
            DetailAdapter.togglePasswordVisibility(viewHolder.passwordEdit, true);
            holder.passwordVisible = true;
            // When the password is shown, the description offers hiding it, and the other way
            // around.
            viewHolder.passwordToggle.setContentDescription(holder.activity.getString(R.string.hide_password_tip));
        } else {
            DetailAdapter.togglePasswordVisibility(viewHolder.passwordEdit, false);
            holder.passwordVisible = false;
            viewHolder.passwordToggle.setContentDescription(holder.activity.getString(R.string.show_password_tip));
        }
    }
}
