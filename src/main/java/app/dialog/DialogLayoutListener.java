/*
 * Reacts to layout changes of one view. For a dialog, a change in height or top recomputes how
 * much height the button scroll area gets against the title and message scroll area, applied
 * through resetButtonScrollViewHeight. For a list popup, shadow light-source settings are applied
 * by reflection on View, falling back to a resource elevation and shadow color if that fails. For
 * the linear menu view, a width change makes its adapter rebind every item.
 */
package app.dialog;

import app.ui.UiCompatUtils;

import popup.list.adapter.VListPopup;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.vlinearmenu.VTalraLinView;
import com.vivo.lorlefen.R;

import java.lang.reflect.Method;

/**
 * Layout listener that picks its work by type. Type 0 balances DialogController scroll areas, 1
 * sets the VListPopup shadow, and any other type rebinds a VTalraLinView adapter.
 */
public final class DialogLayoutListener implements View.OnLayoutChangeListener {
    public final int type;
    public final Object target;

    public DialogLayoutListener(Object o, int type) {
        this.type = type;
        this.target = o;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (type) {
            case 0:
                int height = bottom - top;
                // Work starts only on a change in height or in top; horizontal moves and width
                // changes alone are ignored.
                if (height != oldBottom - oldTop || top != oldTop) {
                    VLogUtils.d("VDialog/VController", "dialogBackgroundLayout onLayoutChange layoutHeight = " + height);
                    final DialogController viewHolder = (DialogController) target;
                    // Both scroll views must exist, or nothing is adjusted.
                    if (viewHolder.contentScrollView != null && viewHolder.buttonScrollView != null) {
                        // A maxButtonScrollHeight of zero or less means no button height has been recorded
                        // yet, so the first measured height is captured.
                        if (viewHolder.maxButtonScrollHeight <= 0) {
                            viewHolder.maxButtonScrollHeight = viewHolder.buttonScrollView.getMeasuredHeight();
                            VLogUtils.d("VDialog/VController","originButtonHeight = " + viewHolder.maxButtonScrollHeight);
                        }
                        // When the recorded button height is below the minimum, no rebalancing
                        // happens on this layout pass.
                        if (viewHolder.maxButtonScrollHeight < viewHolder.minButtonScrollHeight) {
                            return;
                        }
                        // Rebalancing runs only when the title or the message is flagged hidden;
                        // with both shown nothing more happens.
                        if (viewHolder.isTitleHidden || viewHolder.isMessageHidden) {
                            // 获取Button滚动区域的高度
                            int currentBottomHeight = viewHolder.buttonScrollView.getScrollRange();
                            // 获取文字内容需要展示的总高度
                            int titleContentRange = viewHolder.contentScrollView.getScrollRange();
                            // 获取标题和内容的高度
                            int titleContentHeight = viewHolder.contentScrollView.getHeight();
                            // 获取底部按钮的高度
                            int buttonHeight = viewHolder.buttonScrollView.getHeight();
                            // 标题内容与底部按钮的总高度
                            int contentHeight = titleContentHeight + buttonHeight;
                            if (VLogUtils.sIsDebugOn) {
                                VLogUtils.d("VDialog/VController", "updateScrollViewState titleContentRange = " + titleContentRange + ", titleContentHeight = "
                                        + titleContentHeight + ", buttonHeight = " + buttonHeight + ", totalHeight = " + contentHeight
                                        + ", originButtonHeight = " + viewHolder.maxButtonScrollHeight + ", currentBottomHeight = " + currentBottomHeight);
                            }
                            // Example: titleContentHeight 600 and buttonHeight 300 give
                            // contentHeight 900 and halfHeight 450; with titleContentRange 700,
                            // subtractHeight is 300 - (700 - 600) = 200, so targetHeight is
                            // max(450, 200) = 450.
                            int halfHeight = contentHeight / 2;
                            int subtractHeight = buttonHeight - (titleContentRange - titleContentHeight);
                            int targetHeight = Math.max(halfHeight, subtractHeight);
                            // The recorded button height follows the button scroll range whenever
                            // they differ, and the button area is resized to it first; the
                            // branches below may resize it again.
                            if (viewHolder.maxButtonScrollHeight != currentBottomHeight) {
                                viewHolder.maxButtonScrollHeight = currentBottomHeight;
                                viewHolder.resetButtonScrollViewHeight(currentBottomHeight);
                            }
                            // Title hidden and message shown: content taller than the recorded
                            // button height keeps the current sizes, and otherwise the buttons get
                            // halfHeight when the content range exceeds half and targetHeight if
                            // not. Each +1 is a one-pixel tolerance.
                            if (viewHolder.isTitleHidden && !viewHolder.isMessageHidden) {
                                if (titleContentHeight > viewHolder.maxButtonScrollHeight + 1) {
                                    return;
                                } else if (titleContentRange > halfHeight + 1) {
                                    viewHolder.resetButtonScrollViewHeight(halfHeight);
                                } else {
                                    viewHolder.resetButtonScrollViewHeight(targetHeight);
                                }
                            }
                            // Title shown and message hidden: three tiers by content height,
                            // against the recorded button height and then the current button
                            // height.
                            if (!viewHolder.isTitleHidden && viewHolder.isMessageHidden) {
                                if (titleContentHeight > viewHolder.maxButtonScrollHeight + 1) {
                                    viewHolder.resetButtonScrollViewHeight(viewHolder.maxButtonScrollHeight);
                                } else if (titleContentHeight > buttonHeight + 1){
                                    if (titleContentRange > halfHeight + 1) {
                                        viewHolder.resetButtonScrollViewHeight(halfHeight);
                                    } else {
                                        viewHolder.resetButtonScrollViewHeight(targetHeight);
                                    }
                                } else {
                                    // When the content fits within the buttons and the stack fits
                                    // under maxHeight, the buttons get the recorded height if it
                                    // also fits, or else the space left above the content. For
                                    // example, maxHeight 800 and content 300 leave 500.
                                    int maxHeight = viewHolder.roundRectLayout.maxHeight;
                                    if (VLogUtils.sIsDebugOn) {
                                        VLogUtils.d("VDialog/VController", "updateScrollViewState maxHeight = " + maxHeight);
                                    }
                                    if (contentHeight < maxHeight) {
                                        if (titleContentHeight + viewHolder.maxButtonScrollHeight < maxHeight) {
                                            viewHolder.resetButtonScrollViewHeight(viewHolder.maxButtonScrollHeight);
                                        } else {
                                            viewHolder.resetButtonScrollViewHeight(maxHeight - titleContentHeight);
                                        }
                                    }
                                }
                            }
                            // Both hidden: applies only while the rounded layout's measured height
                            // has not exceeded its max height.
                            if (viewHolder.isTitleHidden && viewHolder.isMessageHidden
                                    && viewHolder.roundRectLayout.getMeasuredHeight() <= viewHolder.roundRectLayout.maxHeight) {
                                if (titleContentRange > 1 + halfHeight) {
                                    viewHolder.resetButtonScrollViewHeight(halfHeight);
                                } else {
                                    viewHolder.resetButtonScrollViewHeight(targetHeight);
                                }
                            }
                        }
                    }
                }
                break;
            case 1:
                final VListPopup listPopup = (VListPopup) target;
                try {
                    // The shadow color resets need API 28 (P) or newer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        UiCompatUtils.resetSpotShadowColor(view);
                        UiCompatUtils.resetAmbientShadowColor(view);
                    }
                    // Both light-source methods are looked up by reflection; any failure,
                    // including a missing method, falls into the catch branch.
                    final Class<?> cls = Class.forName("android.view.View");
                    final Method setLightSourceGeometry = cls.getMethod("setLightSourceGeometry", new Class[]{Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE});
                    final Method setLightSourceAlpha = cls.getMethod("setLightSourceAlpha", new Class[]{Float.TYPE, Float.TYPE});
                    // Elevation here comes from minPopupWidth, while the fallback takes it from a
                    // dimension resource.
                    view.setElevation(listPopup.minPopupWidth);
                    setLightSourceGeometry.setAccessible(true);
                    // Light source placed at x 0 and y 0; the last two arguments are converted
                    // from dp.
                    setLightSourceGeometry.invoke(view, new Object[]{0.0f, 0.0f, VResUtils.dp2Px(3333), VResUtils.dp2Px(883)});
                    setLightSourceAlpha.setAccessible(true);
                    float ambientShadowAlpha;
                    float spotShadowAlpha;
                    // The ambient alpha is 0 in both cases; only the spot alpha depends on the ROM
                    // version check.
                    if (VRomVersionUtils.isOS4_0(listPopup.romVersion)) {
                        ambientShadowAlpha = 0.0f;
                        spotShadowAlpha = 0.13f;
                    } else {
                        ambientShadowAlpha = 0.0f;
                        spotShadowAlpha = 0.2f;
                    }
                    setLightSourceAlpha.invoke(view, new Object[]{ambientShadowAlpha, spotShadowAlpha});
                    view.invalidate();
                } catch (Exception ex) {
                    view.setElevation(VResUtils.getDimensionPixelSize(listPopup.hostContext, R.dimen.torviria_vlistpopupwindow_elevation_rom13_5));
                    int shadowColor;
                    if (VRomVersionUtils.isOS4_0(listPopup.romVersion)) {
                        shadowColor = VResUtils.getColor(listPopup.hostContext, R.color.torviria_vlistpopupwindow_popup_background_shadow_color_rom13_0);
                    } else {
                        shadowColor = VResUtils.getColor(listPopup.hostContext, R.color.torviria_vlistpopupwindow_popup_background_shadow_color_rom15_0);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        UiCompatUtils.setSpotShadowColor(shadowColor, view);
                    }
                    VLogUtils.e("VListPopupWindow", "setLightSourceGeometry: " + ex);
                }
                break;
            default:
                final Rect newRect = new Rect(left, top, right, bottom);
                final Rect oldRect = new Rect(oldLeft, oldTop, oldRight, oldBottom);
                // Only a width change rebinds the menu; notifyDataSetChanged makes every item
                // rebind.
                if (oldRect.width() != newRect.width()) {
                    final RecyclerView.Adapter adapter = ((VTalraLinView)target).adapter;
                    if(adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
        }
    }
}
