/*
 * Completes the pending cloud import's continuation, the third element of its task reference, with
 * the import's success flag, then clears the reference so a later result finds nothing waiting.
 */
package com.vivo.lorlefen.credential.viewmodels

import cloud.obderia.CloudImport
import com.vivo.lorlefen.credential.fido.TaskStatus

internal class CloudImportResultCallback(
    private val viewModel: PasskeyViewModel,
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        val cloudImport = viewModel.taskManager.getExporter(TaskStatus.CLOUD_IMPORT) as CloudImport
        val taskRef = cloudImport.taskRef
        taskRef.get()?.also { (_, _, newContinuation) ->
            newContinuation.complete(result)
            taskRef.set(null)
        }
    }
}
