/*
 * Builds a search-history panel that shows entries either as a wrapping tag grid, with a title,
 * delete-all control and expand/collapse buttons, or as a vertical list whose first row is the
 * title. The constructor reads styled attributes, inflates the layout, picks the mode's
 * RecyclerView and layout manager, and builds one SearchHistoryAdapter over tagList. setTags
 * rebuilds tagList, finds which tag sits at the wrap boundary, refreshes the adapter and posts
 * updateExpandButton. setExpandState toggles row expansion and setExpanded toggles delete mode;
 * both write per-bean flags (isStartExpand, isStartCloseUp, isShow) on tagList entries and swap
 * which button is shown. onConfigurationChanged refreshes colors and re-runs the expand-button
 * update on orientation change or when the recorded grid type, window mode or location differ.
 */
package com.torviria.widget.searchhistory;

import experience.util.ExperienceUtils;

import app.animation.VisibilityAnimatorListener;
import app.animation.PressAnimations;
import app.animation.CompatConstants;

import app.dialog.ClickHandler;
import app.dialog.DelegatingTouchListener;

import app.searchhistory.ui.SearchHistoryAttrs;
import app.searchhistory.ui.SearchHistoryAdapter;
import app.searchhistory.ui.SearchHistoryTagBean;
import app.searchhistory.ui.TagLayoutUpdater;
import app.searchhistory.ui.SearchHistoryColorCallback;
import app.searchhistory.ui.SearchHistoryAccessibilityDelegate;
import app.searchhistory.ui.ViewTask;
import app.searchhistory.ui.SearchHistoryGestureListener;
import app.searchhistory.ui.HeightOrPaddingAnimatorListener;
import app.searchhistory.ui.HeightOrTalkbackRunnable;

import responsive.ResponsiveCalculator;

import app.text.StringUtils;

import app.account.CallbackTask;

import app.cloud.button.PasswordDao;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.SearchTagLayoutManager;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.main.HomeActivityCallbacks;
import com.vivo.lorlefen.utils.CompatHolder;

import java.util.ArrayList;

/**
 * <p> 搜索历史控件封装，支持横向流式标签布局和垂直列表模式。
 * 自适应字体大小、主题颜色、RTL布局，并支持标签的展开/收起与状态管理。 </p>
 */
public class VSearchHistoryView extends RelativeLayout {
    /** 标签默认最大宽度（dp） */
    public static final int DEFAULT_TAG_MAX_WIDTH = VPixelUtils.dp2Px(90F);
    /** 标签行默认高度（dp） */
    public static final int DEFAULT_TAG_LAYOUT_HEIGHT = VPixelUtils.dp2Px(40F);
    /** 列表模式每项高度（dp） */
    public static final int INITIAL_TAG_HEIGHT = VPixelUtils.dp2Px(46F);
    /** 水平方向内边距（dp） */
    public static final int HORIZONTAL_PADDING = VPixelUtils.dp2Px(16F);
    /** 测量换行时额外预留的宽度（dp） */
    public static final int TAG_ITEM_SPACING = VPixelUtils.dp2Px(40F);
    /** 删除按钮额外空间（dp） */
    public static final int EXTRA_DELETE_BUTTON_SPACE = VPixelUtils.dp2Px(24F);
    /** 上下文引用，用于资源访问和系统服务 */
    public final Context mContext;
    /**
     * Container used in list mode; visible only when isTagMode is false, and setTags sets its
     * height to one INITIAL_TAG_HEIGHT per list row.
     */
    public View listShowLayout;
    /**
     * Title row shown only in tag mode; hideHistory fades it out and setTags restores its alpha to
     * 1.
     */
    public View titleLayout;
    /** 标题文本控件 */
    public TextView mTitleTextView;
    /**
     * Delete-all control; its end margin is set to -deleteOffset so the text starts tucked behind
     * the icon, and setExpanded slides it by deleteOffset plus EXTRA_DELETE_BUTTON_SPACE.
     */
    public View mDeleteAllLayout;
    public TextView mDeleteAllTextView;
    /**
     * Expand and close-up buttons are shown alternately in tag mode; setExpandState and
     * setExpanded drive their visibility and alpha.
     */
    public View mExpandButton;
    public ImageView mExpandButtonImg;
    public View mCloseUpButton;
    public ImageView mCloseUpButtonImg;
    public View tagLayout;
    public ImageView mDeleteImg;
    public View rootView;
    /**
     * RecyclerView for the current mode, taken from the tag or the list layout in the constructor.
     */
    public RecyclerView recyclerView;
    /**
     * Off-screen TextView used only by measureTagWidth; created only when tag mode and expand
     * support are both on, otherwise null, which makes measureTagWidth return -1.
     */
    public TextView measureTextView;
    /** 标签布局管理器，管理行列布局 */
    public SearchTagLayoutManager tagLayoutManager;
    /** 标签适配器，负责数据绑定与展示逻辑 */
    public SearchHistoryAdapter mHistoryAdapter;
    /** 标题内容 */
    public final String title;
    /** 最大展开行数（非正数时取3） */
    public int maxLines;
    /** 删除文案相对删除图标的偏移量 */
    public int deleteOffset;
    /**
     * Set to 10dp in tag mode; stays 0 in list mode.
     */
    public int tagTopMargin;
    public final boolean isDarkSkinEnabled = true;
    /**
     * True while delete mode is on; written only by setExpanded and read by collapseIfExpanded and
     * setExpandState.
     */
    public boolean isExpanded = false;
    /**
     * Last seen configuration orientation; onConfigurationChanged compares against it and then
     * updates it.
     */
    public int orientation;
    /** 标签行高 - 动态调整 */
    public int tagLayoutHeight = DEFAULT_TAG_LAYOUT_HEIGHT;
    /** 是否跟随系统颜色 */
    public boolean isFollowColor = VThemeIconUtils.getFollowSystemColor();
    /** 进入删除模式时标签是否处于展开状态 */
    public boolean isAllTagsExpanded = false;
    /** 历史记录是否已隐藏 */
    public boolean isHistoryHidden = false;
    /** 是否启用动画效果 */
    public boolean isUseAnimator = false;
    /** 是否启用标签模式（垂直列表 or 标签流式布局） */
    public final boolean isTagMode;

    /** 标签最大宽度（px） */
    public final int maxTagWidth;
    /** 标签是否支持展开/收起 */
    public final boolean isSupportExpand;
    /** 标签是否左对齐 */
    public final boolean isAlignStart;
    /** 是否自动适配系统主题颜色 */
    public final boolean isAutoSkin;
    /** 标签展开状态 */
    public boolean isTagsVisible = false;
    /** 动画是否从 expandStartIndex 开始（否则从下一个开始） */
    public boolean isStartFromFirst = false;
    /** 标记是否隐藏当前选中项 */
    public boolean isCurrentItemHidden = false;
    public boolean isPendingChange = false;
    /**
     * Index into tagList whose isShow follows isCurrentItemHidden in setExpandState and whose
     * flags are adjusted when delete mode ends.
     */
    public int currentIndex;
    /**
     * Multiplied by tagLayoutHeight to size tagLayout on entering delete mode; a value of one or
     * less keeps both expand and close-up buttons hidden in setExpandState.
     */
    public int tagCount;
    public HomeActivityCallbacks mCallback;
    /** 上一次屏幕状态 */
    public int lastScreenStatus;
    /** 上一次窗口类型 */
    public int lastWindowType;
    /** 上一次位置信息 */
    public int[] lastLocation;
    /** 展开/收起动画的起始标签索引 */
    public int expandStartIndex;
    /** 标签数据 */
    public final ArrayList<SearchHistoryTagBean> tagList = new ArrayList<>();

    /**
     * 自定义搜索历史控件，支持标签流式布局和垂直列表两种模式。
     *
     * @param context  上下文引用，用于资源访问和服务调用
     * @param attrs    属性集合，用于解析自定义 XML 属性
     */
    public VSearchHistoryView(Context context, AttributeSet attrs) {
        // Calls the three-argument super with a zero default style attribute, matching the zeros
        // passed to obtainStyledAttributes below.
        super(context, attrs, 0);
        mContext = context;
        orientation = context.getResources().getConfiguration().orientation;
        // Values are read by position in SearchHistoryAttrs.attrIds; the array is recycled right
        // after the last read, so no attribute can be read from it later.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, SearchHistoryAttrs.attrIds, 0, 0);
        isTagMode = typedArray.getBoolean(2, false);
        title = typedArray.getString(6);
        isSupportExpand = typedArray.getBoolean(1, false);
        maxLines = typedArray.getInteger(4, 3);
        maxTagWidth = typedArray.getDimensionPixelOffset(5, DEFAULT_TAG_MAX_WIDTH);
        isAlignStart = typedArray.getBoolean(3, true);
        isAutoSkin = typedArray.getBoolean(0, true);
        typedArray.recycle();
        // Guards against a zero or negative maxLines from XML, e.g. 0 becomes 3, since
        // SearchTagLayoutManager is built with this value.
        if (maxLines <= 0) {
            maxLines = 3;
        }
        // rootView is still null during construction, so inflation and all wiring below run once
        // per instance; attachToRoot true adds the inflated layout as a child of this view.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.torviria_search_history_view_layout, this, true);
            listShowLayout = rootView.findViewById(R.id.search_history_list_show_layout);
            titleLayout = rootView.findViewById(R.id.search_history_title_layout);
            mTitleTextView = rootView.findViewById(R.id.search_history_title_text);
            mDeleteAllLayout = rootView.findViewById(R.id.search_history_delete_all_layout);
            mDeleteAllTextView = rootView.findViewById(R.id.search_history_delete_all_text);
            mExpandButton = rootView.findViewById(R.id.search_history_expand_button);
            mExpandButtonImg = rootView.findViewById(R.id.expand_button_img);
            mCloseUpButton = rootView.findViewById(R.id.search_history_close_up_button);
            mCloseUpButtonImg = rootView.findViewById(R.id.close_up_button_img);
            tagLayout = rootView.findViewById(R.id.search_history_tag_layout);
            mDeleteImg = rootView.findViewById(R.id.search_history_delete_img);
            // Tag mode hides the list container and shows the title and tag area; list mode does
            // the reverse and uses a different RecyclerView.
            if (isTagMode) {
                tagTopMargin = VPixelUtils.dp2Px(10F);
                recyclerView = rootView.findViewById(R.id.search_history_tag_recyclerView);
                VViewUtils.setVisibility(listShowLayout, GONE);
                VViewUtils.setVisibility(titleLayout, VISIBLE);
                VViewUtils.setVisibility(tagLayout, VISIBLE);
                // Font scale levels 6 and 7 raise the tag row height to 44dp and 48dp and both
                // button heights to 28dp and 32dp; any other level keeps the 40dp default.
                int fontScaleLevel = PressAnimations.getFontScaleLevel(mContext);
                if (fontScaleLevel == 6) {
                    tagLayoutHeight = VPixelUtils.dp2Px(44F);
                    VViewUtils.setHeight(mExpandButton, VPixelUtils.dp2Px(28F));
                    VViewUtils.setHeight(mCloseUpButton, VPixelUtils.dp2Px(28F));
                } else if (fontScaleLevel == 7) {
                    tagLayoutHeight = VPixelUtils.dp2Px(48F);
                    VViewUtils.setHeight(mExpandButton, VPixelUtils.dp2Px(32F));
                    VViewUtils.setHeight(mCloseUpButton, VPixelUtils.dp2Px(32F));
                }
                // With a global theme applied, the title, delete icon and delete text take colors
                // looked up by name from the global theme resources instead of the layout
                // defaults.
                if (VGlobalThemeUtils.isApplyGlobalTheme(mContext)) {
                    int globalTitleColorId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_text_color_secondary_light", "color", "vivo");
                    mTitleTextView.setTextColor(VResUtils.getColor(mContext, globalTitleColorId));
                    int globalIdentifier = VGlobalThemeUtils.getGlobalIdentifier(mContext, "title_btn_text_defualt_normal_light", "color", "vivo");
                    mDeleteImg.setColorFilter(VResUtils.getColor(mContext, globalIdentifier));
                    mDeleteAllTextView.setTextColor(VResUtils.getColor(mContext, globalIdentifier));
                }
            } else {
                recyclerView = rootView.findViewById(R.id.search_history_list_recyclerView);
                VViewUtils.setVisibility(listShowLayout, VISIBLE);
                VViewUtils.setVisibility(titleLayout, GONE);
                VViewUtils.setVisibility(tagLayout, GONE);
            }
            // The tag grid opts out of nested scrolling, so its scrolls are not dispatched to a
            // nested-scrolling parent; the list keeps it on.
            recyclerView.setNestedScrollingEnabled(!isTagMode);
            ClickHandler clickHandler = new ClickHandler(this, 2);
            mDeleteAllLayout.setOnClickListener(clickHandler);
            mExpandButton.setOnClickListener(clickHandler);
            mCloseUpButton.setOnClickListener(clickHandler);
            mTitleTextView.setFocusable(true);
            mTitleTextView.setFocusableInTouchMode(true);
            RecyclerView.ItemAnimator itemAnimator = new CompatConstants(isTagMode);
            recyclerView.setItemAnimator(itemAnimator);
            VTextWeightUtils.setTextWeight65(mTitleTextView);
            VTextWeightUtils.setTextWeight65(mDeleteAllTextView);
            VViewUtils.setClickAnimByTouchListener(mDeleteAllLayout);
            VViewUtils.setClickAnimByTouchListener(mExpandButton);
            VViewUtils.setClickAnimByTouchListener(mCloseUpButton);
            // Delete-all text starts fully transparent; setExpanded fades it in when delete mode
            // starts.
            VViewUtils.setViewAlpha(mDeleteAllTextView, 0F);
            // Update tagLayout height
            if (isTagMode && isSupportExpand) {
                VViewUtils.setHeight(tagLayout, tagLayoutHeight);
                measureTextView = new TextView(mContext);
                measureTextView.setTextSize(12F);
                VTextWeightUtils.setTextWeight65(measureTextView);
            }
            // Tag mode pads the tag area by 16dp at start and end; list mode uses none.
            VViewUtils.setPaddingRelativeStartEnd(tagLayout, isTagMode ? HORIZONTAL_PADDING : 0, isTagMode ? HORIZONTAL_PADDING : 0);
            if (!VStringUtils.isEmpty(title)) {
                mTitleTextView.setText(title);
            }
            // Tag mode uses a SearchTagLayoutManager built with maxLines and isAlignStart and kept
            // in tagLayoutManager; list mode uses a plain vertical LinearLayoutManager.
            RecyclerView.LayoutManager layoutManager = null;
            if (isTagMode) {
                tagLayoutManager = new SearchTagLayoutManager(maxLines, isAlignStart);
                layoutManager = tagLayoutManager;
            }
            recyclerView.setLayoutManager(isTagMode ? layoutManager : new LinearLayoutManager(mContext));
            //初始化适配器
            mHistoryAdapter = new SearchHistoryAdapter(mContext, tagList, isTagMode, isFollowColor, new CompatHolder(this, 3));
            mHistoryAdapter.maxItemWidth = maxTagWidth;
            mHistoryAdapter.isSelectable = isAutoSkin;
            // 设置适配器在RTL环境下的方向性
            mHistoryAdapter.mirrorOnRtl = isAlignStart;
            // 只有在RTL环境且设置了RTL镜像时使用正向量slideFactor，其他情况使用负向量
            mHistoryAdapter.slideFactor = VDisplayUtils.isRtl() && isAlignStart ? 1 : -1;
            recyclerView.setAdapter(mHistoryAdapter);
            // Posts the first expand-button update; in list mode the call returns at once.
            updateExpandButton(true, false);
            setExpandButtonColor();
            // Touches on the RecyclerView are routed through a GestureDetector built on
            // SearchHistoryGestureListener.
            if (recyclerView != null) {
                SearchHistoryGestureListener searchGestureListener = new SearchHistoryGestureListener(this);
                final GestureDetector gestureDetector = new GestureDetector(context, searchGestureListener);
                recyclerView.setOnTouchListener(new DelegatingTouchListener(gestureDetector, 1));
            }
            // 删除文案初始通过负的结束边距隐藏在删除图标之后
            int textWidth = (int) (mDeleteAllTextView.getPaint().measureText(mDeleteAllTextView.getText().toString()));
            deleteOffset = VPixelUtils.dp2Px(6F) + (textWidth - EXTRA_DELETE_BUTTON_SPACE);
            VViewUtils.setWidth(mDeleteAllTextView, textWidth);
            VViewUtils.setMarginEnd(mDeleteAllLayout, -deleteOffset);
            //  RTL适配
            if (VDisplayUtils.isRtl(mContext)) {
                // In RTL the delete icon's end margin grows to 24dp plus deleteOffset, 72 + 66 =
                // 138px in the example above, the same distance setExpanded slides the delete-all
                // layout.
                VViewUtils.setMarginEnd(mDeleteImg, EXTRA_DELETE_BUTTON_SPACE + deleteOffset);
            }
            ViewCompat.setAccessibilityDelegate(mDeleteAllLayout, new SearchHistoryAccessibilityDelegate(this, 0));
            ViewCompat.setAccessibilityDelegate(mCloseUpButton, new SearchHistoryAccessibilityDelegate(this, 1));
            ViewCompat.setAccessibilityDelegate(mExpandButton, new SearchHistoryAccessibilityDelegate(this, 2));
        }
    }

    /**
     * 切换标签展开/收起状态，并更新展开按钮与收起按钮的显隐。
     *
     * @param view     搜索历史控件
     * @param isExpand true 展开状态，false 收起状态
     * @param animate  true 进入动画，false 直接更新状态
     */
    public static void setExpandState(VSearchHistoryView view, boolean isExpand, boolean animate) {
        // Does nothing in list mode or when the adapter or tag area is missing.
        if (!view.isTagMode || view.mHistoryAdapter == null || view.tagLayout == null) return;
        long delayExpanded = 0;
        // Collapsing with isUseAnimator set delays HeightOrTalkbackRunnable by 250ms; every other
        // case posts it with no delay, so it still runs only after this method returns.
        if (!isExpand && view.isUseAnimator) delayExpanded = 250;
        view.postDelayed(new HeightOrTalkbackRunnable(view, isExpand, 0), delayExpanded);
        // 处理动画的执行逻辑
        final int tempMaxRow = view.maxLines;
        final boolean tempSupportExpand = view.isSupportExpand;
        // 非展开且满足展开条件时，仅显示展开按钮
        if (!(animate && !isExpand && tempSupportExpand && tempMaxRow > 1 && view.tagCount > 1 && !view.isExpanded)) {
            // Every other case records isExpand in isTagsVisible and marks each tag visible again
            // before updating buttons.
            view.isTagsVisible = isExpand;
            view.restoreTagsState();
            // Without expand support, with one row or one tag, or in delete mode, both buttons are
            // hidden.
            if (!tempSupportExpand || tempMaxRow <= 1 || view.tagCount <= 1 || view.isExpanded) {
                VViewUtils.setVisibility(view.mExpandButton, GONE);
                VViewUtils.setVisibility(view.mCloseUpButton, GONE);
            } else {
                ArrayList<SearchHistoryTagBean> tempArr = view.tagList;
                // An animated expand shows only the close-up button; otherwise both are shown and
                // one is faded or hidden, leaving the expand button for a collapsed state and
                // close-up for an expanded one.
                if (animate && view.isTagsVisible) {
                    VViewUtils.setVisibility(view.mCloseUpButton, VISIBLE);
                } else {
                    VViewUtils.setVisibility(view.mExpandButton, VISIBLE);
                    VViewUtils.setVisibility(view.mCloseUpButton, VISIBLE);
                    // With isUseAnimator the two buttons cross-fade; without it alphas are set
                    // directly and the hidden one is also set GONE.
                    if (view.isUseAnimator) {
                        PressAnimations.animateAlpha(view.mExpandButton, isExpand ? 1f : 0f, isExpand ? 0f : 1f, PressAnimations.easeInOut, isExpand);
                        PressAnimations.animateAlpha(view.mCloseUpButton, isExpand ? 0f : 1f, isExpand ? 1f : 0f, PressAnimations.easeInOut, !isExpand);
                    } else {
                        VViewUtils.setViewAlpha(view.mExpandButton, isExpand ? 0f : 1f);
                        if (isExpand) {
                            VViewUtils.setVisibility(view.mExpandButton, View.GONE);
                        }
                        VViewUtils.setViewAlpha(view.mCloseUpButton, isExpand ? 1f : 0f);
                        if (!isExpand) {
                            VViewUtils.setVisibility(view.mCloseUpButton, View.GONE);
                        }
                    }
                    // Tags from expandStartIndex, or from the next one unless isStartFromFirst,
                    // end with isStartExpand equal to isExpand and isStartCloseUp its opposite;
                    // e.g. expandStartIndex 4 with isStartFromFirst false marks index 5 onward.
                    int first = view.isStartFromFirst ? view.expandStartIndex : (view.expandStartIndex + 1);
                    for (int i = first; i < VCollectionUtils.size(tempArr); i++) {
                        SearchHistoryTagBean bean = VCollectionUtils.getItem(tempArr, i);
                        if (bean != null) {
                            if (isExpand) {
                                bean.isStartCloseUp = false;
                            }
                            bean.isStartExpand = isExpand;
                            bean.isStartCloseUp = !isExpand;
                            if (!isExpand) {
                                bean.isStartExpand = false;
                            }
                        }
                    }
                }
                // 获取当前索引值
                SearchHistoryTagBean itemRef = VCollectionUtils.getItem(tempArr, view.currentIndex);
                if (itemRef != null) {
                    itemRef.isShow = !view.isCurrentItemHidden;
                }
            }
            // 刷新适配器通知数据变化,关闭动画
            view.mHistoryAdapter.isExecuteAnim = false;
            view.mHistoryAdapter.notifyDataSetChanged();
        } else {
            VViewUtils.setVisibility(view.mExpandButton, VISIBLE);
            VViewUtils.setViewAlpha(view.mExpandButton, 1f);
        }
    }

    /**
     * 通用高度动画，直接通过调整视图高度实现平滑过渡。
     *
     * @param targetView 目标视图
     * @param targetHeight 动画目标高度
     * @param isShow 传给动画结束监听的显示标志
     */
    public static void animateViewHeight(View targetView, int targetHeight, boolean isShow) {
        if (targetView == null) return;
        // Animates from the current laid-out height to targetHeight over 350ms; the update
        // listener gets each intermediate value and VisibilityAnimatorListener receives isShow.
        int currentHeight = targetView.getHeight();
        ValueAnimator heightAnimator = ValueAnimator.ofInt(currentHeight, targetHeight);
        heightAnimator.setDuration(350);
        heightAnimator.setInterpolator(PressAnimations.easeStandardAlt);
        heightAnimator.addUpdateListener(new HeightOrPaddingAnimatorListener(0, targetView));
        heightAnimator.addListener(new VisibilityAnimatorListener(targetView, 1, isShow));
        heightAnimator.start();
    }

    /**
     * 按系统颜色设置展开/收起按钮的样式。
     *
     * @param colors          颜色集数组，用于获取主色
     * @param systemColorRate 颜色混合比率
     */
    public final void applySystemColor(int[] colors, float systemColorRate) {
        VLogUtils.d("VSearchHistoryView", "setSystemColor");
        VNightModeUtils.setNightMode(mExpandButton, 0);
        VNightModeUtils.setNightMode(mCloseUpButton, 0);
        // Reads a fixed slot of colors, so the array must hold at least 13 entries; the arrow tint
        // comes from a resource color, not from colors.
        int tag_bg_color = colors[12];
        int textColor = VResUtils.getColor(mContext, R.color.torviria_search_history_expand_arrow);
        mExpandButtonImg.setColorFilter(textColor);
        mCloseUpButtonImg.setColorFilter(textColor);
        ExperienceUtils.setTagBackground(mExpandButton, tag_bg_color, systemColorRate);
        ExperienceUtils.setTagBackground(mCloseUpButton, tag_bg_color, systemColorRate);
    }

    /**
     * 收起标签展开状态（若已展开）。
     */
    public final void collapseIfExpanded() {
        // Calls setExpanded(false) only while delete mode is on, so repeated calls do not replay
        // the exit animation.
        if (isExpanded) {
            setExpanded(false);
        }
    }

    /**
     * 隐藏搜索历史视图，触发删除全部项目动画。
     * 在标签模式下，动画效果分别作用于关闭按钮、展开按钮和标题；在列表模式下，延迟更新控件可见性。
     */
    public final void hideHistory() {
        // Sets the adapter's delete-all animation flag and refreshes, then marks the history
        // hidden so leaving delete mode later does not bring buttons back.
        mHistoryAdapter.isStartDeleteAllAnim = true;
        mHistoryAdapter.notifyDataSetChanged();
        isHistoryHidden = true;
        if (isTagMode) {
            // Tag mode fades close-up, expand and title over 350ms, and only the title fade
            // carries an end callback; list mode instead posts ViewTask after the same 350ms.
            PressAnimations.animateAlphaTo(mCloseUpButton, 1f, 0f, 350, PressAnimations.easeStandardAlt, null);
            PressAnimations.animateAlphaTo(mExpandButton, 1f, 0f, 350, PressAnimations.easeStandardAlt, null);
            PressAnimations.animateAlphaTo(titleLayout, 1f, 0f, 350, PressAnimations.easeStandardAlt, new PasswordDao(this, 1));
        } else {
            postDelayed(new ViewTask(this, 0), 350);
        }
    }

    /**
     * 测量标签文本宽度。
     *
     * @param text 要测量的标签文本内容
     * @return 计算后的标签宽度（像素值），无法测量时返回 -1
     */
    public final int measureTagWidth(String text) {
        // Returns -1 when no measuring view exists or the text is empty.
        if (measureTextView == null || VStringUtils.isEmpty(text)) return -1;
        Paint paint = measureTextView.getPaint();
        int textWidth = (int) paint.measureText(text);
        // Adds three horizontal paddings, 48dp, to the text width and caps it at maxTagWidth; at
        // density 1 with the 90dp default, 30px text gives 78 and 60px text gives 90.
        return Math.min(textWidth + HORIZONTAL_PADDING * 3, maxTagWidth);
    }

    /**
     * 设置标签展开或收起状态，执行按钮动画并同步更新适配器中的删除模式。
     *
     * @param expanded true 展开状态，false 收起状态
     */
    public final void setExpanded(boolean expanded) {
        // Needs all four views and the adapter; if any is null, isExpanded stays unchanged.
        if (mDeleteAllLayout == null || mDeleteAllTextView == null || mHistoryAdapter == null || recyclerView == null) {
            return;
        }
        isExpanded = expanded;
        if (isTagMode) {
            // The slide direction flips only when RTL and isAlignStart both hold; with
            // deleteOffset 66px and 24dp at density 3, the delete-all layout moves by 138px.
            boolean isRtl = VDisplayUtils.isRtl(mContext) && isAlignStart;
            int multiplier = isRtl ? -1 : 1;
            float deleteAllEndTranslation = (deleteOffset + EXTRA_DELETE_BUTTON_SPACE) * multiplier;
            // Start and end values swap with expanded, so leaving delete mode plays the reverse of
            // entering it, over 150ms.
            PressAnimations.animateTranslateAlpha(mDeleteAllLayout, mDeleteAllTextView,
                    expanded ? 0f : -deleteAllEndTranslation, expanded ? -deleteAllEndTranslation : 0f,
                    expanded ? 0f : 1f, expanded ? 1f : 0f, 150
            );
        }
        if (isSupportExpand) {
            ArrayList<SearchHistoryTagBean> tags = tagList;
            if (expanded) {
                restoreTagsState();
                // Entering delete mode sizes tagLayout to tagCount rows and stores isTagsVisible
                // in isAllTagsExpanded, so exit knows which button to bring back.
                VViewUtils.setHeight(tagLayout, tagCount * tagLayoutHeight);
                isAllTagsExpanded = isTagsVisible;
                // If tags were expanded the close-up button fades out; otherwise tags from
                // expandStartIndex are flagged to expand and the expand button fades out.
                if (isTagsVisible) {
                    PressAnimations.animateAlpha(mCloseUpButton, 1f, 0f, PressAnimations.easeInSoft, true);
                } else {
                    for (int i = expandStartIndex; i < VCollectionUtils.size(tags); i++) {
                        SearchHistoryTagBean itemBean = VCollectionUtils.getItem(tags, i);
                        if (itemBean != null) {
                            itemBean.isStartCloseUp = false;
                            itemBean.isStartExpand = true;
                        }
                    }
                    PressAnimations.animateAlpha(mExpandButton, 1f, 0f, PressAnimations.easeInSoft, true);
                }
                mHistoryAdapter.setEditing(true);
            } else {
                // On exit, buttons come back only if the history was not hidden and more than one
                // tag exists.
                if (!isHistoryHidden) {
                    if (tagCount > 1) {
                        // With tags expanded, close-up reappears and the current item gets
                        // isStartCloseUp equal to isCurrentItemHidden, with isStartExpand cleared
                        // if hidden; otherwise expand reappears and tags after the start point are
                        // flagged to collapse.
                        if (isAllTagsExpanded) {
                            VViewUtils.setVisibility(mCloseUpButton, VISIBLE);
                            PressAnimations.animateAlpha(mCloseUpButton, 0f, 1f, PressAnimations.easeInSoft, false);
                            SearchHistoryTagBean itemBean = VCollectionUtils.getItem(tags, currentIndex);
                            if (itemBean != null) {
                                if (isCurrentItemHidden) {
                                    itemBean.isStartExpand = false;
                                }
                                itemBean.isStartCloseUp = isCurrentItemHidden;
                            }
                        } else {
                            VViewUtils.setVisibility(mExpandButton, VISIBLE);
                            PressAnimations.animateAlpha(mExpandButton, 0f, 1f, PressAnimations.easeInSoft, false);
                            int first = isStartFromFirst ? expandStartIndex : (expandStartIndex + 1);
                            for (int i = first; i < VCollectionUtils.size(tags); i++) {
                                SearchHistoryTagBean itemBean = VCollectionUtils.getItem(tags, i);
                                if (itemBean != null) {
                                    itemBean.isStartExpand = false;
                                    itemBean.isStartCloseUp = true;
                                }
                            }
                        }
                    }
                }
                mHistoryAdapter.setEditing(false);
                // After editing ends, CallbackTask is posted on recyclerView with a 300ms delay.
                recyclerView.postDelayed(new CallbackTask(this, 10), 300);
            }
        } else {
            // Without expand support, delete mode only toggles the adapter's editing state.
            mHistoryAdapter.setEditing(expanded);
        }
    }

    /**
     * 恢复标签状态，将所有标签的显示状态设置为可见。
     */
    public final void restoreTagsState() {
        // Acts only in tag mode and sets isShow to true on each non-null bean; it does not notify
        // the adapter, so callers must refresh it.
        if (isTagMode) {
            ArrayList<SearchHistoryTagBean> tempArr = tagList;
            if (!VCollectionUtils.isEmpty(tempArr)) {
                VLogUtils.d("VSearchHistoryView", " restoreTagsState");
                for (int i = 0; i < VCollectionUtils.size(tempArr); i++) {
                    SearchHistoryTagBean itemBean = VCollectionUtils.getItem(tempArr, i);
                    if (itemBean != null && !itemBean.isShow) {
                        itemBean.isShow = true;
                    }
                }
            }
        }
    }


    /**
     * 设置展开/收起按钮颜色，根据系统主题颜色适配。
     * 当启用自动适配且按钮不为空时，会调用系统主题颜色工具进行颜色适配；否则输出错误日志。
     */
    public final void setExpandButtonColor() {
        // A missing button or isAutoSkin false logs an error and applies no color.
        if (mCloseUpButton == null || mExpandButton == null || !isAutoSkin) {
            VLogUtils.e("VSearchHistoryView", " setExpandButtonColor is null,return");
            return;
        }
        VThemeIconUtils.setSystemColorOS4(mContext, isFollowColor, new SearchHistoryColorCallback(this));
    }

    /**
     * 设置标签列表，更新适配器和标签布局。
     *
     * @param tags 外部传入的标签列表
     */
    public final void setTags(ArrayList<String> tags) {
        // tagList is final and initialized at declaration, so in practice only a missing adapter
        // stops this, and nothing is changed then.
        if (tagList == null || mHistoryAdapter == null) {
            VLogUtils.d("VSearchHistoryViewsetTags mTags|mHistoryAdapter == null return");
            return;
        }
        //初始化
        tagList.clear();
        // Resets isHistoryHidden so a refill after hideHistory can show buttons again.
        isHistoryHidden = false;
        // 删除 空词条
        for (int i = 0; i < VCollectionUtils.size(tags); i++) {
            if (VStringUtils.isEmpty(VCollectionUtils.getItem(tags, i))) {
                tags.remove(i);
                i--;
            }
        }
        boolean showList = !isTagMode;
        int rowIndex = -1;
        // Only tag mode with expand support and a non-empty list searches for a boundary tag;
        // otherwise rowIndex stays -1 and every bean is built with true.
        if (!showList && isSupportExpand && !VCollectionUtils.isEmpty(tags)) {
            if (mContext != null) {
                int window_screen_width = VDeviceUtils.getScreenWidth(mContext);
                // Sums measured widths against screen width minus 32dp and stops at the first tag
                // whose addition exceeds it.
                int availableWidth = window_screen_width - HORIZONTAL_PADDING * 2;
                int overflowIndex = -1;
                int startSum = 0;
                for (int i = 0; i < VCollectionUtils.size(tags); i++) {
                    String tag = VCollectionUtils.getItem(tags, i);
                    startSum += measureTagWidth(tag);
                    if (startSum > availableWidth) {
                        overflowIndex = i;
                        break;
                    }
                }
                // endSum drops that tag and adds 40dp; if it plus 24dp still reaches the width,
                // the tag before it becomes rowIndex. E.g. at density 1, a 360px screen gives 328;
                // widths 90, 90, 90, 90 overflow at index 3 with sum 360, endSum 310, 310 + 24 =
                // 334 >= 328, so rowIndex is 2.
                int endSum = startSum - measureTagWidth(VCollectionUtils.getItem(tags, overflowIndex)) + TAG_ITEM_SPACING;
                if (endSum + HORIZONTAL_PADDING / 2 + HORIZONTAL_PADDING >= availableWidth) {
                    rowIndex = overflowIndex - 1;
                }
            }
        }

        // Beans are built in order; only the bean at rowIndex receives false as its second
        // argument.
        for (int i = 0; i < VCollectionUtils.size(tags); i++) {
            VCollectionUtils.addItem(tagList, i, new SearchHistoryTagBean(VCollectionUtils.getItem(tags, i), rowIndex != i));
        }
        // Tag mode needs at least one tag and list mode at least two to be shown and reset to full
        // alpha; otherwise hideHistory runs.
        if (VCollectionUtils.size(tagList) > (showList ? 1 : 0)) {
            VViewUtils.setVisibility(this, VISIBLE);
            VViewUtils.setViewAlpha(titleLayout, 1f);
            VViewUtils.setViewAlpha(mExpandButton, 1f);
            VViewUtils.setViewAlpha(mCloseUpButton, 1f);
            VViewUtils.setHeight(this, LayoutParams.WRAP_CONTENT);
        } else {
            hideHistory();
        }
        if (showList) {
            // List mode inserts the title as row 0 after the visibility check, so it is not
            // counted there.
            VCollectionUtils.addItem(tagList, 0, new SearchHistoryTagBean(title, true));
        }
        mHistoryAdapter.isExecuteAnim = false;
        mHistoryAdapter.notifyDataSetChanged();
        if (showList) {
            // The list container gets one 46dp row per bean, title included; e.g. 3 tags give 4 *
            // 46dp.
            VViewUtils.setHeight(listShowLayout, VCollectionUtils.size(tagList) * INITIAL_TAG_HEIGHT);
        }
        updateExpandButton(true, true);
    }

    /**
     * 在标签模式下异步更新展开按钮与标签布局。
     *
     * @param isShowExpandButton 是否显示展开按钮
     * @param isSetTag 是否由设置标签触发
     */
    public final void updateExpandButton(final boolean isShowExpandButton, final boolean isSetTag) {
        VLogUtils.d("VSearchHistoryView", " updateExpandButton isShowExpandButton:" + isShowExpandButton + " isSetTag:" + isSetTag);
        // Returns in list mode, where tagLayoutManager is never created.
        if (!isTagMode || tagLayoutManager == null) return;
        // TagLayoutUpdater runs from the main-thread queue after this method returns, and
        // requestLayout asks for a fresh layout pass.
        recyclerView.post(new TagLayoutUpdater(this, isShowExpandButton, isSetTag));
        requestLayout();
    }

    /**
     * 配置更改时刷新按钮颜色，并在方向、屏幕状态、窗口类型或位置变化时更新展开按钮。
     *
     * @param newConfig 新的配置对象
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only with isAutoSkin does a configuration change re-read the follow-system flag,
        // re-apply button colors and copy it to the adapter's isNightMode, refreshing the adapter
        // in tag mode.
        boolean followColor = isAutoSkin;
        VLogUtils.d("VSearchHistoryView", "onConfigurationChanged isAutoSkin:" + followColor + " isFollowColor:" + isFollowColor + " isTAgShow:" + isTagMode + " isSupportExpand:" + isSupportExpand + " ");
        if (followColor) {
            isFollowColor = VThemeIconUtils.getFollowSystemColor();
            setExpandButtonColor();
            if (mHistoryAdapter != null) {
                mHistoryAdapter.isNightMode = isFollowColor;
                if (mHistoryAdapter.isTagMode) {
                    mHistoryAdapter.notifyDataSetChanged();
                }
            }
        }
        // 优先处理方向变化
        if (orientation != newConfig.orientation) {
            if (isTagMode && isSupportExpand) {
                updateExpandButton(true, false);
            }
            orientation = newConfig.orientation;
            return;
        }
        // Device grid type and responsive window mode are computed for the hosting activity, and
        // the view's screen position is read into a new array.
        int currentScreenStatus = ResponsiveCalculator.getDeviceGridType(ResponsiveCalculator.findActivity(getContext()), true);
        int currentWindowStatus = ResponsiveCalculator.getResponsiveMode((((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()), ResponsiveCalculator.findActivity(getContext()));
        int[] currentLocation = new int[2];
        getLocationOnScreen(currentLocation);
        StringUtils.logInt(new StringBuilder(" 窗口类型 windowStatus：").append(currentWindowStatus).append(" 屏幕状态：").append(currentScreenStatus).append(" locationOnScreen[0]:").append(currentLocation[0]).append(" locationOnScreen[1]:"), currentLocation[1], "VSearchHistoryView");
        // 计算判断条件
        int statusCriteria = lastScreenStatus == currentScreenStatus ? 1 : 0;
        int windowCriteria = lastWindowType == currentWindowStatus ? 1 : 0;
        int locationCriteria = lastLocation == currentLocation ? 1 : 0;
        //记录当前状态
        if (statusCriteria == 0) {
            lastScreenStatus = currentScreenStatus;
        }
        if (locationCriteria == 0) {
            lastLocation = currentLocation;
        }
        if (windowCriteria == 0) {
            lastWindowType = currentWindowStatus;
        }
        // 任一状态变化时刷新展开按钮
        if ((statusCriteria == 0 || windowCriteria == 0 || locationCriteria == 0) && isTagMode && isSupportExpand) {
            updateExpandButton(true, false);
        }
    }

    /**
     * Stops any view animation still set on this layout when it leaves the window.
     */
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
    }
}
