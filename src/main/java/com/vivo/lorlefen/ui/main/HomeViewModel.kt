/*
 * Keeps a merged, sorted list of passkeys and passwords for the home screen, plus a filtered
 * search result. Writes to passkeys or passwords fire observers registered in init. Each one reads
 * both current values, merges and sorts them on a single background thread, and then sets
 * credentials on the main thread. search reads credentials and publishes matches to searchResults,
 * cancelling any search still running. onCleared cancels both scopes and closes the sort thread.
 */
package com.vivo.lorlefen.ui.main

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.vivo.lorlefen.credential.data.Credential
import java.util.Locale
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HomeViewModel : ViewModel() {
    val tag = "HomeViewModel"


    /**
     * Set only by the sort coroutines, on the main thread. It becomes an empty list when both
     * sources are empty or unset.
     */
    val credentials: MutableLiveData<List<Credential>> = MutableLiveData<List<Credential>>()
    val passkeys: MutableLiveData<List<Credential.Passkey>> =
        MutableLiveData<List<Credential.Passkey>>()
    val passwords: MutableLiveData<List<Credential.Password>> =
        MutableLiveData<List<Credential.Password>>()

    // Sorting runs on a dedicated single background thread
    private val sortDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * SupervisorJob keeps one failed sort from cancelling the scope, so later changes still get
     * sorted.
     */
    private val sortScope =
        CoroutineScope(SupervisorJob() + sortDispatcher)

    init {
        // The lambda parameter goes unused. Both sources are re-read from their LiveData values,
        // so whichever one changes, the sort works on the latest pair.
        passkeys.observeForever(Observer { passkeys: List<Credential.Passkey> ->
            sortScope.launch {
                // A null value becomes an empty list, so a source that was never set counts as
                // empty.
                val passkeysList =
                    this@HomeViewModel.passkeys.value?.takeIf { it.isNotEmpty() }
                        ?: listOf<Credential.Passkey>()
                val passwordList =
                    this@HomeViewModel.passwords.value?.takeIf { it.isNotEmpty() }
                        ?: listOf<Credential.Password>()

                val result = if (passkeysList.isEmpty() && passwordList.isEmpty()) {
                    emptyList<Credential>()
                } else {
                    combineAndSortCredentials(passkeysList, passwordList)
                }

                withContext(Dispatchers.Main) {
                    credentials.value = result
                }
            }
        })

        // Repeats the passkey observer's steps, so a change to either list rebuilds credentials.
        passwords.observeForever(Observer { passwords: List<Credential.Password> ->
            sortScope.launch {
                val passkeysList =
                    this@HomeViewModel.passkeys.value?.takeIf { it.isNotEmpty() }
                        ?: listOf<Credential.Passkey>()
                val passwordList =
                    this@HomeViewModel.passwords.value?.takeIf { it.isNotEmpty() }
                        ?: listOf<Credential.Password>()

                val result = if (passkeysList.isEmpty() && passwordList.isEmpty()) {
                    emptyList<Credential>()
                } else {
                    combineAndSortCredentials(passkeysList, passwordList)
                }

                withContext(Dispatchers.Main) {
                    credentials.value = result
                }
            }
        })
    }

    /**
     * Uses the main dispatcher so that searchResults is written on the main thread.
     */
    private val searchScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    val searchResults: MutableLiveData<List<Credential>> = MutableLiveData<List<Credential>>()

    private var searchJob: Job? = null

    /**
     * Each call cancels the previous search and starts its own job. Matching runs on the IO
     * dispatcher against the credentials list as it stands at that moment.
     */
    fun search(keyword: String) {
        // Cancelling the previous job before launching means a slower earlier search cannot
        // overwrite the newest keyword's results.
        searchJob?.cancel()
        searchJob = searchScope.launch {
            val results = withContext(Dispatchers.IO) {
                search(credentials.value, keyword)
            }

            withContext(Dispatchers.Main) {
                searchResults.value = results
            }
        }
    }

    /**
     * Example: keyword "ab" becomes "AB". A label "Abc" matches by upper-cased substring, and a
     * pinYin starting with "AB" matches by prefix; pinYin is compared as stored, without
     * upper-casing. Failing both, a userName such as "xAbz" matches. Credentials with an empty
     * label are skipped even when the user name would match. An empty keyword matches every
     * credential whose label is not empty.
     */
    private fun search(credentials: List<Credential>?, keyword: String): List<Credential> {
        var credentials = credentials
        if (credentials.isNullOrEmpty()) {
            credentials = emptyList()
        }

        val key: String = keyword.uppercase(Locale.getDefault())
        val result: MutableList<Credential> = ArrayList()

        for (credential in credentials) {
            if (TextUtils.isEmpty(credential.label)) {
                continue
            }

            if (credential.label.uppercase(Locale.getDefault()).contains(key)
                || credential.pinYin.startsWith(key)
            ) {
                result.add(credential)
            } else if (!TextUtils.isEmpty(credential.userName)) {
                if (credential.userName.uppercase(Locale.getDefault()).contains(key)) {
                    result.add(credential)
                }
            }
        }

        return result
    }

    public override fun onCleared() {
        super.onCleared()
        // The scope is cancelled before its executor is closed, so no sort coroutine is left
        // waiting on a thread that no longer runs.
        sortScope.cancel()
        sortDispatcher.close()
        searchScope.cancel()
    }

    val status: MutableLiveData<Any?> = MutableLiveData<Any?>()
    val errors: MutableLiveData<Any?> = MutableLiveData<Any?>()

    /**
     * Example: two credentials with equal pinYin and firstAlpha and updateTime 5 and 9 get keys -5
     * and -9. The one updated at 9 sorts first.
     */
    private fun combineAndSortCredentials(
        passkeys: List<Credential.Passkey>,
        passwords: List<Credential.Password>
    ): List<Credential> {
        val list: MutableList<Credential> = ArrayList()
        list.addAll(passkeys.map { it })
        list.addAll(passwords.map { it })
        // Order by pinyin, then first letter, then most recently updated first
        return list.sortedWith(
            compareBy<Credential>(
                { credential: Credential -> credential.pinYin },
                { credential: Credential -> credential.firstAlpha },
                { c: Credential -> -c.updateTime }
            )
        )
    }
}
