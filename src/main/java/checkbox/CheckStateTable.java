/*
 * Supplies checkbox drawable resource IDs and six boolean mask tables, chosen by an integer
 * variant fixed at construction. Every getter applies the same rule: variant 0 returns the first
 * set, variant 1 the alternate set, and any other value the third set. All tables are static and
 * built once in the static initializer, so every instance shares the same arrays. For variants 0
 * and 1 each table has seven rows; in the third set each table has a single row.
 */
package checkbox;

import com.vivo.lorlefen.R;

public final class CheckStateTable implements CheckStateSource {
    /**
     * The letter names the mask and the digit the set it belongs to: 0 for variant 0, 1 for
     * variant 1, and 2 for any other variant.
     */
    public static final boolean[][] stateMaskA0;
    public static final boolean[][] stateMaskA1;
    public static final boolean[][] stateMaskA2;
    public static final boolean[][] stateMaskB0;
    public static final boolean[][] stateMaskB1;
    public static final boolean[][] stateMaskB2;
    public static final boolean[][] stateMaskC0;
    public static final boolean[][] stateMaskC1;
    public static final boolean[][] stateMaskC2;
    public static final boolean[][] stateMaskD0;
    public static final boolean[][] stateMaskD1;
    public static final boolean[][] stateMaskD2;
    public static final boolean[][] stateMaskE0;
    public static final boolean[][] stateMaskE1;
    public static final boolean[][] stateMaskE2;
    public static final boolean[][] stateMaskF0;
    public static final boolean[][] stateMaskF1;
    public static final boolean[][] stateMaskF2;
    /**
     * Each row holds four resources: going by the resource names, two static images followed by an
     * animation into the on state and one into the off state; rows 0 to 2 are the plain style,
     * rows 3 to 5 the picture style and row 6 the dialog style.
     */
    public static final int[][] drawableIds = {new int[]{R.drawable.torviria_vcheckbox_on_normal_light_rom13_5, R.drawable.torviria_vcheckbox_off_normal_light_rom13_5, R.drawable.torviria_vcheckbox_all_none_anim_on_light_rom13_5, R.drawable.torviria_vcheckbox_all_none_anim_off_light_rom13_5}, new int[]{R.drawable.torviria_vcheckbox_on_normal_light_rom13_5, R.drawable.torviria_vcheckbox_part_on_normal_light_rom13_5, R.drawable.torviria_vcheckbox_all_part_anim_on_light_rom13_5, R.drawable.torviria_vcheckbox_all_part_anim_off_light_rom13_5}, new int[]{R.drawable.torviria_vcheckbox_part_on_normal_light_rom13_5, R.drawable.torviria_vcheckbox_off_normal_light_rom13_5, R.drawable.torviria_vcheckbox_part_none_anim_on_light_rom13_5, R.drawable.torviria_vcheckbox_part_none_anim_off_light_rom13_5}, new int[]{R.drawable.torviria_vcheckbox_picture_on_normal_light_rom13_5, R.drawable.torviria_vcheckbox_picture_off_normal_light_rom13_5, R.drawable.torviria_vcheckbox_all_none_picture_anim_on_light_rom13_5, R.drawable.torviria_vcheckbox_all_none_picture_anim_off_light_rom13_5}, new int[]{R.drawable.torviria_vcheckbox_picture_on_normal_light_rom13_5, R.drawable.torviria_vcheckbox_picture_part_on_normal_light_rom13_5, R.drawable.torviria_vcheckbox_all_part_picture_anim_on_light_rom13_5, R.drawable.torviria_vcheckbox_all_part_picture_anim_off_light_rom13_5}, new int[]{R.drawable.torviria_vcheckbox_picture_part_on_normal_light_rom13_5, R.drawable.torviria_vcheckbox_picture_off_normal_light_rom13_5, R.drawable.torviria_vcheckbox_part_none_picture_anim_on_light_rom13_5, R.drawable.torviria_vcheckbox_part_none_picture_anim_off_light_rom13_5}, new int[]{R.drawable.torviria_vcheckbox_dialog_on_normal_light_rom13_5, R.drawable.torviria_vcheckbox_dialog_off_normal_light_rom13_5, R.drawable.torviria_vcheckbox_all_none_dialog_anim_on_light_rom13_5, R.drawable.torviria_vcheckbox_all_none_dialog_anim_off_light_rom13_5}};
    /**
     * Same seven-row, four-column layout as drawableIds, drawn from the alternate resource set and
     * returned for variant 1.
     */
    public static final int[][] drawableIdsAlt = {new int[]{R.drawable.torviria_vcheckbox_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_picture_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_picture_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_picture_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_picture_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_picture_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_picture_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_picture_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_picture_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_picture_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_picture_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_picture_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_picture_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_dialog_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_dialog_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_dialog_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_dialog_anim_off_light_rom14_0}};
    /**
     * Single row of radio-button resources, returned for every variant other than 0 and 1, for
     * example 2 or -1.
     */
    public static final int[][] drawableIdsDefault = {new int[]{R.drawable.torviria_vradiobutton_on_normal_light_rom13_5, R.drawable.torviria_vradiobutton_off_normal_light_rom13_5, R.drawable.torviria_vradiobutton_light_anim_on_rom13_5, R.drawable.torviria_vradiobutton_light_anim_off_rom13_5}};
    /**
     * Set once in the constructor and never changed, so one instance always serves the same table
     * set.
     */
    public final int variant;

    static {
        // Every mask for variants 0 and 1 has seven rows of four flags, the same shape as the
        // drawable tables. Each array is independent of the others, so the order of these
        // assignments has no effect.
        boolean[][] maskC0 = {new boolean[]{false, false, true, false}, new boolean[]{true, false, true, true}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, true}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}};
        stateMaskC0 = maskC0;
        boolean[][] maskB0 = {new boolean[]{false, true, false, false}, new boolean[]{true, false, true, false}, new boolean[]{false, true, false, false}, new boolean[]{false, false, false, false}, new boolean[]{true, false, true, false}, new boolean[]{false, false, false, false}, new boolean[]{false, true, false, false}};
        stateMaskB0 = maskB0;
        boolean[][] maskD0 = {new boolean[]{false, true, true, false}, new boolean[]{true, false, true, true}, new boolean[]{false, true, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, true}, new boolean[]{true, false, true, false}, new boolean[]{false, true, true, false}};
        stateMaskD0 = maskD0;
        // Rows 1, 3, 4 and 5 are null here and in maskF1, so a row must be checked for null before
        // it is indexed. For example, getStateMaskF()[3] is null for variant 0, and reading [3][0]
        // from it throws NullPointerException.
        boolean[][] maskF0 = {new boolean[]{false, true, true, false}, null, new boolean[]{false, true, false, false}, null, null, null, new boolean[]{false, true, true, false}};
        stateMaskF0 = maskF0;
        // Only rows 3, 4 and 5 are null in this variant-0 table. maskA1 also leaves row 1 null,
        // where this table holds {false, false, true, false}.
        boolean[][] maskA0 = {new boolean[]{true, false, false, false}, new boolean[]{false, false, true, false}, new boolean[]{true, false, false, false}, null, null, null, new boolean[]{true, false, false, false}};
        stateMaskA0 = maskA0;
        // Every row here is {true, false, true, false}, and maskE1 matches it row for row.
        // getStateMaskE therefore gives equal contents for variants 0 and 1, though as separate
        // arrays.
        boolean[][] maskE0 = {new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}};
        stateMaskE0 = maskE0;
        boolean[][] maskE1 = {new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}};
        stateMaskE1 = maskE1;
        // Differs from maskB0 only in row 3, which is {false, true, false, false} here and all
        // false there, and in row 5, which is {true, false, false, false} here and all false
        // there.
        boolean[][] maskB1 = {new boolean[]{false, true, false, false}, new boolean[]{true, false, true, false}, new boolean[]{false, true, false, false}, new boolean[]{false, true, false, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, false, false}, new boolean[]{false, true, false, false}};
        stateMaskB1 = maskB1;
        // Differs from maskD0 only in rows 1 and 4, whose last flag is false here but true in
        // maskD0.
        boolean[][] maskD1 = {new boolean[]{false, true, true, false}, new boolean[]{true, false, true, false}, new boolean[]{false, true, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{false, true, true, false}};
        stateMaskD1 = maskD1;
        boolean[][] maskF1 = {new boolean[]{false, true, true, false}, null, new boolean[]{false, true, false, false}, null, null, null, new boolean[]{false, true, true, false}};
        stateMaskF1 = maskF1;
        // Same difference as the D pair: rows 1 and 4 end in false here but in true in maskC0; all
        // other rows are equal.
        boolean[][] maskC1 = {new boolean[]{false, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}};
        stateMaskC1 = maskC1;
        boolean[][] maskA1 = {new boolean[]{true, false, false, false}, null, new boolean[]{true, false, false, false}, null, null, null, new boolean[]{true, false, false, false}};
        stateMaskA1 = maskA1;
        // Third-set masks hold one row of two flags, unlike the four-flag rows of variants 0 and
        // 1. Only indices [0][0] and [0][1] are valid in them, even though drawableIdsDefault[0]
        // has four entries.
        stateMaskE2 = new boolean[][]{new boolean[]{true, false}};
        stateMaskB2 = new boolean[][]{new boolean[]{false, true}};
        stateMaskD2 = new boolean[][]{new boolean[]{false, true}};
        stateMaskF2 = new boolean[][]{new boolean[]{true, true}};
        stateMaskC2 = new boolean[][]{new boolean[]{true, false}};
        stateMaskA2 = new boolean[][]{new boolean[]{true, true}};
    }

    /**
     * Any int is accepted; values other than 0 and 1 select the third set and do not fail.
     */
    public CheckStateTable(int variant) {
        this.variant = variant;
    }

    @Override
    public final int[][] getDrawableIds() {
        // Returns the shared static array itself, not a copy, so a write through the result
        // changes the table for every instance. For example, new
        // CheckStateTable(7).getDrawableIds() yields drawableIdsDefault, a 1-by-4 table.
        int i = this.variant;
        return i == 0 ? drawableIds : i == 1 ? drawableIdsAlt : drawableIdsDefault;
    }

    @Override
    public final boolean[][] getStateMaskE() {
        int i = this.variant;
        // Same three-way selection as getDrawableIds; variant 2 yields {{true, false}}.
        return i == 0 ? stateMaskE0 : i == 1 ? stateMaskE1 : stateMaskE2;
    }

    @Override
    public final boolean[][] getStateMaskC() {
        int i = this.variant;
        return i == 0 ? stateMaskC0 : i == 1 ? stateMaskC1 : stateMaskC2;
    }

    @Override
    public final boolean[][] getStateMaskA() {
        int i = this.variant;
        // For variant 1 this yields maskA1, whose row 1 is null while drawableIdsAlt[1] holds four
        // resources.
        return i == 0 ? stateMaskA0 : i == 1 ? stateMaskA1 : stateMaskA2;
    }

    @Override
    public final boolean[][] getStateMaskB() {
        int i = this.variant;
        return i == 0 ? stateMaskB0 : i == 1 ? stateMaskB1 : stateMaskB2;
    }

    @Override
    public final boolean[][] getStateMaskD() {
        int i = this.variant;
        return i == 0 ? stateMaskD0 : i == 1 ? stateMaskD1 : stateMaskD2;
    }

    @Override
    public final boolean[][] getStateMaskF() {
        int i = this.variant;
        // Any variant other than 0 or 1 gets {{true, true}}, which has no null rows, unlike the
        // seven-row tables for variants 0 and 1.
        return i == 0 ? stateMaskF0 : i == 1 ? stateMaskF1 : stateMaskF2;
    }
}
