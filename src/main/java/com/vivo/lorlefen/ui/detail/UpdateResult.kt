/*
 * Holds an update's result code, the optional row and the finish flag.
 */
package com.vivo.lorlefen.ui.detail

import com.vivo.lorlefen.ui.common.PwRow

data class UpdateResult(
    @JvmField val code: Int,
    @JvmField val pwRow: PwRow?,
    @JvmField val finish: Boolean
)
