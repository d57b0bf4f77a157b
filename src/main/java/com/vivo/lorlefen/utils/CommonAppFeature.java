/*
 * Application base whose onCreate runs init once, after the superclass onCreate; init creates a
 * Handler and keeps no reference to it.
 */
package com.vivo.lorlefen.utils;

import android.app.Application;
import android.os.Handler;

public abstract class CommonAppFeature extends Application {

    @Override
    public final void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        Handler mHandler = new Handler();
    }
}
