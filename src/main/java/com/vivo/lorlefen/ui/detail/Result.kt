/*
 * Pairs an optional password row with its usage items.
 */
package com.vivo.lorlefen.ui.detail

import com.vivo.lorlefen.ui.common.PwRow

data class Result(
    @JvmField val row: PwRow?,
    @JvmField val usages: List<UsageItem>
)
