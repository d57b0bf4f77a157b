/*
 * Receives binder calls for the command callback interface and passes each result to the main
 * thread as a type 0 BackgroundTask, which matches it against registered requests. Transaction 1
 * reads a package name and then an optional Bundle, in the order the sender wrote them.
 */
package app.control;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import account.security.AppUtils;
import meltaza.autofill.AutofillDetector;

public final class CommandCallBackStub extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int flag, Parcel parcel, Parcel data,int flags) throws RemoteException{
        switch (flag) {
            case 1:
                parcel.enforceInterface("com.evmerel.account.aidl.CommandCallBack");
                String pkgName = parcel.readString();
                Bundle res = null;
                // A nonzero int marks a Bundle that follows; zero leaves res null.
                if(parcel.readInt()!=0){
                    res = Bundle.CREATOR.createFromParcel(parcel);
                }
                AutofillDetector.logDebug("CommandServiceManager" ,"CommandCallBackImp onResult packageName : " + pkgName);
                AppUtils.getMainHandler().post(new BackgroundTask(0, pkgName, res));
                // Writing no exception tells the caller the call succeeded.
                data.writeNoException();
                return true;
            // INTERFACE_TRANSACTION
            case 1598968902:
                // Answers the descriptor query with the interface name.
                data.writeString("com.evmerel.account.aidl.CommandCallBack");
                return true;
            default:
                return super.onTransact(flag, parcel, data, flags);
        }
    }

}
