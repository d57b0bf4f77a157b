/*
 * Answers account questions from the platform AccountManager. Depending on kind, it also acts as a
 * blur-result callback for one of several views, or as a password-visibility callback for an add
 * screen. The shared getInstance object has kind 0 and the application context as target, which
 * getAccountToken relies on. isLogin, getUserName and getOpenId all go through getAccount, which
 * picks the first account of one fixed type. getUserName and getOpenId also use
 * getAccountUserData, which reads a key stored on that account. Both helpers turn exceptions into
 * null.
 */
package app.account2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import com.google.common.collect.ImmutableMap;
import com.torviria.core.blur.VBlurRelativeLayout;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.dialog.VCustomRoundRectLayout;
import com.torviria.widget.search.VSearchView;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.add.AddActivity;
import app.signing.NativeSigner;
import app.ui2.BooleanCallback;
import app.callback.AccountSource;
import zalrinix.VisibilityCallback;
import meltaza.autofill.AutofillDetector;
import account.security.AccountUtils;
import account.security.AppUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * kind decides how target is cast: 0 a Context for the account calls, 1 a VBlurRelativeLayout, 3 a
 * VCustomRoundRectLayout, 5 an empty ImmutableMap. Any other kind takes the
 * VSearchView branch of onStateChanged; onResult expects an AddActivity.
 */
public class AccountInfoSysAppImpl implements AccountSource, VisibilityCallback, com.vivo.widget.hover.base.OooO00o_2, BooleanCallback {
    /**
     * Set once under the class lock in getInstance; volatile so other threads see the finished
     * object.
     */
    public volatile static AccountInfoSysAppImpl instance;

    /**
     * Not final, because getInstance builds with kind 0 first and sets the context afterwards.
     */
    public Object target;
    public final int kind;

    public AccountInfoSysAppImpl(Object target, int kind) {
            this.kind = kind;
            this.target = target;
    }

    /**
     * Only kind 5 gets a target here; for every other kind the target stays null until assigned.
     */
    public AccountInfoSysAppImpl(int kind) {
            this.kind = kind;
            switch (kind) {
                case 5:
                    this.target = ImmutableMap.of();
                    return;

                default:
                    return;
            }
    }

    public static AccountInfoSysAppImpl getInstance() {
            if (instance == null) {
                    synchronized(AccountInfoSysAppImpl.class) {
                            if (instance == null) {
                                    // Kind 0 leaves target null, so the context is assigned before
                                    // the instance is published.
                                    AccountInfoSysAppImpl accountMapImpl = new AccountInfoSysAppImpl(0);
                                    accountMapImpl.target = AppUtils.getAppContext();
                                    instance = accountMapImpl;
                            }
                    }
            }
            return instance;
    }

    @Override
    public void onResult(boolean passwordShown) {
        // Applies the visibility to the password field and updates the toggle's accessibility
        // text. When the password is shown it offers the hide hint, and when hidden the show hint.
        AddActivity addActivity = (AddActivity) this.target;
        app.util.AppUtils.setPasswordVisible(addActivity.passwordEdit, passwordShown);
        if (passwordShown) {
            addActivity.passwordVisibility.setContentDescription(addActivity.getString(R.string.hide_password_tip));
        } else {
            addActivity.passwordVisibility.setContentDescription(addActivity.getString(R.string.show_password_tip));
        }
    }

    @Override
    public void onStateChanged(boolean blurSucceeded) {
        Object obj = this.target;
        switch (this.kind) {
            default:
                // The search view stores the inverse of the result and repaints only when isGlobalTheme
                // is false: a failed blur gets the solid color, a successful one makes fakeView
                // transparent if present.
                boolean needShowBackground = !blurSucceeded;
                VSearchView vSearchView = (VSearchView) obj;
                vSearchView.needShowBackground = needShowBackground;
                if (!vSearchView.isGlobalTheme) {
                    if (!blurSucceeded) {
                        vSearchView.setBackgroundColor(VResUtils.getColor(vSearchView.contextBridge, vSearchView.backgroundColorRes));
                        return;
                    }
                    View view = vSearchView.fakeView;
                    if (view != null) {
                        view.setBackgroundColor(0);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                VBlurRelativeLayout vBlurRelativeLayout = (VBlurRelativeLayout) obj;
                vBlurRelativeLayout.blurEnabled = blurSucceeded;
                VLogUtils.d("VBlurRelativeLayoutBase", "blurBackground-result:" + blurSucceeded);
                // On success the material alpha is zeroed and the background made transparent so
                // only the blur shows; the children are updated in both cases.
                if (blurSucceeded) {
                    VBlurUtils.setMaterialAlpha(vBlurRelativeLayout, 0.0f);
                    VBlurUtils.setMaterialForceUpdateBg(vBlurRelativeLayout, false);
                    VBlurUtils.setMaterialGroupId(vBlurRelativeLayout, 0);
                }
                if (blurSucceeded) {
                    vBlurRelativeLayout.setBackground(new ColorDrawable(0));
                }
                VBlurRelativeLayout.applyChildBlur(vBlurRelativeLayout, blurSucceeded);
                return;

            case 3:
                // For kind 3 only a failed blur acts. It restores the layout's own background
                // drawable, then reapplies system colors when following them is both requested and
                // enabled. A successful blur leaves the layout untouched.
                if (!blurSucceeded) {
                    VCustomRoundRectLayout vCustomRoundRectLayout = (VCustomRoundRectLayout) obj;
                    vCustomRoundRectLayout.setBackground(vCustomRoundRectLayout.getContext().getDrawable(vCustomRoundRectLayout.backgroundRes));
                    if (VThemeIconUtils.getFollowSystemColor() && VThemeIconUtils.isSystemColorModeEnable()) {
                        VThemeIconUtils.setSystemColorOS4(vCustomRoundRectLayout.getContext(), VThemeIconUtils.getFollowSystemColor(), vCustomRoundRectLayout);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public boolean isLogin() {
        boolean loggedIn;
        // Any account of the fixed type counts as logged in, whatever data it carries.
        if (getAccount() != null) {
            loggedIn = true;
        } else {
            loggedIn = false;
        }
        AutofillDetector.logDebug("AccountInfoSysAppImpl", "account isLogin : " + loggedIn);
        return loggedIn;
    }

    /**
     * With masked false this returns the raw account name, or null with no account. With masked true, a
     * phone or email name type prefers the stored encrypted value and otherwise masks the raw
     * name; a missing or other type returns the raw name.
     */
    @Override
    public String getUserName(boolean masked) {
        String accountName;
        AutofillDetector.logDebug("AccountInfoSysAppImpl", " ------ getUserName ------ ");
        Account account = getAccount();
        if (account != null) {
            accountName = account.name;
        } else {
            accountName = null;
        }
        if (!masked) {
            return accountName;
        }
        // Read only in masked mode; every getAccountUserData call looks the account up again.
        String nameType = getAccountUserData("accountNameType");
        AutofillDetector.logDebug("AccountInfoSysAppImpl", "account name type is " + nameType);
        if (!TextUtils.isEmpty(nameType)) {
            if (nameType.equals("phonenum")) {
                String encryptedPhone = getAccountUserData("encryptPhone");
                return TextUtils.isEmpty(encryptedPhone) ? AccountUtils.maskMiddle(accountName) : encryptedPhone;
            }
            if (nameType.equals("email")) {
                String encryptedEmail = getAccountUserData("encryptEmail");
                return TextUtils.isEmpty(encryptedEmail) ? AccountUtils.maskEmail(accountName) : encryptedEmail;
            }
        }
        return accountName;
    }

    /**
     * Static and uncached: each call asks AccountManager again. With several accounts of the type
     * only the first in the returned array is used. Any exception is logged and yields null.
     */
    public static Account getAccount() {
        try {
            Account[] accountsByType = AccountManager.get(AppUtils.getAppContext()).getAccountsByType("BBKOnLineService");
            if (accountsByType.length > 0) {
                return accountsByType[0];
            }
            return null;
        } catch (Exception e) {
            AutofillDetector.logException("AccountInfoSysAppImpl", e);
            return null;
        }
    }

    /**
     * Returns null when there is no account, when the key is unset, or when the lookup throws, so
     * callers cannot tell these cases apart.
     */
    public String getAccountUserData(String key) {
        try {
            Account account = getAccount();
            AccountManager accountManager = AccountManager.get(AppUtils.getAppContext());
            if (account == null) {
                return null;
            }
            AutofillDetector.logDebug("AccountInfoSysAppImpl", "getAccountInfo key: ".concat(key));
            return accountManager.getUserData(account, key);
        } catch (Exception e) {
            AutofillDetector.logException("AccountInfoSysAppImpl", e);
            return null;
        }
    }

    /**
     * Signs the list [package name, raw user name] through NativeSigner with the target as
     * Context, then URL-decodes the result as UTF-8. Returns "-1" when there is no user name.
     * Needs a target that is a Context, as in the getInstance object.
     */
    public String getAccountToken() {
        ArrayList arrayList = new ArrayList();
        String packageName = ((Context)(this.target)).getPackageName();
        arrayList.add(packageName);
        String userName = getUserName(false);
        if (TextUtils.isEmpty(userName)) {
            return "-1";
        }
        arrayList.add(userName);
        // Stays "-1" if signing or decoding throws, so that failure looks the same as having no
        // user name.
        String str = "-1";
        try {
            str = URLDecoder.decode(NativeSigner.signParams((Context)(this.target), arrayList), "utf-8");
        } catch (Exception e) {
            AutofillDetector.logException("AccountInfoSysAppImpl", e);
        }
        return str;
    }

    @Override
    public String getOpenId() {
        // The open ID comes from the account's stored openid key, so it is null when there is no
        // account.
        return getAccountUserData("openid");
    }
}
