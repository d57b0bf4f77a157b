package com.vivo.lorlefen.utils

/**
 * Computed once on first access. Later changes to os5Flag.value are not seen.
 */
val isCardStyle: Boolean by kotlin.lazy { os5Flag.value }
