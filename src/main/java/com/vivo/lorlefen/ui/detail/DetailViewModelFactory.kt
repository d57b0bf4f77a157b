/*
 * Builds DetailViewModel with the shared AutofillRepository instance. Requests for any other class
 * throw IllegalArgumentException.
 */
package com.vivo.lorlefen.ui.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.result.AutofillRepository

/**
 * ViewModel工厂类
 */
class DetailViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DetailViewModel::class.java)) {
            return DetailViewModel(AutofillRepository.getInstance()) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
