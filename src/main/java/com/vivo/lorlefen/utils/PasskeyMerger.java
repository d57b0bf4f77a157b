/*
 * Combines a global-access flag and a passkey export result into one analytics report. apply casts
 * its two Object arguments to Boolean and ExportResult, splits the passkeys by whether they carry
 * a package name, and passes the joined names and counts to CollectDataUtils.reportPasskeyState.
 */
package com.vivo.lorlefen.utils;

import android.text.TextUtils;

import com.vivo.lorlefen.credential.data.Credential;
import com.vivo.lorlefen.credential.viewmodels.ExportResult;

import java.util.List;
import java.util.StringJoiner;
import java.util.function.BiFunction;

/**
 * Reports the passkey packages and domains and returns whether passkey data is present.
 */
public final class PasskeyMerger implements BiFunction {

    @Override
    public final Object apply(Object globalAccessObj, Object resObj) {
        Boolean globalAccess = (Boolean) globalAccessObj;
        ExportResult res = (ExportResult) resObj;
        // A null result or null data counts as no passkeys; an empty list still counts as present
        // and reports empty strings with counts of 0.
        boolean hasPasskey = res != null && res.getData() != null;
        if(hasPasskey) {
            List<Credential.Passkey> data = (List<Credential.Passkey>) (List) res.getData();
            StringJoiner pkgJoiner = new StringJoiner("_");
            StringJoiner domainJoiner = new StringJoiner("_");
            long pkgCount = 0;
            long webCount = 0;
            for (Credential.Passkey passkey : data) {
                // Passkeys without a package name are web entries: [pkg "a.b", web "example.com",
                // pkg "c.d"] reports "a.b_c.d" with 2 and "example.com" with 1.
                if (TextUtils.isEmpty(passkey.getPkgName())) {
                    domainJoiner.add(passkey.getMainDomain());
                    webCount++;
                } else {
                    pkgJoiner.add(passkey.getPkgName());
                    pkgCount++;
                }
            }
            String pkgInfo = pkgJoiner.toString();
            String webInfo = domainJoiner.toString();
            CollectDataUtils.reportPasskeyState(globalAccess, pkgInfo, pkgCount, webInfo, webCount);
        } else {
            // Counts of -1 mark that no export data was available, distinct from the 0 an empty
            // list gives.
            CollectDataUtils.reportPasskeyState(globalAccess, "", -1L, "", -1L);
        }
        return hasPasskey;
    }
}
