package com.vivo.easytransfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.vivo.easytransfer.binder.EasyTransferBinder;

/**
 * The service that the transfer host binds; an app exports a subclass of it.
 */
public class EasyTransferService extends Service {

    private EasyTransferBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new EasyTransferBinder(this);
        }
        return binder;
    }
}
