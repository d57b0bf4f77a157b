/*
 * Computes MD5 digests as lowercase hex, either of a file's bytes read in 1 KB chunks or of a
 * string's bytes. Failures come back as null instead of being thrown.
 */
package com.evmerel.cloud.syncsdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    private static final String TAG = "MDFive";


    public static String getFileMd5Version2(String filePath) {
        final File file = new File(filePath);
        // A path that does not name an existing regular file, such as a directory, gives null
        // before any reading.
        if (!file.isFile()) {
            return null;
        }
        return getFileMd5Version2(file);
    }

    public static String getFileMd5Version2(File file) {
        MessageDigest digest;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = getMd5MessageDigest();
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Signum 1 keeps the value positive, so a high first byte does not produce a minus
            // sign.
            BigInteger bigInt = new BigInteger(1, digest.digest());
            StringBuilder md5 = new StringBuilder(bigInt.toString(16));
            // toString(16) drops leading zeros: a digest starting with byte 0x0a prints 31 digits,
            // so one 0 is prepended to reach 32.
            while (md5.length() < 32) {
                md5.insert(0, "0");
            }
            return md5.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "getFileMd5: e = " + e);
            return null;
        } finally {
            // The stream is closed on every path, including read failures.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static MessageDigest getMd5MessageDigest() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("MD5");
    }


    private static String byteArrayToHex(byte[] byteArray) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] hexChars = new char[byteArray.length * 2];
        int v;
        for (int j = 0, k = 0; j < byteArray.length; j++) {
            // v is sign-extended, but masking with 0xF after the shift still gives the right
            // nibbles: byte 0xF3 gives v = 0xFFFFFFF3, high nibble f and low nibble 3.
            v = byteArray[j];
            hexChars[(k++)] = hexArray[(v >>> 4 & 0xF)];
            hexChars[(k++)] = hexArray[(v & 0xF)];
        }
        return new String(hexChars);
    }

    public static String getMD5(String origString) {
        // Null input yields an empty string, not a digest.
        if (origString == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII text the digest depends
            // on that charset.
            byte[] origBytes = origString.getBytes();
            md.update(origBytes);
            byte[] md5Bytes = md.digest();
            return byteArrayToHex(md5Bytes);
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }
}
