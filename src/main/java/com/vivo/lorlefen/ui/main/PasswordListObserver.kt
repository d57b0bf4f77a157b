/*
 * Forwards every changed password list, as is, to the view model's passwords LiveData through
 * postValue.
 */
package com.vivo.lorlefen.ui.main

import androidx.lifecycle.Observer
import com.vivo.lorlefen.credential.data.Credential

class PasswordListObserver(
    val activity: HomeActivity
) : Observer<Any?> {
    override fun onChanged(data: Any?) {
        val list = data as List<Credential.Password>
        activity.viewModel.passwords.postValue(list)
    }
}
