/*
 * Abstract Binder base for the connect service, whose version is always zero.
 */
package app.aidl;

import android.os.Binder;

/**
 * 连接以完成远程服务实现
 */
public abstract class ConnectServiceStub extends Binder implements ConnectService {

    public static final int version;

    static {
        version = 0;
    }
}
