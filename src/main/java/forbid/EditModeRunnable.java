/*
 * Runnable that calls ForbidActivity.adjustListForMenu for one activity. It passes false when mode
 * is 0 and true for every other mode.
 */
package forbid;

import com.vivo.lorlefen.ui.forbid.ForbidActivity;

public final class EditModeRunnable implements Runnable {

    public final int mode;
    public final ForbidActivity activity;

    public EditModeRunnable(ForbidActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ForbidActivity.adjustListForMenu(activity,false);
                return;
            default:
                ForbidActivity.adjustListForMenu(activity,true);
        }
    }
}
