/*
 * Dismiss handler that reopens the intro dialog through IntroService.showIntroDialog(false) unless
 * the flag says the dialog was already acted on; both kind branches behave the same.
 */
package cloud.talnovik.ui;

import android.content.DialogInterface;

import com.vivo.lorlefen.cloud.intro.IntroService;

import java.util.concurrent.atomic.AtomicBoolean;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final IntroService service;
    /**
     * IntroDialogClickListener sets such a flag on every click, so passing the same instance to
     * both makes a dismiss after a button press do nothing.
     */
    public final AtomicBoolean handled;
    public final int kind;

    public DialogDismissListener(IntroService introService, AtomicBoolean atomicBoolean, int kind) {
        this.kind = kind;
        this.service = introService;
        this.handled = atomicBoolean;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.kind) {
            case 0:
                if (!this.handled.get()) {
                    this.service.showIntroDialog(false);
                }
                return;

            default:
                if (!this.handled.get()) {
                    this.service.showIntroDialog(false);
                }
                return;

        }
    }
}
