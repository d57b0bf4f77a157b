package com.vivo.lorlefen.cloud

import com.vivo.lorlefen.ui.common.PwRow

/**
 * Output of decryptDataContent: the row or null, plus a status code and message.
 */
data class PwRowResult(
    var pwRow: PwRow? = null,
    var code: Int = 0,
    var msg: String = "",
)
