/*
 * Checks whether an installed package is signed with one of the four allowed certificates. It
 * hashes the package's signatures with SHA-256, turns the digest into uppercase hex and looks the
 * result up in the SIGNS list. A missing package or an unavailable algorithm ends in false rather
 * than an exception.
 */
package com.evmerel.cloud.syncsdk.util;

import app.text.StringUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SignatureUtil {

    private static final String SIGN_1 = "BCC35D4D3606F154F0402AB7634E8490C0B244C2675C3C6238986987024F0C02";
    private static final String SIGN_2 = "FBB225BA96F7B3748C7A84B906F1E76C73AB304F6655EC688191E6C03C8243EF";
    private static final String SIGN_3 = "0774AB0E41F3816FD005AE6B60C3CECDF20730875EA071F5873E1DC28D324A46";
    private static final String SIGN_4 = "6EB1247A3AF86A2F24153EEDEBFE15D965C7834CB8AFD5948B46ACEC2A5BF7C3";
    //允许包的签名
    private static List<String> SIGNS = new ArrayList<>();
    static {
        SIGNS.add(SIGN_1);
        SIGNS.add(SIGN_2);
        SIGNS.add(SIGN_3);
        SIGNS.add(SIGN_4);
    }

    /**
     * 将字节转成16进制（大写）
     */
    private static String byte2hex(byte[] b) {
        // A null digest maps to a fixed message that matches no allowed entry, so
        // isIncludePassport then returns false.
        if (b == null) {
            return "input is null";
        }

        String hs = "";
        String stmp = "";

        for (int n = 0; n < b.length; n++) {
            stmp = (Integer.toHexString(b[n] & 0XFF));
            // Bytes below 0x10 give a single hex digit and are padded, so 0x05 becomes "05" and
            // each byte keeps two characters.
            if (stmp.length() == 1) {
                hs = hs + "0" + stmp;
            } else {
                hs = StringUtils.concat(hs, stmp);
            }
        }

        // Upper case matches the form of the allowed entries.
        return hs.toUpperCase();
    }

    private static byte[] getPackageSignDigest(String packageName, Context context) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                // All signatures go into one digest in the order reported, so a package with
                // several signers hashes to a value different from that of any single signer.
                for (Signature sign : packageInfo.signatures) {
                    md.update(sign.toByteArray());
                }
                return md.digest();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static String getPackageSignHex(String packageName, Context context) {
        byte[] digest = getPackageSignDigest(packageName, context);
        String sign = byte2hex(digest);
        return sign;
    }

    public static boolean isIncludePassport(Context context, String packageName) {
        String sign = getPackageSignHex(packageName, context);
        // True only when the combined digest exactly equals one of the allowed entries.
        return SIGNS.contains(sign);
    }
}
