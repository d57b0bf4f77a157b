/*
 * Hosts a screen for picking an installed app, with a full alphabetical list, a separate list of
 * search matches and a letter index thumb. onCreate gets a PickAppViewModel, observes its results
 * and load state, then asks it for data; initViews looks up the views and initData wires adapters,
 * listeners and search styling, so a maintainer should keep that order. Static helpers such as
 * scrollToSection and updateThumbPosition act on a given activity's public fields, which listener
 * objects also reach. A chosen app is turned into an Intent by returnResult and handed on after a
 * delay.
 */
package com.vivo.lorlefen.ui.pickapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.components.indexbar.VThumbSelector;
import com.torviria.widget.components.indexbar.VToastThumb;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dividerline.VDivider;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.search.VSearchView;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.arch.BaseActivity;
import com.vivo.lorlefen.ui.main.ActivityClickListener;
import com.vivo.lorlefen.utils.CompatHolder;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;
import com.vivo.lorlefen.utils.PinyinUtils;
import com.torviria.widget.search.FakeView;
import com.vivo.common.animation.SearchControl;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;

import app.searchhistory.ui.ViewTask;
import app.icon.IconLoader;
import app.control.BackgroundTask;

import java.util.List;

public class PickAppActivity extends BaseActivity {
    public static final int INITIAL_STATE = 0;

    public View searchMoveContainer;
    public VBlurLinearLayout blurLayout;
    public VSearchView searchView;
    public VDivider divider;
    public VRecyclerView appRecyclerView;
    public NestedScrollLayout appNestedScrollLayout;
    public LinearLayoutManager appLayoutManager;
    public FrameLayout filterContainer;
    public VRecyclerView filterRecyclerView;
    public NestedScrollLayout filterNestedScrollLayout;
    public VBlankView blankView;
    public FrameLayout indexContainer;
    public VToastThumb indexThumb;
    public VProgressBar progressBar;

    public PickAppAdapter appAdapter;
    public PickAppFilterAdapter filterAdapter;
    /**
     * Corner radius from the system, handed to the app list adapter as its spacing value.
     */
    public final float itemSpacing = TorviRiaCompatKt.getSystemFilletRadius();

    /**
     * Both start at -1; thumbOffset is also reset to -1 in updateThumbPosition so the next pass
     * recomputes and reapplies the translation.
     */
    public int indexTopInset = -1;
    public float thumbOffset = -1;

    public PickAppViewModel viewModel;
    /**
     * Read by scrollToSection, so it must be non-null before the index thumb can scroll the list.
     */
    public List<AppInfo> appList;

    public boolean searching;
    public int scrollDistance;
    public String keyword;
    public float scrollProgress;

    /**
     * Scroll to the first item starting with the character at the given index; "#" scrolls to the top.
     *
     * @param index the index of the character
     */
    public static void scrollToSection(PickAppActivity activity, int index) {
        // Stops any fling first so it cannot carry the list away from the jump target.
        activity.appRecyclerView.stopScroll();

        // The index must be valid for PinyinUtils.INDEX_LETTERS, otherwise get throws.
        String character = PinyinUtils.INDEX_LETTERS.get(index);
        if (TextUtils.equals("#", character)) {
            activity.appRecyclerView.scrollToPosition(0);
        } else {
            // Falls back to the first item when no app starts with the character
            int position = 0;
            for (int i = 0; i < activity.appList.size(); ++i) {
                AppInfo info = activity.appList.get(i);
                // Only the first char of the index letter is compared with each app's firstAlpha,
                // and the first match wins.
                if (character.charAt(0) == info.firstAlpha) {
                    position = i;
                    break;
                }
            }
            // Scrolls to one past the list index with zero offset, so a match at index 3 puts
            // adapter position 4 at the top, and no match puts position 1 there.
            activity.appLayoutManager.scrollToPositionWithOffset(position + 1, 0);
        }
    }

    public final ShowViewRunnable hideIndexRunnable = new ShowViewRunnable(this);

    /**
     * Passes the selected app's label, package and domain on after a short delay.
     *
     * @param info the selected app info
     */
    public final void returnResult(AppInfo info) {
        // A null pick is ignored, so nothing is posted.
        if (info == null) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("label", info.label);
        intent.putExtra("pkg", info.pkgName);
        String domain = info.mainDomain;
        // The domain extra is added only when present, so readers must handle its absence.
        if (!TextUtils.isEmpty(domain)) {
            intent.putExtra("main_domain", domain);
        }

        // The Handler is built on the calling thread's looper and the task runs 200 ms later.
        new Handler().postDelayed(new BackgroundTask(this, 6, intent, false), 200L);
    }

    /**
     * Set the visibility of the divider.
     */
    public final void setDividerVisible(boolean visible) {
        // The two early returns skip work when the divider is already in the asked state. A GONE
        // divider counts as hidden here.
        if (divider.getVisibility() == View.VISIBLE && visible) {
            return;
        }
        if (divider.getVisibility() != View.VISIBLE && !visible) {
            return;
        }

        // Hiding uses INVISIBLE, so the divider keeps its layout space and nothing below shifts.
        divider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        divider.invalidate();
    }

    /**
     * Set the visibility of the index container.
     */
    public final void setIndexVisible(boolean visible) {
        // The container's visibility is always applied. The steps below only adjust the app list's
        // top padding.
        indexContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        // With a list indent wider than 24 dp, the top padding is left untouched.
        if (appRecyclerView.styleDelegate.getIndent() > VPixelUtils.dp2Px(24.0F)) {
            return;
        }

        if (TorviRiaCompatKt.isOs5Style()) {
            // Rebinds the whole list only when the flag really changes, because
            // notifyDataSetChanged is costly.
            if (appAdapter.hasTopPadding != visible) {
                appAdapter.hasTopPadding = visible;
                appAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Update the position of the index thumb.
     *
     * @param activity the activity holding the index thumb
     */
    public static void updateThumbPosition(PickAppActivity activity) {
        // A height of 0 means the list has not been laid out yet, so there is nothing to measure
        // against.
        if (activity.appRecyclerView.getHeight() == 0) {
            return;
        }

        // Limit the moving range of the thumb
        if (activity.appRecyclerView.getHeight() - activity.appRecyclerView.getPaddingTop()
                - activity.indexTopInset > VPixelUtils.dp2Px(486.0F)) {
            // The first pass after crossing the threshold only flips the mode and requests layout.
            // The offset is applied on a later call, once the thumb has its new height.
            if (activity.indexThumb.limitHeightEnabled) {
                activity.indexThumb.limitHeightEnabled = false;
                activity.indexContainer.setPadding(0, activity.indexTopInset, 0, 0);
                activity.indexContainer.requestLayout();
                // Resetting to -1 makes the next pass treat any computed offset as new.
                activity.thumbOffset = -1f;
            } else {
                // For example, a thumb height of 600 and a content height of 500 give 50, so translationY
                // becomes -50.
                float offset = (activity.indexThumb.getHeight() - activity.indexThumb.calculateContentHeight()) / 2f;
                if (offset != activity.thumbOffset) {
                    activity.thumbOffset = offset;
                    activity.indexThumb.setTranslationY(-offset);
                }
            }
        } else {
            // Below 486 dp of usable height the thumb is put in limited-height mode. Unlike the
            // branch above, thumbOffset is kept.
            if (!activity.indexThumb.limitHeightEnabled) {
                activity.indexThumb.limitHeightEnabled = true;
                activity.indexContainer.setPadding(0, activity.indexTopInset, 0, 0);
                activity.indexContainer.requestLayout();
            } else {
                // Same centring as above: the thumb moves up by half its unused height.
                float offset = (activity.indexThumb.getHeight() - activity.indexThumb.calculateContentHeight()) / 2f;
                if (offset != activity.thumbOffset) {
                    activity.thumbOffset = offset;
                    activity.indexThumb.setTranslationY(-offset);
                }
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pick_app;
    }

    @Override
    public final void initViews() {
        // The task bar inset listener is attached to the moving container, which also moves with
        // the search bar below.
        searchMoveContainer = findViewById(R.id.search_move_container);
        TorviRiaCompatKt.setTaskBarInsetListener(this, searchMoveContainer);
        blurLayout = findViewById(R.id.vbl);

        toolbar = findViewById(R.id.toolbar);
        // Raises the toolbar above its siblings so the list and search views scrolled under it do
        // not cover it.
        toolbar.bringToFront();
        searchView = findViewById(R.id.search_view);

        divider = findViewById(R.id.divider);
        appNestedScrollLayout = findViewById(R.id.nsl_app);
        appRecyclerView = findViewById(R.id.rv_app);
        // Kept in a field because scrollToSection needs scrollToPositionWithOffset.
        appLayoutManager = new LinearLayoutManager(this);
        appRecyclerView.setLayoutManager(appLayoutManager);

        filterContainer = findViewById(R.id.fl_filter);
        filterNestedScrollLayout = findViewById(R.id.nsl_filter);
        filterRecyclerView = findViewById(R.id.rv_filter);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        blankView = findViewById(R.id.blank);

        indexContainer = findViewById(R.id.fl_index);
        indexThumb = findViewById(R.id.tt);

        progressBar = findViewById(R.id.progress);
    }

    @Override
    public final void initData() {
        toolbar.setTitle(getString(R.string.select_app_expressly));
        toolbar.setOnTitleClickListener(new ActivityClickListener(this, 1));
        toolbar.setNavigationIcon(VToolBarDefaultIcon.ICON_BACK);
        toolbar.setNavigationOnClickListener(new CancelClickListener(this));

        if (TorviRiaCompatKt.isOs5Style()) {
            searchView.applyCardStyle(true);
        }
        String hint = getString(R.string.search_app);
        // Both paths set the same hint. Which object receives it depends on searchView.useSystemSearch.
        if (searchView.useSystemSearch) {
            searchView.systemSearchView.setSearchHint(hint);
        } else {
            searchView.searchEditText.setHint(hint);
        }
        searchView.setSearchList(filterContainer);

        // Attach the title and the moving container to the search view
        View blurContainer = blurLayout;
        // Transparent in OS5 style, white otherwise. It is only used by the non-system search
        // branch.
        int backgroundResId = TorviRiaCompatKt.isOs5Style() ? R.color.transparent : R.color.white;
        if (searchView.useSystemSearch) {
            ContextBridge bridge = searchView.contextBridge;
            // The invisible FakeView targets the toolbar and sits beside the moving container in
            // its parent, then is handed to the search control as its fake title.
            FakeView fakeView = new FakeView(bridge);
            fakeView.targetView = toolbar;
            fakeView.setVisibility(View.INVISIBLE);
            ((ViewGroup) searchMoveContainer.getParent()).addView(fakeView);
            // In this branch useSystemSearch is already true, so the control is fetched from the
            // system search view.
            SearchControl searchControl = searchView.useSystemSearch ? searchView.systemSearchView.getSearchControl() : null;
            searchControl.setFakeTitleView(fakeView);
            searchControl.setSearchBarType(SearchControl.OUT_OF_CONTENTVIEW);
            searchControl.setTitleView(toolbar);
            searchControl.setMovingContainer(searchMoveContainer);
        } else {
            // Without system search, the toolbar, content, moving container and blur settings are
            // written straight into VSearchView fields.
            searchView.toolbarView = toolbar;
            searchView.contentView = appNestedScrollLayout;
            searchView.movingContainer = searchMoveContainer;
            searchView.blurColorRes = backgroundResId;
            searchView.topBlurContainer = blurContainer;
            // A missing blur container is only logged, and setup continues without it.
            if (blurContainer != null) {
                blurContainer.bringToFront();
            } else {
                VLogUtils.e("VSearchView", "setTitleAndContainer mTopBlurViewContainer is null");
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("VSearchView",
                        "setTitleAndContainer movingContainer:" + searchMoveContainer + " blurContentView:"
                        + appNestedScrollLayout + " topBlurViewContainer:" + blurContainer
                        + " windowBackgroundResId:" + backgroundResId);
            }
        }
        searchView.disableFakeView = true;
        searchView.setBlurEffect(searchView, false);

        // The mask starts GONE. The three bringToFront calls that follow run in order, so views
        // sharing a parent end up stacked with the last one raised on top.
        View mask = findViewById(R.id.search_result_list_mask);
        searchView.searchBackgroundView = mask;
        if (mask != null) {
            mask.setVisibility(View.GONE);
            searchView.searchBackgroundView.bringToFront();
        }
        View searchContent = searchView.searchListView;
        if (searchContent != null) {
            searchContent.bringToFront();
        }
        View topBlurContainer = searchView.topBlurContainer;
        if (topBlurContainer != null) {
            topBlurContainer.bringToFront();
        }
        // The state listener is attached only when system search is off.
        PickAppListener stateListener = new PickAppListener(this);
        // The state listener is attached only when the system search is not used.
        if (!searchView.useSystemSearch) {
            searchView.searchStateHelper = stateListener;
        }

        // Initialize adapter of the app list
        appAdapter = new PickAppAdapter(this, itemSpacing, new ItemClickConsumer(this, 0));
        appRecyclerView.setAdapter(appAdapter);

        // Runs on every global layout of the app list. onConfigurationChanged adds another with
        // argument 0.
        appRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 1));

        filterAdapter = new PickAppFilterAdapter(this, new ItemClickConsumer(this, 1));
        filterRecyclerView.setAdapter(filterAdapter);

        // The thumb hides itself 500 ms after use.
        indexThumb.autoDismiss = true;
        indexThumb.dismissDelay = 500L;
        indexThumb.initContents();
        VThumbSelector selector = indexThumb;
        selector.listener = new PickAppListener(this);
        selector.callback = new PickAppListener(this);

        // One over-scroll listener is shared by both nested scroll layouts and also passed to the
        // blur layout helper.
        PickAppListener overScrollListener = new PickAppListener(this);
        appRecyclerView.addOnScrollListener(new ListScrollListener(this));
        appNestedScrollLayout.setOverScrollListener(overScrollListener);

        filterRecyclerView.addOnScrollListener(new PickAppScrollListener(this));
        filterNestedScrollLayout.setOverScrollListener(overScrollListener);

        // With blur support, the toolbar gets a click listener and a ViewTask is posted after 100
        // ms. Without it, a plain layout helper is used and the filter list gets 12 dp of top
        // padding instead.
        if (TorviRiaCompatKt.supportBlur) {
            toolbar.bringToFront();
            toolbar.setOnClickListener(new EmptyClickListener());
            indexContainer.postDelayed(new ViewTask(this, 8), 100L);
            TorviRiaCompatKt.runAfterLayout(searchView, new CompatHolder[]{new CompatHolder(appNestedScrollLayout,
                    new com.evmerel.cloud.syncsdk.client.PickAppLayoutHelper(this, overScrollListener))});
        } else {
            TorviRiaCompatKt.runAfterLayout(searchView, new CompatHolder[]{new CompatHolder(appNestedScrollLayout,
                    new androidx.constraintlayout.core.state.PickAppPlainLayoutHelper(this, 3))});
            filterRecyclerView.setPaddingRelative(filterRecyclerView.getPaddingStart(), VPixelUtils.dp2Px(12.0F),
                    filterRecyclerView.getPaddingEnd(), filterRecyclerView.getPaddingBottom());
        }

        // OS5 style makes the search backgrounds transparent. Otherwise they are solid white, and
        // the shadow or background alpha is set to 1 on whichever search implementation is active.
        if (TorviRiaCompatKt.isOs5Style()) {
            filterNestedScrollLayout.setBackgroundResource(R.color.os5_bg);
            searchView.setSearchResultBackground(AppCompatResources.getDrawable(this, R.color.transparent));
            searchView.setSearchContentBackground(AppCompatResources.getDrawable(this, R.color.transparent));
            if (TorviRiaCompatKt.supportBlur) {
                searchView.setBackgroundResource(R.color.transparent);
            }
            searchView.useDrawableBackground = true;
        } else {
            searchView.setSearchContentBackground(new ColorDrawable(getResources().getColor(R.color.white, null)));
            searchView.setSearchResultBackground(new ColorDrawable(getResources().getColor(R.color.white, null)));
            if (searchView.useSystemSearch) {
                searchView.systemSearchView.getSearchControl().setShadowAlpha(1);
            } else {
                searchView.backgroundAlpha = 1;
            }
        }

        // Removing before posting keeps only one pending hideIndexRunnable, so repeated calls
        // restart the 200 ms delay.
        App.mainHandler.removeCallbacks(hideIndexRunnable);
        App.mainHandler.postDelayed(hideIndexRunnable, 200L);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the list is laid out again, so a fresh layout listener is
        // registered to react to the new size.
        appRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, 0));
        indexThumb.disableSimpleMode();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TorviRiaCompatKt.setStatusBarStyle(getWindow());

        // ViewModelProvider scopes the model to this activity, so it survives configuration
        // changes.
        viewModel = new ViewModelProvider(this).get(PickAppViewModel.class);
        // Both observers are tied to this activity's lifecycle. They are registered before
        // refreshData so the first results reach the UI.
        viewModel.results.observe(this, new ListObserver(this, 0));
        viewModel.loadState.observe(this, new ListObserver(this, 1));

        viewModel.refreshData();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes the pending runnable from the app-wide handler so it cannot run after the
        // activity is gone.
        App.mainHandler.removeCallbacks(hideIndexRunnable);
        // A null token removes every pending callback and message on the icon loader's handler.
        IconLoader.getInstance(this).loaderHandler.removeCallbacksAndMessages(null);
    }

}
