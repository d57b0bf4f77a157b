/*
 * Maps the given passkeys to their origins and asks the repository to delete by that origin list,
 * with no completion callback.
 */
package com.vivo.lorlefen.credential.viewmodels

import com.vivo.lorlefen.credential.data.Credential.Passkey
import com.vivo.lorlefen.utils.CipherLog

public suspend fun PasskeyViewModel.deletePasskeysTask(passkeys: List<Passkey>) {
    val origins = passkeys.map { it.origin }
    CipherLog.debugWithTag(TAG, "delete size =${origins.size}")
    repo.delete(origins)
}
