package com.vivo.lorlefen.credential.utilities;

import java.lang.reflect.Field;

/** Test helper: PasskeyUtils keeps its first answer for the whole sandbox; this makes it ask again. */
public final class PasskeySupportReset {
    private PasskeySupportReset() {
    }

    public static void reset() throws ReflectiveOperationException {
        Object lazy = PasskeyUtils.supportPasskeyLazy;
        Field initializer = lazy.getClass().getDeclaredField("initializer");
        initializer.setAccessible(true);
        initializer.set(lazy, SupportPasskeyProbe.INSTANCE);
        Field value = lazy.getClass().getDeclaredField("_value");
        value.setAccessible(true);
        value.set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null));
    }
}
