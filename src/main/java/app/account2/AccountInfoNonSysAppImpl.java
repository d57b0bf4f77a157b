/*
 * Reads the logged-in account from a bundle returned by SwitchViewWrapper, built afresh with mode
 * 1 for each query. isLogin checks for an "openid" key, and getOpenId returns its value.
 * getUserName falls back from phone number to email to a name key, whose spelling depends on
 * extras support. The same class also implements unrelated interfaces: it writes log lines to
 * standard output, builds an empty TreeSet and reads an AtomicLong's value.
 */
package app.account2;

import app.widget.events.SwitchItem;

import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;

import meltaza.autofill.AutofillDetector;
import app.account.info.AccountInfoCache;
import app.callback.AccountSource;
import app.control.SwitchViewWrapper;
import account.security.AppUtils;
import com.google.common.base.Function;
import com.google.gson.internal.ObjectConstructor;
import com.torviria.resmap.bridge.ContextBridge;
import com.vivo.lorlefen.ui.main.ToggleButtonListener;
import com.vivo.lorlefen.utils.CipherUtils;

import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

public final class AccountInfoNonSysAppImpl implements AccountSource, SwitchItem, Function, ObjectConstructor, app.core2.EventBusLogSink {
    /**
     * Set once under the class lock in getInstance; volatile makes the published object visible to
     * other threads.
     */
    public volatile static AccountInfoNonSysAppImpl instance;

    public static AccountInfoNonSysAppImpl getInstance() {
            if (instance == null) {
                    synchronized (AccountInfoNonSysAppImpl.class) {
                            if (instance == null) {
                                    instance = new AccountInfoNonSysAppImpl();
                            }
                    }
            }
            return instance;
    }

    @Override
    public boolean isChecked() {
        throw null;
    }

    @Override
    public void setChecked(boolean checked) {

    }

    @Override
    public boolean isLogin() {
        // Logged in means the bundle has an openid key, so a key with an empty value still counts.
        return new SwitchViewWrapper(AppUtils.getAppContext(), 1).getAccountInfo().containsKey("openid");
    }

    @Override
    public String getUserName(boolean masked) {
            // The masked flag is ignored here. The first non-empty value of phonenum, then email,
            // wins, else the name key is read, which may be null. For example, an empty phonenum
            // and an email of "a@b" return "a@b".
            String accountInfo;
            AutofillDetector.logDebug("AccountInfoNonSysAppImpl", " ------ getUserName ------ ");
        String phoneNumber = getAccountInfo("phonenum");
        if (!TextUtils.isEmpty(phoneNumber)) {
            return phoneNumber;
        }
        String email = getAccountInfo("email");
        if (!TextUtils.isEmpty(email)) {
            return email;
        }
        // With extras support the name is read from the userName key, without it from the name
        // key.
        if (!CipherUtils.isAccountSupportExtras()) {
            accountInfo = getAccountInfo("name");
        } else {
            accountInfo = getAccountInfo("userName");
        }
        return accountInfo;
    }

    /**
     * Each call makes a new SwitchViewWrapper and bundle, so two keys read one after the other can
     * come from different snapshots. A missing key gives null rather than a default.
     */
    public String getAccountInfo(String key) {
        // String.concat with a null key throws NullPointerException before any lookup is made.
        AutofillDetector.logInfo("AccountInfoNonSysAppImpl", "getAccountInfo key: ".concat(key));
        SwitchViewWrapper wrapper = new SwitchViewWrapper(AppUtils.getAppContext(), 1);

        BaseBundle bundle = wrapper.getAccountInfo();
        return !bundle.containsKey(key) ? null : bundle.getString(key);
    }

    @Override
    public boolean isEnabled() {
        throw null;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void setContextBridge(ContextBridge contextBridge) {
        if(contextBridge.getResources().getIdentifier("vivo:style/Vigour.MoveBoolButton.Light","null",contextBridge.getPackageName())!=0){
            throw new RuntimeException("This is a RuntimeException");
        }
    }

    @Override
    public void setListener(ToggleButtonListener toggleButtonListener) {

    }

    @Override
    public void setChangeListener(AccountInfoCache accountInfoCache) {

    }

    @Override
    public void setHighlighted(boolean highlighted) {

    }

    @Override
    public void reset() {

    }

    @Override
    public String getOpenId() {
        return getAccountInfo("openid");
    }

    @Override
    public void log(Level level, String msg) {
            // Level's toString is printed in brackets before the message, e.g. "[INFO] text".
            System.out.println("[" + level + "] " + msg);
    }

    @Override
    public void logWithThrowable(Level level, String msg, Throwable thrown) {
        System.out.println("[" + level + "] " + msg);
        // The stack trace follows the message on standard output as well; a null thrown would
        // throw a NullPointerException here.
        thrown.printStackTrace(System.out);
    }

    @Override
    public Object construct() {
        // A raw TreeSet uses natural ordering, so the elements added later must be mutually
        // Comparable.
        return new TreeSet();
    }

    @Override
    public Object apply(Object obj) {
        // Any argument that is not an AtomicLong fails with ClassCastException; the long is
        // returned boxed as a Long.
        return ((AtomicLong) obj).get();
    }
}
