/*
 * Idle handler that forces the soft keyboard onto the account field and moves the cursor to the
 * end of its text. It runs once the message queue has no ready messages. Returning false removes
 * it after this single run.
 */
package com.vivo.lorlefen.ui.detail;

import android.content.Context;
import android.os.MessageQueue;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

public final class ShowKeyboardIdleHandler implements MessageQueue.IdleHandler {
    public final DetailAdapter holder;

    public ShowKeyboardIdleHandler(@NonNull DetailAdapter holder) {
        this.holder = holder;
    }

    @Override
    public final boolean queueIdle() {
        DetailAdapter holder = this.holder;
        Context context = holder.activity;
        EditText editText = holder.headerHolder.accountEdit;
        InputMethodManager imm = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        editText = holder.headerHolder.accountEdit;
        // Selection at the text's length puts the caret after the last character; for "alice" that
        // is position 5.
        editText.setSelection(editText.getText().length());
        return false;
    }
}
