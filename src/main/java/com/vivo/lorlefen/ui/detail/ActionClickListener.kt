package com.vivo.lorlefen.ui.detail

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.vivo.lorlefen.ui.main.CredentialAdapter
import com.vivo.lorlefen.ui.main.CredentialConstraintViewHolder
import com.vivo.lorlefen.ui.main.CredentialRelativeViewHolder
import com.vivo.lorlefen.ui.passkey.PasskeyAdapter
import com.vivo.lorlefen.ui.passkey.Usage
import com.vivo.lorlefen.ui.pickapp.AppInfo
import com.vivo.lorlefen.ui.pickapp.PickAppFilterAdapter

/**
 * One listener serves several adapters. kind selects the casts, so target and item must match it:
 * 0 DetailAdapter with UsageItem, 1 and 2 CredentialAdapter with a holder, 3 PasskeyAdapter with
 * Usage, anything else PickAppFilterAdapter with AppInfo.
 */
class ActionClickListener(
    val target: RecyclerView.Adapter<*>,
    val item: Any,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (target as DetailAdapter).callback.accept(item as UsageItem)
            // A negative position means the holder is no longer bound, so the click is dropped.
            1 -> ((item as CredentialRelativeViewHolder).adapterPosition).takeIf { it >= 0 }?.let { (target as CredentialAdapter).onItemClick(it) }
            2 -> ((item as CredentialConstraintViewHolder).adapterPosition).takeIf { it >= 0 }?.let { (target as CredentialAdapter).onItemClick(it) }
            3 -> (target as PasskeyAdapter).usageListener.accept(item as Usage)
            else -> (target as PickAppFilterAdapter).itemClickConsumer.accept(item as AppInfo)
        }
    }
}
