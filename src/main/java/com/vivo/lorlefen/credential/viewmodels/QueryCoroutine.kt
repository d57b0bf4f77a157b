/*
 * Loads forbid records from the repository on the IO dispatcher and turns each record with a
 * package name into a UserForbidBean, then sets refreshResult to the finished list on the main
 * thread. Records without a package name are logged and dropped.
 */
package com.vivo.lorlefen.credential.viewmodels

import android.text.TextUtils
import com.vivo.lorlefen.utils.PinyinUtils
import com.vivo.lorlefen.ui.forbid.UserForbid
import forbid.UserForbidBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import vivo.util.VLog

internal suspend fun UserForbidViewModel.runQueryUserForbid() {
    val list = ArrayList<UserForbidBean>()
    withContext(Dispatchers.IO) {
        val info = repository.buildForbidInfo()
        for (forbid in info.list as List<UserForbid>) {
            if (!TextUtils.isEmpty(forbid.packageName)) {
                var labelName: String
                // Uses the account when appName is null or empty, and an empty string if both are
                // missing, so the pinyin spelling is built from whichever name is shown.
                if (TextUtils.isEmpty(forbid.appName)) {
                    labelName = forbid.account ?: ""
                } else {
                    labelName = forbid.appName ?: ""
                }
                list.add(UserForbidBean(
                    forbid.forbidTime,
                    labelName,
                    forbid.packageName!!,
                    PinyinUtils.toFullSpell(labelName) ?: "",
                    forbid.createTime
                ))
            } else {
                VLog.e(tag, "user forbid pkg name is empty")
            }
        }
    }
    withContext(Dispatchers.Main) {
        refreshResult.value = list
    }
}
