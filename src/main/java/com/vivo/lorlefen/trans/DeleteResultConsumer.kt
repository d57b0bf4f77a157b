/*
 * Turns the result of a share-delete operation into the outcome of the filter future: the prepared
 * import list on success, null otherwise.
 */
package com.vivo.lorlefen.trans

import cloud.obderia.OperateResult
import com.vivo.lorlefen.utils.CipherLog
import java.util.concurrent.CompletableFuture
import java.util.function.Consumer

class DeleteResultConsumer(
    private val resultFuture: CompletableFuture<ArrayList<String?>?>,
    private val importList: ArrayList<String?>
) : Consumer<OperateResult> {

    override fun accept(operateResult: OperateResult) {
        val code = operateResult.code
        CipherLog.info("filterInvalidPasskeys end shareDelete code = $code")
        // Only code 0 counts as success; any other code gives null, so the caller sees the whole
        // import as failed.
        if (code == 0) {
            resultFuture.complete(importList)
        } else {
            resultFuture.complete(null)
        }
    }
}
