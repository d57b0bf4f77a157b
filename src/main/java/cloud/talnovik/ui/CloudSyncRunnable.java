/*
 * Shows the result of turning cloud sync on or off on whichever screen started the request. The
 * constructor stores a context, the new on/off state and a type code, and run casts the context
 * according to that code. Codes 0 and 1 show a toast that depends on the state and on whether
 * passkey sync is initialized, then update the loading indicator on the current home screen if it
 * is still alive; code 1 also closes the activity it holds. Any other code refreshes the cloud
 * switch and subtitle on the home screen's security card.
 */
package cloud.talnovik.ui;

import app.widget.events.SwitchItem;

import android.content.ContextWrapper;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.cloud.E2EECompat;
import com.vivo.lorlefen.cloud.PasskeySyncManager;
import com.vivo.lorlefen.cloud.PasswordModule;
import com.vivo.lorlefen.cloud.intro.IntroService;
import com.vivo.lorlefen.cloud.intro.OpenCloudActivity;
import com.vivo.lorlefen.ui.main.CredentialAdapter;
import com.vivo.lorlefen.ui.main.HomeActivity;
import com.vivo.lorlefen.ui.main.SecurityCardViewHolder;
import com.vivo.lorlefen.ui.main.ToggleButtonListener;
import com.vivo.lorlefen.utils.AccountEventReporter;

import java.lang.ref.WeakReference;

// Applies a cloud sync switch result; type selects the screen that owns the context.
public final class CloudSyncRunnable implements Runnable {
    /**
     * Picks the branch in run: 0 expects an IntroService, 1 an OpenCloudActivity and any other
     * value a HomeActivity. A context of the wrong class fails the cast with ClassCastException.
     */
    public final int type;
    public final ContextWrapper context;
    /**
     * The sync state being applied; it chooses the toast text and the switch position.
     */
    public final boolean open;

    public CloudSyncRunnable(ContextWrapper context, boolean open, int type) {
        this.type = type;
        this.context = context;
        this.open = open;
    }

    @Override
    public final void run() {
        boolean open = this.open;
        ContextWrapper contextWrapper = this.context;
        HomeActivity homeActivity;
        switch (this.type) {
            case 0: {
                IntroService service = (IntroService) contextWrapper;
                // Turning sync on shows one of two success messages, depending on
                // PasskeySyncManager.initialized; turning it off shows the tip message instead.
                if (open) {
                    AccountEventReporter reporter = AccountEventReporter.getInstance(App.appContext);
                    String message;
                    if (PasskeySyncManager.initialized) {
                        message = service.getString(R.string.cloud_sync_open2);
                    } else {
                        message = service.getString(R.string.cloud_sync_open);
                    }
                    reporter.showToast(message);
                } else {
                    AccountEventReporter.getInstance(App.appContext).showToast(service.getString(R.string.cloud_sync_open_tip));
                }
                // The home screen is only reachable through a weak reference that may be unset or
                // cleared. Loading is updated only when that activity still exists and is neither
                // destroyed nor finishing.
                WeakReference weakReference = HomeActivity.currentActivity;
                if (weakReference != null) {
                    homeActivity = (HomeActivity) weakReference.get();
                    if (homeActivity != null && 
                            !homeActivity.isDestroyed()) {
                        if (!homeActivity.isFinishing()) {
                            homeActivity.showLoading(open);
                        }
                    }
                }
                return;
            }
            case 1: {
                OpenCloudActivity activity = (OpenCloudActivity) contextWrapper;
                if (open) {
                    AccountEventReporter reporter = AccountEventReporter.getInstance(App.appContext);
                    String message;
                    if (PasskeySyncManager.initialized) {
                        message = activity.getString(R.string.cloud_sync_open2);
                    } else {
                        message = activity.getString(R.string.cloud_sync_open);
                    }
                    reporter.showToast(message);
                } else {
                    AccountEventReporter.getInstance(App.appContext).showToast(activity.getString(R.string.cloud_sync_open_tip));
                }
                WeakReference weakReference = HomeActivity.currentActivity;
                if (weakReference != null) {
                    homeActivity = (HomeActivity) weakReference.get();
                    if (homeActivity != null && 
                            !homeActivity.isDestroyed()) {
                        if (!homeActivity.isFinishing()) {
                            homeActivity.showLoading(open);
                        }
                    }
                }
                // Once the home screen is updated, the open-cloud screen closes itself unless it
                // is already being destroyed or finishing.
                if (!activity.isDestroyed() && !activity.isFinishing()) {
                    activity.finish();
                }
                return;
            }
            default: {
                WeakReference reference = HomeActivity.currentActivity;
                homeActivity = (HomeActivity) contextWrapper;
                // Nothing is refreshed if the home screen is going away, if PasswordModule is not
                // ready, or if the card header or its loading button has not been created yet.
                if (!(homeActivity.isDestroyed() || homeActivity.isFinishing())) {
                    CredentialAdapter credentialAdapter = homeActivity.listAdapter;
                    if (PasswordModule.ready) {
                        SecurityCardViewHolder securityCardViewHolder = credentialAdapter.headerHolder;
                        if (securityCardViewHolder != null) {
                            VLoadingMoveBoolButton vLoadingMoveBoolButton = securityCardViewHolder.cloudContent.loadingButton;
                            if (vLoadingMoveBoolButton != null) {
                                // The switch shows the requested state only while E2EECompat is
                                // enabled; otherwise it is forced off. For example, open true with
                                // encryption not enabled leaves it unchecked.
                                if (E2EECompat.getInstance().enabled) {
                                    vLoadingMoveBoolButton.setChecked(open);
                                } else {
                                    vLoadingMoveBoolButton.setChecked(false);
                                }
                                // After the check state is set, a new ToggleButtonListener bound
                                // to the adapter with code 2 is attached to the button's switch
                                // item, if there is one.
                                ToggleButtonListener listener = new ToggleButtonListener(credentialAdapter, 2);
                                SwitchItem switchItem = vLoadingMoveBoolButton.switchItem;
                                if (switchItem != null) {
                                    switchItem.setListener(listener);
                                }
                            }
                            // The subtitle uses the same passkey-initialized test as the toasts,
                            // so the two texts stay consistent.
                            if (PasskeySyncManager.initialized) {
                                securityCardViewHolder = credentialAdapter.headerHolder;
                                securityCardViewHolder.cloudContent.setSubtitleText(securityCardViewHolder.cloudContent.getResources().getString(R.string.cloud_sync_subtitle2));
                            } else {
                                securityCardViewHolder = credentialAdapter.headerHolder;
                                securityCardViewHolder.cloudContent.setSubtitleText(securityCardViewHolder.cloudContent.getResources().getString(R.string.cloud_sync_subtitle));
                            }
                            // This check runs last so it overrides the subtitle just set: when
                            // encryption is not enabled but is reported disabled, the expiry text
                            // is shown instead.
                            if (!E2EECompat.getInstance().enabled && E2EECompat.getInstance().disabled) {
                                VListContent vListContent = credentialAdapter.headerHolder.cloudContent;
                                vListContent.setSubtitleText(vListContent.getResources().getString(R.string.cloud_sync_expire));
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
