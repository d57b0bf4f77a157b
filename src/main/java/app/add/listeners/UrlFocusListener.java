/*
 * Shows the website warning layout when the website field loses focus and its text fails
 * validateWebUrl.
 */
package app.add.listeners;

import android.view.View;

import com.vivo.lorlefen.ui.add.AddActivity;
import com.vivo.lorlefen.utils.CipherUtils;

public final class UrlFocusListener
implements View.OnFocusChangeListener {
    public final AddActivity activity;
    public UrlFocusListener(AddActivity addActivity) {
        this.activity = addActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            String website = this.activity.websiteEdit.getText().toString();
            // 0 and 8 are View.VISIBLE and View.GONE, so any nonzero validation result shows the
            // warning.
            this.activity.websiteInvalidLayout.setVisibility(CipherUtils.validateWebUrl(website) != 0 ? 0 : 8);
        }
    }
}
