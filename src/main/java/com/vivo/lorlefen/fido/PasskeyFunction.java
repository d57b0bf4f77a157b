/*
 * Maps an input according to selector: 0 converts an IBinder into PasskeyService's interface
 * through asInterface, and any other value casts the input to Credential.Passkey and returns it
 * unchanged.
 */
package com.vivo.lorlefen.fido;

import android.os.IBinder;

import com.vivo.lorlefen.credential.data.Credential;

import java.util.function.Function;

public final class PasskeyFunction implements Function {
    public final int selector;

    public PasskeyFunction(int i) {
        this.selector = i;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.selector) {
            case 0:
                return PasskeyService.asInterface((IBinder) obj);
            default:
                return (Credential.Passkey) obj;
        }
    }
}
