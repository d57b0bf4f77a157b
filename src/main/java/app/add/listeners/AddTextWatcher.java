/*
 * Re-checks the add screen's finish button after each edit of a watched field. In every mode,
 * afterTextChanged makes the same refreshFinishButton call, and the before-change and on-change
 * callbacks do nothing. The mode given at construction therefore does not change behaviour.
 */
package app.add.listeners;

import android.text.Editable;
import android.text.TextWatcher;

import com.vivo.lorlefen.ui.add.AddActivity;

public final class AddTextWatcher
implements TextWatcher {
    /**
     * Used only to pick a switch branch, and all branches act alike.
     */
    public final int mode;
    public final AddActivity activity;

    public AddTextWatcher(AddActivity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    private void beforeFirstTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private void onFirstTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    private void beforeSecondTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private void onSecondTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    private void beforeThirdTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    private void onThirdTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Runs before each edit; no mode acts here, so the text is never touched.
     */
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        switch (this.mode) {
            case 1: {
                break;
            }
            case 0: {
                break;
            }
            case 2: {
                break;
            }
        }
    }

    /**
     * Runs during each edit; like beforeTextChanged, every branch is empty.
     */
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        switch (this.mode) {
            case 1: {
                break;
            }
            case 0: {
                break;
            }
            case 2: {
                break;
            }
        }
    }

    /**
     * Runs once the new text is in place, so refreshFinishButton sees the final content. The
     * button state is derived from the activity's fields, not from the Editable passed in.
     */
    public final void afterTextChanged(Editable editable) {
        switch (this.mode) {
            case 1: {
                this.activity.refreshFinishButton();
                return;
            }
            case 0: {
                this.activity.refreshFinishButton();
                return;
            }
            default: {
                this.activity.refreshFinishButton();
                return;
            }
        }
    }
}
