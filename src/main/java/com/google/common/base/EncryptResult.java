package com.google.common.base;

/**
 * The app's result of an E2EE encryption (R8 placed it in this package; it is not part of Guava).
 * Code 0 means success; 20000 empty input, 20001 certificate or key failure, 20002 a public key
 * shorter than 65 bytes, -2 a failed encryption.
 */
public final class EncryptResult {
    /** Result code. */
    public final int OooO00o;
    /** The ciphertext, null on failure. */
    public final byte[] OooO0O0;
    /** The ephemeral public key, null on failure. */
    public final byte[] OooO0OO;

    public EncryptResult(int code, byte[] data, byte[] pubKey) {
        this.OooO00o = code;
        this.OooO0O0 = data;
        this.OooO0OO = pubKey;
    }
}
