/*
 * Builds one reporting command as a Bundle and hands it to the bound command service. Callers set
 * packageName, call createCommand to fill the bundle, then call execute. execute sends through
 * CommandServiceManager; on any failure it queues an entry there and starts a rebind, so the
 * connection handler can replay the queue. Either way the command is then removed from
 * SwitchViewWrapper's list.
 */
package app.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import meltaza.autofill.AutofillDetector;
import app.aidl.CommandServiceProxy;
import account.security.AppUtils;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class ReporterCommand {
    public final String TAG = ReporterCommand.class.getSimpleName();
    public String packageName;
    public Bundle bundle;
    public final Bundle singleParams;
    public final String startTime;
    public String commandId;

    /**
     * Shared by every instance and thread, so each createCommand call gets a distinct suffix,
     * starting at 1.
     */
    public static final AtomicLong sCommandIndex = new AtomicLong(1L);


    public ReporterCommand(String startTime, Bundle singleParams) {
        this.startTime = startTime;
        this.singleParams = singleParams;
    }

    public final void createCommand() {
        AutofillDetector.logDebug(TAG, "Command createCommand");
        // packageName must be set beforehand. With "pkg" and a fresh counter this gives
        // "pkg_command_1"; a null name gives "null_command_1".
        this.commandId = this.packageName + "_command_" + sCommandIndex.getAndIncrement();

        // An existing bundle is reused, so these keys overwrite earlier values while any other
        // keys stay.
        if (this.bundle == null) {
            this.bundle = new Bundle();
        }
        this.bundle.putString("commandID", this.commandId);
        this.bundle.putString("commandType", "reporterHelper");
        AutofillDetector.logDebug(TAG, "createCommand commandID :" + this.commandId + ", commandType :reporterHelper");

        AutofillDetector.logInfo(TAG, "appendParams");
        this.bundle.putString("eventId", "10122|011");
        this.bundle.putString("startTime", this.startTime);
        this.bundle.putString("duration", "0");
        this.bundle.putBundle("singleParams", this.singleParams);
    }

    public final void execute() {
        CommandServiceManager manager = CommandServiceManager.getInstance();
        String packageName = this.packageName;
        Bundle bundle = this.bundle;
        AutofillDetector.logDebug("CommandServiceManager", "doCommand packageName : " + packageName);
        // A null commandService, as before the first connection or after a disconnect, throws
        // inside this try and so takes the queue-and-rebind path.
        try {
            ((CommandServiceProxy) manager.commandService).sendCommand(packageName, bundle);
        } catch (Exception e) {
            AutofillDetector.logError("CommandServiceManager", "do command error");
            ((CopyOnWriteArrayList) manager.pendingCommands).add((ReporterCommand) manager.currentCommand);
            manager.currentCommand = null;
            Context context = AppUtils.getAppContext();
            Intent intent = new Intent("com.evmerel.account.commandService");
            intent.setPackage("com.evmerel.account");
            // Flag 1 is Context.BIND_AUTO_CREATE. The logged result only says whether the bind
            // request was accepted; the replay happens later in onServiceConnected.
            AutofillDetector.logDebug("CommandServiceManager",
                    "bindServiceEnd = " + context.bindService(intent, (ServiceConnectionHandler) manager.serviceConnection, 1));
        }

        AutofillDetector.logDebug(this.TAG, "Command cancel CommandID : " + this.commandId + ", CommandType : reporterHelper");

        SwitchViewWrapper.getInstance().removeCommand(this);
    }
}
