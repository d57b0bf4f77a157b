/*
 * Reads every saved credential row from the autofill table and gives each one a local id, the
 * SHA-256 hex of its identifying fields joined with the sync account UUID. getPwsMap returns the
 * rows keyed by that id, with each password passed through AccountUtils.aesCipher in mode 2. In
 * the other direction, decryptDataContent end-to-end decrypts a cloud DataContent, parses a PwRow
 * from it and passes the password through aesCipher in mode 1. hasAppKey and hasWebKey decide
 * which id builder applies. Failures come back as codes and messages in result objects rather than
 * as exceptions.
 */
package com.vivo.lorlefen.cloud

import android.database.Cursor
import android.text.TextUtils
import com.evmerel.cloud.syncsdk.SyncSdk
import com.evmerel.cloud.syncsdk.model.DataContent
import app.icon.PasswordDao
import com.google.gson.Gson
import com.vivo.lorlefen.ui.common.PwRow
import account.security.AccountUtils
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CipherUtils
import com.vivo.lorlefen.utils.CommonUtil
import java.nio.charset.StandardCharsets
import vivo.util.VLog

object PasswordModule {

    /**
     * Set by CloudSyncManager once the sync SDK has the password module; isReady just returns it.
     */
    @JvmField
    var ready = false

    @JvmField
    val syncService = PasswordSyncHandler()

    /**
     * Shared by decryptDataContent to turn decrypted JSON into a PwRow.
     */
    @JvmField
    val gson = Gson()

    @JvmField
    val dispatcher = PasskeySyncCallback(1)

    /**
     * True only when the account UUID, package name, user name and app signature are all
     * non-empty. These are the same guards buildAppLocalId checks, so a true result means that
     * builder passes its validation.
     */
    fun hasAppKey(row: PwRow): Boolean {
        val accountUuid = SyncSdk.getInstance().getAccountUuid()
        if (TextUtils.isEmpty(accountUuid)) {
            return false
        }
        if (TextUtils.isEmpty(row.pkgName)) {
            return false
        }
        if (TextUtils.isEmpty(row.userName)) {
            return false
        }
        return !TextUtils.isEmpty(row.appSign)
    }

    /**
     * True only when the account UUID, user name and main domain are all non-empty, matching the
     * guards of buildWebLocalId.
     */
    fun hasWebKey(row: PwRow): Boolean {
        val accountUuid = SyncSdk.getInstance().getAccountUuid()
        if (TextUtils.isEmpty(accountUuid)) {
            return false
        }
        if (TextUtils.isEmpty(row.userName)) {
            return false
        }
        return !TextUtils.isEmpty(row.mainDomain)
    }

    /**
     * Checks run in a fixed order and return the first failure: -4001 for the UUID, -4002 for the
     * package, -4003 for the user, -4004 for the signature. If they all pass, the key is the hash
     * of the four strings joined with no separator. For example, package "p", user "u", sign "s"
     * and uuid "id" hash "pusid". The key is stored even when the hash comes back empty, and that
     * case gives code -4006.
     */
    fun buildAppLocalId(row: PwRow): ServerResponse {
        val result = ServerResponse()
        val accountUuid = SyncSdk.getInstance().getAccountUuid()
        if (TextUtils.isEmpty(accountUuid)) {
            VLog.e("PasswordModule", "getLocalId primary app key AccountUuid = null")
            result.code = -4001
            result.detail = "accountUuid = null"
            return result
        }
        if (TextUtils.isEmpty(row.pkgName)) {
            VLog.e("PasswordModule", "getLocalId primary app key pkgName = null")
            result.code = -4002
            result.detail = "pkgName = null"
            return result
        }
        if (TextUtils.isEmpty(row.userName)) {
            VLog.e("PasswordModule", "getLocalId primary app key userName = null")
            result.code = -4003
            result.detail = "userName = null"
            return result
        }
        if (TextUtils.isEmpty(row.appSign)) {
            VLog.e("PasswordModule", "getLocalId primary app key appSign = null")
            result.code = -4004
            result.detail = "appSign = null"
            return result
        }
        // Field order matters: reordering the concatenation changes every local id.
        val key = CommonUtil.sha256Hex(row.pkgName + row.userName + row.appSign + accountUuid)
        result.key = key
        if (TextUtils.isEmpty(key)) {
            result.code = -4006
            result.detail = "getLocalId  hash  error"
        } else {
            result.code = 0
            result.detail = "Success"
        }
        return result
    }

    /**
     * Web variant of the id: it hashes user name + main domain + account UUID. Its codes are
     * -4001, -4003 and -4005, with -4006 for an empty hash; -4002 and -4004 never occur here.
     */
    fun buildWebLocalId(row: PwRow): ServerResponse {
        val result = ServerResponse()
        val accountUuid = SyncSdk.getInstance().getAccountUuid()
        if (TextUtils.isEmpty(accountUuid)) {
            VLog.e("PasswordModule", "getLocalId primary web key AccountUuid = null")
            result.code = -4001
            result.detail = "web accountUuid = null"
            return result
        }
        if (TextUtils.isEmpty(row.userName)) {
            VLog.e("PasswordModule", "getLocalId primary web key userName = null")
            result.code = -4003
            result.detail = "web userName = null"
            return result
        }
        if (TextUtils.isEmpty(row.mainDomain)) {
            VLog.e("PasswordModule", "getLocalId primary web key mainDomain = null")
            result.code = -4005
            result.detail = "web app domain = null"
            return result
        }
        val key = CommonUtil.sha256Hex(row.userName + row.mainDomain + accountUuid)
        result.key = key
        if (TextUtils.isEmpty(key)) {
            result.code = -4006
            result.detail = "getLocalId web hash  error"
        } else {
            result.code = 0
            result.detail = "Success"
        }
        return result
    }

    /**
     * Works in two phases. First it loads all rows inside a read transaction. Then it builds local
     * ids and transforms each password into a HashMap. Any failure returns with maps left null, so
     * a caller never receives a partial map. An empty table gives an empty map with code 0.
     */
    fun getPwsMap(): PwsMapResult {
        VLog.i("PasswordModule", "getPwsMap begin")
        val result = PwsMapResult()
        result.maps = null
        result.code = 0
        result.msg = ""
        val passwordDao = PasswordDao.getInstance()
        val db = passwordDao.readDb
        val mList = ArrayList<PwRow>()
        var cursor: Cursor? = null
        val cloudQuery = System.nanoTime()
        try {
            // The transaction is always ended in the finally block. setTransactionSuccessful is
            // reached only if the whole loop ran without throwing.
            db.beginTransaction()
            cursor = db.query(
                "autofill_table",
                arrayOf(
                    "username",
                    "password",
                    "pkg_name",
                    "app_sign",
                    "app_name",
                    "app_version",
                    "component_name",
                    "hosts",
                    "ts",
                    "main_domain",
                    "is_secure",
                    "save_scene",
                    "from_browser"
                ),
                null,
                null,
                null,
                null,
                null
            )
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val row = PwRow()
                    row.userName = PasswordDao.getStringByName(cursor, "username")
                    row.password = PasswordDao.getStringByName(cursor, "password")
                    row.pkgName = PasswordDao.getStringByName(cursor, "pkg_name")
                    row.appSign = PasswordDao.getStringByName(cursor, "app_sign")
                    row.appName = PasswordDao.getStringByName(cursor, "app_name")
                    row.appVersion = PasswordDao.getStringByName(cursor, "app_version")
                    row.componentName = PasswordDao.getStringByName(cursor, "component_name")
                    row.hosts = PasswordDao.getStringByName(cursor, "hosts")
                    val tsIndex = cursor.getColumnIndex("ts")
                    // A missing ts column gives time 0 instead of throwing.
                    row.time = if (tsIndex != -1) cursor.getLong(tsIndex) else 0L
                    row.mainDomain = PasswordDao.getStringByName(cursor, "main_domain")
                    // is_secure counts as true only for the stored value 2; from_browser counts
                    // only for 1.
                    row.isSecure = 2 == PasswordDao.getIntByName(cursor, "is_secure")
                    row.saveScene = PasswordDao.getIntByName(cursor, "save_scene")
                    row.isFromBrowser = 1 == PasswordDao.getIntByName(cursor, "from_browser")
                    mList.add(row)
                    cursor.moveToNext()
                }
            }
            db.setTransactionSuccessful()
            // Converts nanoseconds to seconds. For example, 6_200_000_000 ns gives 6.2, which is
            // above 5 and so goes to the trouble report instead of the plain debug log.
            val cloudSyncCost = (System.nanoTime() - cloudQuery) / 1000000000.0
            if (cloudSyncCost > 5) {
                val fault = "cloudQueryAll time = $cloudSyncCost" +
                        "s exceeding 5 seconds number of records = " + mList.size
                CipherLog.debug(fault)
                CipherUtils.reportFfpmTrouble("10093_16", "10093_16_5", fault)
            } else {
                CipherLog.debug("cloudQueryAll time = ${cloudSyncCost}s number of records =  ${mList.size}")
            }
        } catch (e: Exception) {
            CipherLog.errorThrowable(e)
            val msg = "cloudQueryAll exception e = " + e.message
            CipherLog.debug("cloudQueryAll exception e = " + e.message)
            CipherUtils.reportFfpmTrouble("10093_16", "10093_16_4", msg)
            result.code = -2004
            result.msg = msg
            return result
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
            db.endTransaction()
        }
        // Keyed by local id, so two rows that hash to the same id keep only the later row.
        val map = HashMap<String, PwRow>()
        for (row in mList) {
            var localId: ServerResponse? = null
            // The app key is tried first. A row that qualifies for both keys always gets the app
            // id.
            if (hasAppKey(row)) {
                localId = buildAppLocalId(row)
            } else if (hasWebKey(row)) {
                localId = buildWebLocalId(row)
            }
            // A row that fits neither key is skipped and logged, not treated as an error.
            if (localId == null) {
                VLog.i("PasswordModule", "local id invalid ")
                continue
            }
            // An empty key stops the whole call with that builder's code and detail.
            if (!TextUtils.isEmpty(localId.key)) {
                // The stored password is hex. It is turned into bytes, passed through aesCipher in
                // mode 2 and turned back to hex, overwriting row.password on the row object
                // itself.
                val decryptedBytes = AccountUtils.aesCipher(CommonUtil.hexToBytes(row.password), 2)
                if (decryptedBytes != null && decryptedBytes.size > 0) {
                    row.password = CommonUtil.bytesToHex(decryptedBytes)
                    map[localId.key!!] = row
                } else {
                    result.code = -1002
                    result.msg = "tee decrypt error"
                    return result
                }
            } else {
                result.code = localId.code
                result.msg = localId.detail
                return result
            }
        }
        CipherLog.infoWithTag("PasswordModule", "getPwsMap end  map size = " + map.size)
        result.code = 0
        result.maps = map
        return result
    }

    @JvmStatic
    fun isReady(): Boolean {
        return ready
    }

    /**
     * Reads pubKey, keyId and securebaseId from extraJson, each defaulting to an empty string.
     * When decryption succeeds it parses the plaintext as a UTF-8 PwRow and replaces its password.
     * This is the reverse path of getPwsMap, using aesCipher mode 1 instead of mode 2.
     */
    fun decryptDataContent(dataContent: DataContent): PwRowResult {
        CipherLog.infoWithTag("PasswordModule", "decryptDataContent info id = ${dataContent.localId}")
        val result = PwRowResult()
        result.pwRow = null
        result.code = 0
        result.msg = ""
        val json = dataContent.extraJson
        val pubKey = json.optString("pubKey", "")
        val keyId = json.optString("keyId", "")
        val securebaseId = json.optString("securebaseId", "")
        val decryptHolder = E2EECompat.getInstance().decryptE2EData(dataContent.data, pubKey, keyId, securebaseId)
        val decryptResult = decryptHolder.result
        // With no inner result, the holder's code and message are copied, and pwRow stays null.
        if (decryptResult == null) {
            result.code = decryptHolder.code
            result.msg = decryptHolder.message
        } else {
            if (!decryptResult.isSuccess) {
                result.code = decryptResult.code
                // A null message is replaced so msg is never null.
                result.msg = decryptResult.message ?: "decrypt msg is null"
                return result
            }
            try {
                val row = gson.fromJson(String(decryptResult.data, StandardCharsets.UTF_8), PwRow::class.java)
                // The password hex is decoded, run through aesCipher in mode 1 and re-encoded as
                // hex before the row is returned.
                val encryptedBytes = AccountUtils.aesCipher(CommonUtil.hexToBytes(row.password), 1)
                if (encryptedBytes != null && encryptedBytes.size > 0) {
                    row.password = CommonUtil.bytesToHex(encryptedBytes)
                    result.pwRow = row
                } else {
                    result.code = -1001
                    result.msg = "tee encrypt error"
                    VLog.i("PasswordModule", "decryptDataContent ENCRYPT encryptPwdBytes = null")
                }
            } catch (exception: Exception) {
                result.code = -1001
                result.msg = "decryptDataContent tee encrypt exception e = ${exception.message}"
                CipherLog.infoWithTag("PasswordModule", "decryptDataContent tee encrypt exception e = ${exception.message}")
            }
        }
        return result
    }
}
