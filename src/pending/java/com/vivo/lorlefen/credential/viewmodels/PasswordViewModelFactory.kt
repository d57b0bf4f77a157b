package com.vivo.lorlefen.credential.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import dao.PwDao
import result.AutofillRepository

class PasswordViewModelFactory() : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PasswordViewModel::class.java)) {
            // 双重检查创建共享的仓库实例
            val repository = AutofillRepository.instance ?: synchronized(AutofillRepository.LOCK) {
                AutofillRepository.instance ?: AutofillRepository(PwDao.getInstance())
                    .also { AutofillRepository.instance = it }
            }
            return PasswordViewModel(repository) as T
        }
        // Only PasswordViewModel or its supertypes are supported.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
