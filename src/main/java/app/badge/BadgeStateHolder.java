/*
 * Builds a badge's resolved state from an optional XML badge resource, theme style attributes and
 * defaults. The constructor parses the resource for a <VBadge> root, uses that root's style
 * attribute (or a fixed default style) to read styled attributes, and fills state field by field.
 * overrideState keeps the values set before resolution. Each state field takes the override first,
 * then the style attribute, then colour tables or resource defaults. The getters derive gravity,
 * edge offset and whether content text is present from state.
 */
package app.badge;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;

import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.widget.vbadgedrawable.VBadgeState;
import com.vivo.lorlefen.R;

import lorlefen.task.AnimationHandler;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class BadgeStateHolder{
    public float romVersion = -1F;

    public final VBadgeState.State state = new VBadgeState.State();
    public final VBadgeState.State overrideState;

    public BadgeStateHolder(Context context, int badgeResId) {
        VBadgeState.State tempState = new VBadgeState.State();
        // A zero id means no badge resource: parsing is skipped and the values come only from the
        // style and defaults.
        if (badgeResId != 0) {
            tempState.number = badgeResId;
        }

        state.number = badgeResId;
        romVersion = VRomVersionUtils.getMergedRomVersion(context);
        int number = tempState.number;
        AttributeSet attributeSet = null;
        XmlResourceParser xmlParser = null;
        int defStyleAttr = 0;
        if(number!=0) {
            try {
                xmlParser = context.getResources().getXml(number);
                int type;
                // Skips leading events such as the document start until the first element or the
                // end of the document.
                do {
                    type = xmlParser.next(); //获取下一条事件类型
                } while (type != XmlPullParser.START_TAG &&
                        type != XmlPullParser.END_DOCUMENT);
                if (type == XmlPullParser.START_TAG) {
                    final String name = xmlParser.getName();
                    if (TextUtils.equals(name, "VBadge")){
                        attributeSet = Xml.asAttributeSet(xmlParser);
                    }else{
                        throw new XmlPullParserException("Must have a <VBadge> start tag");
                    }
                    // The root's style attribute becomes the default style; when it is 0, the
                    // fixed style below is used instead.
                    defStyleAttr = attributeSet.getStyleAttribute();
                }else{
                    throw new XmlPullParserException("No start tag found");
                }
            } catch (XmlPullParserException | IOException e) {
                // Any parse failure is rethrown as Resources.NotFoundException naming the id in
                // hex, with the parse error as its cause.
                xmlParser.close();
                Resources.NotFoundException notFoundException = new Resources.NotFoundException("Can't load badge resource ID #0x" + Integer.toHexString(number));
                notFoundException.initCause(e);
                throw notFoundException;
            }
        }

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
        // The text appearance is looked up only when the boolean at index 2 is true. A lookup that
        // finds nothing yields -1 and aborts construction below, while a false flag leaves the id
        // at 0 and passes.
        boolean hasTextAppearance = a.getBoolean(
                2,
                /* defValue= */ false);

        int textAppearanceResId = 0;
        if (hasTextAppearance) {
            textAppearanceResId =
                    a.getResourceId(
                            0,
                            -1);
        }
        a.recycle();

        if (textAppearanceResId == -1) {
            if (xmlParser != null) {
                xmlParser.close();
            }
            throw new IllegalArgumentException(
                    "This component requires that you specify a valid VTextAppearance attribute."
                            + " Update your app theme to inherit from Theme.MaterialComponents (or a"
                            + " descendant).");
        }

        // Loads the remaining BadgeDrawable attributes
        a = context.obtainStyledAttributes(attributeSet, badgeAttributes, R.attr.vbadgeStyle, defStyleAttr);
        // Both attribute reads are done, so the parser can be closed; the attribute set is not
        // read after this point.
        if (xmlParser != null) {
            xmlParser.close();
        }
        Resources res = context.getResources();

        state.badgeRadius =
                a.getDimensionPixelSize(
                        8,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_radius_default_rom13_5));
        state.badgeWidePadding =
                a.getDimensionPixelSize(
                        13,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_long_text_horizontal_padding_default_rom13_5));
        state.badgeWithTextRadius =
                a.getDimensionPixelSize(
                        14,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_with_text_radius_default_rom13_5));
        state.edgeOffset =
                a.getDimensionPixelSize(
                        4,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_edge_horizontal_offset_default_rom13_5));
        state.edgeOffsetWithText =
                a.getDimensionPixelSize(
                        10,
                        res.getDimensionPixelSize(R.dimen.torviria_vbadge_edge_horizontal_offset_default_text_rom13_5));
        int expandedValue = a.getInt(7, 0);
        // Only an integer value of exactly 1 marks the badge as expanded; 0, the default, and any
        // other value leave it collapsed.
        state.expanded = expandedValue==1;

        // Default value for SavedState values come from the style or attributes, so they are processed
        // after.
        state.alpha = tempState.alpha == -2 ? 255 : tempState.alpha;
        // Override values of -2 fall back: alpha becomes 255, and the character limit comes from
        // the style with a default of 4. A null visible flag means visible.
        state.visible = tempState.visible == null || tempState.visible;
        state.maxCharacterCount = tempState.maxCharacterCount == -2
                ? a.getInt(5, 4)
                : tempState.maxCharacterCount;
        // Content text resolves in three steps: an override other than "-2" wins, then the style's
        // integer converted to text, otherwise "-2", which hasText treats as no text.
        if (!VStringUtils.equalNoNull(tempState.contentText,String.valueOf(-2))) {
            state.contentText = tempState.contentText;
        } else if (a.hasValue(6)) {
            // If the content text attribute exists, use its value.
            state.contentText = String.valueOf(a.getInt(6, 0));
        } else {
            // Mark as having no content text.
            state.contentText = "-2";
        }

        // Colour pairs from BadgeColors are used only when neither the override nor the style
        // gives a colour; index 0 is the background and index 1 the text colour.
        int[] colors = BadgeColors.getColors(context,romVersion,badgeResId);

        //背景色
        if (tempState.backgroundColor != null) {
            state.backgroundColor = tempState.backgroundColor;
        } else if (a.hasValue(0)){
        state.backgroundColor =
        a.getColor(
        0,
        VResUtils.getColor(context,R.color.torviria_badgedrawable_colortype_red_rom13_5));
        }else if(colors!=null){
            state.backgroundColor = colors[0];
        }else {
            state.backgroundColor = VResUtils.getColor(context,R.color.torviria_badgedrawable_colortype_red_rom13_5);
        }


        //文字颜色
        if(tempState.badgeTextColor!=null){
            state.badgeTextColor = tempState.badgeTextColor;
        }else if(a.hasValue(9)){
            state.badgeTextColor = a.getColor(9,VResUtils.getColor(context,R.color.torviria_badgedrawable_textcolor_rom13_5));
        }else if(colors!=null){
            state.badgeTextColor = colors[1];
        }else{
            state.badgeTextColor = VResUtils.getColor(context,R.color.torviria_badgedrawable_textcolor_rom13_5);
        }

        //重心
        state.badgeGravity = tempState.badgeGravity != null ? tempState.badgeGravity : a.getInt(1, Gravity.TOP | Gravity.END);
        state.horizontalOffsetWithoutText = tempState.horizontalOffsetWithoutText != null ? tempState.horizontalOffsetWithoutText : a.getDimensionPixelOffset(2, 0);
        state.verticalOffsetWithoutText = tempState.verticalOffsetWithoutText != null ? tempState.verticalOffsetWithoutText : a.getDimensionPixelOffset(11, 0);
        // With-text offsets fall back to the resolved without-text offsets: for example, a style
        // giving 6 px without text and no with-text value yields 6 px with text.
        state.horizontalOffsetWithText = tempState.horizontalOffsetWithText != null ? tempState.horizontalOffsetWithText : a.getDimensionPixelOffset(3, state.horizontalOffsetWithoutText);
        state.verticalOffsetWithText = tempState.verticalOffsetWithText != null ? tempState.verticalOffsetWithText : a.getDimensionPixelOffset(12, state.verticalOffsetWithoutText);
        // Additional offsets come only from the override and start at 0; BadgeUtils.updateOffsets
        // sets them later.
        state.additionalHorizontalOffset = tempState.additionalHorizontalOffset != null ? tempState.additionalHorizontalOffset : 0;
        state.additionalVerticalOffset = tempState.additionalVerticalOffset != null ? tempState.additionalVerticalOffset : 0;
        a.recycle();

        if (tempState.locale == null) {
            state.locale = Locale.getDefault(Locale.Category.FORMAT);
        }else{
            state.locale = tempState.locale;
        }
        // The override state is kept so that later changes, such as those in BadgeUtils, can be
        // written to both the override and the resolved state.
        overrideState = tempState;
    }

    /**
     * A null gravity reads as top-end, matching the default applied in the constructor.
     */
    public int getGravity() {
        return VStringUtils.safeUnboxInteger(state.badgeGravity, Gravity.TOP | Gravity.END);
    }

    /**
     * Uses the with-text edge offset whenever hasText is true, truncating the value to int.
     */
    public int getEdgeOffset() {
        return (int) (hasText() ? state.edgeOffsetWithText : state.edgeOffset);
    }

    public boolean hasText() {
        return !VStringUtils.equalNoNull(state.contentText,"-2");
    }
}
