/*
 * Looks up the last passkey in the current import list whose credential id matches, and posts it
 * to deleteLiveData on the main dispatcher, or null when none matches.
 */
package com.vivo.lorlefen.credential.viewmodels

import com.vivo.lorlefen.credential.data.Credential.Passkey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public suspend fun PasskeyViewModel.queryTask(id: String) {
    val listData =
        (importLiveData.value?.data as List<Passkey>?)?.let { if (it.isNotEmpty()) it else null } ?: emptyList()
    val selectedActivity = listData.lastOrNull { passkey -> passkey.credentialId == id }
    withContext(Dispatchers.Main) {
        deleteLiveData.value = selectedActivity
    }
}
