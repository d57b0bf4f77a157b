/*
 * Feeds the home screen's RecyclerView with one header card at position 0, followed by the
 * password and passkey credentials in credentials, so adapter position p maps to credentials[p -
 * 1]. getItemViewType packs each row's place in the card (single, first, middle, last) and its
 * kind into one int. onCreateViewHolder decodes those bits to pick the layout and apply card
 * corners, padding and dividers. The header holder created there is kept in headerHolder, which
 * updateCloudSyncState and updateHeaderVisibility refresh later; both do nothing until the header
 * exists. In selection mode, taps and long presses toggle isSelected on the credential and rebind
 * that row; outside it, a tap opens the credential's detail screen.
 */
package com.vivo.lorlefen.ui.main

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.icon.IconLoader
import com.torviria.core.utils.G2CornerUtil
import com.torviria.core.utils.VPixelUtils
import com.torviria.widget.components.switches.VLoadingMoveBoolButton
import com.vivo.lorlefen.R
import com.vivo.lorlefen.cloud.CloudSyncManager
import com.vivo.lorlefen.cloud.E2EECompat
import com.vivo.lorlefen.cloud.PasskeySyncManager
import com.vivo.lorlefen.cloud.PasswordModule
import com.vivo.lorlefen.credential.data.Credential
import com.vivo.lorlefen.ui.detail.ActionClickListener
import com.vivo.lorlefen.ui.detail.DetailActivity
import com.vivo.lorlefen.ui.passkey.PasskeyActivity
import com.vivo.lorlefen.utils.CollectDataUtils
import com.vivo.lorlefen.utils.CommonUtil
import com.vivo.lorlefen.utils.applyCardStyle
import com.vivo.lorlefen.utils.getSystemFilletRadius
import com.vivo.lorlefen.utils.isCardStyle
import com.vivo.lorlefen.utils.setCardPadding
import com.vivo.lorlefen.widget.UnderlinedConstraintLayout
import com.vivo.lorlefen.widget.UnderlinedRelativeLayout
import talralin.MenuItem
import app.account.info.AccountInfoCache
import vivo.util.VLog

/**
 * 凭据备忘录列表适配器
 */
class CredentialAdapter(
        @JvmField val activity: HomeActivity,
        @JvmField val clickCallback: HomeActionConsumer,
        @JvmField val selectionCallback: HomeActionConsumer
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * stableId puts the kind in bits 32 and up (1 for a password, 2 for a passkey) and the 32-bit
     * hash below it. The hash is masked so a negative value does not sign-extend over the kind
     * bits: a password whose id hashes to -1 gives 0x1FFFFFFFF, not -1. Because a kind bit is
     * always set, no credential id is 0, so none matches the header's id. Two credentials of one
     * kind with equal hashes do share an id.
     */
    companion object {
        private const val TAG = "CredentialAdapter"

        /** A credential's item id: its kind above bit 32, the hash of its row id or passkey id below. */
        @JvmStatic
        fun stableId(credential: Credential): Long = when (credential) {
            is Credential.Password -> (1L shl 32) or (credential.id.hashCode().toLong() and 0xFFFFFFFFL)
            is Credential.Passkey -> (2L shl 32) or (credential.credentialId.hashCode().toLong() and 0xFFFFFFFFL)
        }
    }

    val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * End margin applied to rows and header parts in onBindViewHolder; set once in init from the
     * card-style or common dimension.
     */
    @JvmField var horizontalMargin: Int = 0
    /**
     * Played on a row's checkbox each time it is bound outside selection mode, fading it from
     * opaque to clear before it is hidden.
     */
    val fadeAnimation = AlphaAnimation(1.0f, 0.0f)

    /**
     * Backs rows 1..size; getItemCount adds one for the header, so every position-based method
     * subtracts 1 before indexing.
     */
    @JvmField var credentials: List<Credential> = emptyList()
    /**
     * When true, rows show checkboxes and a tap toggles selection instead of opening details.
     */
    @JvmField var selectionMode: Boolean = false
    /**
     * Recounted from scratch in setItemSelected rather than adjusted by one, so it stays right
     * however isSelected was changed.
     */
    @JvmField var selectedCount: Int = 0
    /**
     * Shown in the header tip only when nonzero and the list is not empty.
     */
    @JvmField var badgeCount: Int = 0
    /**
     * Any value above 0 makes the header's forbid container visible.
     */
    @JvmField var expiredCount: Int = 0
    /**
     * Read with !! when the header is created while PasswordModule is ready, so it must be true or
     * false by then. A true value is turned to false after the cloud row is highlighted once.
     */
    @JvmField var needsCloudRefresh: Boolean? = null
    /**
     * Read with !! each time the header is created, so it must be set before then; it is cleared
     * to false after the autofill row is highlighted once.
     */
    @JvmField var needsPasskeyRefresh: Boolean? = null

    /**
     * Set in onCreateViewHolder for view type 1; updateCloudSyncState and updateHeaderVisibility
     * return at once while it is null.
     */
    @JvmField var headerHolder: SecurityCardViewHolder? = null

    /**
     * Guards the switch-state report so it is sent once per adapter, even if the header is
     * inflated again.
     */
    @JvmField var headerInitialized: Boolean = false
    /**
     * Holds the latest consumer passed to getCloudSwitchStatus2; volatile, so a write on one
     * thread is seen by reads on another.
     */
    @Volatile
    @JvmField var cloudSyncListener: ToggleResultConsumer? = null
    @JvmField var headerReady: Boolean = false

    /**
     * Separate from activity. While null, taps open nothing and long presses do not enter edit
     * mode, though selection still toggles.
     */
    @JvmField var homeActivity: HomeActivity? = null

    init {
        // Card style uses its own horizontal margin dimension.
        horizontalMargin = if (isCardStyle) {
            activity.resources.getDimensionPixelOffset(
                    R.dimen.card_style_margin_horizontal)
        } else {
            activity.resources.getDimensionPixelOffset(
                    R.dimen.common_margin_horizontal)
        }
        fadeAnimation.duration = 350L
        fadeAnimation.interpolator = LinearInterpolator()
        // Makes RecyclerView use getItemId to match rows across list changes. It has to be called
        // here, before the adapter is attached, because RecyclerView refuses the change once
        // observers are registered.
        setHasStableIds(true)
    }

    // ==================== 选中状态 ====================

    fun setItemSelected(position: Int, selected: Boolean) {
        // position 从 1 开始（0 是 header），转换为 credentials 列表索引（0 基）
        credentials[position - 1].isSelected = selected

        if (credentials.isNullOrEmpty()) return

        // Counts every selected credential; for example, two of five checked gives 2, and that
        // count is compared with credentials.size for the select-all state.
        selectedCount = 0
        for (cred in credentials) {
            if (cred.isSelected) selectedCount++
        }

        homeActivity?.let { activity ->
            val allSelected = selectedCount == credentials.size
            if (activity.inEditMode) {
                activity.updateSelectAllButton(allSelected)
                // The bottom menu's first item is enabled only while at least one credential in
                // the activity's own list is selected; that list is counted separately from the
                // adapter's.
                var count = 0
                for (item in activity.credentials) {
                    if (item.isSelected) count++
                }
                if (count == 0) {
                    (activity.bottomMenu.items[0] as MenuItem).isEnabled = false
                } else {
                    (activity.bottomMenu.items[0] as MenuItem).isEnabled = true
                }
            }
        }
        // Called on every change, with or without an activity, so the callback always gets the
        // fresh count.
        selectionCallback.accept(selectedCount)
    }

    fun onItemClick(position: Int) {
        val credential = credentials[position - 1] ?: return

        // In selection mode a tap only flips the credential's flag and rebinds that row;
        // notifyItemChanged takes the adapter position, which is the list index + 1.
        if (selectionMode) {
            credential.isSelected = !credential.isSelected
            notifyItemChanged(position)
            return
        }

        // Outside selection mode the kind decides the screen. A password opens DetailActivity by
        // its row id; a passkey opens PasskeyActivity with its credential id under the EXTRA_ID
        // key.
        homeActivity?.let { activity ->
            when (credential) {
                is Credential.Password -> {
                    // 启动密码详情页
                    activity.startActivity(
                            DetailActivity.newIntent(credential.id)
                    )
                }
                is Credential.Passkey -> {
                    // 启动通行密钥详情页
                    activity.startActivity(Intent(activity, PasskeyActivity::class.java).apply {
                        putExtra("EXTRA_ID", credential.credentialId)
                    })
                }
            }
        }
    }

    fun onItemLongClick(position: Int) {
        val credential = credentials[position - 1] ?: return
        // Edit mode is entered only on a long press outside selection mode. The title takes the
        // label from the activity's list at the same index, so that list is expected to be in this
        // adapter's order.
        if (!selectionMode) {
            homeActivity?.let { activity ->
                activity.title = activity.getString(
                        R.string.enter_multiple_selection_mode2,
                        activity.credentials[position - 1].label
                )
                activity.setEditMode(true)
            }
        }
        // Runs whether or not edit mode was just entered, so a long press on a row that is already
        // selected unselects it.
        credential.isSelected = !credential.isSelected
        notifyItemChanged(position)
    }

    // ==================== 云同步 ====================

    fun updateCloudSyncState() {
        // Nothing cloud-related is shown or wired until PasswordModule is ready.
        if (!PasswordModule.ready) return
        headerHolder?.let { holder ->
            val button: VLoadingMoveBoolButton? = holder.cloudContent.loadingButton
            button?.let { btn ->
                if (E2EECompat.getInstance().enabled) {
                    val listener = ToggleResultConsumer(this, btn)
                    cloudSyncListener = listener
                    CloudSyncManager.getInstance().getCloudSwitchStatus2(listener)
                } else {
                    btn.setChecked(false)
                }
                // Index 1 is passed for the cloud switch's listener; the autofill switch's
                // listener gets 0 in onCreateViewHolder.
                val toggleListener = ToggleButtonListener(this, 1)
                btn.switchItem?.setListener(toggleListener)
            }

            if (PasskeySyncManager.initialized) {
                holder.cloudContent.setSubtitleText(
                        holder.cloudContent.resources.getString(R.string.cloud_sync_subtitle2)
                )
            } else {
                holder.cloudContent.setSubtitleText(
                        holder.cloudContent.resources.getString(R.string.cloud_sync_subtitle)
                )
            }

            // Runs after the subtitle above so that, when E2EE is not enabled and is flagged
            // disabled, the expire text replaces either sync subtitle.
            if (!E2EECompat.getInstance().enabled && E2EECompat.getInstance().disabled) {
                holder.cloudContent.setSubtitleText(
                    holder.cloudContent.resources.getString(R.string.cloud_sync_expire)
                )
            }
        }
    }

    // ==================== Header 可见性管理 ====================

    fun updateHeaderVisibility() {
        val holder = headerHolder ?: return

        // A non-empty list shows the title and, only outside card style, the divider. The badge
        // tip appears only for a nonzero badgeCount; for example, 3 shows the text 3.
        if (credentials != null) {
            if (!credentials!!.isEmpty()) {
                if (badgeCount == 0) {
                    holder.elvaToTip.visibility = View.GONE
                } else {
                    holder.elvaToTip.visibility = View.VISIBLE
                    holder.elvaToCount.text = badgeCount.toString()
                }
                holder.listTitle.visibility = View.VISIBLE
                holder.divider.visibility = if (isCardStyle) View.GONE else View.VISIBLE
            } else {
                // With no credentials, every list-related header part is hidden, while the forbid
                // container still follows expiredCount.
                holder.elvaToTip.visibility = View.GONE
                holder.listTitle.visibility = View.GONE
                holder.divider.visibility = View.GONE
            }
            holder.forbidClickContainer.visibility =
                    if (expiredCount > 0) View.VISIBLE else View.GONE
        } else {
            holder.elvaToTip.visibility = View.GONE
            holder.forbidClickContainer.visibility = View.GONE
            holder.listTitle.visibility = View.GONE
            holder.divider.visibility = View.GONE
            VLog.i(TAG, ":Forbid list == null")
        }
    }

    // ==================== RecyclerView.Adapter ====================

    override fun getItemCount(): Int {
        // One extra row for the header, so an empty list still has 1 item and the header is always
        // bound.
        return credentials.size + 1
    }

    override fun getItemId(position: Int): Long {
        // The header always has id 0; a credential's id follows the credential itself, not its
        // position.
        if (position == 0) return 0L
        return stableId(credentials[position - 1])
    }

    override fun getItemViewType(position: Int): Int {
        // Type 1 is the header and carries no other bit, which is how onCreateViewHolder tells it
        // apart.
        if (position == 0) return 1

        // item处于 card 中的什么位置
        val localIndex = position - 1
        // Card-position flags are 4 single, 8 first, 16 last and 2 middle. With 3 credentials,
        // itemCount is 4, so positions 1, 2 and 3 get 8, 2 and 16. With 1 credential, itemCount is
        // 2 and position 1 gets 4.
        var flag = 2

        if (position == 1 && itemCount == 2) {
            flag = 4
        } else if (position == 1) {
            flag = 8
        } else if (position == itemCount - 1) {
            flag = 16
        }

        var result = flag
        // The kind bit is OR'd on top: a password that is the only row gives 0x10000004, and a
        // passkey in the middle gives 0x800002. onCreateViewHolder tests only the password bit, so
        // any type without it gets the passkey layout.
        when (credentials[localIndex]) {
            is Credential.Password -> result = flag or 0x10000000 // 268435456
            is Credential.Passkey -> result = flag or 0x800000
        }

        return result
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CredentialRelativeViewHolder -> {
                // The cast relies on onCreateViewHolder giving this holder only to types with the
                // password bit, which getItemViewType sets only for Credential.Password.
                val credential = credentials[position - 1] as Credential.Password
                var label = credential.label
                when {
                    label.startsWith("http://") -> {
                        label = label.substring(7)
                        if (label.endsWith(":80")) {
                            label = label.substring(0, label.length - 3)
                        }
                    }
                    label.startsWith("https://") -> {
                        label = label.substring(8)
                        if (label.endsWith(":443")) {
                            label = label.substring(0, label.length - 4)
                        }
                    }
                }
                holder.title.text = label
                holder.subtitle.text = credential.userName

                val checkBox = holder.checkBox
                // Outside selection mode the fade runs on every bind before the checkbox is
                // hidden.
                if (selectionMode) {
                    checkBox.visibility = View.VISIBLE
                } else {
                    checkBox.startAnimation(fadeAnimation)
                    checkBox.visibility = View.GONE
                }
                // Set on every bind so a recycled row does not keep the checkbox state of the
                // credential it showed before.
                checkBox.isChecked = credential.isSelected

                val statusIcon = holder.statusIcon
                // The view's tag is set to the bound position, the same position that is handed to
                // the icon loader.
                statusIcon.tag = position
                IconLoader.getInstance(activity).loadCredentialIcon(
                        credential, statusIcon, position)

                val icon = holder.icon
                // In selection mode the arrow is dimmed to 0.3 alpha in card style and made
                // INVISIBLE otherwise; INVISIBLE keeps its space, so the text does not shift.
                if (isCardStyle) {
                    icon.alpha = if (selectionMode) 0.3f else 1.0f
                } else {
                    icon.visibility = if (selectionMode) View.INVISIBLE else View.VISIBLE
                }

                val container = holder.container
                val lp = container.layoutParams as RecyclerView.LayoutParams
                // Layout params are reassigned only when the margin differs, since assigning them
                // requests a new layout.
                if (horizontalMargin != lp.marginEnd) {
                    lp.marginEnd = horizontalMargin
                    container.layoutParams = lp
                }
            }

            is CredentialConstraintViewHolder -> {
                // Passkey rows bind like password rows, except that the label is shown without
                // stripping any scheme or port.
                val passkey = credentials[position - 1] as Credential.Passkey
                holder.title.text = passkey.label
                holder.subtitle.text = passkey.userName

                val checkBox = holder.checkBox
                if (selectionMode) {
                    checkBox.visibility = View.VISIBLE
                } else {
                    checkBox.startAnimation(fadeAnimation)
                    checkBox.visibility = View.GONE
                }
                checkBox.isChecked = passkey.isSelected

                val statusIcon = holder.statusIcon
                statusIcon.tag = position
                IconLoader.getInstance(activity).loadCredentialIcon(
                        passkey, statusIcon, position)

                val icon = holder.icon
                if (isCardStyle) {
                    icon.alpha = if (selectionMode) 0.3f else 1.0f
                } else {
                    icon.visibility = if (selectionMode) View.INVISIBLE else View.VISIBLE
                }

                val container = holder.container
                val lp = container.layoutParams as RecyclerView.LayoutParams
                if (horizontalMargin != lp.marginEnd) {
                    lp.marginEnd = horizontalMargin
                    container.layoutParams = lp
                }
            }

            is SecurityCardViewHolder -> {
                // In card style the header's margins are left as inflated.
                if (isCardStyle) return
                val topImageLp = holder.topImage.layoutParams as LinearLayout.LayoutParams
                if (topImageLp.marginEnd != horizontalMargin) {
                    topImageLp.marginEnd = horizontalMargin
                    holder.topImage.layoutParams = topImageLp
                }
                val autofillLp = holder.autofillContent.layoutParams as LinearLayout.LayoutParams
                if (autofillLp.marginEnd != horizontalMargin) {
                    autofillLp.marginEnd = horizontalMargin
                    holder.autofillContent.layoutParams = autofillLp
                }
                // The cloud row's margin is touched only when PasswordModule is ready, matching
                // the guard in updateCloudSyncState.
                if (PasswordModule.ready) {
                    val cloudLp = holder.cloudContent.layoutParams as LinearLayout.LayoutParams
                    if (cloudLp.marginEnd != horizontalMargin) {
                        cloudLp.marginEnd = horizontalMargin
                        holder.cloudContent.layoutParams = cloudLp
                    }
                }
                val tipLp = holder.elvaToTip.layoutParams as LinearLayout.LayoutParams
                if (tipLp.marginEnd != horizontalMargin) {
                    tipLp.marginEnd = horizontalMargin
                    holder.elvaToTip.layoutParams = tipLp
                }
                val forbidLp = holder.forbidClickContainer.layoutParams as LinearLayout.LayoutParams
                if (forbidLp.marginEnd != horizontalMargin) {
                    forbidLp.marginEnd = horizontalMargin
                    holder.forbidClickContainer.layoutParams = forbidLp
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // 如果 viewType 为 1，没有其他 flag，则说明需要创建 Header
        if (viewType == 1) {
            // The header is created only for type 1. It is stored in headerHolder before anything
            // else so the refresh methods called below can reach it.
            val view = inflater.inflate(R.layout.activity_main_header, parent, false)
            headerHolder = SecurityCardViewHolder(view)
            val context = parent.context
            if (context is HomeActivity) context.updateTopImage()

            headerHolder?.let { holder ->
                val isPasskey = CommonUtil.isPasskeySupported()
                val enabled = if (isPasskey) {
                    CommonUtil.isPrimaryCredentialService(activity)
                } else {
                    CommonUtil.isCipherAutofillService(activity)
                }

                val autofillButton = holder.autofillContent.loadingButton
                autofillButton?.setChecked(enabled)

                if (!headerInitialized) {
                    headerInitialized = true
                    CollectDataUtils.reportSwitchState(
                            enabled,
                            CommonUtil.getAutofillComponent(activity)
                    )
                }
            }

            // Index 0 marks the autofill switch's listener, which is wrapped in AccountInfoCache
            // before being set as the change listener.
            headerHolder!!.autofillContent.loadingButton?.let { btn ->
                val toggleListener = ToggleButtonListener(this, 0)
                btn.switchItem?.let { switchView ->
                    val listenerHolder = AccountInfoCache(toggleListener)
                    switchView.setChangeListener(listenerHolder)
                }
            }

            // Each pending highlight is shown once and its flag is cleared, so inflating the
            // header again does not repeat it.
            if (PasswordModule.ready && headerHolder != null && needsCloudRefresh!!) {
                needsCloudRefresh = false
                headerHolder?.cloudContent?.highlightBackground()
            }

            if (headerHolder != null && needsPasskeyRefresh!!) {
                needsPasskeyRefresh = false
                headerHolder?.autofillContent?.highlightBackground()
            }

            // The holder and switches are set up before the cloud state, click listeners and
            // visibility are applied to them.
            updateCloudSyncState()

            // The badge tip's click listener gets index 0 and the forbid container's gets 1.
            headerHolder!!.elvaToTip.setOnClickListener(SecurityCardClickListener(this, 0))
            headerHolder!!.forbidClickContainer.setOnClickListener(SecurityCardClickListener(this, 1))

            updateHeaderVisibility()
            return headerHolder!!
        }

        var view: View
        // Any type with the password bit inflates the password row; every other type falls through
        // to the passkey layout below.
        if ((0x10000000 and viewType) != 0) {
            view = inflater.inflate(R.layout.layout_main_item_password, parent, false)
            val holder = CredentialRelativeViewHolder(view)
            holder.container = view.findViewById<UnderlinedRelativeLayout>(R.id.rl)
            holder.checkBox = view.findViewById(R.id.checkbox)
            holder.title = view.findViewById(R.id.label)
            holder.subtitle = view.findViewById(R.id.description)
            holder.statusIcon = view.findViewById(R.id.icon)
            holder.icon = view.findViewById(R.id.arrow_right)

            // The position flags are tested in the order 8, 16, 4, so each type matches one
            // branch. The first two applyCardStyle arguments are true for the first row, the last
            // row, or both for a single row. Only first and middle rows get a divider anchored to
            // the icon. The first row gets 4 dp in setCardPadding's first argument, the last row
            // in its second, and a single row in both.
            if (isCardStyle) {
                when {
                    (viewType and 8) != 0 -> {
                        view.applyCardStyle(true, false, 2, true)
                        val viewTmp = (holder.container as UnderlinedRelativeLayout).findViewById<View>(R.id.icon)
                        (holder.container as UnderlinedRelativeLayout).dividerEnabled = true
                        if (viewTmp != null) {
                            (holder.container as UnderlinedRelativeLayout).anchorView = viewTmp
                        }
                        setCardPadding(VPixelUtils.dp2Px(4.0f), 0, view)
                    }
                    (viewType and 0x10) != 0 -> {
                        view.applyCardStyle(false, true, 2, true)
                        setCardPadding(0, VPixelUtils.dp2Px(4.0f), view)
                    }
                    (viewType and 4) != 0 -> {
                        view.applyCardStyle(true, true, 2, true)
                        setCardPadding(VPixelUtils.dp2Px(4.0f), VPixelUtils.dp2Px(4.0f), view)
                    }
                    else -> {
                        view.applyCardStyle(false, false, 2, true)
                        val viewTmp = (holder.container as UnderlinedRelativeLayout).findViewById<View>(R.id.icon)
                        (holder.container as UnderlinedRelativeLayout).dividerEnabled = true
                        if (viewTmp != null) {
                            (holder.container as UnderlinedRelativeLayout).anchorView = viewTmp
                        }
                    }
                }
            } else {
                // Outside card style, the row's end padding is removed.
                val layout = holder.container as UnderlinedRelativeLayout
                layout.setPadding(
                        layout.paddingStart, layout.paddingTop,
                        0, layout.paddingBottom
                )
            }

            // Password rows pass index 1 to ActionClickListener and 0 to the long-click and
            // checked listeners; passkey rows pass 2, 1 and 1.
            holder.itemView.setOnClickListener(
                    ActionClickListener(this, holder, 1)
            )
            holder.itemView.setOnLongClickListener(
                    ItemLongClickListener(this, holder, 0)
            )
            holder.checkBox.setOnCheckedChangeListener(
                    ItemCheckedChangeListener(this, holder, 0)
            )
            return holder
        }
        view = inflater.inflate(R.layout.layout_main_item_passkey, parent, false)

        val viewHolder = CredentialConstraintViewHolder(view)
        viewHolder.container = view.findViewById<UnderlinedConstraintLayout>(R.id.constraint)
        viewHolder.checkBox = view.findViewById(R.id.checkbox)
        viewHolder.title = view.findViewById(R.id.label)
        val tvPasskey = view.findViewById<TextView>(R.id.tv_passkey)
        viewHolder.subtitle = view.findViewById(R.id.description)
        viewHolder.statusIcon = view.findViewById(R.id.icon)
        viewHolder.icon = view.findViewById(R.id.arrow_right)

        // 观察 viewType 中有哪些 flag，获取对应的背景
        if (isCardStyle) {
            // Only in card style does the passkey tag get corners a third of the system fillet
            // radius. Outside card style, passkey rows keep their inflated padding, unlike
            // password rows.
            G2CornerUtil.setViewG2Corner(tvPasskey, getSystemFilletRadius() / 3f)
            when {
                (viewType and 8) != 0 -> {
                    view.applyCardStyle(true, false, 2, true)
                    val viewTmp = (viewHolder.container as UnderlinedConstraintLayout).findViewById<View>(R.id.icon)
                    (viewHolder.container as UnderlinedConstraintLayout).dividerEnabled = true
                    if (viewTmp != null) {
                        (viewHolder.container as UnderlinedConstraintLayout).anchorView = viewTmp
                    }
                    setCardPadding(VPixelUtils.dp2Px(4.0f), 0, view)
                }
                (viewType and 0x10) != 0 -> {
                    view.applyCardStyle(false, true, 2, true)
                    setCardPadding(0, VPixelUtils.dp2Px(4.0f), view)
                }
                (viewType and 4) != 0 -> {
                    view.applyCardStyle(true, true, 2, true)
                    setCardPadding(VPixelUtils.dp2Px(4.0f), VPixelUtils.dp2Px(4.0f), view)
                }
                else -> {
                    view.applyCardStyle(false, false, 2, true)
                    val viewTmp = (viewHolder.container as UnderlinedConstraintLayout).findViewById<View>(R.id.icon)
                    (viewHolder.container as UnderlinedConstraintLayout).dividerEnabled = true
                    if (viewTmp != null) {
                        (viewHolder.container as UnderlinedConstraintLayout).anchorView = viewTmp
                    }
                }
            }
        }

        viewHolder.itemView.setOnClickListener(
                ActionClickListener(this, viewHolder, 2)
        )
        viewHolder.itemView.setOnLongClickListener(
                ItemLongClickListener(this, viewHolder, 1)
        )
        viewHolder.checkBox.setOnCheckedChangeListener(
                ItemCheckedChangeListener(this, viewHolder, 1)
        )

        return viewHolder
    }
}
