/*
 * One global layout callback serves three host views, and the type given at construction picks the
 * branch. Type 0 evens out or halves the widths of a VBlankView's two action buttons. Type 1
 * recomputes a VCustomRoundRectLayout dialog's maximum height when the soft keyboard, split screen
 * or free-form window state changes. Any other type sizes a VSearchView's moving container to the
 * window's app bounds plus the toolbar height. Each branch casts host to its own class, so type
 * and host must agree. Branches 1 and default run on every layout pass; branch 0 detaches itself
 * once it has acted.
 */
package app.cloud.button;

import app.text.StringUtils;

import app.dialog.DialogUtils;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.VCustomRoundRectLayout;
import com.torviria.widget.search.VSearchView;
import com.vivo.lorlefen.R;

import java.lang.reflect.Field;

public final class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Branch selector for onGlobalLayout: 0 means VBlankView, 1 means VCustomRoundRectLayout, and
     * any other value means VSearchView.
     */
    public final int type;
    public final ViewGroup host;

    public GlobalLayoutListener(ViewGroup host, int type) {
        this.type = type;
        this.host = host;
    }

    @Override
    public final void onGlobalLayout() {
        // Branch 1 clears this unless the orientation is Configuration.ORIENTATION_LANDSCAPE,
        // whose value is 2.
        boolean landscape = true;
        ViewGroup group = host;
        switch(type) {
            case 0: {
                VBlankView blankView = (VBlankView) group;
                CloudSwitchButton secondary = blankView.secondaryButton;
                // Work starts only when both buttons exist and at least one has a measured width
                // above 0. Until then the listener stays registered and retries on the next pass.
                // After adjusting, it unregisters from the secondary button's view tree observer,
                // so the resize happens once.
                if (secondary != null && blankView.primaryButton != null && (((VButton) secondary.listenerRef).getWidth() > 0 || ((VButton) blankView.primaryButton.listenerRef).getWidth() > 0)) {
                    // The fixed horizontal space is two side margins plus the gap before the
                    // second button.
                    int margins = blankView.contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_margin_rom13_5) * 2;
                    int fixedWidth = blankView.contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5) + margins;
                    int withSecondary = ((VButton) blankView.secondaryButton.listenerRef).getWidth() + fixedWidth;
                    // measureWidth is the row's total need. For example, buttons of 200 and 150,
                    // side margins of 24 and a gap of 16 give 200 + 150 + 48 + 16 = 414.
                    int measureWidth = ((VButton) blankView.primaryButton.listenerRef).getWidth() + withSecondary;
                    VLogUtils.d("VBlankView", "mCenterOperate : " + ((VButton) blankView.primaryButton.listenerRef).getWidth() + " , mCenterOperate1 : " + ((VButton) blankView.secondaryButton.listenerRef).getWidth() + " , mBlankCenterLayout : " + blankView.contentView.getWidth() + " , getWidth : " + blankView.getWidth() + ",measureWidth:" + measureWidth + "_vblank_5.1.0.2");
                    CloudSwitchButton primary = blankView.primaryButton;
                    // Widths change only when the two buttons differ in width or the row overflows
                    // the content view. Equal buttons that fit are left alone.
                    if (primary != null && ((VButton) primary.listenerRef).getWidth() > 0 && (((VButton) blankView.primaryButton.listenerRef).getWidth() != ((VButton) blankView.secondaryButton.listenerRef).getWidth() || measureWidth > blankView.contentView.getWidth())) {
                        // half of the space left for each button
                        int halfWidth = (blankView.contentView.getWidth() - blankView.contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_margin_rom13_5) * 2 - blankView.contextBridge.getResources().getDimensionPixelSize(R.dimen.torviria_blank_button_margin_left_rom13_5)) / 2;
                        // halfWidth is (content width − 2 side margins − gap) / 2, for example
                        // (600 − 48 − 16) / 2 = 268. When both buttons are narrower than that, the
                        // narrower one is widened to match the wider one.
                        if (halfWidth > ((VButton) blankView.primaryButton.listenerRef).getWidth() && halfWidth > ((VButton) blankView.secondaryButton.listenerRef).getWidth()) {
                            if (((VButton) blankView.primaryButton.listenerRef).getWidth() > ((VButton) blankView.secondaryButton.listenerRef).getWidth()) {
                                ViewGroup.LayoutParams secondaryParams = ((VButton) blankView.secondaryButton.listenerRef).getLayoutParams();
                                secondaryParams.width = ((VButton) blankView.primaryButton.listenerRef).getWidth();
                                ((VButton) blankView.secondaryButton.listenerRef).setLayoutParams(secondaryParams);
                            } else {
                                ViewGroup.LayoutParams primaryParams = ((VButton) blankView.primaryButton.listenerRef).getLayoutParams();
                                primaryParams.width = ((VButton) blankView.secondaryButton.listenerRef).getWidth();
                                ((VButton) blankView.primaryButton.listenerRef).setLayoutParams(primaryParams);
                            }
                        } else {
                            // When at least one button reaches halfWidth, both are forced to
                            // exactly halfWidth so they share the row evenly.
                            ViewGroup.LayoutParams primaryParams = ((VButton) blankView.primaryButton.listenerRef).getLayoutParams();
                            primaryParams.width = halfWidth;
                            ((VButton) blankView.primaryButton.listenerRef).setLayoutParams(primaryParams);
                            ViewGroup.LayoutParams secondaryParams = ((VButton) blankView.secondaryButton.listenerRef).getLayoutParams();
                            secondaryParams.width = halfWidth;
                            ((VButton) blankView.secondaryButton.listenerRef).setLayoutParams(secondaryParams);
                        }
                    }

                    ((VButton) blankView.secondaryButton.listenerRef).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                return;
            }
            case 1: {
                VCustomRoundRectLayout layout = (VCustomRoundRectLayout) group;
                // When the layout no longer wants updates, it drops the listener it stored, and
                // nothing else runs.
                if (!layout.listenerAttached) {
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(layout.globalLayoutListener);
                    return;
                }

                Configuration configuration = layout.getContext().getResources().getConfiguration();
                String configText = configuration.toString();
                // Anything other than landscape, including undefined or square orientation, counts
                // as portrait.
                if (configuration.orientation != 2) {
                    landscape = false;
                }

                // The split flag is parsed from the configuration's text form. A portrait split
                // screen leaves the height untouched.
                boolean split = VCustomRoundRectLayout.isSplitScreenConfig(configText);
                if (split && !landscape) {
                    return;
                }

                // The keyboard state is stored on the layout before branching so its own measuring
                // code sees the current value.
                boolean softInputShown = layout.isSoftInputShown();
                layout.softInputShown = softInputShown;
                // The height is recomputed when the keyboard is up, when it was not up on the last
                // pass, or when a relayout is pending. The remaining case, a keyboard that has
                // just closed, goes to the else branch instead.
                if (softInputShown || !layout.wasSoftInputShown || layout.pendingRelayout) {
                    layout.pendingRelayout = false;
                    layout.wasSoftInputShown = softInputShown;
                    int screenHeight = VDeviceUtils.getScreenHeight(layout.getContext());
                    int screenWidth = VDeviceUtils.getScreenWidth(layout.getContext());
                    // A nonzero custom maximum height replaces the screen height used in the
                    // keyboard calculation below.
                    float customMaxHeight = layout.getCustomMaxHeight();
                    if (customMaxHeight != 0.0F) {
                        screenHeight = (int) customMaxHeight;
                    }

                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout.getLayoutParams();
                    // The default is the configured maximum. Free-form windows keep it, and so
                    // does the case with no split screen and no keyboard.
                    int realMaxHeight = layout.maxHeight;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("VDialog/VCustomRoundRectLayout", StringUtils.buildMixed("realMaxHeight:", realMaxHeight, ",screenHeight:", screenHeight, ",screenWidth:").append(screenWidth).append(",topMargin:").append(layoutParams.topMargin).append(",bottomMargin:").append(layoutParams.bottomMargin).append(",mMaxHeight:").append(layout.maxHeight).append(",isSoftInputShow:").append(layout.isSoftInputShown()).append("imeHeight:").append(layout.getImeHeight()).append(",isLandscape:").append(landscape).append(",isSplit:").append(split).toString());
                    }

                    if (DialogUtils.isWindowInFreeForm(layout.getContext())) {
                        realMaxHeight = layout.maxHeight;
                    } else if (split) {
                        // For example, a screen width of 1080, margins of 40 and 40 and a
                        // maxHeight of 900 give min(1000, 900) = 900.
                        realMaxHeight = Math.min(screenWidth - layoutParams.topMargin - layoutParams.bottomMargin, layout.maxHeight);
                    } else if (layout.softInputShown) {
                        // With the keyboard up, landscape off a fold's secondary display uses
                        // screen width minus the margins. Otherwise the IME height is also
                        // subtracted, for example 2400 − 900 − 40 − 40 = 1420.
                        if (landscape && !DialogUtils.isFoldSecondaryDisplay(layout.getContext())) {
                            realMaxHeight = screenWidth - layoutParams.topMargin - layoutParams.bottomMargin;
                        } else {
                            realMaxHeight = screenHeight - layout.getImeHeight() - layoutParams.topMargin - layoutParams.bottomMargin;
                        }
                    }

                    // Only a changed value is stored and triggers requestLayout, so later passes
                    // that give the same height request no further layout.
                    if (layout.appliedMaxHeight != realMaxHeight) {
                        layout.appliedMaxHeight = realMaxHeight;
                        layout.requestLayout();
                    }
                } else {
                    // The keyboard has just closed: the flag is reset and one layout is requested.
                    // The next pass then takes the recompute path, because wasSoftInputShown is
                    // false.
                    layout.wasSoftInputShown = false;
                    layout.requestLayout();
                }

                return;
            }
            default: {
                VSearchView searchView = (VSearchView) group;
                ViewGroup.LayoutParams layoutParams = searchView.movingContainer.getLayoutParams();
                Configuration configuration = searchView.contextBridge.getResources().getConfiguration();
                Rect bounds = null;

                try {
                    // The window bounds come from Configuration's windowConfiguration field and
                    // its getBounds method, found by reflection. If either cannot be reached or
                    // invoked, the exception is caught and logged, and bounds stays null.
                    Field field = Configuration.class.getField("windowConfiguration");
                    field.setAccessible(true);
                    Object windowConfiguration = field.get(configuration);
                    Rect appBounds = (Rect) windowConfiguration.getClass().getMethod("getBounds").invoke(windowConfiguration);
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("VSearchView", "appBounds: " + appBounds);
                    }

                    bounds = appBounds;
                } catch (Exception e) {
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("VSearchView", "getAppBounds error " + e.getMessage());
                    }
                }

                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("VSearchView", "onGlobalLayout bounds " + bounds);
                }

                // Without bounds, savedPaddingTop acts as the previous height and
                // savedMovingHeight as the original one. A previous height of 0 with an original
                // of 1800 sets the container to 1800 and stores 1800. A previous height of 2000
                // sets 2000 + toolbarHeight and then resets to 1800. Equal or smaller values
                // change nothing.
                if (bounds == null) {
                    if (VLogUtils.sIsDebugOn) {
                        StringUtils.logInt(new StringBuilder("onGlobalLayout bounds is null request layout mPreviousActivityHeight:").append(searchView.savedPaddingTop).append(" mOriginActivityHeight:"), searchView.savedMovingHeight, "VSearchView");
                    }

                    int previousHeight = searchView.savedPaddingTop;
                    if (previousHeight == 0 || previousHeight > searchView.savedMovingHeight) {
                        if (previousHeight == 0) {
                            searchView.savedPaddingTop = searchView.savedMovingHeight;
                            layoutParams.height = searchView.savedPaddingTop;
                        } else {
                            layoutParams.height = previousHeight + searchView.toolbarHeight;
                            searchView.savedPaddingTop = searchView.savedMovingHeight;
                        }

                        searchView.movingContainer.setLayoutParams(layoutParams);
                        searchView.movingContainer.requestLayout();
                    }
                } else if (bounds.height() != searchView.savedPaddingTop) {
                    searchView.savedPaddingTop = bounds.height();
                    layoutParams.height = bounds.height() + searchView.toolbarHeight;
                    searchView.movingContainer.setLayoutParams(layoutParams);
                    searchView.movingContainer.requestLayout();
                    if (VLogUtils.sIsDebugOn) {
                        StringUtils.logInt(new StringBuilder("onGlobalLayout mPreviousActivityHeight:").append(searchView.savedPaddingTop).append(" mOriginActivityHeight:"), searchView.savedMovingHeight, "VSearchView");
                    }
                }

                return;
            }
        }
    }
}
