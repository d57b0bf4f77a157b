/*
 * Holds a reflection handle, looked up by class name, for Android's hidden IPackageManager
 * interface.
 */
package lorlefen.reflect;

import com.vivo.lorlefen.utils.CompatTarget;

public final class PackageManagerRef {
    public static final CompatTarget PACKAGE_MANAGER = CompatTarget.forName("android.content.pm.IPackageManager");
}
