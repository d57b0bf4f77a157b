/*
 * Wraps an optional control future and an ExportResult future; acquire returns this only to the
 * caller whose complete(true) first finishes the control future, otherwise null.
 */
package cloud.obderia

import com.vivo.lorlefen.credential.viewmodels.ExportResult
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicReference

data class LocalExportForShare(
    val taskRef: AtomicReference<Pair<CompletableFuture<Boolean>, CompletableFuture<ExportResult>>?> = AtomicReference()
) : CredentialBase() {
    fun acquire(): LocalExportForShare? {
        val pair = taskRef.get() ?: return null
        val (control: CompletableFuture<Boolean>, _) = pair

        if (control.isCancelled) {
            taskRef.set(null)
            return null
        }

        // Example: a first call returns this; a second finds control done, gets false, and clears
        // taskRef.
        val success = control.complete(true)
        return if (success) this else {
            taskRef.set(null)
            null
        }
    }
}
