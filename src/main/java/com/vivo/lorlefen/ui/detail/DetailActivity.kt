/*
 * Shows one stored password entry, chosen by a Long id passed in the intent, and lets the user
 * edit and save it. The view model is created in onCreate and queried with that id on every
 * onResume; its three LiveData streams are observed for the life of the activity. Cancel,
 * navigation and the back key share one rule: when formHolder reports valid input the save dialog
 * appears, otherwise the screen simply closes. Finish saves directly. A bottom menu holds edit and
 * delete items, and its width follows the foldable screen state at start and on each configuration
 * change.
 */
package com.vivo.lorlefen.ui.detail

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.DialogBuilder
import app.executor.ExecutorHolder
import app.dialog.VDialog
import com.torviria.core.utils.VResUtils
import com.torviria.widget.recyclerview.VRecyclerView
import com.torviria.widget.toolbar.VToolBarDefaultIcon
import com.torviria.widget.toolbar.VToolbar
import com.torviria.widget.vlinearmenu.VTalraLinView
import com.vivo.lorlefen.App
import com.vivo.lorlefen.R
import com.vivo.lorlefen.ui.arch.BaseActivity
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CommonUtil
import com.vivo.lorlefen.utils.bindTopViewsToScroll
import com.vivo.lorlefen.utils.isCardStyle
import com.vivo.lorlefen.utils.setStatusBarStyle
import com.vivo.lorlefen.utils.setTaskBarInsetListener
import com.vivo.lorlefen.utils.shiftGroupPaddingOnLayout
import com.vivo.lorlefen.utils.supportBlur
import com.vivo.lorlefen.widget.CommonCheckBox
import com.vivo.sybenix.nestedScroll.NestedScrollLayout
import talralin.MenuItem
import app.util.AppUtils

class DetailActivity : BaseActivity<ExecutorHolder<*>>() {

    companion object {
        /**
         * Intent key for the entry id, stored as a Long; initViews reads it back with -1 as the
         * default.
         */
        private const val EXTRA_PW = "extra_pw"

        const val FLAG_NONE = 0

        /**
         * Builds an explicit intent from the application context. For example, newIntent(42) leads
         * initViews to set pwId to 42.
         */
        @JvmStatic
        fun newIntent(pwId: Long): Intent {
            return Intent().apply {
                setClass(App.appContext, DetailActivity::class.java)
                putExtra(EXTRA_PW, pwId)
            }
        }
    }

    /**
     * Stays -1 until initViews reads the extra. Any negative value means there is no entry, and
     * the activity finishes at once.
     */
    @JvmField
    var pwId = -1L
    
    lateinit var rootLayout: RelativeLayout
    lateinit var toolbar2: VToolbar
    /**
     * This is lateinit, so reading it before it is assigned throws. The toolbar listeners,
     * onKeyDown and onStop all read it.
     */
    lateinit var formHolder : DetailAdapter
    lateinit var scrollLayout : NestedScrollLayout
    lateinit var recyclerView : VRecyclerView
    lateinit var menuView : VTalraLinView
    /**
     * Created on the first showSaveDialog call and reused after that.
     */
    var saveDialog: VDialog? = null

    lateinit var viewModel: DetailViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_detail
    }

    override fun initViews() {
        // A missing extra yields the default -1. Any exception while reading it is logged and also
        // mapped to -1, so both cases end in finish().
        pwId = try {
            intent.getLongExtra(EXTRA_PW, -1)
        } catch (e: Exception) {
            CipherLog.errorThrowable(e)
            -1L
        }
        if (pwId < 0) {
            finish()
            return
        }
        
        rootLayout = findViewById(R.id.root)
        toolbar2 = findViewById(R.id.toolbar)
        // Raises the toolbar above its siblings in the RelativeLayout, so the list, which may fill
        // the whole root, does not draw over it.
        toolbar2.bringToFront()
        toolbar2.setCardStyle(isCardStyle)
        setTaskBarInsetListener(this, rootLayout)

        activity = this

        menuView = findViewById(R.id.lmv)
        scrollLayout = findViewById(R.id.nsl)
        recyclerView = findViewById(R.id.list)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // With blur support the scroll layout is stretched to fill the root, so content runs under
        // the toolbar. The helpers then tie the list padding and the top views to that toolbar and
        // to the scroll position.
        if (supportBlur) {
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            scrollLayout.layoutParams = params
            recyclerView.shiftGroupPaddingOnLayout(toolbar2)
            bindTopViewsToScroll(scrollLayout, recyclerView, toolbar2, null)
        }
    }

    override fun initData() {
        toolbar2.setTitle(getString(R.string.password_detail))
        toolbar2.setCenterTitleText(getString(R.string.password_detail))
        // Tapping the title jumps the list back to its first row.
        toolbar2.setOnTitleClickListener { v -> recyclerView.scrollToPosition(0) }
        toolbar2.setNavigationIcon(VToolBarDefaultIcon.ICON_BACK)
        toolbar2.setNavigationOnClickListener {
            // Valid input counts as unsaved work, so leaving goes through the save dialog.
            // Otherwise nothing is lost and the screen closes.
            if (formHolder.isInputValid)
                showSaveDialog()
            else
                finish()
        }

        toolbar2.setLeftButtonText(VResUtils.getString(this, R.string.cancel))
        toolbar2.setLeftButtonClickListener {
            if (formHolder.isInputValid)
                showSaveDialog()
            else
                finish()
        }

        toolbar2.setRightButtonText(VResUtils.getString(this, R.string.finish))
        // Finish saves without asking. updatePassword returns quietly when the input is not valid.
        toolbar2.setRightButtonClickListener {
            updatePassword(true)
        }


        val item0 = MenuItem(
            ResourcesCompat.getDrawable(resources, R.drawable.edit_os4, null),
            0,
            resources.getString(R.string.edit)
        )
        val item1 = MenuItem(
            ResourcesCompat.getDrawable(resources, R.drawable.delete_os4, null),
            1,
            resources.getString(R.string.delete)
        )
        menuView.apply {
            OooOoo0 = true
            addItem(item0)
            addItem(item1)
            itemCallback = DeleteMenuCallback(this@DetailActivity)
            if (itemViewType != 3) {
                itemViewType = 3
            }
            showItems()
        }
        menuView.setStyleMode(2)
        menuView.choiceMode = 0
        menuView.popup?.choiceMode = 0
        // Rebinds the menu adapter, if there is one, after the mode changes above.
        menuView.adapter?.notifyDataSetChanged()
        // Applied here for the first layout and again from onConfigurationChanged.
        updateMenuWidth()
    }

    /**
     * Only foldable devices get a fixed width: the large-screen value when unfolded, the
     * inner-screen value otherwise. On other devices the layout keeps its own width.
     */
    fun updateMenuWidth() {
        if (CommonUtil.isFoldableDevice()) {
            if (CommonUtil.isLargeScreen()) {
                val params = menuView.layoutParams as RelativeLayout.LayoutParams
                params.width = resources.getDimensionPixelOffset(R.dimen.bottom_toolbar_width)
                menuView.layoutParams = params
            } else {
                val params = menuView.layoutParams as RelativeLayout.LayoutParams
                params.width =
                    resources.getDimensionPixelOffset(R.dimen.bottom_toolbar_width_fold_inner)
                menuView.layoutParams = params
            }
        }
    }

    /**
     * The negative answer discards the edits and closes without saving.
     */
    private val saveDialogCancelListener =  object : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            finish()
        }
    }

    /**
     * The positive answer saves and passes true as the finish flag.
     */
    private val saveDialogConfirmListener = object : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            updatePassword(true)
        }
    }

    /**
     * Does nothing unless the form is valid. In that state headerHolder must be non-null, because
     * it is dereferenced with !!.
     */
    fun updatePassword(finish: Boolean) {
        if (!formHolder.isInputValid) return

        val account = formHolder.headerHolder!!.accountEdit.text.toString()
        val password = formHolder.headerHolder!!.passwordEdit.text.toString()

        // Forwards the finish flag unchanged. The row!! throws if the model has no row yet.
        viewModel.update(
            finish,
            formHolder.model.row!!,
            account,
            password
        )
    }

    fun showSaveDialog() {
        // The dialog and its listeners are built once; later calls show the same instance.
        if (saveDialog == null) {
            val builder = DialogBuilder(this, -2)
            builder.setTitle(getString(R.string.save_prompt))
            builder.setButton(getString(R.string.autofill_save), saveDialogConfirmListener)
            builder.setNegativeListener(saveDialogCancelListener)
            saveDialog = builder.create()
        }
        saveDialog!!.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes back only when there are valid edits to save. Any other key, or
        // back without valid input, goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (formHolder.isInputValid) {
                showSaveDialog()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, not just the first, so the entry is reloaded after returning from
        // another screen.
        viewModel.query(pwId)
    }

    override fun onStop() {
        super.onStop()
        // headerHolder may be null, and in that case the reset is skipped.
        val holder = formHolder.headerHolder
        if (holder != null) {
            // Hide the password again and reset its visibility toggle
            AppUtils.setPasswordVisible(holder.passwordEdit, false)
            val box: CommonCheckBox = holder.passwordToggle
            box.checked = false
            box.setImageDrawable(box.uncheckedDrawable)
            // The formHolder flag is cleared too, so it matches the reset toggle.
            formHolder.passwordVisible = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setStatusBarStyle()

        // 初始化ViewModel
        viewModel = ViewModelProvider(this, DetailViewModelFactory())[DetailViewModel::class.java]

        // 观察数据变化
        viewModel.dataLiveData.observe(this, PwRowObserver(this@DetailActivity))
        // Both streams use the same observer class. Only the second argument, 0 or 1, differs
        // between them.
        viewModel.listLiveData.observe(this, ResultObserver(this, 0))
        viewModel.stateLiveData.observe(this, ResultObserver(this, 1))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The activity handles this change itself instead of being recreated, so the margin and
        // width are reread from resources for the new configuration.
        val params = menuView.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = resources.getDimensionPixelOffset(R.dimen.custom_linearmenuview_margin_bottom)
        menuView.layoutParams = params

        updateMenuWidth()
    }
}
