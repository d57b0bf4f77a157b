/*
 * Callback binder type that connect takes; it adds nothing to IInterface.
 */
package app.aidl;

import android.os.IInterface;

public interface ConnectCallback extends IInterface {
}
