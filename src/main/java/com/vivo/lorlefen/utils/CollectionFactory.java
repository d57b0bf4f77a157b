/*
 * As a Gson ObjectConstructor, builds an empty TreeMap when kind is 2 and an empty ArrayDeque for
 * any other kind. As a ResultCallback, attachContext only writes a log line.
 */
package com.vivo.lorlefen.utils;

import android.content.Context;

import lorlefen.task.ResultCallback;

import com.vivo.tipshelper.util.common.SLog;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.TreeMap;

public final class CollectionFactory implements com.google.gson.internal.ObjectConstructor, ResultCallback {
    public volatile static CollectionFactory instance;
    public final int kind;

    public CollectionFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object construct() {
        switch (kind) {
            case 2:
                return new TreeMap();
            default:
                return new ArrayDeque();
        }
    }

    @Override
    public final void attachContext(Context context) {
        SLog.i("TipsStatisticsReporter", "default vCodeReporter");
    }

    @Override
    public final void report(String eventId, HashMap map) {
    }
}
