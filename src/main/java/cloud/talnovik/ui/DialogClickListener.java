/*
 * Dialog button handler whose behaviour is picked by kind: kind 1 reports a click through
 * CollectDataUtils with false, while kind 0 and every other kind do nothing on click.
 */
package cloud.talnovik.ui;

import android.content.DialogInterface;

import com.vivo.lorlefen.ui.main.HomeActivity;
import com.vivo.lorlefen.utils.CollectDataUtils;

import java.lang.ref.WeakReference;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction; selects the branch in onClick.
     */
    public final int kind;

    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                return;
            }
            case 1: {
                WeakReference weakReference = HomeActivity.currentActivity;
                CollectDataUtils.reportClick(false);
                return;
            }

            default: {
                WeakReference weakReference = HomeActivity.currentActivity;
                return;
            }
        }
    }
}
