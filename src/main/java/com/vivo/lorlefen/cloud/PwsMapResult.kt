package com.vivo.lorlefen.cloud

/**
 * Output of getPwsMap: rows keyed by local id or null, plus a code and message.
 */
data class PwsMapResult(
    var maps: Map<*, *>? = null,
    var code: Int = 0,
    var msg: String = "",
)
