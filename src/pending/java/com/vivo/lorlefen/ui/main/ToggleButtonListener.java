package com.vivo.lorlefen.ui.main;

import com.torviria.widget.components.switches.VMoveBoolButton;

/**
 * Forwards a toggle to the owner's clickCallback. Either kind sends the negation of the button's
 * OooOO0 field.
 */
public final class ToggleButtonListener {
    public final int kind;
    public final CredentialAdapter owner;

    public ToggleButtonListener(CredentialAdapter credentialAdapter, int i) {
        this.kind = i;
        this.owner = credentialAdapter;
    }

    public void onToggle(VMoveBoolButton vMoveBoolButton) {
        switch (this.kind) {
            case 1:
                this.owner.clickCallback.accept(Boolean.valueOf(!vMoveBoolButton.OooOO0));
                return;
            default:
                this.owner.clickCallback.accept(Boolean.valueOf(!vMoveBoolButton.OooOO0));
                return;
        }
    }
}
