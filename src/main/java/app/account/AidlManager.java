/*
 * Holds the single connection state for the account service: the shared callback list, the Binder
 * stub handed to the service, a connection handler and the last intent. getInstance builds it
 * once. registerCallback and updateIntent talk to the service only when the service field is set,
 * and otherwise return quietly. CallbackTask kinds 0 and 1 call updateIntent before
 * registerCallback.
 */
package app.account;

import app.control.ServiceConnectionHandler;

import app.aidl.ConnectService;
import app.aidl.ConnectServiceProxy;

import meltaza.autofill.AutofillDetector;

import account.security.AppUtils;

import app.account2.AccountInfoSysAppImpl;

import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manages the account AIDL connection and callback registration.
 */
public final class AidlManager {

    public static AidlManager instance;
    public CopyOnWriteArrayList callbacks;
    public AccountCallbackStub stub;
    public ServiceConnectionHandler handler;
    public boolean ready;
    /**
     * Last non-null intent passed to updateIntent, kept even when no service is connected so that
     * it can be resent.
     */
    public Intent intent;
    public ConnectService service;



    public static void registerCallback(AidlManager manager) {
        try {
            AutofillDetector.logInfo("AIDLManager", "registerCallback start");
            // With no service yet, nothing is registered and no error is raised.
            ConnectService service = manager.service;
            if (service != null) {
                String pkg = AppUtils.getAppContext().getPackageName();
                // The package name, account token and stub go to connect together; the stub is
                // what the service calls back through.
                String token = AccountInfoSysAppImpl.getInstance().getAccountToken();
                AccountCallbackStub stub = manager.stub;
                ((ConnectServiceProxy) service).connect(pkg, token, stub);
            }
            AutofillDetector.logInfo("AIDLManager", "registerCallback end");
        } catch (Exception e) {
            AutofillDetector.logException("AIDLManager", e);
        }
    }

    public static void updateIntent(AidlManager manager, Intent intent) {
        AutofillDetector.logDebug("AIDLManager", "updateIntent");
        // A null intent is ignored and leaves the stored intent unchanged.
        if (intent != null) {
            try {
                AutofillDetector.logDebug("AIDLManager", "updateIntent start");
                manager.intent = intent;
                ConnectService service = manager.service;
                if (service != null) {
                    ((ConnectServiceProxy) service).sendIntent(intent);
                }
                AutofillDetector.logDebug("AIDLManager", "updateIntent end");
            } catch (Exception e) {
                AutofillDetector.logException("AIDLManager", e);
            }
        }
    }

    public static synchronized AidlManager getInstance() {
        if (instance == null) {
            synchronized (AidlManager.class) {
                if (instance == null) {
                    // Every field is filled on the local object before it is assigned to instance,
                    // so no caller gets a manager with a null list or stub.
                    AidlManager manager = new AidlManager();
                    AutofillDetector.logDebug("AIDLManager", "AIDLManager Constructor");
                    manager.callbacks = new CopyOnWriteArrayList();
                    manager.handler = new ServiceConnectionHandler(manager, 1);
                    manager.stub = new AccountCallbackStub(manager);
                    instance = manager;
                }
            }
        }
        return instance;
    }
}
