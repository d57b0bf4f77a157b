/*
 * Builds the list of installed apps the user may pick and filters it by search text, publishing
 * both through LiveData. refreshData gathers apps on the IO dispatcher and posts them to results;
 * search reads the current results value, so it finds nothing until a refresh has posted. Each job
 * runs in its own main-thread scope, and onCleared cancels both so nothing is posted after the
 * view model is cleared. search cancels its previous task, so only the latest query's matches
 * reach loadState.
 */
package com.vivo.lorlefen.ui.pickapp

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.icon.SafeLevelChecker
import app.topconfig.TopAppDao
import com.vivo.lorlefen.App
import com.vivo.lorlefen.topappconfig.TopAppConfigInfo
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CipherUtils
import com.vivo.lorlefen.utils.CompatTarget
import com.vivo.lorlefen.utils.PinyinUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Collections
import java.util.Locale

class PickAppViewModel(context: Application) : AndroidViewModel(context) {
    companion object {
        const val TAG = "PickAppViewModel"
    }

    private val application = context

    // 所有可选应用
    @JvmField val results = MutableLiveData<List<AppInfo>>()

    /**
     * Each scope combines its own job with Dispatchers.Main, so blocks launched in it start on
     * the main thread.
     */
    private val searchJob = SupervisorJob()
    private val searchScope = CoroutineScope(searchJob + Dispatchers.Main)
    /**
     * Holds the running search so the next call to search can cancel it.
     */
    private var searchTask: Job? = null

    // 搜索结果
    @JvmField val loadState = MutableLiveData<List<AppInfo>>()
    private val loadJob = SupervisorJob()
    private val loadScope = CoroutineScope(loadJob + Dispatchers.Main)

    override fun onCleared() {
        super.onCleared()
        // Cancelling the supervisor jobs cancels every coroutine launched in both scopes.
        searchJob.cancel()
        loadJob.cancel()
    }

    fun refreshData() {
        loadScope.launch {
            // Package manager and provider queries run off the main thread.
            val data = withContext(Dispatchers.IO) {
                val dataResults = ArrayList<AppInfo>()
                val signedApps = ArrayList<String>()

                // Collects package names whose cached safelevel equals 2; those apps are left out
                // below. If no provider client can be acquired, nothing is excluded on this
                // ground.
                val safeQueryClient = SafeLevelChecker.getInstance(application)
                    .resolver.acquireUnstableContentProviderClient(SafeLevelChecker.cacheTableUri)
                safeQueryClient?.let {
                    var cursor: Cursor? = null
                    try {
                        cursor = safeQueryClient.query(SafeLevelChecker.cacheTableUri,
                            null, "safelevel=?", arrayOf(2.toString()), null)
                        if (cursor != null) {
                            if (cursor.count > 0) {
                                cursor.moveToFirst()
                                while (!cursor.isAfterLast) {
                                    signedApps.add(cursor.getString(cursor.getColumnIndex("packagename")))
                                    cursor.moveToNext()
                                }
                            }
                        }
                    } catch (ex: java.lang.Exception) {
                        CipherLog.errorThrowable(ex)
                    } finally {
                        cursor?.let {
                            if (!cursor.isClosed) {
                                cursor.close()
                            }
                        }
                        // The cursor and the client are both closed whatever the query outcome.
                        safeQueryClient.close()
                    }
                }

                val pm = App.appContext.packageManager
                val applications = pm.getInstalledApplications(0)
                applications.forEach {
                    // Skips this app itself, apps signed with the same certificate as this app,
                    // and packages in signedApps.
                    if (null != it && it.packageName != application.packageName &&
                        pm.checkSignatures(application.packageName , it.packageName) != PackageManager.SIGNATURE_MATCH &&
                        !signedApps.contains(it.packageName)) {
                        // 无启动入口的应用不显示
                        val mainIntent = Intent(Intent.ACTION_MAIN, null)
                        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        mainIntent.setPackage(it.packageName);
                        val apps = pm.queryIntentActivities(mainIntent, 0)
                        if (apps.size == 0) {
                            return@forEach
                        }
                        // A cached label in mapCache wins over loadLabel; a cached null becomes an
                        // empty label below.
                        val label = if (App.application.mapCache.containsKey(it.packageName)) {
                            App.application.mapCache[it.packageName] as String?
                        } else {
                            it.loadLabel(pm).toString()
                        }

                        var domain: String? = ""
                        // mainDomain comes from the TopAppDao record for the suffixed package
                        // name, or stays empty when there is none.
                        var result: TopAppConfigInfo? = TopAppDao.getInstance().queryByPackage(CompatTarget.withSuffix(it.packageName))
                        if (null != result) {
                            domain = result.mainDomain
                        }

                        val pinYin: String = PinyinUtils.toFullSpell(label ?: "")
                        // firstAlpha is the first pinYin character when CipherUtils.isAsciiLetter
                        // accepts it, else '#', as it also is for an empty pinYin.
                        dataResults.add(
                            AppInfo(label ?: "", it.packageName ,domain ?: "", pinYin, if (pinYin.isNullOrEmpty() || !CipherUtils.isAsciiLetter(pinYin[0])) '#' else pinYin[0])
                        )
                    }
                }

                // Ordered by pinYin, then firstAlpha; the sort is stable, so full ties keep the
                // package manager's order.
                if (dataResults.size > 1) {
                    // 数据排序
                    Collections.sort<AppInfo>(dataResults, compareBy<AppInfo>(
                        {
                            it.pinYin
                        },
                        {
                            it.firstAlpha
                        }
                    ))
                }
                dataResults
            }
            withContext(Dispatchers.Main) {
                // LiveData.value must be set on the main thread.
                results.value = data
            }
        }
    }

    /**
     * 按应用名或拼音搜索
     */
    fun search(key: String) {
        // Cancels the previous search; since withContext checks for cancellation when it returns,
        // an older search cannot overwrite a newer result.
        searchTask?.cancel()
        searchTask = searchScope.launch {
            val data = withContext(Dispatchers.IO) {
                // Uppercasing the key makes the label test case-insensitive; the pinYin test
                // compares against the uppercased key as it is. E.g. "ma" becomes "MA" and matches
                // a label "Maps" through "MAPS".
                val value: String = key.uppercase(Locale.getDefault())
                var data = ArrayList<AppInfo>()
                // Reads the last posted list; before any refresh it is null and the search yields
                // an empty list.
                val dataLst = results.value ?: emptyList()
                dataLst.forEach {
                    // Apps with an empty label never match.
                    if (!TextUtils.isEmpty(it.label)) {
                        val label = it.label.uppercase(Locale.getDefault())
                        if (label.contains(value) || it.pinYin.startsWith(value)) {
                            data.add(it)
                        }
                    }
                }
                data
            }
            withContext(Dispatchers.Main) {
                // Posted on the main thread for the observers of loadState.
                loadState.value = data
            }
        }
    }
}
