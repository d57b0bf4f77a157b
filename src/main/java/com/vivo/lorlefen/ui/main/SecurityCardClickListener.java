/*
 * Handles clicks on the two security cards of the credential list. Kind 0 reports a click event
 * and, outside selection mode, hands the adapter's non-secure passwords to ElvaToActivity through
 * a sticky EventBus post. Any other kind opens ForbidActivity without passing data.
 */
package com.vivo.lorlefen.ui.main;

import android.content.Intent;
import android.view.View;

import com.vivo.lorlefen.credential.data.Credential;
import com.vivo.lorlefen.ui.forbid.ForbidActivity;
import com.vivo.lorlefen.ui.weak.ElvaToActivity;
import com.vivo.lorlefen.utils.CollectDataUtils;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;


public final class SecurityCardClickListener implements View.OnClickListener {
    public final int kind;
    public final CredentialAdapter owner;

    public SecurityCardClickListener(CredentialAdapter credentialAdapter, int kind) {
        this.kind = kind;
        this.owner = credentialAdapter;
    }

    @Override 
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                CredentialAdapter credentialAdapter = this.owner;
                // The event is reported before the selection-mode check, so it is counted even
                // when the click does nothing else.
                CollectDataUtils.reportClickEvent("A563|10011");
                // In selection mode the click only reports the event, and no screen opens.
                if (!credentialAdapter.selectionMode) {
                    // Collects only Password credentials that are not secure. The list may be
                    // empty, and ElvaToActivity still opens.
                    ArrayList arrayList = new ArrayList();
                    for (Credential credential : (List<Credential>) credentialAdapter.credentials) {
                        if (credential instanceof Credential.Password) {
                            Credential.Password password = (Credential.Password) credential;
                            if (!password.isSecure()) {
                                arrayList.add(password);
                            }
                        }
                    }
                    CredentialListHolder credentialListHolder = new CredentialListHolder();
                    credentialListHolder.credentials = arrayList;
                    // Stored as a sticky event under its class before posting, so ElvaToActivity
                    // can read it even if it subscribes after the post.
                    EventBus.getDefault().postSticky(credentialListHolder);
                    // Started from the adapter's activity, so that activity must be non-null
                    // whenever the card can be clicked.
                    credentialAdapter.activity.startActivity(new Intent(credentialAdapter.activity, ElvaToActivity.class));
                    return;
                }
                return;
            default:
                CredentialAdapter credentialAdapter2 = this.owner;
                // ForbidActivity opens whether or not selection mode is on, and no event is
                // reported for it.
                credentialAdapter2.activity.startActivity(new Intent(credentialAdapter2.activity, ForbidActivity.class));
                return;
        }
    }
}
