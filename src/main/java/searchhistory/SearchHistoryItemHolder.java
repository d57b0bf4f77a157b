/*
 * Holds the views of one search history row and colors them in one of two ways. applySkin either
 * hands theming to VThemeIconUtils through a SearchHistoryColorSkin, or sets fixed light or dark
 * resource colors on the tag, text and delete icon. setDefaultViewColor is the fallback that the
 * callback invokes, swapping in global-theme colors when the context reports one applied.
 */
package searchhistory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.lorlefen.R;

import experience.util.ExperienceUtils;

public final class SearchHistoryItemHolder extends RecyclerView.ViewHolder {
    public static final int defaultStyle = 0;
    public final View layout;
    public final TextView itemText;
    public final ImageView deleteIcon;
    /**
     * Cached from the item view and used for every color and drawable lookup.
     */
    public final Context context;

    public SearchHistoryItemHolder(View view) {
        super(view);
        this.layout = view.findViewById(R.id.search_history_item_layout);
        this.itemText = (TextView) view.findViewById(R.id.search_history_item_text);
        this.deleteIcon = (ImageView) view.findViewById(R.id.search_history_delete_ic);
        this.context = view.getContext();
    }

    /**
     * z turns on automatic theming, z2 is passed to setSystemColorOS4, and z3 picks light over
     * dark colors. Context comes from this holder, but the styling lands on the argument holder.
     */
    public final void applySkin(SearchHistoryItemHolder searchHistoryItemHolder, boolean z, boolean z2, boolean z3) {
        Context context = this.context;
        if (z) {
            VLogUtils.d("OooO0O0", "setApplyGlobalThem('" + z + "',   '" + z2 + "',  '" + z3 + "' )");
            // This holder becomes the callback's holder and the argument becomes its target.
            VThemeIconUtils.setSystemColorOS4(context, z2, new SearchHistoryColorSkin(this, searchHistoryItemHolder));
            return;
        }
        VLogUtils.d("OooO0O0", " setNotAutoSkin");
        int i = z3 ? R.color.torviria_sh_tag_bg_light : R.color.torviria_sh_tag_bg_dark;
        ExperienceUtils.setTagBackground(searchHistoryItemHolder.layout, VResUtils.getColor(context, i), 0.0f);
        int color = VResUtils.getColor(context, z3 ? R.color.torviria_sh_tag_text_light : R.color.torviria_sh_tag_text_dark);
        searchHistoryItemHolder.itemText.setTextColor(color);
        // The icon tint comes from the text color via applyAlphaFactor with 0.2, so the icon
        // follows the text color.
        int applyAlphaFactor = ExperienceUtils.applyAlphaFactor(0.2f, color);
        searchHistoryItemHolder.deleteIcon.setColorFilter(applyAlphaFactor);
    }

    public static void setDefaultViewColor(SearchHistoryItemHolder searchHistoryItemHolder, SearchHistoryItemHolder searchHistoryItemHolder2) {
        searchHistoryItemHolder.getClass();
        VLogUtils.d("OooO0O0", " setDefaultViewColor");
        // Night mode is switched off on the target layout before coloring.
        VNightModeUtils.setNightMode(searchHistoryItemHolder2.layout, 0);
        Context context = searchHistoryItemHolder.context;
        int i = R.color.torviria_search_layout_pure_black_text;
        int i2 = R.color.torviria_search_layout_tag_bg;
        // Under a global theme, both default resource ids are replaced by ids looked up by name.
        if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
            VLogUtils.d("OooO0O0 setApplyGlobalThem isApplyGlobalTheme");
            i = VGlobalThemeUtils.getGlobalIdentifier(context, "text_menu_color", "color", "vivo");
            i2 = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_searchview_search_line", "color", "vivo");
        }
        int color = VResUtils.getColor(context, i2);
        ExperienceUtils.setTagBackground(searchHistoryItemHolder2.layout, color, 0.0f);
        searchHistoryItemHolder2.itemText.setTextColor(VResUtils.getColor(context, i));
        // The text color is resolved again so the icon tint matches it.
        int applyAlphaFactor = ExperienceUtils.applyAlphaFactor(0.2f, VResUtils.getColor(context, i));
        searchHistoryItemHolder2.deleteIcon.setColorFilter(applyAlphaFactor);
    }
}
