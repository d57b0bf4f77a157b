/*
 * Supplies the theme-color callback that SearchHistoryItemHolder.applySkin passes to
 * VThemeIconUtils.setSystemColorOS4, which then calls whichever method fits the current theme
 * mode. The default-color paths delegate to SearchHistoryItemHolder.setDefaultViewColor, taking
 * context from holder and styling targetHolder. The dynamic-color paths tint holder's item
 * background and text with a neutral palette color. The Rom14 system paths switch night mode off
 * on holder's layout and set its tag background from palette entry 12.
 */
package searchhistory;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.lorlefen.R;

import experience.util.ExperienceUtils;

public final class SearchHistoryColorSkin implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * holder supplies context and receives the dynamic and system colors, while targetHolder is
     * styled only in the default paths.
     */
    public final SearchHistoryItemHolder holder;
    public final SearchHistoryItemHolder targetHolder;

    public SearchHistoryColorSkin(SearchHistoryItemHolder searchHistoryItemHolder, SearchHistoryItemHolder searchHistoryItemHolder2) {
        this.holder = searchHistoryItemHolder;
        this.targetHolder = searchHistoryItemHolder2;
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorRom13AndLess(float f) {
        VLogUtils.d("OooO0O0", "setSystemColorRom13AndLess");
        SearchHistoryItemHolder.setDefaultViewColor(this.holder, this.targetHolder);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setViewDefaultColor() {
        SearchHistoryItemHolder.setDefaultViewColor(this.holder, this.targetHolder);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setMyDynamicColor() {
        VLogUtils.d("OooO0O0", "setMyDynamicColor");
        SearchHistoryItemHolder searchHistoryItemHolder = this.holder;
        // Serves only as a null check on holder.
        searchHistoryItemHolder.getClass();
        VLogUtils.d("OooO0O0", "setOutDynamicColor");
        Context context = searchHistoryItemHolder.context;
        // Day variant: neutral index 10 with 4% alpha on the background.
        int myDynamicColorByType = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        Drawable drawable = VResUtils.getDrawable(context, R.drawable.torviria_search_history_icon_tag_bg);
        // Alpha is Math.round(10.2) = 10 of 255; SRC_ATOP tints only where the tag drawable is
        // opaque, while the text gets the color at full opacity.
        drawable.setColorFilter(VResUtils.setAlphaComponent(myDynamicColorByType, Math.round(255.0f * 0.04f)), PorterDuff.Mode.SRC_ATOP);
        searchHistoryItemHolder.itemView.setBackground(drawable);
        searchHistoryItemHolder.itemText.setTextColor(myDynamicColorByType);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setMyDynamicColorNightMode() {
        VLogUtils.d("OooO0O0", "setMyDynamicColorNightMode");
        SearchHistoryItemHolder searchHistoryItemHolder = this.holder;
        searchHistoryItemHolder.getClass();
        VLogUtils.d("OooO0O0", "setOutDynamicColorNightMode");
        Context context = searchHistoryItemHolder.context;
        // Night variant: neutral index 90, with background alpha Math.round(38.25) = 38.
        int myDynamicColorByType = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
        Drawable drawable = VResUtils.getDrawable(context, R.drawable.torviria_search_history_icon_tag_bg);
        drawable.setColorFilter(VResUtils.setAlphaComponent(myDynamicColorByType, Math.round(255.0f * 0.15f)), PorterDuff.Mode.SRC_ATOP);
        searchHistoryItemHolder.itemView.setBackground(drawable);
        searchHistoryItemHolder.itemText.setTextColor(myDynamicColorByType);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorByDayModeRom14(int[] iArr) {
        VLogUtils.d("OooO0O0", "setSystemColorByDayModeRom14");
        SearchHistoryItemHolder searchHistoryItemHolder = this.holder;
        searchHistoryItemHolder.getClass();
        VLogUtils.d("OooO0O0", "setSystemColor");
        View view = searchHistoryItemHolder.layout;
        // Night mode is forced off on the layout before the background is applied; the palette
        // array must have at least 13 entries.
        VNightModeUtils.setNightMode(view, 0);
        ExperienceUtils.setTagBackground(view, iArr[12], 0.0f);
    }

    @Override // com.torviria.core.utils.VThemeIconUtils.ISystemColorRom14
    public final void setSystemColorNightModeRom14(int[] iArr) {
        VLogUtils.d("OooO0O0", "setSystemColorNightModeRom14");
        SearchHistoryItemHolder searchHistoryItemHolder = this.holder;
        searchHistoryItemHolder.getClass();
        VLogUtils.d("OooO0O0", "setSystemColor");
        View view = searchHistoryItemHolder.layout;
        VNightModeUtils.setNightMode(view, 0);
        // Same palette entry as the day path; only the last argument differs, 0.88f instead of
        // 0.0f.
        ExperienceUtils.setTagBackground(view, iArr[12], 0.88f);
    }
}
