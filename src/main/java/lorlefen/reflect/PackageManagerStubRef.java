/*
 * Holds a reflection handle, looked up by class name, for the nested IPackageManager Stub class.
 */
package lorlefen.reflect;

import com.vivo.lorlefen.utils.CompatTarget;

public abstract class PackageManagerStubRef {
    public static final CompatTarget PACKAGE_MANAGER_STUB = CompatTarget.forName("android.content.pm.IPackageManager$Stub");
}
