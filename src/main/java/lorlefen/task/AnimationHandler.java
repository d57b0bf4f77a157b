package lorlefen.task;

import com.vivo.lorlefen.R;

/**
 * Marks the shape edge treatments and holds the attribute sets a badge reads from its XML and
 * style, each in the index order of its reader.
 */
public interface AnimationHandler {
    int[] BADGE_ATTRS = {R.attr.vbadgeBackgroundColor, R.attr.vbadgeGravity, R.attr.vbadgeHorizontalOffset,
            R.attr.vbadgeHorizontalOffsetWithText, R.attr.vbadgeEdgeOffset, R.attr.vbadgeMaxCharacterCount,
            R.attr.vbadgeNumber, R.attr.vbadgeExpanded, R.attr.vbadgeRadius, R.attr.vbadgeTextColor,
            R.attr.vbadgeEdgeOffsetWithText, R.attr.vbadgeVerticalOffset, R.attr.vbadgeVerticalOffsetWithText,
            R.attr.vbadgeLongTextPadding, R.attr.vbadgeRadiusWithText};
    int[] TEXT_APPEARANCE_ATTRS = {R.attr.vbadgeTextAppearance, R.attr.vbadgeTextColor,
            R.attr.vbadgeEnforceTextAppearance};
}
