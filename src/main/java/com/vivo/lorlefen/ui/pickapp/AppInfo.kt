package com.vivo.lorlefen.ui.pickapp

/**
 * pinYin's first character decides which index letter is highlighted for this app.
 */
data class AppInfo(
    val label: String,
    val pkgName: String,
    val mainDomain: String,
    val pinYin: String,
    val firstAlpha: Char
)
