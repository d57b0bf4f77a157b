package com.evmerel.cloud.syncsdk.client;

import com.evmerel.cloud.syncsdk.interf.IBindServiceListener;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.main.HomeActivity;

/**
 * Any mode other than 0 runs the home-screen branch.
 */
public final class DeferredAction implements Runnable {

    // Selects which target the action runs on: 0 for the service, 1 for the home screen.
    public final int mMode;
    public final Object mTarget;
    public final int mPosition;
    public final Object mPayload;

    public DeferredAction(MultiFunctionService multiFunctionService, int i11, IBindServiceListener iBindServiceListener) {
        this.mMode = 0;
        this.mTarget = multiFunctionService;
        this.mPosition = i11;
        this.mPayload = iBindServiceListener;
    }

    public DeferredAction(HomeActivity homeActivity, Boolean bool, int i11) {
        this.mMode = 1;
        this.mTarget = homeActivity;
        this.mPayload = bool;
        this.mPosition = i11;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i11 = this.mMode;
        int i12 = this.mPosition;
        Object obj = this.mPayload;
        Object obj2 = this.mTarget;
        switch (i11) {
            case 0:
                MultiFunctionService.runBindService((MultiFunctionService) obj2, i12, (IBindServiceListener) obj);
                return;
            default:
                HomeActivity homeActivity = (HomeActivity) obj2;
                // The payload is unboxed here, so the home-screen constructor must not get a null
                // Boolean.
                if (((Boolean) obj).booleanValue()) {
                    // A count of 1 is checked before the delete-all case, so deleting the only
                    // credential shows the single-item text; 3 of 5 shows the plural with 3.
                    homeActivity.showDeleteDialog(i12 == 1 ? homeActivity.getString(R.string.cloud_sync_delete) : i12 == homeActivity.credentials.size() ? homeActivity.getString(R.string.cloud_sync_delete_all) : homeActivity.getResources().getQuantityString(R.plurals.cloud_sync_delete_multiple, i12, Integer.valueOf(i12)));
                } else {
                    homeActivity.showDeleteDialog(homeActivity.getDeleteTitle(i12));
                }
                return;
        }
    }
}
