/*
 * On long-press, copies the account field's current text from the header holder to the system
 * clipboard as plain text, then passes the paste-success string to AccountEventReporter's
 * showToast.
 */
package com.vivo.lorlefen.ui.passkey

import android.content.ClipData
import android.content.ClipboardManager
import android.view.View
import com.vivo.lorlefen.R
import com.vivo.lorlefen.utils.AccountEventReporter

/** 长按账号输入框复制其内容 */
class CopyOnLongClickListener(
    val adapter: PasskeyAdapter, val holder: PasskeyViewHolder
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val mgr = adapter.activity.getSystemService("clipboard") as ClipboardManager
        val clip = holder.accountEdit.text.toString()
        mgr.setPrimaryClip(ClipData.newPlainText(null, clip))
        val eventContext = adapter.activity
        AccountEventReporter.getInstance(eventContext).showToast(
            eventContext.getString(R.string.toast_paste_success)
        )
        // Returning true consumes the long-press, so no other long-click handling runs.
        return true
    }
}
