/*
 * A value key that pairs a package name with a variant and compares them field by field, so equal
 * pairs hash alike and share one map entry.
 */
package app.icon;

import java.util.Objects;

public final class IconKey {
    public final String packageName;
    public final String variant;
    public IconKey(String packageName, String variant) {
        this.packageName = packageName;
        this.variant = variant;
    }
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IconKey other = (IconKey) o;
        // Objects.equals allows either field to be null, so two keys with null variants and equal
        // packages match.
        return Objects.equals(packageName, other.packageName) &&
                Objects.equals(variant, other.variant);
    }
    @Override public int hashCode() {
        return Objects.hash(packageName, variant);
    }
}
