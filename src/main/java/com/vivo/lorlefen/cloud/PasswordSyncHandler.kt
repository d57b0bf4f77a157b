/*
 * Bridges the cloud sync SDK and the local autofill password table. The SDK first asks for local
 * ids and versions, then pulls encrypted records to upload, and pushes cloud records back through
 * add, update and delete, which are decrypted through PasswordModule before any database work.
 * Outgoing payloads are the PwRow serialized as JSON and encrypted with the end-to-end session.
 * Each write path builds its CommitResult list first, then applies rows inside one SQLite
 * transaction on the DAO's write database, so one failing row rolls back the whole batch and the
 * SDK gets onError instead of the results.
 */
package com.vivo.lorlefen.cloud

import cloud.talnovik.ui.IntroNotifier
import com.evmerel.cloud.syncsdk.interf.IDataHandler
import com.evmerel.cloud.syncsdk.interf.IDataOperationCallback
import com.evmerel.cloud.syncsdk.model.CacheData
import com.evmerel.cloud.syncsdk.model.CommitResult
import com.evmerel.cloud.syncsdk.model.DataContent
import com.evmerel.cloud.syncsdk.model.LocalCompareInfo
import com.evmerel.cloud.syncsdk.util.sp.SdkSp
import com.evmerel.cloud.syncsdk.util.thread.MainThreadUtil
import com.vivo.lorlefen.App
import app.core.DelayedTaskRunnable
import app.icon.PasswordDao
import com.vivo.lorlefen.ui.common.PwRow
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CipherUtils
import com.vivo.lorlefen.utils.CollectDataUtils
import com.vivo.lorlefen.utils.SecureUtils
import account.security.AppUtils
import java.util.Base64
import java.util.concurrent.TimeUnit
import vivo.util.VLog

/**
 * Holds no fields; every call reads fresh data from PasswordDao or PasswordModule, so no state
 * carries over between SDK callbacks.
 */
class PasswordSyncHandler : IDataHandler {
    // 将云侧新增的数据写入本地，本地已存在的记录不插入
    override fun add(list: List<DataContent>, callback: IDataOperationCallback) {
        VLog.i("PasswordModule", "add begin")
        val results = mutableListOf<CommitResult>()
        val pwRowList = mutableListOf<PwRow>()
        // The whole batch is decrypted before the database is touched; one undecryptable entry
        // ends the call with 4203 and nothing is written.
        for (dataContent in list) {
            val pwRow = PasswordModule.decryptDataContent(dataContent)
            if (pwRow.pwRow == null) {
                callback.onError(4203,
                    "decrypt error code = ${pwRow.code} msg =  ${pwRow.msg}")
                return
            }
            pwRowList.add(pwRow.pwRow!!)
            // Success is recorded here, before the insert, so entries later skipped as duplicates
            // or as malformed are still reported to the SDK with result 0.
            val result = CommitResult()
            result.localId = dataContent.localId
            result.guid = dataContent.guid
            result.result = 0
            results.add(result)
        }
        val passwordDao = PasswordDao.getInstance()
        CipherLog.debug("add begin")
        val sdb = passwordDao.writeDb
        // All inserts share one transaction: setTransactionSuccessful is reached only if no row
        // throws, and endTransaction in finally then commits, or otherwise rolls back every insert
        // of this batch.
        sdb.beginTransaction()
        var start: Long = 0
        var result = 0
        var message: String? = null
        try {
            start = System.nanoTime()
            for (rowsItem in pwRowList) {
                val values = PasswordDao.toContentValues(rowsItem)
                var whereClause = ""
                var valueList = arrayOf("")
                var webType = 2
                // A row with package name, username and app signature is matched as an app
                // credential; otherwise it needs both username and main domain to be matched as a
                // web credential, and a row with neither is logged and skipped.
                if (!rowsItem.pkgName.isNullOrEmpty() && !rowsItem.userName.isNullOrEmpty() && !rowsItem.appSign.isNullOrEmpty()) {
                    whereClause = "pkg_name=? and username=? and app_sign=?"
                    valueList = arrayOf(rowsItem.pkgName, rowsItem.userName, rowsItem.appSign)
                    webType = 1
                } else if (rowsItem.userName.isNullOrEmpty() || rowsItem.mainDomain.isNullOrEmpty()) {
                    VLog.e("PwDao", "cloudAdd format exception")
                    continue
                } else {
                    whereClause = "username=? and main_domain=?"
                    valueList = arrayOf(rowsItem.userName, rowsItem.mainDomain)
                }
                // Looks for a row with the same identity; use closes the cursor even when the
                // lambda returns early.
                val existingPasswordCursor = passwordDao.writeDb.query(
                    "autofill_table", null, whereClause, valueList, null, null, null
                )

                existingPasswordCursor.use {
                    if (it.moveToFirst()) {
                        // 存在不插入
                        return@use
                    }
                    val insert = sdb.insert("autofill_table", null, values)
                    // SQLite insert returns -1 on failure; throwing here skips
                    // setTransactionSuccessful, so rows already inserted in this batch are rolled
                    // back too.
                    if (insert == -1L) {
                        // webType only picks which local-id builder goes into the failure message:
                        // 1 for app rows, 2 for web rows.
                        val failMsg = when (webType) {
                            1 -> {
                                "insert failed for PwRow  id = :  app ${PasswordModule.buildAppLocalId(rowsItem).key}"
                            }
                            2 -> {
                                "insert failed for PwRow  id = :  web ${PasswordModule.buildWebLocalId(rowsItem).key}"
                            }
                            else -> {
                                "insert failed for PwRow  id = : "
                            }
                        }
                        throw RuntimeException(failMsg)
                    }
                }
            }
            sdb.setTransactionSuccessful()
            // Elapsed nanoseconds become seconds as a Double, e.g. 6,200,000,000 ns gives 6.2,
            // which is over the 5 second limit and triggers the slow-write report below.
            val totalTime = ((System.nanoTime() - start) / 1_000_000_000.00)
            val msgInfo =
                if (totalTime > 5) "cloudAdd time = $totalTime" + "s exceeding 5 seconds number of records = " + pwRowList.size else "cloudAdd time = $totalTime" + "s number of records =  " + pwRowList.size
            CipherLog.debug(msgInfo)
            if (totalTime > 5) {
                CipherUtils.reportFfpmTrouble(
                    "10093_16", "10093_16_5", msgInfo
                )
            }
        } catch (e: Exception) {
            // Any exception, the insert failure above included, is reported under the second
            // trouble code and becomes result -2001, so the callback below sends onError rather
            // than the prebuilt results.
            message = "cloudAdd exception e = ${e.message}"
            CipherLog.error("cloudAdd exception e = ", e.message)
            CipherUtils.reportFfpmTrouble(
                "10093_16", "10093_16_4", message
            )
            result = -2001
        } finally {
            sdb.endTransaction()
        }
        // Exactly one callback fires per call: either the early decrypt error above or one of
        // these two branches.
        if (result == 0) {
            callback.onResult(results)
        } else {
            callback.onError(
                4203,
                "sql execute error code = $result msg =  $message" + "id = null"
            )
        }
    }

    // 处理与云侧数据删除逻辑，根据本地组件上 cacheData 中对应版本高的数据删除
    override fun delete(syncList: MutableList<CacheData>?, cacheList: MutableList<CacheData>?, callback: IDataOperationCallback) {
        VLog.i("PasswordModule", "delete begin")
        // Loads all local rows keyed by local id; a null map means the lookup failed, and its code
        // and message are passed on.
        val pwsMaps = PasswordModule.getPwsMap()
        if (pwsMaps.maps == null) {
            callback.onError(
                4204,
                "error code = ${pwsMaps.code} msg =  ${pwsMaps.msg}"
            )
            return
        }
        if (cacheList == null) {
            callback.onError(
                4204,
                "msg = cacheList is null"
            )
            return
        }
        val deleteCacheList = mutableListOf<CacheData>()
        // Only cache entries with a local id can be matched against the map; the rest are dropped
        // and get no CommitResult at all.
        for (any in cacheList) {
            if (!any.localId.isNullOrEmpty()) {
                deleteCacheList.add(any)
            }
        }

        val results = mutableListOf<CommitResult>()
        val maps = pwsMaps.maps!! as Map<String, PwRow>
        // With no local rows there is nothing to delete, so every remaining entry is acknowledged
        // as success without opening a transaction.
        if (maps.isEmpty()) {
            for (cacheData in deleteCacheList) {
                val result = CommitResult()
                result.localId = cacheData.localId
                result.result = 0
                results.add(result)
            }
            callback.onResult(results)
            return
        }
        val deleteList = mutableListOf<PwRow>()
        for (cacheData in deleteCacheList) {
            val pwRow = maps[cacheData.localId]
            // Each entry is acknowledged with result 0 whether or not its row is actually deleted
            // below.
            val result = CommitResult()
            result.localId = cacheData.localId
            result.result = 0
            results.add(result)
            // A row is kept when it is absent, or when the cache's version string sorts before the
            // row's time as a string; both cases are logged as not existing.
            if (pwRow == null || cacheData.localVersion.compareTo(pwRow.time.toString()) < 0) {
                CipherLog.infoWithTag("PasswordModule", "delete id =  ${cacheData.localId} not exist ")
                continue
            }
            CipherLog.infoWithTag("PasswordModule", "delete localId = ${cacheData.localId}")
            deleteList.add(pwRow)
        }
        val passwordDao = PasswordDao.getInstance()
        CipherLog.debug("delete begin")
        val sdb = passwordDao.writeDb
        // Deletes share one transaction, committed only if the loop finishes without an exception.
        sdb.beginTransaction()
        var start: Long = 0
        var result = 0
        var message: String? = null
        try {
            start = System.nanoTime()
            for (pwRow in deleteList) {
                var whereClause = ""
                var valueList = arrayOf("")
                // Same identity rules as add, but taken from the stored local row found in the
                // map, so the delete targets that row's own keys.
                if (!pwRow.pkgName.isNullOrEmpty() && !pwRow.userName.isNullOrEmpty() && !pwRow.appSign.isNullOrEmpty()) {
                    whereClause = "pkg_name=? and username=? and app_sign=?"
                    valueList = arrayOf(pwRow.pkgName, pwRow.userName, pwRow.appSign)
                } else if (pwRow.userName.isNullOrEmpty() || pwRow.mainDomain.isNullOrEmpty()) {
                    VLog.e("PwDao", "cloudDelete format exception")
                    continue
                } else {
                    whereClause = "username=? and main_domain=?"
                    valueList = arrayOf(pwRow.userName, pwRow.mainDomain)
                }
                // The number of deleted rows is not checked; matching zero rows is not treated as
                // an error.
                sdb.delete("autofill_table", whereClause, valueList)
            }
            sdb.setTransactionSuccessful()
            val totalTime = ((System.nanoTime() - start) / 1_000_000_000.00)
            val msgInfo =
                if (totalTime > 5) "cloudDelete time = $totalTime" + "s exceeding 5 seconds number of records = " + deleteList.size else "cloudDelete time = $totalTime" + "s number of records =  " + deleteList.size
            CipherLog.debug(msgInfo)
            if (totalTime > 5) {
                CipherUtils.reportFfpmTrouble(
                    "10093_16", "10093_16_5", msgInfo
                )
            }
        } catch (e: Exception) {
            message = "cloudDelete exception e = ${e.message}"
            CipherLog.error("cloudDelete exception e = ", e.message)
            CipherUtils.reportFfpmTrouble(
                "10093_16", "10093_16_4", message
            )
            // A failed delete rolls back all deletes of the batch and reports -2002 through
            // onError with 4204.
            result = -2002
        } finally {
            sdb.endTransaction()
        }
        if (result == 0) {
            callback.onResult(results)
        } else {
            callback.onError(
                4204,
                "sql execute error code = $result msg =  $message"
            )
        }
        VLog.i("PasswordModule", "delete end")
    }

    /**
     * Returns null when sync may run, or the reason of the first failed check; the quick checks of
     * E2EE support, device policy and screen lock run before the blocking readiness wait.
     */
    override fun checkPrecondition(): String? {
        VLog.i("PasswordModule", "checkPrecondition")
        if (!E2EECompat.e2eeSupported) {
            return "E2E not support or closed"
        }
        if (AppUtils.checkDevicePolicy(App.appContext)) {
            return "Customized Device not support"
        }
        if (!SecureUtils.isDeviceSecure2()) {
            return "no screen password"
        }

        val readyFuture = E2EECompat.getInstance().checkReady()
        // Waits at most two seconds on the readiness future; a timeout, interruption or failure is
        // logged and counted as not ready.
        val ready = try {
            readyFuture.get(2, TimeUnit.SECONDS)
        } catch (e: Exception) {
            CipherLog.error(
                "PasskeyModule",
                "checkPrecondition err clz : ${e.javaClass.simpleName}, msg : ${e.message}"
            )
            false
        }
        if (!ready) {
            return "e2ee not ready"
        }
        // Reached only when every check has passed.
        IntroNotifier.getInstance().markDialogShown()
        return null
    }

    /**
     * Only logs; no guid is kept or cleared in the local table.
     */
    override fun clearGuidFromLocal(syncKeys: MutableList<Long>?) {
        VLog.i("PasswordModule", "clearGuidFromLocal")
    }

    /**
     * Only logs; the map is ignored and no local rows change.
     */
    override fun deduplicate(guidToCloudFileNameMap: MutableMap<String, List<LocalCompareInfo>>?) {
        VLog.i("PasswordModule", "deduplicate")
    }

    /**
     * Only logs; op, success, code and msg are not read.
     */
    override fun doServerDeduplicateCallback(op: Int, success: Boolean, code: Int, msg: String?) {
        VLog.i("PasswordModule", "doServerDeduplicateCallback")
    }

    // 拿到本地数据根据本地组件的localId比较，然后按版本根据localId从数据库中查出数据回调给对应模块上
    override fun getDataContent(
        list: MutableList<LocalCompareInfo>,
        callback: IDataOperationCallback,
        authBackupFlag: Boolean
    ) {
        VLog.i("PasswordModule", "getDataContent begin")
        // The same local-id map that delete and update use; a null map forwards its code and
        // message with 4202.
        val pwsMaps = PasswordModule.getPwsMap()
        val maps = pwsMaps.maps as Map<String, PwRow>?
        if (maps == null) {
            callback.onError(
                4202,
                "error code = ${pwsMaps.code} msg =  ${pwsMaps.msg}"
            )
            return
        }
        // An empty local table is an error here, unlike delete, since every requested id must
        // resolve to a stored row.
        if (maps.isEmpty()) {
            callback.onError(
                4202,
                "getDataContent is empty"
            )
            return
        }
        val results = mutableListOf<DataContent>()
        for (localCompareInfo in list) {
            // The first requested id missing from the map ends the whole call with 4202, and
            // results gathered so far are discarded.
            val pwRow = maps[localCompareInfo.localId] ?: run {
                val info = "getDataContent error localId not found id =" + localCompareInfo.localId
                CipherLog.infoWithTag("PasswordModule", info)
                callback.onError(
                    4202,
                    info
                )
                return
            }
            // 用端到端公钥加密整条记录
            val pkResult = E2EECompat.getInstance().session
            // The session is read again for each record; when it is null the record fails with
            // -3001 and the call stops.
            var dataContent: DataContent? = null
            val code: Int
            val msg: String
            if (pkResult == null) {
                VLog.i("PasswordModule", "encryptPwRow pkResult is null")
                code = -3001
                msg = "e2ee pk empty"
            } else {
                val content = DataContent()
                // The icon is cleared on the row held in the map before serialization, so it is
                // left out of the uploaded JSON.
                pwRow.icon = null
                val json = PasswordModule.gson.toJson(pwRow)
                // A code of 0 means success; the public key and cipher text are then Base64
                // URL-encoded, and the session's keyId and secureBaseId go into the extra JSON
                // beside them.
                val encrypted = E2EECompat.encrypt(json, pkResult)
                code = encrypted.code
                if (code == 0) {
                    content.setExtraJson("pubKey", Base64.getUrlEncoder().encodeToString(encrypted.publicKey as ByteArray))
                    content.setData(Base64.getUrlEncoder().encodeToString(encrypted.cipherText as ByteArray))
                    content.setExtraJson("keyId", pkResult.keyId)
                    content.setExtraJson("securebaseId", pkResult.secureBaseId)
                    msg = ""
                    dataContent = content
                } else {
                    VLog.i("PasswordModule", "encryptPwRow encrypt error")
                    msg = "encryptPwRow encrypt error"
                }
            }
            // Either failure branch leaves dataContent null and ends the call with that branch's
            // code, so one failed record drops the whole batch.
            if (dataContent == null) {
                callback.onError(code, msg)
                return
            }
            dataContent.localId = localCompareInfo.localId
            // The row's time is used as the version, the same value getLocalCompareInfoList
            // reports for this id.
            dataContent.localVersion = pwRow.time.toString()
            results.add(dataContent)
        }
        CipherLog.infoWithTag("PasswordModule", "getDataContent end result size = " + results.size)
        callback.onResult(results)
    }

    // 在业务端查询全量id and version
    override fun getLocalCompareInfoList(
        callback: IDataOperationCallback,
        accountIsExist: Boolean
    ) {
        VLog.i("PasswordModule", "getLocalCompareInfoList begin")
        val localCompareInfoList = mutableListOf<LocalCompareInfo>()
        val passwordDao = PasswordDao.getInstance()
        // Reads every stored row; only rows with a usable key and credentials enter the list.
        val allRows = passwordDao.autofillRows
        val stringBuffer = StringBuilder()
        for (rowsItem in allRows) {
            // The app key takes precedence: a row with both keys gets an app local id, and a row
            // with neither is skipped.
            val serverResponse = when {
                PasswordModule.hasAppKey(rowsItem) -> {
                    PasswordModule.buildAppLocalId(rowsItem)
                }
                PasswordModule.hasWebKey(rowsItem) -> {
                    PasswordModule.buildWebLocalId(rowsItem)
                }
                else -> {
                    continue
                }
            }

            // Rows without username or password are left out of the sync set.
            if (rowsItem.userName.isNullOrEmpty() || rowsItem.password.isNullOrEmpty()) {
                continue
            }
            val localCompareInfo = LocalCompareInfo()
            // An empty built id ends the whole listing with 4201 and the builder's code and
            // detail; nothing is returned.
            if (!serverResponse.key.isNullOrEmpty()) {
                // Ids are joined with commas only for the final log line.
                stringBuffer.append(serverResponse.key).append(",")
                localCompareInfo.localId = serverResponse.key
                localCompareInfo.localVersion = rowsItem.time.toString()
                localCompareInfoList.add(localCompareInfo)
            } else {
                callback.onError(
                    4201,
                    "getLocalCompareInfoList local id err code =${serverResponse.code}msg${serverResponse.detail}"
                )
                return

            }
        }
        CipherLog.infoWithTag("PasswordModule", "getLocalCompareInfoList end  infos size = " + localCompareInfoList.size + "ids  = " + stringBuffer)
        callback.onResult(localCompareInfoList)
    }

    // 获取本地有效数据统计
    override fun getLocalCount(): Int {
        var result = 0
        val passwordDao = PasswordDao.getInstance()
        val allRows = passwordDao.autofillRows
        for (rowsItem in allRows) {
            // Counts rows with an app or web key; unlike getLocalCompareInfoList, it does not
            // exclude rows missing username or password, so the two numbers can differ.
            if(PasswordModule.hasAppKey(rowsItem) || PasswordModule.hasWebKey(rowsItem)){
                result ++
            }
        }
        CipherLog.infoWithTag("PasswordModule", "getLocalCount count = $result")
        return result
    }

    /**
     * Constant module id handed to the SDK.
     */
    override fun getModuleId(): Int {
        return 42
    }

    /**
     * Constant sync type handed to the SDK.
     */
    override fun getSyncType(): Int {
        return 1
    }

    /**
     * 数据已更新到云侧，可以做后续逻辑（数据已同步到云侧，进行数据增删改统计）
     *
     * @param addItems 新增的同步数据
     * @param updateItems 更新的同步数据
     * @param deleteCaches 删除的数据
     */
    override fun notifyUpdateCloudData(
        addItems: MutableList<DataContent>,
        updateItems: MutableList<DataContent>,
        deleteCaches: MutableList<CacheData>
    ) {
        // Only logs and reports the three list sizes; no local data changes here.
        CipherLog.infoWithTag("PasswordModule", "notifyUpdateCloudData addsize: " + addItems.size + "  ,  updatesize: " + updateItems.size + "  ,  deletesize: " + deleteCaches.size)
        CollectDataUtils.reportPasswordChange(
            "1",
            addItems.size,
            "1",
            updateItems.size,
            deleteCaches.size
        )
    }

    // 从云侧同步到本地客户端
    override fun update(list: MutableList<DataContent>, callback: IDataOperationCallback) {
        VLog.i("PasswordModule", "update begin")
        // When this stored flag is true, every incoming record goes through the version comparison
        // below, not only those the SDK marks as conflicting.
        val openSwitchTag = SdkSp.getInstance().getBoolean("com.vivo.syncsdk.OPEN_SWITCH_TAG42", false)
        CipherLog.infoWithTag("PasswordModule", "update openSwitchTag =$openSwitchTag")
        val results = mutableListOf<CommitResult>()
        val pwRowList = mutableListOf<PwRow>()
        var pwsMap: Map<String, PwRow>? = null
        for (dataContent in list) {
            // 解密数据
            val result = PasswordModule.decryptDataContent(dataContent)
            if (result.pwRow == null) {
                callback.onError(
                    4205,
                    "decrypt error code = ${result.code} msg =  ${result.msg}"
                )
                return
            }
            // Quick path: a record without conflict, with the flag off, is applied as sent and
            // overwrites the matching local row.
            if (!dataContent.isUpdateConflict && !openSwitchTag) {
                pwRowList.add(result.pwRow!!)
                val commitResult = CommitResult()
                commitResult.localId = dataContent.localId
                commitResult.guid = dataContent.guid
                commitResult.result = 0
                results.add(commitResult)
                continue
            }
            // The local map is loaded lazily, once, only when the first record needs comparing; a
            // null or empty map then ends the whole call with 4205.
            if (pwsMap == null) {
                val pwsMaps = PasswordModule.getPwsMap()
                val maps1 = pwsMaps.maps
                if (maps1 == null) {
                    callback.onError(
                        4205,
                        "error code = ${pwsMaps.code} msg =  ${pwsMaps.msg}"
                    )
                    return
                }
                if (maps1.isEmpty()) {
                    callback.onError(
                        4205,
                        "update is empty"
                    )
                    return
                }
                pwsMap = maps1 as Map<String, PwRow>
            }
            // 账号保险更新策略
            val cloudVersion = result.pwRow!!
            val pwRow = pwsMap[dataContent.localId]
            if (pwRow != null) {
                // The cloud wins only when strictly newer: cloud time 200 over local 150 is
                // written, while equal times keep the local row; both branches report success.
                if (cloudVersion.time > pwRow.time) {
                    pwRowList.add(cloudVersion)
                    val commitResult = CommitResult()
                    commitResult.localId = dataContent.localId
                    commitResult.guid = dataContent.guid
                    commitResult.result = 0
                    results.add(commitResult)
                } else {
                    // 本地版本高不更新直接回成功
                    val commitResult = CommitResult()
                    commitResult.localId = dataContent.localId
                    commitResult.guid = dataContent.guid
                    commitResult.result = 0
                    results.add(commitResult)
                }
            } else {
                // 本地没有这条数据直接回成功
                val commitResult = CommitResult()
                commitResult.localId = dataContent.localId
                commitResult.guid = dataContent.guid
                commitResult.result = 0
                results.add(commitResult)
            }
        }
        val passwordDao = PasswordDao.getInstance()
        CipherLog.debug("update begin")
        val sdb = passwordDao.writeDb
        // Writes share one transaction, committed only if every row is applied without an
        // exception.
        sdb.beginTransaction()
        var start: Long = 0
        var result = 0
        var message: String? = null
        try {
            start = System.nanoTime()
            for (rowsItem in pwRowList) {
                val values = PasswordDao.toContentValues(rowsItem)
                var whereClause = ""
                var valueList = arrayOf("")
                var webType = 2
                // Same app-then-web identity rules as add and delete; a row with neither identity
                // is logged and skipped but stays reported as success.
                if (!rowsItem.pkgName.isNullOrEmpty() && !rowsItem.userName.isNullOrEmpty() && !rowsItem.appSign.isNullOrEmpty()) {
                    whereClause = "pkg_name=? and username=? and app_sign=?"
                    valueList = arrayOf(rowsItem.pkgName, rowsItem.userName, rowsItem.appSign)
                    webType = 1
                } else if (rowsItem.userName.isNullOrEmpty() || rowsItem.mainDomain.isNullOrEmpty()) {
                    VLog.e("PwDao", "cloudUpdate format exception")
                    continue
                } else {
                    whereClause = "username=? and main_domain=?"
                    valueList = arrayOf(rowsItem.userName, rowsItem.mainDomain)
                }
                // Tries an update by identity first; only when no row matched is the record
                // inserted, so an update can also create a missing row.
                val updateNum = sdb.update("autofill_table", values, whereClause, valueList)
                if (updateNum > 0) {
                    continue
                }
                val insert = sdb.insert("autofill_table", null, values)
                // A failed insert throws, which skips setTransactionSuccessful and rolls back
                // every write of this batch.
                if (insert == -1L) {
                    val failMsg = when (webType) {
                        1 -> {
                            "update failed for PwRow  id = :  app ${PasswordModule.buildAppLocalId(rowsItem).key}"
                        }
                        2 -> {
                            "update failed for PwRow  id = :  web ${PasswordModule.buildWebLocalId(rowsItem).key}"
                        }
                        else -> {
                            "update failed for PwRow  id = : "
                        }
                    }
                    throw RuntimeException(failMsg)
                }
            }
            sdb.setTransactionSuccessful()
            // Same seconds conversion and 5 second threshold as in add and delete.
            val totalTime = ((System.nanoTime() - start) / 1_000_000_000.00)
            val msgInfo =
                if (totalTime > 5) "cloudUpdate time = $totalTime" + "s exceeding 5 seconds number of records = " + pwRowList.size else "cloudUpdate time = $totalTime" + "s number of records =  " + pwRowList.size
            CipherLog.debug(msgInfo)
            if (totalTime > 5) {
                CipherUtils.reportFfpmTrouble(
                    "10093_16", "10093_16_5", msgInfo
                )
            }
        } catch (e: Exception) {
            message = "cloudUpdate exception e = ${e.message}"
            CipherLog.error("cloudUpdate exception e = ", e.message)
            CipherUtils.reportFfpmTrouble(
                "10093_16", "10093_16_4", message
            )
            // Any write failure becomes -2003, and the callback below sends onError with 4205
            // instead of the results.
            result = -2003
        } finally {
            sdb.endTransaction()
        }
        if (result == 0) {
            callback.onResult(results)
        } else {
            callback.onError(
                4205,
                "sql execute error code = $result msg =  $message" + "id = null"
            )
        }
    }

    /**
     * 刷新本地缓存数据
     *
     * @param addList 云侧新增同步数据
     * @param updateList 云侧更新的同步数据
     * @param deleteList 云侧删除的缓存数据
     */
    override fun updateLocalCache(
        addList: MutableList<CacheData>,
        updateList: MutableList<CacheData>,
        deleteList: MutableList<CacheData>
    ) {
        CipherLog.infoWithTag("PasswordModule", "updateLocalCache addList: " + addList.size + "  ,  updateList: " + updateList.size + "  ,  deleteList: " + deleteList.size)
        // Posts a DelayedTaskRunnable to the main thread and then reports the list sizes; this
        // method does not touch the database itself.
        MainThreadUtil.getInstance().runMainThread(DelayedTaskRunnable(4))
        CollectDataUtils.reportPasswordChange(
            // 各个事件上报
            "1",
            addList.size,
            "2",
            updateList.size,
            deleteList.size
        )
    }

}
