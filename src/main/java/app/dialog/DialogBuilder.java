/*
 * Collects dialog settings into a DialogData held by an FfpmReporter and turns them into a
 * VDialog. Each setter ORs a feature bit into features, fills one DialogData slot and returns the
 * builder, so calls can be chained. create() reads the slots back, pushes them into the dialog's
 * DialogController, sets cancel behaviour, adjusts the window and content padding, and ties any
 * single-choice adapter to the new dialog. The constructor must run first because it builds the
 * themed context and inflater that the setters and create() rely on.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.VResUtils;
import com.torviria.resmap.ConfigMonitor;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.widget.dialog.RecycleListView;
import com.vivo.lorlefen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import melrelix.FfpmReporter;

import app.autofill2.DialogClickListener;

public final class DialogBuilder extends BaseDialogBuilder {

    /**
     * Carries the DialogData in values and the theme id in subtypeId; the constructor always
     * replaces the null start value.
     */
    public FfpmReporter params = null;

    public DialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        // Zero or negative ids are mapped through getStyleRes, while super still receives the
        // unmapped value.
        if (themeResId <= 0) {
            themeResId = BaseDialogBuilder.getStyleRes(themeResId);
        }
        Context baseContext = this.context;
        FfpmReporter ffpmReporter = new FfpmReporter();
        int resolvedTheme;
        // A real theme id has a non-zero package byte; otherwise use the alert dialog theme attribute.
        if (((themeResId >>> 24) & 255) >= 1) {
            resolvedTheme = themeResId;
        } else {
            TypedValue value = new TypedValue();
            baseContext.getTheme().resolveAttribute(R.attr.alertDialogTheme, value, true);
            resolvedTheme = value.resourceId;
        }
        // The themed wrapper is the context for the inflater and for text such as the cancel
        // label, so both follow the dialog theme rather than the builder's own context.
        Context contextThemeWrapper = new ContextThemeWrapper(baseContext, resolvedTheme);
        DialogData dialogData = new DialogData();
        dialogData.context = contextThemeWrapper;
        dialogData.inflater = (LayoutInflater) contextThemeWrapper.getSystemService("layout_inflater");
        ffpmReporter.values = dialogData;
        // Stores the possibly mapped id, not resolvedTheme; create() passes it to the VDialog
        // constructor.
        ffpmReporter.subtypeId = themeResId;
        this.params = ffpmReporter;
    }

    @Override // app.dialog.BaseDialogBuilder
    public final BaseDialogBuilder setCustomView(View customView) {
        // Bit 524288 marks a custom view; create() tests features against this value when it
        // chooses content padding.
        this.features |= 524288;
        FfpmReporter ffpmReporter = this.params;
        ((DialogData) ffpmReporter.values).customView = customView;
        this.params = ffpmReporter;
        return this;
    }

    @Override // app.dialog.BaseDialogBuilder
    public final BaseDialogBuilder setCustomMessage(String message) {
        return (DialogBuilder) super.setCustomMessage(message);
    }

    @Override // app.dialog.BaseDialogBuilder
    public final BaseDialogBuilder setDescription(String description) {
        return (DialogBuilder) super.setDescription(description);
    }

    @Override // app.dialog.BaseDialogBuilder
    public final BaseDialogBuilder setButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        // Bit 1048576 marks the positive button; the text and listener reach the controller as
        // button -1 in create().
        this.features |= 1048576;
        FfpmReporter ffpmReporter = this.params;
        DialogData dialogData = (DialogData) ffpmReporter.values;
        dialogData.positiveText = charSequence;
        dialogData.positiveListener = onClickListener;
        this.params = ffpmReporter;
        return this;
    }

    @Override // app.dialog.BaseDialogBuilder
    public final void onDialogShown(Dialog dialog) {
    }

    @Override // app.dialog.BaseDialogBuilder
    public final BaseDialogBuilder setTitle(String title) {
        this.features |= 16;
        FfpmReporter ffpmReporter = this.params;
        ((DialogData) ffpmReporter.values).title = title;
        this.params = ffpmReporter;
        return this;
    }

    @Override // app.dialog.BaseDialogBuilder
    public final BaseDialogBuilder setNegativeListener(DialogInterface.OnClickListener onClickListener) {
        this.features |= 2097152;
        FfpmReporter ffpmReporter = this.params;
        DialogData dialogData = (DialogData) ffpmReporter.values;
        // The label is the cancel string resolved through the themed context, so callers supply
        // only the listener.
        dialogData.negativeText = ((ContextThemeWrapper) dialogData.context).getText(R.string.cancel);
        dialogData.negativeListener = onClickListener;
        this.params = ffpmReporter;
        return this;
    }

    @Override // app.dialog.BaseDialogBuilder
    public final BaseDialogBuilder setPositiveButton(String text, DialogClickListener dialogClickListener) {
        // Sets bit 2097152 and fills the negative slot, the same slot setNegativeListener writes,
        // so whichever of the two runs last decides button -2.
        this.features |= 2097152;
        FfpmReporter ffpmReporter = this.params;
        DialogData dialogData = (DialogData) ffpmReporter.values;
        dialogData.negativeText = text;
        dialogData.negativeListener = dialogClickListener;
        this.params = ffpmReporter;
        return this;
    }

    @Override // app.dialog.BaseDialogBuilder
    public final BaseDialogBuilder setNegativeButton(String text, DialogClickListener dialogClickListener) {
        // Bit 4194304 goes with the neutral slot, which create() installs as button -3.
        this.features |= 4194304;
        FfpmReporter ffpmReporter = this.params;
        DialogData dialogData = (DialogData) ffpmReporter.values;
        dialogData.neutralText = text;
        dialogData.neutralListener = dialogClickListener;
        this.params = ffpmReporter;
        return this;
    }

    @Override // app.dialog.BaseDialogBuilder
    public final BaseDialogBuilder setSingleChoiceItems(CharSequence[] charSequenceArr, int checkedItem, DialogClickListener dialogClickListener) {
        this.features |= 262144;
        ArrayList arrayList = new ArrayList();
        // One ListItem is made per entry and only the entry at checkedItem starts checked, so a
        // value such as -1 or one past the end leaves every row unchecked; a null entry fails on
        // toString.
        for (int index = 0; index < charSequenceArr.length; index++) {
            ListItem listItem = new ListItem();
            listItem.label = charSequenceArr[index].toString();
            listItem.checked = index == checkedItem;
            arrayList.add(listItem);
        }
        Context context = this.context;
        MultiTypeListAdapter multiTypeListAdapter = new MultiTypeListAdapter();
        multiTypeListAdapter.selectedPosition = -1;
        multiTypeListAdapter.bottomPadding = 0;
        multiTypeListAdapter.minHeightRes = 0;
        multiTypeListAdapter.hostRef = null;
        // Index 47 of the alert dialog attributes gives the row minimum height, falling back to
        // the single-line dimension when the theme sets none; the array is recycled right after.
        TypedArray array = context.obtainStyledAttributes(null, DialogAttrs.ALERT_DIALOG, 0, R.style.Vigour_VDialog_Alert);
        multiTypeListAdapter.minHeightRes = array.getResourceId(47, R.dimen.torviria_dialog_list_item_singleline_min_height);
        array.recycle();
        // Only a weak reference to the context is held, so the adapter does not by itself keep the
        // context alive.
        multiTypeListAdapter.contextRef = new WeakReference<>(context);
        multiTypeListAdapter.inflater = LayoutInflater.from(context);
        multiTypeListAdapter.items = arrayList;
        multiTypeListAdapter.onClick = dialogClickListener;
        multiTypeListAdapter.bottomPadding = VResUtils.getDimensionPixelSize(context,
                R.dimen.torviria_dialog_multi_type_main_item_padding_bottom);
        // Kept as buttonBar so that create() can later give the adapter a weak reference to the
        // dialog it belongs to.
        this.buttonBar = multiTypeListAdapter;
        FfpmReporter ffpmReporter = this.params;
        ((DialogData) ffpmReporter.values).listAdapter = multiTypeListAdapter;
        this.params = ffpmReporter;
        return this;
    }

    @Override // app.dialog.BaseDialogBuilder
    public final BaseDialogBuilder setMessage(String message) {
        this.features |= 1;
        FfpmReporter ffpmReporter = this.params;
        ((DialogData) ffpmReporter.values).message = message;
        this.params = ffpmReporter;
        return this;
    }

    @Override // app.dialog.BaseDialogBuilder
    public final VDialog create() {
        FfpmReporter ffpmReporter = this.params;
        DialogData dialogData = (DialogData) ffpmReporter.values;
        ContextThemeWrapper wrapper = (ContextThemeWrapper) dialogData.context;
        // The dialog is built with the themed context and the stored theme id; its viewHolder is
        // the controller that all slots are copied into.
        VDialog vDialog = new VDialog(wrapper, ffpmReporter.subtypeId);
        CharSequence message = (CharSequence) dialogData.message;
        DialogController controller = vDialog.viewHolder;
        if (message != null) {
            // The text is stored on the controller and applied to the view only if the view
            // already exists, so a value set before the layout is inflated is not lost.
            controller.message = message;
            TextView messageView = controller.messageView;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        String title = (String) dialogData.title;
        if (title != null) {
            controller.title = title;
            TextView titleView = controller.titleView;
            if (titleView != null) {
                titleView.setText(title);
            }
        }
        CharSequence positiveText = (CharSequence) dialogData.positiveText;
        if (positiveText != null) {
            // Button ids -1, -2 and -3 are the positive, negative and neutral slots in
            // DialogController.setButton; a slot with no text adds no button.
            controller.setButton(-1, positiveText, (DialogInterface.OnClickListener) dialogData.positiveListener);
        }
        CharSequence negativeText = (CharSequence) dialogData.negativeText;
        if (negativeText != null) {
            controller.setButton(-2, negativeText, (DialogInterface.OnClickListener) dialogData.negativeListener);
        }
        String neutralText = (String) dialogData.neutralText;
        if (neutralText != null) {
            controller.setButton(-3, neutralText, (DialogClickListener) dialogData.neutralListener);
        }
        if ((MultiTypeListAdapter) dialogData.listAdapter != null) {
            // The list layout is inflated without a parent, and the controller receives the
            // adapter and list view to place later.
            RecycleListView listView = (RecycleListView) ((LayoutInflater) dialogData.inflater).inflate(controller.listLayoutRes, null);
            BaseAdapter adapter = (MultiTypeListAdapter) dialogData.listAdapter;
            if (adapter == null) {
                List list = Arrays.asList(null);
                ArrayList items = new ArrayList<>(list);
                adapter = new SingleChoiceAdapter(dialogData, (ContextThemeWrapper) dialogData.context, controller.listItemLayoutRes, items, listView, controller);
            }
            controller.listAdapter = adapter;
            controller.listView = listView;
        }
        View customView = (View) dialogData.customView;
        if (customView != null) {
            controller.customView = customView;
            // A custom view turns off the controller's view spacing flag.
            controller.viewSpacingSpecified = false;
        }
        // Every built dialog is cancelable, also by a touch outside, and starts with no cancel or
        // dismiss listener.
        vDialog.setCancelable(true);
        vDialog.setCanceledOnTouchOutside(true);
        vDialog.setOnCancelListener(null);
        vDialog.setOnDismissListener(null);
        super.adjustWindow(vDialog);
        if (this.scrollView != null) {
            boolean splitLayoutChecked = DialogUtils.sSplitLayout;
            // Padding is adjusted only when features modulo 524288 is at most 32768; for example
            // title plus message gives 17, which passes, and a custom view alone gives 0, while
            // single-choice items give 262144 and do not.
            if (this.features % 524288 <= 32768) {
                TypedArray obtainTypedArray = this.context.obtainStyledAttributes(null, DialogAttrs.ALERT_DIALOG, 0, R.style.Vigour_VDialog_Alert);
                int topPadding;
                int bottomPadding;
                // Bit 8192 selects the loading padding pair, otherwise the centered content pair
                // is used; each index falls back to its named dimension.
                if ((this.features & 8192) == 8192) {
                    topPadding = obtainTypedArray.getResourceId(55, R.dimen.torviria_dialog_loading_padding_top_no_title);
                    bottomPadding = obtainTypedArray.getResourceId(54, R.dimen.torviria_dialog_loading_content_padding_bottom_no_button);
                } else {
                    topPadding = obtainTypedArray.getResourceId(31, R.dimen.torviria_dialog_center_content_padding_top_no_title);
                    bottomPadding = obtainTypedArray.getResourceId(27, R.dimen.torviria_dialog_center_content_padding_bottom_no_button);
                }
                obtainTypedArray.recycle();
                ScrollView contentScroll = this.scrollView;
                int flags = this.features;
                // Top padding becomes the torviria_dialog_no_dp dimension when features % 16 is
                // above 0, for example 17 for title and message gives 1; bottom padding does so
                // when features exceeds 1048576, for example a positive button plus a title gives
                // 1048592.
                ParserUtil.setViewPadding(contentScroll, R.dimen.torviria_dialog_no_dp, flags % 16 > 0 ? R.dimen.torviria_dialog_no_dp : topPadding, R.dimen.torviria_dialog_no_dp, flags > 1048576 ? R.dimen.torviria_dialog_no_dp : bottomPadding);
            }
        }
        // showListener comes from the base builder and is attached only after the window and
        // padding have been set.
        vDialog.setOnShowListener(this.showListener);
        MultiTypeListAdapter buttonBar = this.buttonBar;
        if (buttonBar != null) {
            // The weak reference lets the adapter reach its dialog without holding on to it.
            buttonBar.hostRef = new WeakReference<>(vDialog);
        }
        // Every created dialog is handed to ConfigMonitor before it is returned.
        ConfigMonitor.get().onDialogCreate(vDialog);
        return vDialog;
    }
}
