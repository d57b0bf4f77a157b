package app.badge;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.widget.vbadgedrawable.VBadgeState$State;
import com.vivo.lorlefen.R;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Resolves badge state from an optional <VBadge> XML resource, its style and the theme. The state
 * holds resolved values, and the override state holds values set directly.
 */
public final class BadgeDrawable2{
    public float romVersion = -1F;

    public final VBadgeState$State state = new VBadgeState$State();
    public final VBadgeState$State overrideState;

    public BadgeDrawable2(Context context, int badgeResId) {
        VBadgeState$State tempState = new VBadgeState$State();
        // A zero resource id means no XML is read: the attribute set stays null and only style and
        // theme defaults apply.
        if (badgeResId != 0) {
            tempState.OooO0O0 = badgeResId;
        }

        state.OooO0O0 = badgeResId;
        romVersion = VRomVersionUtils.getMergedRomVersion(context);
        int number = tempState.OooO0O0;
        AttributeSet attributeSet = null;
        int defStyleAttr = 0;
        if(number!=0) {
            try {
                XmlResourceParser xmlParser = context.getResources().getXml(number);
                int type;
                do {
                    type = xmlParser.next(); //获取下一条事件类型
                } while (type != XmlPullParser.START_TAG &&
                        type != XmlPullParser.END_DOCUMENT);
                if (type == XmlPullParser.START_TAG) {
                    final String name = xmlParser.getName();
                    if (TextUtils.equals(name, "VBadge")){
                        attributeSet = Xml.asAttributeSet(xmlParser);
                    }else{
                        // Any other root tag fails. Both parse errors are rethrown as
                        // NotFoundException with the id in hex, for example "#0x7f120003".
                        throw new XmlPullParserException("Must have a <VBadge> start tag");
                    }
                    defStyleAttr = attributeSet.getStyleAttribute();
                }else{
                    throw new XmlPullParserException("No start tag found");
                }
            } catch (XmlPullParserException | IOException e) {
                Resources.NotFoundException notFoundException = new Resources.NotFoundException("Can't load badge resource ID #0x" + Integer.toHexString(number));
                notFoundException.initCause(e);
                throw notFoundException;
            }
        }

        // Used when there is no XML or the root tag has no style attribute.
        if(defStyleAttr==0){
            defStyleAttr = R.style.TorviRia_VBadgeDrawable_Style_Rom13_5;
        }
        // Checks that a text appearance set in the badge style is valid
        final int[] badgeAttributes = AnimationHandler.BADGE_ATTRS;
        TypedArray a = context.obtainStyledAttributes(
                attributeSet,
                AnimationHandler.TEXT_APPEARANCE_ATTRS,
                R.attr.vbadgeStyle,
                defStyleAttr);
        boolean hasTextAppearance = a.getBoolean(
                2,
                /* defValue= */ false);

        int textAppearanceResId = 0;
        // Only a set flag at index 2 makes the text appearance id required. If the flag is false,
        // the id stays 0 and no error is thrown.
        if (hasTextAppearance) {
            textAppearanceResId =
                    a.getResourceId(
                            0,
                            -1);
        }
        // The first array must be recycled before the badge attributes are obtained.
        a.recycle();

        if (textAppearanceResId == -1) {
            throw new IllegalArgumentException(
                    "This component requires that you specify a valid VTextAppearance attribute."
                            + " Update your app theme to inherit from Theme.MaterialComponents (or a"
                            + " descendant).");
        }

        // Loads the remaining BadgeDrawable attributes
        a = context.obtainStyledAttributes(attributeSet, badgeAttributes, R.attr.vbadgeStyle, defStyleAttr);
        Resources res = context.getResources();

        state.OooO0oO =
                a.getDimensionPixelSize(
                        8,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_radius_default_rom13_5));
        state.OooO =
                a.getDimensionPixelSize(
                        13,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_long_text_horizontal_padding_default_rom13_5));
        state.OooO0oo =
                a.getDimensionPixelSize(
                        14,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_with_text_radius_default_rom13_5));
        state.OooOO0 =
                a.getDimensionPixelSize(
                        4,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_edge_horizontal_offset_default_rom13_5));
        state.OooOO0O =
                a.getDimensionPixelSize(
                        10,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_edge_horizontal_offset_default_text_rom13_5));
        int expandedValue = a.getInt(7, 0);
        state.OooOO0o = expandedValue==1;

        // Default value for SavedState values come from the style or attributes, so they are processed
        // after.
        state.OooO0o = tempState.OooO0o == -2 ? 255 : tempState.OooO0o;
        state.OooOOo = tempState.OooOOo == null || tempState.OooOOo;
        state.OooOOO = tempState.OooOOO == -2
                ? a.getInt(5, 4)
                : tempState.OooOOO;
        if (!VStringUtils.equalNoNull(tempState.OooOOO0,String.valueOf(-2))) {
            state.OooOOO0 = tempState.OooOOO0;
        } else if (a.hasValue(6)) {
            // If the content text attribute exists, use its value.
            state.OooOOO0 = String.valueOf(a.getInt(6, 0));
        } else {
            // Mark as having no content text.
            state.OooOOO0 = "-2";
        }

        // Both colors prefer the override, then the attribute, then this table, then a resource
        // default. When the table is not null, it must have at least two entries.
        int[] colors = BadgeColors.getColors(context,romVersion,badgeResId);

        //背景色
        if (tempState.OooO0OO != null) {
            state.OooO0OO = tempState.OooO0OO;
        } else if (a.hasValue(0)){
        state.OooO0OO =
        a.getColor(
        0,
        VResUtils.getColor(context,R.color.torviria_badgedrawable_colortype_red_rom13_5));
        }else if(colors!=null){
            state.OooO0OO = colors[0];
        }else {
            state.OooO0OO = VResUtils.getColor(context,R.color.torviria_badgedrawable_colortype_red_rom13_5);
        }


        //文字颜色
        if(tempState.OooO0Oo!=null){
            state.OooO0Oo = tempState.OooO0Oo;
        }else if(a.hasValue(9)){
            state.OooO0Oo = a.getColor(9,VResUtils.getColor(context,R.color.torviria_badgedrawable_textcolor_rom13_5));
        }else if(colors!=null){
            state.OooO0Oo = colors[1];
        }else{
            state.OooO0Oo = VResUtils.getColor(context,R.color.torviria_badgedrawable_textcolor_rom13_5);
        }

        //重心
        state.OooOOo0 = tempState.OooOOo0 != null ? tempState.OooOOo0 : a.getInt(1, 8388661);
        state.OooOOoo = tempState.OooOOoo != null ? tempState.OooOOoo : a.getDimensionPixelOffset(2, 0);
        state.OooOo00 = tempState.OooOo00 != null ? tempState.OooOo00 : a.getDimensionPixelOffset(11, 0);
        // These read the values resolved just above as defaults, so they must stay after them.
        state.OooOo0 = tempState.OooOo0 != null ? tempState.OooOo0 : a.getDimensionPixelOffset(3, state.OooOOoo);
        state.OooOo0O = tempState.OooOo0O != null ? tempState.OooOo0O : a.getDimensionPixelOffset(12, state.OooOo00);
        state.OooOo0o = tempState.OooOo0o != null ? tempState.OooOo0o : 0;
        state.OooOo = tempState.OooOo != null ? tempState.OooOo : 0;
        a.recycle();

        if (tempState.OooOOOO == null) {
            state.OooOOOO = Locale.getDefault(Locale.Category.FORMAT);
        }else{
            state.OooOOOO = tempState.OooOOOO;
        }
        // Kept so offsets can later be written into both states.
        overrideState = tempState;
    }

    public int getGravity() {
        // A null gravity falls back to the same default as the gravity attribute.
        return VStringUtils.safeUnboxInteger(state.OooOOo0, 8388661);
    }

    public int getEdgeOffset() {
        // Badges with text use their own edge offset.
        return (int) (hasText() ? state.OooOO0O : state.OooOO0);
    }

    public boolean hasText() {
        // "-2" is the no-content-text marker set in the constructor.
        return !VStringUtils.equalNoNull(state.OooOOO0,"-2");
    }
}
