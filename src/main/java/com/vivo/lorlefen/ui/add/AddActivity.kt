/*
 * Shows a form for adding an account and password entry tied to an app, a website, or both.
 * initViews binds the views and, in card style or with blur support, adjusts their backgrounds,
 * margins and scrolling. initData wires the toolbar buttons, rows and fields to listeners, then
 * applies the starting mode through updateMode. Mode changes and app-picker results call
 * refreshFinishButton, which enables the finish button only while isInputValid accepts the current
 * fields for the current type. The shared handler has its pending messages removed in onDestroy.
 */
package com.vivo.lorlefen.ui.add

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.torviria.core.utils.VPixelUtils
import com.torviria.core.utils.VResUtils
import com.torviria.core.utils.VStatusBarUtils
import com.torviria.widget.dividerline.VDivider
import com.torviria.widget.listitem.VListContent
import com.vivo.lorlefen.R
import com.vivo.lorlefen.ui.arch.BaseActivity
import com.vivo.lorlefen.ui.detail.NoSpaceFilter
import com.vivo.lorlefen.utils.CipherUtils
import com.vivo.lorlefen.utils.CollectDataUtils
import com.vivo.lorlefen.utils.ColorPalette
import com.vivo.lorlefen.utils.applyCardBackground
import com.vivo.lorlefen.utils.applyCardStyle500
import com.vivo.lorlefen.utils.applyDefaultCardStyle
import com.vivo.lorlefen.utils.bindTopViewsToScroll
import com.vivo.lorlefen.utils.getSystemFilletRadius
import com.vivo.lorlefen.utils.isCardStyle
import com.vivo.lorlefen.utils.setCardVerticalMargins
import com.vivo.lorlefen.utils.setLayoutMargins
import com.vivo.lorlefen.utils.setStatusBarStyle
import com.vivo.lorlefen.utils.setTaskBarInsetListener
import com.vivo.lorlefen.utils.shiftGroupPaddingOnLayout
import com.vivo.lorlefen.utils.supportBlur
import com.vivo.lorlefen.widget.CommonCheckBox
import com.vivo.lorlefen.widget.UnderlinedRelativeLayout
import com.vivo.sybenix.nestedScroll.NestedScrollLayout

import app.account2.AccountInfoSysAppImpl
import app.add.listeners.AddClickListener
import app.add.listeners.AddTextWatcher
import app.add.listeners.DismissHandler
import app.add.listeners.PickerCallback
import app.add.listeners.PickerCallbackWrapper
import app.add.listeners.UrlFocusListener
import app.util.AppUtils

/**
 * Description: 添加账户密码页
 */

class AddActivity : BaseActivity<PickerCallbackWrapper>(), PickerCallback {
    companion object {
        /**
         * MODE_NONE is 0, the value that updateMode and isInputValid treat as app-only mode, so a
         * new screen starts with the app row shown and the website row hidden.
         */
        const val MODE_NONE = 0
    }
    /**
     * These lateinit views are assigned in initViews, so reading any of them before initViews has
     * run throws UninitializedPropertyAccessException.
     */
    lateinit var scrollView: NestedScrollView
    lateinit var nestedScrollLayout: NestedScrollLayout
    lateinit var typeList: VListContent
    lateinit var appList: VListContent
    lateinit var divider: VDivider
    lateinit var websiteInvalidLayout: LinearLayout
    lateinit var websiteLayout: UnderlinedRelativeLayout
    lateinit var websiteEdit: EditText
    lateinit var accountLayout: UnderlinedRelativeLayout
    lateinit var passwordLayout: UnderlinedRelativeLayout
    lateinit var accountEdit: EditText
    lateinit var passwordEdit: EditText
    lateinit var passwordVisibility: CommonCheckBox

    /**
     * Stays null until onActivityResult stores the "pkg" extra; isInputValid requires it to be
     * non-empty in every mode except website-only.
     */
    var selectedPackageName: String? = null
    // 类型：0 应用，1 网站，2 应用和网站
    @JvmField var type = MODE_NONE
    var dialog2: Dialog? = null
    /**
     * Read once when the activity is constructed; every use converts it to Float and passes it as
     * the corner radius to syncBackgroundParams.
     */
    val themeColor = getSystemFilletRadius()
    /**
     * Exposed as a plain field for Java callers; onDestroy removes its pending messages so none
     * run after the activity is gone.
     */
    @JvmField
    val handler = Handler(DismissHandler(this))

    /**
     * Recomputes validity from the live field contents on every call, so it is safe to call after
     * any change in any order.
     */
    fun refreshFinishButton() {
        toolbar.setRightButtonEnable(isInputValid())
    }

    override fun initViews() {
        setTaskBarInsetListener(this,findViewById(R.id.root))
        nestedScrollLayout = findViewById(R.id.nsl)
        scrollView = findViewById(R.id.sl)
        // The toolbar must be assigned here, before the blur block below passes it to
        // shiftGroupPaddingOnLayout and bindTopViewsToScroll.
        toolbar = findViewById(R.id.toolbar)
        toolbar.bringToFront()
        typeList = findViewById(R.id.lc_type)
        appList = findViewById(R.id.lc_app)
        // The app row never draws its own divider in either style; the card branch below changes
        // only its margin and padding.
        appList.drawsDivider = false
        appList.dividerEnabled = false
        divider = findViewById(R.id.divider)
        passwordVisibility = findViewById(R.id.pw_visibility)
        websiteLayout = findViewById(R.id.rl_website)
        websiteEdit = findViewById(R.id.et_website)
        websiteInvalidLayout = findViewById(R.id.ll_website_invalid)
        findViewById<TextView>(R.id.tv_website_invalid).setTextColor(ColorPalette.funRedLight.value as Int)
        accountLayout = findViewById(R.id.rl_account)
        accountEdit = findViewById(R.id.et_account)
        passwordLayout = findViewById(R.id.rl_pw)
        passwordEdit = findViewById(R.id.et_pw)

        // 卡片风格适配
        if (isCardStyle) {
            // 类型选择项
            typeList.setupClickBackground()
            // Judging by the all-corners case in updateMode, the flags are corners: the type row
            // rounds the first two and the app row the last two, so together they form one card.
            typeList.syncBackgroundParams(themeColor.toFloat(), true, true, false, false)
            typeList.drawsDivider = true
            typeList.dividerEnabled = true
            typeList.setStartMargin(VPixelUtils.dp2Px(14f))
            typeList.itemEndPadding = VPixelUtils.dp2Px(4f)
            setCardVerticalMargins(VPixelUtils.dp2Px(12f), 0, typeList)
            // 应用列表项
            appList.setupClickBackground()
            appList.syncBackgroundParams(themeColor.toFloat(), false, false, true, true)
            appList.setStartMargin(VPixelUtils.dp2Px(14f))
            appList.itemStartPadding = VPixelUtils.dp2Px(4f)
            setCardVerticalMargins(0, 0, appList)
            // The separate divider is hidden in card style, where the type row draws its own
            // divider instead.
            divider.visibility = View.GONE
            // 网站列表项
            websiteLayout.applyDefaultCardStyle()
            websiteLayout.dividerEnabled = true
            websiteInvalidLayout.applyCardBackground(0)
            websiteLayout.minimumHeight = VPixelUtils.dp2Px(50f)
            // Rows are made non-clickable so taps go only to their edit fields.
            websiteLayout.setClickable(false)
            // 账户列表项
            accountLayout.applyDefaultCardStyle()
            accountLayout.dividerEnabled = true
            accountLayout.minimumHeight = VPixelUtils.dp2Px(50f)
            accountLayout.setClickable(false)
            // 密码列表项
            passwordLayout.applyCardStyle500(0, 0, false, 1, false, false, true, true, 0)
            passwordLayout.minimumHeight = VPixelUtils.dp2Px(50f)
            passwordLayout.setClickable(false)
        } else {
            typeList.drawsDivider = false
            typeList.dividerEnabled = false
        }
        if (supportBlur) {
            // The scroll layout is stretched to fill its parent so content can scroll under the
            // toolbar when blur is supported.
            var params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            nestedScrollLayout.layoutParams = params
            scrollView.shiftGroupPaddingOnLayout(toolbar)
            bindTopViewsToScroll(nestedScrollLayout, scrollView, toolbar, null)
            // Works together with the negative top margin below, which pulls the scroll view up by
            // the status bar height.
            nestedScrollLayout.setFitsSystemWindows(true)
            // 向上偏移状态栏高度
            scrollView.setLayoutMargins(0, -VStatusBarUtils.getStatusBarHeight(activity), 0, 0)
        }
    }

    override fun getLayoutId() = R.layout.activity_add

    override fun initData() {
        toolbar.setTitle(getString(R.string.add_password))
        toolbar.setCenterTitleText(getString(R.string.add_password))
        toolbar.setEditMode(true)
        toolbar.setLeftButtonText(VResUtils.getString(this, R.string.cancel))
        // One listener class serves all four targets, told apart by the integer: 0 cancel, 1
        // finish, 2 the type row, 3 the app row.
        toolbar.setLeftButtonClickListener(AddClickListener(this, 0))
        toolbar.setRightButtonText(VResUtils.getString(this, R.string.finish))
        toolbar.setRightButtonClickListener(AddClickListener(this, 1))
        // Starts disabled; updateMode at the end of this method runs the first real validity
        // check.
        toolbar.setRightButtonEnable(false)
        typeList.setOnClickListener(AddClickListener(this, 2))
        appList.setOnClickListener(AddClickListener(this, 3))
        passwordVisibility.contentDescription = getString(R.string.show_password_tip)
        passwordVisibility.listener = AccountInfoSysAppImpl(this, 7)
        // Each field gets a NoSpaceFilter; isInputValid still rejects spaces in the password and
        // account on its own.
        websiteEdit.filters = arrayOf<InputFilter>(NoSpaceFilter(1))
        accountEdit.filters = arrayOf<InputFilter>(NoSpaceFilter(1))
        passwordEdit.filters = arrayOf<InputFilter>(NoSpaceFilter(1))
        // The password starts masked; the visibility checkbox listener is set just above.
        AppUtils.setPasswordVisible(passwordEdit, false)
        // 设置监听
        accountEdit.addTextChangedListener(AddTextWatcher(this, 1))
        websiteEdit.addTextChangedListener(AddTextWatcher(this, 2))
        websiteEdit.onFocusChangeListener = UrlFocusListener(this)
        passwordEdit.addTextChangedListener(AddTextWatcher(this, 0))
        // Must run last, after the views are bound and the listeners are attached, because it
        // restyles rows, sets visibility and refreshes the finish button.
        updateMode(type)
    }

    override fun initPresenter(savedInstanceState: Bundle?) {
        super.initPresenter(savedInstanceState)
        // Reports an exposure event each time the presenter is initialised.
        CollectDataUtils.reportExposure("A563|10007")
    }

    /**
     * Checks the password first, then the account, then the mode-specific fields. For example,
     * password "ab c" gives errorCode -2, and an empty account also returns false.
     */
    fun isInputValid(): Boolean {
        val password = passwordEdit.text.toString()
        var errorCode = 0
        if (TextUtils.isEmpty(password)) {
            errorCode = -1
        } else if (password.contains(" ")) {
            errorCode = -2
        } else if (CipherUtils.isTooLongUtf8(password)) {
            errorCode = -4
        }
        if (errorCode != 0) {
            return false
        }

        val account = accountEdit.text.toString()
        if (TextUtils.isEmpty(account) || account.contains(" ")) {
            return false
        }
        // Website-only needs validateWebUrl to return 0 and ignores selectedPackageName; in mode 2
        // the website only has to be non-empty here.
        when (type) {
            0 -> {
                return !TextUtils.isEmpty(selectedPackageName)
            }
            1 -> {
                return CipherUtils.validateWebUrl(websiteEdit.text.toString()) == 0
            }
            else -> {
                return !TextUtils.isEmpty(selectedPackageName)
                        && !TextUtils.isEmpty(websiteEdit.text.toString())
            }
        }
    }

    /**
     * Switching modes keeps the typed website and the chosen package, so returning to an earlier
     * mode restores them as they were.
     */
    fun updateMode(mode: Int) {
        type = mode
        var typeName = getString(R.string.app)
        val radius: Float = themeColor.toFloat()
        if (isCardStyle) {
            // When only the website is used the app row is hidden, so the type row rounds all four
            // corners to stand as a card of its own.
            if (type == 1) {
                // 仅网站类型时应用项隐藏，四角都设置圆角
                typeList.syncBackgroundParams(radius, true, true, true, true)
                typeList.drawsDivider = false
                typeList.dividerEnabled = true
                typeList.itemStartPadding = VPixelUtils.dp2Px(4f)
            } else {
                typeList.syncBackgroundParams(radius, true, true, false, false)
                typeList.drawsDivider = true
                typeList.dividerEnabled = true
                typeList.itemStartPadding = 0
            }
            // The account row keeps the default 50 dp card style in mode 0 and switches to card
            // background 1 with a 46 dp minimum height in the other modes.
            if (type == MODE_NONE) {
                accountLayout.applyDefaultCardStyle()
                accountLayout.minimumHeight = VPixelUtils.dp2Px(50f)
            } else {
                accountLayout.applyCardBackground(1)
                accountLayout.minimumHeight = VPixelUtils.dp2Px(46f)
            }
        }
        // A mode outside 0 to 2 changes no visibility and leaves the hint as the app label.
        when (mode) {
            0 -> {
                appList.visibility = View.VISIBLE
                websiteLayout.visibility = View.GONE
                websiteInvalidLayout.visibility = View.GONE
            }
            1 -> {
                typeName = getString(R.string.website)
                appList.visibility = View.GONE
                websiteLayout.visibility = View.VISIBLE
                // An empty website never shows the error row; a non-empty one shows it whenever
                // validateWebUrl returns a value other than 0.
                if (TextUtils.isEmpty(websiteEdit.text.toString())) {
                    websiteInvalidLayout.visibility = View.GONE
                } else {
                    val errorCode = CipherUtils.validateWebUrl(websiteEdit.text.toString())
                    websiteInvalidLayout.visibility = if (errorCode == 0) View.GONE else View.VISIBLE
                }
            }
            // The error row here follows validateWebUrl, although isInputValid only asks mode 2
            // for a non-empty website.
            2 -> {
                typeName = getString(R.string.application_and_website)
                appList.visibility = View.VISIBLE
                websiteLayout.visibility = View.VISIBLE
                if (TextUtils.isEmpty(websiteEdit.text.toString())) {
                    websiteInvalidLayout.visibility = View.GONE
                } else {
                    val errorCode = CipherUtils.validateWebUrl(websiteEdit.text.toString())
                    websiteInvalidLayout.visibility = if (errorCode == 0) View.GONE else View.VISIBLE
                }
            }
        }
        // The hint text is set after the mode switch, so the type row names the current mode.
        typeList.setHintText(typeName)
        refreshFinishButton()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1000 with RESULT_OK and non-null data is handled; any other result
        // leaves the fields unchanged.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK && data  != null) {
                val appName = data.getStringExtra("label")
                // If the result lacks "pkg" this becomes null, and refreshFinishButton then keeps
                // finish disabled in modes 0 and 2.
                selectedPackageName = data.getStringExtra("pkg")
                appList.setHintText(appName)
                refreshFinishButton()
                val domain = data.getStringExtra("main_domain")
                // A non-empty "main_domain" replaces whatever website the user typed, and the
                // error row is updated to match the new text.
                if (!TextUtils.isEmpty(domain)) {
                    websiteEdit.setText(domain)
                    val errorCode = CipherUtils.validateWebUrl(websiteEdit.text.toString())
                    websiteInvalidLayout.visibility = if (errorCode == 0) View.GONE else View.VISIBLE
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The status bar style is applied after super.onCreate so that it acts on the activity
        // window.
        window.setStatusBarStyle()
        // 使用vigour新建activity动效
        val vigourId = resources.getIdentifier("vigourNewBuildActivity", "style", "android")
        if (vigourId != 0) {
            window.setWindowAnimations(vigourId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending callback and message on the handler.
        handler.removeCallbacksAndMessages(null)
    }
}
