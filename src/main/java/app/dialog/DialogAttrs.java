package app.dialog;

import com.vivo.lorlefen.R;

/**
 * The alert dialog's styleable, read by fixed index: 0 the dialog layout, 101 the list item
 * layout and 102 the list layout. The other indices name no attribute, so their readers' defaults
 * apply.
 */
public abstract class DialogAttrs {
    public static final int[] ALERT_DIALOG = new int[117];

    static {
        ALERT_DIALOG[0] = R.attr.vDialogLayout;
        ALERT_DIALOG[101] = R.attr.vDialogListItemLayout;
        ALERT_DIALOG[102] = R.attr.vDialogListLayout;
    }
}
