/*
 * Loads the user's passkeys through a cloud export task and keeps the first non-null list in
 * cachedPasskeys. It either reuses the request pair held by an acquired task instance or puts a
 * new pair of futures into the exporter's shared taskRef with compare-and-set. It then waits up to
 * 15 s for the request future and up to 30 s for the list future. viewModel is lateinit, so it
 * must be set before loadPasskeys runs.
 */
package com.vivo.lorlefen.cloud

import com.vivo.lorlefen.credential.data.Credential
import com.vivo.lorlefen.credential.fido.TaskStatus
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModel
import com.vivo.lorlefen.utils.CipherLog
import cloud.obderia.CloudExport
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

class CloudExportLoader {

    lateinit var viewModel: PasskeyViewModel
    var cachedPasskeys: List<Credential.Passkey>? = null

    /**
     * 加载和缓存passkey数据
     */
    fun loadPasskeys(): List<Credential.Passkey>? {
        // 检查缓存
        cachedPasskeys?.let { return it }

        val task = viewModel.taskManager.getExporter(TaskStatus.CLOUD_EXPORT) as CloudExport
        val taskInstance = task.acquire()
        var originReq = taskInstance?.taskRef?.get()
        if (taskInstance == null) {
            // The first future reports whether the export request went ahead; the second carries
            // the exported passkey list.
            originReq = CompletableFuture<Boolean>() to CompletableFuture<List<Credential.Passkey>?>()
            while (true) {
                val reqRef = task.taskRef
                // If the slot is taken, another export owns it and this call gives up; if it was
                // cleared between the CAS and the get, the loop tries again.
                if (!reqRef.compareAndSet(null, originReq)) {
                    // 已有其他导出任务在进行
                    if (reqRef.get() != null) {
                        CipherLog.debugWithTag(viewModel.TAG, "startCloudExportTask status error")
                        return null
                    }
                } else {
                    viewModel.nextTask()
                    originReq = reqRef.get()
                    break
                }
            }
        }
        val req = originReq ?: return null
        val reqFuture = req.first
        val resultFuture = req.second
        try {
            // A false answer returns null without touching the cache.
            val req = reqFuture.get(15_000L, TimeUnit.MILLISECONDS) as Boolean
            if (!req) {
                return null
            }
        } catch (e: Exception) {
            CipherLog.error(
                "PasskeyModule", "startCloudExportTask request error = ${e.message}"
            )
            // cancel only succeeds while the future is still pending; if it had already completed,
            // the code goes on to wait for the result.
            if (reqFuture.cancel(true)) {
                return null
            }
        }
        return try {
            // A null result is stored too, but the cache check only returns non-null lists, so the
            // next call reloads.
            resultFuture.get(30_000L, TimeUnit.MILLISECONDS)
        } catch (e: Exception) {
            CipherLog.error(
                "PasskeyModule", "startCloudExportTask result error = ${e.message}"
            )
            null
        }.also { cachedPasskeys = it }
    }
}
