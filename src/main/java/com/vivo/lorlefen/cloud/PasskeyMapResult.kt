/*
 * Carries a map of hashed ids to passkeys, with status code and message.
 */
package com.vivo.lorlefen.cloud

import com.vivo.lorlefen.credential.data.Credential

data class PasskeyMapResult(
    var maps: Map<String, Credential.Passkey?>? = null,
    var code: Int = 0,
    var msg: String = ""
)
