/*
 * Backs the passkey detail list: position 0 is a header with the passkey's icon, label, account
 * name and update date, and each later position is one entry of usages shown as a row with an
 * open-app or open-website button. getItemViewType derives a row kind from the position and the
 * item count. onCreateViewHolder applies all styling for that kind once, and onBindViewHolder only
 * fills in content from the passkey and usages fields.
 */
package com.vivo.lorlefen.ui.passkey

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.icon.IconLoader
import app.searchhistory.ui.ViewTask
import app.ui2.ItemHolder
import com.torviria.core.utils.VPixelUtils
import com.torviria.widget.button.VBaseButton
import com.vivo.lorlefen.R
import com.vivo.lorlefen.credential.data.Credential
import com.vivo.lorlefen.ui.detail.ActionClickListener
import com.vivo.lorlefen.utils.CommonUtil
import com.vivo.lorlefen.utils.RunnableSpan
import com.vivo.lorlefen.utils.applyCardStyle
import com.vivo.lorlefen.utils.getSystemFilletRadius
import com.vivo.lorlefen.utils.isCardStyle
import com.vivo.lorlefen.utils.setCardVerticalMargins
import com.vivo.lorlefen.utils.setLayoutMargins
import com.vivo.tipshelper.TipsHelperSdk
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import vivo.util.VLog

class PasskeyAdapter(
    val activity: PasskeyActivity,
    val headerListener: PasskeyResultConsumer,
    val usageListener: PasskeyResultConsumer
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * While null, the header binds nothing and its views keep whatever they already show.
     */
    var passkey: Credential.Passkey? = null
    /**
     * Typed Any, but onBindViewHolder casts every entry to Usage, so only Usage objects may be
     * added; its size plus one for the header is the item count.
     */
    val usages = ArrayList<Any>()

    /**
     * Negative view-type ids for the header and the four usage-row positions. getItemViewType
     * returns them, and onCreateViewHolder branches on them.
     */
    val headerType = -1
    val usageType = -2
    val singleUsageType = -3
    val firstUsageType = -4
    val lastUsageType = -5

    /**
     * Holds the system fillet radius, not a colour. It is passed as the first argument to every
     * syncBackgroundParams call below.
     */
    val themeColor = getSystemFilletRadius()

    /**
     * Styling depends only on viewType, not on the bound data. This works because getItemViewType
     * already encodes whether a usage row is first, last, single or in the middle.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            headerType -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.activity_passkey_detail_header, parent, false)
                val holder = PasskeyViewHolder(view)
                val tipText = activity.getString(R.string.learn_more)
                val string = activity.getString(R.string.passkey_tip, tipText)

                holder.labelView.apply {
                    setIconSize(30)
                    setStartMargin(VPixelUtils.dp2Px(24F))
                    setLayoutMargins(VPixelUtils.dp2Px(0F), VPixelUtils.dp2Px(14F), VPixelUtils.dp2Px(0F), VPixelUtils.dp2Px(14F))
                    drawsDivider = false
                    dividerEnabled = false
                }

                // In card style only, the account row draws its divider and gets a card shape and
                // a 50dp minimum height. Otherwise it keeps its layout defaults.
                if (isCardStyle) {
                    holder.accountLayout.apply {
                        dividerEnabled = true
                        applyCardStyle(true, false, 1, false)
                        minimumHeight = VPixelUtils.dp2Px(50F)
                    }
                }

                // The account field cannot take focus, so the user cannot edit it; a long-press
                // copies its text instead.
                holder.accountEdit.apply {
                    setFocusable(false)
                    setFocusableInTouchMode(false)
                    setOnLongClickListener(CopyOnLongClickListener(adapter = this@PasskeyAdapter, holder = holder))
                }

                holder.updateView.apply {
                    setTitleText(activity.getString(R.string.passkey_update))
                    setupClickBackground()
                    setStartMargin(VPixelUtils.dp2Px(14F))
                    // These are the same syncBackgroundParams flags that the last usage row uses.
                    syncBackgroundParams(themeColor.toFloat(), false, false, true, true)
                    setCardVerticalMargins(0, 0, this)
                    itemStartPadding = VPixelUtils.dp2Px(8F)
                    isClickable = false
                    drawsDivider = false
                    dividerEnabled = false
                }

                // 超链接友好提示 item
                if (TipsHelperSdk.getInstance().isSupport(holder.tipText.context, true, 1)) {
                    // When tips are supported, only the learn-more substring of the tip becomes a
                    // clickable span. Otherwise the tip is formatted with an empty string in place
                    // of that text.
                    val action = ViewTask(this, 7)
                    val tipSpan = RunnableSpan()
                    tipSpan.action = action
                    try {
                        // Suppose the string has 20 chars and tipText has 10. If tipText is found
                        // at index 10, the span covers 10..20. If it is not found, indexOf gives
                        // -1, so the span starts at 0 and covers 0..10, and end is clamped to the
                        // string length.
                        val index = string.indexOf(tipText)
                        val start = if (index > -1) index else 0

                        val end = if (start + tipText.length > string.length) string.length else start + tipText.length
                        val spannableString = SpannableStringBuilder()
                        spannableString.append(string)
                        spannableString.setSpan(tipSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        holder.tipText.setText(spannableString)
                    } catch (e: Exception) {
                        // A failure while building the span is only logged, and tipText keeps the
                        // text from its layout.
                        VLog.e("CommonUiUtils", "setTextClickableSpan err " + e.message)
                    }
                } else {
                    holder.tipText.setText(activity.getString(R.string.passkey_tip, ""))
                }

                holder
            }

            else -> {
                // Every non-header type uses the same layout with a custom button; the type
                // changes only the card styling.
                val holder = ItemHolder.create(LayoutInflater.from(activity), parent)
                holder.content.apply {
                    inflateCustomView(4, R.layout.layout_detail_usage_item_button)

                    if (isCardStyle) {
                        isClickable = true
                        setupClickBackground()
                        setStartMargin(VPixelUtils.dp2Px(14F))
                        setLayoutMargins(VPixelUtils.dp2Px(20F), 0, VPixelUtils.dp2Px(20F), 0)
                        // The row is made clickable only while setupClickBackground runs. It ends
                        // up not clickable, and only its custom button gets a listener, in
                        // onBindViewHolder.
                        isClickable = false

                        // Only card style varies by position. Middle rows skip syncBackgroundParams and keep both
                        // flags true.
                        when (viewType) {
                            // A first row draws a divider and gets 4dp end padding. A last row has
                            // no divider and 4dp start padding. A single row has neither divider
                            // and both paddings.
                            firstUsageType -> {
                                syncBackgroundParams(themeColor.toFloat(), true, true, false, false)
                                drawsDivider = true
                                dividerEnabled = true
                                itemEndPadding = VPixelUtils.dp2Px(4F)
                            }

                            lastUsageType -> {
                                syncBackgroundParams(themeColor.toFloat(), false, false, true, true)
                                itemStartPadding = VPixelUtils.dp2Px(4F)
                                drawsDivider = false
                                dividerEnabled = false
                            }

                            singleUsageType -> {
                                syncBackgroundParams(themeColor.toFloat(), true, true, true, true)
                                itemEndPadding = VPixelUtils.dp2Px(4F)
                                itemStartPadding = VPixelUtils.dp2Px(4F)
                                drawsDivider = false
                                dividerEnabled = false
                            }

                            else -> {
                                drawsDivider = true
                                dividerEnabled = true
                            }
                        }
                    } else {
                        // Outside card style, no usage row draws a divider, whatever its position.
                        drawsDivider = false
                        dividerEnabled = false
                    }
                }
                holder
            }
        }
    }

    /**
     * With 3 usages the count is 4: position 0 is the header, 1 is first, 2 is usageType, and 3 is
     * last. With one usage the count is 2, and position 1 is single. Position 1 is matched before
     * itemCount - 1, so position 1 never gets lastUsageType.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> headerType
            1 -> {
                when (itemCount) {
                    2 -> singleUsageType
                    else -> firstUsageType
                }
            }

            itemCount - 1 -> lastUsageType
            else -> usageType
        }
    }

    /**
     * The id is just the position, so a row's id changes whenever rows shift.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return 1 + usages.size
    }

    /**
     * Position 0 is the header, so usage rows map adapter position p to usages[p - 1].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PasskeyViewHolder) {
            passkey?.let {
                val label = it.label

                holder.labelView.apply {
                    addIconView()
                    // The position is stored as the icon view's tag and also passed to
                    // loadCredentialIcon.
                    leadingIcon.tag = position
                    val loader = IconLoader.getInstance(activity)
                    addIconView()
                    loader.loadCredentialIcon(passkey, leadingIcon, position)
                    setTitleText(label)
                }

                val uname = it.userName
                holder.accountEdit.apply {
                    setText(uname)
                }

                // 显示更新日期
                var createAt: String
                val time = it.updateTime
                // updateTime is read as epoch seconds and formatted in the device's current zone,
                // with month and day unpadded. For example, month 3, day 5 prints as year/3/5.
                val instant = Instant.ofEpochSecond(time)
                val format = DateTimeFormatter.ofPattern("yyyy/M/d").withZone(ZoneId.systemDefault())
                createAt = format.format(instant)

                holder.updateView.apply {
                    setHintText(createAt)
                }
            }
        } else if (holder is ItemHolder) {
            // Throws ClassCastException if the entry is not a Usage.
            val usage = usages[position - 1] as Usage
            val label = usage.label
            holder.content.apply {
                setTitleText(label)

                if (usage.isApp) {
                    (customView as VBaseButton).setText(activity.getString(R.string.open_app))

                    // App rows hide the button when usage.data is not an installed package;
                    // website rows set only the button text.
                    if (CommonUtil.isPackageInstalled(usage.data)) {
                        customView.visibility = View.VISIBLE
                    } else {
                        customView.visibility = View.GONE
                    }
                } else {
                    (customView as VBaseButton).setText(activity.getString(R.string.open_website))
                }

                // Each bind replaces the button's listener with one for this row's usage, so a
                // recycled row does not act on a previous entry.
                customView.setOnClickListener(ActionClickListener(this@PasskeyAdapter, usage, 3))
            }
        }
    }

}
