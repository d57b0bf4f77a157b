// Stand-in for the device's TEE cipher service (com.vivo.services.lorlefen.LorleFen): AES-GCM with a key held in memory, ECDH P-256 for transfer.
package com.vivo.services.lorlefen;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Modes of aesCipher: 1 encrypts and 2 decrypts with the device key; 3 re-wraps device-key
 * ciphertext under the transfer key, 4 re-wraps transfer-key ciphertext under the device key.
 * The transfer key comes from ECDH between this device's key pair (exportPub) and the peer's
 * public key (importEcdhPubValue). Ciphertext is a 12-byte IV followed by the GCM output.
 */
public final class LorleFen {
    public static final int ERROR_BAD_INPUT = -1;
    public static final int ERROR_NO_TRANSFER_KEY = -2;
    public static final int ERROR_CRYPTO = -3;
    private static final int IV_LENGTH = 12;

    private static LorleFen instance;

    private final SecureRandom random = new SecureRandom();
    private SecretKey deviceKey;
    private KeyPair ecdhKeyPair;
    private SecretKey transferKey;

    public static final class PasswordSafeResult {
        public int resultCode;
    }

    public static synchronized LorleFen getInstance(Context context) {
        if (instance == null) {
            instance = new LorleFen();
        }
        return instance;
    }

    public synchronized byte[] aesCipher(int mode, byte[] data) throws LorleFenException {
        if (data == null || data.length == 0) {
            throw new LorleFenException(ERROR_BAD_INPUT, "empty data");
        }
        try {
            switch (mode) {
                case 1:
                    return encrypt(deviceKey(), data);
                case 2:
                    return decrypt(deviceKey(), data);
                case 3:
                    return encrypt(transferKey(), decrypt(deviceKey(), data));
                case 4:
                    return encrypt(deviceKey(), decrypt(transferKey(), data));
                default:
                    throw new LorleFenException(ERROR_BAD_INPUT, "unknown mode " + mode);
            }
        } catch (GeneralSecurityException e) {
            throw new LorleFenException(ERROR_CRYPTO, e.getMessage());
        }
    }

    /** Drops every key; the next encryption makes a new device key. */
    public synchronized int clearCipher() {
        deviceKey = null;
        ecdhKeyPair = null;
        transferKey = null;
        return 0;
    }

    public synchronized byte[] exportPub() throws GeneralSecurityException {
        if (ecdhKeyPair == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"), random);
            ecdhKeyPair = generator.generateKeyPair();
        }
        return ecdhKeyPair.getPublic().getEncoded();
    }

    /** Returns 0 when the transfer key was agreed, else an error code. */
    public synchronized int importEcdhPubValue(byte[] peerPublicKey) {
        try {
            exportPub();
            PublicKey peer = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(peerPublicKey));
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(ecdhKeyPair.getPrivate());
            agreement.doPhase(peer, true);
            byte[] secret = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
            transferKey = new SecretKeySpec(secret, "AES");
            return 0;
        } catch (GeneralSecurityException | RuntimeException e) {
            return ERROR_CRYPTO;
        }
    }

    public synchronized PasswordSafeResult sendPasskeyPrepare() {
        PasswordSafeResult result = new PasswordSafeResult();
        try {
            deviceKey();
            result.resultCode = 0;
        } catch (GeneralSecurityException e) {
            result.resultCode = ERROR_CRYPTO;
        }
        return result;
    }

    private SecretKey deviceKey() throws GeneralSecurityException {
        if (deviceKey == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256, random);
            deviceKey = generator.generateKey();
        }
        return deviceKey;
    }

    private SecretKey transferKey() throws LorleFenException {
        if (transferKey == null) {
            throw new LorleFenException(ERROR_NO_TRANSFER_KEY, "no peer key imported");
        }
        return transferKey;
    }

    private byte[] encrypt(SecretKey key, byte[] plain) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        byte[] body = cipher.doFinal(plain);
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return out;
    }

    private byte[] decrypt(SecretKey key, byte[] sealed) throws GeneralSecurityException, LorleFenException {
        if (sealed.length <= IV_LENGTH) {
            throw new LorleFenException(ERROR_BAD_INPUT, "short ciphertext");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, sealed, 0, IV_LENGTH));
        return cipher.doFinal(sealed, IV_LENGTH, sealed.length - IV_LENGTH);
    }
}
