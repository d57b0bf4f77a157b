/*
 * Observes lists and passes every emitted list to HomeActivity's credentialViewModel.delete,
 * casting the raw Object to List without checking it.
 */
package com.vivo.lorlefen.ui.main;

import androidx.lifecycle.Observer;

import java.util.List;

public final class CredentialListObserver implements Observer {
    public final HomeActivity activity;

    public CredentialListObserver(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        List list = (List) obj;
        this.activity.credentialViewModel.delete(list);
    }
}
