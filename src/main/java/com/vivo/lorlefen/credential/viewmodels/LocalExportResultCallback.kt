/*
 * Delivers a local export result to both local-export waiters, the plain one and the easy-share
 * one, completing and clearing whichever task references are set.
 */
package com.vivo.lorlefen.credential.viewmodels

import cloud.obderia.LocalExport
import cloud.obderia.LocalExportForShare
import com.vivo.lorlefen.credential.fido.TaskStatus

internal class LocalExportResultCallback(
    private val viewModel: PasskeyViewModel,
) : (ExportResult) -> Unit {
    override fun invoke(result: ExportResult) {
        val localExport = viewModel.taskManager.getExporter(TaskStatus.LOCAL_EXPORT) as LocalExport
        val localRef = localExport.taskRef
        localRef.get()?.also { (_, continuation) ->
            continuation.complete(result)
            localRef.set(null)
        }

        // Both are checked because runNextTask moves the TA to LOCAL_EXPORT for either task kind,
        // so the status alone cannot tell them apart.
        val shareExport =
            viewModel.taskManager.getExporter(TaskStatus.LOCAL_EXPORT_FOR_EASY_SHARE) as LocalExportForShare
        val shareRef = shareExport.taskRef
        shareRef.get()?.also { (_, continuation) ->
            continuation.complete(result)
            shareRef.set(null)
        }
    }
}
