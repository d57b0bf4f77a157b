/*
 * Carries one decrypted passkey string, with status code and message.
 */
package com.vivo.lorlefen.cloud

data class PasskeyResult(
    var passkey: String? = null,
    var code: Int = 0,
    var msg: String = ""
)
