package com.vivo.lorlefen.credential.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.security.GeneralSecurityException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.o000O0
import kotlinx.coroutines.o0Oo0oo_2
import org.json.JSONObject
import password.PwRepository

/**
 * Password list holder. Refresh and delete run on the main dispatcher in separate scopes with
 * separate jobs, and onCleared acts on both.
 */
class PasswordViewModel(@JvmField val repo: PwRepository) : ViewModel() {
    @JvmField
    val TAG = "PasswordViewModel"

    @JvmField
    var refreshing = false

    @JvmField
    val passwordsLiveData: MutableLiveData<Result<MutableList<PasswordItem>>> = MutableLiveData()

    @JvmField
    val deleteLiveData: MutableLiveData<Result<MutableList<PasswordItem>>> = MutableLiveData()

    @JvmField
    val supervisorJob: o000O0 = o0Oo0oo_2.OooO0O0()

    @JvmField
    val scope: CoroutineScope = CoroutineScope(supervisorJob + Dispatchers.Main)

    @JvmField
    val refreshLiveData: MutableLiveData<Result<MutableList<PasswordItem>>> = MutableLiveData()

    @JvmField
    val deleteJob: o000O0 = o0Oo0oo_2.OooO0O0()

    @JvmField
    val deleteScope: CoroutineScope = CoroutineScope(deleteJob + Dispatchers.Main)

    fun delete(passwords: MutableList<PasswordItem>) {
        var result = 0
        deleteScope.launch {
            var json: JSONObject? = buildJsonDelete(passwords)
            // If the body can't be built, an error is posted and the repo is never called.
            if (json == null) {
                deleteLiveData.postValue(
                    Result(
                        Result.Error(
                            "Error building delete body",
                            GeneralSecurityException("Json creation failed in delete")
                        )
                    )
                )
                return@launch
            }
            json = buildJsonDelete(passwords)
            var resultMap: MutableMap<String?, Any?>? = null
            try {
                resultMap = repo.gs8Delete(json)
            } catch (e: Exception) {
                deleteLiveData.postValue(
                    Result(
                        Result.Error(
                            "Error deleting passwords",
                            GeneralSecurityException(e)
                        )
                    )
                )
            }
            if (resultMap == null) {
                return@launch
            }
            // The status is read from "response_body" and must be an Int. A missing or non-Int
            // value throws here.
            val ret: Int = resultMap["response_body"] as Int
            if (ret != 200) {
                // token_expire goes through QueryHandler.handleTokenExpired, and the error is
                // still posted afterwards.
                if (resultMap["err_code"] == "token_expire") {
                    result = QueryHandler.handleTokenExpired(result)
                }
                deleteLiveData.postValue(
                    Result(
                        Result.Error(
                            "Error deleting passwords",
                            GeneralSecurityException(resultMap["err_code"] as? String)
                        )
                    )
                )
                return@launch
            }
            // On 200, the deleted items go to deleteLiveData, and passwordsLiveData receives a new
            // list copied from them.
            deleteLiveData.postValue(
                Result(Result.Success(passwords))
            )
            passwordsLiveData.postValue(
                Result(
                    Result.Success(passwords.toList())
                )
            )
        }
    }

    fun refreshData() {
        scope.launch {
            var json: JSONObject? = buildJsonObject()
            if (json == null) {
                refreshing = false
                refreshLiveData.postValue(
                    Result(Result.Error("Error building request body", GeneralSecurityException()))
                )
                return@launch
            }
            json = buildJsonObject()
            var response: MutableMap<String, Any>? = null
            try {
                response = repo.gs8Query(json)
            } catch (e: Exception) {
                refreshLiveData.postValue(
                    Result(
                        Result.Error(
                            "Error querying passwords",
                            GeneralSecurityException(e)
                        )
                    )
                )
            }
            if (response == null) {
                return@launch
            }
            // Same contract as delete: the status must be an Int under "response_body".
            val ret: Int = response["response_body"] as Int
            if (ret != 200) {
                refreshing = false
                refreshLiveData.postValue(
                    Result(
                        Result.Error(
                            "Error querying passwords",
                            GeneralSecurityException("Response status was $ret")
                        )
                    )
                )
                return@launch
            }
            refreshing = false
        }
    }

    public override fun onCleared() {
        super.onCleared()
        supervisorJob.OooO0O0(null)
        deleteJob.OooO0O0(null)
    }
}
