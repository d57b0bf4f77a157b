/*
 * Checks each incoming passkey JSON string against existing passkeys keyed by unique id. Accepted
 * strings go into the shared import list, and the origin of each existing passkey being replaced
 * is recorded.
 */
package com.vivo.lorlefen.trans

import com.vivo.lorlefen.credential.data.Credential
import com.vivo.lorlefen.utils.CipherLog
import org.json.JSONObject
import java.util.function.Consumer

class PasskeyFilterConsumer(
    private val passkeysByUniqueId: Map<String, Credential.Passkey>,
    private val importList: ArrayList<String?>,
    private val conflictOrigins: ArrayList<String?>
) : Consumer<String> {
    override fun accept(json: String) {
        try {
            val jsonObject = JSONObject(json)
            val newUniqueId = jsonObject.optString("uniqueId")
            val newUpdateTime = jsonObject.optLong("creationTime")

            val existing = passkeysByUniqueId[newUniqueId]
            if (existing == null) {
                importList.add(json)
            } else {
                // 新 item 优先：仅当 newUpdateTime 更新时导入
                if (existing.updateTime < newUpdateTime) {
                    importList.add(json)
                    conflictOrigins.add(existing.origin)
                }
            }
        } catch (e: Exception) {
            CipherLog.debug("filterByPriority passkeysImport exception = ${e.message}")
        }
    }
}
