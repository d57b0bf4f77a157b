/*
 * After a delete reports an OperateResult, updates the shown passkey list. On success, a null id
 * list clears the list, and an id list removes those credentials; both changes are posted through
 * the main handler. A non-zero code or a missing list changes nothing.
 */
package com.vivo.lorlefen.credential.viewmodels

import cloud.obderia.OperateResult
import com.vivo.lorlefen.cloud.CloudSyncManager
import com.vivo.lorlefen.credential.data.Credential.Passkey
import com.vivo.lorlefen.utils.CipherLog

public suspend fun PasskeyViewModel.refreshAfterDeleteTask(result: OperateResult) {
     importLiveData.value?.data?.let {
         if (result.code == 0) {
             val ids = result.data
             if (ids == null) {
                 mainHandler.post { resetPasskeyList() }
             } else {
                 val passkeys = it as List<Passkey>
                 if (passkeys.isNotEmpty()) {
                     CipherLog.debugWithTag(TAG, "refreshAfterDelete origin size =${passkeys.size}")
                     // Example: a list of [a, b, c] with ids [b] posts [a, c].
                     val filteredList = passkeys.mapNotNull {
                         if (!ids.contains(it.credentialId)) it else null
                     }
                     CipherLog.debugWithTag(TAG, "refreshAfterDelete filteredList size =${filteredList.size}")
                     mainHandler.post {
                         importLiveData.value = ExportResult(data = filteredList)
                     }
                 }
             }
             // This runs for every successful result, whether the list was reset, filtered, or
             // left alone because it was empty.
             CloudSyncManager.getInstance().queryPassKeySwitch("4")
         }
     }

 }

internal fun PasskeyViewModel.resetPasskeyList() {
    importLiveData.value = ExportResult(data = emptyList())
}
