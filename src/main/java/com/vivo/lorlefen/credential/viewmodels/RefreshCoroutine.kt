/*
 * Fetches forbid info on the IO dispatcher, then sets deleteResult to its package names and
 * queryResult to its count on the main thread.
 */
package com.vivo.lorlefen.credential.viewmodels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UserForbidViewModel.runRefreshData() {
    val result = withContext(Dispatchers.IO) {
        repository.buildForbidInfo()
    }
    withContext(Dispatchers.Main) {
        deleteResult.value = result.packageNames
        queryResult.value = result.count
    }
}
