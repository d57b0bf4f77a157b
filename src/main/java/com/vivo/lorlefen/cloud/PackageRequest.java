/*
 * Request parameters preset by index: index 1 sets only the biz token, and any other index also
 * sets the package name and public key hash.
 */
package com.vivo.lorlefen.cloud;

import app.e2ee.RequestParams;

public final class PackageRequest extends RequestParams {

    public PackageRequest(int index) {
        switch (index) {
            case 1:
                this.bizeToken = "YOUR_BIZ_TOKEN";
                break;
            default:
                this.packageName = "com.vivo.lorlefen";
                this.pubKeyHash = "077C62D0246D6572D2760E3247A1EBCAF68EB4161AA13353583C445CE71FC49C";
                this.bizeToken = "YOUR_BIZ_TOKEN";
                break;
        }
    }
}
