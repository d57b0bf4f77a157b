/*
 * Receives the outcome of a cloud export, a passkey list or null on failure, and logs its size. It
 * then hands that outcome to the continuation held in the cloud exporter's task reference and
 * clears the reference.
 */
package com.vivo.lorlefen.credential.viewmodels

import cloud.obderia.CloudExport
import com.vivo.lorlefen.credential.data.Credential.Passkey
import com.vivo.lorlefen.credential.fido.TaskStatus
import com.vivo.lorlefen.utils.CipherLog

internal class CloudExportResultCallback(
    private val viewModel: PasskeyViewModel,
) : (List<Passkey>?) -> Unit {
    override fun invoke(result: List<Passkey>?) {
        if (result == null) {
            CipherLog.debug("executeCloudExport failed")
        } else {
            CipherLog.debug("executeCloudExport success size = ${result.size}")
        }

        val cloudExport = viewModel.taskManager.getExporter(TaskStatus.CLOUD_EXPORT) as CloudExport
        val taskRef = cloudExport.taskRef
        // The pending pair is destructured, and only its continuation is used; when nothing is
        // pending, the result is only logged.
        taskRef.get()?.also { (_, continuation) ->
            continuation.complete(result)
            taskRef.set(null)
        }
    }

}
