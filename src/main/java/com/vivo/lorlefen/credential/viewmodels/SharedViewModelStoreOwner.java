package com.vivo.lorlefen.credential.viewmodels;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public abstract class SharedViewModelStoreOwner implements ViewModelStoreOwner {
    /**
     * One store for the whole process, so ViewModels kept here outlive any single activity.
     */
    public static final ViewModelStore sharedViewModelStore = new ViewModelStore();

}
