/*
 * Works out passkey support once: the first isPasskeySupported call runs SupportPasskeyProbe
 * through a Kotlin lazy, and later calls return the cached Boolean.
 */
package com.vivo.lorlefen.credential.utilities;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class PasskeyUtils {
    public static final Lazy supportPasskeyLazy = LazyKt.lazy(SupportPasskeyProbe.INSTANCE);

    public static final boolean isPasskeySupported() {
        return ((Boolean) supportPasskeyLazy.getValue()).booleanValue();
    }

}
