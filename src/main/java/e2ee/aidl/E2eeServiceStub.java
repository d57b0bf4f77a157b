/*
 * Abstract Binder base for the service interface; it declares only DEFAULT_CODE.
 */
package e2ee.aidl;

import android.os.Binder;

public abstract class E2eeServiceStub extends Binder implements E2eeService {

    public static final int DEFAULT_CODE = 0;

}
