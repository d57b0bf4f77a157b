/*
 * The main credential screen: it shows a list with a header and an alphabetical index thumb, an
 * edit mode that selects items and shows a bottom delete menu, and a top search view with a result
 * list and recent-search history. onCreate connects four view models whose LiveData feed small
 * observer classes, and those observers drive the list and search adapters. initData uses the
 * toolbar, list and index views that initViews assigns, so initViews must run first. The static
 * helpers share the scroll fields scrollDistance, firstItemY and collapseThreshold to place the
 * index thumb. While edit mode is on, data reloads are deferred through each view model's
 * reloadPending flag, and leaving edit mode runs them.
 */
package com.vivo.lorlefen.ui.main;

import account.security.AccountUtils;
import account.security.AppUtils;


import app.dialog.DialogBuilder;
import app.dialog.BaseDialogBuilder;
import app.dialog.DialogUtils;
import app.dialog.VAlertDialogBuilder;

import app.icon.IconLoader;

import cloud.talnovik.ui.CloudSyncRunnable;

import cloud.obderia.OperateResult;

import talralin.MenuItem;

import popup.list.adapter.DropDownItem;
import popup.list.adapter.VListPopup;

import responsive.ResponsiveState;
import responsive.GridDelegate;

import zalrinix.TopBlurHelper;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.cloud.syncsdk.util.thread.MainThreadUtil;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.indexbar.VThumbSelector;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.searchhistory.VSearchHistoryView;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.vlinearmenu.VTalraLinView;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.cloud.CloudSdkTask;
import com.vivo.lorlefen.cloud.CloudSyncManager;
import com.vivo.lorlefen.cloud.OpenSyncErrorCallback;
import com.vivo.lorlefen.cloud.PasskeySyncManager;
import com.vivo.lorlefen.credential.data.Credential;
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModel;
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModelFactory;
import com.vivo.lorlefen.credential.viewmodels.PasswordViewModel;
import com.vivo.lorlefen.credential.viewmodels.PasswordViewModelFactory;
import com.vivo.lorlefen.credential.viewmodels.SharedViewModelStoreOwner;
import com.vivo.lorlefen.credential.viewmodels.UserForbidViewModel;
import com.vivo.lorlefen.credential.viewmodels.UserForbidViewModelFactory;
import com.vivo.lorlefen.ui.arch.BaseActivity;
import com.vivo.lorlefen.utils.AccountEventReporter;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;
import com.vivo.lorlefen.utils.PinyinUtils;
import com.vivo.lorlefen.utils.VisibilityAnimationListener;
import com.vivo.lorlefen.utils.ZalriNixListener;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vivo.util.VLog;
import org.greenrobot.eventbus.EventBus;

public class HomeActivity extends BaseActivity {
    /**
     * True while selection mode is on. setEditMode assigns it, onBackPressed checks it, and both
     * reset methods read it to decide whether to defer a reload.
     */
    public boolean inEditMode = false;
    public int horizontalMargin = -1; // -1 表示需要计算
    /**
     * This class never assigns it. While it is still -1 and the index bar is visible,
     * refreshAdapterPadding registers a layout listener and returns without changing the adapter.
     */
    public int verticalMargin = -1; // -1 表示需要计算
    public NestedScrollLayout nestedScrollLayout;
    public VRecyclerView recyclerView;
    public VTalraLinView bottomMenu;
    public VToastThumb toastThumb;

    public LinearLayoutManager layoutManager;
    public CredentialAdapter listAdapter;

    public PasswordViewModel dataViewModel;
    public PasskeyViewModel credentialViewModel;
    public UserForbidViewModel cloudViewModel;
    public List<Credential> credentials;
    /**
     * Static so other classes can reach the live screen. It is set in onCreate and cleared in
     * onDestroy only when it still points at that instance, so a newer instance's reference
     * survives an older instance being destroyed.
     */
    public static WeakReference<HomeActivity> currentActivity;
    public Dialog dialog3;
    public Dialog deleteDialog;
    public FrameLayout indexLayout;

    public FrameLayout topSearchLayout;
    public VBlurLinearLayout topSearchBlurLayout;
    public VSearchView topSearchView;
    public FrameLayout searchListContainer;
    public NestedScrollLayout searchNestedScrollLayout;
    public VRecyclerView topSearchList;
    public VSearchHistoryView searchHistoryView;
    public VBlankView blankView;

    /**
     * Final because CredentialSearchAdapter receives this same list instance at construction, so
     * updates made here must mutate it rather than replace it.
     */
    public final ArrayList<Credential> searchResults = new ArrayList<>();
    /**
     * The capacity of 5 is only an initial size and does not limit the list. It is filled once in
     * initData from the comma-joined "key_recent_search" preference.
     */
    public final ArrayList<String> recentSearches = new ArrayList<>(5);
    public CredentialSearchAdapter searchAdapter;
    public boolean searchActive = false;

    /**
     * Derived by updateScrollOffset and read by updateThumbTranslation. Both helpers do nothing
     * while collapseThreshold is not positive, and it starts at -1.
     */
    public int scrollDistance = 0;
    public float firstItemY = -1.0F;
    public float scrollOffset;
    public float collapseThreshold = -1.0F;

    public VListPopup popupMenu;
    public SelectionClickListener selectAllListener;
    public SelectionClickListener deselectAllListener;
    public HomeViewModel viewModel;
    public ChangeObserver selectionObserver;
    public volatile HomeUiConsumer pendingTask;
    public boolean pendingFlag;

    public OpenSyncErrorCallback cloudManager;
    public Consumer resultConsumer;

    public String searchQuery;
    public LinearInterpolator interpolator;

    /**
     * Static, so it lasts for the whole process. Only the first onResume after the process starts
     * reloads passkeys.
     */
    public static boolean hasResumed;
    /** Cleared once a device-to-device restore has imported passkeys. */
    public static boolean sPasskeyEmpty;

    /**
     * Moves the index thumb down by the part of the collapse distance not yet scrolled. For
     * example, with a threshold of 200 and a scrollDistance of 50 the translation is 150; at 200
     * or more it is 0.
     */
    public static void updateThumbTranslation(HomeActivity activity) {
        if (activity.collapseThreshold > 0) {
            if (activity.scrollDistance < activity.collapseThreshold) {
                activity.toastThumb.setTranslationY(activity.collapseThreshold - activity.scrollDistance);
            } else {
                activity.toastThumb.setTranslationY(0f);
            }
        }
    }

    /**
     * Estimates how far the list has scrolled from the first visible item, because RecyclerView
     * does not track an absolute offset here.
     */
    public static void updateScrollOffset(HomeActivity activity) {
        if (activity.collapseThreshold > 0) {
            int firstVisibleItem = activity.layoutManager.findFirstVisibleItemPosition();
            View view = activity.layoutManager.findViewByPosition(firstVisibleItem);
            if (view != null) {
                // Position 0 is the header. The distance is measured between its top and the
                // toolbar's bottom edge, in whichever direction it lies, so the result is never
                // negative. For example, a toolbar of 100 and a header at y 40 give 60.
                if (firstVisibleItem == 0) {
                    int viewTop = (int) view.getY();
                    int toolbarHeight = activity.toolbar.getHeight();
                    if (viewTop >= toolbarHeight) {
                        activity.scrollDistance = (int) (view.getY() - toolbarHeight);
                    } else {
                        activity.scrollDistance = toolbarHeight - viewTop;
                    }
                } else {
                    // Past the header, the distance assumes every item has the current view's
                    // height. For example, firstItemY 300, position 3 and height 80 give 460; a
                    // view at y -20 under a toolbar of 100 then gives 460 - (-120) = 580.
                    float top = activity.firstItemY + ((firstVisibleItem - 1) * view.getHeight());
                    activity.scrollDistance = (int) top - (int) (view.getY() - activity.toolbar.getHeight());
                }
            }
        }
    }

    public static void scrollToLetter(HomeActivity activity, int position) {
        // The list is stopped first so an ongoing fling cannot override the jump.
        activity.recyclerView.stopScroll();
        String letter = PinyinUtils.INDEX_LETTERS.get(position);
        if (!TextUtils.equals("#", letter)) {
            int index = 0;
            // A linear search for the first credential whose first letter matches. If none
            // matches, index stays 0 and the list scrolls to the first credential.
            for (int i = 0; i < activity.credentials.size(); i++) {
                if (letter.charAt(0) == activity.credentials.get(i).getFirstAlpha()) {
                    index = i;
                    break;
                }
            }
            // the list header takes position 0
            activity.layoutManager.scrollToPositionWithOffset((index + 1), 0);
        } else {
            activity.recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Animates the list between the top-bar height and card spacing plus the bottom margin plus
     * the menu's height; showing runs it upward and hiding runs it back. It does nothing when
     * bottomMenu is null, and the menu's height is 0 before layout.
     */
    public static void animateBottomMenu(HomeActivity activity, boolean show) {
        activity.getClass();
        int top = TorviRiaCompatKt.getCardTopSpacing();
        int toolbarHeight = TorviRiaCompatKt.getTopBarHeight();
        int margin = (int) activity.getResources().getDimension(R.dimen.custom_linearmenuview_margin_bottom);
        if (activity.bottomMenu != null) {
            if (show) {
                activity.animateViewTranslation(toolbarHeight, top + margin
                        + activity.bottomMenu.getHeight(), activity.recyclerView);
            } else {
                activity.animateViewTranslation(top + margin + activity.bottomMenu.getHeight(),
                        toolbarHeight, activity.recyclerView);
            }
        }
    }

    /**
     * Binds the toolbar and main list and attaches the scroll and overscroll listeners. A single
     * HomeActivityCallbacks instance serves as both the overscroll listener and the blur binding.
     */
    @Override
    public final void initViews() {
        TorviRiaCompatKt.setTaskBarInsetListener(this, findViewById(R.id.rl_container));
        toolbar = findViewById(R.id.toolbar);
        // Raises the toolbar in z-order so the list draws beneath it.
        toolbar.bringToFront();
        toolbar.setCardStyle(TorviRiaCompatKt.isCardStyle());
        RelativeLayout relativeLayout = findViewById(R.id.rl);

        nestedScrollLayout = findViewById(R.id.nsl);
        recyclerView = findViewById(R.id.list);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        indexLayout = findViewById(R.id.fl_index);
        toastThumb = findViewById(R.id.tt);
        HomeActivityCallbacks homeActivityCallbacks = new HomeActivityCallbacks(this);
        recyclerView.addOnScrollListener(new HomeScrollListener(this));
        nestedScrollLayout.setOverScrollListener(homeActivityCallbacks);

        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(layoutParams);
        TorviRiaCompatKt.shiftGroupPaddingOnLayout(recyclerView, toolbar);
        // Scroll-driven blur of the top views is bound only where the helper reports that blur is
        // supported.
        if (TorviRiaCompatKt.supportBlur) {
            TorviRiaCompatKt.bindTopViewsToScroll(nestedScrollLayout, recyclerView, toolbar, homeActivityCallbacks);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Configures the toolbar, popup, bottom menu, index thumb, list adapter and search view, and
     * loads the search history. It uses views that initViews assigns.
     */
    @Override
    public final void initData() {
        interpolator = new LinearInterpolator();
        toolbar.setTitle(getString(R.string.cipher_box));
        toolbar.setCenterTitleText(getString(R.string.select_item));
        // The integer passed with each SelectionClickListener selects its action: 0, 1 and 2 go to
        // the title, navigation and right buttons, and 3 and 4 are kept for select-all and
        // deselect-all, which updateSelectAllButton swaps.
        toolbar.setOnTitleClickListener(new SelectionClickListener(this, 0));
        toolbar.setNavigationIcon(VToolBarDefaultIcon.ICON_BACK);
        toolbar.setNavigationOnClickListener(new SelectionClickListener(this, 1));
        toolbar.setRightButtonText(VResUtils.getString(this, R.string.cancel));
        toolbar.setRightButtonClickListener(new SelectionClickListener(this, 2));

        // The returned id is passed to ToolbarMenuClickListener so its clicks can be told apart
        // from those of the popup view.
        int addImgId = toolbar.addMenuItem(VToolBarDefaultIcon.ICON_ADD);
        toolbar.setPopupViewVisibility(true);

        // Entries in order: edit, then search.
        List<DropDownItem> popupMenuItems = new ArrayList<>();
        popupMenuItems.add(new DropDownItem(getString(R.string.edit)));
        popupMenuItems.add(new DropDownItem(getString(R.string.search)));
        popupMenu = new VListPopup(this);
        popupMenu.setItems(popupMenuItems);
        popupMenu.animateDirection = 0;
        popupMenu.useDefaultVerticalOffset = true;
        popupMenu.useDefaultHorizontalOffset = true;
        popupMenu.setOnItemClickListener(new HomeItemClickListener(this));
        toolbar.setMenuItemContentDescription(addImgId, getString(R.string.add));
        toolbar.setMenuItemContentDescription(VToolbar.POPUP_VIEW_ID, getString(R.string.more));
        toolbar.setMenuItemClickListener(new ToolbarMenuClickListener(this, addImgId, 0));
        selectAllListener = new SelectionClickListener(this, 3);
        deselectAllListener = new SelectionClickListener(this, 4);
        final MenuItem deleteItem = new MenuItem(ResourcesCompat.getDrawable(getResources(), R.drawable.delete_os4, null), 0, getResources().getString(R.string.delete));
        // The bottom menu has a single delete item. setEditMode disables items.get(0), which is
        // that item.
        bottomMenu = findViewById(R.id.lmv);
        bottomMenu.OooOoo0 = true;
        bottomMenu.addItem(deleteItem);
        bottomMenu.itemCallback = new HomeActivityCallbacks(this);
        // Forces item view type 3 before showItems builds the item views.
        if (bottomMenu.itemViewType != 3) {
            bottomMenu.itemViewType = 3;
        }
        bottomMenu.showItems();
        bottomMenu.setStyleMode(1);
        bottomMenu.choiceMode = 0;
        VListPopup vListPopup = bottomMenu.popup;
        if (vListPopup != null) {
            vListPopup.choiceMode = 0;
        }
        // Rebinds existing menu rows so the choice mode set just above takes effect on them.
        RecyclerView.Adapter adapter = bottomMenu.adapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        updateBottomToolbarWidth();
        // The thumb hides itself 500 ms after use.
        toastThumb.autoDismiss = true;
        toastThumb.dismissDelay = 500L;
        List indexLetters = PinyinUtils.INDEX_LETTERS;
        toastThumb.initContents();
        VThumbSelector thumbSelector = toastThumb;
        thumbSelector.listener = new HomeActivityCallbacks(this);
        thumbSelector.callback = new HomeActivityCallbacks(this);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new HomeLayoutListener(this, 0));
        // Both flags stay false when there is no intent or when reading extras throws; the
        // exception is only logged.
        boolean isCloudSwitch = false;
        boolean isAutofillSwitch = false;
        try {
            if (getIntent() != null) {
                isCloudSwitch = getIntent().getBooleanExtra("CLOUD_HIGHLIGHT", false);
                isAutofillSwitch = getIntent().getBooleanExtra("SWITCH_HIGHLIGHT", false);
            }
        } catch (Exception e) {
            VLog.i("HomeActivity", "get cloud_switch_highlight error = ", e);
        }

        // The two HomeActionConsumer values, 1 and 2, give the adapter its two callbacks. The
        // highlight flags read from the intent are passed to the adapter.
        this.listAdapter = new CredentialAdapter(this, new HomeActionConsumer(this, 1),
                new HomeActionConsumer(this, 2));
        listAdapter.needsCloudRefresh = isCloudSwitch;
        listAdapter.needsPasskeyRefresh = isAutofillSwitch;
        listAdapter.homeActivity = this;
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(listAdapter);
        // Bottom padding equal to the top-bar height.
        recyclerView.setPaddingRelative(recyclerView.getPaddingStart(), recyclerView.getPaddingTop(), recyclerView.getPaddingEnd(), TorviRiaCompatKt.getTopBarHeight());
        // The popup button enabled above is hidden at once.
        toolbar.setMenuItemVisibility(VToolbar.POPUP_VIEW_ID, false);
        topSearchLayout = findViewById(R.id.top_search_view_layout);
        topSearchBlurLayout = findViewById(R.id.top_search_view_blur_layout);
        topSearchView = findViewById(R.id.top_search_view);
        searchListContainer = findViewById(R.id.top_search_list_container);
        searchNestedScrollLayout = findViewById(R.id.nsl_search);
        topSearchList = findViewById(R.id.top_search_list);
        searchHistoryView = findViewById(R.id.vsh);
        final List<String> historyList = new ArrayList<>();
        String prefs = AppUtils.getMainPrefs().getString("key_recent_search", "");
        // An empty or missing preference gives an empty list. Otherwise the string is split on
        // commas, so "a,b" gives ["a", "b"], and trailing empty parts are dropped by split. addAll
        // copies the values, so the fixed-size list from Arrays.asList is not kept.
        List<String> tags = !TextUtils.isEmpty(prefs) ? Arrays.asList(prefs.split(",")) : historyList;
        recentSearches.addAll(tags);

        searchHistoryView.setTags(recentSearches);
        blankView = findViewById(R.id.blank);

        String searchHint = getString(R.string.search_app_or_website_or_account);
        // Depending on topSearchView.useSystemSearch, the hint goes to one of two inner views.
        if (topSearchView.useSystemSearch) {
            topSearchView.systemSearchView.setSearchHint(searchHint);
        } else {
            topSearchView.searchEditText.setHint(searchHint);
        }
        topSearchView.pendingScroll = true;
        topSearchView.disableFakeView = true;
        topSearchView.setBlurEffect(topSearchView, false);
        // pendingScroll was set true on the line above, so in practice this depends only on
        // topSearchLayout being present.
        if (topSearchView.pendingScroll && topSearchLayout != null) {
            topSearchView.heightView = topSearchLayout;
        }
        topSearchView.setSearchList(searchListContainer);
        topSearchView.useDrawableBackground = true;
        // In card style the search content uses the OS5 background and the results and the view
        // stay transparent; otherwise all three are white.
        if (TorviRiaCompatKt.isCardStyle()) {
            topSearchView.applyCardStyle(true);
            topSearchView.setSearchContentBackground(AppCompatResources.getDrawable(activity, R.color.os5_bg));
            topSearchView.setSearchResultBackground(AppCompatResources.getDrawable(activity, R.color.transparent));
            topSearchView.setBackgroundResource(R.color.transparent);
        } else {
            searchListContainer.setBackgroundResource(R.color.white);
            topSearchView.setSearchContentBackground(AppCompatResources.getDrawable(activity, R.color.white));
            topSearchView.setSearchResultBackground(AppCompatResources.getDrawable(activity, R.color.white));
        }
        topSearchView.getViewTreeObserver().addOnGlobalLayoutListener(new HomeLayoutListener(this, 1));
        // The state helper applies only to the custom search field, not to the system search view.
        if (!topSearchView.useSystemSearch) {
            topSearchView.searchStateHelper = new HomeActivityCallbacks(this);
        }

        if (TorviRiaCompatKt.supportBlur) {
            TopBlurHelper topBlurHelper = new TopBlurHelper();
            HomeActivityCallbacks callbacks = new HomeActivityCallbacks(this);
            searchNestedScrollLayout.setOverScrollListener(new ZalriNixListener(searchNestedScrollLayout,
                    topBlurHelper, callbacks, null, topSearchList, new View[]{topSearchBlurLayout}, 0));
        }
        searchListContainer.setOnClickListener(new ActivityClickListener(this, 0));
        // Action 3 of HomeActionConsumer handles taps on search results.
        searchAdapter = new CredentialSearchAdapter(this,
                this.searchResults, new HomeActionConsumer(this, 3));
        topSearchList.setLayoutManager(new LinearLayoutManager(this));
        topSearchList.setAdapter(searchAdapter);
        topSearchList.setPaddingRelative(topSearchList.getPaddingStart(), topSearchList.getPaddingTop(),
                topSearchList.getPaddingEnd(), TorviRiaCompatKt.getTopBarHeight());
        searchHistoryView.mCallback = new HomeActivityCallbacks(this);

        // Window insets with IME types exist from API 30, so the blank view follows the keyboard
        // only on those releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            blankView.setOnApplyWindowInsetsListener(new ImeInsetsListener(this));
        }
    }

    @Override
    public final void initPresenter(Bundle savedInstanceState) {
        super.initPresenter(savedInstanceState);
        AccessibilityManager accessibilityManager = (AccessibilityManager) getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityManager.isEnabled();
    }

    /**
     * Picks the list's side margin and pushes it into the adapter. When the index bar is visible,
     * verticalMargin is used; otherwise horizontalMargin is used, which is re-read from resources
     * on every call in card style but read only once otherwise.
     */
    public final void refreshAdapterPadding() {
        int realMargin;
        // An unmeasured margin (-1) is deferred: HomeLayoutListener mode 2 is registered on the
        // thumb, and nothing is applied now.
        if (this.indexLayout.getVisibility() == View.VISIBLE) {
            realMargin = this.verticalMargin;
            if (realMargin == -1) {
                this.toastThumb.getViewTreeObserver().addOnGlobalLayoutListener(new HomeLayoutListener(this, 2));
                return;
            }
        } else {
            if (TorviRiaCompatKt.isCardStyle()) {
                this.horizontalMargin = getResources().getDimensionPixelOffset(R.dimen.card_style_margin_horizontal);
            } else if (this.horizontalMargin == -1) {
                this.horizontalMargin = getResources().getDimensionPixelOffset(R.dimen.common_margin_horizontal);
            }
            realMargin = this.horizontalMargin;
        }

        // Nothing changes while the responsive state is null.
        GridDelegate styleDelegate = this.recyclerView.styleDelegate;
        ResponsiveState responsiveState = styleDelegate.gridState.gridState;
        if (responsiveState != null) {
            // these responsive modes keep the list's own margins
            if (!(responsiveState.deviceMode == 2 && (responsiveState.windowMode == 1 || responsiveState.windowMode == 16)
                    || (responsiveState.deviceMode == 8 && styleDelegate.isSystemIndentSupport()
                    && (responsiveState.windowMode == 1 || responsiveState.windowMode == 16)))) {
                // A full rebind runs only when the margin actually changed.
                if (this.listAdapter.horizontalMargin != realMargin) {
                    this.listAdapter.horizontalMargin = realMargin;
                    this.listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Chooses the header image for the current style and device. It returns early when the header
     * row has not been bound yet.
     */
    public final void updateTopImage() {
        if (listAdapter.headerHolder == null) {
            return;
        }
        // OS5 style is checked first and overrides the tablet and phone choices.
        if (TorviRiaCompatKt.isOs5Style()) {
            listAdapter.headerHolder.topImage.setBackgroundResource(R.color.common_top_img_bg_5_0);
            if (CommonUtil.isSpuLorleFenEnabled()) {
                listAdapter.headerHolder.topImage.setImageResource(R.drawable.ic_main_top_img_spu_5_0);
            } else {
                listAdapter.headerHolder.topImage.setImageResource(R.drawable.ic_main_top_img_5_0);
            }
            return;
        }
        // On tablets the landscape image is used only in landscape and outside multi-window.
        if (CommonUtil.isTabletDevice()) {
            if (listAdapter.headerHolder != null) {
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE && !isInMultiWindowMode()) {
                    listAdapter.headerHolder.topImage.setImageResource(R.drawable.ic_main_top_img_pad_land);
                } else {
                    listAdapter.headerHolder.topImage.setImageResource(R.drawable.ic_main_top_img_pad);
                }
            }
        } else {
            if (CommonUtil.isSpuLorleFenEnabled()) {
                listAdapter.headerHolder.topImage.setImageResource(R.drawable.ic_main_top_img_spu);
            } else {
                listAdapter.headerHolder.topImage.setImageResource(R.drawable.ic_main_top_img);
            }
        }
    }

    /**
     * Only foldables get an explicit width, with a different dimension for the large and inner
     * screens; other devices keep the layout's width.
     */
    public final void updateBottomToolbarWidth() {
        if (CommonUtil.isFoldableDevice()) {
            if (CommonUtil.isLargeScreen()) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomMenu.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.bottom_toolbar_width);
                bottomMenu.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomMenu.getLayoutParams();
                layoutParams.width = getResources().getDimensionPixelOffset(R.dimen.bottom_toolbar_width_fold_inner);
                bottomMenu.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * When everything is selected, the left button offers deselect-all with its listener;
     * otherwise it offers select-all.
     */
    public final void updateSelectAllButton(boolean isSelected) {
        if (isSelected) {
            toolbar.setLeftButtonText(getString(R.string.select_not_all));
            toolbar.setLeftButtonClickListener(deselectAllListener);
        } else {
            toolbar.setLeftButtonText(getString(R.string.select_all));
            toolbar.setLeftButtonClickListener(selectAllListener);
        }
    }

    /**
     * Single selection is checked first, so deleting 1 of 1 gives the single-item title rather
     * than the "all" title. Deleting 3 of 10 gives the plural title with the count 3.
     */
    public final String getDeleteTitle(int count) {
        String title;
        if (count == 1) {
            title = getString(R.string.delete_this_data);
        } else if (count == this.credentials.size()) {
            title = getString(R.string.delete_all_data);
        } else {
            title = getResources().getQuantityString(R.plurals.delete_multiple_data, count, Integer.valueOf(count));
        }
        return title;
    }

    /**
     * Reloads passkeys, or in edit mode only marks the reload as pending so the list does not
     * change while items are selected. setEditMode(false) runs it later.
     */
    public final void resetCredentialSelection() {
        if (!inEditMode) {
            credentialViewModel.reload();
            credentialViewModel.reloadPending = false;
            return;
        }
        credentialViewModel.reloadPending = true;
    }

    /**
     * Posts to the UI thread so callers on other threads can use it; runOnUiThread runs the task
     * at once when already on the UI thread.
     */
    public final void showLoading(boolean open) {
        runOnUiThread(new CloudSyncRunnable(this, open, 2));
    }

    /**
     * The same deferral as resetCredentialSelection, but for the password data.
     */
    public final void resetDataSelection() {
        if (!inEditMode) {
            dataViewModel.refreshData();
            dataViewModel.reloadPending = false;
            return;
        }
        dataViewModel.reloadPending = true;
    }

    /**
     * Animates a float from startY to endY over 150 ms, linearly, with PaddingAnimatorListener
     * applying each frame to the view.
     */
    public final void animateViewTranslation(int startY, int endY, View view) {
        ValueAnimator valueAnimator = new ValueAnimator();
        // Created here when initData has not yet run.
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }
        valueAnimator.setFloatValues(startY, endY);
        valueAnimator.setDuration(150);
        valueAnimator.setStartDelay(0);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new PaddingAnimatorListener(view));
        valueAnimator.start();
    }

    /**
     * Builds and shows the delete confirmation. The delete button is red and handled by
     * DialogClickListener action 1.
     */
    public final void showDeleteDialog(String title) {
        // A dialog cannot be shown on a window that is finishing or destroyed, so the method
        // returns.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        BaseDialogBuilder dialogBuilder;
        float romVersion = VRomVersionUtils.getMergedRomVersion(this);
        boolean isSplitChecked = DialogUtils.sSplitLayout;
        // ROM 13 and later use DialogBuilder. Earlier ROMs use VAlertDialogBuilder set to the
        // destructive style.
        if (romVersion >= 13) {
            dialogBuilder = new DialogBuilder(this, -3);
        } else {
            VAlertDialogBuilder alertDialogBuilder = new VAlertDialogBuilder(this, -3);
            dialogBuilder = alertDialogBuilder;
            Context context = dialogBuilder.context;
            alertDialogBuilder.mAlertBuilder = null;
            alertDialogBuilder.isDestructive = true;
            alertDialogBuilder.isWarning = false;
            // The theme is looked up by name at runtime. getIdentifier returns 0 when it does not
            // exist, and then the default AlertDialog.Builder is used.
            int identifier = context.getResources()
                    .getIdentifier("Theme.Vigour.Light.Dialog.Alert", "style", "vivo");
            if (identifier > 0) {
                alertDialogBuilder.mAlertBuilder = new AlertDialog.Builder(context, identifier);
            } else {
                alertDialogBuilder.mAlertBuilder = new AlertDialog.Builder(context);
            }
        }
        dialogBuilder.setMessage(title);
        dialogBuilder.setButton(AccountUtils.redText(getString(R.string.delete)),
                new DialogClickListener(this, 1));
        dialogBuilder.setNegativeListener(new cloud.talnovik.ui.DialogClickListener(2));
        showDialog(dialogBuilder.create());
    }

    /**
     * Enters or leaves selection mode. It updates the bottom menu, the header controls, the
     * selection state, the toolbar and any deferred reloads.
     */
    public final void setEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
        if (inEditMode) {
            // 禁用bottomMenu的第一个按钮
            bottomMenu.items.get(0).setEnabled(false);
            // The show and hide animations run only when visibility would actually change, so
            // repeated calls do not restart them. HeaderScrollRunnable modes 1 and 2 run when each
            // animation ends.
            if (bottomMenu.getVisibility() != View.VISIBLE) {
                View view = bottomMenu;
                HeaderScrollRunnable runnable = new HeaderScrollRunnable(this, 1);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_from_bottom);
                animation.setAnimationListener(new VisibilityAnimationListener(view, View.VISIBLE, runnable));
                view.startAnimation(animation);
            }
        } else {
            if (bottomMenu.getVisibility() != View.GONE) {
                View view = bottomMenu;
                HeaderScrollRunnable runnable = new HeaderScrollRunnable(this, 2);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_to_bottom);
                animation.setAnimationListener(new VisibilityAnimationListener(view, View.GONE, runnable));
                view.startAnimation(animation);
            }
            setTitle(R.string.cipher_box);
        }
        listAdapter.selectionMode = inEditMode;
        if (listAdapter.headerHolder != null) {
            // Card style dims only the arrows and texts to 0.3 alpha; the other style dims the tip
            // and forbid containers themselves. In both styles the click targets are disabled.
            if (TorviRiaCompatKt.isCardStyle()) {
                if (listAdapter.selectionMode) {
                    listAdapter.headerHolder.autofillContent.setEnabled(false);
                    listAdapter.headerHolder.cloudContent.setEnabled(false);
                    listAdapter.headerHolder.elvaToTip.setEnabled(false);
                    listAdapter.headerHolder.arrowRight.setAlpha(0.3f);
                    listAdapter.headerHolder.weakText.setAlpha(0.3f);
                    listAdapter.headerHolder.elvaToCount.setAlpha(0.3f);
                    listAdapter.headerHolder.forbidClickContainer.setEnabled(false);
                    listAdapter.headerHolder.forbidText.setAlpha(0.3f);
                    listAdapter.headerHolder.arrowRightBottom.setAlpha(0.3f);
                } else {
                    listAdapter.headerHolder.autofillContent.setEnabled(true);
                    listAdapter.headerHolder.cloudContent.setEnabled(true);
                    listAdapter.headerHolder.elvaToTip.setEnabled(true);
                    listAdapter.headerHolder.arrowRight.setAlpha(1f);
                    listAdapter.headerHolder.weakText.setAlpha(1f);
                    listAdapter.headerHolder.elvaToCount.setAlpha(1f);
                    listAdapter.headerHolder.forbidClickContainer.setEnabled(true);
                    listAdapter.headerHolder.forbidText.setAlpha(1f);
                    listAdapter.headerHolder.arrowRightBottom.setAlpha(1f);
                }
            } else {
                if (listAdapter.selectionMode) {
                    listAdapter.headerHolder.autofillContent.setEnabled(false);
                    listAdapter.headerHolder.cloudContent.setEnabled(false);
                    listAdapter.headerHolder.elvaToTip.setEnabled(false);
                    listAdapter.headerHolder.elvaToTip.setAlpha(0.3f);
                    listAdapter.headerHolder.forbidClickContainer.setEnabled(false);
                    listAdapter.headerHolder.forbidClickContainer.setAlpha(0.3f);
                } else {
                    listAdapter.headerHolder.autofillContent.setEnabled(true);
                    listAdapter.headerHolder.cloudContent.setEnabled(true);
                    listAdapter.headerHolder.elvaToTip.setEnabled(true);
                    listAdapter.headerHolder.elvaToTip.setAlpha(1f);
                    listAdapter.headerHolder.forbidClickContainer.setEnabled(true);
                    listAdapter.headerHolder.forbidClickContainer.setAlpha(1f);
                }
            }
        }
        // Leaving edit mode clears every selection before the rebind, so no checked state carries
        // into normal mode.
        if (!inEditMode) {
            for (Credential credential : credentials) {
                credential.setSelected(false);
            }
        }
        listAdapter.notifyDataSetChanged();
        updateEditUi();

        // This runs after inEditMode was assigned false at the top; otherwise the reset methods
        // would defer the reloads again.
        if (!inEditMode) {
            if (credentialViewModel.reloadPending) {
                resetCredentialSelection();
            }
            if (dataViewModel.reloadPending) {
                resetDataSelection();
            }
        }
    }

    /**
     * Only entering edit mode resets the left button to select-all; toolbar.setEditMode(false)
     * covers leaving it.
     */
    public final void updateEditUi() {
        toolbar.setEditMode(inEditMode);
        if (inEditMode) {
            toolbar.setLeftButtonText(VResUtils.getString(this, R.string.select_all));
            toolbar.setLeftButtonClickListener(selectAllListener);
        }
    }

    @Override
    public final void finish() {
        super.finish();
        // The system close animations are resolved by name. If either is not found, 0 is passed,
        // which means no animation for that side.
        overridePendingTransition(getResources().getIdentifier("activity_close_enter", "anim", "android"), getResources().getIdentifier("activity_close_exit", "anim", "android"));
    }

    /**
     * Handles the result of cloud sync setup (request 20010).
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 20010) {
            CloudSyncManager cloudSyncManager = CloudSyncManager.getInstance();
            cloudSyncManager.getClass();
            CipherLog.warn("CloudSdkCompat", "onActivityResult requestCode = " + requestCode + "resultCode = " + resultCode);
            // The returned "resultCode" extra must be 0 to count as
            // success; a missing extra reads as -1 and takes the toast branch.
            if (requestCode == 20010 && resultCode == RESULT_OK) {
                int intExtra = -1;
                if (data != null) {
                    intExtra = data.getIntExtra("resultCode", -1);
                }
                if (intExtra == 0) {
                    VLog.w("CloudSdkCompat", "onActivityResult  resultCode");

                    if (isDestroyed() || isFinishing()) {
                        return;
                    }
                    // On success the loading state shows and, after 2000 ms, CloudSdkTask mode 0
                    // runs on the main thread.
                    showLoading(true);
                    MainThreadUtil.getInstance().runMainThread(new CloudSdkTask(cloudSyncManager, 0), 2000L);
                } else {
                    // On failure the toast text depends on whether PasskeySyncManager has been
                    // initialized.
                    Context context = cloudSyncManager.appContext;
                    String c = PasskeySyncManager.initialized ? context.getString(R.string.cloud_sync_unopened2) : context.getString(R.string.cloud_sync_unopened);
                    AccountEventReporter.getInstance(context).showToast(c);
                }
            }
        }
    }

    /**
     * Back leaves edit mode first; only a second back goes to the default handling.
     */
    @Override
    public final void onBackPressed() {
        if (this.inEditMode) {
            setEditMode(false);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Re-applies the values that depend on configuration: bottom margin, toolbar width, header
     * image and thumb mode.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The dimension is read again because resources can differ for the new configuration.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bottomMenu.getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.custom_linearmenuview_margin_bottom);
        bottomMenu.setLayoutParams(layoutParams);

        updateBottomToolbarWidth();
        updateTopImage();
        toastThumb.disableSimpleMode();
    }

    /**
     * Connects the view models. The home, password and user-forbid models are scoped to this
     * activity; the passkey model is scoped to a shared owner.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs.
        VLoadingMoveBoolButton.compatible = true;
        super.onCreate(savedInstanceState);
        TorviRiaCompatKt.setStatusBarStyle(getWindow());
        currentActivity = new WeakReference<>(this);
        viewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        dataViewModel = new ViewModelProvider(this,
                new PasswordViewModelFactory()).get(PasswordViewModel.class);
        dataViewModel.passwordsLiveData.
                observe(this, new PasswordListObserver(this));
        dataViewModel.deleteLiveData.observe(this,
                new BadgeCountObserver(this));
        dataViewModel.refreshLiveData.observe(this,
                new HomeObserver(this, 1));
        // Because this model comes from SharedViewModelStoreOwner, it can outlive this activity.
        // Its import observer is therefore added with observeForever, which has no lifecycle
        // owner, and is removed by hand in onDestroy.
        credentialViewModel = new ViewModelProvider(SharedViewModelStoreOwner.INSTANCE,
                new PasskeyViewModelFactory()).get(PasskeyViewModel.class);
        selectionObserver = new ChangeObserver(this, 3);
        credentialViewModel.importLiveData.
                observeForever(selectionObserver);
        // Seeds the error LiveData before observing it. Active observers receive the current
        // value, so this screen's observer gets this OperateResult (code -4) instead of one left
        // over from an earlier screen.
        credentialViewModel.errorLiveData.
                setValue(new OperateResult(null, -4));
        credentialViewModel.errorLiveData.observe(
                this, new HomeObserver(this, 2));
        cloudViewModel = new ViewModelProvider(this,
                new UserForbidViewModelFactory()).get(UserForbidViewModel.class);
        cloudViewModel.getQueryResult().observe(this,
                new HomeObserver(this, 3));
        viewModel.getCredentials().observe(this, new HomeObserver(this, 0));
        viewModel.getSearchResults().observe(this, new HomeObserver(this, 4));
        viewModel.getErrors().observe(this, new CredentialListObserver(this));
        viewModel.getStatus().observe(this, new HomeListObserver(this));
    }

    /**
     * Releases what this instance holds outside its own lifecycle.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the static reference, if it still points here, so that stale callers find no activity.
        if (currentActivity.get() == this) {
            currentActivity.clear();
        }
        // Drops the sticky CredentialListHolder event so later subscribers do not receive it.
        EventBus.getDefault().removeStickyEvent(CredentialListHolder.class);
        // A null token removes every pending callback and message on the icon loader's handler.
        IconLoader.getInstance(this).loaderHandler.removeCallbacksAndMessages(null);
        if (credentialViewModel != null && selectionObserver != null) {
            credentialViewModel.importLiveData.removeObserver(selectionObserver);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CipherLog.debug("HomeActivity:onNewIntent");
    }

    /**
     * Password data reloads on every resume, or is deferred in edit mode. Passkeys reload only on
     * the first resume in the process. Cloud state refreshes every time.
     */
    @Override
    public final void onResume() {
        super.onResume();
        CipherLog.debug("HomeActivity: onResume");
        resetDataSelection();
        if (!hasResumed) {
            resetCredentialSelection();
            hasResumed = true;
        }
        cloudViewModel.refreshData();
        listAdapter.updateCloudSyncState();
    }

}
