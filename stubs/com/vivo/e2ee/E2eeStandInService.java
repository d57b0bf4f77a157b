// Stand-in for the E2EE service app (com.vivo.e2ee): one device encryption key (DEK, EC P-256) with its own certificate chain; answers status, enable, key export and decrypt.
package com.vivo.e2ee;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class E2eeStandInService extends Service {
    public static final String PACKAGE = "com.vivo.e2ee";
    public static final String ACTION = "com.vivo.e2ee.action.E2EE_SERVICE";
    private static final String DESCRIPTOR = "com.vivo.e2ee.api.aidl.IE2EEService";

    /** Root-first chain: three authorities of this stand-in, then the DEK certificate. */
    static final String[] CHAIN = {
            "MIIBkDCCATegAwIBAgIUBEsqwvhcjUf/IRAQxEfPC+tKR54wCgYIKoZIzj0EAwIwHTEbMBkGA1UEAwwSRTJFRSBzdGFuZC1pbiByb290MCAXDTI2MTIxNjAxMTQwN1oYDzIxMjYxMTIyMDExNDA3WjAdMRswGQYDVQQDDBJFMkVFIHN0YW5kLWluIHJvb3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQW0ei136K4vSFUHGTqlGLMPITcqfAFMbm4t0nPRdHeSLlQsEEjOfYNuQg94e3ebKj9TGsE8eOC195jQQ82P6dXo1MwUTAdBgNVHQ4EFgQUtAHzjaxOsUHW3+QxALaaGZQ5GWMwHwYDVR0jBBgwFoAUtAHzjaxOsUHW3+QxALaaGZQ5GWMwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiAhTUecFgglkIrqwf5K8Re9G8u6n1Gm6xvRgmU9HpSrFAIgc8kIiNK8QkNyCyGEkOe922+iv4jip61DcCJZ5CUfmLI=",
            "MIIBoDCCAUegAwIBAgIUcS8OnuGgfMh6x2Em6AJaPeny+hAwCgYIKoZIzj0EAwIwHTEbMBkGA1UEAwwSRTJFRSBzdGFuZC1pbiByb290MCAXDTI2MTIxNjAxMTQwN1oYDzIxMjYxMTIyMDExNDA3WjAdMRswGQYDVQQDDBJFMkVFIHN0YW5kLWluIENBIDIwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAAQLS/ivtnef9ajC4byqjbJyb6yLo2NjgmAeziq4ZtkHkq2+y1y4q7y+/rqHbtrAdtjIgPSV3Iler4MSeyfJnAxJo2MwYTAPBgNVHRMBAf8EBTADAQH/MA4GA1UdDwEB/wQEAwICBDAdBgNVHQ4EFgQUE3vueZf5AymaqhIuTG4jojIxMPUwHwYDVR0jBBgwFoAUtAHzjaxOsUHW3+QxALaaGZQ5GWMwCgYIKoZIzj0EAwIDRwAwRAIgM06oyRamn9SRw5ivFSPLJCuQl8SGLgBBGGCWFO2LiSYCIGAOb1GkxlrPDZI5b23pNrgaMorguFh5JowTFX+e2Q/Z",
            "MIIBoTCCAUegAwIBAgIULsCStymnMS0coTH95PzcnTva3D4wCgYIKoZIzj0EAwIwHTEbMBkGA1UEAwwSRTJFRSBzdGFuZC1pbiBDQSAyMCAXDTI2MTIxNjAxMTQwN1oYDzIxMjYxMTIyMDExNDA3WjAdMRswGQYDVQQDDBJFMkVFIHN0YW5kLWluIENBIDMwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATSohKBKiC5G9aZeSFuPs4d25dj1hSyrE98YcAqWhfHhw//eZwkzdYHkJrrwuFWSz902aJYymf8W7ti7qhd5Nzlo2MwYTAPBgNVHRMBAf8EBTADAQH/MA4GA1UdDwEB/wQEAwICBDAdBgNVHQ4EFgQUXAbVWVYCpJCQSVctTOWyQnqL+58wHwYDVR0jBBgwFoAUE3vueZf5AymaqhIuTG4jojIxMPUwCgYIKoZIzj0EAwIDSAAwRQIgfKC/OG2bzZBo1yrjgUlUHH19iOFReTF6LtRV/+cq5n4CIQCv8KXVDCRAPzEGZS06ywKEplcPioLiL4pVBM55FQH0fQ==",
            "MIIBjzCCATWgAwIBAgIUJM4MXeByAu79HxRoZSqmktPtEkEwCgYIKoZIzj0EAwIwHTEbMBkGA1UEAwwSRTJFRSBzdGFuZC1pbiBDQSAzMCAXDTI2MTIxNjAxMTQwN1oYDzIxMjYxMTIyMDExNDA3WjAcMRowGAYDVQQDDBFFMkVFIHN0YW5kLWluIERFSzBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABEmG3o1TwgwBm4L5hBovSnigyIMwjB/DWfOVLI64MCGrEJx1cFnPKGy/cAtKZMH3FIOn43jaAJyV70ceeOc0UD+jUjBQMA4GA1UdDwEB/wQEAwIDCDAdBgNVHQ4EFgQUvmnO/+G/BrE8kr1J0ViWfnVeFRkwHwYDVR0jBBgwFoAUXAbVWVYCpJCQSVctTOWyQnqL+58wCgYIKoZIzj0EAwIDSAAwRQIhAIaE6iDwqZVGn+UY03U8jxrlr2KsggsAuNxzKDxgHioxAiAQX/cBaLZ0SSkOh14K1temF3IpUyVyw6KYyPxVlpLV1g=="};
    private static final String DEK_PRIVATE = "MIGHAgEAMBMGByqGSM49AgEGCCqGSM49AwEHBG0wawIBAQQg3iAcz554SlL+x14A/GsefpNQE9N0mV5B7qwtnhYd496hRANCAARJht6NU8IMAZuC+YQaL0p4oMiDMIwfw1nzlSyOuDAhqxCcdXBZzyhsv3ALSmTB9xSDp+N42gCcle9HHnjnNFA/";

    private static volatile Server sServer;

    /**
     * A fresh service with end-to-end encryption off; context is the application.
     */
    public static Server install(Context context) {
        sServer = new Server(context);
        return sServer;
    }

    public static Server server() {
        return sServer;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return sServer;
    }

    public static final class Server extends Binder {
        private final Context mContext;
        private final ECPublicKey mPublicKey;
        private final PrivateKey mPrivateKey;
        private final byte[] mEncodedPublicKey;
        public final String keyId;
        public final String secureBaseId = "standin-securebase";
        private volatile boolean mEnabled;

        Server(Context context) {
            mContext = context;
            try {
                mPublicKey = (ECPublicKey) CertificateFactory.getInstance("X.509").generateCertificate(
                        new ByteArrayInputStream(Base64.getDecoder().decode(CHAIN[3]))).getPublicKey();
                mPrivateKey = KeyFactory.getInstance("EC").generatePrivate(
                        new PKCS8EncodedKeySpec(Base64.getDecoder().decode(DEK_PRIVATE)));
                mEncodedPublicKey = encodePoint(mPublicKey);
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(mEncodedPublicKey);
                keyId = String.format("%032x", new BigInteger(1, Arrays.copyOf(digest, 16)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** The DEK public key as the service hands it out (uncompressed point). */
        public byte[] publicKey() {
            return mEncodedPublicKey.clone();
        }

        public boolean isEnabled() {
            return mEnabled;
        }

        /**
         * As the user switching end-to-end encryption in system settings: the app hears OPEN or
         * CLOSE.
         */
        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
            mContext.sendBroadcast(new Intent(enabled ? "com.vivo.e2ee.action.OPEN" : "com.vivo.e2ee.action.CLOSE")
                    .setPackage(mContext.getPackageName()));
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle request = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
            Bundle result = new Bundle();
            switch (code) {
                case 1:
                    IBinder callback = data.readStrongBinder();
                    reply.writeNoException();
                    setEnabled(true);
                    result.putInt("serviceErrorCode", 0);
                    result.putBoolean("isEnable", true);
                    Parcel call = Parcel.obtain();
                    Parcel answer = Parcel.obtain();
                    try {
                        call.writeInterfaceToken("com.vivo.e2ee.api.aidl.IE2EEQueryCallback");
                        call.writeInt(1);
                        result.writeToParcel(call, 0);
                        callback.transact(1, call, answer, 0);
                    } finally {
                        answer.recycle();
                        call.recycle();
                    }
                    return true;
                case 4:
                    decrypt(request, result);
                    break;
                case 5:
                    exportKey(request, result);
                    break;
                case 7:
                    result.putInt("serviceErrorCode", 0);
                    result.putBoolean("isEnable", mEnabled);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            reply.writeInt(1);
            result.writeToParcel(reply, 0);
            return true;
        }

        private void exportKey(Bundle request, Bundle result) {
            Bundle extra = request.getBundle("extraBundle");
            String wanted = extra == null ? null : extra.getString("DEKKeyId");
            if (!mEnabled) {
                result.putInt("serviceErrorCode", 1001);
            } else if (wanted != null && !wanted.equals(keyId)) {
                result.putInt("serviceErrorCode", 1002);
            } else {
                result.putInt("serviceErrorCode", 0);
                result.putString("DEKKeyId", keyId);
                result.putByteArray("DEKPk", publicKey());
                result.putString("secureBaseId", secureBaseId);
                result.putStringArrayList("DEKCertChain", new ArrayList<>(Arrays.asList(CHAIN)));
            }
        }

        /**
         * ECIES as the app seals records: ECDH with the sender's ephemeral key, ANSI X9.63 KDF
         * (SHA-256, shared info = sender key || DEK key) to an AES-256 key and IV, AES-CBC over
         * four zero bytes and the message.
         */
        private void decrypt(Bundle request, Bundle result) {
            if (!mEnabled || !keyId.equals(request.getString("DEKKeyId"))) {
                result.putInt("serviceErrorCode", mEnabled ? 1002 : 1001);
                return;
            }
            try {
                byte[] senderKey = request.getByteArray("pk");
                int length = (senderKey.length - 1) / 2;
                ECPublicKey sender = (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(
                        new ECPoint(new BigInteger(1, Arrays.copyOfRange(senderKey, 1, 1 + length)),
                                new BigInteger(1, Arrays.copyOfRange(senderKey, 1 + length, senderKey.length))),
                        mPublicKey.getParams()));
                KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
                agreement.init(mPrivateKey);
                agreement.doPhase(sender, true);
                byte[] shared = agreement.generateSecret();
                byte[] secret = new byte[64];
                for (int counter = 1; counter <= 2; counter++) {
                    MessageDigest sha = MessageDigest.getInstance("SHA-256");
                    sha.update(shared);
                    sha.update(new byte[]{0, 0, 0, (byte) counter});
                    sha.update(senderKey);
                    sha.update(mEncodedPublicKey);
                    System.arraycopy(sha.digest(), 0, secret, (counter - 1) * 32, 32);
                }
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(secret, 0, 32, "AES"),
                        new IvParameterSpec(secret, 32, 16));
                byte[] plain = cipher.doFinal(request.getByteArray("data"));
                result.putInt("serviceErrorCode", 0);
                result.putByteArray("data", Arrays.copyOfRange(plain, 4, plain.length));
            } catch (Exception e) {
                result.putInt("serviceErrorCode", 1003);
            }
        }

        private static byte[] encodePoint(ECPublicKey key) {
            byte[] out = new byte[65];
            out[0] = 4;
            byte[] x = key.getW().getAffineX().toByteArray();
            byte[] y = key.getW().getAffineY().toByteArray();
            System.arraycopy(x, Math.max(0, x.length - 32), out, 1 + Math.max(0, 32 - x.length), Math.min(32, x.length));
            System.arraycopy(y, Math.max(0, y.length - 32), out, 33 + Math.max(0, 32 - y.length), Math.min(32, y.length));
            return out;
        }
    }
}
