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
    public volatile static AccountInfoSysAppImpl instance;

    public Object target;
    public final int kind;

    public AccountInfoSysAppImpl(Object obj, int i) {
            this.kind = i;
            this.target = obj;
    }

    /**
     * Only kind 5 gets a target here, an empty map; every other kind leaves target null until it
     * is assigned.
     */
    public AccountInfoSysAppImpl(int i) {
            this.kind = i;
            switch (i) {
                case 5:
                    this.target = ImmutableMap.of();
                    return;

                default:
                    return;
            }
    }

    /**
     * The context is set on a local before the instance is published, so no thread sees the
     * singleton with a null target.
     */
    public static AccountInfoSysAppImpl getInstance() {
            if (instance == null) {
                    synchronized(AccountInfoSysAppImpl.class) {
                            if (instance == null) {
                                    AccountInfoSysAppImpl accountMapImpl = new AccountInfoSysAppImpl(0);
                                    accountMapImpl.target = AppUtils.getAppContext();
                                    instance = accountMapImpl;
                            }
                    }
            }
            return instance;
    }

    @Override
    public void onResult(boolean z) {
        // The description names the next action: "hide" while the password is shown, "show" while
        // hidden.
        AddActivity addActivity = (AddActivity) this.target;
        app.util.AppUtils.setPasswordVisible(addActivity.passwordEdit, z);
        if (z) {
            addActivity.passwordVisibility.setContentDescription(addActivity.getString(R.string.hide_password_tip));
        } else {
            addActivity.passwordVisibility.setContentDescription(addActivity.getString(R.string.show_password_tip));
        }
    }

    @Override
    public void onStateChanged(boolean z) {
        Object obj = this.target;
        // default covers every kind except 1 and 3.
        switch (this.kind) {
            default:
                // The search view stores the inverse of the result and repaints only when isGlobalTheme
                // is false: a failed blur gets the solid color, a successful one makes fakeView
                // transparent if present.
                boolean z2 = !z;
                VSearchView vSearchView = (VSearchView) obj;
                vSearchView.needShowBackground = z2;
                if (!vSearchView.isGlobalTheme) {
                    if (!z) {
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
                vBlurRelativeLayout.blurEnabled = z;
                VLogUtils.d("VBlurRelativeLayoutBase", "blurBackground-result:" + z);
                // On success the material alpha is zeroed and the background made transparent so
                // only the blur shows; the children are updated in both cases.
                if (z) {
                    VBlurUtils.setMaterialAlpha(vBlurRelativeLayout, 0.0f);
                    VBlurUtils.setMaterialForceUpdateBg(vBlurRelativeLayout, false);
                    VBlurUtils.setMaterialGroupId(vBlurRelativeLayout, 0);
                }
                if (z) {
                    vBlurRelativeLayout.setBackground(new ColorDrawable(0));
                }
                VBlurRelativeLayout.applyChildBlur(vBlurRelativeLayout, z);
                return;

            case 3:
                // Only a failed blur restores the drawable background and, when following system
                // color is on and enabled, reapplies system colors; success changes nothing.
                if (!z) {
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

    /**
     * Logged in exactly when an account of type "BBKOnLineService" exists.
     */
    @Override
    public boolean isLogin() {
        boolean z;
        if (getAccount() != null) {
            z = true;
        } else {
            z = false;
        }
        AutofillDetector.logDebug("AccountInfoSysAppImpl", "account isLogin : " + z);
        return z;
    }

    /**
     * With z false this returns the raw account name, or null with no account. With z true, a
     * phone or email name type prefers the stored encrypted value and otherwise masks the raw
     * name; a missing or other type returns the raw name.
     */
    @Override
    public String getUserName(boolean z) {
        String str;
        AutofillDetector.logDebug("AccountInfoSysAppImpl", " ------ getUserName ------ ");
        Account account = getAccount();
        if (account != null) {
            str = account.name;
        } else {
            str = null;
        }
        if (!z) {
            return str;
        }
        String accountUserData = getAccountUserData("accountNameType");
        AutofillDetector.logDebug("AccountInfoSysAppImpl", "account name type is " + accountUserData);
        if (!TextUtils.isEmpty(accountUserData)) {
            if (accountUserData.equals("phonenum")) {
                String accountUserData2 = getAccountUserData("encryptPhone");
                return TextUtils.isEmpty(accountUserData2) ? AccountUtils.maskMiddle(str) : accountUserData2;
            }
            if (accountUserData.equals("email")) {
                String accountUserData3 = getAccountUserData("encryptEmail");
                return TextUtils.isEmpty(accountUserData3) ? AccountUtils.maskEmail(str) : accountUserData3;
            }
        }
        return str;
    }

    /**
     * Only the first account of the type is used. Any exception is logged and treated as no
     * account.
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
     * Null when there is no account, the key is unset, or the lookup throws.
     */
    public String getAccountUserData(String str) {
        try {
            Account account = getAccount();
            AccountManager accountManager = AccountManager.get(AppUtils.getAppContext());
            if (account == null) {
                return null;
            }
            AutofillDetector.logDebug("AccountInfoSysAppImpl", "getAccountInfo key: ".concat(str));
            return accountManager.getUserData(account, str);
        } catch (Exception e) {
            AutofillDetector.logException("AccountInfoSysAppImpl", e);
            return null;
        }
    }

    /**
     * Needs a Context target, as set by getInstance. Signs the package name then the unformatted
     * user name, in that order, and URL-decodes the result as UTF-8. Returns "-1" with no user
     * name or if signing or decoding throws.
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
        return getAccountUserData("openid");
    }
}
