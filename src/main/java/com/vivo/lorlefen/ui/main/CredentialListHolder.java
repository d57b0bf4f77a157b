/*
 * Holds a mutable raw list of credentials in one public field, with no behavior of its own.
 */
package com.vivo.lorlefen.ui.main;

import java.util.ArrayList;

public final class CredentialListHolder {
    public ArrayList credentials;
}
