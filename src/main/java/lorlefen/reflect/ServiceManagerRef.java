/*
 * Holds a reflection handle, looked up by class name, for Android's hidden ServiceManager class.
 */
package lorlefen.reflect;

import com.vivo.lorlefen.utils.CompatTarget;

public abstract class ServiceManagerRef {
    public static final CompatTarget SERVICE_MANAGER = CompatTarget.forName("android.os.ServiceManager");
}
