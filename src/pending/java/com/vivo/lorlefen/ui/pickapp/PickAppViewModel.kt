package com.vivo.lorlefen.ui.pickapp

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.o0Oo0oo_2

class PickAppViewModel(context: Application) : AndroidViewModel(context) {
    private val application = context

    // searchResult 暴露给页面
    val results = MutableLiveData<List<AppInfo>>()

    /**
     * Each scope combines its own handle with Dispatchers.Main, so blocks launched in it start on
     * the main thread.
     */
    private val searchJob = o0Oo0oo_2.OooO0O0()
    private val searchScope =
        o0Oo0oo_2.OooO00o(
            (searchJob + Dispatchers.Main)
        )

    // appListLoadState 暴露给页面
    val loadState = MutableLiveData<Int>()
    private val loadJob = o0Oo0oo_2.OooO0O0()
    private val loadScope =
        o0Oo0oo_2.OooO00o(
            (loadJob + Dispatchers.Main)
        )

    fun search(keyword: String) {
        // Each call starts a separate launch, and earlier launches are not stopped here.
        loadScope.launch {
            search(keyword, application, results)
        }
    }

    override fun onCleared() {
        super.onCleared()
        searchJob.OooO0O0(null)
        loadJob.OooO0O0(null)
    }
}
