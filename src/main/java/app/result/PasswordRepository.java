/*
 * Reads every forbidden-package record from a UserForbidDao and summarizes them into a joined name
 * string, a count and the list itself. It also deletes one package's record through the dao's
 * content resolver using the UserForbidContract URI.
 */
package app.result;

import com.vivo.lorlefen.ui.forbid.UserForbid;
import com.vivo.lorlefen.utils.CollectionFactory;

import java.util.ArrayList;

import app.autofill.UserForbidContract;
import app.text.StringUtils;
import forbid.UserForbidDao;

import vivo.util.VLog;

public final class PasswordRepository {
    public static final CollectionFactory FORBID_FACTORY = new CollectionFactory(1);
    public static volatile PasswordRepository instance;
    public final UserForbidDao forbidSource;

    public PasswordRepository(UserForbidDao source) {
        this.forbidSource = source;
    }

    public final UserForbidResult buildForbidInfo() {
        ArrayList userForbids = this.forbidSource.queryAllForbidden();
        int size = userForbids.size();
        int count = userForbids.size();
        String packages = "";
        // Appends each package name followed by a slash, so packages a and b give "a/b/" with a
        // trailing slash. An empty list leaves the string empty and the count at 0.
        for (int i = 0; i < count; i++) {
            packages = StringUtils.newBuilder(packages).append(((UserForbid) userForbids.get(i)).packageName).append('/').toString();
        }
        VLog.i("PasswordRepository", ":Forbid PackageNames: " + packages + " ; Forbid count: " + size);
        // The joined names and count are logged first, then returned together with the original
        // record list.
        return new UserForbidResult(packages, size, userForbids);
    }

    /**
     * Removes the never-save row of this package through the provider. Returns the number of rows
     * removed, or -1 when the provider call fails.
     */
    public final int deleteByPkgName(String pkgName) {
        try {
            // Matches on the pkg_name column and binds the name as a selection argument, so any
            // name text is passed as a value.
            return forbidSource.resolver.delete(UserForbidContract.CONTENT_URI, "pkg_name=?", new String[]{pkgName});
        } catch (Exception e) {
            VLog.e("PasswordRepository", "deleteByPkgName error", e);
            return -1;
        }
    }
}
