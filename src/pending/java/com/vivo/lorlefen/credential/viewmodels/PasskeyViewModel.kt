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
import com.vivo.lorlefen.credential.fido.TaskStatus
import com.vivo.lorlefen.trans.DeleteResultConsumer
import com.vivo.lorlefen.ui.passkey.PasskeyResultConsumer
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CompatHolder
import app.core2.CredentialController
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.Base64
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.o00O00
import passkey.IPasskeyDao
import cloud.obderia.CloudImport
import cloud.obderia.LocalExport

/**
 * Passkey state holder. All repo work launched here shares one background thread, and its results
 * are posted to the LiveData fields below.
 */
class PasskeyViewModel() : ViewModel() {
    @JvmField
    val TAG = "PasskeyViewModel"

    /**
     * nextTask only launches work while this is NORMAL. setTransportActive(false) is what resets
     * it and resumes queued tasks.
     */
    @JvmField
    val taStatus = AtomicReference(TaStatus.NORMAL)

    @JvmField
    val taskManager = CompatHolder(4)

    @JvmField
    val repoCallback = CredentialController(this)
    lateinit var repo: IPasskeyDao

    /**
     * The dispatcher wraps a single-thread executor, so the bodies launched by query, delete and
     * the task methods never execute in parallel.
     */
    @JvmField
    val scope: CoroutineScope =
        CoroutineScope(o00O00(null).plus(Executors.newSingleThreadExecutor().asCoroutineDispatcher()))

    @JvmField
    val passkeysLiveData: MutableLiveData<Result<List<PasskeyItem>?>?> = MutableLiveData()

    @JvmField
    val loadingLiveData: MutableLiveData<Any> = MutableLiveData()

    @JvmField
    val queryResultLiveData: MutableLiveData<Result<List<PasskeyItem>?>?> = MutableLiveData()

    @JvmField
    val errorLiveData: MutableLiveData<Any?> = MutableLiveData()

    @JvmField
    val detailLiveData: MutableLiveData<Result<List<PasskeyItem>?>?> = MutableLiveData()

    @JvmField
    val exportLiveData: MutableLiveData<Pair<List<ExportItem>?, String>?> = MutableLiveData()

    @JvmField
    val importLiveData: MutableLiveData<Result<Boolean?>?> = MutableLiveData()

    @JvmField
    val deleteLiveData: MutableLiveData<Result<List<PasskeyItem>?>?> = MutableLiveData()

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    val shareLiveData: MutableLiveData<Any> = MutableLiveData()

    @JvmField
    val progressLiveData: MutableLiveData<Boolean?> = MutableLiveData()

    @JvmField
    val countLiveData: MutableLiveData<Int> = MutableLiveData()

    @JvmField
    val statusLiveData: MutableLiveData<Int> = MutableLiveData()

    @JvmField
    var transporting = false

    /**
     * The callback is registered before the init task is posted. Posting defers the task to the
     * main looper until after construction returns.
     */
    constructor(repo: IPasskeyDao) : this() {
        this.repo = repo
        repo.setCallback(repoCallback)
        mainHandler.post(AsyncInitTask(this, 0))
    }

    fun query(keyword: String) {
        scope.launch { runQuery(this@PasskeyViewModel, keyword) }
    }

    fun delete(passkeys: List<PasskeyItem?>) {
        scope.launch { runDelete(passkeys, this@PasskeyViewModel) }
    }

    fun deleteAll() {
        scope.launch { runDeleteAll(this@PasskeyViewModel) }
    }

    fun detailDelete(items: ArrayList<PasskeyItem?>, liveData: PasskeyResultConsumer?) {
        scope.launch { runDetailDelete(items, this@PasskeyViewModel, liveData) }
    }

    /**
     * true passes the current status to repo.endTransport. false returns to NORMAL and immediately
     * tries the next queued task.
     */
    fun setTransportActive(isActive: Boolean) {
        if (isActive) {
            repo.endTransport(taStatus.get())
        } else {
            taStatus.set(TaStatus.NORMAL)
            nextTask()
        }
    }

    fun loadAllCredentialIds(): CompletableFuture<List<String>?> {
        val future = CompletableFuture<List<String>?>()
        val exportResult = ExportResult(null, 3)
        repo.getAllCredentialIds(CredentialListConsumer(1, exportResult, future))
        return future
    }

    fun deleteCredentials(ids: ArrayList<String?>): CompletableFuture<Any?> {
        val future = CompletableFuture<Any?>()
        repo.delete(ids, FutureCompleter(future, 1))
        return future
    }

    companion object {
        // Serializes the identity fields as length-prefixed UTF-8 strings.
        @JvmStatic
        fun buildRequestPayload(): ByteArray? {
            val session = E2EECompat.getInstance().session ?: return null
            val encoder = Base64.getUrlEncoder()
            val authToken = E2EECompat.getInstance().opaqueToken
            val compat = E2EECompat.getInstance()
            // The session id is fetched only when empty and is stored on compat, so later calls
            // reuse it.
            if (TextUtils.isEmpty(compat.sessionId)) {
                MeltaZaInitHelper.getInstance(App.instance)
                compat.sessionId = AccountManagerProxy.getInstance().fetchSessionId()
            }
            val sessionId = compat.sessionId
            val secureBaseId = session.secureBaseId
            val keyId = session.keyId
            // URL-safe Base64 alphabet; the encoder still pads with '='.
            val encodedPk = encoder.encodeToString(session.pk)
            val fields = ArrayList<String>()
            // Field order is fixed: token, session id, secure base id, key id, public key, then
            // each chain entry. A null field throws here.
            fields.add(authToken!!)
            fields.add(sessionId!!)
            fields.add(secureBaseId!!)
            fields.add(keyId!!)
            fields.add(encodedPk!!)
            fields.addAll(session.dekCertChain)
            // Each field costs its UTF-8 byte length plus a 4-byte prefix. For example, "ab" and
            // "xyz" need (2+4)+(3+4)=13 bytes.
            var size = 0
            for (field in fields) {
                size += field.toByteArray(StandardCharsets.UTF_8).size + 4
            }
            // The buffer is sized exactly, so array() carries no trailing zero bytes. Prefixes are
            // big-endian, ByteBuffer's default, so "ab" becomes 00 00 00 02 61 62.
            val buffer = ByteBuffer.allocate(size)
            for (field in fields) {
                val bytes = field.toByteArray(StandardCharsets.UTF_8)
                buffer.putInt(bytes.size)
                buffer.put(bytes)
            }
            return buffer.array()
        }
    }

    /**
     * Synchronized so the status check and the launch are not split by another caller. While the
     * status is not NORMAL, the call is a no-op.
     */
    @Synchronized
    fun nextTask() {
        if (taStatus.get() != TaStatus.NORMAL) {
            return
        }
        scope.launch { runNextTask(this@PasskeyViewModel) }
    }

    fun startCloudImportTask(ids: ArrayList<String?>): Pair<CompletableFuture<Int?>?, CompletableFuture<ProgressEvent?>?>? {
        // An empty id list queues nothing and returns null.
        if (ids.isEmpty()) {
            return null
        }
        val cloudImport = taskManager.acquireExporter(TaskStatus.CLOUD_IMPORT) as CloudImport
        cloudImport.acquire()
        val argument: Triple<List<String>, CompletableFuture<Int?>, CompletableFuture<ProgressEvent?>> =
            Triple(
                ids as MutableList<String>,
                CompletableFuture<Int?>(),
                CompletableFuture<ProgressEvent?>()
            )
        // The task is installed only if no task is pending. If another task is already set, this
        // gives up with null. The loop repeats only when the compare failed but the slot was empty
        // again on re-read.
        while (true) {
            val taskRef = cloudImport.taskRef
            if (taskRef.compareAndSet(null, argument)) {
                nextTask()
                // The slot is re-read after nextTask. If it was already emptied, null is returned.
                val task = taskRef.get() ?: return null
                return Pair<CompletableFuture<Int?>?, CompletableFuture<ProgressEvent?>?>(
                    task.second,
                    task.third
                )
            }
            if (taskRef.get() != null) {
                break
            }
        }
        CipherLog.debugWithTag(TAG, "startCloudImportTask status error")
        return null
    }

    fun startLocalExportTask(): Pair<CompletableFuture<Int?>?, CompletableFuture<ProgressEvent?>?>? {
        val localExport = taskManager.acquireExporter(TaskStatus.LOCAL_EXPORT) as LocalExport
        val acquired = localExport.acquire()
        // When acquire() yields a holder, the pair already in its taskRef is returned and no new
        // export is queued.
        if (acquired != null) {
            return acquired.taskRef.get() as Pair<CompletableFuture<Int?>?, CompletableFuture<ProgressEvent?>?>?
        }
        val argument = Pair<CompletableFuture<Int?>?, CompletableFuture<ProgressEvent?>?>(
            CompletableFuture<Int?>(),
            CompletableFuture<ProgressEvent?>()
        )
        while (true) {
            val taskRef = localExport.taskRef
            if (taskRef.compareAndSet(null, argument)) {
                nextTask()
                return taskRef.get() as Pair<CompletableFuture<Int?>?, CompletableFuture<ProgressEvent?>?>?
            }
            if (taskRef.get() != null) {
                break
            }
        }
        CipherLog.debugWithTag(TAG, "startShareLocalExportTask status error")
        return null
    }

    fun startShareDeleteTask(ids: ArrayList<String?>, liveData: DeleteResultConsumer?) {
        scope.launch { runShareDelete(this@PasskeyViewModel, ids, liveData) }
    }
}
