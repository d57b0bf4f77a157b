/*
 * Shows one passkey's details in a recycler list, with a bottom menu that holds a single delete
 * item. onCreate gets a PasskeyViewModel from a store owner that is not this activity, clears and
 * observes its deleteLiveData, then queries it with the intent's EXTRA_ID. The observer rebuilds
 * the adapter's usage rows from each passkey it receives and finishes the activity on null.
 * initViews binds the toolbar, list and menu, and initData fills them. The menu width follows
 * foldable screen state at setup and on configuration changes.
 */
package com.vivo.lorlefen.ui.passkey

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.executor.ExecutorHolder
import com.torviria.core.utils.VResUtils
import com.torviria.widget.recyclerview.VRecyclerView
import com.torviria.widget.toolbar.VToolBarDefaultIcon
import com.torviria.widget.vlinearmenu.VTalraLinView
import com.vivo.lorlefen.R
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModel
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModelFactory
import com.vivo.lorlefen.credential.viewmodels.SharedViewModelStoreOwner
import com.vivo.lorlefen.ui.arch.BaseActivity
import com.vivo.lorlefen.utils.CipherLog
import com.vivo.lorlefen.utils.CommonUtil
import com.vivo.lorlefen.utils.bindTopViewsToScroll
import com.vivo.lorlefen.utils.isCardStyle
import com.vivo.lorlefen.utils.setStatusBarStyle
import com.vivo.lorlefen.utils.setTaskBarInsetListener
import com.vivo.lorlefen.utils.shiftGroupPaddingOnLayout
import com.vivo.lorlefen.utils.supportBlur
import com.vivo.sybenix.nestedScroll.NestedScrollLayout
import talralin.MenuItem
import vivo.util.VLog

class PasskeyActivity : BaseActivity<ExecutorHolder<*>>() {

    val TAG = "PasskeyActivity"

    lateinit var mAdapter: PasskeyAdapter

    lateinit var mPasskeyViewModel: PasskeyViewModel

    lateinit var mVRecyclerView: VRecyclerView

    lateinit var mVTalraLinView: VTalraLinView

    lateinit var mNSL: NestedScrollLayout

    /**
     * Set by the first deliberate skip in the deleteLiveData observer; after that, null means
     * finish.
     */
    var initialized: Boolean = false

    /**
     * Passed as the id of the only menu item added in initData.
     */
    @JvmField
    val deleteItemId = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_passkey
    }

    override fun initViews() {
        activity = this
        toolbar = findViewById(R.id.toolbar)
        var root = findViewById<View>(R.id.root)
        setTaskBarInsetListener(this, root)
        toolbar.setCardStyle(isCardStyle)
        mNSL = findViewById(R.id.nsl)
        mVRecyclerView = findViewById(R.id.rv)
        mVRecyclerView.layoutManager = LinearLayoutManager(this)

        // The adapter receives two PasskeyResultConsumer instances that differ only by their 0 and
        // 1 arguments.
        mAdapter = PasskeyAdapter(this, PasskeyResultConsumer(this, 0), PasskeyResultConsumer(this@PasskeyActivity, 1))
        mVRecyclerView.adapter = mAdapter
        mVTalraLinView = findViewById(R.id.lmv)
        // With blur, the scroll layout fills its parent, and the list padding and top views track
        // the toolbar while scrolling.
        if (supportBlur) {
            val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            mNSL.layoutParams = lp
            mVRecyclerView.shiftGroupPaddingOnLayout(toolbar)
            bindTopViewsToScroll(mNSL, mVRecyclerView, toolbar, null)
        }
    }

    override fun initData() {
        toolbar.setTitle(getString(R.string.passkey_details))
        toolbar.setOnTitleClickListener(PasskeyClickListener(this, 0))
        toolbar.setNavigationIcon(VToolBarDefaultIcon.ICON_BACK)
        toolbar.setNavigationOnClickListener(PasskeyClickListener(this, 1))
        toolbar.setLeftButtonText(VResUtils.getString(this, R.string.cancel))
        toolbar.setLeftButtonClickListener(PasskeyClickListener(this, 2))
        toolbar.setRightButtonText(VResUtils.getString(this, R.string.finish))
        val deleteItem = MenuItem(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.delete_os4,
                null
            ),
            deleteItemId,
            resources.getString(R.string.delete)
        )
        mVTalraLinView.OooOoo0 = true
        mVTalraLinView.addItem(deleteItem)
        mVTalraLinView.itemCallback = PasskeyDeleteListener(this)
        // Assigned only when the current view type differs, so an unchanged value is not set
        // again.
        val gravity = 3
        if (mVTalraLinView.itemViewType != gravity) {
            mVTalraLinView.itemViewType = gravity
        }
        mVTalraLinView.showItems()
        mVTalraLinView.setStyleMode(2)
        mVTalraLinView.choiceMode = 0
        // The popup may be null; then only the menu's own choice mode is set above.
        mVTalraLinView.popup?.choiceMode = DEFAULT_MODE
        mVTalraLinView.adapter?.notifyDataSetChanged()
        updateMenuWidth()
    }
    /**
     * Non-foldable devices keep the menu's existing width. Both branches cast to
     * RelativeLayout.LayoutParams, so the menu's parent must be a RelativeLayout.
     */
    fun updateMenuWidth() {
        //adapt folded foldable phones
        if (CommonUtil.isFoldableDevice()) {
            if (CommonUtil.isLargeScreen()) {
                val params = mVTalraLinView.layoutParams as RelativeLayout.LayoutParams
                params.width = resources.getDimensionPixelOffset(R.dimen.bottom_toolbar_width)
                mVTalraLinView.layoutParams = params
            } else {
                val params = mVTalraLinView.layoutParams as RelativeLayout.LayoutParams
                params.width = resources.getDimensionPixelOffset(R.dimen.bottom_toolbar_width_fold_inner)
                mVTalraLinView.layoutParams = params
            }
        }
    }

    @SuppressLint("CutPasteId")
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The bottom margin is reapplied from resources before the width, so both follow the new
        // configuration.
        val params = mVTalraLinView.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = resources.getDimensionPixelOffset(R.dimen.custom_linearmenuview_margin_bottom)
        mVTalraLinView.layoutParams = params
        updateMenuWidth()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setStatusBarStyle()
        mPasskeyViewModel = ViewModelProvider(SharedViewModelStoreOwner, PasskeyViewModelFactory()).get(PasskeyViewModel::class.java)
        // The view model comes from a store outside this activity and can keep an older passkey,
        // so the value is reset first. On observe, the active observer then gets this null, which
        // the initialized flag skips instead of treating it as a deletion.
        mPasskeyViewModel.deleteLiveData.value = null
        mPasskeyViewModel.deleteLiveData.observe(this) { data ->
            if (!initialized) {
                // Skip the data returned when initialized
                initialized = true
            } else if (data == null) {
                // A null after the first delivery means the passkey is gone, so the details screen
                // closes.
                finish()
            } else {
                mAdapter.passkey = data
                val list = mAdapter.usages
                // The rows are rebuilt on each delivery rather than appended, so no stale usages
                // remain.
                list.clear()
                // Gives zero, one or two rows. For example, an empty pkgName with mainDomain set
                // yields a single domain row flagged false; an app row is flagged true and
                // labelled with passkey.label.
                mAdapter.passkey?.let { passkey ->
                    if (!TextUtils.isEmpty(passkey.pkgName)) {
                        list.add(Usage(passkey.label, passkey.pkgName, true))
                    }
                    if (!TextUtils.isEmpty(passkey.mainDomain)) {
                        list.add(Usage(passkey.mainDomain, passkey.mainDomain, false))
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }

        val id: String?
        try {
            id = getIntent().getStringExtra("EXTRA_ID")
            // finish() does not end this method, so the return keeps query from running with a
            // missing or empty id.
            if (null == id || TextUtils.isEmpty(id)) {
                finish()
                VLog.e(TAG, "refresh Passkey is empty")
                return
            }
            mPasskeyViewModel.query(id)
        } catch (e: Exception) {
            // Failures from reading the extra or from query are only logged, and the activity
            // stays open with its empty list.
            CipherLog.errorThrowable(e)
        }
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
