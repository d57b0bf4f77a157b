package app.config;

import java.util.ArrayList;

/**
 * Fixed list of package names.
 */
public abstract class PackageWhitelist {

    /**
     * Filled once at class load; the list itself stays mutable to callers.
     */
    public static final ArrayList packages = new ArrayList();

    static {
        packages.add("com.vivo.findphone");
    }

}
