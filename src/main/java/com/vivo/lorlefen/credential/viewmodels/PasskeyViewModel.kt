/*
 * Holds the passkey screen's state and passes passkey operations to a CredentialOperations
 * repository. Query, delete and similar requests are launched on one coroutine scope backed by a
 * single-thread executor. Export and cloud-import requests are first parked in an exporter's
 * taskRef and then started through nextTask, which only schedules work while taStatus is NORMAL.
 * Results come back as LiveData values, and each observe method hands its value to a callback
 * object built around this ViewModel. The repository must be supplied through the secondary
 * constructor, which registers repoCallback and posts AsyncInitTask to the main thread.
 */
package com.vivo.lorlefen.credential.viewmodels

import account.init.MeltaZaInitHelper
import account.proxy.AccountManagerProxy
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.vivo.lorlefen.App
import com.vivo.lorlefen.cloud.E2EECompat
import com.vivo.lorlefen.credential.fido.TaStatus
import com.vivo.lorlefen.credential.data.Credential.Passkey
import com.vivo.lorlefen.credential.fido.TaskStatus
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CompatHolder
import app.core2.CredentialController
import app.credential.CredentialOperations
import app.credential.ExportKeysResult
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import cloud.obderia.CloudImport
import cloud.obderia.LocalExport
import cloud.obderia.OperateResult
import com.vivo.lorlefen.credential.viewmodels.startShareDeleteTask as shareDeleteTask

class PasskeyViewModel() : ViewModel() {
    @JvmField
    val TAG = "PasskeyViewModel"

    @JvmField
    val taStatus = AtomicReference(TaStatus.NORMAL)

    @JvmField
    val taskManager = CompatHolder(4)

    @JvmField
    val repoCallback = CredentialController(this)
    /**
     * Set only by the secondary constructor; with the no-arg constructor it stays uninitialized,
     * and any method that touches it throws UninitializedPropertyAccessException.
     */
    lateinit var repo: CredentialOperations

    @JvmField
    val scope: CoroutineScope =
        CoroutineScope(SupervisorJob().plus(Executors.newSingleThreadExecutor().asCoroutineDispatcher()))

    @JvmField
    val passkeysLiveData: MutableLiveData<List<String>?> = MutableLiveData()

    @JvmField
    val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData()

    @JvmField
    val queryResultLiveData: MutableLiveData<ExportKeysResult?> = MutableLiveData()

    @JvmField
    val errorLiveData: MutableLiveData<OperateResult?> = MutableLiveData()

    @JvmField
    val detailLiveData: MutableLiveData<Boolean> = MutableLiveData()

    @JvmField
    val exportLiveData: MutableLiveData<Boolean> = MutableLiveData()

    @JvmField
    val importLiveData: MutableLiveData<ExportResult?> = MutableLiveData()

    @JvmField
    val deleteLiveData: MutableLiveData<Passkey?> = MutableLiveData()

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    val shareLiveData: MutableLiveData<List<Passkey>?> = MutableLiveData()

    @JvmField
    val progressLiveData: MutableLiveData<Boolean?> = MutableLiveData()

    @JvmField
    val countLiveData: MutableLiveData<List<Passkey>?> = MutableLiveData()

    @JvmField
    val statusLiveData: MutableLiveData<Boolean?> = MutableLiveData()

    @JvmField
    var transporting = false

    /**
     * Set while the home screen is in edit mode, so the list is reloaded once editing ends.
     */
    @JvmField
    var reloadPending = false

    constructor(repo: CredentialOperations) : this() {
        this.repo = repo
        // The callback is registered before AsyncInitTask is posted, so it is already in place
        // when initialization runs.
        repo.setCallback(repoCallback)
        // Posting defers the init task to a later turn of the main looper, after the constructor
        // has returned.
        mainHandler.post(AsyncInitTask(this, 0))
    }

    fun query(keyword: String) {
        scope.launch { queryTask(keyword) }
    }

    fun delete(passkeys: List<Passkey>) {
        scope.launch { deletePasskeysTask(passkeys) }
    }

    fun deleteAll() {
        scope.launch { deleteAllTask() }
    }

    fun detailDelete(items: List<Passkey>, liveData: Consumer<in OperateResult>) {
        scope.launch { detailDeleteTask(items, liveData) }
    }

    /**
     * Exports the passkeys again; the list arrives in importLiveData.
     */
    fun reload() {
        startLocalExportTask()
    }

    // The bodies of the LiveData observers that AsyncInitTask registers, in the order of the chain.
    fun observePasskeys(value: Any?) = ExportStartCallback(this)(value as List<String>?)

    /**
     * Casts to non-null types, such as value as Boolean, throw on a null value, while the list and
     * nullable casts let null through to the callback.
     */
    fun observeLoading(value: Any?) = TransportResultCallback(this)(value as Boolean)

    fun observeQueryResult(value: Any?) = ExportOnlyStatusCallback(this)(value as ExportKeysResult?)

    fun observePasskeyDetail(value: Any?) = ImportStatusCallback(this)(value as Boolean)

    fun observeExportPasskeys(value: Any?) = TransportDoneCallback(this)(value as Boolean)

    fun observeImportPasskeys(value: Any?) = LocalExportResultCallback(this)(value as ExportResult)

    fun observeResultProgress(value: Any?) = CloudImportResultCallback(this)(value as Boolean)

    fun observeEasyShareData(value: Any?) = CloudExportResultCallback(this)(value as List<Passkey>?)

    fun observeTaskStatus(value: Any?) = ShareImportResultCallback(this)(value as Boolean)

    fun observePasskeyCount(value: Any?) = ShareExportResultCallback(this)(value as List<Passkey>?)

    fun observeErrorCode(value: Any?) = ExportResultRefresher(this)(value as OperateResult)

    fun setTransportActive(isActive: Boolean) {
        // True hands the current taStatus to repo.endTransport. False sets the status to NORMAL
        // before calling nextTask, because nextTask launches nothing unless the status is NORMAL.
        if (isActive) {
            repo.endTransport(taStatus.get())
        } else {
            taStatus.set(TaStatus.NORMAL)
            nextTask()
        }
    }

    fun loadAllCredentialIds(): CompletableFuture<ExportResult> {
        val future = CompletableFuture<ExportResult>()
        // The future is not completed here; it goes together with ExportResult(3, null) into the
        // consumer passed to getAllCredentialIds.
        val exportResult = ExportResult(3, null)
        repo.getAllCredentialIds(CredentialListConsumer(1, exportResult, future))
        return future
    }

    fun deleteCredentials(ids: List<String?>): CompletableFuture<Boolean> {
        val future = CompletableFuture<Boolean>()
        // As with loadAllCredentialIds, the returned future is completed only through the consumer
        // handed to repo.delete.
        repo.delete(ids, DeleteResultConsumer(future, 1))
        return future
    }

    companion object {
        // Serializes the identity fields as length-prefixed UTF-8 strings.
        @JvmStatic
        fun buildRequestPayload(): ByteArray? {
            // Returns null when there is no session. The token, ids, key and encoded key fields
            // below go through !!, so any of them being null throws NullPointerException.
            val session = E2EECompat.getInstance().session ?: return null
            val encoder = Base64.getUrlEncoder()
            val authToken = E2EECompat.getInstance().opaqueToken
            val compat = E2EECompat.getInstance()
            // An empty session id triggers initialization of the helper and a fresh fetch. The
            // result is stored on the shared E2EECompat instance, so later calls reuse it.
            if (TextUtils.isEmpty(compat.sessionId)) {
                MeltaZaInitHelper.getInstance(App.application)
                compat.sessionId = AccountManagerProxy.getInstance().fetchSessionId()
            }
            val sessionId = compat.sessionId
            val secureBaseId = session.secureBaseId
            val keyId = session.keyId
            val encodedPk = encoder.encodeToString(session.pk)
            val fields = ArrayList<String>()
            fields.add(authToken!!)
            fields.add(sessionId!!)
            fields.add(secureBaseId!!)
            fields.add(keyId!!)
            fields.add(encodedPk!!)
            fields.addAll(session.certChain as List<String>)
            // The first pass sizes the buffer exactly: each field costs a 4-byte length plus its
            // UTF-8 bytes, so the fields "ab" and "é" need (4+2)+(4+2) = 12 bytes.
            var size = 0
            for (field in fields) {
                size += field.toByteArray(StandardCharsets.UTF_8).size + 4
            }
            val buffer = ByteBuffer.allocate(size)
            for (field in fields) {
                val bytes = field.toByteArray(StandardCharsets.UTF_8)
                // ByteBuffer writes the length big-endian by default, so "ab" becomes 00 00 00 02
                // 61 62.
                buffer.putInt(bytes.size)
                buffer.put(bytes)
            }
            return buffer.array()
        }
    }

    /**
     * The status check and the launch both run under this instance's lock.
     */
    @Synchronized
    fun nextTask() {
        if (taStatus.get() != TaStatus.NORMAL) {
            return
        }
        scope.launch { runNextTask() }
    }

    fun startCloudImportTask(ids: List<String?>): Pair<CompletableFuture<Boolean>, CompletableFuture<Boolean>>? {
        // An empty id list starts nothing and returns null.
        if (ids.isEmpty()) {
            return null
        }
        val cloudImport = taskManager.getExporter(TaskStatus.CLOUD_IMPORT) as CloudImport
        cloudImport.acquire()
        val argument: Triple<List<String>, CompletableFuture<Boolean>, CompletableFuture<Boolean>> =
            Triple(
                ids as List<String>,
                CompletableFuture<Boolean>(),
                CompletableFuture<Boolean>()
            )
        // The argument is installed only when the slot is empty. A successful compareAndSet from
        // null starts nextTask and returns the two futures. A non-null slot means another import
        // is already queued, so the call logs and returns null. A slot that was emptied between
        // the two checks is tried again.
        while (true) {
            val taskRef = cloudImport.taskRef
            if (taskRef.compareAndSet(null, argument)) {
                nextTask()
                // If the slot is empty again by the time nextTask returns, null is returned
                // instead of the futures.
                val task = taskRef.get() ?: return null
                return Pair(task.second, task.third)
            }
            if (taskRef.get() != null) {
                break
            }
        }
        CipherLog.debugWithTag(TAG, "startCloudImportTask status error")
        return null
    }

    fun startLocalExportTask(): Pair<CompletableFuture<Boolean>, CompletableFuture<ExportResult>>? {
        val localExport = taskManager.getExporter(TaskStatus.LOCAL_EXPORT) as LocalExport
        val acquired = localExport.acquire()
        // A non-null acquire result means an export is already held; its current taskRef pair is
        // returned and no new export is queued.
        if (acquired != null) {
            return acquired.taskRef.get()
        }
        val argument = Pair(CompletableFuture<Boolean>(), CompletableFuture<ExportResult>())
        // This is the same install-or-give-up loop as in startCloudImportTask; the pair read back
        // after nextTask is null if the slot has already been emptied.
        while (true) {
            val taskRef = localExport.taskRef
            if (taskRef.compareAndSet(null, argument)) {
                nextTask()
                return taskRef.get()
            }
            if (taskRef.get() != null) {
                break
            }
        }
        CipherLog.debugWithTag(TAG, "startShareLocalExportTask status error")
        return null
    }

    fun startShareDeleteTask(ids: List<String?>, liveData: Consumer<in OperateResult>) {
        // The import alias makes this call reach the top-level startShareDeleteTask rather than
        // this member function of the same name.
        scope.launch { shareDeleteTask(ids, liveData) }
    }
}
