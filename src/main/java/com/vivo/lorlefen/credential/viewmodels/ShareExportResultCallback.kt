/*
 * Receives the outcome of an easy-share export, a passkey list or null on failure, and logs it. It
 * then completes the continuation held in the share exporter's task reference and clears that
 * reference.
 */
package com.vivo.lorlefen.credential.viewmodels

import cloud.obderia.ShareExport
import com.vivo.lorlefen.credential.data.Credential.Passkey
import com.vivo.lorlefen.credential.fido.TaskStatus
import com.vivo.lorlefen.utils.CipherLog

internal class ShareExportResultCallback(
    private val viewModel: PasskeyViewModel,
) : (List<Passkey>?) -> Unit {
    override fun invoke(result: List<Passkey>?) {
        if (result == null) {
            CipherLog.debug("executeShareExport failed ")
        } else {
            CipherLog.debug("executeShareExport success size = ${result.size}")
        }

        val shareExport = viewModel.taskManager.getExporter(TaskStatus.EASY_SHARE_EXPORT) as ShareExport
        val taskRef = shareExport.taskRef
        // If no task is pending, the result is only logged.
        taskRef.get()?.also { (_, continuation) ->
            continuation.complete(result)
            taskRef.set(null)
        }
    }

}
