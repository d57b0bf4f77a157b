/*
 * Empty IInterface type that both the proxy and the stub implement.
 */
package e2ee.aidl;

import android.os.IInterface;

public interface E2eeService extends IInterface {
}
