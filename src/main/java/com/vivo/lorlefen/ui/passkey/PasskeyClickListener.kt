package com.vivo.lorlefen.ui.passkey

import android.view.View

class PasskeyClickListener(
    val activity: PasskeyActivity, 
    val kind: Int) : View.OnClickListener {
    /**
     * Kind 0 scrolls the list back to its start; every other kind finishes the activity.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                activity.mVRecyclerView.smoothScrollToStart()
            }

            1 -> {
                activity.finish()
            }

            else -> {
                activity.finish()
            }
        }
    }
}
