/*
 * Sync SDK callback shared by two modules and chosen by moduleType: 0 selects the passkey module
 * and any other value the password module. Each callback uses that value to pick the module id,
 * the log tag and the task it posts to the main thread. On success the passkey module posts
 * DelayedTaskRunnable(3) and the password module posts DelayedTaskRunnable(4). On failure the
 * password module also posts a CloudSdkTask, and for one error code it starts an E2EE state check.
 */
package com.vivo.lorlefen.cloud

import app.core.DelayedTaskRunnable
import com.evmerel.cloud.syncsdk.interf.ISyncCallback
import com.evmerel.cloud.syncsdk.util.thread.MainThreadUtil
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CollectionFactory
import app.e2ee.E2eeServiceConnector
import vivo.util.VLog

class PasskeySyncCallback(val moduleType: Int) : ISyncCallback {


    /**
     * Every moduleType other than 0, not only 1, gets 42.
     */
    override fun getModuleId(): Int {
        return when (moduleType) {
            0 -> {
                43
            }

            else -> 42
        }
    }

    /**
     * Both branches return 1, so the sync type never depends on moduleType.
     */
    override fun getSyncType(): Int {
        return when (moduleType) {
            0 -> {
                1
            }

            else -> 1
        }
    }

    override fun onWait() {
        when (moduleType) {
            0 -> {
                VLog.i("PasskeyModule", "onWait: ")
            }

            else -> {
                VLog.i("PasswordModule", "onWait: ")
            }
        }
    }

    override fun onStart() {
        when (moduleType) {
            0 -> {
                VLog.i("PasskeyModule", "onStart: ")
            }

            else -> {
                VLog.i("PasswordModule", "onStart: ")
            }
        }
    }

    override fun onProgress(currentProgress: Int) {
        when (moduleType) {
            0 -> {
                CipherLog.infoWithTag("PasskeyModule", "正在同步: $currentProgress")
            }

            else -> {
                CipherLog.infoWithTag("PasswordModule", "正在同步: $currentProgress")
            }
        }
    }

    override fun onAfterCount(count: Int) {
        when (moduleType) {
            0 -> {
                CipherLog.infoWithTag("PasskeyModule", "onAfterCount: $count")
            }

            else -> {
                CipherLog.infoWithTag("PasswordModule", "onAfterCount: $count")
            }
        }
    }

    override fun onSuccess() {
        when (moduleType) {
            0 -> {
                VLog.i("PasskeyModule", "onSuccess: ")
                MainThreadUtil.getInstance().runMainThread(DelayedTaskRunnable(3))
            }

            else -> {
                VLog.i("PasswordModule", "onSuccess: ")
                MainThreadUtil.getInstance().runMainThread(DelayedTaskRunnable(4))
            }
        }
    }

    /**
     * For the passkey module, failure posts the same runnable as success, so that follow-up does
     * not tell the two outcomes apart.
     */
    override fun onFail(errorCode: Int, errorMsg: String) {
        when (moduleType) {
            0 -> {
                CipherLog.error("PasskeyModule", "onFail: $errorCode , errormsg: $errorMsg")
                MainThreadUtil.getInstance().runMainThread(DelayedTaskRunnable(3))
            }

            else -> {
                CipherLog.error("PasswordModule", "onFail: $errorCode , errormsg: $errorMsg")
                // Only the password module reports the error, through CloudSdkTask type 2.
                MainThreadUtil.getInstance().runMainThread(CloudSdkTask(errorCode, errorMsg))
                // Only error code 80129 leads on to the E2EE check; other codes end after the
                // error is reported.
                when (errorCode) {
                    80129 -> {

                        val compat = E2EECompat.getInstance()
                        // When E2EECompat is disabled, nothing is requested and the state is only
                        // logged.
                        if (compat.enabled) {
                            VLog.i("E2EECompat", "e2ee enable check state")
                            val connector = E2eeServiceConnector.getInstance()
                            val resultCallback = CollectionFactory(5)
                            val stateCallback = E2EEStateListener(compat, 1)
                            // The request uses compat's context; results go to
                            // CollectionFactory(5) and state changes go to an E2EEStateListener
                            // that holds compat.
                            connector.requestBundle(compat.context, resultCallback, stateCallback)
                        } else {
                            VLog.i("E2EECompat", "e2ee unable")
                        }
                    }
                }
            }
        }
    }
}
