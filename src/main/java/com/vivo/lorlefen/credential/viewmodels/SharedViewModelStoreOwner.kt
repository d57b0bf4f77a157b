/*
 * Hands out one process-wide ViewModelStore, so ViewModels obtained through this owner are shared
 * by every screen using it.
 */
package com.vivo.lorlefen.credential.viewmodels

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

object SharedViewModelStoreOwner : ViewModelStoreOwner {
    @JvmField
    val sharedViewModelStore = ViewModelStore()

    override val viewModelStore: ViewModelStore
        get() = sharedViewModelStore
}
