/*
 * Receives system colour callbacks for a VSearchHistoryView and applies them. Day and night
 * palettes are both passed to the view's applySystemColor, differing only in the second argument.
 * The default path recolours the expand and collapse buttons directly. It uses global theme
 * colours when a global theme is applied and the library's own colour resources otherwise.
 */
package app.searchhistory.ui;

import experience.util.ExperienceUtils;

import android.content.Context;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.searchhistory.VSearchHistoryView;
import com.vivo.lorlefen.R;

/**
 * 搜索历史颜色回调
 * 用于处理系统颜色变化时的颜色更新
 */
public final class SearchHistoryColorCallback implements VThemeIconUtils.ISystemColorRom14 {
    public final VSearchHistoryView view;

    public SearchHistoryColorCallback(VSearchHistoryView view) {
        this.view = view;
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColor) {
        // Day mode passes 0.0f and night mode passes 0.88f as the second argument. Both hand the
        // systemColor array on unchanged.
        view.applySystemColor(systemColor, 0.0f);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColor) {
        view.applySystemColor(systemColor, 0.88f);
    }

    @Override
    public void setViewDefaultColor() {
        int arrowColorId;
        int tagBgColorId;
        VSearchHistoryView view = this.view;
        VLogUtils.d("VSearchHistoryView", " setViewDefaultColor");
        VNightModeUtils.setNightMode(view.mExpandButton, 0);
        VNightModeUtils.setNightMode(view.mCloseUpButton, 0);
        Context context = view.mContext;
        if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            // Global theme colour ids are looked up by name at run time. Whichever source is used,
            // one arrow colour tints both button images and one background colour is used for both
            // tags.
            arrowColorId = VGlobalThemeUtils.getGlobalIdentifier(context, "title_btn_text_defualt_normal_light", "color", "vivo");
            tagBgColorId = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_searchview_search_line", "color", "vivo");
        } else {
            tagBgColorId = R.color.torviria_search_layout_tag_bg;
            arrowColorId = R.color.torviria_search_history_expand_arrow;
        }
        view.mExpandButtonImg.setColorFilter(VResUtils.getColor(context, arrowColorId));
        view.mCloseUpButtonImg.setColorFilter(VResUtils.getColor(context, arrowColorId));
        ExperienceUtils.setTagBackground(view.mExpandButton, VResUtils.getColor(context, tagBgColorId), 0.0f);
        ExperienceUtils.setTagBackground(view.mCloseUpButton, VResUtils.getColor(context, tagBgColorId), 0.0f);
    }
}
