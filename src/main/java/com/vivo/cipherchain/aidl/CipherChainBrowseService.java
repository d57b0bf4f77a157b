package com.vivo.cipherchain.aidl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import browse.ipc.BrowseBizStub;

/**
 * Host of the browser IPC: trusted browsers bind to it and talk to BrowseBizStub.
 */
public class CipherChainBrowseService extends Service {
    public Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BrowseBizStub(this);
    }
}
