/*
 * The holder finds the security card's views once and configures them in its init block from
 * process-wide flags: passkey support, the SPU setting, PasswordModule.ready,
 * PasskeySyncManager.initialized and isCardStyle. Row texts get defaults first and are then
 * overwritten by later branches, so the order of assignments decides what shows. With the card
 * style, margins, corner radius and row backgrounds are set so that the autofill row, and the
 * cloud row when present, look like one card. The flags are read only here, at construction.
 */
package com.vivo.lorlefen.ui.main

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torviria.core.utils.G2CornerUtil
import com.torviria.core.utils.VPixelUtils
import com.torviria.widget.dividerline.VDivider
import com.torviria.widget.listitem.VListContent
import com.vivo.lorlefen.R
import com.vivo.lorlefen.cloud.CloudSyncManager
import com.vivo.lorlefen.cloud.PasskeySyncManager
import com.vivo.lorlefen.cloud.PasswordModule
import com.vivo.lorlefen.credential.utilities.PasskeyUtils
import com.vivo.lorlefen.utils.CommonUtil
import com.vivo.lorlefen.utils.NightModeUtils
import com.vivo.lorlefen.utils.applyCardStyle500
import com.vivo.lorlefen.utils.getSystemFilletRadius
import com.vivo.lorlefen.utils.isCardStyle
import com.vivo.lorlefen.utils.setLayoutMargins

class SecurityCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    @JvmField val topImage: ImageView = view.findViewById(R.id.top_img)
    @JvmField val autofillContent: VListContent = view.findViewById(R.id.vlc_autofill)
    @JvmField val cloudContent: VListContent = view.findViewById(R.id.vlc_cloud)
    @JvmField val elvaToTip: ViewGroup = view.findViewById(R.id.weak_pw_tip)
    @JvmField val weakText: TextView = view.findViewById(R.id.tv_weak)
    @JvmField val elvaToCount: TextView = view.findViewById(R.id.tv_weak_pw_count)
    @JvmField val arrowRight: ImageView = view.findViewById(R.id.arrow_right)
    @JvmField val forbidClickContainer: RelativeLayout = view.findViewById(R.id.forbid_click_container)
    @JvmField val forbidText: TextView = view.findViewById(R.id.tv_forbid)
    @JvmField val arrowRightBottom: ImageView = view.findViewById(R.id.arrow_right_bottom)
    @JvmField val listTitle: View = view.findViewById(R.id.list_title)
    @JvmField val divider: VDivider = view.findViewById(R.id.divider)

    init {
        // The rows' own XML attributes (fixed attr ids) can't be given here, so their default texts
        // and switches are set in code.
        autofillContent.setTitleText(autofillContent.resources.getString(R.string.auto_fill))
        autofillContent.setSubtitleText(autofillContent.resources.getString(R.string.auto_fill_des))
        autofillContent.setAccessoryType(3, null)
        cloudContent.setTitleText(cloudContent.resources.getString(R.string.cloud_sync_title))
        cloudContent.setSubtitleText(cloudContent.resources.getString(R.string.cloud_sync_subtitle))
        cloudContent.setAccessoryType(3, null)
        //资源图片日间夜间适配
        NightModeUtils.applyNightMode(topImage)
        // Divider and clicks start off; the card-style branches below can turn the divider back on
        // when the cloud row is shown.
        autofillContent.drawsDivider = false
        autofillContent.dividerEnabled = false
        autofillContent.isClickable = false

        //Passkey自动填充文案
        if (PasskeyUtils.isPasskeySupported()) {
            autofillContent.setTitleText(autofillContent.resources.getString(R.string.autofill_passkey))
        }
        // The subtitle depends on two flags: passkey plus SPU gives autofill_passkey_main_spu,
        // passkey without SPU gives autofill_passkey_main_tee, SPU alone gives auto_fill_spu_des,
        // and neither leaves auto_fill_des.
        if (PasskeyUtils.isPasskeySupported()) {
            if (CommonUtil.isSpuLorleFenEnabled()) {
                autofillContent.setSubtitleText(autofillContent.resources.getString(R.string.autofill_passkey_main_spu))
            } else {
                autofillContent.setSubtitleText(autofillContent.resources.getString(R.string.autofill_passkey_main_tee))
            }
        } else if (CommonUtil.isSpuLorleFenEnabled()) {
            autofillContent.setSubtitleText(autofillContent.resources.getString(R.string.auto_fill_spu_des))
        }
        // In card style the autofill divider follows PasswordModule.ready, because the divider
        // only makes sense with the cloud row below it.
        if (isCardStyle) {
            val ready = PasswordModule.ready
            autofillContent.drawsDivider = ready
            autofillContent.dividerEnabled = ready
        }

        // The cloud row takes no space at all unless PasswordModule.ready is true.
        cloudContent.visibility = if (PasswordModule.ready) View.VISIBLE else View.GONE
        cloudContent.drawsDivider = false
        cloudContent.dividerEnabled = false

        // Replaces the cloud texts set at the top whenever passkey sync has been initialized.
        if (PasskeySyncManager.initialized) {
            cloudContent.setTitleText(cloudContent.resources.getString(R.string.cloud_sync_title2))
            cloudContent.setSubtitleText(cloudContent.resources.getString(R.string.cloud_sync_subtitle2))
        }
        if (isCardStyle) {
            val mCardHorizontalMargin =
                view.context.resources.getDimensionPixelOffset(R.dimen.card_style_margin_horizontal)
            val mCardTopMargin =
                view.context.resources
                    .getDimensionPixelOffset(R.dimen.card_style_margin_top)

            // The cast requires topImage's parent to be a LinearLayout; any other parent throws
            // ClassCastException here.
            var layoutParams: LinearLayout.LayoutParams = topImage.layoutParams as
                    LinearLayout.LayoutParams
            // The bottom margin becomes 16dp on tablets; on other devices it keeps its current
            // value.
            layoutParams.setMargins(
                mCardHorizontalMargin, mCardTopMargin, mCardHorizontalMargin,
                if (CommonUtil.isTabletDevice()) VPixelUtils.dp2Px(16f) else layoutParams.bottomMargin
            )
            // Start and end are set as well so the horizontal margins also hold under
            // right-to-left layouts.
            layoutParams.marginStart = mCardHorizontalMargin
            layoutParams.marginEnd = mCardHorizontalMargin
            topImage.layoutParams = layoutParams
            G2CornerUtil.setViewG2Corner(
                topImage,
                getSystemFilletRadius().toFloat(),
                true, true, true, true
            )
            // Tablets also get 12dp of top padding inside the image.
            if (CommonUtil.isTabletDevice()) {
                topImage.setPaddingRelative(0, VPixelUtils.dp2Px(12f), 0, 0)
            }
            autofillContent.setupClickBackground()
            autofillContent.setStartMargin(VPixelUtils.dp2Px(14f))
            autofillContent.itemEndPadding = VPixelUtils.dp2Px(4f)
            autofillContent.setLayoutMargins(
                view.resources.getDimensionPixelOffset(R.dimen.card_style_margin_horizontal),
                0,
                view.resources.getDimensionPixelOffset(R.dimen.card_style_margin_horizontal),
                0,
            )
            // When the cloud row is shown, the four background flags are split: autofill takes the
            // first two and cloud the last two, so the pair reads as one card. Without the cloud
            // row, autofill takes all four.
            if (PasswordModule.ready) {
                // show the cached cloud sync switch state
                cloudContent.loadingButton?.run {
                    // The switch is checked only when the cached status equals exactly 1; any
                    // other cached value leaves it unchecked.
                    val syncOn =
                        CloudSyncManager.getInstance().getSwitchStatusFromCache(42) == 1
                    this.setChecked(syncOn)
                    // switchItem is reset after setChecked, and is skipped if it is null.
                    switchItem?.reset()
                }
                // This overwrites the divider settings made from ready earlier; on this path ready
                // is true, so the result is the same.
                autofillContent.syncBackgroundParams(getSystemFilletRadius().toFloat(), true, true, false, false)
                autofillContent.drawsDivider = true
                autofillContent.dividerEnabled = true
                cloudContent.setupClickBackground()
                cloudContent.setStartMargin(VPixelUtils.dp2Px(14f))
                cloudContent.itemStartPadding = VPixelUtils.dp2Px(4f)
                cloudContent.setLayoutMargins(
                    view.resources.getDimensionPixelOffset(R.dimen.card_style_margin_horizontal),
                    0,
                    view.resources.getDimensionPixelOffset(R.dimen.card_style_margin_horizontal),
                    0,
                )
                cloudContent.syncBackgroundParams(getSystemFilletRadius().toFloat(), false, false, true, true)
            } else {
                autofillContent.syncBackgroundParams(getSystemFilletRadius().toFloat(), true, true, true, true)
            }
            // Clicks are disabled again after the setupClickBackground calls, so both rows end up
            // non-clickable.
            autofillContent.isClickable = false
            cloudContent.isClickable = false
            // The weak-password tip and the forbid container get the same card styling.
            elvaToTip.applyCardStyle500(0, 0, false, 1, false, false, false, false, 16469)
            forbidClickContainer.applyCardStyle500(0, 0, false, 1, false, false, false, false, 16469)
            val titleLayoutParams: LinearLayout.LayoutParams =
                listTitle.layoutParams as LinearLayout.LayoutParams
            // The list title's top margin becomes 8dp; like topImage, its parent must be a
            // LinearLayout for the cast.
            titleLayoutParams.topMargin = VPixelUtils.dp2Px(8f)
            listTitle.layoutParams = titleLayoutParams
        }
    }
}
