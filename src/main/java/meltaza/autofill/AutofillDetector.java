/*
 * Sorts the text fields of an autofill AssistStructure into password, verification-code and
 * account fields by matching keyword lists from resources against each field's hints, then picks
 * one password/account pair and returns it as a LoginPresenter. buildAutofillResult walks the
 * windows with collectViewNodes, finds a single password node, then an account node before it, and
 * falls back to anchor searches and per-package rules. Those rules come from three static lists
 * that are loaded from assets on first use and shared by every later call. The rest of the class
 * holds hover-target geometry for toolbars, device and ROM properties, logging wrappers and a
 * lenient JSON parse.
 */
package meltaza.autofill;

import app.account2.LoginPresenter;

import android.app.assist.AssistStructure;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStructure;
import android.view.WindowManager;
import android.widget.Button;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CompatTarget;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.widget.hover.scene.SegmentScene;
import com.vivo.widget.hover.view.TargetView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.util.AppUtils;

import hover.debug.HoverDebugLog;

import vivo.util.VLog;

/**
 * Abstract, with only static members, so it works as a namespace for the helpers below.
 */
public abstract class AutofillDetector {

    public static SharedState sharedState;

    public static final class SharedState {
    }

    /**
     * Gathers every string that can describe a node, in a fixed order: declared autofill hints,
     * the hint text, the resource id entry, then values of HTML attributes whose name equals one
     * of html_property_kws. Duplicates are kept, and the list can be empty but is not null. The
     * classifiers below all scan this list.
     */
    public static ArrayList collectHints(Context context, AssistStructure.ViewNode node) {
        ArrayList hints = new ArrayList();
        String[] autofillHints = node.getAutofillHints();
        if (autofillHints != null && autofillHints.length > 0) {
            for (String add : autofillHints) {
                hints.add(add);
            }
        }
        if (!TextUtils.isEmpty(node.getHint())) {
            hints.add(node.getHint());
        }
        if (!TextUtils.isEmpty(node.getIdEntry())) {
            hints.add(node.getIdEntry());
        }
        ViewStructure.HtmlInfo htmlInfo = node.getHtmlInfo();
        // Native views have no HTML info, so they return here with only the first three sources.
        if (htmlInfo == null || htmlInfo.getAttributes() == null) {
            return hints;
        }
        String[] html_property_kws = context.getResources().getStringArray(R.array.html_property_kws);
        for (Pair pair : htmlInfo.getAttributes()) {
            // Attributes with an empty name or value are skipped, and names must match a keyword
            // exactly, with case, because TextUtils.equals is used.
            if (!(TextUtils.isEmpty((CharSequence) pair.first) || TextUtils.isEmpty((CharSequence) pair.second))) {
                for (String str : html_property_kws) {
                    if (TextUtils.equals(str, (CharSequence) pair.first)) {
                        hints.add((String) pair.second);
                        // The break adds each attribute value at most once, even if the keyword
                        // array repeats a name.
                        break;
                    }
                }
            }
        }
        return hints;
    }

    /**
     * Returns null for a null or empty url and otherwise returns the url unchanged, whether or not
     * it starts with "http".
     */
    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http")) {
            return url;
        }
        if (!TextUtils.isEmpty(null)) {
            throw null;
        }
        return url;
    }

    /**
     * Falls back to 2400 dp, converted with the application's density and rounded by adding 0.5
     * before truncation, when there is no window manager or the metrics report zero. For example,
     * density 3.0 gives 7200.
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        // "window" is the value of Context.WINDOW_SERVICE.
        WindowManager wm = (WindowManager) context.getSystemService("window");
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        if (outMetrics.heightPixels == 0) {
            outMetrics.heightPixels =  (int) ((2400 * context.getApplicationContext().getResources().getDisplayMetrics().density) + 0.5f);
        }
        return outMetrics.heightPixels;
    }

    /**
     * Same scheme as getScreenHeight with a 1080 dp fallback. For example, density 2.0 gives 2160.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService("window");
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        if (outMetrics.widthPixels == 0) {
            outMetrics.widthPixels =  (int) ((1080 * context.getApplicationContext().getResources().getDisplayMetrics().density) + 0.5f);
        }
        return outMetrics.widthPixels;
    }


    /**
     * The verification-code test runs first, so a field matching both keyword sets is never a
     * password. Hints are lowercased with the default locale but the keywords are not, so
     * password_code_kws entries must be stored in lowercase to match.
     */
    public static boolean isPasswordNode(Context context, AssistStructure.ViewNode node) {
        if (isVerificationCodeNode(context, node)) {
            return false;
        }
        boolean isPasswordNode = false;
        boolean isHeresyNode = false;
        ArrayList hints = collectHints(context, node);
        if (hints.size() > 0) {
            String[] password_code_kws = context.getResources().getStringArray(R.array.password_code_kws);
            for (int j = 0; j < hints.size(); j++) {
                for (int i = 0; i < password_code_kws.length; i++) {
                    String hint = (String) hints.get(j);
                    if (!TextUtils.isEmpty(hint)) {
                        if (hint.toLowerCase(Locale.getDefault()).contains(password_code_kws[i])) {
                            isPasswordNode = true;
                            // This break leaves only the keyword loop. The hint loop keeps
                            // running, but the result is already true.
                            break;
                        }
                    }
                }
            }
        }
        // 4080 is the input-type variation mask and 128 is the text-password variation. inputType
        // 129 (text class plus that variation) gives 128 and counts, while 225 gives 224 and does
        // not.
        if (!isPasswordNode && (node.getInputType() & 4080) == 128) {
            isHeresyNode = true;
        }
        // Both flags are already computed, so the non-short-circuit OR only combines them.
        return isPasswordNode | isHeresyNode;
    }

    /**
     * Returns true on the first hint that contains any verification keyword, scanning keyword by
     * keyword. With no hints it returns false. The keyword array is read from resources on every
     * call.
     */
    public static boolean isVerificationCodeNode(Context context, AssistStructure.ViewNode node) {
        ArrayList hints = collectHints(context, node);
        String[] verification_code_kws = context.getResources().getStringArray(R.array.verification_code_kws);
        for (int i = 0; i < verification_code_kws.length; i++) {
            for (int j = 0; j < hints.size(); j++) {
                String hint = (String) hints.get(j);
                if (!TextUtils.isEmpty(hint)) {
                    if (hint.toLowerCase(Locale.getDefault()).contains(verification_code_kws[i])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Excludes verification-code fields and text-password inputs, then looks for any account
     * keyword in the hints. A password keyword match does not exclude a node, so a field can be
     * both a password node and an account node. findPasswordNodeIndex with type 1 relies on that.
     */
    public static boolean isAccountNode(Context context, AssistStructure.ViewNode node) {
        if (isVerificationCodeNode(context, node)) {
            return false;
        }
        if ((node.getInputType() & 4080) == 128) {
            return false;
        }
        boolean isAccountNode = false;
        ArrayList hints = collectHints(context, node);
        if (hints.size() > 0) {
            String[] account_code_kws = context.getResources().getStringArray(R.array.account_code_kws);
            for (int i = 0; i < hints.size(); i++) {
                for (int j = 0; j < account_code_kws.length; j++) {
                    String hint = (String) hints.get(i);
                    if (!TextUtils.isEmpty(hint)) {
                        if (hint.toLowerCase(Locale.getDefault()).contains(account_code_kws[j])) {
                            isAccountNode = true;
                            break;
                        }
                    }
                }
            }
        }
        return isAccountNode;
    }

    /**
     * Prefixes the tag and logs through VLog. Catching Throwable rather than Exception also covers
     * errors such as NoClassDefFoundError, and android.util.Log is then used with the same tag.
     */
    public static void logDebug(String tag, String log) {
        try {
            String AccountTag = "MeltaZa-".concat(tag);

            VLog.d(AccountTag, log);
        } catch (Throwable e) {
            Log.d("MeltaZa-".concat(tag), log);
        }
    }

    /**
     * Same fallback as logDebug, at info level.
     */
    public static void logInfo(String tag, String log) {
        try {
            String AccountTag = "MeltaZa-".concat(tag);

            VLog.i(AccountTag, log);
        } catch (Throwable e) {
            Log.i("MeltaZa-".concat(tag), log);
        }
    }

    /**
     * Same fallback as logDebug, at error level.
     */
    public static void logError(String tag, String log) {
        try {
            String AccountTag = "MeltaZa-".concat(tag);

            VLog.e(AccountTag, log);
        } catch (Throwable th) {
            Log.e("MeltaZa-".concat(tag), log);
        }
    }

    /**
     * The message is always "MeltaZa-Exception", whatever the throwable's class. The throwable
     * itself carries the detail.
     */
    public static void logException(String tag, Throwable e) {
        try {
            String AccountTag = "MeltaZa-".concat(tag);

            VLog.e(AccountTag, "MeltaZa-" + Exception.class.getSimpleName(), e);
        } catch (Throwable th) {
            Log.e("MeltaZa-".concat(tag), "MeltaZa-" + Exception.class.getSimpleName(), e);
        }
    }

    /**
     * Whether the device type property is tablet.
     * @return Is tablet
     */
    public static boolean isTablet() {
        // The property defaults to "phone" when unset, so only the exact lowercase value "tablet"
        // counts.
        return TextUtils.equals("tablet", ReflectUtil.getSystemProperties("ro.vivo.device.type", "phone"));
    }

    /**
     * Always false on a tablet. Otherwise it compares the series property case-insensitively with
     * a fixed value, and a null property gives false.
     */
    public static boolean isIqoo() {
        if (isTablet()) {
            return false;
        }
        String series = ReflectUtil.getSystemProperties("ro.vivo.product.series");
        return series != null && series.equalsIgnoreCase("iqoo");
    }


    /**
     * Get account device info, include brand, model, product name and rom version;
     * @return The device info;
     */
    public static HashMap getDeviceInfo() {
        String temp;
        HashMap map = new HashMap();
        temp = ReflectUtil.getSystemProperties("ro.product.manufacturer");
        if (TextUtils.isEmpty(temp)) {
            temp = Build.BRAND;
        }
        map.put("brand", temp);
        temp = ReflectUtil.getSystemProperties("ro.vivo.internet.name");
        if (TextUtils.isEmpty(temp)) {
            temp = ReflectUtil.getSystemProperties("ro.vivo.market.name");
            if (TextUtils.isEmpty(temp)) {
                temp = ReflectUtil.getSystemProperties("ro.product.model");
                if (TextUtils.isEmpty(temp)) {
                    temp = Build.MODEL;
                }
            } else if (!temp.toLowerCase(Locale.getDefault()).contains("vivo")) {
                temp = "vivo " + temp;
            }
        } else if (!temp.toLowerCase(Locale.getDefault()).contains("vivo")) {
            temp = "vivo " + temp;
        }
        map.put("model", temp);
        map.put("productName", ReflectUtil.getSystemProperties("ro.vivo.product.model"));
        map.put("romVer", getRomVersion());
        return map;
    }

    /**
     * Uses the reflected ROM version only when it is at least 12.0, so 13.0 returns "13.0". A
     * lower value, or any exception (missing class, non-Float result), falls through to the
     * display-id property and its default string.
     */
    public static String getRomVersion() {
        try {
            Method getRomVersion = Class.forName("android.os.FtBuild").getDeclaredMethod("getRomVersion", new Class[0]);
            getRomVersion.setAccessible(true);
            float romVersion = ((Float) getRomVersion.invoke(null, new Object[0])).floatValue();
            if (romVersion >= 12.0f) {
                return String.valueOf(romVersion);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String temp = ReflectUtil.getSystemProperties("ro.vivo.os.build.display.id", "Funtouch OS_2.0");
        if (!TextUtils.isEmpty(temp)) {
            // A display id without the fixed OS name is returned unchanged.
            if (!temp.contains("Funtouch OS")) {
                return temp;
            }
            // Exactly two parts around "_" yields the second part. Any other count, such as a name
            // that itself contains an underscore, gives "2.0".
            String[] split = temp.split("_");
            if (split == null || split.length != 2) {
                temp = "2.0";
            } else {
                temp = split[1];
            }
            if (temp == null || !temp.contains(" ")) {
                return temp;
            }
        } else {
            // An empty display id falls back to the OS version property, with the same space
            // handling.
            temp = ReflectUtil.getSystemProperties("ro.vivo.os.version");
            if (temp == null || !temp.contains(" ")) {
                return temp;
            }
        }
        // Reached only with a non-null value containing a space. It is trimmed and inner spaces
        // become underscores, so "3.2 Lite" becomes "3.2_Lite".
        return temp.trim().replaceAll(" ", "_");
    }

    /**
     * Adds 0.5 and truncates, which rounds half up for positive values. For example, 10 dp at
     * density 2.75 is 27.5 + 0.5, giving 28.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((context.getResources().getDisplayMetrics().density * dp) + 0.5f);
    }

    /**
     * Uses the system Resources, so it needs no Context. Math.round gives 99 for 36 dp at density
     * 2.75.
     */
    public static int dpToPx36(int dp) {
        return Math.round(((float) dp) * Resources.getSystem().getDisplayMetrics().density);
    }


    /**
     * Finds the only password node. With type 1, password nodes that also look like
     * account nodes are skipped.
     *
     * @return the node index, or -1 when none or more than one is found
     */
    public static int findPasswordNodeIndex(Context mContext, ArrayList viewNodeList, int type) {
        ArrayList pwdNodeList = new ArrayList();
        for (int i = 0; i < viewNodeList.size(); i++) {
            if (isPasswordNode(mContext, (AssistStructure.ViewNode) viewNodeList.get(i))) {
                // Type 2 keeps every password node. Any type other than 1 or 2 adds nothing, so
                // the method returns -1.
                if (type == 2) {
                    pwdNodeList.add(Integer.valueOf(i));
                } else if (type == 1) {
                    if (!isAccountNode(mContext, (AssistStructure.ViewNode) viewNodeList.get(i))) {
                        pwdNodeList.add(Integer.valueOf(i));
                    }
                }
            }
        }
        // A page with both a password and a confirm-password field yields two entries and
        // therefore -1, leaving buildAutofillResult to its allow-list fallbacks.
        if (pwdNodeList.size() == 1) {
            CipherLog.debug("find pwd node");
            return ((Integer) pwdNodeList.get(0)).intValue();
        }
        if (pwdNodeList.size() > 1) {
            CipherLog.debug("find duplicate pwd node, invalid autofill");
        }
        if (pwdNodeList.size() == 0) {
            CipherLog.debug("can not find pwd node");
        }
        return -1;
    }

    /**
     * Returns the index of the first node that is neither a password nor a verification-code field
     * nor the password index, whether it lies before or after the password. Returns -1 when no
     * such node exists.
     */
    public static int findPossibleAccountNodeByAnchor(Context mContext, ArrayList viewNodeList, int pwdNodeIndex) {
        ArrayList possibleAccountList = new ArrayList();
        for (int i = 0; i < viewNodeList.size(); i++) {
            AssistStructure.ViewNode tempNode = (AssistStructure.ViewNode) viewNodeList.get(i);
            if (!(isPasswordNode(mContext, tempNode) || isVerificationCodeNode(mContext, tempNode) || i == pwdNodeIndex)) {
                possibleAccountList.add(Integer.valueOf(i));
            }
        }
        CipherLog.debug("findPossibleAccountNodeByAnchor size = " + possibleAccountList.size());
        if (possibleAccountList.size() > 0) {
            return ((Integer) possibleAccountList.get(0)).intValue();
        }
        return -1;
    }

    /**
     * Lists all account-like nodes. A single match is returned directly, even if it lies after the
     * password. With several matches, those at or after pwdNodeIndex are dropped and the last one
     * left, the closest before the password, is returned. Accounts at 0, 2 and 5 with the password
     * at 3 give 2. If all of them follow the password, the result is -1.
     */
    public static int findAccountNodeIndex(Context mContext, ArrayList viewNodeList, int pwdNodeIndex) {
        ArrayList accountIdList = new ArrayList();
        for (int i = 0; i < viewNodeList.size(); i++) {
            if (isAccountNode(mContext, (AssistStructure.ViewNode) viewNodeList.get(i))) {
                accountIdList.add(Integer.valueOf(i));
            }
        }
        CipherLog.debug("accountIdList size = " + accountIdList.size());
        if (accountIdList.size() == 1) {
            return ((Integer) accountIdList.get(0)).intValue();
        }
        if (accountIdList.size() > 0) {
            Iterator iterator = accountIdList.iterator();
            while (iterator.hasNext()) {
                Integer integer =  (Integer) iterator.next();
                CipherLog.debug("accountIdList id = " + integer.intValue());
                if (integer.intValue() >= pwdNodeIndex) {
                    iterator.remove();
                }
            }
        }
        if (accountIdList.size() <= 0) {
            return -1;
        }
        int accountId = ((Integer) accountIdList.get(accountIdList.size() - 1)).intValue();
        CipherLog.debug("accountIdList accountId = " + accountId);
        if (accountId != pwdNodeIndex) {
            return accountId;
        }
        return -1;
    }

    /**
     * Pre-order depth-first walk, so list indices follow the view tree's order. Every index used
     * by the finder methods refers to this order. Only autofill type 1 (text) nodes are added, but
     * the walk still descends through nodes of other types.
     */
    public static void collectViewNodes(AssistStructure.ViewNode node, ArrayList viewNodeList) {
        if (node.getAutofillType() == 1) {
            viewNodeList.add(node);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            collectViewNodes(node.getChildAt(i), viewNodeList);
        }

    }

    /**
     * Package keys loaded from assets. On them, a page with a single password node and no account
     * keyword may fall back to an anchor search, and when there is no unique password node the
     * first password node is used.
     */
    public static ArrayList allowList;
    /**
     * Package keys for which the last password node is used when there is no unique one.
     */
    public static ArrayList lastPwdAllowList;
    /**
     * Package keys for which a single password node with no account node yields a result holding
     * only the password node.
     */
    public static ArrayList singlePwdAllowList;

    /**
     * Returns null for null inputs, for a null window node, or when no usable pair is found. A
     * result is a LoginPresenter(3) whose accountSource holds the password node and whose
     * listeners field holds the account node, or null in the password-only case.
     */
    public static LoginPresenter buildAutofillResult(Context mContext, AssistStructure structure) {
        if (mContext == null || structure == null) {
            return null;
        }
        // The asset lists load lazily once. An empty or missing asset leaves the list empty, so it
        // is read again on every call. Each raw line is compared against the value from
        // CompatTarget.withSuffix, so the lines must be stored in that same form.
        if (allowList == null || allowList.isEmpty()) {
            allowList = new ArrayList();
            InputStream inputStream = null;
            try {
                inputStream = mContext.getAssets().open("allow.txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String tempPkg = reader.readLine();
                    if (tempPkg == null) {
                        break;
                    }
                    allowList.add(tempPkg);
                }
            } catch (IOException e) {
                CipherLog.errorThrowable(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e2) {
                        CipherLog.errorThrowable(e2);
                    }
                }
            }
        }

        if (singlePwdAllowList == null || singlePwdAllowList.isEmpty()) {
            singlePwdAllowList = new ArrayList();
            InputStream inputStream = null;
            try {
                inputStream = mContext.getAssets().open("single_pwd_allow.txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String tempPkg = reader.readLine();
                    if (tempPkg == null) {
                        break;
                    }
                    singlePwdAllowList.add(tempPkg);
                }
            } catch (IOException e) {
                CipherLog.errorThrowable(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e2) {
                        CipherLog.errorThrowable(e2);
                    }
                }
            }
        }

        if (lastPwdAllowList == null || lastPwdAllowList.isEmpty()) {
            lastPwdAllowList = new ArrayList();
            InputStream inputStream = null;
            try {
                inputStream = mContext.getAssets().open("last_pwd_allow.txt");
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String tempPkg = reader.readLine();
                    if (tempPkg == null) {
                        break;
                    }
                    lastPwdAllowList.add(tempPkg);
                }
            } catch (IOException e) {
                CipherLog.errorThrowable(e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e2) {
                        CipherLog.errorThrowable(e2);
                    }
                }
            }
        }

        ComponentName topAppComponent = structure.getActivityComponent();
        String innerClassName = topAppComponent.getClassName();
        // The package name is turned into a key by CompatTarget.withSuffix, and that key is what
        // the lists and the fixed constants below are compared against.
        String it = CompatTarget.withSuffix(topAppComponent.getPackageName());
        CipherLog.debug("currentActivity:" + innerClassName + " ,pkgHash = " + it);

        ArrayList viewNodeList = new ArrayList();
        for (int i = 0; i < structure.getWindowNodeCount(); i++) {
            AssistStructure.WindowNode tempWindowNode = structure.getWindowNodeAt(i);
            // A null window aborts the whole search with null instead of being skipped.
            if (tempWindowNode == null) {
                return null;
            }
            AssistStructure.ViewNode rootNode = tempWindowNode.getRootViewNode();
            if (rootNode != null) {
                collectViewNodes(rootNode, viewNodeList);
            }
        }
        CipherLog.debug("recurseCollectViewNode end, list size=" + viewNodeList.size());

        int pwdNodeIndex;
        if ("9cb2a9d5e61b1049a37fa8458741c5e4a76546edc761a3682326e20799968079".equals(it)) {
            // for this package, password nodes that also look like account nodes are skipped
            pwdNodeIndex = findPasswordNodeIndex(mContext, viewNodeList, 1);
        } else {
            pwdNodeIndex = findPasswordNodeIndex(mContext, viewNodeList, 2);
        }
        LoginPresenter autoFillResult = null;
        // Main path, taken when exactly one password node was found.
        if (pwdNodeIndex != -1) {
            int accountNodeIndex = findAccountNodeIndex(mContext, viewNodeList, pwdNodeIndex);
            // No account keyword match lies before the password, so the fallback rules decide.
            if (accountNodeIndex == -1 || accountNodeIndex == pwdNodeIndex) {

                boolean numberAccountBeforePwd = false;
                // With exactly two text nodes, this checks whether the other node precedes the
                // password and has input type exactly 2 or 3. The exact comparison means flags
                // break the match: 2 combined with the signed flag is 4098 and does not count.
                if (viewNodeList.size() == 2) {

                    AssistStructure.ViewNode tempNode = null;
                    int tempIndex = -1;
                    for (int i = 0; i < viewNodeList.size(); i++) {
                        if (pwdNodeIndex != i) {
                            tempNode = (AssistStructure.ViewNode) viewNodeList.get(i);
                            if (!(isPasswordNode(mContext, tempNode) || isVerificationCodeNode(mContext, tempNode))) {
                                tempIndex = i;
                            }
                        }
                    }
                    if (tempIndex != -1 && tempIndex < pwdNodeIndex) {
                        if (tempNode.getInputType() == 2 || tempNode.getInputType() == 3) {
                            // a number or phone field before the password: look for the account by anchor
                            numberAccountBeforePwd = true;
                        }
                    }

                }

                // Outside allowList, and without a number field before the password, only a
                // package on singlePwdAllowList or one of two fixed package-key and activity pairs
                // gets a password-only result. Every other package gets null.
                if (!numberAccountBeforePwd && !allowList.contains(it)) {
                    if(singlePwdAllowList.contains(it)||("ac8622b1f6a01e6cb2f0f05a646142cd0b48d1fc0fe649ce129e661be2e722e5".equals(it)
                            && "com.tencent.mm.plugin.account.ui.LoginPasswordUI".equals(innerClassName))
                            || ("4012c1e5555be5b4086390e0d8864a9b070eba07b71a2f30e61335cd2b77e7f8".equals(it)
                            && "com.sie.mp.activity.LoginActivity".equals(innerClassName))) {
                        autoFillResult = new LoginPresenter(3);
                        autoFillResult.accountSource = (AssistStructure.ViewNode) viewNodeList.get(pwdNodeIndex);
                        autoFillResult.listeners = null;
                        return autoFillResult;
                    }
                    return autoFillResult;
                }
                // For this one fixed key, the last candidate is taken instead of the first one
                // returned by findPossibleAccountNodeByAnchor.
                if (TextUtils.equals("fbb60e031c44fe6b143c7a29c36a88ac041515174b34fb86f6bb9f76a9518e51", it)) {
                    ArrayList accounts = new ArrayList();
                    for (int i = 0; i < viewNodeList.size(); i++) {
                        AssistStructure.ViewNode tempNode = (AssistStructure.ViewNode) viewNodeList.get(i);

                        if (!(isPasswordNode(mContext, tempNode) || isVerificationCodeNode(mContext, tempNode))
                                && i != pwdNodeIndex) {
                            accounts.add(i);
                        }
                    }
                    CipherLog.debug("findPossibleAccountNodeByAnchor size = " + accounts.size());
                    if (accounts.size() > 0) {
                        accountNodeIndex = (int) accounts.get(accounts.size()-1);
                    } else {
                        accountNodeIndex = -1;
                    }
                } else {
                    accountNodeIndex = findPossibleAccountNodeByAnchor(mContext, viewNodeList, pwdNodeIndex);
                }
                // No candidate was found, so autoFillResult is still null here.
                if (accountNodeIndex == -1 || accountNodeIndex == pwdNodeIndex) {
                    return autoFillResult;
                }
                autoFillResult = new LoginPresenter(3);
                autoFillResult.accountSource = (AssistStructure.ViewNode) viewNodeList.get(pwdNodeIndex);
                autoFillResult.listeners = (AssistStructure.ViewNode) viewNodeList.get(accountNodeIndex);
                return autoFillResult;
            }
            // The account was found by keywords before or at a unique password, so both nodes are
            // filled.
            autoFillResult = new LoginPresenter(3);
            autoFillResult.accountSource = (AssistStructure.ViewNode) viewNodeList.get(pwdNodeIndex);
            autoFillResult.listeners = (AssistStructure.ViewNode) viewNodeList.get(accountNodeIndex);
            return autoFillResult;
        }
        // Reached only when no unique password node exists. allowList takes the first password
        // node and lastPwdAllowList takes the last, so passwords at 2 and 4 give 2 and 4
        // respectively. allowList wins if a key is in both lists. Other packages keep -1 and get
        // null.
        if (allowList.contains(it)) {
            ArrayList tempArray = new ArrayList();
            for (int i = 0; i < viewNodeList.size(); i++) {
                if (isPasswordNode(mContext, (AssistStructure.ViewNode) viewNodeList.get(i))) {
                    tempArray.add(i);
                }
            }
            if (tempArray.size() > 0) {
                pwdNodeIndex = (int) tempArray.get(0);
            } else {
                pwdNodeIndex = -1;
            }
        } else if(lastPwdAllowList.contains(it)){
            ArrayList tempArray = new ArrayList();
            for (int i = 0; i < viewNodeList.size(); i++) {
                if (isPasswordNode(mContext, (AssistStructure.ViewNode) viewNodeList.get(i))) {
                    tempArray.add(i);
                }
            }
            if (tempArray.size() > 0) {
                pwdNodeIndex = (int) tempArray.get(tempArray.size() -1);
            } else {
                pwdNodeIndex = -1;
            }
        }
        // The anchor fallback for the account is only tried for allowList packages. Otherwise a
        // missing account yields null.
        if (pwdNodeIndex != -1) {
            int accountIndex = findAccountNodeIndex(mContext, viewNodeList, pwdNodeIndex);
            if (accountIndex == -1 || accountIndex == pwdNodeIndex) {
                if (allowList.contains(it)) {
                    int possiblePwdAccountIndex = findPossibleAccountNodeByAnchor(mContext, viewNodeList, pwdNodeIndex);
                    if (!(possiblePwdAccountIndex == -1 || possiblePwdAccountIndex == pwdNodeIndex)) {
                        autoFillResult = new LoginPresenter(3);
                        autoFillResult.accountSource = (AssistStructure.ViewNode) viewNodeList.get(pwdNodeIndex);
                        autoFillResult.listeners = (AssistStructure.ViewNode) viewNodeList.get(possiblePwdAccountIndex);
                        return autoFillResult;
                    }
                }
                return autoFillResult;
            }
            autoFillResult = new LoginPresenter(3);
            autoFillResult.accountSource = (AssistStructure.ViewNode) viewNodeList.get(pwdNodeIndex);
            autoFillResult.listeners = (AssistStructure.ViewNode) viewNodeList.get(accountIndex);
        }
        return autoFillResult;
    }

    /**
     * Takes a map from container view to its hover targets. When the root is hidden or fully
     * transparent, every target's hot spot and outer rect are emptied. Otherwise each toolbar-type
     * key has its list rebuilt first, and then each target is emptied or given bounds relative to
     * the root's visible rect.
     */
    public static void updateTargetViews(ViewGroup rootView, ConcurrentHashMap targetViewsCollection) {
        Rect rectFrame;
        if (rootView == null || targetViewsCollection == null || targetViewsCollection.isEmpty()) {
            HoverDebugLog.logError("Illegal params, can't compute!");
            return;
        }
        // Only the root's own visibility and alpha are checked, not its ancestors'.
        if (rootView.getVisibility() != View.VISIBLE || rootView.getAlpha() == 0.0f) {
            for (Map.Entry<View, List<TargetView>> entry
                    : (Set<Map.Entry<View, List<TargetView>>>) targetViewsCollection.entrySet()) {
                List<TargetView> list = entry.getValue();
                if (list == null || list.isEmpty()) {
                    HoverDebugLog.logInfo("The collection of " + entry.getKey() + " is empty!");
                } else {
                    for (TargetView view : list) {
                        if (view != null) {
                            view.getHotSpot().setEmpty();
                            view.getOuterRect().setEmpty();
                            HoverDebugLog.logDebug(view.getTargetView() + " shouldn't show, reset position!");
                        }
                    }
                }
            }
            return;
        }
        rectFrame = new Rect();
        // Target bounds are later made relative to this rect's left and top.
        rootView.getGlobalVisibleRect(rectFrame);
        for (Map.Entry<View, List<TargetView>> entry2
                : (Set<Map.Entry<View, List<TargetView>>>) targetViewsCollection.entrySet()) {
            View view = entry2.getKey();
            if (view == null) {
                continue;
            } else {
                // The rebuilders clear and refill the list already stored under the key when it is
                // non-null, so the list read below reflects the rebuild.
                if (AppUtils.isTitleView(view)) {
                    updateBbkTitleBarView(view, targetViewsCollection);
                }
                if (AppUtils.isVivoToolbar(view)) {
                    updateVivoTitleView(view, targetViewsCollection);
                }
                if (AppUtils.isVToolbar(view)) {
                    updateNavigationTitle(view, targetViewsCollection);
                }
                List<TargetView> temp = entry2.getValue();
                if (temp == null || temp.isEmpty()) {
                    HoverDebugLog.logDebug("The collection of " + view + " is empty!");
                } else {
                    int size = temp.size();
                    HoverDebugLog.logDebug("The collection of key is " + view);
                    for (int i = 0; i < size; i++) {
                        TargetView tempTarget = temp.get(i);
                        if (tempTarget != null) {
                            View tempRealView = tempTarget.getTargetView();
                            if (tempRealView != null) {
                                // Hidden or fully transparent targets keep empty rects, so they
                                // never take a hover position.
                                if (tempRealView.getVisibility() != View.VISIBLE || tempRealView.getAlpha() == 0f) {
                                    temp.get(i).
                                            getHotSpot().setEmpty();
                                    temp.get(i).
                                            getOuterRect().setEmpty();
                                    HoverDebugLog.logDebug(tempRealView + " not show, reset position!");
                                } else if (AppUtils.isTitleView(view) && (tempRealView instanceof Button)
                                        && !TextUtils.isEmpty(((Button) tempRealView).getText())) {
                                    temp.get(i).getHotSpot().setEmpty();
                                    temp.get(i).getOuterRect().setEmpty();
                                    HoverDebugLog.logDebug(tempRealView + " is text button, reset position!");
                                } else {
                                    setTargetViewBounds(tempRealView, temp, i, rectFrame);
                                }
                            }
                        }
                    }
                    // Writing back during iteration is allowed because ConcurrentHashMap iterators
                    // do not throw ConcurrentModificationException.
                    targetViewsCollection.put(view, temp);
                }
            }
        }
    }

    /**
     * Treats children 1 and 2 of the title view as left and right containers. getChildAt returns
     * null for an index out of range, which the null checks cover. Each of their children becomes
     * a target sized 36, 36 and 8 dp via dpToPx36, with 1.0f, one shared SegmentScene and the
     * title view.
     */
    private static void updateBbkTitleBarView(View currentView, ConcurrentHashMap targetViews) {
        if (AppUtils.isTitleView(currentView) && targetViews.containsKey(currentView)) {
            ViewGroup tempRealView = (ViewGroup) currentView;
            List<TargetView> tempTargetViews = (List) targetViews.get(currentView);
            if (tempTargetViews == null) {
                tempTargetViews = new ArrayList();
            }
            tempTargetViews.clear();
            ViewGroup mLeftView = (ViewGroup) tempRealView.getChildAt(1);
            ViewGroup mRightView = (ViewGroup) tempRealView.getChildAt(2);
            SegmentScene localFormView = new SegmentScene();
            if (mLeftView != null) {
                for (int i = 0; i < mLeftView.getChildCount(); i++) {
                    tempTargetViews.add(new TargetView(mLeftView.getChildAt(i), dpToPx36(36), dpToPx36(36), dpToPx36(8), 1.0f, localFormView, tempRealView));
                }
            }
            if (mRightView != null) {
                for (int i = 0; i < mRightView.getChildCount(); i++) {
                    tempTargetViews.add(new TargetView(mRightView.getChildAt(i), dpToPx36(36), dpToPx36(36), dpToPx36(8), 1.0f, localFormView, tempRealView));
                }
            }
            targetViews.put(currentView, tempTargetViews);
            HoverDebugLog.logDebug("Update BbkTitleView = " + currentView + ", size is = " + tempTargetViews.size());
            return;
        }
        HoverDebugLog.logError("Illegal params, can't update BbkTitleView!");
    }

    /**
     * Scans the toolbar's children. When several children match, the last image button and the
     * last action menu win. The image button is added first, then each child of the menu when it
     * is a ViewGroup, all with the same sizes as the title-bar targets.
     */
    public static void updateVivoTitleView(View currentView, ConcurrentHashMap targetViews) {
        if (!AppUtils.isVivoToolbar(currentView) || !targetViews.containsKey(currentView)) {
            HoverDebugLog.logError("Illegal params, can't update VivoTitleView!");
            return;
        }
        ViewGroup tempRealView = (ViewGroup) currentView;
        List<TargetView> tempTargetViews = (List) targetViews.get(currentView);
        if (tempTargetViews == null) {
            tempTargetViews = new ArrayList();
        }
        tempTargetViews.clear();
        View tempLeftView = null;
        View tempCenterView = null;
        SegmentScene segmentScene = new SegmentScene();
        for (int i = 0; i < tempRealView.getChildCount(); i++) {
            View neighbourView = tempRealView.getChildAt(i);
            if (AppUtils.isAppCompatImageButton(neighbourView)) {
                tempLeftView = neighbourView;
            }
            if (AppUtils.isActionMenuView(neighbourView)) {
                tempCenterView = neighbourView;
            }
        }
        if (tempLeftView != null) {
            tempTargetViews.add(new TargetView(tempLeftView, dpToPx36(36), dpToPx36(36), dpToPx36(8), 1.0f, segmentScene, tempRealView));
        }
        if (tempCenterView instanceof ViewGroup) {
            ViewGroup mRightView = (ViewGroup) tempCenterView;
            int childCount = mRightView.getChildCount();
            for (int j = 0; j < childCount; j++) {
                View mMenuView = mRightView.getChildAt(j);
                tempTargetViews.add(new TargetView(mMenuView, dpToPx36(36), dpToPx36(36), dpToPx36(8), 1.0f, segmentScene, tempRealView));
            }
        }
        targetViews.put(currentView, tempTargetViews);
        HoverDebugLog.logDebug("Update VivoTitleView = " + currentView + ", size is " + tempTargetViews.size());
    }

    /**
     * Same order as updateVivoTitleView, but the menu is recognised only as a ViewGroup whose
     * exact runtime class name matches the fixed string.
     */
    public static void updateNavigationTitle(View currentView, ConcurrentHashMap targetViews) {
        if (!AppUtils.isVToolbar(currentView) || !targetViews.containsKey(currentView)) {
            HoverDebugLog.logError("Illegal params, can't update Navigation title!");
            return;
        }
        ViewGroup group = (ViewGroup) currentView;
        List<TargetView> targetViewList = (List) targetViews.get(currentView);
        if (targetViewList == null) {
            targetViewList = new ArrayList();
        }
        targetViewList.clear();
        SegmentScene segmentScene = new SegmentScene();
        View tempHomeView = null;
        View mActionMenuView = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (AppUtils.isAppCompatImageButton(view)) {
                tempHomeView = view;
            }
            if (view instanceof ViewGroup
                    && "com.torviria.widget.sidenavigation.menu.VActionMenuViewLayout".equals(view.getClass().getName())) {
                mActionMenuView = view;
            }
        }
        if (tempHomeView != null) {
            targetViewList.add(new TargetView(tempHomeView, dpToPx36(36), dpToPx36(36), dpToPx36(8), 1.0f, segmentScene, group));
        }
        if (mActionMenuView != null) {
            ViewGroup menuGroup = (ViewGroup) mActionMenuView;
            int childCount = menuGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                targetViewList.add(new TargetView(menuGroup.getChildAt(i), dpToPx36(36), dpToPx36(36), dpToPx36(8), 1.0f, segmentScene, group));
            }
        }
        targetViews.put(currentView, targetViewList);
        HoverDebugLog.logDebug("Update NavigationTitle = " + currentView + ",  size is " + targetViewList.size());
    }

    /**
     * Re-centres a rect of the measured size on the visible rect's center, makes it relative to
     * the root, and stores it as the hot spot. The outer rect is then resized to the target's
     * width and height around the same center, and every edge is clamped at zero.
     */
    public static void setTargetViewBounds(View view, List<TargetView> list, int position, Rect rect) {
        Rect temp = new Rect();
        view.getGlobalVisibleRect(temp);
        Rect out = new Rect(temp);
        int halfWidth = view.getMeasuredWidth() / 2;
        int halfHeight = view.getMeasuredHeight() / 2;
        // All four arguments use the original center, because they are evaluated before set runs.
        // Visible (100,50,200,150) with a measured size of 120x80 becomes (90,60,210,140).
        temp.set(temp.centerX() - halfWidth, temp.centerY() - halfHeight
                , temp.centerX() + halfWidth, temp.centerY() + halfHeight);
        int left = temp.left - rect.left;
        int top = temp.top - rect.top;
        // Right and bottom add the full measured size, so an odd width keeps its last pixel that
        // halfWidth dropped. With the root at (0,40), the example hot spot is (90,20,210,100).
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        list.get(position).setHotSpot(Math.max(0, left), Math.max(0, top)
                , Math.max(0, right), Math.max(0, bottom));
        int width = list.get(position).getWidth();
        int height = list.get(position).getHeight();
        // A zero width keeps the hot spot's edges. With a width and height of 72, the example
        // outer rect is (114,24,186,96).
        if (width != 0) {
            int center = ((right - left) / 2) + left;
            left = center - (width / 2);
            right = center + (width / 2);
        }
        if (height != 0) {
            int temp2 = ((bottom - top) / 2) + top;
            top = temp2 - (height / 2);
            bottom = temp2 + (height / 2);
        }
        list.get(position).setOuterRect(Math.max(0, left), Math.max(0, top)
                , Math.max(0, right), Math.max(0, bottom));
        if (HoverDebugLog.debugEnabled) {
            HoverDebugLog.logDebug("index " + position + ", " + view + ", hotSpot = "
                    + list.get(position).getHotSpot() + ", outer = " + list.get(position).getOuterRect()
                    + ", out = " + temp + ", decorPosition = " + rect + ", oldOut = " + out);
        }
    }

    /**
     * Math.getExponent returns 1024 for NaN and infinities and at most 1023 for every finite
     * value, including zero and subnormals.
     */
    public static boolean isFiniteDouble(double d) {
        return Math.getExponent(d) <= 1023;
    }
    
    /**
     * Describes a half-open range: from 5 and to 5 give "Random range is empty: [5, 5).".
     */
    public static final String emptyRangeMessage(Number from, Number to) {
        return "Random range is empty: [" + from + ", " + to + ").";
    }
    
    /**
     * Returns false on any failure, including a missing class or a non-Float result.
     */
    public static boolean isRom13OrAbove() {
        try {
            Method getRomVersion = Class.forName("android.os.FtBuild").getDeclaredMethod("getRomVersion", new Class[0]);
            getRomVersion.setAccessible(true);
            if (((Float) getRomVersion.invoke(null, new Object[0])).floatValue() < 13.0f) {
                return false;
            }
            return true;
        } catch (Exception unused) {
            return false;
        }
    }
    
    /**
     * Parses the whole string as one JSON value. Malformed input and number errors become
     * JsonSyntaxException and I/O errors become JsonIOException.
     */
    public static JsonElement parseJsonTree(final String value) {
        final StringReader in = new StringReader(value);
        try {
            JsonReader jsonReader = new JsonReader(in);
            JsonElement element = readJsonElement(jsonReader);
            // readJsonElement has already restored the reader's default strict mode, so trailing
            // content after a non-null value fails here as a syntax error. A JsonNull result skips
            // this check.
            if (!(element instanceof JsonNull) && jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw new JsonSyntaxException("Did not consume the entire document.");
            }
            return element;
        } catch (MalformedJsonException e) {
            throw new JsonSyntaxException(e);
        } catch (IOException e) {
            throw new JsonIOException(e);
        } catch (NumberFormatException e) {
            throw new JsonSyntaxException(e);
        }
    }
    
    /**
     * Parses leniently and restores the caller's leniency in finally, even on failure. Stack
     * overflow from deep nesting and running out of memory are turned into JsonParseException, and
     * the message includes the reader's description.
     */
    public static JsonElement readJsonElement(final JsonReader in) {
        final boolean lenient = in.isLenient();
        in.setLenient(true);
        try {
            return Streams.parse(in);
        }
        catch (StackOverflowError stackOverflowError) {
            throw new JsonParseException("Failed parsing JSON source: " + in + " to Json", stackOverflowError);
        }
        catch (OutOfMemoryError outOfMemoryError) {
            throw new JsonParseException("Failed parsing JSON source: " + in + " to Json", outOfMemoryError);
        }
        finally {
            in.setLenient(lenient);
        }
    }
}
