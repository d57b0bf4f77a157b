/*
 * Deletes passkeys by origin. When the repository reports an OperateResult, the shown list is
 * refreshed and the result is forwarded to the caller's consumer.
 */
package com.vivo.lorlefen.credential.viewmodels

import com.vivo.lorlefen.credential.data.Credential.Passkey
import com.vivo.lorlefen.utils.CipherLog
import cloud.obderia.OperateResult
import java.util.function.Consumer
import kotlinx.coroutines.launch

public suspend fun PasskeyViewModel.detailDeleteTask(
    passkeys: List<Passkey>,
    callback: Consumer<in OperateResult>,
) {
    val origins = passkeys.map { it.origin }
    CipherLog.debugWithTag(TAG, "delete${origins.size}")
    repo.delete(origins) { operateResult ->
        handleDeleteResult(this, callback, operateResult)
    }
}

internal fun handleDeleteResult(
    viewModel: PasskeyViewModel,
    callback: Consumer<in OperateResult>,
    operateResult: OperateResult,
) {
    // The refresh is launched on the view model's scope and is not awaited, so the consumer may
    // run before the list is filtered.
    viewModel.scope.launch { viewModel.refreshAfterDeleteTask(operateResult) }
    callback.accept(operateResult)
}
