/*
 * Holds two mutable, raw-typed hash sets, one for names and one for ids.
 */
package app.icon;

import java.util.HashSet;

public final class PackageSets {
    public final HashSet names = new HashSet<>();
    public final HashSet ids   = new HashSet<>();
}
