/*
 * Accepts a Credential whose isSelected flag is set; any other object type throws
 * ClassCastException.
 */
package com.vivo.lorlefen.ui.main;

import com.vivo.lorlefen.credential.data.Credential;

import java.util.function.Predicate;

public final class SelectedCredentialPredicate implements Predicate {
    @Override
    public final boolean test(Object item) {
        return ((Credential) item).isSelected();
    }
}
