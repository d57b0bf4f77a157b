/*
 * Wraps a single decryptE2EData call as a Supplier: the constructor captures the E2EECompat
 * instance and four strings, and get passes them unchanged to compat.
 */
package com.vivo.lorlefen.cloud;

import java.util.function.Supplier;

/**
 * Decrypts one uploaded record through the E2EE service, off the caller's thread.
 */
public final class DecryptSupplier implements Supplier<DecryptResultHolder> {
    public final E2EECompat compat;
    public final String data;
    public final String pubKey;
    public final String keyId;
    public final String securebaseId;

    public DecryptSupplier(E2EECompat compat, String data, String pubKey, String keyId, String securebaseId) {
        this.compat = compat;
        this.data = data;
        this.pubKey = pubKey;
        this.keyId = keyId;
        this.securebaseId = securebaseId;
    }

    @Override
    public DecryptResultHolder get() {
        // Nothing is cached, so each get call decrypts again and returns compat's holder as it is.
        return compat.decryptE2EData(data, pubKey, keyId, securebaseId);
    }
}
