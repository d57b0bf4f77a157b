/*
 * Abstract base for alert-style dialog builders. The constructor wraps the caller's context in a
 * theme picked from the theme argument and then in a device-fitted wrapper, and every later style
 * lookup and inflation uses that wrapper. Concrete builders supply the view setters and create,
 * while this class builds a shared scroll container lazily and appends one inflated text block to
 * it per setCustomMessage or setDescription call. Those calls also set bits in features, which
 * adjustWindow reads once the dialog has a window to choose animation, gravity and description
 * alignment.
 */
package app.dialog;

import app.account2.AccountInfoSysAppImpl;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.dialog.VCustomTextView;
import com.vivo.lorlefen.R;

import app.autofill2.DialogClickListener;

/**
 * Builder for constructing dialogs with a fluent API.
 */
public abstract class BaseDialogBuilder {

    public ContextWrapper context;
    /**
     * Bit set of content flags: setCustomMessage adds 0x100 and setDescription adds 0x20, while
     * adjustWindow tests 8192, 1024, 512 and 4096, which are not set in this class.
     */
    public int features = 0;

    /**
     * Null until initContentView runs, so a null here is the signal to build the container;
     * contentLayout is set in the same call.
     */
    public ScrollView scrollView = null;
    public LinearLayout contentLayout = null;
    /**
     * Each holds the view from the latest matching call; an earlier block stays in contentLayout
     * but is no longer referenced here.
     */
    public VCustomTextView messageView = null;
    public VCustomTextView descriptionView = null;
    public MultiTypeListAdapter buttonBar = null;

    public abstract BaseDialogBuilder setCustomView(View view);

    public abstract BaseDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogClickListener listener);

    public abstract BaseDialogBuilder setPositiveButton(String text, DialogClickListener listener);

    public abstract BaseDialogBuilder setNegativeButton(String text, DialogClickListener listener);

    public abstract BaseDialogBuilder setTitle(String title);

    public abstract BaseDialogBuilder setMessage(String message);

    public abstract BaseDialogBuilder setButton(CharSequence text, DialogInterface.OnClickListener listener);

    public abstract BaseDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener);

    public abstract Dialog create();

    public abstract void onDialogShown(Dialog dialog);

    /**
     * Kind 0, so when the dialog is shown it calls this builder's onDialogShown with that dialog.
     */
    public final ShowListener showListener = new ShowListener(this, 0);

    public BaseDialogBuilder(Context context, int theme) {
        // A theme of zero or below is a style code for getStyleRes, and a positive theme is used
        // directly as a style resource; for example -12 gives the single-choice radio button list
        // style, and 0 or -1 give the plain alert style.
        if (theme <= 0) {
            this.context = new ContextThemeWrapper(context, getStyleRes(theme));
        } else {
            this.context = new ContextThemeWrapper(context, theme);
        }
        // The fitted result replaces the themed wrapper, so later inflation sees both the theme
        // and the device-type fitting.
        this.context = ResMapManager.byDeviceType(this.context).fitConfig(true);
    }

    /**
     * Codes -13 to -2 each map to one list, mark, progress or radio style; any other value,
     * including -1, 0 and positive ids, gets the default alert style.
     */
    public static int getStyleRes(int id) {
        final int style;
        switch (id) {
            case -13:
                style = R.style.Vigour_VDialog_Alert_List_Mark_RadioBtn_Multi;
                break;
            case -12:
                style = R.style.Vigour_VDialog_Alert_List_Mark_RadioBtn_Single;
                break;
            case -11:
                style = R.style.Vigour_VDialog_Alert_List_Mark_CheckBox_Multi;
                break;
            case -10:
                style = R.style.Vigour_VDialog_Alert_List_Mark_CheckBox_Single;
                break;
            case -9:
                style = R.style.Vigour_VDialog_Alert_ProgressDialog;
                break;
            case -8:
                style = R.style.Vigour_VDialog_Alert_List_Mark_Double;
                break;
            case -7:
                style = R.style.Vigour_VDialog_Alert_Mark_Double;
                break;
            case -6:
                style = R.style.Vigour_VDialog_Alert_List_Mark_Del;
                break;
            case -5:
                style = R.style.Vigour_VDialog_Alert_List_Mark;
                break;
            case -4:
                style = R.style.Vigour_VDialog_Alert_List;
                break;
            case -3:
                style = R.style.Vigour_VDialog_Alert_Mark_Del;
                break;
            case -2:
                style = R.style.Vigour_VDialog_Alert_Mark;
                break;
            default:
                style = R.style.Vigour_VDialog_Alert;
        }

        return style;
    }

    public final ContextWrapper getContext() {
        return this.context;
    }

    /**
     * Assigned as the listener of both the message and the description view built below.
     */
    public final AccountInfoSysAppImpl clickListener = new AccountInfoSysAppImpl(this, 2);

    /**
     * Appends a custom message block to the shared scroll container and passes that container to
     * setCustomView; calling it twice adds two blocks.
     */
    public BaseDialogBuilder setCustomMessage(String message) {
        this.features |= 0x100;
        if (this.scrollView == null) {
            this.initContentView();
        }

        ContextWrapper context = this.context;
        // The default alert style is the fallback, so a theme without the attribute still resolves
        // through it or through the default layout given below.
        TypedArray a = context.obtainStyledAttributes(null, DialogAttrs.ALERT_DIALOG, 0, R.style.Vigour_VDialog_Alert);
        // Attribute index 116 of ALERT_DIALOG may override the layout. The bundled custom-message
        // layout is the default.
        final int messageId = a.getResourceId(116, R.layout.torviria_dialog_vigour_message_custom);
        a.recycle();

        View layoutView = View.inflate(context, messageId, null);

        // The inflated layout must contain R.id.message_custom, because the result is used without
        // a null check.
        this.messageView = layoutView.findViewById(R.id.message_custom);
        this.messageView.setText(message);
        this.messageView.listener = this.clickListener;
        this.contentLayout.addView(layoutView);
        // The same scroll view is passed on every call; what setCustomView does with it is up to
        // the subclass.
        return this.setCustomView(this.scrollView);
    }

    /**
     * Works like setCustomMessage, but reads attribute index 111 for the description layout, needs
     * R.id.content_description in it and sets bit 0x20; adjustWindow may later align this view.
     */
    public BaseDialogBuilder setDescription(String text) {
        this.features |= 0x20;

        if (this.scrollView == null) {
            this.initContentView();
        }

        ContextWrapper context = this.context;

        TypedArray a = context.obtainStyledAttributes(null, DialogAttrs.ALERT_DIALOG, 0, R.style.Vigour_VDialog_Alert);
        int messageId = a.getResourceId(111, R.layout.torviria_dialog_vigour_description_message);
        a.recycle();

        View layoutView = View.inflate(context, messageId, null);

        this.descriptionView = layoutView.findViewById(R.id.content_description);
        this.descriptionView.setText(text);
        this.descriptionView.listener = this.clickListener;
        this.contentLayout.addView(layoutView);
        return this.setCustomView(this.scrollView);
    }

    /**
     * Builds the scroll container from the layout at attribute index 110 and gives its inner
     * LinearLayout a spacing divider, so contentLayout exists before the text-block setters add
     * views.
     */
    public final void initContentView() {
        ContextWrapper context = this.context;

        TypedArray a = context.obtainStyledAttributes(null, DialogAttrs.ALERT_DIALOG, 0, R.style.Vigour_VDialog_Alert);
        int internalThemeId = a.getResourceId(110, R.layout.torviria_dialog_vigour_view_rom13_5);
        // getDimension returns a float and the int cast truncates it, e.g. 2.75 becomes 2.
        int defaultDividerHeight = (int) a.getDimension(98, this.context.getResources().getDimension(R.dimen.torviria_dialog_vigour_item_divider_height));
        a.recycle();

        // On a pad the theme attribute is ignored and the dimension resource is read directly.
        int dividerHeight = VDeviceUtils.isPad() ? VResUtils.getDimensionPixelSize(this.context, R.dimen.torviria_dialog_vigour_item_divider_height) : defaultDividerHeight;
        this.scrollView = (ScrollView)View.inflate(context, internalThemeId, null);

        this.contentLayout = this.scrollView.findViewById(R.id.scroll_ll);

        // 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, so dividers appear only between children, not
        // above the first or below the last.
        this.contentLayout.setShowDividers(2);

        // No colour is set, so the drawable paints nothing and each divider acts as a blank gap.
        GradientDrawable gradientDrawable = new GradientDrawable();

        // A vertical LinearLayout takes the divider height from this intrinsic height, so the gap
        // is dividerHeight pixels.
        gradientDrawable.setSize(1, dividerHeight);

        this.contentLayout.setDividerDrawable(gradientDrawable);
    }

    public void adjustWindow(Dialog dialog) {

        // The second test compares the whole int, not a bit: features = 8192 | 0x20 = 8224 passes,
        // but adding 1048576 gives 1056768 and fails.
        if ((this.features & 8192) == 8192 && this.features <= 1048576) {
            ContextWrapper context = this.context;
            // Only ROM versions from 13.0 up to but not including 14.0 get the centred animation
            // and gravity.
            if (VRomVersionUtils.getMergedRomVersion(context) < 14.0F) {
                if (VRomVersionUtils.getMergedRomVersion(context) >= 13.0F) {
                    dialog.getWindow().setWindowAnimations(R.style.VAnimation_Dialog_Center);
                    // getWindow() is assumed non-null, so this must run once
                    // the dialog has a window.
                    dialog.getWindow().setGravity(Gravity.CENTER);
                }
            }
        }

        // Any of these four content bits aligns the description to the start.
        // Gravity.START follows layout direction.
        if ((this.features &1024) == 1024 || (this.features &512) == 512 || (this.features&4096) == 4096 || (this.features&8192) == 8192) {
            // Null when setDescription was never called, and then nothing is aligned.
            if(this.descriptionView != null){
                // The cast requires LinearLayout params on the description view; setting them back
                // makes the new gravity take effect.
                LinearLayout.LayoutParams messageLp = (LinearLayout.LayoutParams)this.descriptionView.getLayoutParams();
                messageLp.gravity = Gravity.START;
                this.descriptionView.setLayoutParams(messageLp);
            }
        }
    }
}
