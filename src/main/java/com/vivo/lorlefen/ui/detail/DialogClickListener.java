/*
 * Dialog button handler chosen by action. 0 asks the ViewModel to delete the current entry and 1
 * closes the screen. Any other value calls updatePassword with true, unlike DetailClickListener's
 * default, which passes false.
 */
package com.vivo.lorlefen.ui.detail;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final DetailActivity activity;
    public final int action;

    public DialogClickListener(@NonNull DetailActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final DetailActivity a = this.activity;
        switch (action) {
            case 0:
                // 在 ViewModel 的协程作用域中删除当前密码
                // pwId is captured now. The outcome arrives later through the observer, not here.
                a.viewModel.delete(a.pwId);

                break;
            case 1:
                a.finish();

                break;
            default:
                a.updatePassword(true);
                break;
        }
    }
}
