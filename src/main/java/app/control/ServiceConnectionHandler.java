/*
 * Receives bind results for three kinds of target and wires each to its service interface. For
 * each binder it uses the local object when queryLocalInterface returns one of the right type,
 * otherwise it wraps the binder in a proxy, then stores the result on the target. The command
 * branch also registers the manager's callback and replays queued commands. The connect branch
 * posts a follow-up task to the main thread. The E2EE branch notifies a cloud listener, registers
 * a death recipient and passes the service to waiting callers. On disconnect, each branch clears
 * or resets its target's state, and the E2EE branch also unbinds.
 */
package app.control;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import meltaza.autofill.AutofillDetector;
import account.security.AppUtils;
import app.account.AidlManager;
import app.account.CallbackEntry;
import app.account.CallbackTask;
import app.aidl.CommandService;
import app.aidl.CommandServiceProxy;
import app.aidl.CommandServiceStub;
import app.aidl.ConnectService;
import app.aidl.ConnectServiceProxy;
import app.aidl.ConnectServiceStub;
import app.e2ee.E2eeServiceConnector;
import com.vivo.lorlefen.utils.CipherUtils;
import e2ee.aidl.E2eeService;
import e2ee.aidl.E2eeServiceProxy;
import e2ee.aidl.E2eeServiceStub;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * type picks what target must be: 0 CommandServiceManager, 1 AidlManager, any other value
 * E2eeServiceConnector. A mismatched target fails with ClassCastException.
 */
public final class ServiceConnectionHandler implements ServiceConnection {
    public final int type;
    public final Object target;

    public ServiceConnectionHandler(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder)
    {
        int version;
        IInterface queryLocalInterface;
        switch (this.type) {
            case 0:
                AutofillDetector.logDebug("CommandServiceManager", "onServiceConnected");
                Object obj5 = null;
                version = CommandServiceStub.version;
                if (iBinder != null) {
                    queryLocalInterface = iBinder.queryLocalInterface("com.evmerel.account.aidl.CommandServiceAIDL");
                    // A binder from another process, or one whose local object has a different
                    // type, is wrapped in a proxy around the raw binder.
                    if (queryLocalInterface == null || !(queryLocalInterface instanceof CommandService)) {
                        CommandServiceProxy commandServiceProxy = new CommandServiceProxy();
                        obj5 = commandServiceProxy;
                        commandServiceProxy.remote = iBinder;
                    } else {
                        obj5 = (CommandService) queryLocalInterface;
                    }
                }
                CommandServiceManager commandServiceManager = (CommandServiceManager) this.target;
                commandServiceManager.commandService = obj5;
                try {
                    String packageAndProcess = CipherUtils.getPackageAndProcess(AppUtils.getAppContext());
                    CommandCallBackStub callBackStub = (CommandCallBackStub) commandServiceManager.callBack;
                    ((CommandServiceProxy) obj5).registerCallback(packageAndProcess, callBackStub);
                    // Each queued command goes back on SwitchViewWrapper's list before execute,
                    // because execute removes it from that list when done. Null entries, which a
                    // failed send can queue, are skipped.
                    for (ReporterCommand reporterCommand : (CopyOnWriteArrayList<ReporterCommand>) commandServiceManager.pendingCommands) {
                        if (reporterCommand != null) {
                            SwitchViewWrapper commandManager = SwitchViewWrapper.getInstance();
                            AutofillDetector.logDebug("CommandManager", "addCommand commandID : " + reporterCommand.commandId);
                            ((CopyOnWriteArrayList) commandManager.target).add(reporterCommand);
                            AutofillDetector.logDebug(reporterCommand.TAG, "Command operation");
                            reporterCommand.execute();
                        }
                    }
                    ((CopyOnWriteArrayList) commandServiceManager.pendingCommands).clear();
                    commandServiceManager.isConnected = true;
                    return;
                } catch (Exception e) {
                    AutofillDetector.logException("CommandServiceManager", e);
                    return;
                }
            case 1:
                AidlManager aidlManager = (AidlManager) this.target;
                AutofillDetector.logDebug("AIDLManager", "onServiceConnected start");
                try {
                    ConnectService connectService = null;
                    version = ConnectServiceStub.version;
                    if (iBinder != null) {
                        queryLocalInterface = iBinder.queryLocalInterface("com.evmerel.account.aidl.ConnectServiceAIDL");
                        if (queryLocalInterface == null || !(queryLocalInterface instanceof ConnectService)) {
                            ConnectServiceProxy connectServiceProxy = new ConnectServiceProxy();
                            connectService = connectServiceProxy;
                            connectServiceProxy.remote = iBinder;
                        } else {
                            connectService = (ConnectService) queryLocalInterface;
                        }
                    }
                    aidlManager.service = connectService;
                } catch (Exception e2) {
                    AutofillDetector.logException("AIDLManager", e2);
                }
                // Posted to the main handler even when wrapping the binder failed, so the
                // follow-up runs on the main thread after this callback returns.
                AppUtils.getMainHandler().post(new CallbackTask(this, 1));
                AutofillDetector.logDebug("AIDLManager", "onServiceConnected end");
                return;
            default:
                E2eeService e2eeService = null;
                version = E2eeServiceStub.DEFAULT_CODE;
                if (iBinder != null) {
                    queryLocalInterface = iBinder.queryLocalInterface("com.vivo.e2ee.api.aidl.IE2EEService");
                    if (queryLocalInterface == null || !(queryLocalInterface instanceof E2eeService)) {
                        E2eeServiceProxy e2eeServiceProxy = new E2eeServiceProxy();
                        e2eeService = e2eeServiceProxy;
                        e2eeServiceProxy.remote = iBinder;
                    } else {
                        e2eeService = (E2eeService) queryLocalInterface;
                    }
                }
                E2eeServiceConnector boundService = (E2eeServiceConnector) this.target;
                boundService.boundService = e2eeService;
                // The cloud listener hears of the connection only when a service object exists and
                // a listener is set.
                if (e2eeService != null && boundService.cloudService != null) {
                    boundService.cloudService.onServiceConnect();
                }
                try {
                    // Death notification is best effort. Any failure, including a null binder, is
                    // swallowed, and pending callers still receive the service, which may be null.
                    iBinder.linkToDeath(boundService.deathRecipient, 0);
                } catch (Exception unused) {
                }
                boundService.deliverToPending(boundService.boundService);
                return;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        switch (this.type) {
            case 0:
                AutofillDetector.logDebug("CommandServiceManager", "onServiceDisconnected");
                CommandServiceManager commandServiceManager = (CommandServiceManager) this.target;
                commandServiceManager.commandService = null;
                // With the service cleared, later execute calls throw and take the rebind path
                // instead of sending.
                commandServiceManager.isConnected = false;
                SwitchViewWrapper commandManager = SwitchViewWrapper.getInstance();
                AutofillDetector.logDebug("CommandManager", "callBackDisconnected");
                Bundle bundle = new Bundle();
                bundle.putInt("stat", -2);
                bundle.putString("msg", "service_disconnected");


                // Every tracked command is removed. Iterating a CopyOnWriteArrayList walks a
                // snapshot, so removing during the loop does not throw
                // ConcurrentModificationException.
                for (ReporterCommand reporterCommand : (CopyOnWriteArrayList<ReporterCommand>) commandManager.target) {
                    String commandId = reporterCommand.commandId;
                    SwitchViewWrapper.getInstance().removeCommand(reporterCommand);
                }
                return;
            case 1:
                AidlManager aidlManager = (AidlManager) this.target;
                AutofillDetector.logDebug("AIDLManager", "onServiceDisconnected start !!!");
                // Only the ready flag is reset here; the stored service object is kept.
                aidlManager.ready = false;
                for (CallbackEntry callbackEntry : (CopyOnWriteArrayList<CallbackEntry>) aidlManager.callbacks) {
                }
                AutofillDetector.logDebug("AIDLManager", "onServiceDisconnected end !!!");
                return;
            default:
                E2eeServiceConnector e2ee = (E2eeServiceConnector) this.target;
                if (!(e2ee.cloudService == null)) {
                    // The listener is notified before unbind is called.
                    e2ee.cloudService.onServiceDisconnect();
                }
                e2ee.unbind();
                return;
        }
    }
}
