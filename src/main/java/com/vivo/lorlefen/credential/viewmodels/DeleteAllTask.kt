/*
 * Requests deletion of all passkeys by passing null instead of an origin list.
 */
package com.vivo.lorlefen.credential.viewmodels

import com.vivo.lorlefen.utils.CipherLog

public suspend fun PasskeyViewModel.deleteAllTask() {
    CipherLog.debugWithTag(TAG, "delete all")
    repo.delete(null)
}
