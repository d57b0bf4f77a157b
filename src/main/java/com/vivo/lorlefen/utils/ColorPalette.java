/*
 * Holds two lazily created color values, each built on first access by the INSTANCE object passed
 * to kotlin.LazyKt.lazy.
 */
package com.vivo.lorlefen.utils;

public abstract class ColorPalette {
    public static final kotlin.Lazy sysBlueLight = kotlin.LazyKt.lazy(SysBlueLightColor.INSTANCE);
    public static final kotlin.Lazy funRedLight = kotlin.LazyKt.lazy(FunRedLightColor.INSTANCE);
}
