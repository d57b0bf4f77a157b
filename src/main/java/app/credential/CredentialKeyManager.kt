/*
 * Implements CredentialOperations with every operation as an empty body, so each call returns at
 * once with no effect and the overloads that take a callback never invoke it. The companion's
 * volatile instance starts as null.
 */
package app.credential

import cloud.obderia.OperateResult
import com.vivo.lorlefen.credential.fido.TaStatus
import java.util.function.Consumer

// Credential operations that are accepted and ignored.
class CredentialKeyManager : CredentialOperations {

    override fun getAllCredentialIds() {}

    override fun getAllCredentialIds(callback: Consumer<in List<String>?>?) {}

    override fun exportKeys(credentialIds: List<String>) {}

    override fun importKeys(keyInfos: List<String>?) {}

    override fun startTransport(type: TaStatus, attestation: ByteArray?) {}

    override fun endTransport(status: TaStatus?) {}

    override fun setCallback(callback: CredentialCallback) {}

    override fun delete(credentialIds: List<String>?) {}

    override fun delete(credentialIds: List<String>?, callback: Consumer<in OperateResult>?) {}

    /**
     * The volatile instance lets a write from one thread be seen by readers on other threads.
     */
    companion object {
        @Volatile
        var instance: CredentialKeyManager? = null
    }
}
