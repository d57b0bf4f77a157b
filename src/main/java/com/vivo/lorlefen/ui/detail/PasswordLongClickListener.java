/*
 * Long-press handler that copies a detail field's text to the clipboard and shows a toast. In edit
 * mode it returns false, so the normal long-press handling of the text field runs. For a hidden
 * field it copies only while the password is shown; otherwise it shows a failure toast and copies
 * nothing.
 */
package com.vivo.lorlefen.ui.detail;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.AccountEventReporter;

public final class PasswordLongClickListener implements View.OnLongClickListener {
    public final EditText editText;
    public final DetailAdapter holder;
    public final boolean hidden;

    public PasswordLongClickListener(@NonNull DetailAdapter holder, boolean hidden, @NonNull EditText editText) {
        this.holder = holder;
        this.hidden = hidden;
        this.editText = editText;

    }

    @Override
    public final boolean onLongClick(View v) {
        boolean result;
        DetailAdapter adapter = this.holder;
        // Returning true below consumes the long press, so the field's own long-press handling
        // does not also run.
        if (!adapter.editMode) {
            result = true;
            if (this.hidden) {
                // passwordVisible is kept up to date by PasswordVisibilityListener; while it is
                // false the hidden text is never put on the clipboard.
                if (adapter.passwordVisible) {
                    ClipboardManager cm = (ClipboardManager) adapter.activity
                            .getSystemService("clipboard");
                    ClipData clipData = ClipData.newPlainText(
                            null,this.editText.getText().toString());
                    cm.setPrimaryClip(clipData);
                    AccountEventReporter.getInstance(adapter.activity).showToast(
                            adapter.activity.getString(R.string.toast_paste_success));
                    return result;
                } else {
                    AccountEventReporter.getInstance(adapter.activity).showToast(
                            adapter.activity.getString(R.string.toast_pwd_hide_paste_fail));
                    return result;
                }
            } else {
                ((ClipboardManager) adapter.activity.getSystemService("clipboard")).setPrimaryClip(
                        ClipData.newPlainText(null, this.editText.getText().toString()));
            }

            // Reached only by a field that is not hidden, after its text has been copied above.
            AccountEventReporter.getInstance(adapter.activity).showToast(
                    adapter.activity.getString(R.string.toast_paste_success));
            return result;
        }

        result = false;

        return result;
    }
}
