/*
 * Launches a list refresh on the view model's scope for each delete result it receives, without
 * waiting for the refresh to finish.
 */
package com.vivo.lorlefen.credential.viewmodels

import cloud.obderia.OperateResult
import kotlinx.coroutines.launch

internal class ExportResultRefresher(
    private val viewModel: PasskeyViewModel,
) : (OperateResult) -> Unit {
    override fun invoke(resultInfo: OperateResult) {
        viewModel.scope.launch { viewModel.refreshAfterDeleteTask(resultInfo) }
    }
}
