/*
 * Runs passkey management operations against a separately packaged FIDO service over binder and
 * turns their results into main-thread updates. Each operation posts a job through postAsync. The
 * job writes an interface-token parcel and either reads a synchronous reply or passes a callback
 * stub for a one-way call. The returned future is capped with orTimeout, and whenComplete posts to
 * the main looper. There a companion dispatch function runs handleResult, which routes the value
 * to an explicit Consumer or to the registered callback's view model. The request timeout, the IPC
 * handler and TA_STATUS live in the companion and are shared by every instance.
 */
package com.vivo.lorlefen.fido

import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.UserHandle
import app.credential.CredentialCallback
import app.credential.CredentialOperations
import app.credential.ExportKeysResult
import app.core2.CredentialController
import cloud.obderia.OperateResult
import com.android.internal.infra.ServiceConnector
import com.vivo.lorlefen.App
import com.vivo.lorlefen.credential.data.Credential
import com.vivo.lorlefen.credential.fido.TaStatus
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModel
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CipherUtils
import fido.ipc.FidoProxy
import fido.ipc.FidoRemoteInterface
import java.util.Vector
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.function.Consumer
import vivo.util.VLog

/**
 * Binds by package and action with no bind flags, for the calling user, and converts the bound
 * binder through asInterface.
 */
class PasskeyService : CredentialOperations,
    ServiceConnector.Impl<FidoRemoteInterface>(
        App.getAppContext(),
        Intent().apply {
            setPackage("com.fido.client")
            action = "com.vivo.fido.passkeys.management"
        },
        0,
        UserHandle.getCallingUserId(),
        { binder: IBinder? -> asInterface(binder) }
    ) {
    // Used whenever no explicit Consumer is given. The dispatch functions cast it to
    // CredentialController and its target to PasskeyViewModel, so any other callback type makes
    // those casts throw on the main thread.
    private var mCallback: CredentialCallback? = null

    // appCount, webCount and page are reset to zero at the start of every export job. They are
    // volatile because that reset happens on the IPC thread while other threads may read them.
    @Volatile
    var appCount = 0 //app中的凭证数量

    @Volatile
    var webCount = 0 //浏览器中的凭证数量

    @Volatile
    var page = 0 //凭证分页数
    override fun setCallback(callback: CredentialCallback) {
        mCallback = callback
    }

    // Passing no Consumer sends the outcome to mCallback instead.
    override fun delete(credentials: List<String>?) {
        this.delete(credentials, null)
    }

    // A null list is still sent as a null string list and logged as a delete-all request. An empty
    // list returns before any job is posted, so neither the Consumer nor mCallback is ever told
    // about it.
    override fun delete(credentials: List<String>?, callback: Consumer<in OperateResult>?) {
        if (credentials == null) {
            CipherLog.infoWithTag(TAG, "delete begin delete all credentials is null")
        } else {
            if (credentials.isEmpty()) {
                CipherLog.infoWithTag(TAG, "delete begin return credentials is empty")
                return
            }
            CipherLog.infoWithTag(TAG, "delete begin size = " + credentials.size)
        }
        // The job returns the future without completing it; the stub holds it. If the stub does
        // not complete it within TIMEOUT_REQUEST_MILLIS, orTimeout fails it with TimeoutException.
        postAsync { remoteInterface ->
            val future = CompletableFuture<OperateResult?>()
            val callback1 = PasskeyCallbackStub(credentials, future)
            val remote = remoteInterface.asBinder()
            val data = Parcel.obtain()
            try {
                data.writeInterfaceToken("org.fidoalliance.aidl.IFIDOPasskey")
                data.writeStringList(credentials)
                data.writeStrongInterface(callback1)
                // one-way call; the result arrives through the callback stub
                remote.transact(5, data, null, IBinder.FLAG_ONEWAY)
            } finally {
                // Runs even when transact throws, so the pooled parcel is always returned.
                data.recycle()
            }
            future
        }.orTimeout(TIMEOUT_REQUEST_MILLIS, TimeUnit.MILLISECONDS).whenComplete { result: OperateResult?, throwable: Throwable? ->
            Handler.getMain().post {
                // Dispatch is posted to the main looper because the dispatchers call
                // LiveData.setValue, which must run on the main thread.
                dispatchDelete(this, result, throwable, callback)
            }
        }
    }

    override fun getAllCredentialIds() {
        this.getAllCredentialIds(null)
    }

    // Unlike delete, this is a blocking two-way transact whose answer is read from the reply
    // parcel inside the job.
    override fun getAllCredentialIds(callback: Consumer<in List<String>?>?) {
        CipherLog.infoWithTag(TAG, "getAllCredentialIds begin ")
        postAsync { remoteInterface ->
            val future =
                CompletableFuture<List<String>?>()
            val remote = remoteInterface.asBinder()
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            val result: List<String>? = try {
                data.writeInterfaceToken("org.fidoalliance.aidl.IFIDOPasskey")
                remote.transact(6, data, reply, 0)
                // Rethrows an exception the remote side wrote into the reply, which fails the job.
                // The finally block still recycles both parcels.
                reply.readException()
                reply.createStringArrayList()
            } finally {
                reply.recycle()
                data.recycle()
            }
            // Only a null list is reported as trouble, and an empty list is just logged. Both are
            // passed on unchanged, and the success dispatcher pushes a null list to
            // passkeysLiveData exactly as the failure path does.
            if (result == null) {
                VLog.w(TAG, "getAllCredentialIds list == null")
                CipherUtils.reportFfpmTrouble(
                    "10093_17",
                    "10093_17_1",
                    "getAllCredentialIds list is null"
                )
            } else if (result.isEmpty()) {
                VLog.w(TAG, "getAllCredentialIds list is empty")
            } else {
                CipherLog.warn(TAG, "getAllCredentialIds list size = " + result.size)
            }
            future.complete(result)
            future
        }.orTimeout(TIMEOUT_REQUEST_MILLIS, TimeUnit.MILLISECONDS).whenComplete { list: List<String>?, throwable: Throwable? ->
            Handler.getMain().post {
                dispatchGetAllCredentialIds(this, list, throwable, callback)
            }
        }
    }

    override fun endTransport(type: TaStatus) {
        this.endTransport(type, null)
    }

    // Unlike delete, both the Consumer and mCallback are notified when both are present.
    fun endTransport(type: TaStatus, callback: Consumer<Boolean>?) {
        CipherLog.infoWithTag(TAG, "endTransport begin type = $type")
        postAsync { remoteInterface ->
            val future = CompletableFuture<Boolean>()
            val remote = remoteInterface.asBinder()
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            val result = try {
                data.writeInterfaceToken("org.fidoalliance.aidl.IFIDOPasskey")
                // The status enum crosses the binder as its integer value.
                data.writeInt(type.value)
                remote.transact(2, data, reply, 0)
                reply.readException()
                reply.readInt()
            } finally {
                reply.recycle()
                data.recycle()
            }
            // Only result code 0 records the new status in the shared TA_STATUS. Any other code
            // leaves the previous status, completes with false and reports trouble.
            if (result == 0) {
                TA_STATUS = type
            }
            CipherLog.infoWithTag(TAG, "endTransport return result code  = $result")
            if (result == 0) {
                future.complete(true)
            } else {
                future.complete(false)
                CipherUtils.reportFfpmTrouble(
                    "10093_17",
                    "10093_17_5",
                    "endTransport failed type = " + type.value + " result = " + result
                )
            }
            future
        }.orTimeout(TIMEOUT_REQUEST_MILLIS, TimeUnit.MILLISECONDS).whenComplete { isEnd: Boolean?, throwable: Throwable? ->
            Handler.getMain().post {
                dispatchEndTransport(this, isEnd, throwable, callback)
            }
        }
    }

    //导出 所有选中的凭证
    override fun exportKeys(credentialIds: List<String>) {
        CipherLog.infoWithTag(TAG, "exportKeys begin id size = " + credentialIds.size)

        //以每3条1秒计算，如果超过250条就计算超时时间
        if (credentialIds.size > 250) {
            // The timeout uses integer division. With 600 ids it is 1000 * (600 / 3) = 200000 ms.
            // At 250 ids it stays 30000 ms, and at 251 ids it jumps to 1000 * 83 = 83000 ms. The
            // value is shared and read by every later orTimeout and by getRequestTimeoutMs until
            // the next export resets it.
            TIMEOUT_REQUEST_MILLIS = 1000L * (credentialIds.size / 3)
        } else {
            TIMEOUT_REQUEST_MILLIS = 30000L
        }
        postAsync { remoteInterface ->
            page = 0
            appCount = 0 //app中的凭证数量
            webCount = 0 //浏览器中的凭证数量
            val future = CompletableFuture<ExportKeysResult?>()
            // Vector is a synchronized list. It is handed to the stub together with the future,
            // the requested ids and this service.
            val resultVector = Vector<Credential.Passkey>() //存储分页数据
            val callback = ExportCallbackStub(resultVector, future, credentialIds, this)
            val remote = remoteInterface.asBinder()
            val data = Parcel.obtain()
            try {
                data.writeInterfaceToken("org.fidoalliance.aidl.IFIDOPasskey")
                data.writeStringList(credentialIds)
                data.writeStrongInterface(callback)
                remote.transact(4, data, null, IBinder.FLAG_ONEWAY)
            } finally {
                data.recycle()
            }
            future
        }.orTimeout(TIMEOUT_REQUEST_MILLIS, TimeUnit.MILLISECONDS).whenComplete { bundle: ExportKeysResult?, throwable: Throwable? ->
            Handler.getMain().post {
                // Export takes no Consumer, so its result reaches only the view model through
                // mCallback.
                dispatchExportKeys(this, bundle, throwable)
            }
        }
    }

    override fun importKeys(credentials: List<String>) {
        CipherLog.infoWithTag(TAG, "importKeys begin ")
        postAsync { remoteInterface ->
            val future = CompletableFuture<Boolean>()
            // This constructor takes the future first, the reverse of delete's argument order, and
            // completes with a Boolean rather than an OperateResult.
            val callbackStub = PasskeyCallbackStub(future, credentials)
            val remote = remoteInterface.asBinder()
            val data = Parcel.obtain()
            try {
                data.writeInterfaceToken("org.fidoalliance.aidl.IFIDOPasskey")
                data.writeStringList(credentials)
                data.writeStrongInterface(callbackStub)
                // A one-way transact returns immediately, so success or failure is known only
                // through the stub completing the future or the timeout firing.
                remote.transact(3, data, null, IBinder.FLAG_ONEWAY)
            } finally {
                data.recycle()
            }
            future
        }.orTimeout(TIMEOUT_REQUEST_MILLIS, TimeUnit.MILLISECONDS).whenComplete { res: Boolean?, throwable: Throwable? ->
            Handler.getMain().post {
                dispatchImportKeys(this, res, throwable)
            }
        }
    }

    // Follows the same two-way pattern as endTransport, with the input bytes written after the
    // type. No Consumer overload exists, so only mCallback hears the outcome.
    override fun startTransport(type: TaStatus, inputData: ByteArray) {
        CipherLog.infoWithTag(TAG, "startTransport begin type = $type")
        postAsync { remoteInterface ->
            val future = CompletableFuture<Boolean>()
            val remote = remoteInterface.asBinder()
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            val result = try {
                data.writeInterfaceToken("org.fidoalliance.aidl.IFIDOPasskey")
                data.writeInt(type.value)
                data.writeByteArray(inputData)
                remote.transact(1, data, reply, 0)
                reply.readException()
                reply.readInt()
            } finally {
                reply.recycle()
                data.recycle()
            }
            if (result == 0) {
                // As in endTransport, only a zero code updates TA_STATUS.
                TA_STATUS = type
            }
            CipherLog.infoWithTag(TAG, "startTransport return result code  = $result")
            if (result == 0) {
                future.complete(true)
            } else {
                future.complete(false)
                CipherUtils.reportFfpmTrouble(
                    "10093_17",
                    "10093_17_2",
                    "startTransport failed type = " + type.value + " result = " + result
                )
            }
            future
        }.orTimeout(TIMEOUT_REQUEST_MILLIS, TimeUnit.MILLISECONDS).whenComplete { isStart: Boolean?, throwable: Throwable? ->
            Handler.getMain().post {
                dispatchStartTransport(this, isStart, throwable)
            }
        }
    }

    override fun binderDied() {
        // The superclass handler runs before the warning is logged.
        super.binderDied()
        CipherLog.warn(TAG, "binderDied")
    }

    fun destroy() {
        // Unbinds the connection; the shared IPC thread started in the companion keeps running.
        unbind()
    }

    public override fun getAutoDisconnectTimeoutMs(): Long {
        // The connector drops the binding after this many milliseconds without pending work.
        return TIMEOUT_IDLE_SERVICE_CONNECTION_MILLIS
    }

    public override fun getJobHandler(): Handler {
        // Every instance returns the same handler, so all jobs from all instances run one at a
        // time on a single thread.
        return mHandler
    }

    public override fun getRequestTimeoutMs(): Long {
        // Returns the current shared value, which exportKeys may have raised for a large export.
        return TIMEOUT_REQUEST_MILLIS
    }

    override fun onBindingDied(name: ComponentName) {
        super.onBindingDied(name)
        CipherLog.warn(TAG, "binding died for: $name")
    }

    // Classifies the completion of one request. No error runs onSuccess with the value, even when
    // it is null, leaving each dispatcher to decide whether null means failure. Timeout,
    // cancellation and any other error each run onFailure and then report trouble under a distinct
    // sub-code.
    private fun <T> handleResult(
        request: String,
        result: T,
        error: Throwable?,
        onSuccess: (T) -> Unit,
        onFailure: () -> Unit
    ) {
        if (error == null) {
            onSuccess(result)
        } else if (error is TimeoutException) {
            // The logged duration is read when dispatch runs, not when orTimeout was applied.
            CipherLog.warn(TAG, "$request timed out after ${TIMEOUT_REQUEST_MILLIS}ms")
            onFailure()
            CipherUtils.reportFfpmTrouble(
                "10093_17",
                "10093_17_7",
                "$request timed out after ${TIMEOUT_REQUEST_MILLIS}ms"
            )
        } else if (error is CancellationException) {
            CipherLog.warn(TAG, "$request was cancelled")
            onFailure()
            CipherUtils.reportFfpmTrouble("10093_17", "10093_17_8", "$request was cancelled")
        } else {
            CipherLog.warn(TAG, "$request failed: ${error.message}")
            onFailure()
            CipherUtils.reportFfpmTrouble(
                "10093_17",
                "10093_17_9",
                "$request failed: ${error.message}"
            )
        }
    }

    companion object {
        const val TAG = "PasskeyService"
        const val TIMEOUT_IDLE_SERVICE_CONNECTION_MILLIS = 5000L
        /**
         * Mutable and shared, because exportKeys rewrites it before posting its job.
         */
        private var TIMEOUT_REQUEST_MILLIS = 30000L
        private val mHandler: Handler
        /**
         * Readable from anywhere but set only here, by startTransport and endTransport on a zero
         * result code.
         */
        var TA_STATUS: TaStatus = TaStatus.NORMAL
            private set

        /**
         * Runs once, when the companion is first loaded, so the IPC thread exists before any
         * instance posts a job.
         */
        init {
            val thread = HandlerThread("passkey-ipc-thread")
            thread.start()
            mHandler = Handler(thread.looper)
        }

        // Uses the local interface when the binder is in-process, otherwise wraps it in a proxy
        @JvmStatic
        fun asInterface(binder: IBinder?): FidoRemoteInterface? {
            // A null binder yields a null interface.
            return if (binder == null) null else {
                val localInterface: IInterface? =
                    binder.queryLocalInterface("org.fidoalliance.aidl.IFIDOPasskey")
                // Uses the local object only when it already implements FidoRemoteInterface.
                // Otherwise the binder is wrapped in a new FidoProxy, so calls go through
                // transact.
                if (localInterface != null && localInterface is FidoRemoteInterface) localInterface else {
                    val proxy = FidoProxy()
                    proxy.remote = binder
                    proxy
                }
            }
        }

        @JvmStatic
        fun dispatchDelete(
            service: PasskeyService,
            isDelete: OperateResult?,
            throwable: Throwable?,
            callback: Consumer<in OperateResult>?
        ) {
            service.handleResult(
                "delete",
                isDelete,
                throwable,
                {
                    // A non-null OperateResult counts as success whatever it contains, and is
                    // handed to errorLiveData unchanged.
                    if (isDelete != null) {
                        VLog.i(TAG, "delete end success")
                        if (callback != null) {
                            callback.accept(isDelete)
                        } else if (service.mCallback != null) {
                            val viewModel = (service.mCallback as CredentialController)
                                .target as PasskeyViewModel
                            CipherLog.infoWithTag(
                                viewModel.TAG,
                                "onDeleteSuccess status = " + viewModel.taStatus.get()
                            )
                            viewModel.errorLiveData.setValue(isDelete)
                        }
                    } else {
                        VLog.i(TAG, "delete end Failure return false")
                        if (callback != null) {
                            // A null result in the success branch means the stub completed the
                            // future with null.
                            callback.accept(OperateResult(null, -1))
                        } else if (service.mCallback != null) {
                            (service.mCallback as CredentialController).onDeleteFailed()
                        }
                    }
                    null
                },
                {
                    VLog.i(TAG, "delete end Failure error")
                    if (callback != null) {
                        // On the failure branch whenComplete supplies a null result, so a fresh
                        // result object is built instead.
                        callback.accept(OperateResult(null, -2))
                    } else if (service.mCallback != null) {
                        (service.mCallback as CredentialController).onDeleteFailed()
                    }
                    null
                })
        }

        @JvmStatic
        fun dispatchGetAllCredentialIds(
            service: PasskeyService,
            ids: List<String>?,
            throwable: Throwable?,
            callback: Consumer<in List<String>?>?
        ) {
            service.handleResult(
                "getAllCredentialIds",
                ids,
                throwable,
                {
                    if (callback != null) {
                        callback.accept(ids)
                    } else if (service.mCallback != null) {
                        val viewModel = (service.mCallback as CredentialController)
                            .target as PasskeyViewModel
                        CipherLog.infoWithTag(
                            viewModel.TAG,
                            "getAllIdsSuccess status = " + viewModel.taStatus.get()
                        )
                        viewModel.passkeysLiveData.setValue(ids)
                    }
                    null
                },
                {
                    // On any error whenComplete passes a null list, so the Consumer receives null
                    // here.
                    if (callback != null) {
                        callback.accept(ids)
                    } else if (service.mCallback != null) {
                        val viewModel = (service.mCallback as CredentialController)
                            .target as PasskeyViewModel
                        CipherLog.infoWithTag(
                            viewModel.TAG,
                            "getAllIdsFailure status = " + viewModel.taStatus.get()
                        )
                        // The view model gets null on failure, the same value it gets when the
                        // remote returned no list.
                        viewModel.passkeysLiveData.setValue(null)
                    }
                    null
                })
        }

        @JvmStatic
        fun dispatchEndTransport(
            service: PasskeyService,
            isEnd: Boolean?,
            throwable: Throwable?,
            callback: Consumer<Boolean>?
        ) {
            service.handleResult(
                "endTransport",
                isEnd,
                throwable,
                {
                    // Compares with true, so a null result is treated like false.
                    if (isEnd == true) {
                        VLog.i(TAG, "endTransport end success")
                        if (callback != null) {
                            callback.accept(true)
                        }
                        if (service.mCallback != null) {
                            val viewModel = (service.mCallback as CredentialController)
                                .target as PasskeyViewModel
                            CipherLog.infoWithTag(
                                viewModel.TAG,
                                "endTransportSuccess status = " + viewModel.taStatus.get()
                            )
                            // A successful end of transport is surfaced through exportLiveData.
                            viewModel.exportLiveData.setValue(true)
                        }
                    } else {
                        VLog.i(TAG, "endTransport end Failure return false")
                        if (callback != null) {
                            callback.accept(false)
                        }
                        if (service.mCallback != null) {
                            (service.mCallback as CredentialController).onEndTransportFailed()
                        }
                    }
                    null
                },
                {
                    VLog.i(TAG, "endTransport end Failure error")
                    if (callback != null) {
                        callback.accept(false)
                    }
                    if (service.mCallback != null) {
                        (service.mCallback as CredentialController).onEndTransportFailed()
                    }
                    null
                })
        }

        @JvmStatic
        fun dispatchExportKeys(
            service: PasskeyService,
            exportKeysResult: ExportKeysResult?,
            throwable: Throwable?
        ) {
            service.handleResult(
                "exportKeys",
                exportKeysResult,
                throwable,
                {
                    if (service.mCallback != null) {
                        val viewModel = (service.mCallback as CredentialController)
                            .target as PasskeyViewModel
                        CipherLog.infoWithTag(
                            viewModel.TAG,
                            "onExportSuccess status = " + viewModel.taStatus.get()
                        )
                        viewModel.queryResultLiveData.setValue(exportKeysResult)
                    }
                    null
                },
                {
                    if (service.mCallback != null) {
                        val viewModel = (service.mCallback as CredentialController)
                            .target as PasskeyViewModel
                        CipherLog.infoWithTag(
                            viewModel.TAG,
                            "onExportFailure status = " + viewModel.taStatus.get()
                        )
                        viewModel.queryResultLiveData.setValue(null)
                    }
                    null
                })
        }

        @JvmStatic
        fun dispatchImportKeys(
            service: PasskeyService,
            isImport: Boolean?,
            throwable: Throwable?
        ) {
            service.handleResult("importKeys", isImport, throwable,
                {
                    if (isImport == true) {
                        VLog.i(TAG, "importKeys end success")
                        if (service.mCallback != null) {
                            val viewModel = (service.mCallback as CredentialController)
                                .target as PasskeyViewModel
                            CipherLog.infoWithTag(
                                viewModel.TAG,
                                "onImportSuccess status = " + viewModel.taStatus.get()
                            )
                            viewModel.detailLiveData.setValue(true)
                        }
                    } else {
                        VLog.i(TAG, "importKeys end Failure return false")
                        if (service.mCallback != null) {
                            (service.mCallback as CredentialController).onImportFailed()
                        }
                    }
                    null
                },
                {
                    VLog.i(TAG, "importKeys end Failure error")
                    if (service.mCallback != null) {
                        (service.mCallback as CredentialController).onImportFailed()
                    }
                    null
                })
        }

        @JvmStatic
        fun dispatchStartTransport(
            service: PasskeyService,
            isStart: Boolean?,
            throwable: Throwable?
        ) {
            service.handleResult("startTransport", isStart, throwable,
                {
                    // The view model reads taStatus after TA_STATUS has already been updated in
                    // the job, since the job finishes before the dispatcher is posted.
                    if (isStart == true) {
                        VLog.i(TAG, "startTransport end success")
                        if (service.mCallback != null) {
                            val viewModel = (service.mCallback as CredentialController)
                                .target as PasskeyViewModel
                            CipherLog.infoWithTag(
                                viewModel.TAG,
                                "startTransportSuccess status = " + viewModel.taStatus.get()
                            )
                            viewModel.loadingLiveData.setValue(true)
                        }
                    } else {
                        VLog.i(TAG, "startTransport end Failure return false")
                        if (service.mCallback != null) {
                            (service.mCallback as CredentialController).onStartTransportFailed()
                        }
                    }
                    null
                },
                {
                    VLog.i(TAG, "startTransport end Failure error")
                    if (service.mCallback != null) {
                        (service.mCallback as CredentialController).onStartTransportFailed()
                    }
                    null
                })
        }
    }
}
