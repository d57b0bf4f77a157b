/*
 * Receives exported passkeys as JSON strings through a binder callback, turns each into a
 * Credential.Passkey by its "type" field and appends them to a shared passkeys vector. Code 0xf0
 * only accumulates, so several callbacks can add to the same vector. Code 0 also completes the
 * future with the whole vector and posts a ViewTask to the main thread 100 ms later. Any other
 * code completes the future with an empty list and reports the failure. As side effects, the page,
 * webCount and appCount counters on the PasskeyService change.
 */
package com.vivo.lorlefen.fido

import android.os.Handler
import android.text.TextUtils

import app.credential.ExportKeysResult
import app.searchhistory.ui.ViewTask

import com.vivo.lorlefen.credential.data.Credential
import com.vivo.lorlefen.credential.fido.TaStatus
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CipherUtils
import com.vivo.lorlefen.utils.PinyinUtils

import fido.ipc.PasskeyExportCallbackStub

import java.util.Vector
import java.util.concurrent.CompletableFuture

import org.json.JSONObject

/**
 * passkeys is the accumulator shared by every callback on this stub. exportList is read only for
 * its size in the failure report.
 */
class ExportCallbackStub(
    private val passkeys: Vector<Credential.Passkey>,
    private val resultFuture: CompletableFuture<ExportKeysResult?>,
    private val exportList: List<String>,
    private val passkeyService: PasskeyService,
) : PasskeyExportCallbackStub() {
    init {
        // Registering under this descriptor makes an in-process queryLocalInterface return this
        // object rather than a proxy.
        attachInterface(this, "org.fidoalliance.aidl.PasskeyExportCallback")
    }

    override fun onKeysExported(
        passkeyArray: ArrayList<String>?,
        code: Int
    ) {
        // Holds only this callback's entries. On a failure code it stays empty and becomes the
        // reported result.
        val list = ArrayList<Credential.Passkey>()
        if (code == 0 || code == 0xf0) {
            // With code 0 and a null array, the future still completes with whatever earlier 0xf0
            // callbacks put in the vector.
            if (passkeyArray == null) {
                CipherLog.infoWithTag(
                    "PasskeyService",
                    "exportKeys code = $code passkey null"
                )
            } else {
                for (exportPasskey in passkeyArray) {
                    // page counts every string received, including those whose type matches none
                    // of the three branches and is therefore skipped.
                    passkeyService.page += 1
                    val jsPasskey = JSONObject(exportPasskey)
                    // The opt* getters return defaults (0, "" or 0L) for missing keys, so an entry
                    // without "type" falls through every branch.
                    val type = jsPasskey.optInt("type")
                    if (type == TaStatus.LOCAL_EXPORT.value) {
                        val passkeyItem = JSONObject(exportPasskey)
                        val credentialId = passkeyItem.optString("credentialId")
                        val appName = passkeyItem.optString("appName")
                        val userDisplayName = passkeyItem.optString("userDisplayName")
                        val packageName = passkeyItem.optString("packageName")
                        val rpId = passkeyItem.optString("rpId")
                        val creationTime = passkeyItem.optLong("creationTime")
                        // Example: appName "" and rpId "example.com" give the label "example.com".
                        // Its pinyin spelling and index letter fill pinYin and firstAlpha.
                        val showName = if (TextUtils.isEmpty(appName)) rpId else appName
                        val fullSpell = PinyinUtils.toFullSpell(showName)
                        val indexLetter = PinyinUtils.getIndexLetter(fullSpell)
                        val isBrowser = passkeyItem.optInt("isBrowser")
                        val origin = passkeyItem.optString("origin")
                        val uniqueId = passkeyItem.optString("uniqueId")
                        // Only local exports update webCount and appCount. An empty appName counts
                        // as web, any other value as app.
                        if (TextUtils.isEmpty(appName)) {
                            passkeyService.webCount += 1
                        } else {
                            passkeyService.appCount += 1
                        }
                        // Local exports carry no json. Cloud and easy-share entries below keep
                        // the raw JSON string there.
                        list.add(
                            Credential.Passkey(
                                0L,
                                credentialId = credentialId,
                                label = showName,
                                userName = userDisplayName,
                                pkgName = packageName,
                                mainDomain = rpId,
                                updateTime = creationTime,
                                pinYin = fullSpell,
                                firstAlpha = indexLetter,
                                isBrowser = isBrowser,
                                origin = origin,
                                uniqueId = uniqueId
                            )
                        )
                    } else if (type == TaStatus.CLOUD_EXPORT.value) {
                        // Cloud entries read the same fields as local ones but leave the counters
                        // untouched.
                        val credentialId = jsPasskey.optString("credentialId")
                        val appName = jsPasskey.optString("appName")
                        val userDisplayName = jsPasskey.optString("userDisplayName")
                        val packageName = jsPasskey.optString("packageName")
                        val rpId = jsPasskey.optString("rpId")
                        val creationTime = jsPasskey.optLong("creationTime")
                        val showName = if (TextUtils.isEmpty(appName)) rpId else appName
                        val fullSpell = PinyinUtils.toFullSpell(showName)
                        val indexLetter = PinyinUtils.getIndexLetter(fullSpell)
                        val isBrowser = jsPasskey.optInt("isBrowser")
                        val origin = jsPasskey.optString("origin")
                        val uniqueId = jsPasskey.optString("uniqueId")
                        list.add(
                            Credential.Passkey(
                                0L,
                                credentialId = credentialId,
                                label = showName,
                                userName = userDisplayName,
                                pkgName = packageName,
                                mainDomain = rpId,
                                updateTime = creationTime,
                                pinYin = fullSpell,
                                firstAlpha = indexLetter,
                                isBrowser = isBrowser,
                                origin = origin,
                                uniqueId = uniqueId,
                                json = exportPasskey
                            )
                        )
                    } else if (type == TaStatus.EASY_SHARE_EXPORT.value) {
                        // Easy-share entries never read "origin", so that field keeps the
                        // constructor's default.
                        val credentialId = jsPasskey.optString("credentialId")
                        val appName = jsPasskey.optString("appName")
                        val userDisplayName = jsPasskey.optString("userDisplayName")
                        val packageName = jsPasskey.optString("packageName")
                        val rpId = jsPasskey.optString("rpId")
                        val creationTime = jsPasskey.optLong("creationTime")
                        val showName = if (TextUtils.isEmpty(appName)) rpId else appName
                        val fullSpell = PinyinUtils.toFullSpell(showName)
                        val indexLetter = PinyinUtils.getIndexLetter(fullSpell)
                        val isBrowser = jsPasskey.optInt("isBrowser")
                        val uniqueId = jsPasskey.optString("uniqueId")
                        list.add(
                            Credential.Passkey(
                                0L,
                                credentialId = credentialId,
                                label = showName,
                                userName = userDisplayName,
                                pkgName = packageName,
                                mainDomain = rpId,
                                updateTime = creationTime,
                                pinYin = fullSpell,
                                firstAlpha = indexLetter,
                                isBrowser = isBrowser,
                                uniqueId = uniqueId,
                                json = exportPasskey
                            )
                        )
                    }
                }
                // The whole batch is appended in one step after the loop finishes.
                passkeys.addAll(list)
            }
            // Under code 0xf0 the future stays incomplete, so a later callback with code 0 is
            // needed to deliver the result.
            if (code == 0) {
                CipherLog.infoWithTag(
                    "PasskeyService",
                    "exportKeys code = $code passkey size = ${passkeys.size}"
                )
                resultFuture.complete(ExportKeysResult(code, passkeys))
                // The task reaches the main looper 100 ms after the future is completed.
                Handler.getMain().postDelayed(ViewTask(passkeyService, 5), 100)
            }
        } else {
            // The report includes the failure code, the number of keys requested and the current
            // PasskeyService.TA_STATUS.
            resultFuture.complete(ExportKeysResult(code, list))
            CipherUtils.reportFfpmTrouble(
                "10093_17",
                "10093_17_3",
                "exportKeys failed code = $code export size  = ${exportList.size}" +
                        " TA_STATUS = ${PasskeyService.TA_STATUS}"
            )
        }
    }
}
