/*
 * Runs after the base activity's authentication to answer an autofill request. It decrypts the
 * password carried in the launching intent, finds the account and password nodes in the assist
 * structure, and returns a Dataset holding both values as the authentication result. onSuccess
 * fills resultIntent and onCancel clears it, and every path ends in finish, which turns
 * resultIntent into the activity result.
 */
package com.vivo.lorlefen.ui.auth;

import account.security.AccountUtils;

import account.security.AppUtils;

import app.account2.LoginPresenter;

import app.icon.PasswordDao;

import meltaza.autofill.AutofillDetector;

import cloud.talnovik.ui.IntroNotifier;

import android.app.assist.AssistStructure;
import android.content.Intent;
import android.os.Bundle;
import android.service.autofill.Dataset;
import android.text.TextUtils;
import android.view.autofill.AutofillManager;
import android.view.autofill.AutofillValue;

import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CollectDataUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.CompatTarget;

import javax.crypto.Cipher;

public class AuthActivity extends BaseAuthActivity {
    public static int sCount;
    /**
     * Null means the request was cancelled; finish reads this to choose between RESULT_OK and
     * RESULT_CANCELED.
     */
    public Intent resultIntent;

    @Override
    public final void onCancel() {
        // Clearing the intent makes finish report RESULT_CANCELED even if a success had begun
        // filling it.
        resultIntent = null;
        finish();
    }

    @Override
    public final void onSuccess() {
        CipherLog.debug("AuthActivity >> onSuccess");
        // A successful unlock resets the failure counter that BaseAuthActivity compares against
        // its limit of 3 before offering fingerprint again.
        AppUtils.getMainPrefs().edit().putInt("fingerprint_fail_time", 0).apply();
        // Created before any parsing, so finish reports RESULT_OK even when no node is found
        // later; in that case the intent carries no dataset extra.
        resultIntent = new Intent();
        Intent recvIntent = getIntent();
        if (recvIntent != null) {
            try {
                //拿到用户名和密码
                String userName = recvIntent.getStringExtra("user_name");
                // The password arrives as a hex string of encrypted bytes: it is turned into bytes
                // and then decrypted in DECRYPT_MODE by AccountUtils.aesCipher.
                String encryptedPassword = recvIntent.getStringExtra("pass_word");
                int userIndex = recvIntent.getIntExtra("username_index", 0);
                CipherLog.debug("AuthActivity >> user name index = " + userIndex);
                String decryptPw = null;
                // A decryption failure is only logged and leaves decryptPw null; the dataset is
                // still built and the password field gets a null text value.
                try {
                    byte[] pwd = AccountUtils.aesCipher(CommonUtil.hexToBytes(encryptedPassword), Cipher.DECRYPT_MODE);
                    if (pwd != null && pwd.length > 0) {
                        decryptPw = new String(pwd, "UTF-8");
                    }
                } catch (Exception e) {
                    CipherLog.errorThrowable(e);
                }

                // In the returned presenter, accountSource holds the password node and listeners
                // holds the account node, as the casts below show.
                LoginPresenter loginPresenter = AutofillDetector.buildAutofillResult(this,
                        (AssistStructure) recvIntent.getParcelableExtra(AutofillManager.EXTRA_ASSIST_STRUCTURE));
                // The password node is required to fill anything; the account node is optional and
                // is filled only when present.
                if (loginPresenter != null && (AssistStructure.ViewNode) loginPresenter.accountSource != null) {
                    AssistStructure.ViewNode vnodePassword = (AssistStructure.ViewNode) loginPresenter.accountSource;
                    AssistStructure.ViewNode vnodeAccount = (AssistStructure.ViewNode) loginPresenter.listeners;
                    if (null != vnodeAccount) {
                        CipherLog.debug("find account:" + vnodeAccount.getHint());
                    }
                    CipherLog.debug("find password:" + vnodePassword.getHint());

                    // The entry shown in the autofill list is built by
                    // CompatTarget.createUsernameView from the user name and its index.
                    Dataset.Builder datasetBuilder = new Dataset.Builder(
                            CompatTarget.createUsernameView(this, userName, userIndex));
                    // Apply autofill value on right ViewNodes
                    if (null != vnodeAccount) {
                        datasetBuilder.setValue(vnodeAccount.getAutofillId(), AutofillValue.forText(userName));
                    }
                    datasetBuilder.setValue(vnodePassword.getAutofillId(), AutofillValue.forText(decryptPw));

                    String componentName = recvIntent.getStringExtra("component_name");
                    String appSign = recvIntent.getStringExtra("app_sign");
                    String pkgName = recvIntent.getStringExtra("pkg_name");
                    CollectDataUtils.reportAppUrl(pkgName, appSign, componentName, recvIntent.getStringExtra("main_domain"));
                    resultIntent.putExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT, datasetBuilder.build());
                    // Passes the package and user name to PasswordDao so that entry's order
                    // priority is updated after it is used.
                    PasswordDao.getInstance().setOrderPriorityByUserName(pkgName, userName);
                    // The intro dialog is shown for every target package except the single one
                    // compared here.
                    if (!TextUtils.equals("com.evmerel.account", pkgName)) {
                        IntroNotifier.getInstance().showIntroDialog();
                    }
                } else {
                    CipherLog.debug("can not find autofill node");
                }
            } catch (Exception e) {
                CipherLog.errorThrowable(e);
            } catch (Throwable e) {
                finish();
                throw e;
            }
        }
        finish();
    }

    @Override
    public final void finish() {
        // The result is set here rather than at each call site, so onSuccess, onCancel and a
        // system-triggered finish all report consistently.
        if (resultIntent != null) {
            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_CANCELED);
        }

        super.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApplicationContext();
    }

}
