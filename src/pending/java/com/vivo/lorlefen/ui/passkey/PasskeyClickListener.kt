package com.vivo.lorlefen.ui.passkey

import android.view.View

class PasskeyClickListener(
    val activity: PasskeyActivity, 
    val kind: Int) : View.OnClickListener {
    /**
     * Kind 0 calls OooO0O0 on the list; every other kind finishes the activity.
     */
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                activity.mVRecyclerView.OooO0O0()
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
