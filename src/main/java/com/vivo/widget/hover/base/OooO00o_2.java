package com.vivo.widget.hover.base;

/**
 * A marker that AccountInfoSysAppImpl carries; it declares no members.
 */
public interface OooO00o_2 {
}
