/*
 * Returns whatever binder is stored in its field, which is null until set.
 */
package app.parcel;

import android.os.IBinder;

public final class BinderHolder implements ResultReceiverCallback {
    public IBinder binder;

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
