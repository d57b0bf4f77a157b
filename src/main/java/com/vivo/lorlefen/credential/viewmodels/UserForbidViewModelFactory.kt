/*
 * Builds UserForbidViewModel instances around one shared PasswordRepository, creating that
 * repository lazily from UserForbidDao on first use.
 */
package com.vivo.lorlefen.credential.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.vivo.lorlefen.App

import app.result.PasswordRepository

import forbid.UserForbidDao

class UserForbidViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(UserForbidViewModel::class.java)) {
            var repositoryTmp = PasswordRepository.instance
            if (repositoryTmp == null) {
                synchronized(PasswordRepository.FORBID_FACTORY) {
                    // Re-read under the lock so that two threads which both saw null do not each
                    // build and store a repository.
                    repositoryTmp = PasswordRepository.instance
                    if (repositoryTmp == null) {
                        val entry = UserForbidDao.getInstance(App.appContext)
                        repositoryTmp = PasswordRepository(entry)
                        PasswordRepository.instance = repositoryTmp
                    }
                }
            }
            // This is non-null here because it was either read non-null or just assigned.
            return UserForbidViewModel(repositoryTmp!!) as T
        } else {
            // Any other requested class is rejected.
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
