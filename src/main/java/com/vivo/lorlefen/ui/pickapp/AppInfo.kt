/*
 * Holds one pickable app's label, package, domain and its pinyin sort keys.
 */
package com.vivo.lorlefen.ui.pickapp

data class AppInfo(
    @JvmField val label: String,
    @JvmField val pkgName: String,
    @JvmField val mainDomain: String,
    @JvmField val pinYin: String,
    @JvmField val firstAlpha: Char
)
