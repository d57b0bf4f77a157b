/*
 * Handles dialog button clicks by actionId and ignores both the dialog and which button was
 * pressed. Ids 0 to 3 cast the activity to HomeActivity. Id 0 turns cloud sync off, 1 splits the
 * selected credentials by type and leaves edit mode, 2 starts the end-to-end encryption enable
 * request, and 3 posts a CloudSyncRunnable. Any other id casts to PasskeyActivity and deletes the
 * adapter's current passkey. An activity of the wrong type for the id throws ClassCastException.
 */
package com.vivo.lorlefen.ui.main

import android.content.DialogInterface
import com.evmerel.cloud.syncsdk.util.thread.MainThreadUtil
import com.vivo.lorlefen.cloud.CloudSyncManager
import com.vivo.lorlefen.cloud.E2EECompat
import com.vivo.lorlefen.cloud.E2EEDelayRunnable
import com.vivo.lorlefen.cloud.EnableE2EECallback
import com.vivo.lorlefen.cloud.OpenSyncErrorCallback
import com.vivo.lorlefen.cloud.PackageRequest
import com.vivo.lorlefen.credential.data.Credential
import com.vivo.lorlefen.ui.arch.BaseActivity
import com.vivo.lorlefen.ui.passkey.PasskeyActivity
import com.vivo.lorlefen.ui.passkey.PasskeyResultConsumer
import com.vivo.lorlefen.utils.CollectDataUtils
import app.e2ee.E2eeServiceConnector
import vivo.util.VLog
import java.lang.ref.WeakReference

class DialogClickListener(
    val activity: BaseActivity<*>,
    val actionId: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (actionId) {
            0 -> {
                (activity as HomeActivity).let {
                    CollectDataUtils.reportClick(true)
                    // Passing false turns the switch off. HomeActionConsumer id 0 gets the result
                    // and shows or hides loading, and the error callback holds the activity only
                    // weakly.
                    CloudSyncManager.getInstance().setCloudSwitchStatus(
                        false,
                        HomeActionConsumer(it, 0),
                        OpenSyncErrorCallback(CloudSyncManager.getInstance(), WeakReference(it))
                    )
                }
            }

            1 -> {
                (activity as HomeActivity).let {
                    val model = it.viewModel
                    val tag = model.tag
                    VLog.i(tag, " delete begin")
                    val passwords = ArrayList<Credential.Password>()
                    val passkeys = ArrayList<Credential.Passkey>()
                    // A credential of neither type is skipped, and continue spares passwords the
                    // second type check.
                    for (credential in it.credentials) {
                        if (credential.isSelected) {
                            if (credential is Credential.Password) {
                                passwords.add(credential)
                                continue
                            }
                            if (credential is Credential.Passkey) {
                                passkeys.add(credential)
                            }
                        }
                    }
                    VLog.i(tag, " delete end")
                    // Each LiveData is set only when its list has items, so an empty selection
                    // sets neither. Unlike postValue, setValue must run on the main thread.
                    if (passwords.isNotEmpty()) {
                        model.status.setValue(passwords)
                    }
                    if (passkeys.isNotEmpty()) {
                        model.errors.setValue(passkeys)
                    }
                    it.setEditMode(false)
                }
            }

            2 -> {
                (activity as HomeActivity).let {
                    val compat = E2EECompat.getInstance()
                    // Weak references let the consumer and manager be dropped if the activity goes
                    // away before the service answers.
                    val consumerRef = WeakReference(it.resultConsumer)
                    val callbackRef = WeakReference(it.cloudManager)
                    // Only one enable request may run at a time
                    if (compat.started.compareAndSet(false, true)) {
                        E2eeServiceConnector.getInstance().requestFromActivity(
                            compat.context,
                            PackageRequest(0),
                            EnableE2EECallback(compat, consumerRef, callbackRef, 0)
                        )
                        // The 2500 ms delayed runnable is scheduled only when this click won the
                        // started flag.
                        MainThreadUtil.getInstance()
                            .runMainThread(E2EEDelayRunnable(compat, 2), 2500L)
                    }
                    // The click is reported even when a request was already running.
                    CollectDataUtils.reportDialogClick(true)
                }
            }

            3 -> {
                (activity as HomeActivity).let {
                    it.runOnUiThread(CloudSyncRunnable(it, 0))
                    CollectDataUtils.reportDialogClick(false)
                }
            }

            else -> {
                (activity as PasskeyActivity).let {
                    // Nothing is deleted when the adapter holds no passkey. PasskeyResultConsumer
                    // id 2 gets the result.
                    it.mAdapter.passkey?.let { passkey ->
                        it.mPasskeyViewModel.detailDelete(
                            arrayListOf(passkey),
                            PasskeyResultConsumer(it, 2)
                        )
                    }
                }
            }
        }
    }
}
