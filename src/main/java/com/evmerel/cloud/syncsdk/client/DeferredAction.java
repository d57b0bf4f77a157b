/*
 * Wraps one of two deferred calls as a Runnable, chosen by the constructor used. One form stores a
 * service, a request id and a bind listener and forwards them to
 * MultiFunctionService.runBindService. The other form stores a home screen, a flag and a count,
 * and opens a delete dialog whose title is built from them. The constructor sets all fields once,
 * so run needs no extra setup.
 */
package com.evmerel.cloud.syncsdk.client;

import com.evmerel.cloud.syncsdk.interf.IBindServiceListener;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.main.HomeActivity;

public final class DeferredAction implements Runnable {

    // Selects which target the action runs on: 0 for the service, 1 for the home screen.
    public final int mMode;
    /**
     * Either a MultiFunctionService or a HomeActivity; run casts it by mMode, so it must match the
     * constructor that set mMode.
     */
    public final Object mTarget;
    /**
     * Request id in mode 0; number of selected items in mode 1.
     */
    public final int mPosition;
    public final Object mPayload;

    public DeferredAction(MultiFunctionService multiFunctionService, int requestId, IBindServiceListener iBindServiceListener) {
        this.mMode = 0;
        this.mTarget = multiFunctionService;
        this.mPosition = requestId;
        this.mPayload = iBindServiceListener;
    }

    public DeferredAction(HomeActivity homeActivity, Boolean bool, int count) {
        this.mMode = 1;
        this.mTarget = homeActivity;
        this.mPayload = bool;
        this.mPosition = count;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mMode;
        int position = this.mPosition;
        Object payload = this.mPayload;
        Object target = this.mTarget;
        // Any mode other than 0 falls to the home-screen branch.
        switch (mode) {
            case 0:
                MultiFunctionService.runBindService((MultiFunctionService) target, position, (IBindServiceListener) payload);
                return;
            default:
                HomeActivity homeActivity = (HomeActivity) target;
                // With the flag set, a count of 1 gives the single-item text and a count equal to
                // credentials.size() gives the delete-all text. Any other count gives the plural
                // text, so 3 of 5 formats as 3. The check for 1 runs first, so with one credential
                // in total a count of 1 gets the single-item text.
                if (((Boolean) payload).booleanValue()) {
                    homeActivity.showDeleteDialog(position == 1 ? homeActivity.getString(R.string.cloud_sync_delete) : position == homeActivity.credentials.size() ? homeActivity.getString(R.string.cloud_sync_delete_all) : homeActivity.getResources().getQuantityString(R.plurals.cloud_sync_delete_multiple, position, Integer.valueOf(position)));
                } else {
                    homeActivity.showDeleteDialog(homeActivity.getDeleteTitle(position));
                }
                return;
        }
    }
}
