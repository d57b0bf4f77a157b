/*
 * Acts on results sent back to HomeActivity, choosing the action by actionId. Id 0 and the
 * fallback id (this file creates 4) toggle the loading indicator, and the fallback also posts a
 * CloudSyncRunnable once loading ends. Id 1 handles the cloud sync switch: turning it on shows the
 * encryption tip dialog or enables sync directly, and turning it off shows a confirmation dialog.
 * Id 2 updates the toolbar's selection count, and id 3 opens a tapped search result and records
 * the query. Dialogs are built once, cached on the activity and reused on later calls.
 */
package com.vivo.lorlefen.ui.main

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import androidx.core.util.Consumer
import com.torviria.core.utils.VRomVersionUtils
import com.vivo.lorlefen.R
import com.vivo.lorlefen.cloud.CloudSyncManager
import com.vivo.lorlefen.cloud.E2EECompat
import com.vivo.lorlefen.cloud.OpenSyncErrorCallback
import com.vivo.lorlefen.cloud.PasskeySyncManager
import com.vivo.lorlefen.credential.data.Credential
import com.vivo.lorlefen.ui.detail.DetailActivity
import com.vivo.lorlefen.ui.passkey.PasskeyActivity
import com.vivo.lorlefen.utils.CollectDataUtils
import app.dialog.DialogBuilder
import app.dialog.BaseDialogBuilder
import app.dialog.VAlertDialogBuilder
import account.security.AppUtils
import vivo.util.VLog
import java.lang.ref.WeakReference

class HomeActionConsumer(
    val activity: HomeActivity,
    val actionId: Int
) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (actionId) {
            0 -> {
                // The value must be a Boolean, or the cast throws.
                val loading = value as Boolean
                activity.showLoading(loading)
            }

            1 -> {
                val newValue = value as Boolean
                val clickMap = HashMap<String, String>()
                clickMap["click_sw"] = if (newValue) "1" else "0"
                // The switch state is reported as "1" or "0" before either branch runs.
                CollectDataUtils.uploadEvent("A563|10042", clickMap)
                VLog.d("CollectDataUtils", "ID = A563|10042 ,click_sw = $newValue")
                if (newValue) {
                    val manager = CloudSyncManager.getInstance()
                    // This field is replaced on every turn-on. Both the tip dialog's continue
                    // click and the direct enable path below read it.
                    activity.cloudManager = OpenSyncErrorCallback(manager, WeakReference(activity))
                    val isE2EEOpened = E2EECompat.getInstance().enabled
                    // Without encryption, sync is not switched on here. The dialog's continue
                    // button starts the enable request, and HomeActionConsumer id 4 receives its
                    // result.
                    if (!isE2EEOpened) {
                        activity.resultConsumer = HomeActionConsumer(activity, 4)
                        // The dialog is created once and cached in dialog3, so the subtitle picked
                        // from PasskeySyncManager.initialized at first creation stays on later
                        // shows.
                        if (activity.dialog3 == null) {
                            val cloudSyncTip = if (PasskeySyncManager.initialized)
                                activity.getString(R.string.cloud_sync_e2ee_tip_subtitle2)
                            else
                                activity.getString(R.string.cloud_sync_e2ee_tip_subtitle)
                            val mergedRomVersion = VRomVersionUtils.getMergedRomVersion(activity)
                            val builder: BaseDialogBuilder
                            // Merged ROM version 13.0 and above uses DialogBuilder. Older
                            // ones wrap a system AlertDialog.
                            if (mergedRomVersion >= 13.0f) {
                                builder = DialogBuilder(activity, -2)
                            } else {
                                // Older ROMs use the system alert dialog, themed with the vendor style when present
                                val legacyBuilder = VAlertDialogBuilder(activity, -2)
                                val context = legacyBuilder.context
                                // mAlertBuilder is cleared first and then reassigned on both
                                // branches below.
                                legacyBuilder.mAlertBuilder = null
                                legacyBuilder.isDestructive = false
                                legacyBuilder.isWarning = true
                                val identifier = context.resources
                                    .getIdentifier("Theme.Vigour.Light.Dialog.Alert", "style", "vivo")
                                // getIdentifier returns 0 when the style is missing, so the
                                // builder falls back to the default alert theme.
                                if (identifier > 0) {
                                    legacyBuilder.mAlertBuilder = AlertDialog.Builder(context, identifier)
                                } else {
                                    legacyBuilder.mAlertBuilder = AlertDialog.Builder(context)
                                }
                                builder = legacyBuilder
                            }
                            builder.setMessage(activity.getString(R.string.cloud_sync_e2ee_tip_title))
                            builder.setCustomMessage(cloudSyncTip)
                            builder.setButton(
                                activity.getString(R.string.string_continue),
                                DialogClickListener(activity, 2)
                            )
                            builder.setNegativeListener(
                                DialogClickListener(activity, 3)
                            )
                            activity.dialog3 = builder.create()
                        }
                        // The dialog is shown on every turn-on while encryption is off, followed
                        // by an exposure event.
                        activity.dialog3!!.show()
                        val expMap = HashMap<String, String>()
                        expMap["exp"] = "1"
                        CollectDataUtils.uploadEvent("A563|10044", expMap)
                        VLog.d("CollectDataUtils", "ID = A563|10044")
                    } else {
                        // With encryption already on, sync is enabled at once, and id 0 only
                        // toggles loading, so no CloudSyncRunnable follows.
                        activity.resultConsumer = HomeActionConsumer(activity, 0)
                        CloudSyncManager.getInstance().setCloudSwitchStatus(
                            true, activity.resultConsumer, activity.cloudManager
                        )
                    }
                } else {
                    // Like dialog3, deleteDialog is built only once, so the title and text picked
                    // then are reused.
                    if (activity.deleteDialog == null) {
                        var title: String
                        var desc: String
                        if (PasskeySyncManager.initialized) {
                            title = activity.getString(R.string.cloud_sync_close_title2)
                            desc =
                                activity.getString(R.string.cloud_sync_close_subtitle2)
                        } else {
                            title = activity.getString(R.string.cloud_sync_close_title)
                            desc = activity.getString(R.string.cloud_sync_close_subtitle)
                        }
                        val mergedRomVersion = VRomVersionUtils.getMergedRomVersion(activity)
                        val builder: BaseDialogBuilder
                        if (mergedRomVersion >= 13.0f) {
                            builder = DialogBuilder(activity, -3)
                        } else {
                            // Older ROMs use the system alert dialog, themed with the vendor style when present
                            val legacyBuilder = VAlertDialogBuilder(activity, -3)
                            val context = legacyBuilder.context
                            legacyBuilder.mAlertBuilder = null
                            // Unlike the enable dialog, this one is marked as destructive and not
                            // as a warning.
                            legacyBuilder.isDestructive = true
                            legacyBuilder.isWarning = false
                            val identifier = context.resources
                                .getIdentifier("Theme.Vigour.Light.Dialog.Alert", "style", "vivo")
                            if (identifier > 0) {
                                legacyBuilder.mAlertBuilder = AlertDialog.Builder(context, identifier)
                            } else {
                                legacyBuilder.mAlertBuilder = AlertDialog.Builder(context)
                            }
                            builder = legacyBuilder
                        }
                        builder.setMessage(title)
                        builder.setCustomMessage(desc)
                        // Close confirms through DialogClickListener id 0, which turns sync off.
                        builder.setButton(
                            activity.getString(R.string.close),
                            DialogClickListener(activity, 0)
                        )
                        // This DialogClickListener comes from another package, not the class of
                        // that name used above.
                        builder.setNegativeListener(cloud.talnovik.ui.DialogClickListener(1))
                        activity.deleteDialog = builder.create()
                    }
                    activity.deleteDialog!!.show()
                    val expMap = HashMap<String, String>()
                    expMap["exp"] = "1"
                    CollectDataUtils.uploadEvent("A563|10048", expMap)
                    VLog.d("CollectDataUtils", "ID = A563|10048")
                }
            }

            2 -> {
                // n is the selected count, and 0 shows the plain prompt. Otherwise n both picks
                // the plural form and fills the text, so 3 yields the three-items wording.
                val n = value as Int
                if (n == 0) {
                    activity.toolbar.setCenterTitleText(activity.getString(R.string.select_item))
                } else {
                    activity.toolbar.setCenterTitleText(
                        activity.resources.getQuantityString(
                            R.plurals.n_items_have_been_selected,
                            n,
                            n
                        )
                    )
                }
            }

            3 -> {
                val position = value as Int
                // Positions at or past credentials.size are ignored, with no navigation and no
                // saved search.
                if (activity.credentials.size > position) {
                    // The keyboard is hidden before leaving the screen, and a null service is
                    // skipped.
                    val imm = activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE
                    ) as InputMethodManager?
                    imm?.hideSoftInputFromWindow(activity.recyclerView.windowToken, 0)
                    // Passwords open DetailActivity by id, and passkeys open PasskeyActivity with
                    // credentialId under EXTRA_ID. Other types open nothing but still save the
                    // query.
                    val credential = activity.searchResults[position]
                    if (credential is Credential.Password) {
                        activity.startActivity(DetailActivity.newIntent(credential.id))
                    } else if (credential is Credential.Passkey) {
                        val passkeyId = credential.credentialId
                        val intent = Intent(activity, PasskeyActivity::class.java).apply {
                            putExtra("EXTRA_ID", passkeyId)
                        }
                        activity.startActivity(intent)
                    }
                    if (!activity.searchQuery.isNullOrEmpty()) {
                        // Move the query to the front and keep at most five recent searches
                        activity.recentSearches.apply {
                            remove(activity.searchQuery)
                            add(0, activity.searchQuery)
                            if (size > 5) {
                                removeAt(5)
                            }
                        }
                        // The list is saved on every opened result that has a non-empty query.
                        AppUtils.saveRecentSearches(activity.recentSearches)
                    }
                }
            }

            else -> {
                // Used for id 4 on the encryption path. The sync runnable is posted only when
                // loading turns false.
                val loading = value as Boolean
                activity.showLoading(loading)
                if (!loading) {
                    activity.runOnUiThread(CloudSyncRunnable(activity, 1))
                }
            }
        }
    }

}
