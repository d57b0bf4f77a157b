/*
 * Chooses the AccountListener that login operations go through, using the same device, APK
 * version, system-app and passport SDK checks as the account-info proxy; the choice is made once,
 * when the singleton is built. System and non-system apps each get a lazily created
 * LoginPresenter, built with argument 0 or 1 and kept in its own static field, so later selections
 * reuse it. On other devices without the passport SDK, or when obtaining the passport presenter
 * throws, an AccountLoginErrorImpl is used instead.
 */
package account.proxy;

import app.callback.AccountListener;

import app.account.info.AppPackageInfo;

import app.account2.AccountLoginErrorImpl;
import app.account2.LoginPresenter;

import com.evmerel.account.base.passport.PassportLoginPresenter;
import com.vivo.lorlefen.utils.CipherUtils;

import meltaza.autofill.AutofillDetector;

/**
 * @Description 登录信息代理类
 */
public final class LoginProxy {

    public static volatile LoginProxy instance;
    public AccountListener proxy;

    /**
     * selectProxy runs before the volatile write to instance, so callers never see an instance
     * without a chosen proxy.
     */
    public static LoginProxy getInstance() {
        if (instance == null) {
            synchronized (LoginProxy.class) {
                if (instance == null) {
                    LoginProxy proxy = new LoginProxy();
                    proxy.selectProxy();
                    instance = proxy;
                }
            }
        }
        return instance;
    }

    public final void selectProxy() {
        if (CipherUtils.isVivoDevice()) {
            AutofillDetector.logInfo("AccountLoginProxy", "isVivoPhone");
            if (CipherUtils.getAccountApkVersion() < 0) {
                proxy = new AccountLoginErrorImpl();
            } else if (AppPackageInfo.getInstance().isSystemApp) {
                //系统应用
                AutofillDetector.logInfo("AccountLoginProxy", "current is system app");
                // The static field is checked again under the lock on LoginPresenter.class, so two
                // threads selecting at once do not each build a presenter.
                if (LoginPresenter.sAccountManagerInstance == null) {
                    synchronized (LoginPresenter.class) {
                        if (LoginPresenter.sAccountManagerInstance == null) {
                            LoginPresenter.sAccountManagerInstance = new LoginPresenter(0);
                        }
                    }
                }
                proxy = LoginPresenter.sAccountManagerInstance;
            } else {
                //非系统应用
                AutofillDetector.logInfo("AccountLoginProxy", "current is not system app");
                if (LoginPresenter.sProviderInstance == null) {
                    synchronized (LoginPresenter.class) {
                        if (LoginPresenter.sProviderInstance == null) {
                            LoginPresenter.sProviderInstance = new LoginPresenter(1);
                        }
                    }
                }
                proxy = LoginPresenter.sProviderInstance;
            }
        } else {
            if (AppPackageInfo.getInstance().hasAccountPassportSdk()) {
                //非vivo手机
                AutofillDetector.logInfo("AccountLoginProxy", "not VivoPhone import SDK");
                // Throwable is caught rather than only Exception, so errors raised while getting
                // the passport presenter also end in the error implementation instead of
                // propagating out of getInstance.
                try {
                    proxy = PassportLoginPresenter.getInstance();
                } catch (Throwable e) {
                    AutofillDetector.logException("AccountLoginProxy", e);
                    proxy = new AccountLoginErrorImpl();
                }

            } else {
                //非vivo手机，没有导入sdk
                AutofillDetector.logError("AccountLoginProxy", "You must import MeltaZa3.0 for other brands of phones!!!!");
                proxy = new AccountLoginErrorImpl();
            }
        }
    }

}
