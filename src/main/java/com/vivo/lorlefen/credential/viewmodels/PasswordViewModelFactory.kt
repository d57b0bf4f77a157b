/*
 * Builds PasswordViewModel instances for ViewModelProvider, handing each the AutofillRepository
 * returned by getInstance and throwing for any other requested class.
 */
package com.vivo.lorlefen.credential.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.result.AutofillRepository

class PasswordViewModelFactory() : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check also passes when a supertype of PasswordViewModel, such as ViewModel itself,
        // is requested.
        if (modelClass.isAssignableFrom(PasswordViewModel::class.java)) {
            // 双重检查创建共享的仓库实例
            return PasswordViewModel(AutofillRepository.getInstance()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
