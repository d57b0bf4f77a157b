/*
 * Abstract Binder base for the command service, whose version is always zero.
 */
package app.aidl;

import android.os.Binder;

/**
 * 远程服务实现
 */
public abstract class CommandServiceStub extends Binder implements CommandService {

    public static final int version;

    static {
        version = 0;
    }
}
