/*
 * Observes a LiveData of lists and hands each emitted list straight to the home activity's data
 * view model for deletion; any value that is not a List fails the cast.
 */
package com.vivo.lorlefen.ui.main;

import androidx.lifecycle.Observer;

import java.util.List;

public final class HomeListObserver implements Observer {
    public final HomeActivity activity;

    public HomeListObserver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object t) {
        List list = (List) t;
        activity.dataViewModel.delete(list);
    }
}
