/*
 * Loads saved autofill passwords for display, deletes them, and publishes the results through
 * LiveData. Work starts on a Main-dispatched scope, moves the database and reporting steps to
 * Dispatchers.IO, then sets the LiveData values back on the main thread. refreshData fills
 * passwordsLiveData with every displayable row and deleteLiveData with the subset not marked
 * secure. delete reports how many entries it removed through refreshLiveData. Cancelling
 * supervisorJob in onCleared stops coroutines still pending in this scope.
 */
package com.vivo.lorlefen.credential.viewmodels

import android.database.Cursor
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.result.AutofillRepository
import app.result.PasswordResult
import com.vivo.lorlefen.cloud.CloudSyncManager
import com.vivo.lorlefen.credential.data.Credential
import com.vivo.lorlefen.ui.common.PwRow
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CipherUtils
import com.vivo.lorlefen.utils.CollectDataUtils
import com.vivo.lorlefen.utils.PinyinUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vivo.util.VLog

class PasswordViewModel(
    private val repo: AutofillRepository
) : ViewModel() {

    private val TAG = PasswordViewModel::class.java.simpleName
    private val supervisorJob = SupervisorJob()
    /**
     * Main dispatcher with a SupervisorJob, so a failed refresh or delete does not cancel the
     * other.
     */
    private val scope = CoroutineScope(Dispatchers.Main + supervisorJob)

    @JvmField
    val passwordsLiveData = MutableLiveData<List<Credential.Password>>()
    @JvmField
    val deleteLiveData = MutableLiveData<List<Credential.Password>>()
    @JvmField
    val refreshLiveData = MutableLiveData<Int>() // 删除所需要用的

    /**
     * Set while the home screen is in edit mode, so the list is reloaded once editing ends.
     */
    @JvmField
    var reloadPending = false


    /**
     * 从数据库读取所有密码条目，并更新列表。
     */
    fun refreshData() {
        scope.launch {
            val result = withContext(Dispatchers.IO) {
                val dao = repo.database
                val cursor: Cursor? = try {
                    // The column order in this projection fixes the cursor indexes 0 to 9 read
                    // below; adding or reordering columns means updating those getters.
                    dao.readDb.query(
                        "autofill_table",
                        arrayOf(
                            "_id", "username", "pkg_name", "app_name", "hosts", "main_domain", "is_secure",
                            "password", "ts", "app_sign"
                        ),
                        null, null, null, null, null
                    )
                } catch (e: Exception) {
                    // A failed query is logged and turned into two empty lists instead of
                    // propagating.
                    VLog.e("PwDao", "", e)
                    null
                }
                if (cursor == null) {
                    PasswordResult(emptyList<Credential.Password>(), emptyList<Credential.Password>())
                } else {
                    val passwords = ArrayList<Credential.Password>()
                    val weakList = ArrayList<Credential.Password>()
                    while (cursor.moveToNext()) {
                        val row = PwRow()
                        row.id = cursor.getLong(0)
                        row.userName = cursor.getString(1)
                        row.pkgName = cursor.getString(2)
                        row.appName = cursor.getString(3)
                        row.hosts = cursor.getString(4)
                        row.mainDomain = cursor.getString(5)
                        // Only the stored value 2 counts as secure; 0, 1 or any other value marks
                        // the entry weak.
                        row.isSecure = cursor.getInt(6) == 2
                        row.password = cursor.getString(7)
                        row.time = cursor.getLong(8)
                        row.appSign = cursor.getString(9)
                        // A row is shown only if it has a username, a password, and at least an
                        // app name or main domain. Other rows are logged and skipped.
                        if (!TextUtils.isEmpty(row.userName) && !TextUtils.isEmpty(row.password)
                            && (!TextUtils.isEmpty(row.appName) || !TextUtils.isEmpty(row.mainDomain))
                        ) {
                            // 无应用名时以主域名作为显示名
                            val name = if (TextUtils.isEmpty(row.appName)) {
                                row.mainDomain ?: ""
                            } else {
                                row.appName ?: ""
                            }
                            val userName = row.userName ?: ""
                            // Empty or null package, domain and signature values become empty
                            // strings, so Password never receives null for them.
                            val pkgName = if (!TextUtils.isEmpty(row.pkgName)) row.pkgName else ""
                            val mainDomain = if (!TextUtils.isEmpty(row.mainDomain)) row.mainDomain else ""
                            val pinyin = PinyinUtils.toFullSpell(name)
                            // Entries whose spelling is empty or starts with anything but an ASCII
                            // letter, such as a digit, are grouped under '#'.
                            val firstLetter = if (pinyin.isNullOrEmpty() || !CipherUtils.isAsciiLetter(pinyin[0])) {
                                '#'
                            } else {
                                pinyin[0]
                            }
                            val appSign = if (!TextUtils.isEmpty(row.appSign)) row.appSign else ""
                            // The password text itself is not passed on. Only the row's metadata
                            // and secure flag reach Password, and the last argument is fixed to
                            // false.
                            val password = Credential.Password(
                                row.id, name, userName, pkgName, mainDomain, pinyin!!,
                                firstLetter, row.time, appSign, row.isSecure, false
                            )
                            passwords.add(password)
                            // The weak list holds the same objects as passwords, so both lists
                            // share instances.
                            if (!row.isSecure) {
                                weakList.add(password)
                            }
                        } else {
                            VLog.e(
                                "PasswordRepository",
                                "userName is empty  = ${TextUtils.isEmpty(row.userName)}  pw is empty  = " +
                                    "${TextUtils.isEmpty(row.password)}  appName is empty  = " +
                                    "${TextUtils.isEmpty(row.appName)}  mainDomain is empty  = " +
                                    "${TextUtils.isEmpty(row.mainDomain)}"
                            )
                        }
                    }
                    cursor.close()
                    PasswordResult(passwords, weakList)
                }
            }
            withContext(Dispatchers.Main) {
                passwordsLiveData.value = result.passwords as List<Credential.Password>
                deleteLiveData.value = result.weakList as List<Credential.Password>
            }
        }
    }

    fun delete(passwords: List<Credential.Password>) {
        scope.launch {
            val deletedCount = withContext(Dispatchers.IO) {
                var count = 0
                // Each id is deleted separately; a failed delete is logged and does not stop the
                // rest.
                passwords.forEach { pw ->
                    if (repo.deleteAutofillEntry(pw.id)) {
                        count++
                    } else {
                        CipherLog.infoWithTag(TAG, "delete error id = ${pw.id}")
                    }
                }
                // Elvis binds tighter than ==, so a list that was never loaded counts as size 0.
                // With 5 shown and 5 deleted the all-deleted event is sent; with 4 of 5 it is not.
                if (count > 0 && passwordsLiveData.value?.size ?: 0 == count) {
                    // 全部删除时需要上报一把
                    CollectDataUtils.reportClickEvent("A563|10015")
                }
                // The delete event is sent on every call, with num holding the success count, even
                // when it is 0.
                CollectDataUtils.uploadEvent("A563|10014", HashMap<String, String>().apply {
                    put("click", "1")
                    put("num", count.toString())
                })
                if (count > 0) {
                    // 有删除时通知云同步
                    CloudSyncManager.getInstance().queryPasswordSwitch("4")
                }
                count
            }
            withContext(Dispatchers.Main) {
                // Receives the success count, not the requested count: 3 requested with 1 failure
                // posts 2.
                refreshLiveData.value = deletedCount
            }
        }
    }

    public override fun onCleared() {
        super.onCleared()
        // Cancelling the parent job cancels every coroutine launched in scope, so pending results
        // are dropped instead of being posted.
        supervisorJob.cancel()
    }
}
