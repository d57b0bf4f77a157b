/*
 * Passes a LiveData change to a target chosen by actionId. Ids 0 to 2 call the target as a
 * one-argument function with the new value. Any other id treats the target as a HomeActivity and
 * data as an ExportResult holding passkeys.
 */
package com.vivo.lorlefen.ui.main

import androidx.lifecycle.Observer
import com.vivo.lorlefen.credential.data.Credential
import com.vivo.lorlefen.credential.viewmodels.ExportResult
import vivo.util.VLog

class ChangeObserver(
    val target: Any?,
    val actionId: Int
) : Observer<Any?> {
    override fun onChanged(data: Any?) {
        when (actionId) {
            0 -> {
                (target as (Any?) -> Any?).invoke(data)
            }

            1 -> {
                (target as (Any?) -> Any?).invoke(data)
            }

            2 -> {
                (target as (Any?) -> Any?).invoke(data)
            }

            else -> {
                val result = data as ExportResult
                val activity = target as HomeActivity
                val list = result.data as List<Credential.Passkey>?
                if (list == null) {
                    VLog.w("HomeActivity", "getPasskeyList error")
                } else {
                    activity.viewModel.passkeys.postValue(list)
                }
            }
        }
    }

}
