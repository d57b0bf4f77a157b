/*
 * Requests deletion by the given origins, which may contain nulls, and passes the OperateResult
 * straight to the consumer without refreshing the list.
 */
package com.vivo.lorlefen.credential.viewmodels

import cloud.obderia.OperateResult
import com.vivo.lorlefen.utils.CipherLog
import java.util.function.Consumer

public suspend fun PasskeyViewModel.startShareDeleteTask(origins: List<String?>, callback: Consumer<in OperateResult>) {
    CipherLog.debugWithTag(TAG, "startShareDeleteTask ${origins.size}")
    repo.delete(origins) { operateResult ->
        callback.accept(operateResult)
    }
}
