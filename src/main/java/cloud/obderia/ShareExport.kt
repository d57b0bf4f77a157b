/*
 * Wraps an optional control future and a passkey-list future; acquire hands back this once per
 * stored task and never reads or completes the list future.
 */
package cloud.obderia

import com.vivo.lorlefen.credential.data.Credential.Passkey
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicReference

data class ShareExport(
    val taskRef: AtomicReference<Pair<CompletableFuture<Boolean>, CompletableFuture<List<Passkey>?>>?> = AtomicReference()
) : CredentialBase() {
    fun acquire(): ShareExport? {
        val pair = taskRef.get() ?: return null
        val (control: CompletableFuture<Boolean>, _) = pair

        // When control is cancelled, taskRef is emptied so the task cannot be acquired again.
        if (control.isCancelled) {
            taskRef.set(null)
            return null
        }

        val success = control.complete(true)
        return if (success) this else {
            taskRef.set(null)
            null
        }
    }
}
