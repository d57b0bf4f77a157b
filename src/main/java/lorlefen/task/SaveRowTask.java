/*
 * Runnable whose job is chosen by kind. Kind 0 forwards an event name and value map to the
 * ResultCallback held by a CredentialController. Kind 1 builds a PwRow from a PasswordRowBuilder,
 * stores the encrypted password as hex, fills app or web fields, and saves the row through
 * PasswordDao. It then posts a BackgroundTask carrying this task and a status to App.mainHandler.
 * That BackgroundTask gets this task, whose result ends as the saved row id, or -5 if encryption
 * failed.
 */
package lorlefen.task;

import account.security.AccountUtils;
import app.add.listeners.PickerCallbackWrapper;
import app.control.BackgroundTask;
import app.core2.CredentialController;
import app.executor.BaseView;
import app.icon.PasswordDao;
import app.topconfig.TopAppDao;
import experience.util.FontSizeUtils;
import row.PasswordRowBuilder;

import com.vivo.lorlefen.App;
import com.vivo.lorlefen.topappconfig.TopAppConfigInfo;
import com.vivo.lorlefen.ui.common.PwRow;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CollectDataUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.CompatTarget;
import com.vivo.lorlefen.utils.DomainUtil;

import java.util.HashMap;

import javax.crypto.Cipher;

public final class SaveRowTask implements Runnable {
    /**
     * Set to 0 by the controller constructor and 1 by the builder constructor. run treats any
     * value other than 0 as the save path.
     */
    public final int kind;
    public Object result;
    public final Object extra;
    public final Object source;

    public SaveRowTask(CredentialController controller, String event, HashMap value) {
        kind = 0;
        source = controller;
        result = event;
        extra = value;
    }

    /**
     * result stays null here and is set during run.
     */
    public SaveRowTask(PickerCallbackWrapper wrapper, PasswordRowBuilder builder) {
        kind = 1;
        source = builder;
        extra = wrapper;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((ResultCallback) ((CredentialController) source).target).report((String) result, (HashMap) extra);
                break;
            default:
                PasswordRowBuilder builder = (PasswordRowBuilder) source;
                PickerCallbackWrapper wrapper = (PickerCallbackWrapper) extra;
                int status = 0;
                PwRow pwRow = new PwRow();
                pwRow.userName = builder.username;
                int pwcSecure = FontSizeUtils.checkPasswordStrength(App.appContext, builder.password);
                // Only a strength value of exactly 2 marks the row secure.
                pwRow.isSecure = pwcSecure == 2;
                try {
                    byte[] bytes = builder.password.getBytes("UTF-8");
                    byte[] encrypt = AccountUtils.aesCipher(bytes, Cipher.ENCRYPT_MODE);
                    // A null or empty cipher output is handled like an exception: the password
                    // stays unset, result becomes -5, status becomes 1, and the save is skipped.
                    if (encrypt != null && encrypt.length > 0) {
                        String pwd = CommonUtil.bytesToHex(encrypt);
                        pwRow.password = pwd;
                    } else {
                        result = -5;
                        status = 1;
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                    result = -5;
                    status = 1;
                }

                if (status == 0) {
                    pwRow.time = System.currentTimeMillis();
                    // type selects the row type, 0 app and 1 web; any other value builds an app row
                    // whose hosts come from the typed website. The same value is passed to saveRow.
                    if (builder.type == 0) {  // app
                        pwRow.pkgName = builder.appPackageName;
                        pwRow.appSign = CommonUtil.getAppSignatureHash(pwRow.pkgName);
                        pwRow.appName = CommonUtil.getAppLabel(pwRow.pkgName);
                        pwRow.appVersion = CommonUtil.getAppVersionCode(pwRow.pkgName);
                        pwRow.icon = CommonUtil.getAppIcon(pwRow.pkgName);
                        TopAppConfigInfo topInfo = TopAppDao.getInstance().queryByPackage(CompatTarget.withSuffix(pwRow.pkgName));
                        if (null != topInfo) {
                            pwRow.hosts = topInfo.getMainDomain();
                            pwRow.mainDomain = topInfo.getMainDomain();
                        }
                    } else if (builder.type == 1) {  // web
                        pwRow.hosts = DomainUtil.getUrlHostIncludeIp(builder.signatureFingerprint);
                    } else {
                        pwRow.pkgName = builder.appPackageName;
                        pwRow.appSign = CommonUtil.getAppSignatureHash(pwRow.pkgName);
                        pwRow.appName = CommonUtil.getAppLabel(pwRow.pkgName);
                        pwRow.appVersion = CommonUtil.getAppVersionCode(pwRow.pkgName);
                        pwRow.icon = CommonUtil.getAppIcon(pwRow.pkgName);
                        pwRow.hosts = DomainUtil.getHost(builder.signatureFingerprint);
                    }
                    pwRow.saveScene = 0;
                    int pwdId = PasswordDao.getInstance().insertOrUpdateRecord(pwRow, builder.type);
                    // An id of -1 triggers a statistics report with the package name and signature
                    // hash. result still takes the value -1.
                    if (pwdId == -1) {
                        CollectDataUtils.reportAppSignCount("1",
                                pwRow.pkgName, pwRow.appSign, null);
                    }
                    result = pwdId;
                }

                if (status != -1) {
                    // When ref yields null, nothing is posted and the outcome is not delivered.
                    BaseView baseView = (BaseView) wrapper.ref.get();
                    if (null != baseView) {
                        Runnable task = new BackgroundTask(this, baseView, status);
                        App.mainHandler.post(task);
                    }
                }
        }
    }
}
