/*
 * Builds a request signature string from a list of parameter values. The values are sorted, joined
 * into one string, and given to the native method OooO0O0 from a library loaded once in the static
 * initializer. The returned number is formatted with a fixed prefix and URL-encoded. If the
 * library failed to load, signing still returns a string, using -1 in place of the native value.
 */
package app.signing;

import android.content.Context;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import meltaza.autofill.AutofillDetector;

/**
 * Native 层签名.
 */
public abstract class NativeSigner {

    /**
     * 是否已加载成功 so.
     */
    public static boolean soLoaded = false;

    static {
        // Loading happens once, when the class is first used. Throwable is caught so a missing
        // library or a wrong ABI does not stop the class from loading.
        try {
            System.loadLibrary("vivo_account_wave");
            soLoaded = true;
            AutofillDetector.logInfo("loadvivo_account_wave", "load success");
        } catch (Throwable e) {
            AutofillDetector.logException("loadvivo_account_wave", e);
        }
    }

    /**
     * 签名接口.
     *
     * @param context android context.
     * @param params  待签名参数.
     * @return 签名后的字符串.
     */
    public static String signParams(Context context, ArrayList<String> params) {

        // An empty list returns the empty string; a null list throws, since size() is called on
        // it.
        String result = "";
        if (params.size() > 0) {
            // Sorts the caller's list in place, with null treated as the empty string; for example
            // ["b", null, "a"] orders as [null, "a", "b"].
            Collections.sort(params, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return (a == null ? "" : a).compareTo(b == null ? "" : b);
                }
            });
            String[] datas = new String[params.size()];
            for (int i = 0; i < params.size(); i++) {
                datas[i] = params.get(i);
            }
            try {
                String[] datas_string = new String[datas.length];

                // Replaces nulls with the empty string so the join below never throws.
                for (int i = 0; i < datas.length; i++) {
                    String tmp;
                    if (datas[i] == null) {
                        tmp = "";
                    } else {
                        tmp = datas[i];
                    }
                    datas_string[i] = tmp.toString();
                }

                StringBuffer buffer = null;
                buffer = new StringBuffer();
                // Every value gets a leading colon: ["b","a"] gives ":a:b", and [null] gives ":".
                for (int i = 0; i < datas_string.length; i++) {
                    String tmp;
                    if (datas_string[i] == null) {
                        tmp = "";
                    } else {
                        tmp = datas_string[i];
                    }
                    buffer.append(":");
                    buffer.append(tmp.toString());
                }
                String ndata = buffer.toString();
                // Without the library the native method is never called, which would otherwise
                // throw.
                long keyLen = soLoaded ? OooO0O0(context, ndata) : -1;
                String ver = "2";
                // For a native result of -1 the string is "2|-1", which URL-encodes to "2%7C-1".
                String signature = ver + "|" + keyLen;
                result = URLEncoder.encode(signature, "utf-8");

            } catch (Exception e) {
                // Any failure, including a native exception, yields the empty string rather than
                // an exception for the caller.
                result = "";
            }
        }
        return result;
    }

    /**
     * 获取签名 keyLen.
     *
     * @param context android context.
     * @param string  一段内容
     * @return keyLen.
     */
    public static native long OooO0O0(Context context, String string);
}
