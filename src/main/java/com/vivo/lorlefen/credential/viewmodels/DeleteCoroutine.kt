/*
 * Deletes each selected bean's package through the repository on the IO dispatcher, then sets
 * refreshStatus on the main thread to the number of successful deletions and a label.
 */
package com.vivo.lorlefen.credential.viewmodels

import forbid.UserForbidBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun UserForbidViewModel.runDelete(bean: List<UserForbidBean>, toast: Boolean) {
    var count = 0
    var label = ""
    var pkgList = StringBuilder()
    withContext(Dispatchers.IO) {
        for (i in bean) {
            if (i.isSelected) {
                val pkgname = i.pkgName
                if (repository.deleteByPkgName(pkgname) >= 0) {
                    // Overwritten on each success, so only the label of the last deleted item
                    // reaches DeleteResult.
                    label = i.label ?: ""
                    count++
                    pkgList.append(pkgname).append("&")
                }
            }
        }
    }
    withContext(Dispatchers.Main) {
        refreshStatus.value = DeleteResult(count, label, toast)
    }
}
