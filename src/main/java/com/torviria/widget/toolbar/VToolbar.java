package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.VMenuItemView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;
import com.vivo.lorlefen.R;

import responsive.ResponsiveCalculator;
import responsive.ResponsiveState;
import zalrinix.BlurState;

/**
 * The kit's top bar. In normal mode it shows the navigation button, the title and subtitle and the
 * menu items; in edit mode it shows a left button, a centred title and a right button instead. A
 * divider line can show under it.
 */
public class VToolbar extends FrameLayout {
    /** The id of the popup ("more") menu item. */
    public static final int POPUP_VIEW_ID = 65521;

    public VEditLayout mVEditLayout;
    public boolean mIsblurSuccess;
    private final VToolbarInternal mVToolbarInternal;
    private final View mTitleDivider;
    private final View mHighlightLine;
    private final VSwitchNormalEditAnimationMananger mEditModeAnimation;
    /** Title, subtitle, edit title, left button, right button: the order setFontScaleLevel uses. */
    private final TextView[] mFontScaleViews;
    private final float mRomVersion;
    private final BlurState mBlurParams = new BlurState();
    private boolean mIsEditMode;
    private int mHeadingLevel = 2;
    private float mAlphaFinal = 1f;

    public VToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        mVToolbarInternal = new VToolbarInternal(context);
        mVToolbarInternal.mResponsiveState = ResponsiveCalculator.createResponsiveState(context);
        addView(mVToolbarInternal, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVEditLayout = new VEditLayout(context);
        mVEditLayout.setVisibility(GONE);
        addView(mVEditLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mHighlightLine = new View(context);
        mHighlightLine.setVisibility(GONE);
        addView(mHighlightLine, new LayoutParams(LayoutParams.MATCH_PARENT, VResUtils.dp2Px(2), Gravity.BOTTOM));
        mTitleDivider = new View(context);
        mTitleDivider.setBackgroundColor(VResUtils.getColor(context,
                VToolbarUtils.romMergeDividerColorResId(context, mRomVersion, R.style.Torviria_VToolBar)));
        mTitleDivider.setVisibility(GONE);
        addView(mTitleDivider, new LayoutParams(LayoutParams.MATCH_PARENT,
                VToolbarUtils.romMergeDividerHeight(context, getResponsiveState(), mRomVersion), Gravity.BOTTOM));

        int[] padding = VToolbarUtils.romMergePaddingStartEndResId_VToolBar(mRomVersion, getResponsiveState(), context);
        int paddingStart = VResUtils.getDimensionPixelSize(context, padding[0]);
        int paddingEnd = VResUtils.getDimensionPixelSize(context, padding[1]);
        mVToolbarInternal.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
        mVEditLayout.setPaddingRelative(paddingStart, 0, paddingEnd, 0);
        setMinimumHeight(VResUtils.getDimensionPixelSize(context,
                VToolbarUtils.romMergeTitleHeightDimenResIdInternal(this, canUseLandStyle())));

        mFontScaleViews = new TextView[]{mVToolbarInternal.getTitleTextView(), mVToolbarInternal.getSubtitleTextView(),
                mVEditLayout.mCenterTitle, mVEditLayout.mLeftButton, mVEditLayout.mRightButton};
        setTextSize(mVEditLayout.mCenterTitle, VToolbarUtils.romMergeTextSizeResId_editTitleView(this));
        setTextSize(mVEditLayout.mLeftButton, VToolbarUtils.romMergeTextSizeResId_textBtn(this));
        setTextSize(mVEditLayout.mRightButton, VToolbarUtils.romMergeTextSizeResId_textBtn(this));
        refreshTitleStyle();
        VToolbarUtils.romMergeFontScaleLevel_edit(this);

        EditLayoutAnimatorListener showEdit = new EditLayoutAnimatorListener(this);
        VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter hideNormal = new AlphaListener(mVToolbarInternal, true);
        VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter showNormal = new AlphaListener(mVToolbarInternal, false);
        VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter hideEdit = new AlphaListener(mVEditLayout, true);
        mEditModeAnimation = new VSwitchNormalEditAnimationMananger(new VSwitchNormalEditAnimationMananger.VSwitchAnimatiorInfo()
                .appendEditMode_listener(hideNormal, showEdit)
                .appendNormalMode_listener(showNormal, hideEdit));
    }

    /**
     * Fades one row in or out. A row that ends faded out is hidden, unless the mode changed back
     * meanwhile.
     */
    private final class AlphaListener implements VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter {
        private final View row;
        private final boolean hide;

        AlphaListener(View row, boolean hide) {
            this.row = row;
            this.hide = hide;
        }

        @Override
        public void onAnimationStart(android.animation.Animator animation) {
            if (!hide) {
                row.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationUpdate(android.animation.ValueAnimator animation) {
            row.setAlpha((float) animation.getAnimatedValue("alpha"));
        }

        @Override
        public void onAnimationEnd(android.animation.Animator animation) {
            boolean rowIsEditRow = row == mVEditLayout;
            if (hide && mIsEditMode != rowIsEditRow) {
                row.setVisibility(rowIsEditRow ? GONE : INVISIBLE);
            }
        }
    }

    private static void setTextSize(TextView view, int dimenResId) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, VResUtils.getDimensionPixelSize(view.getContext(), dimenResId));
    }

    private void refreshTitleStyle() {
        TextView title = mVToolbarInternal.getTitleTextView();
        setTextSize(title, VToolbarUtils.romMergeTextSizeResId_titleView(this, mVToolbarInternal.getSubtitleTextView().getVisibility() == VISIBLE));
        VToolbarUtils.romMergeTextWeight_titleView(title, this);
        VToolbarUtils.romMergeTextWeight_subTitle(mVToolbarInternal.getSubtitleTextView(), this);
        VToolbarUtils.romMergeFontScaleLevel_title(this, canUseLandStyle());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public float getRomVersion() {
        return mRomVersion;
    }

    public ResponsiveState getResponsiveState() {
        return mVToolbarInternal.mResponsiveState;
    }

    /** This toolbar has no land style. */
    public boolean canUseLandStyle() {
        return false;
    }

    /** No custom title margin type is set on this toolbar, so the margins are 0. */
    public int getTitleMarginDimenType() {
        return 0;
    }

    /** No custom height type is set on this toolbar, so the height follows the ROM and device. */
    public int getToolBarHeightCustomType() {
        return 0;
    }

    public int getHeadingLevel() {
        return mHeadingLevel;
    }

    /**
     * Level 1 is a first-level (large) title, any other level a second-level one. The edit-mode
     * title keeps its own size.
     */
    public void setHeadingLevel(int level, boolean isEditMode) {
        mHeadingLevel = level;
        refreshTitleStyle();
    }

    /**
     * Caps one text at a system font size level. index: 0 title, 1 subtitle, 2 edit-mode title,
     * 3 left button, 4 right button.
     */
    public void setFontScaleLevel(int index, int level) {
        if (index >= 0 && index < mFontScaleViews.length) {
            VFontSizeLimitUtils.resetFontsizeIfneeded(getContext(), mFontScaleViews[index], level);
        }
    }

    public void setTitle(CharSequence title) {
        mVToolbarInternal.getTitleTextView().setText(title);
    }

    public void setSubtitle(CharSequence subtitle) {
        TextView view = mVToolbarInternal.getSubtitleTextView();
        view.setText(subtitle);
        view.setVisibility(subtitle == null || subtitle.length() == 0 ? GONE : VISIBLE);
        refreshTitleStyle();
    }

    public TextView getTitleTextView() {
        return mVToolbarInternal.getTitleTextView();
    }

    public void setCenterTitleText(CharSequence text) {
        mVEditLayout.mCenterTitle.setText(text);
    }

    public TextView getCenterTitleView() {
        return mVEditLayout.mCenterTitle;
    }

    /** The listener hears clicks on the title in either mode. */
    public void setOnTitleClickListener(OnClickListener listener) {
        mVToolbarInternal.getTitleTextView().setOnClickListener(listener);
        mVEditLayout.mCenterTitle.setOnClickListener(listener);
    }

    public void performClickTitleView() {
        mVToolbarInternal.getTitleTextView().performClick();
    }

    public void performClickCenterTitleView() {
        mVEditLayout.mCenterTitle.performClick();
    }

    /**
     * Takes one of the kit's icon codes (VToolBarDefaultIcon) or a drawable resource id.
     */
    public void setNavigationIcon(int icon) {
        mVToolbarInternal.setNavigationIcon(getIconDrawable(icon));
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        mVToolbarInternal.getNavButtonView().setOnClickListener(listener);
    }

    public View getNavButtonView() {
        return mVToolbarInternal.getNavButtonView();
    }

    private Drawable getIconDrawable(int icon) {
        int resId = VToolBarDefaultIcon.getInternalResourceStatic(icon, getContext(), mRomVersion);
        return VResUtils.getDrawable(getContext(), VResUtils.isAvailableResId(resId) ? resId : icon);
    }

    public void setLeftButtonText(CharSequence text) {
        mVEditLayout.mLeftButton.setText(text);
    }

    public void setRightButtonText(CharSequence text) {
        mVEditLayout.mRightButton.setText(text);
    }

    public void setLeftButtonClickListener(OnClickListener listener) {
        mVEditLayout.mLeftButton.setOnClickListener(listener);
    }

    public void setRightButtonClickListener(OnClickListener listener) {
        mVEditLayout.mRightButton.setOnClickListener(listener);
    }

    public void setRightButtonEnable(boolean enable) {
        mVEditLayout.mRightButton.setEnabled(enable);
    }

    public View getLeftButton() {
        return mVEditLayout.mLeftButton;
    }

    public View getRightButton() {
        return mVEditLayout.mRightButton;
    }

    /**
     * Switches between the normal and the edit row with a short cross-fade.
     */
    public void setEditMode(boolean editMode) {
        if (mIsEditMode == editMode) {
            return;
        }
        mIsEditMode = editMode;
        if (editMode) {
            mEditModeAnimation.switchEditModeAnim();
        } else {
            mEditModeAnimation.switchNormalMode();
        }
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Adds an icon item (a kit icon code or a drawable resource id) and returns its new id.
     */
    public int addMenuItem(int icon) {
        return addMenuItem(icon, View.generateViewId());
    }

    public int addMenuItem(int icon, int menuItemId) {
        return addMenuItem(icon, menuItemId, MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Every item shows in the bar; showAsAction is not used here.
     */
    public int addMenuItem(int icon, int menuItemId, int showAsAction) {
        mVToolbarInternal.addMenuItem(menuItemId, null, getIconDrawable(icon), null, false);
        return menuItemId;
    }

    public int addMenuTextItem(CharSequence text, int menuItemId, int showAsAction) {
        mVToolbarInternal.addMenuItem(menuItemId, text, null, null, false);
        return menuItemId;
    }

    public int addMenuView(View view, int menuItemId, int showAsAction) {
        mVToolbarInternal.addMenuItem(menuItemId, null, null, view, false);
        return menuItemId;
    }

    public boolean containsMenuItem(int menuItemId) {
        return mVToolbarInternal.getMenuItem(menuItemId) != null;
    }

    public MenuItem getMenuItem(int menuItemId) {
        return mVToolbarInternal.getMenuItem(menuItemId);
    }

    public View getMenuItemView(int menuItemId) {
        return mVToolbarInternal.getMenuItemView(menuItemId);
    }

    public void updateMenuItem(int menuItemId, int icon) {
        MenuItem item = mVToolbarInternal.getMenuItem(menuItemId);
        if (item == null) {
            return;
        }
        Drawable drawable = getIconDrawable(icon);
        item.setIcon(drawable);
        View view = getMenuItemView(menuItemId);
        if (view instanceof VMenuItemView) {
            ((VMenuItemView) view).setIcon(drawable, canUseLandStyle());
        }
    }

    public void setMenuItemClickListener(VToolbarInternal.OnMenuItemClickListener listener) {
        mVToolbarInternal.setOnMenuItemClickListener(listener);
    }

    public void setMenuItemVisibility(int menuItemId, boolean visible) {
        View view = getMenuItemView(menuItemId);
        if (view != null) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setMenuItemContentDescription(int menuItemId, CharSequence description) {
        MenuItem item = mVToolbarInternal.getMenuItem(menuItemId);
        if (item != null) {
            item.setContentDescription(description);
        }
    }

    /**
     * The popup item is the "more" icon at the end of the menu; it is added the first time it is
     * shown.
     */
    public void setPopupViewVisibility(boolean visible) {
        if (visible && !containsMenuItem(POPUP_VIEW_ID)) {
            mVToolbarInternal.addMenuItem(POPUP_VIEW_ID, null,
                    VResUtils.getDrawable(getContext(), R.drawable.torviria_vtoolbar_icon_more), null, false);
        }
        setMenuItemVisibility(POPUP_VIEW_ID, visible);
    }

    public void setPopupViewDrawable(int icon) {
        updateMenuItem(POPUP_VIEW_ID, icon);
    }

    public View getPopupView() {
        return getMenuItemView(POPUP_VIEW_ID);
    }

    /** The badge that MenuBadgeRunnable attached to a menu item, if any. */
    public Drawable getMenuMarkDrawableOrVBadgeDrawable(int menuItemId) {
        View view = getMenuItemView(menuItemId);
        Object badge = view == null ? null : VViewUtils.getTag(view, R.id.torviria_vtoolbar_tagkey_menuview_mark_top_end_rom14_0);
        return badge instanceof Drawable ? (Drawable) badge : null;
    }

    public void setTitleDividerVisibility(boolean visible) {
        mTitleDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTitleDividerAlpha(float alpha) {
        mTitleDivider.setAlpha(Math.max(0f, Math.min(1f, alpha)));
    }

    public void setHighlightVisibility(boolean visible) {
        mHighlightLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The colour of the highlight line; canChange is only read by the older title bars. */
    public void setHighlightColor(boolean canChange, int color) {
        mHighlightLine.setBackgroundColor(color);
    }

    public void setCardStyle(boolean cardStyle) {
        setBackground(new android.graphics.drawable.ColorDrawable(VResUtils.getColor(getContext(),
                cardStyle ? R.color.torviria_vtoolbar_background_color_card_style : R.color.torviria_vtoolbar_background_color)));
        VViewUtils.setDrawableAlpha(getBackground(), mAlphaFinal);
    }

    /**
     * The scroll-linked alpha of the bar's background and divider: 0 at the top of a list, 1 once
     * content runs under the bar.
     */
    public void setVToolbarBlureAlpha(float alpha) {
        mAlphaFinal = alpha;
        VViewUtils.setDrawableAlpha(getBackground(), alpha);
        setTitleDividerAlpha(alpha);
    }

    public float getAlphaFinal() {
        return mAlphaFinal;
    }

    public BlurState getBlurParams() {
        return mBlurParams;
    }

    /** The background the blur result leaves; fromBlur only marks where it came from. */
    public void setBackgroundFinal(boolean fromBlur, Drawable background) {
        setBackground(background);
    }

    public void logBlur(String step, Drawable background) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VToolbar", step + ": blurSuccess=" + mIsblurSuccess + " background=" + background);
        }
    }

    public int getVToolbarMeasureHeight() {
        return getMeasuredHeight();
    }

    /** Fades the toolbar's rows, e.g. while a search view slides over it. */
    public void setContentLayoutTranslationAlpha(float alpha) {
        mVToolbarInternal.setAlpha(alpha);
        mVEditLayout.setAlpha(alpha);
    }
}
