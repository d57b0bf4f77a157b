/*
 * Connects a progress-reporting transfer caller to the passkey view model's task queue for three
 * jobs: exporting passkeys, importing them, and a local export. Each job gets its task object from
 * the model's task manager and puts fresh request/result futures into its taskRef with
 * compareAndSet, or reuses the futures already there. It then calls nextTask and hands the futures
 * to a ShareTaskSupplier. Export blocks the caller through pollFuture, while import and local
 * export return the future directly. filterByPriority picks which incoming passkeys to import, and
 * deletes any existing ones they replace through the model first.
 */
package com.vivo.lorlefen.trans

import androidx.lifecycle.ViewModelProvider
import cloud.obderia.LocalExportForShare
import cloud.obderia.ShareExport
import cloud.obderia.ShareImport
import com.vivo.lorlefen.credential.data.Credential
import com.vivo.lorlefen.credential.fido.TaskStatus
import com.vivo.lorlefen.credential.viewmodels.ExportResult
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModel
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModelFactory
import com.vivo.lorlefen.credential.viewmodels.SharedViewModelStoreOwner
import com.vivo.lorlefen.ui.main.HomeActivity
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.easytransfer.chunk.ProgressCallBack
import java.util.Objects
import java.util.concurrent.CompletableFuture
import java.util.function.Function
import java.util.stream.Collectors

object TransferPasskeyCompat {

    /**
     * Lazily fetched from the shared store owner, so every call here uses the view model instance
     * the provider keeps for that owner.
     */
    private val model: PasskeyViewModel by lazy {
        ViewModelProvider(
            SharedViewModelStoreOwner,
            PasskeyViewModelFactory()
        )[PasskeyViewModel::class.java]
    }

    @JvmStatic
    fun exportPasskeys(
        callback: ProgressCallBack, progress: Long, overall: Long
    ): List<String>? {
        val task = model.taskManager.getExporter(TaskStatus.EASY_SHARE_EXPORT) as ShareExport
        val acquired = task.acquire()
        // A null acquire means new futures are installed here; otherwise the futures already in
        // the returned task's taskRef are reused.
        val futures = if (acquired == null) {
            val newFutures = CompletableFuture<Boolean>() to CompletableFuture<List<Credential.Passkey>?>()
            var future: Pair<CompletableFuture<Any?>, CompletableFuture<Any?>>? = null
            var finish = false
            // The loop ends once compareAndSet wins or taskRef is seen holding another pair. It
            // only spins again if taskRef turns null between the two checks.
            while (!finish) {
                if (task.taskRef.compareAndSet(null, newFutures)) {
                    model.nextTask()
                    future = task.taskRef.get() as Pair<CompletableFuture<Any?>, CompletableFuture<Any?>>?
                    finish = true
                } else if (task.taskRef.get() != null) {
                    CipherLog.debugWithTag(model.TAG, "startShareExportTask status error")
                    finish = true
                }
            }
            future
        } else {
            acquired.taskRef.get() as Pair<CompletableFuture<Any?>, CompletableFuture<Any?>>?
        }

        // With no futures the result is an already completed null, but pollFuture still sleeps
        // once before reading it.
        val passkeys = if (futures == null) {
            CompletableFuture<Any?>().apply {
                complete(null)
            }
        } else {
            // supplyAsync without an executor runs the supplier on the common ForkJoinPool.
            CompletableFuture.supplyAsync(
                ShareTaskSupplier(
                    0, futures.first, futures.second
                )
            )
        }.pollFuture(callback, progress, overall) as List<String>?

        if (passkeys == null) {
            CipherLog.debug("backup Passkey passkey is null")
        } else {
            CipherLog.debug("backup Passkey passkeys size =${passkeys.size}")
        }

        return passkeys
    }

    @JvmStatic
    fun filterByPriority(
        passkeysOld: List<Credential.Passkey>,
        passkeysNew: List<String>
    ): CompletableFuture<ArrayList<String?>?> {
        CipherLog.info("filterByPriority begin old size = ${passkeysOld.size} new size =${passkeysNew.size }")
        val importList = ArrayList<String?>()
        val conflictOrigins = ArrayList<String?>()

        // Collectors.toMap throws IllegalStateException when two old passkeys share a uniqueId,
        // and requireNonNull rejects null values.
        val byUniqueId = passkeysOld.stream().collect(
            Collectors.toMap(
                Credential.Passkey::uniqueId,
                Function<Credential.Passkey, Credential.Passkey> { Objects.requireNonNull(it) }
            )
        )

        val f = CompletableFuture<ArrayList<String?>?>()
        // The consumer fills importList and conflictOrigins synchronously, so both are complete
        // before the checks below.
        passkeysNew.forEach(
            PasskeyFilterConsumer(
                byUniqueId, importList, conflictOrigins
            )
        )

        CipherLog.info("filterByPriority end importList size = ${importList.size}")

        if (conflictOrigins.isNotEmpty()) {
            // Conflicting old passkeys are deleted first. The future then gets importList on
            // success or null on failure, through DeleteResultConsumer.
            model.startShareDeleteTask(conflictOrigins, DeleteResultConsumer(f, importList))
        } else {
            f.complete(importList)
        }

        return f
    }


    @JvmStatic
    fun CompletableFuture<*>.pollFuture(
        callback: ProgressCallBack,
        progress: Long,
        overall: Long
    ): Any? {
        // Example: a future that finishes after 7 s is noticed after the third 3 s sleep, at 9 s,
        // after three progress callbacks. One still running after 40 sleeps (120 s) gives null,
        // even though ShareTaskSupplier may wait up to 135 s.
        var loopCount = 0L
        val pollIntervalMs = 3000L
        // 轮询不超过 2 分钟 (40 次 * 3 秒)
        while (loopCount < 40) {
            try {
                Thread.sleep(pollIntervalMs)
            } catch (e: Exception) {
                CipherLog.debug("pollFuture interrupted: ${e.message}")
                return null
            }
            // The same progress and overall values are reported on every tick.
            callback.onProgressCount(progress, overall)
            if (isDone) {
                // Sleep interruption and a future completed exceptionally both yield null rather
                // than an exception.
                return try {
                    this.getNow(null)
                } catch (e: Exception) {
                    CipherLog.debug("pollFuture getNow exception: ${e.message}")
                    null
                }
            }
            loopCount++
        }
        return null
    }

    @JvmStatic
    fun importPasskeys(
        passkeys: List<String?>
    ): CompletableFuture<*> {
        // 构建请求与结果 future
        val (requestFuture, resultFuture) = if (passkeys.isEmpty()) {
            // An empty list touches no task and resolves to false.
            null to null
        } else {
            val task = model.taskManager.getExporter(TaskStatus.EASY_SHARE_IMPORT) as ShareImport
            // Unlike the export paths, the value of acquire is ignored, and new futures are always
            // offered.
            task.acquire()
            val newTask = Triple<List<String>, CompletableFuture<Boolean>, CompletableFuture<Boolean>>(
                passkeys as List<String>,
                CompletableFuture<Boolean>(),
                CompletableFuture<Boolean>()
            )
            var future: Triple<List<String?>?, CompletableFuture<Any?>, CompletableFuture<Any?>>? =
                null
            var finish = false
            while (!finish) {
                if (task.taskRef.compareAndSet(null, newTask)) {
                    model.nextTask()
                    future = task.taskRef.get() as Triple<List<String?>?, CompletableFuture<Any?>, CompletableFuture<Any?>>?
                    finish = true
                } else if (task.taskRef.get() != null) {
                    CipherLog.debugWithTag(model.TAG, "startShareImportTask status error")
                    finish = true
                }
            }
            // If taskRef was already held, future is null and so are both futures, so the call
            // resolves to false.
            future?.second to future?.third
        }

        return if (requestFuture == null) {
            CompletableFuture<Any?>().apply {
                complete(false)
            }
        } else {
            CompletableFuture.supplyAsync(
                ShareTaskSupplier(
                    1, requestFuture, resultFuture
                )
            )
        }
    }

    @JvmStatic
    fun startLocalExport(): CompletableFuture<*> {
        val bean: ExportResult? = model.importLiveData.value
        // A cached ExportResult with data is returned at once, but only when
        // HomeActivity.hasResumed is true.
        if (HomeActivity.hasResumed && bean != null && bean.data !== null) {
            return CompletableFuture<ExportResult>().apply {
                complete(bean)
            }
        }

        val task: LocalExportForShare =
            model.taskManager.getExporter(TaskStatus.LOCAL_EXPORT_FOR_EASY_SHARE) as LocalExportForShare
        val acquired = task.acquire()
        val futures = if (acquired == null) {
            val newFutures = CompletableFuture<Boolean>() to CompletableFuture<ExportResult>()
            var future: Pair<CompletableFuture<Any?>, CompletableFuture<Any?>>? = null
            var finish = false
            while (!finish) {
                if (task.taskRef.compareAndSet(null, newFutures)) {
                    model.nextTask()
                    future = task.taskRef.get() as Pair<CompletableFuture<Any?>, CompletableFuture<Any?>>?
                    finish = true
                } else if (task.taskRef.get() != null) {
                    CipherLog.debugWithTag(
                        model.TAG,
                        "startShareLocalExportTask status error"
                    )
                    finish = true
                }
            }
            future
        } else {
            acquired.taskRef.get() as Pair<CompletableFuture<Any?>, CompletableFuture<Any?>>?
        }

        return if (futures == null) {
            CompletableFuture<ExportResult>().apply {
                // Failing to install futures gives the same -1 ExportResult as a failed wait.
                complete(ExportResult(-1, null))
            }
        } else {
            CompletableFuture.supplyAsync(
                ShareTaskSupplier(
                    2, futures.first, futures.second
                )
            )
        }
    }
}
