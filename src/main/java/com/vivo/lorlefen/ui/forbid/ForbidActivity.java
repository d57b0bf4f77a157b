/*
 * Shows a list of UserForbidBean entries from UserForbidViewModel and lets the user select several
 * and act on them through a one-item bottom menu labelled from R.string.delete_from. onCreate
 * builds the view model and attaches two ForbidObserver instances to its refresh result and
 * status, and onResume queries it again on every return to the screen. initViews must run before
 * initData, which uses the toolbar and recycler view it finds. Edit mode lives both in isEditMode
 * and in the bottom menu's visibility: setEditMode slides the menu in or out, clears selections on
 * exit and resets the toolbar, while updateSelectionState keeps the menu item and the left toolbar
 * button in step with the selection.
 */
package com.vivo.lorlefen.ui.forbid;

import app.searchhistory.ui.HeightOrPaddingAnimatorListener;

import talralin.MenuItem;

import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.torviria.widget.vlinearmenu.VTalraLinView;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.credential.viewmodels.UserForbidViewModel;
import com.vivo.lorlefen.credential.viewmodels.UserForbidViewModelFactory;
import com.vivo.lorlefen.ui.arch.BaseActivity;
import com.vivo.lorlefen.ui.main.ToolbarMenuClickListener;
import com.vivo.lorlefen.utils.CollectDataUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.lorlefen.utils.TorviRiaCompatKt;
import com.vivo.lorlefen.utils.VisibilityAnimationListener;
import com.vivo.sybenix.nestedScroll.NestedScrollLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import forbid.EditModeRunnable;
import forbid.ForbidAppAdapter;
import forbid.ForbidObserver;
import forbid.SelectionListener;
import forbid.ToolbarClickListener;
import forbid.UserForbidBean;

import vivo.util.VLog;

public class ForbidActivity extends BaseActivity {

    public static final int DEFAULT_MODE = 0;

    /**
     * Created in onCreate; onResume relies on it already being set.
     */
    public UserForbidViewModel viewModel;

    public VRecyclerView recyclerView;
    public ForbidAppAdapter adapter;
    public VTalraLinView bottomMenu;

    /**
     * Written only by setEditMode; onBackPressed, updateSelectionState and refreshEditToolbar read
     * it.
     */
    public boolean isEditMode = false;

    /**
     * Starts as the shared immutable empty list handed to the adapter in initData; the loops over
     * it in setEditMode and updateSelectionState simply do nothing while it is empty.
     */
    public List<UserForbidBean> appList = Collections.emptyList();
    /**
     * Left-button listeners built once in initData and swapped by updateSelectAllButton and
     * refreshEditToolbar; they differ only in the integer code given to ToolbarClickListener, 3
     * and 4.
     */
    public ToolbarClickListener selectAllListener;
    public ToolbarClickListener selectNoneListener;

    /**
     * Created lazily by animateViewTranslation and reused by every later animation.
     */
    public LinearInterpolator interpolator;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_forbid;
    }

    @Override
    public final void initData() {
        toolbar.setTitle(getString(R.string.forbid_autofill_app));
        toolbar.setCenterTitleText(getString(R.string.forbid_autofill_app));

        // Each toolbar listener is a ToolbarClickListener bound to this activity with its own
        // code: 0 for the title, 1 for navigation, 2 for the right button.
        toolbar.setOnTitleClickListener(new ToolbarClickListener(this, 0));
        toolbar.setNavigationIcon(VToolBarDefaultIcon.ICON_BACK);
        toolbar.setNavigationOnClickListener(new ToolbarClickListener(this, 1));
        toolbar.setRightButtonText(VResUtils.getString(this, R.string.cancel));
        toolbar.setRightButtonClickListener(new ToolbarClickListener(this, 2));
        // The int returned here is the handle that both getMenuItem and ToolbarMenuClickListener
        // use for this item.
        int menuSearch = toolbar.addMenuItem(3878);
        toolbar.getMenuItem(menuSearch).setContentDescription(getString(R.string.select_app));
        toolbar.setMenuItemClickListener(new ToolbarMenuClickListener(this, menuSearch, 1));
        selectAllListener = new ToolbarClickListener(this, 3);
        selectNoneListener = new ToolbarClickListener(this, 4);

        // The only bottom-menu item; setEditMode and updateSelectionState reach it as index 0 of
        // bottomMenu.items, so it must stay first.
        MenuItem delete = new MenuItem(ResourcesCompat.getDrawable(getResources(), R.drawable.delete_os4, null), Menu.NONE, getResources().getString(R.string.delete_from));
        bottomMenu = findViewById(R.id.lmv);
        bottomMenu.OooOoo0 = true;
        bottomMenu.addItem(delete);
        bottomMenu.itemCallback = new SelectionListener(this);
        if (bottomMenu.itemViewType != 3) {
            bottomMenu.itemViewType = 3;
        }
        bottomMenu.showItems();
        bottomMenu.setStyleMode(1);

        LinearLayoutManager llm = new LinearLayoutManager(ForbidActivity.this);
        recyclerView.setLayoutManager(llm);
        adapter = new ForbidAppAdapter(ForbidActivity.this, appList);
        adapter.hostActivity = ForbidActivity.this;
        // With no item animator, RecyclerView does not animate the row changes that follow each
        // notifyDataSetChanged in setEditMode.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);

        // Bottom padding starts at the top bar height, the same value adjustListForMenu animates
        // from and back to.
        recyclerView.setPaddingRelative(recyclerView.getPaddingStart(), recyclerView.getPaddingTop(), recyclerView.getPaddingEnd(), TorviRiaCompatKt.getTopBarHeight());

        // One analytics event with exp set to "1" is uploaded each time initData runs, and its id
        // is logged.
        HashMap map = new HashMap<>();
        map.put("exp", "1");
        CollectDataUtils.uploadEvent("A563|10035", map);
        VLog.d("CollectDataUtils", "ID = A563|10035");
    }

    /**
     * The bottom menu's visibility, not isEditMode, decides whether anything happens: a request to
     * enter while the menu is visible, or to leave while it is not visible, returns at once.
     */
    public final void setEditMode(boolean editMode) {
        if ((bottomMenu.getVisibility() == View.VISIBLE) && editMode) {
            return;
        }

        if ((bottomMenu.getVisibility() != View.VISIBLE) && !editMode) {
            return;
        }
        isEditMode = editMode;
        if (editMode) {
            //选中时默认禁用按钮
            List<MenuItem> itemList = new ArrayList<>();
            ArrayList<MenuItem> menuItems = bottomMenu.items;
            if (menuItems != null) {
                itemList.addAll(menuItems);
            }
            // Index 0 is the item added in initData, so initData must have run or this get throws;
            // it starts disabled because nothing is selected yet.
            itemList.get(0).setEnabled(false);
            if (bottomMenu.getVisibility() != View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_from_bottom);
                // The listener receives the target visibility and an EditModeRunnable with code 1;
                // the hide path below passes GONE and code 0.
                animation.setAnimationListener(new VisibilityAnimationListener(bottomMenu, View.VISIBLE, new EditModeRunnable(ForbidActivity.this, 1)));
                bottomMenu.startAnimation(animation);
            }
        } else if (bottomMenu.getVisibility() != View.GONE) {
            // 当且仅当底部菜单栏可见
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_to_bottom);
            animation.setAnimationListener(new VisibilityAnimationListener(bottomMenu, View.GONE, new EditModeRunnable(ForbidActivity.this, 0)));
            bottomMenu.startAnimation(animation);
        }
        // The adapter gets the new mode before notifyDataSetChanged so every rebound row sees it.
        adapter.editMode = editMode;
        if (!editMode) {
            //清空所有选中效果
            for (UserForbidBean autoFillApp : appList) {
                autoFillApp.isSelected = (false);
            }
        }
        adapter.notifyDataSetChanged();
        // Runs after isEditMode is updated because refreshEditToolbar reads it.
        refreshEditToolbar();
    }

    /**
     * true shows the deselect text with selectNoneListener; false shows select-all with
     * selectAllListener.
     */
    public final void updateSelectAllButton(boolean deselectAll) {
        if (deselectAll) {
            toolbar.setLeftButtonText(getString(R.string.select_not_all));
            toolbar.setLeftButtonClickListener(selectNoneListener);
        } else {
            toolbar.setLeftButtonText(getString(R.string.select_all));
            toolbar.setLeftButtonClickListener(selectAllListener);
        }
    }

    /**
     * Does nothing outside edit mode. Otherwise the menu item is enabled exactly when at least one
     * bean is selected: 5 beans with 2 selected give selectedCount 2 and an enabled item, none
     * selected gives a disabled one. deselectAll only picks the left button and is not checked
     * against the count.
     */
    public final void updateSelectionState(boolean deselectAll) {
        if (isEditMode) {
            updateSelectAllButton(deselectAll);
            int selectedCount = 0;
            for (UserForbidBean autoFillApp : appList) {
                if (autoFillApp.isSelected) {
                    selectedCount++;
                }
            }
            boolean isSelected = selectedCount != 0;
            List<MenuItem> itemList = new ArrayList<>();
            ArrayList<MenuItem> menuItems = bottomMenu.items;
            if (menuItems != null) {
                itemList.addAll(menuItems);
            }
            itemList.get(0).setEnabled(isSelected);
        }
    }

    /**
     * Animates a float from y1 to y2 over 150 ms with no delay and linear timing, feeding each
     * frame to a HeightOrPaddingAnimatorListener built with code 1 for the given view. Each call
     * starts its own animator, so overlapping calls run side by side.
     */
    public final void animateViewTranslation(int y1, int y2, final View view) {
        ValueAnimator valueAnimator = new ValueAnimator();
        if (interpolator == null) {
            interpolator = new LinearInterpolator();
        }
        valueAnimator.setFloatValues(y1, y2);
        valueAnimator.setDuration(150L);
        valueAnimator.setStartDelay(0L);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new HeightOrPaddingAnimatorListener(1, view));
        valueAnimator.start();
    }

    @Override
    public final void initViews() {
        // toolbar is an inherited field; bringToFront puts it above its siblings so it draws over
        // the list.
        toolbar = findViewById(R.id.toolbar);
        toolbar.bringToFront();
        toolbar.setCardStyle(TorviRiaCompatKt.isCardStyle());
        recyclerView = findViewById(R.id.list);
        NestedScrollLayout scrollLayout = findViewById(R.id.nsl);
        // Only with blur support does the nested scroll layout fill its parent and the list get
        // its padding shifted and bound to the toolbar for scrolling.
        if (TorviRiaCompatKt.supportBlur) {
            scrollLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TorviRiaCompatKt.shiftGroupPaddingOnLayout(recyclerView, toolbar);
            TorviRiaCompatKt.bindTopViewsToScroll(scrollLayout, recyclerView, toolbar, null);
        }
        TorviRiaCompatKt.setTaskBarInsetListener(this, findViewById(R.id.root));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate; results arrive through the
        // observers registered in onCreate.
        viewModel.queryUserForbid();
    }

    @Override
    public final void onBackPressed() {
        // Back first leaves edit mode; only a back press outside edit mode closes the screen.
        if (isEditMode) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A static field, so it applies to the whole process; it is set before super.onCreate
        // runs.
        VLoadingMoveBoolButton.compatible = true;
        super.onCreate(savedInstanceState);
        TorviRiaCompatKt.setStatusBarStyle(getWindow());
        viewModel = new ViewModelProvider(this, new UserForbidViewModelFactory()).get(UserForbidViewModel.class);
        // Both observers are tied to this activity's lifecycle and differ only in their codes 0
        // and 1.
        viewModel.getRefreshResult().observe(this, new ForbidObserver(this ,0));
        viewModel.getRefreshStatus().observe(this, new ForbidObserver(ForbidActivity.this, 1));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The bottom margin is re-read from resources on each change because dimensions can differ
        // by configuration. The casts require bottomMenu's parent to supply MarginLayoutParams,
        // and RelativeLayout.LayoutParams on foldables.
        ViewGroup.MarginLayoutParams menuLayoutParams = (ViewGroup.MarginLayoutParams) bottomMenu.getLayoutParams();
        int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.custom_linearmenuview_margin_bottom);
        menuLayoutParams.bottomMargin = bottomMargin;
        bottomMenu.setLayoutParams(menuLayoutParams);

        // Width changes only on foldables, to the large-screen width or the inner-fold width;
        // other devices keep their width.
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
     * Mirrors isEditMode on the toolbar; entering resets the left button to select-all, leaving
     * leaves it untouched.
     */
    public final void refreshEditToolbar() {
        toolbar.setEditMode(isEditMode);
        if (isEditMode) {
            toolbar.setLeftButtonText(VResUtils.getString(this, R.string.select_all));
            toolbar.setLeftButtonClickListener(selectAllListener);
        }
    }

    /**
     * Animates the recycler view between the top bar height and the space the menu takes. With
     * showEdit it goes from toolbarHeight to cardTopSpacing plus menu height plus bottom margin,
     * otherwise back: a 144 px bar, 24 px spacing, 168 px menu and 36 px margin give 144 to 228.
     * Nothing happens while bottomMenu is null.
     */
    public static void adjustListForMenu(ForbidActivity ForbidActivity, boolean showEdit) {
        int statusBarHeight = TorviRiaCompatKt.getCardTopSpacing();
        int toolbarHeight = TorviRiaCompatKt.getTopBarHeight();
        int menuBottomMargin = (int) ForbidActivity.getResources().getDimension(R.dimen.custom_linearmenuview_margin_bottom);
        if (ForbidActivity.bottomMenu != null) {
            if (showEdit) {
                ForbidActivity.animateViewTranslation(toolbarHeight, statusBarHeight + ForbidActivity.bottomMenu.getHeight() + menuBottomMargin, ForbidActivity.recyclerView);
            } else {
                ForbidActivity.animateViewTranslation(statusBarHeight + ForbidActivity.bottomMenu.getHeight() + menuBottomMargin, toolbarHeight, ForbidActivity.recyclerView);
            }
        }
    }
}
