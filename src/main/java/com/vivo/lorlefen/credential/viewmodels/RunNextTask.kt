/*
 * Claims the TA for one credential task by atomically moving the TA status from NORMAL to that
 * task's mode. Exports begin by asking the repository for all credential ids, and that answer is
 * handled by ExportStartCallback. Cloud and easy-share imports start the transport directly, and
 * TransportResultCallback continues them. A task that cannot claim the TA gets its mode's failure
 * value through its continuation, and its task reference is cleared so the waiter is not left
 * hanging.
 */
package com.vivo.lorlefen.credential.viewmodels

import cloud.obderia.CloudExport
import cloud.obderia.CloudImport
import cloud.obderia.CredentialBase
import cloud.obderia.LocalExport
import cloud.obderia.LocalExportForShare
import cloud.obderia.ShareExport
import cloud.obderia.ShareImport
import com.vivo.lorlefen.credential.fido.TaStatus
import com.vivo.lorlefen.credential.fido.TaskStatus
import com.vivo.lorlefen.utils.CipherLog
import talralin.MenuItemComparator
import vivo.util.VLog

/**
 * Picks the first pending task in priority order and starts it when the TA is idle;
 * otherwise the task's waiting future is completed with a failure result.
 */
public suspend fun PasskeyViewModel.runNextTask() {
    val manager = taskManager
    // The task kinds are sorted with MenuItemComparator(1), and the search stops at the first kind
    // whose exporter returns a task from acquire(). A null from acquire() moves on to the next
    // kind, and statuses outside the six listed kinds are skipped.
    val resolvedTask: CredentialBase? = TaskStatus.entries.sortedWith(MenuItemComparator(1))
        .firstNotNullOfOrNull { status ->
            when (status) {
                TaskStatus.LOCAL_EXPORT -> (manager.getExporter(status) as LocalExport).acquire()
                TaskStatus.LOCAL_EXPORT_FOR_EASY_SHARE ->
                    (manager.getExporter(status) as LocalExportForShare).acquire()
                TaskStatus.CLOUD_EXPORT -> (manager.getExporter(status) as CloudExport).acquire()
                TaskStatus.CLOUD_IMPORT -> (manager.getExporter(status) as CloudImport).acquire()
                TaskStatus.EASY_SHARE_EXPORT -> (manager.getExporter(status) as ShareExport).acquire()
                TaskStatus.EASY_SHARE_IMPORT -> (manager.getExporter(status) as ShareImport).acquire()
                else -> null
            }
        }

    // Each branch uses compareAndSet, so only one task can move the status away from NORMAL. A
    // task that finds it already claimed fails at once instead of waiting.
    when (resolvedTask) {
        is LocalExport -> {
            if (taStatus.compareAndSet(TaStatus.NORMAL, TaStatus.LOCAL_EXPORT)) {
                repo.getAllCredentialIds()
            } else {
                CipherLog.error(TAG, "executeLocalExport err fido status = ${taStatus.get()}")
                // Failure values differ by mode: ExportResult(-1, null) for local exports, null
                // for cloud and share exports, and false for imports.
                val taskRef = resolvedTask.taskRef
                taskRef.get()?.also { (_, continuation) ->
                    continuation.complete(ExportResult(-1, null))
                    taskRef.set(null)
                }
            }
        }

        is LocalExportForShare -> {
            // The share variant also claims LOCAL_EXPORT, so both local export kinds take one path
            // and LocalExportResultCallback answers both waiters.
            if (taStatus.compareAndSet(TaStatus.NORMAL, TaStatus.LOCAL_EXPORT)) {
                repo.getAllCredentialIds()
            } else {
                CipherLog.error(TAG, "executeShareLocalExport error fido status = ${taStatus.get()}")
                val taskRef = resolvedTask.taskRef
                taskRef.get()?.also { (_, continuation) ->
                    continuation.complete(ExportResult(-1, null))
                    taskRef.set(null)
                }
            }
        }

        is CloudExport -> {
            // Cloud export only collects ids here; its payload is built in ExportStartCallback
            // once the ids arrive.
            if (taStatus.compareAndSet(TaStatus.NORMAL, TaStatus.CLOUD_EXPORT)) {
                repo.getAllCredentialIds()
            } else {
                CipherLog.error(TAG, "executeCloudExport error fido status = ${taStatus.get()}")
                val taskRef = resolvedTask.taskRef
                taskRef.get()?.also { (_, continuation) ->
                    continuation.complete(null)
                    taskRef.set(null)
                }
            }
        }

        is CloudImport -> {
            if (taStatus.compareAndSet(TaStatus.NORMAL, TaStatus.CLOUD_IMPORT)) {
                // The TA is already claimed here. When there is no payload, progress is posted as
                // false and the transport is stopped without calling the repository; the stop
                // comes after the waiter has its answer, since the next task clears what it finds.
                val payload = PasskeyViewModel.buildRequestPayload()
                if (payload != null) {
                    repo.startTransport(TaStatus.CLOUD_IMPORT, payload)
                } else {
                    VLog.e(TAG, "executeCloudImport inputData error == null")
                    // Both updates are posted to the main handler rather than run inline, so they
                    // happen on that handler's thread after this function returns.
                    mainHandler.post {
                        progressLiveData.value = false
                        setTransportActive(false)
                    }
                }
            } else {
                CipherLog.error(TAG, "executeCloudImport error fido status = ${taStatus.get()}")
                val taskRef = resolvedTask.taskRef
                taskRef.get()?.also { (_, _, continuation) ->
                    continuation.complete(false)
                    taskRef.set(null)
                }
            }
        }

        is ShareExport -> {
            if (taStatus.compareAndSet(TaStatus.NORMAL, TaStatus.EASY_SHARE_EXPORT)) {
                repo.getAllCredentialIds()
            } else {
                CipherLog.error(TAG, "executeShareExport error fido status = ${taStatus.get()}")
                val taskRef = resolvedTask.taskRef
                taskRef.get()?.also { (_, continuation) ->
                    continuation.complete(null)
                    taskRef.set(null)
                }
            }
        }

        is ShareImport -> {
            if (taStatus.compareAndSet(TaStatus.NORMAL, TaStatus.EASY_SHARE_IMPORT)) {
                // Easy-share import starts the transport with an empty payload;
                // TransportResultCallback later reads the data to import from the task reference.
                repo.startTransport(TaStatus.EASY_SHARE_IMPORT, ByteArray(0))
            } else {
                CipherLog.error(TAG, "executeShareImport error fido status = ${taStatus.get()}")
                val taskRef = resolvedTask.taskRef
                taskRef.get()?.also { (_, _, continuation) ->
                    continuation.complete(false)
                    taskRef.set(null)
                }
            }
        }

        else -> Unit
    }
}
