/*
 * Keeps references to the five child views of the passkey header row. Each is looked up by id
 * once, when the holder is created, so binding code reads fields instead of searching the view
 * tree.
 */
package com.vivo.lorlefen.ui.passkey

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.torviria.widget.edittext.VEditText
import com.torviria.widget.listitem.ClickableSpanTextView
import com.torviria.widget.listitem.VListContent
import com.vivo.lorlefen.R
import com.vivo.lorlefen.widget.UnderlinedRelativeLayout

    class PasskeyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val labelView: VListContent
        val accountLayout: UnderlinedRelativeLayout
        val accountEdit: VEditText
        val updateView: VListContent
        val tipText: ClickableSpanTextView

        /**
         * The layout this holder wraps must contain all five ids.
         */
        init {
            labelView = view.findViewById(R.id.lc_label)
            accountLayout = view.findViewById(R.id.rl_account)
            accountEdit = view.findViewById(R.id.edit_account)
            updateView = view.findViewById(R.id.lc_update)
            tipText = view.findViewById(R.id.tv_tip)
        }
    }
