/*
 * Routes account queries to one AccountSource implementation, chosen once when the lazily created
 * singleton is built. The choice depends on the device check, the account APK version, whether the
 * app is a system app and whether the passport SDK is present. Callers go through getInstance(),
 * and the instance it returns has its proxy already set. getOpenId puts a two-second cache in
 * front of the delegate, and isLogin reports an event before delegating.
 */
package account.proxy;

import app.callback.AccountSource;

import app.account.info.AccountInfoCache;
import app.account.info.AppPackageInfo;

import account.security.AppUtils;

import app.account2.AccountInfoErrorImpl;
import app.account2.AccountInfoNonSysAppImpl;
import app.account2.AccountInfoSysAppImpl;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.LruCache;

import com.evmerel.account.base.data.AccountInfoCacheBean;
import com.evmerel.account.base.passport.PassportInfoPresenter;
import com.vivo.lorlefen.utils.AccountEventReporter;
import com.vivo.lorlefen.utils.CipherUtils;

import meltaza.autofill.AutofillDetector;

/**
 * 账号服务代理类
 */
public final class AccountManagerProxy implements AccountSource {

    public static volatile AccountManagerProxy instance;

    public AccountSource proxy;

    /**
     * Double-checked locking: selectProxy runs before the volatile write to instance, so no thread
     * can obtain an instance whose proxy is still null.
     */
    public static AccountManagerProxy getInstance() {
        if (instance == null) {
            synchronized (AccountManagerProxy.class) {
                if (instance == null) {
                    AccountManagerProxy proxy = new AccountManagerProxy();
                    proxy.selectProxy();
                    instance = proxy;
                }
            }
        }
        return instance;
    }

    /**
     * When CipherUtils.isVivoDevice() is true and the account APK version is negative, or when it
     * is false and the passport SDK is absent, the fallback is a new AccountInfoErrorImpl. The
     * system-app and non-system-app branches reuse shared instances from getInstance().
     */
    public final void selectProxy() {
        if (CipherUtils.isVivoDevice()) {
            if (CipherUtils.getAccountApkVersion() < 0) {
                proxy = new AccountInfoErrorImpl();
            } else if (AppPackageInfo.getInstance().isSystemApp) {
                //系统应用
                AutofillDetector.logInfo("AccountManagerProxy", "this is system app");
                proxy = AccountInfoSysAppImpl.getInstance();
            } else {
                //非系统应用
                AutofillDetector.logInfo("AccountManagerProxy", "this is non-system app");
                proxy = AccountInfoNonSysAppImpl.getInstance();
            }
        } else {
            //非vivo手机
            if (AppPackageInfo.getInstance().hasAccountPassportSdk()) {
                proxy = PassportInfoPresenter.getInstance();
            } else {
                proxy = new AccountInfoErrorImpl();
            }
        }
    }

    @Override
    public boolean isLogin() {
        // Any exception from event reporting is logged and swallowed, so the login state below is
        // returned whether or not reporting succeeds.
        try {
            Context context = AppUtils.getAppContext();
            AccountEventReporter accountEventReporter = new AccountEventReporter(1);
            accountEventReporter.holder = context;
            accountEventReporter.reportEvents();
        } catch (IllegalStateException ise) {
            AutofillDetector.logError("AccountManagerProxy", ise.getMessage());
        } catch (Exception e) {
            AutofillDetector.logError("AccountManagerProxy", e.getMessage());
        }
        return proxy.isLogin();
    }

    /**
     * The signed-in account's session id for end-to-end encrypted requests: its open id, read
     * from the account source itself rather than the two-second cache.
     */
    public String fetchSessionId() {
        return proxy.getOpenId();
    }

    @Override
    public String getUserName(boolean isNeedEncry) {
        return proxy.getUserName(isNeedEncry);
    }

    @Override
    public String getOpenId() {
        AccountInfoCache accountInfoCache = AccountInfoCache.getInstance();
        LruCache cache = (LruCache) accountInfoCache.cache;
        // An entry is reused only if its timestamp is not in the future and at most 2000 ms old.
        // For an entry cached at elapsedRealtime 10000, a call at 11500 returns the cached data,
        // while a call at 12500 falls through to the delegate.
        if (cache.get("openid") != null) {
            AccountInfoCacheBean openIdValueBean = (AccountInfoCacheBean) cache.get("openid");
            long now = SystemClock.elapsedRealtime();
            long cacheTime = openIdValueBean.cacheTime;
            //缓存在两秒内有效
            if (now >= cacheTime && now - cacheTime <= 2000L) {
                // The entry is looked up a second time, and null is returned if it is gone by
                // then.
                openIdValueBean = (AccountInfoCacheBean) ((LruCache) AccountInfoCache.getInstance().cache).get("openid");
                return openIdValueBean != null ? openIdValueBean.data : null;
            }
        }
        //获取openId
        String openId = proxy.getOpenId();
        // A null or empty open id is still returned to the caller but is not cached, so the next
        // call asks the delegate again.
        if (!TextUtils.isEmpty(openId)) {
            //有openid才缓存
            AccountInfoCache.getInstance().cacheOpenId(openId);
        }
        return openId;
    }
}
