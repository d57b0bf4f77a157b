/*
 * Reports whether a delete succeeded, with an optional row.
 */
package com.vivo.lorlefen.ui.detail

import com.vivo.lorlefen.ui.common.PwRow

data class DeleteResult(@JvmField val success: Boolean, @JvmField val pwRow: PwRow?)
