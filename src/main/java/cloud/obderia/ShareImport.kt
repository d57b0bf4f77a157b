/*
 * Wraps an optional triple of a string list, a control future and a result future; acquire claims
 * the task by completing the control future with true.
 */
package cloud.obderia

import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicReference

data class ShareImport(
    val taskRef: AtomicReference<Triple<List<String>, CompletableFuture<Boolean>, CompletableFuture<Boolean>>?> = AtomicReference()
) : CredentialBase() {
    fun acquire(): ShareImport? {
        val triple = taskRef.get() ?: return null
        val (_, control: CompletableFuture<Boolean>, _) = triple

        if (control.isCancelled) {
            taskRef.set(null)
            return null
        }

        // If another call already completed control, taskRef is cleared and null is returned.
        val success = control.complete(true)
        return if (success) this else {
            taskRef.set(null)
            null
        }
    }
}
