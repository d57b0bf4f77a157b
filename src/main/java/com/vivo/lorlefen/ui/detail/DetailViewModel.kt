/*
 * Loads one stored credential row by id, decrypts its password and builds the list of places it is
 * used, and also deletes or updates rows through the repository. Each public method does its
 * repository and decryption work on the IO dispatcher, then posts a result object on the main
 * thread. delete and update both read dataLiveData.value, so they depend on query having published
 * a row first: delete attaches that row to its result, and update writes nothing unless it is
 * present.
 */
package com.vivo.lorlefen.ui.detail

import android.content.Intent
import android.content.pm.ResolveInfo
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import account.security.AccountUtils
import com.vivo.lorlefen.App
import com.vivo.lorlefen.ui.common.PwRow
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CommonUtil
import app.result.AutofillRepository
import java.nio.charset.Charset
import javax.crypto.Cipher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Three LiveData outputs, each fed from its own scope: query fills dataLiveData, update
 * listLiveData and delete stateLiveData. onCleared cancels all three.
 */
class DetailViewModel(private val repository: AutofillRepository) : ViewModel() {
    /**
     * SupervisorJob keeps a failed child coroutine from cancelling later launches in the same
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val listScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val stateScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    val stateLiveData = MutableLiveData<DeleteResult>()
    val dataLiveData = MutableLiveData<Result>()
    val listLiveData = MutableLiveData<UpdateResult>()

    override fun onCleared() {
        super.onCleared()
        scope.cancel()
        listScope.cancel()
        stateScope.cancel()
    }

    fun delete(id: Long) {
        stateScope.launch {
            val deleteSuccess = withContext(Dispatchers.IO) {
                repository.deleteAutofillEntry(id)
            }
            withContext(Dispatchers.Main) {
                // The row is null if query has not finished yet or found no entry.
                stateLiveData.value =
                    DeleteResult(deleteSuccess, dataLiveData.value?.row)
            }
        }
    }

    fun query(id: Long) {
        scope.launch {
            val usages: ArrayList<UsageItem> = ArrayList<UsageItem>()
            val pwRow = withContext(Dispatchers.IO) {
                // findById may return null, in which case usages stays empty and Result carries a
                // null row.
                val pwRow = repository.database.findById(id)
                if (pwRow != null) {
                    try {
                        //解密密码
                        val rowPw: ByteArray? = AccountUtils.aesCipher(
                            CommonUtil.hexToBytes(pwRow.password),
                            Cipher.DECRYPT_MODE
                        )
                        // On a null or empty decryption result, the password keeps its stored
                        // value.
                        if (rowPw != null && rowPw.isNotEmpty()) {
                            pwRow.password = String(rowPw, Charset.forName("UTF-8"))
                        }
                    } catch (exception: Exception) {
                        CipherLog.errorThrowable(exception)
                        // Any exception from hex parsing or decryption is logged and the password
                        // is blanked, so the row is still published.
                        pwRow.password = ""
                    }

                    if (!TextUtils.isEmpty(pwRow.pkgName)) {
                        val intent = Intent(Intent.ACTION_MAIN, null)
                        intent.addCategory(Intent.CATEGORY_LAUNCHER)
                        intent.setPackage(pwRow.pkgName)
                        val resolveInfo: List<ResolveInfo> =
                            App.appContext.packageManager.queryIntentActivities(intent, 0)
                        //有图标才显示
                        if (resolveInfo.isNotEmpty()) {
                            // The app entry is added only if the package has at least one launcher
                            // activity, and it is flagged true, while host entries are flagged
                            // false.
                            usages.add(UsageItem(pwRow.appName, pwRow.pkgName, true))
                        }
                    }
                    for (host in pwRow.getHosts()) {
                        // Each host fills both text fields of its UsageItem.
                        usages.add(UsageItem(host, host, false))
                    }
                }
                pwRow
            }
            withContext(Dispatchers.Main) {
                dataLiveData.value = Result(pwRow, usages)
            }
        }
    }

    fun update(
        finish: Boolean,
        row: PwRow,
        username: String,
        password: String
    ) {
        listScope.launch {
            val modifyResult: UpdateResult = withContext(Dispatchers.IO) {
                // Resulting codes: 0 means no row was loaded and nothing was attempted, -1 stays
                // when updatePassword returns true, -3 marks a conflict, -2 marks an
                // IllegalArgumentException, and -4 marks a false return or any other exception.
                var errorState = 0
                var uncryptPolicy: PwRow? = null
                if (dataLiveData.value?.row != null) {
                    // The result carries the caller's row, not the one held in dataLiveData.
                    uncryptPolicy = row
                    val mDatabase = repository.database
                    errorState = -1
                    // TextUtils.equals treats two nulls as equal, so a null stored name with a
                    // null new name takes this branch.
                    if (TextUtils.equals(row.userName, username)) {
                        // 1.用户名未改变
                        val updateCount = mDatabase.updatePassword(
                            username,
                            password, row.id
                        )
                        if (!updateCount) {
                            errorState = -4
                        }
                    } else {
                        // 2.用户名改变
                        if (!row.haveApp() || !row.haveHost()) {
                            row.haveApp()
                        }
                        try {
                            //查询是否冲突
                            val isConflicting: Boolean = mDatabase.existsForUser(
                                username,
                                row.pkgName,
                                row.mainDomain
                            )
                            // A conflict means another entry already exists for the new username
                            // with the same pkgName and mainDomain, and no write is made.
                            if (isConflicting) {
                                errorState = -3
                            } else {
                                val updateCount = mDatabase.updatePassword(
                                    username,
                                    password, row.id
                                )
                                if (!updateCount) {
                                    errorState = -4
                                }
                            }
                        } catch (exception: IllegalArgumentException) {
                            // This catch comes before the general one, so IllegalArgumentException
                            // maps to -2 rather than -4.
                            errorState = -2
                        } catch (e: Exception) {
                            errorState = -4
                        }
                    }
                }
                // finish is passed through unchanged for the observer of listLiveData.
                UpdateResult(errorState, uncryptPolicy, finish)
            }

            withContext(Dispatchers.Main) {
                listLiveData.value = modifyResult
            }
        }
    }

}
