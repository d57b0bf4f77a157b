/*
 * Result for the DEK request, holding the key id, public key bytes, certificate chain and a base
 * id, each read from the reply Bundle.
 */
package app.e2ee;

import android.os.Bundle;

import java.util.ArrayList;

public final class DekResult extends BaseResult {
    public byte[] pk;
    public String keyId;
    public ArrayList certChain;
    public String secureBaseId;

    public DekResult(int code, String msg) {
        super(code, msg);
    }

    public DekResult(Bundle b) {
        super(b);
    }

    @Override
    public final void parseBundle(Bundle b) {
        if (b != null) {
            this.keyId = b.getString("DEKKeyId");
            this.pk = b.getByteArray("DEKPk");
            this.secureBaseId = b.getString("secureBaseId");
            // A missing key yields null for any of these fields, so check each one even when
            // isSuccess is true.
            this.certChain = b.getStringArrayList("DEKCertChain");
        }

    }
}
