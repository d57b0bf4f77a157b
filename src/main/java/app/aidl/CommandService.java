/*
 * Declares no methods beyond IInterface's asBinder, which implementers must supply.
 */
package app.aidl;

import android.os.IInterface;

public interface CommandService extends IInterface {
}
