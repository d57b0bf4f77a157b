/*
 * Connects a cloud sync SDK's data-handler callbacks to the local passkey store, blocking the
 * calling thread on futures with fixed timeouts. For upload, checkPrecondition gates on E2EE
 * support, device policy, screen lock and E2EE readiness. getLocalCompareInfoList then lists each
 * local passkey under its hashed id, with updateTime as its version. getDataContent encrypts the
 * requested passkeys' JSON with the current E2EE session. For download, add and update group
 * incoming items, decrypt them and import them through PasskeySyncManager.viewModel, while delete
 * removes credentials by origin. State is shared through PasskeySyncManager: the exportLoader
 * cache, viewModel, which must be set before use or its !! throws, and the passkey map each call
 * loads anew.
 */
package com.vivo.lorlefen.cloud

import android.text.TextUtils
import com.evmerel.cloud.syncsdk.interf.IDataHandler
import com.evmerel.cloud.syncsdk.interf.IDataOperationCallback
import com.evmerel.cloud.syncsdk.model.CacheData
import com.evmerel.cloud.syncsdk.model.CommitResult
import com.evmerel.cloud.syncsdk.model.DataContent
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo
import com.evmerel.cloud.syncsdk.util.sp.SdkSp
import com.evmerel.cloud.syncsdk.util.thread.MainThreadUtil
import com.vivo.lorlefen.App
import com.vivo.lorlefen.credential.data.Credential
import com.vivo.lorlefen.utils.CipherLog.debugWithTag as debug
import com.vivo.lorlefen.utils.CipherLog.error
import com.vivo.lorlefen.utils.CipherLog.info
import com.vivo.lorlefen.utils.CollectDataUtils
import com.vivo.lorlefen.utils.SecureUtils
import account.security.AppUtils
import app.core.DelayedTaskRunnable
import java.util.Base64
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import vivo.util.VLog

class PasskeyDataHandler : IDataHandler {
    /**
     * Nothing local changes here; the three list sizes are only logged and passed to the change
     * report.
     */
    override fun notifyUpdateCloudData(
        addItems: MutableList<DataContent?>,
        updateItems: MutableList<DataContent?>,
        deleteCaches: MutableList<CacheData?>
    ) {
        debug("PasskeyModule", "notifyUpdateCloudData addsize: " + addItems.size + "  ,  updatesize: " + updateItems.size + "  ,  deletesize: " + deleteCaches.size)
        CollectDataUtils.reportPasswordChange(
            "2",
            addItems.size,
            "1",
            updateItems.size,
            deleteCaches.size
        )
    }

    /**
     * Deduplication callbacks are only logged.
     */
    override fun doServerDeduplicateCallback(type: Int, success: Boolean, code: Int, msg: String?) {
        VLog.i("PasskeyModule", "doServerDeduplicateCallback")
    }

    override fun deduplicate(map: MutableMap<String, List<LocalCompareInfo>>?) {
        VLog.i("PasskeyModule", "deduplicate")
    }

    /**
     * Returns null when sync may go on, otherwise a reason string. Checks run in order and the
     * first failure returns, so a device without E2EE support never reaches the readiness wait.
     */
    override fun checkPrecondition(): String? {
        VLog.i("PasskeyModule", "checkPrecondition")
        if (!E2EECompat.e2eeSupported) {
            return "PasskeyModuleE2E not support or closed"
        }
        if (AppUtils.checkDevicePolicy(App.appContext)) {
            return "PasskeyModuleCustomized Device not support"
        }
        if (!SecureUtils.isDeviceSecure2()) {
            return "PasskeyModuleno screen password"
        }

        // checkReady gives a future that is waited on for at most 2 seconds. A timeout,
        // interruption or failed computation all count as not ready.
        val ready = E2EECompat.getInstance().checkReady()
        val ret = try {
            ready.get(2, java.util.concurrent.TimeUnit.SECONDS)
        } catch (e: Exception) {
            error("PasskeyModule", "checkPrecondition err clz : ${e.javaClass.simpleName}, msg : ${e.message}")
            false
        }

        if (!ret) {
            return "e2ee not ready"
        }

        // 清理缓存
        PasskeySyncManager.exportLoader.cachedPasskeys = null

        // cachedPasskeys is cleared only once every check has passed; any failed precondition
        // leaves it as it was.
        return null
    }

    /**
     * Blocks up to 2 seconds on the id load. It returns the size of data when code is non-zero and
     * data is non-null. Every other outcome, including a timeout or an exception, returns -2.
     */
    override fun getLocalCount(): Int {
        val future = PasskeySyncManager.viewModel!!.loadAllCredentialIds()
        try {
            val exportResult = future.get(2, java.util.concurrent.TimeUnit.SECONDS)
            if (exportResult.code != 0
                && exportResult.data != null) {
                return exportResult.data!!.size
            }
            info("getLocalCount waite exception")
        } catch (e : Exception) {
            info("getInfo waite exception = " + e.message)
        }
        return -2
    }

    override fun updateLocalCache(
        addList: MutableList<CacheData?>,
        updateList: MutableList<CacheData?>,
        deleteList: MutableList<CacheData?>
    ) {
        // Counts are logged before the main-thread task and the change report.
        debug("PasskeyModule", "updateLocalCache addList: " + addList.size + "  ,  updateList: " + updateList.size + "  ,  deleteList: " + deleteList.size)
        MainThreadUtil.getInstance().runMainThread(DelayedTaskRunnable(3))
        // Uses the same report call as notifyUpdateCloudData but with different string arguments;
        // after it the export cache is cleared so the next read does not reuse the cached list.
        CollectDataUtils.reportPasswordChange(
            "2",
            addList.size,
            "2",
            updateList.size,
            deleteList.size
        )

        // 清理缓存
        PasskeySyncManager.exportLoader.cachedPasskeys = null
    }

    /**
     * The Boolean parameter is not read. Each local passkey becomes one LocalCompareInfo. For
     * example, two passkeys with updateTime 1700 and 1800 give two entries with their hashed keys
     * and the versions "1700" and "1800".
     */
    override fun getLocalCompareInfoList(
        callback: IDataOperationCallback,
        b: Boolean
    ) {
        VLog.i("PasskeyModule", "getLocalCompareInfoList begin")
        val passkeys = PasskeySyncManager.exportLoader.loadPasskeys()
        // A null load reports 4201 without calling onResult.
        if (passkeys == null) {
            callback.onError(4201, "startCloudExportTask get passkey error")
            return
        }
        val resultList: MutableList<LocalCompareInfo> = ArrayList()
        val sb = StringBuilder()
        passkeys.forEach { passkey ->
            val hashPasskeyResponse = PasskeySyncManager.hashPasskeyId(passkey)
            if (TextUtils.isEmpty(hashPasskeyResponse.key)) {
                callback.onError(4201, "getLocalCompareInfoList local id err code =${hashPasskeyResponse.code}msg${hashPasskeyResponse.detail}")
                // One id that does not hash ends the request, so only onError is sent.
                return
            }
            // sb gathers the ids only for the debug log at the end; each id is followed by a
            // comma, trailing one included.
            sb.append(hashPasskeyResponse.key).append(",")
            val info = LocalCompareInfo()
            info.localId = hashPasskeyResponse.key
            // The version is updateTime as a decimal string; delete later compares incoming
            // versions against this same string form.
            info.localVersion = passkey.updateTime.toString()
            resultList.add(info)
        }

        debug("PasskeyModule", "getLocalCompareInfoList end  infos size = ${resultList.size}ids  = $sb")
        callback.onResult(resultList)
    }

    /**
     * Each requested localId is looked up in a freshly loaded passkey map and encrypted. The first
     * item that is missing or fails to encrypt sends one onError, and the contents built so far
     * are dropped.
     */
    override fun getDataContent(
        list: MutableList<LocalCompareInfo>,
        callback: IDataOperationCallback,
        b: Boolean
    ) {
        VLog.i("PasskeyModule", "getDataContent begin")

        var passkeyMap = PasskeySyncManager.getPasskeyMap()
        val maps = passkeyMap.maps
        // A null map carries its own code and msg into the 4202 error.
        if (maps == null) {
            callback.onError(4202, "error code = ${passkeyMap.code} msg =  ${passkeyMap.msg}")
            return
        }
        // An empty local map is an error even when the requested list is empty.
        if (maps.isEmpty()) {
            callback.onError(4202, "getDataContent is empty")
            return
        }
        // maps was already checked for null above, so this !! re-reads a non-null value.
        val passkeys = passkeyMap.maps!!
        val result: MutableList<DataContent> = ArrayList()
        list.forEach { info ->
            val passkey : Credential.Passkey? = passkeys[info.localId]
            if (passkey != null) {
                var content: DataContent? = null
                var errorCode = 0
                var errorMsg = ""
                // The session is fetched again for each item; a null session fails that item with
                // -3001.
                val pkResult = E2EECompat.getInstance().session
                if (pkResult == null) {
                    VLog.i("PasskeyModule", "encryptPwRow pkResult is null")
                    errorCode = -3001
                    errorMsg = "e2ee pk empty"
                } else {
                    val newContent = DataContent()
                    var dataToEncrypt = passkey.json
                    val e2eeEncryptResult1 = E2EECompat.encrypt(dataToEncrypt, pkResult)
                    // A code of 0 means the encryption worked. Any other value is passed on
                    // as the error code.
                    if (e2eeEncryptResult1.code == 0) {
                        // The public key and ciphertext are stored as URL-safe Base64, and the
                        // session's keyId and secureBaseId go into the extra JSON beside them.
                        newContent.setExtraJson("pubKey", Base64.getUrlEncoder().encodeToString(e2eeEncryptResult1.publicKey))
                        newContent.setData(Base64.getUrlEncoder().encodeToString(e2eeEncryptResult1.cipherText))
                        newContent.setExtraJson("keyId", pkResult.keyId)
                        newContent.setExtraJson("securebaseId", pkResult.secureBaseId)
                        content = newContent
                    } else {
                        errorMsg = "encryptPwRow encrypt error"
                        errorCode = e2eeEncryptResult1.code
                        VLog.i("PasskeyModule", errorMsg)
                    }
                }
                // content is null only when the session was missing or encryption failed, and
                // errorCode and errorMsg were set on both of those paths.
                if (content == null) {
                    callback.onError(errorCode, errorMsg)
                    return
                }
                content.localId = info.localId
                // The version matches the one given in getLocalCompareInfoList for the same
                // passkey.
                content.localVersion = passkey.updateTime.toString()
                result.add(content)
            } else {
                val errorMsg = "getDataContent error localId not found id =${info.localId}"
                debug("PasskeyModule", errorMsg)
                callback.onError(4202, errorMsg)
                return
            }
        }

        debug("PasskeyModule", "getDataContent end result size = ${result.size}")
        callback.onResult(result)
    }

    /**
     * Fixed values returned to the SDK; the same 43 ends the OPEN_SWITCH_TAG43 key read in update.
     */
    override fun getModuleId(): Int {
        return 43
    }

    override fun getSyncType(): Int {
        return 1
    }

    /**
     * Filters and decrypts incoming items, imports them through the view model, then waits on the
     * request future and the result future in turn. onResult is sent only when every item made it
     * through.
     */
    override fun add(
        list: MutableList<DataContent>,
        callback: IDataOperationCallback
    ) {
        VLog.i("PasskeyModule", "add begin")
        val commitList = ArrayList<CommitResult>()
        // When grouping fails, only groups whose map key is in pendingCallbacks are kept. For
        // example, with extras {k1:[a,b], k2:[c]} and only k1 pending, finalData is [a,b],
        // normalCount is 2 and errorCount is 1. On success finalData stays the incoming list
        // itself.
        var prepareResult = PasskeySyncManager.groupByKeyId(list)
        var finalData = list
        if (!prepareResult.success) {
            var normalCount = 0
            var errorCount = 0
            finalData = mutableListOf()
            val callbacks = E2EECompat.getInstance().pendingCallbacks
            prepareResult.extras.forEach {
                if (callbacks.contains(it.key)) {
                    normalCount += it.value.size
                    finalData.addAll(it.value)
                } else {
                    errorCount += it.value.size
                }
            }
            error("PasskeyModule", "add passkey normalCount = $normalCount errorCount = $errorCount")
        }

        // decrypt
        val keys = mutableListOf<String>()
        var decryptSuc = true
        // A decryption failure only clears decryptSuc; the loop goes on, and each decrypted item
        // gets a CommitResult with result 0.
        finalData.forEach {
            val decryptDataContentResult = PasskeySyncManager.decryptDataContent(it)
            val passkey = decryptDataContentResult.passkey
            if (passkey != null) {
                keys.add(passkey)
                // prepare result
                val result = CommitResult()
                result.localId = it.localId
                result.guid = it.guid
                result.result = 0
                commitList.add(result)
            } else {
                decryptSuc = false
            }
        }
        // The error message is picked in order: grouping failure first, then decryption failure,
        // otherwise "unknown". An empty incoming list with successful grouping ends in the
        // "unknown" branch.
        if (keys.isEmpty()) {
            if (!prepareResult.success) {
                callback.onError(4203, "fido execute add error code = ${prepareResult.errorCode} msg =  ${prepareResult.message}")
            } else if (!decryptSuc) {
                callback.onError(4203, "fido execute add error e2ee decrypt error")
            } else {
                callback.onError(4203, "fido execute add error unknown  passkeys empty")
            }
            return
        }

        // start import
        val pair = PasskeySyncManager.viewModel!!.startCloudImportTask(keys)
        // A null pair means no import was started, so nothing is awaited.
        if (pair == null) {
            callback.onError(4203, "fido execute add error pair is null")
            return
        }

        // wait result
        val isAddSuccess = try {
            // Waits up to 15 seconds. On an exception the value is the negation of cancel(true): a
            // cancelled pending task gives false and stops here, while a task that can no longer
            // be cancelled gives true and the code goes on to the result future.
            pair.first.get(15000, TimeUnit.MILLISECONDS) as Boolean
        } catch (e: Exception) {
            error("PasskeyModule", "fido execute add request error = ${e.message}")
            !pair.first.cancel(true)
        }
        if (!isAddSuccess) {
            callback.onError(4203, "fido execute add request failed")
            return
        }

        // get import result
        val isCloudImportSuccess = try {
            // The import result gets up to 30 seconds; any exception counts as failure.
            pair.second.get(30000, TimeUnit.MILLISECONDS) as Boolean
        } catch (e: Exception) {
            error("PasskeyModule", "fido execute add result error = ${e.message}")
            false
        }
        if (isCloudImportSuccess) {
            // Even after a successful import, a dropped group or a failed decryption reports
            // onError, so no CommitResults reach the SDK for the items that were imported.
            if (!prepareResult.success || !decryptSuc) {
                callback.onError(4203, "fido execute add isCloudImportSuccess = $isCloudImportSuccess prepareResult.success = ${prepareResult.success} decryptSuc = $decryptSuc")
            } else {
                callback.onResult(commitList)
            }
        } else {
            callback.onError(4203, "fido execute add result failed")
        }
    }

    /**
     * Follows the same grouping, decryption and import steps as add, with code 4205. The
     * difference is that an incoming passkey may replace the local copy with the same localId,
     * which is deleted before the import.
     */
    override fun update(
        list: MutableList<DataContent>,
        callback: IDataOperationCallback
    ) {
        VLog.i("PasskeyModule", "update begin")
        // The flag defaults to false when it was never stored.
        val openSwitchTag = SdkSp.getInstance().getBoolean("com.vivo.syncsdk.OPEN_SWITCH_TAG43",false)
        debug("PasskeyModule", "update openSwitchTag =$openSwitchTag")
        val commitList = ArrayList<CommitResult>()
        var finalData = list
        val prepareResult = PasskeySyncManager.groupByKeyId(list)
        if (!prepareResult.success) {
            var normalCount = 0
            var errorCount = 0
            finalData = mutableListOf()
            val callbacks = E2EECompat.getInstance().pendingCallbacks
            prepareResult.extras.forEach {
                if (callbacks.contains(it.key)) {
                    normalCount += it.value.size
                    finalData.addAll(it.value)
                } else {
                    errorCount += it.value.size
                }
            }
            error("PasskeyModule", "add passkey normalCount = $normalCount errorCount = $errorCount")
        }

        // decrypt
        val keys = mutableListOf<String>()
        val deletePasskeys = mutableListOf<Credential.Passkey>()
        var decryptSuc = true
        // The local map is loaded lazily at the first decrypted item. If no item decrypts it is
        // never loaded, and a null or empty map aborts with 4205 before any deletion or import.
        var passkeyMap : Map<String, Credential.Passkey?>? = null
        finalData.forEach {
            val updateId = it.localId
            val decryptDataContentResult = PasskeySyncManager.decryptDataContent(it)
            val passkey = decryptDataContentResult.passkey
            if (passkey != null) {
                if (passkeyMap == null) {
                    val map = PasskeySyncManager.getPasskeyMap()
                    val maps = map.maps
                    if (maps == null) {
                        callback.onError(4205, "error code = ${map.code} msg =  ${map.msg}")
                        return
                    }
                    if (maps.isEmpty()) {
                        callback.onError(4205, "update is empty")
                        return
                    }
                    passkeyMap = map.maps!!
                }
                // For a non-conflicting item with the flag off, the remote copy always wins: any
                // local copy is queued for deletion and the remote JSON is imported. A missing
                // local copy is only logged.
                if (!it.isUpdateConflict && !openSwitchTag) {
                    val passkeyLocal = passkeyMap!![updateId]
                    if (passkeyLocal == null) {
                        error("PasskeyModule", "update local id not found${it.localId}")
                    } else {
                        deletePasskeys.add(passkeyLocal)
                    }
                    keys.add(passkey)
                    // prepare result
                    val result = CommitResult()
                    result.localId = it.localId
                    result.guid = it.guid
                    result.result = 0
                    commitList.add(result)
                }else{
                    // Otherwise the remote copy replaces the local one only when its creationTime
                    // is greater than the local updateTime. For example, 2000 against 1500
                    // replaces it, while 1500 against 2000 keeps the local copy. Either way, and
                    // when no local copy exists, the item is committed with result 0.
                    val passkeyLocal = passkeyMap!![it.localId]
                    if (passkeyLocal != null){
                        // JSONObject throws on text that is not valid JSON, and that exception
                        // leaves update uncaught. optLong gives 0 when creationTime is absent.
                        if (JSONObject(passkey).optLong("creationTime") > passkeyLocal.updateTime){
                            deletePasskeys.add(passkeyLocal)
                            keys.add(passkey)
                            // prepare result
                            val result = CommitResult()
                            result.localId = it.localId
                            result.guid = it.guid
                            result.result = 0
                            commitList.add(result)
                        }else {
                            // prepare result
                            val result = CommitResult()
                            result.localId = it.localId
                            result.guid = it.guid
                            result.result = 0
                            commitList.add(result)
                        }
                    }else {
                        // prepare result
                        val result = CommitResult()
                        result.localId = it.localId
                        result.guid = it.guid
                        result.result = 0
                        commitList.add(result)
                    }
                }
            } else {
                decryptSuc = false
            }
        }
        // Credentials are deleted by their origin field, not by localId.
        val deleteList = mutableListOf<String?>()
        deletePasskeys.forEach {
            deleteList.add(it.origin)
        }
        //先删除后更新
        if (deleteList.isNotEmpty()){
            // Waits up to 10 seconds. On failure or timeout the method stops before any import;
            // once it succeeds, the deleted local copies stay removed whatever the import does
            // later.
            val future = PasskeySyncManager.viewModel!!.deleteCredentials(deleteList)
            val isDelSuccess = try {
                val ret : Boolean = future.get(10000, TimeUnit.MILLISECONDS)
                ret
            } catch (e: Exception) {
                error("PasskeyModule", "cloudDelete await  error e = ${e.message}")
                false
            }
            if (!isDelSuccess) {
                callback.onError(4205, "fido execute update delete failed prepareResult.success = ${prepareResult.success} decryptSuc = $decryptSuc")
                return
            }
        }

        // start import
        val pair = PasskeySyncManager.viewModel!!.startCloudImportTask(keys)
        if (pair == null) {
            callback.onError(4205, "fido execute update error pair is null")
            return
        }

        // wait result
        val isAddSuccess = try {
            pair.first.get(15000, TimeUnit.MILLISECONDS) as Boolean
        } catch (e: Exception) {
            error("PasskeyModule", "fido execute update request error = ${e.message}")
            !pair.first.cancel(true)
        }
        if (!isAddSuccess) {
            callback.onError(4205, "fido execute update request failed")
            return
        }

        // get import result
        val isCloudImportSuccess = try {
            pair.second.get(30000, TimeUnit.MILLISECONDS) as Boolean
        } catch (e: Exception) {
            error("PasskeyModule", "fido execute update result error = ${e.message}")
            false
        }
        if (isCloudImportSuccess) {
            // As in add, any dropped group or decryption failure turns a successful import into
            // onError.
            if (!prepareResult.success || !decryptSuc) {
                callback.onError(4205, "fido execute update isCloudImportSuccess = $isCloudImportSuccess prepareResult.success = ${prepareResult.success} decryptSuc = $decryptSuc")
            } else {
                callback.onResult(commitList)
            }
        } else {
            callback.onError(4205, "fido execute update result failed")
        }
    }

    /**
     * Only cacheList is read; deleteItems is ignored. Every kept entry is answered with result 0,
     * whether or not a local credential was deleted for it.
     */
    override fun delete(
        deleteItems: MutableList<CacheData?>?,
        cacheList: MutableList<CacheData?>?,
        callback: IDataOperationCallback
    ) {
        VLog.i("PasskeyModule", "delete begin")
        // The map is fetched before cacheList is checked, so a map error is reported first.
        var map = PasskeySyncManager.getPasskeyMap()
        if (map.maps == null) {
            callback.onError(4204, "error code = ${map.code} msg =  ${map.msg}")
            return
        }
        if (cacheList == null){
            callback.onError(4204, "msg = cacheList is null")
            return
        }
        // Null entries and entries with an empty localId are dropped and get no CommitResult.
        val list : MutableList<CacheData> = mutableListOf()
        cacheList.forEach {
            if (!TextUtils.isEmpty(it?.localId)  && it != null){
                list.add(it)
            }
        }
        val commitList = mutableListOf<CommitResult>()
        val localDatas = map.maps!!
        //本地没有数据时，直接返回成功即可。
        if (localDatas.isEmpty()){
            list.forEach {
                val commitResult = CommitResult()
                commitResult.localId = it.localId
                commitResult.result = 0
                commitList.add(commitResult)
            }
            callback.onResult(commitList)
            return
        }
        val localIds = mutableListOf<String?>()
        list.forEach {
            val getLocalData = localDatas[it.localId]
            val commitResult = CommitResult()
            commitResult.localId = it.localId
            commitResult.result = 0
            commitList.add(commitResult)
            if (getLocalData != null){
                // The versions are compared as strings. Equal lengths order like numbers ("1800"
                // >= "1700"), but different lengths compare by character, so "999" >= "1000" is
                // true.
                if (it.localVersion >= getLocalData.updateTime.toString()) {
                    debug("PasskeyModule","delete localId = ${it.localId}")
                    localIds.add(getLocalData.origin)
                } else {
                    debug("PasskeyModule","delete id =  ${it.localId} not exist ")
                }
            }else {
                debug("PasskeyModule","delete id =  ${it.localId} not exist ")
            }
        }
        if (localIds.isNotEmpty()){
            // All matching origins are deleted in one call with a 10-second wait; on failure the
            // prepared results are dropped and only 4204 is sent.
            val future = PasskeySyncManager.viewModel!!.deleteCredentials(localIds)
            val isDelSuccess = try {
                val ret : Boolean = future.get(10000, TimeUnit.MILLISECONDS)
                ret
            } catch (e: Exception) {
                error("PasskeyModule", "cloudDelete await  error e=${e.message}")
                false
            }
            if (isDelSuccess) {
                callback.onResult(commitList)
            } else {
                callback.onError(4204, "fido execute delete failed")
            }
        }else{
            callback.onResult(commitList)
        }
    }

    /**
     * Only logged; no local ids are changed.
     */
    override fun clearGuidFromLocal(clearLocalIds: MutableList<Long>?) {
        VLog.i("PasskeyModule", "clearGuidFromLocal")
    }

}
