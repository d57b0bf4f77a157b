package com.vivo.lorlefen.ui.main;

import com.torviria.widget.components.switches.VMoveBoolButton;

import app.account.info.AccountInfoCache;
import app.core2.CredentialController;

/**
 * Forwards a toggle, the negation of the button's checked field: kind 0 (autofill) to the
 * autofill/credential service writer, the cloud-sync kinds (1 from the adapter, 2 after a switch
 * result) to the owner's clickCallback.
 */
public final class ToggleButtonListener {
    public final int kind;
    public final CredentialAdapter owner;

    public ToggleButtonListener(CredentialAdapter credentialAdapter, int kind) {
        this.kind = kind;
        this.owner = credentialAdapter;
    }

    public void onToggle(VMoveBoolButton vMoveBoolButton) {
        switch (this.kind) {
            case 0:
                new CredentialController(new AccountInfoCache(this)).setCredentialServiceEnabled(!vMoveBoolButton.checked);
                return;
            default:
                this.owner.clickCallback.accept(Boolean.valueOf(!vMoveBoolButton.checked));
                return;
        }
    }
}
