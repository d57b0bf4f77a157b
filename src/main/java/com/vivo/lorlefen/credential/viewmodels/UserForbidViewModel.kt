/*
 * Launches query, refresh and delete work as coroutines on the main dispatcher, with
 * MutableLiveData fields for results and status. Query and refresh share scope while delete runs
 * in refreshScope, and onCleared cancels both jobs.
 */
package com.vivo.lorlefen.credential.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import app.result.PasswordRepository

import forbid.UserForbidBean

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UserForbidViewModel( val repository: PasswordRepository) : ViewModel() {
    val tag = "UserForbidViewModel"
    val queryResult = MutableLiveData<Any>()
    val deleteResult = MutableLiveData<Any>()
    val refreshResult = MutableLiveData<Any>()
    /**
     * This is a plain Job, not a SupervisorJob, so an uncaught failure in any coroutine launched
     * here cancels it, and later launches in this scope then do not run.
     */
    val job = Job()
    val scope = CoroutineScope(job + Dispatchers.Main)
    val refreshStatus = MutableLiveData<Any>()
    val refreshJob = Job()
    val refreshScope = CoroutineScope(refreshJob + Dispatchers.Main)

    fun queryUserForbid() {
        scope.launch { runQueryUserForbid() }
    }

    fun delete(bean: List<UserForbidBean>, isForbid: Boolean) {
        refreshScope.launch { runDelete(bean, isForbid) }
    }

    fun refreshData() {
        scope.launch { runRefreshData() }
    }

    override fun onCleared() {
        super.onCleared()
        job.cancel()
        refreshJob.cancel()
    }
}
