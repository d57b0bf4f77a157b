/*
 * Holds an optional control future paired with a passkey-list future; acquire claims the stored
 * task by completing the control future with true.
 */
package cloud.obderia

import com.vivo.lorlefen.credential.data.Credential.Passkey
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicReference

data class CloudExport(
    val taskRef: AtomicReference<Pair<CompletableFuture<Boolean>, CompletableFuture<List<Passkey>?>>?> = AtomicReference()
) : CredentialBase() {
    fun acquire(): CloudExport? {
        val pair = taskRef.get() ?: return null
        val (control, _) = pair

        if (control.isCancelled) {
            taskRef.set(null)
            return null
        }

        // complete returns false once control is already done, so a second acquire clears taskRef
        // and returns null.
        val success = control.complete(true)
        return if (success) this else {
            taskRef.set(null)
            null
        }
    }
}
