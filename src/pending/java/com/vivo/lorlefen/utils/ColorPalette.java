package com.vivo.lorlefen.utils;

/**
 * Each colour is built on first access to its Lazy.
 */
public abstract class ColorPalette {
    public static final kotlin.Lazy sysBlueLight = kotlin.LazyKt.lazy(ColorPaletteKt$SYS_BLUE_LIGHT$2.INSTANCE);
    public static final kotlin.Lazy funRedLight = kotlin.LazyKt.lazy(ColorPaletteKt$FUN_RED_LIGHT$2.INSTANCE);
}
