package com.google.common.base;

/**
 * Result of an ECIES encryption: code 0 is success (20000 bad input, 20001 certificate or key
 * rejected, 20002 bad peer key, -2 failure), with the ciphertext and the sender's ephemeral public
 * key as an uncompressed point.
 */
public final class EncryptResult {
    public final int code;
    public final byte[] cipherText;
    public final byte[] publicKey;

    public EncryptResult(int code, byte[] cipherText, byte[] publicKey) {
        this.code = code;
        this.cipherText = cipherText;
        this.publicKey = publicKey;
    }
}
