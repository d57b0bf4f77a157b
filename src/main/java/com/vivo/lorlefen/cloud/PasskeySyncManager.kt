/*
 * Front end for passkey cloud sync. It decrypts synced DataContent entries and groups them by
 * keyId, preparing decryption keys as it does. It also builds a map of local passkeys keyed by a
 * SHA-256 hash of uniqueId plus the account UUID. Local passkeys come from exportLoader, whose
 * viewModel is taken from the shared ViewModelStore when the object is first initialized.
 * Decryption and key preparation run through supplyAsync, but join() blocks the caller, so every
 * method returns synchronously. Results are reported as code and message: 0 for success and
 * negative local codes for errors.
 */
package com.vivo.lorlefen.cloud

import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import com.evmerel.cloud.syncsdk.SyncSdk
import com.evmerel.cloud.syncsdk.model.DataContent
import com.vivo.lorlefen.credential.data.Credential
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModel
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModelFactory
import com.vivo.lorlefen.credential.viewmodels.SharedViewModelStoreOwner
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CommonUtil
import vivo.util.VLog
import java.util.concurrent.CompletableFuture

/**
 * Passkey 同步管理器 (门面类)
 */
object PasskeySyncManager {
    var viewModel: PasskeyViewModel? = null
    /**
     * This runs once, on first access to the object, and sets both the loader's lateinit viewModel
     * and this object's viewModel to the same instance.
     */
    val exportLoader = CloudExportLoader().apply {
        this.viewModel = ViewModelProvider(
            SharedViewModelStoreOwner.sharedViewModelStore, PasskeyViewModelFactory()
        ).get(PasskeyViewModel::class.java)
        PasskeySyncManager.viewModel = this.viewModel
    }
    @JvmField
    val dataStore = PasskeyDataHandler()

    // 同步回调
    @JvmField
    val syncCallback = PasskeySyncCallback(0)

    /**
     * isInitialized() only reports this flag; it is a public field, so callers set it directly.
     */
    @JvmField
    var initialized = false

    /**
     * 解密 DataContent
     */
    fun decryptDataContent(content: DataContent): PasskeyResult {
        CipherLog.infoWithTag("PasskeyModule", "decryptDataContent info id = ${content.localId}")
        val pResult = PasskeyResult()
        pResult.passkey = null
        //初始化为成功状态码
        pResult.code = 0
        pResult.msg = ""

        val extraJson = content.extraJson

        // Keys missing from extraJson come through as empty strings and are handed to
        // DecryptSupplier unchanged.
        val pubkey = extraJson.optString("pubKey", "")
        val keyId = extraJson.optString("keyId", "")
        val securebaseId = extraJson.optString("securebaseId", "")

        val compat = E2EECompat.getInstance()
        //解密获取data
        val result: DecryptResultHolder =
            CompletableFuture.supplyAsync(DecryptSupplier(compat, content.data, pubkey, keyId, securebaseId))
                .join()
        // A null inner result copies the holder's own code and message. Otherwise the inner result
        // decides: on failure its code and message are used, and on success its bytes are decoded
        // as UTF-8. passkey stays null on every failure path, and code stays 0 on success.
        val input = result.result
        if (input == null) {
            pResult.code = result.code
            pResult.msg = result.message
        } else {
            when (input.isSuccess()) {
                false -> {
                    pResult.code = result.result.code
                    pResult.msg = result.result.message
                }

                true -> {
                    //返回解密后的data
                    val res = String(result.result.data, Charsets.UTF_8)
                    pResult.passkey = res
                }
            }
        }
        return pResult
    }

    /**
     * 按 keyId 分组
     */
    fun groupByKeyId(list: MutableList<DataContent>): OperationResult {
        // Entries with no keyId are grouped under the empty key, and each group keeps the input
        // order.
        val groups = mutableMapOf<String, MutableList<DataContent>>()
        list.forEach { content ->
            val extraJson = content.extraJson
            val keyId = extraJson.optString("keyId", "")
            groups.getOrPut(keyId) { mutableListOf() }.add(content)
        }

        val compat = E2EECompat.getInstance()
        // keyIds already in pendingCallbacks are skipped. If all of them are pending, the method
        // returns a plain success result without any async call.
        val keysToFetch = groups.keys.filter { !compat.pendingCallbacks.contains(it) }.toList()

        val res = when (keysToFetch.isNotEmpty()) {
            true -> {
                CompletableFuture.supplyAsync(DecryptPrepareSupplier(compat, keysToFetch)).join()
            }

            false -> {
                OperationResult().apply {
                    this.success = true
                }
            }
        }
        // The grouping is attached whatever the preparation outcome, so callers get the groups
        // even when preparation fails.
        res.extras = groups
        return res
    }

    /**
     * 获取所有 Passkey 结果
     */
    fun getPasskeyMap(): PasskeyMapResult {

        VLog.i("PasskeyModule", "get passkey map begin")

        var res = PasskeyMapResult()
        res.maps = null
        res.code = 0
        res.msg = ""

        val pwsMap = mutableMapOf<String, Credential.Passkey?>()
        // The list may come from the loader's cache. null covers a busy export, a declined
        // request, a timeout or a failure, and all of these end in -4008.
        val pwsList = exportLoader.loadPasskeys() as List<Credential.Passkey>?
        if (pwsList != null) {
            // The first passkey with a failed hash or empty json aborts the whole map, leaving
            // maps null. Passkeys whose hashed keys collide keep the last one.
            pwsList.forEach {
                val hashResult = hashPasskeyId(it)
                if (TextUtils.isEmpty(hashResult.key)) {
                    res.code = hashResult.code
                    res.msg = hashResult.detail
                    return res
                }
                if (TextUtils.isEmpty(it.json)) {
                    res.code = -4007
                    res.msg = "data origin empty"
                    return res
                }
                pwsMap[hashResult.key] = it
            }
            CipherLog.infoWithTag("PasskeyModule", "getPwsMap end  map size = ${pwsMap.size}")
            res.code = 0
            res.maps = pwsMap
            return res
        }
        res.code = -4008
        res.msg = "data empty"
        res.maps = null
        return res
    }

    /**
     * 计算Passkey hash键
     */
    fun hashPasskeyId(passkey: Credential.Passkey): ServerResponse {
        val res = ServerResponse(0)
        res.key = ""
        res.code = 0
        res.detail = ""

        val accountUuid = SyncSdk.getInstance().accountUuid
        // For example, uniqueId "abc" with accountUuid "u1" hashes "abcu1", so the same passkey
        // gets a different key under another account.
        val key = CommonUtil.sha256Hex(passkey.uniqueId.plus(accountUuid))
        // An empty hash leaves key empty, which getPasskeyMap treats as failure and passes on as
        // -4006.
        if (TextUtils.isEmpty(key)) {
            res.code = -4006
            res.detail = "getLocalId  hash  error"
            return res
        }
        res.key = key
        res.code = 0
        res.detail = "Success"
        return res
    }

    fun isInitialized(): Boolean = initialized
}
