/*
 * Gathers unrelated static helpers: reflective enabling of a spring effect on OverScroller,
 * argument checks that throw on overflow or bad indices, encryption of a message for a peer's EC
 * public key, PEM certificate parsing, browser intent building, password field toggling, and tests
 * of a view's concrete class name. The spring helpers share the cached Method in
 * setSpringEffectMethod, so initSpringMethod must succeed before enableSpringEffect can do
 * anything. Encryption starts at encrypt, which validates inputs and maps failures to status
 * codes. It then goes through eciesEncrypt, which uses encodeUncompressedPoint, decodePublicKey
 * and ansiX963Kdf in turn.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.OverScroller;

import app.text.StringUtils;

import com.google.common.base.EncryptResult;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.FontCompat;

import hover.debug.HoverDebugLog;

import sybenix.SybeNixLog;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import vivo.util.VLog;

public abstract class AppUtils {
    public static Method setSpringEffectMethod;

    /**
     * Looks up setSpringEffect(Context, boolean) by reflection and caches it. If the lookup
     * throws, it logs and returns false, and the cached value is left as it was.
     */
    public static boolean initSpringMethod() {
        try {
            Class<?> scrollerClass = Class.forName("android.widget.OverScroller");
            setSpringEffectMethod = scrollerClass.getMethod("setSpringEffect", Context.class, Boolean.TYPE);
            return true;
        } catch (Exception e) {
            SybeNixLog.logError("SpringEffectHelper", "initMethod fail e: " + e);
        }

        return false;
    }

    /**
     * Returns true only when the scroller is non-null, initSpringMethod has cached a method, and
     * invoking it with true did not throw; any invocation error is logged and gives false.
     */
    public static boolean enableSpringEffect(Context context, OverScroller overScroller) {
        if (overScroller == null) {
            return false;
        } else {
            boolean set = false;
            Method method = setSpringEffectMethod;
            if (method != null) {
                try {
                    method.invoke(overScroller, context, true);
                    set = true;
                } catch (Exception silent) {
                    SybeNixLog.logError("SpringEffectHelper", "setSpringEffect e: " + silent);
                }
            }

            return set;
        }
    }

    /**
     * Throws ArithmeticException naming op and both operands when cond is false; the caller
     * evaluates the overflow test and passes in the outcome.
     */
    public static void checkOverflowInt(int x, boolean cond, int input, String op) {
        if (!cond) {
            throw new ArithmeticException("overflow: " + op + "(" + x + ", " + input + ")");
        }
    }
    /**
     * The same check for a long product; the message always names checkedMultiply with 64 as the
     * second operand.
     */
    public static void checkOverflowLong(long x, boolean cond) {
        if (!cond) {
            throw new ArithmeticException("overflow: checkedMultiply(" + x + ", " + 64L + ")");
        }
    }

    /**
     * Builds the uncompressed point form: byte 4, then X and Y each as a fixed-width big-endian
     * field of order bitLength / 8 bytes, which is 65 bytes in all for P-256.
     */
    public static byte[] encodeUncompressedPoint(ECPublicKey publicKey) {
        int bytesLen = publicKey.getParams().getOrder().bitLength() / 8;
        byte[] x = publicKey.getW().getAffineX().toByteArray();
        byte[] y = publicKey.getW().getAffineY().toByteArray();
        byte[] res = new byte[2 * bytesLen + 1];
        res[0] = 4;
        // toByteArray can add a leading sign byte, so a 33-byte X keeps only its last 32 bytes. A
        // shorter value is right-aligned, so 31 bytes land at positions 2 to 32 and position 1
        // stays zero.
        if (x.length > bytesLen) {
            System.arraycopy(x, x.length - bytesLen, res, 1, bytesLen);
        } else {
            System.arraycopy(x, 0, res, bytesLen - x.length + 1, x.length);
        }

        // Y follows the same rule within its own field, positions 33 to 64 for P-256.
        if (y.length > bytesLen) {
            System.arraycopy(y, y.length - bytesLen, res, bytesLen + 1, bytesLen);
        } else {
            System.arraycopy(y, 0, res, 2 * bytesLen - y.length + 1, y.length);
        }

        return res;
    }
    /**
     * A toIndex equal to size is allowed, since it is an exclusive end bound.
     */
    public static final void checkToIndex(int toIndex, int size) {
        if (toIndex > size) {
            throw new IndexOutOfBoundsException("toIndex (" + toIndex + ") is greater than size (" + size + ").");
        }
    }

    public static long timestamp;

    // ECDH with the peer key and ANSI X9.63 KDF, then AES-CBC. Each message gets a fresh key pair,
    // so no AES key and IV serve two messages
    public static EncryptResult eciesEncrypt(byte[] messager, byte[] peerKey)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, InvalidKeySpecException {
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC");
        ECGenParameterSpec ecGenParameterSpec = new ECGenParameterSpec("secp256r1");
        keyPairGenerator.initialize(ecGenParameterSpec);
        KeyPair ecKeyPair = keyPairGenerator.generateKeyPair();
        byte[] encodedPublicKey = encodeUncompressedPoint((ECPublicKey) ecKeyPair.getPublic());

        byte[] encrypted = null;
        // The peer key is decoded with our own key's curve parameters, so it must be an
        // uncompressed point of the same size.
        ECPublicKey publicKey = decodePublicKey(peerKey, ecKeyPair);
        byte[] ownKey = encodedPublicKey;
        // sharedInfo is our encoded key followed by the peer key. A peer key longer than ours
        // makes the second arraycopy throw, while a shorter one leaves trailing zeros.
        byte[] sharedInfo = new byte[ownKey.length * 2];
        System.arraycopy(ownKey, 0, sharedInfo, 0, ownKey.length);
        System.arraycopy(peerKey, 0, sharedInfo, encodedPublicKey.length, peerKey.length);
        PrivateKey privateKey = ecKeyPair.getPrivate();
        byte[] secret;
        try {
            KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
            keyAgreement.init(privateKey);
            keyAgreement.doPhase(publicKey, true);
            // The raw ECDH secret is stretched to 48 bytes: the first 32 become the AES-256 key
            // and the last 16 become the IV.
            secret = ansiX963Kdf(keyAgreement.generateSecret(), sharedInfo);
        } catch (Exception e) {
            VLog.e("ECSECIESUtils", "ecdhAndANSIX963KDF error", e);
            secret = null;
        }

        // If key agreement failed, secret is null here, and copyOfRange throws a
        // NullPointerException that reaches the caller; encrypt maps it to -2.
        byte[] aesKey = Arrays.copyOfRange(secret, 0, 32);
        byte[] aesIV = Arrays.copyOfRange(secret, 32, 48);
        // the plaintext is prefixed with four zero bytes
        byte[] data = new byte[messager.length + 4];
        System.arraycopy(messager, 0, data, 4, messager.length);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(aesIV));
            encrypted = cipher.doFinal(data);
        } catch (Exception e) {
            VLog.e("ECSECIESUtils", " aesCBCEncrypt error", e);
        }
        // The status is 0 even when the AES step logged an error, in which case the ciphertext
        // field is null; the last field carries our 65-byte encoded public key.
        return new EncryptResult(0, encrypted, encodedPublicKey);
    }
    /**
     * Derives 48 bytes from SHA-256 digests of raw, then a 4-byte big-endian counter starting at
     * 1, then sharedInfo; the counter slot is rewritten in place for each block.
     */
    public static byte[] ansiX963Kdf(byte[] raw, byte[] sharedInfo) {
        int deriveLen = 48;
        byte[] derive = new byte[deriveLen];
        byte[] member = new byte[raw.length + 4 + sharedInfo.length];
        System.arraycopy(raw, 0, member, 0, raw.length);
        System.arraycopy(sharedInfo, 0, member, raw.length + 4, sharedInfo.length);

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            int hLen = md.getDigestLength();
            int counter = 1;

            // With hLen 32 the loop runs for blocks 0 and 1: block 0 fills bytes 0 to 31 using
            // counter 1, and block 1 copies only 16 bytes at offset 32 using counter 2.
            for (int block = 0; block <= deriveLen / hLen; block++) {
                member[raw.length] = (byte) (counter >> 24);
                member[raw.length + 1] = (byte) (counter >> 16);
                member[raw.length + 2] = (byte) (counter >> 8);
                member[raw.length + 3] = (byte) counter;
                byte[] digest = md.digest(member);
                int offset = block * hLen;
                System.arraycopy(digest, 0, derive, offset, Math.min(hLen, deriveLen - offset));
                counter++;
            }
        } catch (Exception ex) {
            VLog.e("ECSECIESUtils", ex.getMessage(), ex);
        }

        return derive;
    }
    /**
     * Status codes are 20002 when the peer key is shorter than 65 bytes and 20000 for an empty
     * message. Any throwable from eciesEncrypt gives -2; otherwise the result is whatever
     * eciesEncrypt returns.
     */
    public static EncryptResult encrypt(byte[] origin, byte[] peerKey) {
        if (peerKey.length < 65) {
            return new EncryptResult(20002, (byte[])null, (byte[])null);
        } else if (origin.length == 0) {
            return new EncryptResult(20000, (byte[])null, (byte[])null);
        } else {
            try {
                return eciesEncrypt(origin, peerKey);
            } catch (Throwable e) {
                VLog.e("ECSECIESUtils", "encrypt error: " + e.getMessage(), e);
                return new EncryptResult(-2, (byte[])null, (byte[])null);
            }
        }
    }

    public static X509Certificate parseCertificate(String param) throws CertificateException {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");

        // The first replace removes a header followed by a literal backslash-n pair. The plain
        // markers and all whitespace go next, before Base64 decoding, which throws
        // IllegalArgumentException on any leftover non-Base64 character.
        String temp = param.replace("-----BEGIN CERTIFICATE-----\\n", "");
        temp = temp.replace("-----BEGIN CERTIFICATE-----", "");
        temp = temp.replace("-----END CERTIFICATE-----", "");
        temp = temp.replaceAll("\\s", "");
        temp = temp.replaceAll("\n", "");
        byte[] certBytes = Base64.getDecoder().decode(temp);
        return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(certBytes));
    }
    /**
     * Skips a 1-byte prefix without checking its value, then reads X and Y of order bitLength / 8
     * bytes each as unsigned integers. A too-short array is zero-padded by copyOfRange rather than
     * rejected.
     */
    public static ECPublicKey decodePublicKey(byte[] encodedPublicKey, KeyPair keyPair) throws NoSuchAlgorithmException, InvalidKeySpecException {
        ECPrivateKey ecPrivateKey = (ECPrivateKey) keyPair.getPrivate();
        ECParameterSpec spec = ecPrivateKey.getParams();

        // 公钥点坐标长度（字节）
        int keyLength = spec.getOrder().bitLength() / 8; // Q点坐标长度

        // 提取公钥坐标部分（去掉前缀）
        byte[] xBytes = Arrays.copyOfRange(encodedPublicKey, 1, 1 + keyLength);
        byte[] yBytes = Arrays.copyOfRange(encodedPublicKey, 1 + keyLength, 1 + 2 * keyLength);

        // 构建ECPoint
        BigInteger x = new BigInteger(1, xBytes);
        BigInteger y = new BigInteger(1, yBytes);
        ECPoint ecPoint = new ECPoint(x, y);

        // 构建公钥规范
        ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(ecPoint, spec);
        // 使用KeyFactory生成公钥
        KeyFactory keyFactory = KeyFactory.getInstance("EC");
        return (ECPublicKey) keyFactory.generatePublic(ecPublicKeySpec);
    }


    public static Intent browserIntent(String url) {
        if ("tuho.tv".equals(url)) {
            url = StringUtils.concatStrings("https://www.", url);
        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://".concat(url);
        }
        String browser = "com.vivo.browser";
        if (!CommonUtil.isPackageInstalled("com.vivo.browser")) {
            browser = "com.vivo.minibrowser";
            if (!CommonUtil.isPackageInstalled("com.vivo.minibrowser")) {
                browser = "com.android.browser";
            }
        }

        return new Intent("android.intent.action.VIEW", Uri.parse(url)).setPackage(browser);
    }

    /**
     * Passing true shows the text as a visible password and false masks it. Both branches apply
     * FontCompat's typeface 60 when it is non-null, so the field keeps the same font in either
     * state.
     */
    public static void setPasswordVisible(EditText ml, boolean changePasswordShowing) {

        if (changePasswordShowing) {
            ml.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ml.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            FontCompat.getInstance();
            ml.getContext();
            Typeface typeface = FontCompat.getFontTypeface(60);
            if (typeface != null) {
                ml.setTypeface(typeface);
            }
        } else {
            ml.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ml.setTransformationMethod(PasswordTransformationMethod.getInstance());
            FontCompat.getInstance();
            ml.getContext();
            Typeface typeface = FontCompat.getFontTypeface(60);
            if (typeface != null) {
                ml.setTypeface(typeface);
            }
        }

        // Puts the cursor after the last character once the input type and transformation have
        // changed.
        ml.setSelection(ml.getText().toString().length());
    }

    /**
     * Matches the exact runtime class name, so subclasses return false; a null view fails
     * instanceof and also gives false.
     */
    public static boolean isActionMenuView(View view) {
        if (view instanceof ViewGroup) {
            String name = view.getClass().getName();
            return "androidx.appcompat.widget.ActionMenuViewInternal".equals(name);
        } else {
            return false;
        }
    }

    /**
     * Exact class-name match as well; any other ImageButton, including a subclass, gives false.
     */
    public static boolean isAppCompatImageButton(View v) {
        if (v instanceof ImageButton) {
            String name = v.getClass().getName();
            return "androidx.appcompat.widget.AppCompatImageButton".equals(name);
        } else {
            return false;
        }
    }

    /**
     * Exact class-name match; a null view or non-ViewGroup gives false.
     */
    public static boolean isVToolbar(View view) {
        if (view instanceof ViewGroup) {
            String name = view.getClass().getName();
            return "com.torviria.widget.sidenavigation.widget.VToolbar".equals(name);
        } else {
            return false;
        }
    }

    /**
     * Also accepts direct subclasses of either title view class through the superclass name;
     * deeper subclasses are not matched.
     */
    public static boolean isTitleView(View v) {
        boolean isTitle = false;
        if (v instanceof ViewGroup) {
            String name = v.getClass().getName();
            String superName;
            if (v.getClass().getSuperclass() != null) {
                superName = v.getClass().getSuperclass().getName();
            } else {
                superName = null;
            }
            if ("com.vivo.common.BbkTitleView".equals(name) || "com.vivo.vivotitleview.BbkTitleView".equals(name)
                    || "com.vivo.common.BbkTitleView".equals(superName)
                    || "com.vivo.vivotitleview.BbkTitleView".equals(superName)) {
                isTitle = true;
            }
        }
        return isTitle;
    }

    /**
     * Unlike the other checks this takes a ViewGroup and tests null explicitly before the
     * exact-name comparison.
     */
    public static boolean isVToolbarInternal(ViewGroup v) {
        if (v != null) {
            String name = v.getClass().getName();
            return "androidx.appcompat.widget.VToolbarInternal".equals(name);
        } else {
            return false;
        }
    }

    /**
     * Logs the class name of every ViewGroup it receives before the exact-name comparison.
     */
    public static boolean isVivoToolbar(View v) {
        if (v instanceof ViewGroup) {
            HoverDebugLog.logDebug("name = ".concat(v.getClass().getName()));
            String name = v.getClass().getName();
            return "com.vivo.widget.title.widget.VivoToolbar".equals(name);
        } else {
            return false;
        }
    }


}
