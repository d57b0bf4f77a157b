/*
 * Completes the pending easy-share import's continuation, the third element of its task reference,
 * with the success flag, then clears the reference so the result is delivered once.
 */
package com.vivo.lorlefen.credential.viewmodels

import cloud.obderia.ShareImport
import com.vivo.lorlefen.credential.fido.TaskStatus

internal class ShareImportResultCallback(
    private val viewModel: PasskeyViewModel,
) : (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        val shareImport = viewModel.taskManager.getExporter(TaskStatus.EASY_SHARE_IMPORT) as ShareImport
        val taskRef = shareImport.taskRef
        taskRef.get()?.also { (_, _, newContinuation) ->
            newContinuation.complete(result)
            taskRef.set(null)
        }
    }
}
