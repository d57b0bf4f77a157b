/*
 * Keeps the toolbar's right button in step with the form: after every text change it asks
 * DetailAdapter.isInputValid and enables the button only when that returns true. The before and
 * during callbacks do nothing, so the check always runs on the finished text.
 */
package com.vivo.lorlefen.ui.detail;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

public final class PasswordTextWatcher implements TextWatcher {
    public final DetailAdapter holder;
    public final int mode;

    public PasswordTextWatcher(@NonNull DetailAdapter holder, int mode) {
        this.mode = mode;
        this.holder = holder;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        int a = this.mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int a = this.mode;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (this.mode) {
            case 0:
                DetailAdapter holder = this.holder;
                boolean valid = holder.isInputValid();
                // Runs on every keystroke, so clearing a field can disable the button at once and
                // typing can enable it again.
                holder.toolbar.setRightButtonEnable(valid);
                break;
            default:
                holder = this.holder;
                valid = holder.isInputValid();
                holder.toolbar.setRightButtonEnable(valid);
                break;
        }
    }
}
