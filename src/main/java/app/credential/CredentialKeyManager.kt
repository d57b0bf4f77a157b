package app.credential

import com.vivo.lorlefen.credential.fido.TaStatus
import java.util.function.Consumer

// Credential operations that are accepted and ignored.
class CredentialKeyManager : CredentialOperations {

    /**
     * Every override returns without effect, and callbacks passed in are never invoked.
     */
    override fun getAllCredentialIds() {}

    override fun getAllCredentialIds(callback: Consumer<*>?) {}

    override fun exportKeys(credentialIds: List<*>) {}

    override fun importKeys(keyInfos: List<*>?) {}

    override fun startTransport(type: TaStatus, attestation: ByteArray?) {}

    override fun endTransport(status: TaStatus?) {}

    override fun setCallback(callback: CredentialCallback) {}

    override fun delete(credentialIds: List<*>?) {}

    override fun delete(credentialIds: List<*>?, callback: Consumer<*>?) {}

    companion object {
        @Volatile
        var instance: CredentialKeyManager? = null
    }
}
