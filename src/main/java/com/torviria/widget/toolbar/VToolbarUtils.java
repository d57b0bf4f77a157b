/*
 * Resolves toolbar dimensions, colors, text sizes, text weights and font-scale levels by branching
 * on ROM version, responsive device mode (mode 2 takes the tablet branches) and land style. Most
 * methods return a resource id or a pixel size read through VResUtils, while the font-scale and
 * weight methods write straight into a VToolbar or TextView. getTitleMarginDimenPx reuses
 * romMergePaddingStartEndResId_VToolBar for one margin type. romMergeTitleHeightDimenResIdInternal
 * lets a custom height type take precedence over the computed defaults.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.RestrictTo;
import androidx.annotation.Size;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;

import responsive.ResponsiveState;
import com.vivo.lorlefen.R;

/**
 * Holds only static methods; inheriting VToolbarBaseUtils makes that class's static helpers
 * callable through this class name too.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class VToolbarUtils extends VToolbarBaseUtils {

    /**
     * 目前原子化contentview宽度的时候通过titleview的Margin
     *
     * @param outView 原子化作用视图
     * @return 返回数组[0]表示start,[1]表示end
     */
    @Size(2)
    public static int[] getTitleMarginDimenPx(ViewGroup outView) {
        // Both entries start at 0, so a view that is not a VToolbar, or an unmatched margin type,
        // yields {0, 0}.
        int[] margin = new int[2];
        if (!(outView instanceof VToolbar)) {
            return margin;
        }
        final VToolbar toolbar = (VToolbar) outView;
        Context context = toolbar.getContext();
        final int titleMarginDimenType = toolbar.getTitleMarginDimenType();
        // Type 60 adds 16dp to the toolbar's own start and end padding. For example, with 20px
        // start padding and 16dp = 48px at density 3, margin[0] is 68. The other listed types use
        // one fixed dp value for both sides.
        if (titleMarginDimenType == 60) {
            final int[] paddingResId = romMergePaddingStartEndResId_VToolBar(toolbar.getRomVersion(), toolbar.getResponsiveState(), outView.getContext());
            final int paddingStartPx = VResUtils.getDimensionPixelSize(context, paddingResId[0]);
            margin[0] = paddingStartPx + VResUtils.dp2Px(16);
            final int paddingEndPx = VResUtils.getDimensionPixelSize(context, paddingResId[1]);
            margin[1] = paddingEndPx + VResUtils.dp2Px(16);
        } else if (titleMarginDimenType == 48) {
            margin[0] = margin[1] = VResUtils.dp2Px(16);
        } else if (titleMarginDimenType == 50) {
            margin[0] = margin[1] = VResUtils.dp2Px(24);
        } else if (titleMarginDimenType == 51) {
            margin[0] = margin[1] = VResUtils.dp2Px(28);
        } else if (titleMarginDimenType == 52) {
            margin[0] = margin[1] = VResUtils.dp2Px(30);
        } else if (titleMarginDimenType == 53) {
            margin[0] = margin[1] = VResUtils.dp2Px(32);
        } else if (titleMarginDimenType == 54) {
            margin[0] = margin[1] = VResUtils.dp2Px(38);
        } else if (titleMarginDimenType == 55) {
            margin[0] = margin[1] = VResUtils.dp2Px(40);
        }
        return margin;
    }

    @ColorRes
    public static int romMergeDividerColorResId(Context context, final float romVersion, final int themeResId) {
        // The rom13_5 color is the default, so an unmatched theme id keeps it whatever the ROM.
        // Each matched theme picks its rom13_5 or rom15_0 variant by whether the ROM is below OS
        // 5.0.
        int colorId = R.color.torviria_vtoolbar_divider_color_rom13_5;
        if (themeResId == R.style.Torviria_VToolBar || themeResId == R.style.Torviria_VToolBar_BlackStyle) {
            colorId = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ?
                    R.color.torviria_vtoolbar_divider_color_rom13_5 : R.color.torviria_vtoolbar_divider_color_rom15_0;
        } else if (themeResId == R.style.Torviria_VToolBar_WhiteStyle) {
            colorId = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ?
                    R.color.torviria_vtoolbar_divider_color_white_style_rom13_5 : R.color.torviria_vtoolbar_divider_color_white_style_rom15_0;
        } else if (themeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            colorId = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ?
                    R.color.torviria_vtoolbar_divider_color_black_style_nonight_rom13_5 : R.color.torviria_vtoolbar_divider_color_black_style_nonight_rom15_0;
        } else if (themeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            colorId = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ?
                    R.color.torviria_vtoolbar_divider_color_white_style_nonight_rom13_5 :
                    R.color.torviria_vtoolbar_divider_color_white_style_nonight_rom15_0;
        }
        return colorId;
    }

    public static int romMergeDividerHeight(Context context, ResponsiveState resState, final float romVersion) {
        // Returns pixels, not a resource id. A null resState falls to the phone branch, and both
        // branches overwrite this initial id.
        int height = R.dimen.torviria_vtoolbar_horizontal_divider_height_rom13_5;
        //平板
        if (resState != null && resState.deviceMode == 2) {
            height = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ?
                    R.dimen.torviria_vtoolbar_padtablet_horizontal_divider_height_rom13_5 :
                    R.dimen.torviria_vtoolbar_padtablet_horizontal_divider_height_rom15_0;
        } else {
            height = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ?
                    R.dimen.torviria_vtoolbar_horizontal_divider_height_rom13_5 :
                    R.dimen.torviria_vtoolbar_horizontal_divider_height_rom15_0;
        }
        return VResUtils.getDimensionPixelSize(context, height);
    }

    /**
     * Sets levels 2 to 4 through VToolbar.setFontScaleLevel. Tablets always get 6; phones drop to
     * 5 when isMaxDisplay(context, 6) is true.
     */
    public static void romMergeFontScaleLevel_edit(VToolbar toolbar) {
        if (toolbar.getResponsiveState().deviceMode == 2) {
            //平板模式
            toolbar.setFontScaleLevel(2, 6);
            toolbar.setFontScaleLevel(3, 6);
            toolbar.setFontScaleLevel(4, 6);
        } else {
            final float romVersion = toolbar.getRomVersion();
            //手机模式
            if (VFontSizeLimitUtils.isMaxDisplay(toolbar.getContext(), 6)) {
                toolbar.setFontScaleLevel(2, 5);
                toolbar.setFontScaleLevel(3, 5);
                toolbar.setFontScaleLevel(4, 5);
            } else {
                toolbar.setFontScaleLevel(2, 6);
                toolbar.setFontScaleLevel(3, 6);
                toolbar.setFontScaleLevel(4, 6);
            }
        }
    }

    /**
     * Sets levels 0 and 1. Land-style tablets use 4 and other tablets 7. On phones, heading level
     * 1 uses 5 in land style; otherwise it sets only level 0 to 7 and leaves level 1 untouched.
     * Other heading levels use 5 when isMaxDisplay(context, 6) holds and 6 otherwise.
     */
    public static void romMergeFontScaleLevel_title(VToolbar toolbar, boolean mLandStyle) {
        if (toolbar.getResponsiveState().deviceMode == 2) {
            //平板模式
            if (mLandStyle) {
                toolbar.setFontScaleLevel(0, 4);
                toolbar.setFontScaleLevel(1, 4);
            } else {
                toolbar.setFontScaleLevel(0, 7);
                toolbar.setFontScaleLevel(1, 7);
            }
        } else {
            final float romVersion = toolbar.getRomVersion();
            //手机模式
            final int headingLevel = toolbar.getHeadingLevel();
            if (VFontSizeLimitUtils.isMaxDisplay(toolbar.getContext(), 6)) {
                if (headingLevel == 1) {
                    if (mLandStyle) {
                        toolbar.setFontScaleLevel(0, 5);
                        toolbar.setFontScaleLevel(1, 5);
                    } else {
                        toolbar.setFontScaleLevel(0, 7);
                    }
                } else {
                    toolbar.setFontScaleLevel(0, 5);
                    toolbar.setFontScaleLevel(1, 5);
                }
            } else {
                if (headingLevel == 1) {
                    if (mLandStyle) {
                        toolbar.setFontScaleLevel(0, 5);
                        toolbar.setFontScaleLevel(1, 5);
                    } else {
                        toolbar.setFontScaleLevel(0, 7);
                    }
                } else {
                    toolbar.setFontScaleLevel(0, 6);
                    toolbar.setFontScaleLevel(1, 6);
                }
            }
        }
    }


    /**
     * Returns {circleColorResId, pointColorResId}. Types 0 and 2 pick the black styles (2 being
     * no-night), and types -1 and 1 pick the white styles (1 being no-night). Any other type
     * leaves both ids at 0.
     */
    public static int[] romMergeLoadingCirclePoint(Context context, final float romVersion, final int type) {
        int circleResId = 0;
        int pointResId = 0;
        if (type == 0) {
            // Each style uses its rom14_0 color below OS 5.0 and its rom15_0 color otherwise.
            circleResId = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ?
                    R.color.torviria_vtoolbar_circle_color_black_style_rom14_0 :
                    R.color.torviria_vtoolbar_circle_color_black_style_rom15_0;
            pointResId = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ?
                    R.color.torviria_vtoolbar_point_color_black_style_rom14_0 :
                    R.color.torviria_vtoolbar_point_color_black_style_rom15_0;
        } else if (type == 2) {
            circleResId = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ?
                    R.color.torviria_vtoolbar_circle_color_black_style_nonight_rom14_0 :
                    R.color.torviria_vtoolbar_circle_color_black_style_nonight_rom15_0;
            pointResId = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ?
                    R.color.torviria_vtoolbar_point_color_black_style_nonight_rom14_0 :
                    R.color.torviria_vtoolbar_point_color_black_style_nonight_rom15_0;
        } else if (type == -1) {
            circleResId = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ?
                    R.color.torviria_vtoolbar_circle_color_white_style_rom14_0 :
                    R.color.torviria_vtoolbar_circle_color_white_style_rom15_0;
            pointResId = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ?
                    R.color.torviria_vtoolbar_point_color_white_style_rom14_0 :
                    R.color.torviria_vtoolbar_point_color_white_style_rom15_0;
        } else if (type == 1) {
            circleResId = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ?
                    R.color.torviria_vtoolbar_circle_color_white_style_nonight_rom14_0 :
                    R.color.torviria_vtoolbar_circle_color_white_style_nonight_rom15_0;
            pointResId = VRomVersionUtils.isRomLessThanOS5_0(romVersion) ?
                    R.color.torviria_vtoolbar_point_color_white_style_nonight_rom14_0 :
                    R.color.torviria_vtoolbar_point_color_white_style_nonight_rom15_0;
        }
        return new int[]{circleResId, pointResId};
    }


    /**
     * Only land style changes the result, which is a pixel size.
     */
    public static int romMergeMarginBetweenTitleAndNavigation(Context context, final float romVersion, boolean isLandStyle) {
        int dimenResId = isLandStyle ?
                R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_landstyle_rom13_5 :
                R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_rom13_5;

        return VResUtils.getDimensionPixelSize(context, dimenResId);
    }


    /**
     * Returns a resource id, not pixels. Tablet mode wins over land style, and resState must be
     * non-null here, since it is dereferenced without a check.
     */
    public static int romMergeMarginStartResId_VToolBarMenuItem(final float romVersion, ResponsiveState resState, boolean isLandStyle) {
        int landMarginResId = R.dimen.torviria_vtoolbar_landstyle_menu_item_margin_rom13_5;
        int portMarginResId = R.dimen.torviria_vtoolbar_menu_item_margin_rom13_5;
        int padMarginResId = R.dimen.torviria_vtoolbar_padtablet_menu_item_margin_rom13_5;

        int marginResId;
        //平板
        if (resState.deviceMode == 2) {
            marginResId = padMarginResId;
        } else {
            marginResId = isLandStyle ? landMarginResId : portMarginResId;
        }
        return marginResId;
    }

    /**
     * Returns {minWidthPx, minHeightPx} read from fixed dimens.
     */
    public static int[] romMergeMinWidthHeightPx_VToolBarMenuItem(final float romVersion, Context context) {
        int widthResId = R.dimen.torviria_vtoolbar_menu_item_width_rom13_5;
        int heightResId = R.dimen.torviria_vtoolbar_menu_item_height_rom13_5;

        return new int[]{VResUtils.getDimensionPixelSize(context, widthResId), VResUtils.getDimensionPixelSize(context, heightResId)};
    }


    /**
     * Land style picks the wider-named land-style inset dimen; the result is in pixels.
     */
    public static int romMergeNoNavigationInsert_TitleView(float romVersion, Context context, boolean landStyle) {
        int dimenResId = landStyle ?
                R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_landstyle_rom13_5 :
                R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_rom13_5;

        return VResUtils.getDimensionPixelSize(context, dimenResId);
    }

    /**
     * Left and right hold the horizontal text padding and top and bottom the vertical padding, all
     * in pixels. The Rect is a padding set, not a position.
     */
    public static Rect romMergePaddingPx_VToolBarMenuItem(final float romVersion, Context context) {
        int hPadding = R.dimen.torviria_vtoolbar_menu_item_text_padding_start_end_rom13_5;
        int vPadding = R.dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_rom13_5;

        int hPaddingPx = VResUtils.getDimensionPixelSize(context, hPadding);
        int vPaddingPx = VResUtils.getDimensionPixelSize(context, vPadding);

        return new Rect(hPaddingPx, vPaddingPx, hPaddingPx, vPaddingPx);
    }

    /**
     * Returns {startResId, endResId}. Tablet mode is checked first, then flip-fold devices, then
     * phone ROM ranges. resState must be non-null.
     */
    public static int[] romMergePaddingStartEndResId_VToolBar(final float romVersion, final ResponsiveState resState, Context context) {
        int paddingStartResId = R.dimen.torviria_vtoolbar_padding_start_rom13_5;
        int paddingEndResId = R.dimen.torviria_vtoolbar_padding_end_rom13_5;

        //平板
        if (resState.deviceMode == 2) {
            paddingStartResId = R.dimen.torviria_vtoolbar_padtablet_padding_start_rom13_5;
            paddingEndResId = R.dimen.torviria_vtoolbar_padtablet_padding_end_rom13_5;
        } else if (VDeviceUtils.isFlipFold(context)) {//xflip手机
            paddingStartResId = R.dimen.torviria_vtoolbar_xflip_fold_padding_start_rom13_5;
            paddingEndResId = R.dimen.torviria_vtoolbar_xflip_fold_padding_end_rom13_5;
        } else {
            //手机
            if (romVersion >= 11.0f) {
                paddingStartResId = R.dimen.torviria_vtoolbar_padding_start_rom13_5;
                paddingEndResId = R.dimen.torviria_vtoolbar_padding_end_rom13_5;
            } else if (romVersion >= 3.0) {
                paddingStartResId = 0;
                paddingEndResId = 0;
            } else if (romVersion >= 2.6) {
                paddingStartResId = R.dimen.torviria_vtoolbar_padding_start_rom13_5;
                paddingEndResId = R.dimen.torviria_vtoolbar_padding_end_rom13_5;
            } else {
                paddingStartResId = 0;
                paddingEndResId = 0;
            }
        }
        return new int[]{paddingStartResId, paddingEndResId};
    }


    /**
     * Returns a plain step count, 4 for land style and 0 otherwise; context and romVersion do not
     * affect it.
     */
    public static int romMergePaddingStartLandStyle_30dpStep(Context context, final float romVersion, boolean landStyle) {
        if (landStyle) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * Gives back the passed color id unchanged.
     */
    public static int romMergeRamLess_TextColor(@ColorRes int textColorResId) {
        return textColorResId;
    }

    /**
     * Tablets use the rom14_0 second-title size from ROM 14.0 onward and rom13_5 before. Phones
     * get the edit-mode rom13_5 title size for every version.
     */
    public static int romMergeTextSizeResId_editTitleView(VToolbar toolbar) {
        final float romVersion = toolbar.getRomVersion();
        if (toolbar.getResponsiveState().deviceMode == 2) {
            return romVersion >= 14.0f ? R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0 :
                    R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5;
        }
        int textSizeResId = romVersion >= 14.0 ? R.dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5 :
                R.dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5;
        return textSizeResId;
    }

    /**
     * Same button text size for every ROM version.
     */
    public static int romMergeTextSizeResId_menuItemTitle(final float romVersion) {
        int textSizeResId = R.dimen.torviria_vtoolbar_button_text_size_rom13_5;
        return textSizeResId;
    }


    public static int romMergeTextSizeResId_textBtn(VToolbar toolbar) {
        int textSizeResId = R.dimen.torviria_vtoolbar_button_text_size_rom13_5;
        return textSizeResId;
    }

    /**
     * Checks are ordered tablet, heading level 1, land style, then the default second title.
     * Subtitle variants exist only from ROM 14.0, so below that hasSubTitle has no effect. For
     * example, a phone on 14.0 with heading level 2, not land style, with a subtitle gets
     * second_title_text_size_with_subtitle_rom14_0.
     */
    public static int romMergeTextSizeResId_titleView(VToolbar toolbar, boolean hasSubTitle) {
        final float romVersion = toolbar.getRomVersion();
        if (toolbar.getResponsiveState().deviceMode == 2) {
            if (toolbar.getHeadingLevel() == 1) {
                // Tablet first titles have three tiers: 15.0 and up, 14.x, and below 14.0.
                return romVersion >= 15.0 ? R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom15_0 :
                        romVersion >= 14.0f ? R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom14_0 :
                                R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom13_5;
            }
            return romVersion >= 14.0f ? (hasSubTitle ?
                    R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_with_subtitle_rom14_0 :
                    R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0) :
                    R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5;
        }
        if (toolbar.getHeadingLevel() == 1) {
            return romVersion >= 14.0f ? R.dimen.torviria_vtoolbar_first_title_text_size_rom14_0 :
                    R.dimen.torviria_vtoolbar_first_title_text_size_rom13_5;
        }
        if (toolbar.canUseLandStyle()) {
            return romVersion >= 14.0f ? (hasSubTitle ?
                    R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_with_subtitle_rom14_0 :
                    R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom14_0) :
                    R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom13_5;
        }
        return romVersion >= 14.0f ? (hasSubTitle ?
                R.dimen.torviria_vtoolbar_second_title_text_size_with_subtitle_rom14_0 :
                R.dimen.torviria_vtoolbar_second_title_text_size_rom14_0) :
                R.dimen.torviria_vtoolbar_second_title_text_size_rom13_5;
    }

    /**
     * Applies custom weight 75 regardless of romVersion.
     */
    public static void romMergeTextWeight_MenuText(TextView menuText, final float romVersion) {
        VTextWeightUtils.setTextWeightCustom(menuText, 75);
    }

    /**
     * Tablets go through setTextWeightCustom (60 in land style, 55 otherwise), while phones go
     * through setTextWeightRom14 (60 or 40).
     */
    public static void romMergeTextWeight_subTitle(TextView subTitle, final VToolbar toolbar) {
        if (toolbar.getResponsiveState().deviceMode == 2) {
            if (toolbar.canUseLandStyle()) {
                VTextWeightUtils.setTextWeightCustom(subTitle, 60);
            } else {
                VTextWeightUtils.setTextWeightCustom(subTitle, 55);
            }
            return;
        }

        if (toolbar.canUseLandStyle()) {
            VTextWeightUtils.setTextWeightRom14(subTitle, 60);
        } else {
            VTextWeightUtils.setTextWeightRom14(subTitle, 40);
        }
    }

    public static void romMergeTextWeight_titleView(TextView titleView, final VToolbar toolbar) {
        // Uses the running system's ROM version rather than toolbar.getRomVersion(), so weights
        // follow the device even if the toolbar was given another version.
        float v = VRomVersionUtils.getCurrentRomVersion();
        if (toolbar.getResponsiveState().deviceMode == 2) {
            // Tablet heading level 2 uses 60 from 14.0, and below that 75 converted by
            // changeToNewFontWeight.
            if (toolbar.getHeadingLevel() == 2) {
                if (v >= 14.0) {
                    VTextWeightUtils.setTextWeightRom14(titleView, 60);
                } else {
                    VTextWeightUtils.setTextWeightRom14(titleView, VTextWeightUtils.changeToNewFontWeight(75));
                }
            } else {
                if (v >= 14.0f) {
                    VTextWeightUtils.setTextWeightRom14(titleView, 70);
                } else {
                    // From 13.0 to below 14.0 the typeface from getHanYiLiLiang is used, falling
                    // back to bold when it returns null; below 13.0 plain bold is used.
                    if (v >= 13.0f) {
                        Typeface typeface = VTextWeightUtils.getHanYiLiLiang(titleView.getContext());
                        titleView.setTypeface(typeface != null ? typeface : Typeface.DEFAULT_BOLD);
                    } else {
                        titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
            }
            return;
        }
        // On phones, heading level 2 gets weight 60 on every version; other levels follow the same
        // 14.0 and 13.0 tiers as tablets.
        if (toolbar.getHeadingLevel() == 2) {
            if (v >= 14.0) {
                VTextWeightUtils.setTextWeightRom14(titleView, 60);
            } else {
                VTextWeightUtils.setTextWeightRom14(titleView, 60);
            }
        } else {
            if (v >= 14.0f) {
                VTextWeightUtils.setTextWeightRom14(titleView, 70);
            } else {
                if (v >= 13.0f) {
                    Typeface typeface = VTextWeightUtils.getHanYiLiLiang(titleView.getContext());
                    titleView.setTypeface(typeface != null ? typeface : Typeface.DEFAULT_BOLD);
                } else {
                    titleView.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        }
    }

    /**
     * A null resState is allowed here and skips the tablet check.
     */
    public static boolean romMergeTitleCenter(final float romVersion, final int typeTheme, boolean mLandStyle, ResponsiveState resState) {
        boolean isTitleCenter = false;
        if (resState != null && resState.deviceMode == 2) { //平板标题不居中
            isTitleCenter = false;
        } else if (typeTheme == 1) {
            // Theme type 1 centers only up to ROM 4.5.
            isTitleCenter = !(romVersion > 4.5f);
        } else if (mLandStyle) {//景观标题不居中
            isTitleCenter = false;
        } else {
            // This reduces to a version below 14.0 that is either below 11.0 or at least 13.0. So
            // 10.0 and 13.5 center, while 12.0 and 14.0 do not.
            isTitleCenter = !(romVersion >= 14.0f)
                    && ((romVersion <= 13.5f && romVersion >= 13.0f)
                    || !(11.0 <= romVersion)
                    || !(romVersion < 13.0f));
        }
        return isTitleCenter;
    }

    /**
     * A single title takes the first delta offset dimen; the result is in pixels.
     */
    public static int romMergeTitleDeltaTop(Context context, final float romVersion, final boolean isSingleTitle) {
        int dimenResourceId = R.dimen.torviria_vtoolbar_titieview_delta_veroffset_rom13_5;
        if (isSingleTitle) {
            dimenResourceId = R.dimen.torviria_vtoolbar_titieview_first_delta_veroffset_rom13_5;
        }

        return VResUtils.getDimensionPixelSize(context, (dimenResourceId));
    }

    /**
     * Returns a dimen resource id. Custom height types 84, 60 and 56 map to fixed dimens that win
     * over every other rule; any other type leaves -1 for the isAvailableResId check. The fallback
     * order is land style, tablet, flip-fold, then ROM tiers: 13.0+, 12.x, 11.x split by heading
     * level, 9.0 to below 11.0, and below 9.0. For example, a phone on 11.0 with heading level 2
     * gets default_height_level_second_rom11_0.
     */
    @DimenRes
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public static int romMergeTitleHeightDimenResIdInternal(VToolbar vToolbar, boolean isLandStyle) {
        float romVersion = vToolbar.getRomVersion();
        int defResid = -1;
        final int type = vToolbar.getToolBarHeightCustomType();
        if (type == 84) {
            defResid = R.dimen.torviria_vtoolbar_default_height_rom13_5;
        } else if (type == 60) {//由开发者动态修改
            defResid = R.dimen.torviria_vtoolbar_default_height_type_60dp_rom14;
        } else if (type == 56) {//由开发者动态修改
            defResid = R.dimen.torviria_vtoolbar_default_height_type_56dp_rom14;
        }
        if (VResUtils.isAvailableResId(defResid)) {
            return defResid;
        }

        if (isLandStyle) {
            return R.dimen.torviria_vtoolbar_landstyle_vtoolbar_height_rom13_5;
        }
        if (vToolbar.getResponsiveState().deviceMode == 2) {
            return R.dimen.torviria_vtoolbar_padtablet_default_height_rom14_0;
        }
        if (VDeviceUtils.isFlipFold(vToolbar.getContext())) {
            return R.dimen.torviria_vtoolbar_xflip_fold_default_height_rom13_5;
        }
        return romVersion >= 13.0 ? R.dimen.torviria_vtoolbar_default_height_rom13_5 :
                romVersion >= 12.0 ? R.dimen.torviria_vtoolbar_default_height_rom12 :
                        romVersion >= 11.0 ? (vToolbar.getHeadingLevel() == 1 ?
                                R.dimen.torviria_vtoolbar_default_height_level_first_rom11_0 :
                                R.dimen.torviria_vtoolbar_default_height_level_second_rom11_0) :
                                romVersion >= 9.0 ? R.dimen.torviria_vtoolbar_default_height_rom9 :
                                        R.dimen.torviria_vtoolbar_default_height_rom4_5;
    }
}
