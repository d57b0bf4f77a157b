/*
 * An immutable description of one icon load: the package, entry id, display label or domain, and
 * table name.
 */
package app.icon;

public final class IconRequest {
    public final String packageName;
    public final long id;
    public final String label;
    public final String tableName;

    public IconRequest(String pkgName, String label, long id) {
        this.packageName = pkgName;
        this.id = id;
        this.label = label;
        // The three-argument constructor always uses TABLE_PW as the table.
        this.tableName = "TABLE_PW";
    }

    public IconRequest(String pkg, long entryId,
                       String labelOrDomain, String tableName) {
        this.packageName = pkg;
        this.id = entryId;
        this.label = labelOrDomain;
        this.tableName = tableName;
    }
}
