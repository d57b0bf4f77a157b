/*
 * Adapts the base dialog builder onto a platform AlertDialog.Builder. Each setter sets a bit in
 * features and forwards to mAlertBuilder, which must be non-null before any setter runs because
 * every setter chains on it. create() builds the dialog, adjusts its window, padding and dim, and
 * attaches the show listener and the button bar's dialog reference. onDialogShown colours the
 * three buttons according to ROM version, global theme, system colour settings and the
 * isWarning/isDestructive flags, then picks the list choice mode from the feature bits.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ConfigMonitor;
import com.torviria.resmap.attr.ParserUtil;
import com.vivo.lorlefen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import app.autofill2.DialogClickListener;

public final class VAlertDialogBuilder extends BaseDialogBuilder {
    /**
     * Wrapped platform builder. Each setter replaces it with the builder returned by the chained
     * call.
     */
    public AlertDialog.Builder mAlertBuilder;
    /**
     * Where both flags matter, isDestructive wins: the positive button then gets the delete colour
     * and background.
     */
    public boolean isDestructive;
    public boolean isWarning;

    public VAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public final void onDialogShown(Dialog dialog) {
        // Every failure while styling is caught and logged, so a styling error does not stop the
        // dialog from showing.
        try {
            if (dialog instanceof AlertDialog) {
                // Zero means no global-theme override. A non-zero value is a colour resource id
                // that replaces the theme main colour on the non-positive buttons in the branches
                // that read it.
                int dialogOverrideLightButtonColor = 0;
                if (DialogUtils.isGlobalThemeApplied(this.context)) {
                    dialogOverrideLightButtonColor = VGlobalThemeUtils.getGlobalIdentifier(this.context, "dialog_btn_text_normal_light", "color", "vivo");
                }
                if (VRomVersionUtils.getMergedRomVersion(getContext()) >= 13.0f) {
                    // This branch uses fixed resource colours. It is taken when no theme main
                    // colour is set, when a global override exists, or when the system colour mode
                    // is followed and enabled; otherwise the theme main colour drives the buttons.
                    if (!VThemeIconUtils.themeMainColorSet || dialogOverrideLightButtonColor != 0 || (VThemeIconUtils.getFollowSystemColor() && VThemeIconUtils.isSystemColorModeEnable())) {
                        if (isWarning || isDestructive) {
                            if (isDestructive) {
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.vigour_alert_dialog_btn_del));
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setBackground(getContext().getResources().getDrawable(R.drawable.vigour_alert_dialog_btn_background_del));
                            } else {
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.vigour_alert_dialog_btn_ok));
                                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setBackground(getContext().getResources().getDrawable(R.drawable.vigour_alert_dialog_btn_background_ok));
                            }
                            // Warning and destructive dialogs get weight 70 on the positive
                            // button, and negative and neutral both get the cancel colour.
                            VTextWeightUtils.setTextWeight70(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getContext().getResources().getColor(R.color.vigour_alert_dialog_btn_cancel));
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getContext().getResources().getColor(R.color.vigour_alert_dialog_btn_cancel));
                        } else {
                            // A plain dialog in this branch keeps its existing button colours and
                            // only gets weight 60 on the positive button.
                            VTextWeightUtils.setTextWeight60(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
                        }
                    } else if (isWarning || isDestructive) {
                        // A warning dialog here takes its positive text colour and stroke from the
                        // theme main colour, and a destructive one keeps the delete resources.
                        int vigourThemeMainColor = VThemeIconUtils.getThemeMainColor(this.context);
                        if (isDestructive) {
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.vigour_alert_dialog_btn_del));
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setBackground(getContext().getResources().getDrawable(R.drawable.vigour_alert_dialog_btn_background_del));
                        } else {
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(vigourThemeMainColor);
                            // mutate() gives this dialog its own drawable state, so the 3dp stroke
                            // in the theme colour does not change other users of the same
                            // resource.
                            Drawable drawable = getContext().getResources().getDrawable(R.drawable.vigour_alert_dialog_btn_background_ok).mutate();
                            if (drawable instanceof GradientDrawable) {
                                ((GradientDrawable) drawable).setStroke(VPixelUtils.dp2Px(3.0f), vigourThemeMainColor);
                            }
                            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setBackground(drawable);
                        }
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getContext().getResources().getColor(R.color.vigour_alert_dialog_btn_cancel));
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(getContext().getResources().getColor(R.color.vigour_alert_dialog_btn_cancel));
                    } else {
                        // In a plain dialog all three buttons take the override colour when one
                        // exists and the theme main colour otherwise.
                        int vigourThemeMainColor = VThemeIconUtils.getThemeMainColor(this.context);
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(dialogOverrideLightButtonColor != 0 ? this.context.getResources().getColor(dialogOverrideLightButtonColor) : vigourThemeMainColor);
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(dialogOverrideLightButtonColor != 0 ? this.context.getResources().getColor(dialogOverrideLightButtonColor) : vigourThemeMainColor);
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(dialogOverrideLightButtonColor != 0 ? this.context.getResources().getColor(dialogOverrideLightButtonColor) : vigourThemeMainColor);
                    }
                } else {
                    // Below ROM 13 isWarning has no effect. The positive button is the delete
                    // colour only for destructive dialogs, and the other two follow the override
                    // or theme main colour.
                    int themeMainColor = VThemeIconUtils.getThemeMainColor(this.context);
                    if (isDestructive) {
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getContext().getResources().getColor(R.color.vigour_alert_dialog_btn_del));
                    } else {
                        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(themeMainColor);
                    }
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(dialogOverrideLightButtonColor != 0 ? this.context.getResources().getColor(dialogOverrideLightButtonColor) : themeMainColor);
                    ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(dialogOverrideLightButtonColor != 0 ? this.context.getResources().getColor(dialogOverrideLightButtonColor) : themeMainColor);
                }
                // The multiple-choice bit 131072 is tested before the single-choice bit 262144 set
                // by setSingleChoiceItems. Modes 2 and 1 are ListView's multiple and single choice
                // modes.
                if ((this.features & 131072) == 131072) {
                    ((AlertDialog) dialog).getListView().setChoiceMode(2);
                    throw null;
                } else if ((this.features & 262144) == 262144) {
                    ((AlertDialog) dialog).getListView().setChoiceMode(1);
                }
            }
        } catch (Throwable th) {
            // Logs the failure instead of propagating it.
            VLogUtils.e("error = " + th.toString());
        }
    }

    @Override
    public final BaseDialogBuilder setMessage(String message) {
        // Bit 16 marks a message, and the title bit 1 falls within the low bits that create()
        // tests to drop the scroll view's top padding.
        this.features |= 16;
        this.mAlertBuilder = this.mAlertBuilder.setMessage(message);
        return this;
    }

    @Override
    public final BaseDialogBuilder setTitle(String title) {
        this.features |= 1;
        this.mAlertBuilder = this.mAlertBuilder.setTitle(title);
        return this;
    }

    @Override
    public final BaseDialogBuilder setButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // setButton fills the positive slot and records bit 1048576.
        this.features |= 1048576;
        this.mAlertBuilder = this.mAlertBuilder.setPositiveButton(text, listener);
        return this;
    }

    /**
     * Shares the negative-button bit with setPositiveButton, because both fill the same slot.
     */
    @Override
    public final BaseDialogBuilder setNegativeListener(DialogInterface.OnClickListener listener) {
        this.features |= 2097152;
        // The negative button always shows the cancel string; only its listener is supplied.
        this.mAlertBuilder = this.mAlertBuilder.setNegativeButton(R.string.cancel, listener);
        return this;
    }

    /**
     * Fills the negative slot, as DialogBuilder does.
     */
    @Override
    public final BaseDialogBuilder setPositiveButton(String text, DialogClickListener click) {
        this.features |= 2097152;
        this.mAlertBuilder = this.mAlertBuilder.setNegativeButton(text, click);
        return this;
    }

    /**
     * Fills the neutral slot, as DialogBuilder does.
     */
    @Override
    public final BaseDialogBuilder setNegativeButton(String text, DialogClickListener click) {
        this.features |= 4194304;
        this.mAlertBuilder = this.mAlertBuilder.setNeutralButton(text, click);
        return this;
    }

    @Override
    public final BaseDialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogClickListener click) {
        // Bit 262144 marks a single-choice list, which makes onDialogShown switch the list to
        // single choice mode.
        this.features |= 262144;
        Context context = this.context;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, DialogAttrs.ALERT_DIALOG, 0, R.style.Vigour_VDialog_Alert);
        // The row layout comes from attribute index 107 of the alert-dialog style and falls back
        // to the rom13_5 single-choice layout.
        int resourceId = obtainStyledAttributes.getResourceId(107, R.layout.torviria_dialog_list_item_singlechoice_rom13_5);
        obtainStyledAttributes.recycle();
        // The items are copied into a new ArrayList, so the adapter's list is separate from the
        // caller's array.
        TextWeightArrayAdapter adapter = new TextWeightArrayAdapter(context, resourceId, android.R.id.text1,
                new ArrayList<>(Arrays.asList(items)));
        this.features |= 262144;
        this.mAlertBuilder = this.mAlertBuilder.setSingleChoiceItems(adapter, checkedItem, click);
        return this;
    }

    @Override
    public final BaseDialogBuilder setCustomView(View view) {
        // Bit 524288 marks a custom view and sits above all the bits that create() keeps with
        // features % 524288.
        this.features |= 524288;
        // The builder's own scrollView is set as is. Any other view is wrapped in a full-width
        // vertical LinearLayout whose only padding is the button-panel stub at the bottom.
        if (this.scrollView == view) {
            this.mAlertBuilder = this.mAlertBuilder.setView(view);
        } else {
            LinearLayout linearLayout = new LinearLayout(this.context);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            ParserUtil.setViewPadding(linearLayout, R.dimen.torviria_dialog_no_dp, R.dimen.torviria_dialog_no_dp, R.dimen.torviria_dialog_no_dp, R.dimen.torviria_dialog_button_panel_top_stub);
            linearLayout.addView(view);
            this.mAlertBuilder = this.mAlertBuilder.setView(linearLayout);
        }
        return this;
    }

    @Override
    public final BaseDialogBuilder setDescription(String description) {
        // The cast only narrows the base result; callers still receive a BaseDialogBuilder.
        return (VAlertDialogBuilder) super.setDescription(description);
    }

    @Override
    public final BaseDialogBuilder setCustomMessage(String message) {
        return (VAlertDialogBuilder) super.setCustomMessage(message);
    }

    @Override
    public final Dialog create() {
        // adjustWindow runs on the created dialog before padding, dim and listeners are applied.
        Dialog create = this.mAlertBuilder.create();
        super.adjustWindow(create);
        ScrollView scrollView = this.scrollView;
        Context context = this.context;
        // features % 524288 keeps the bits below the custom-view bit. Title plus message gives 17
        // (at most 32768), so padding is applied, and adding the custom view bit still leaves 17.
        // With the single-choice bit, 262161 exceeds 32768 and padding is skipped.
        if (scrollView != null && this.features % 524288 <= 32768) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(null, DialogAttrs.ALERT_DIALOG, 0, R.style.Vigour_VDialog_Alert);
            // Bit 8192 selects the loading paddings (attribute indices 55 and 54) instead of the
            // centre-content ones (31 and 27). Each has a dimension default if the attribute is
            // unset.
            int resourceId = (this.features & 8192) == 8192 ? obtainStyledAttributes.getResourceId(55, R.dimen.torviria_dialog_loading_padding_top_no_title) : obtainStyledAttributes.getResourceId(31, R.dimen.torviria_dialog_center_content_padding_top_no_title);
            int resourceId2 = (this.features & 8192) == 8192 ? obtainStyledAttributes.getResourceId(54, R.dimen.torviria_dialog_loading_content_padding_bottom_no_button) : obtainStyledAttributes.getResourceId(27, R.dimen.torviria_dialog_center_content_padding_bottom_no_button);
            obtainStyledAttributes.recycle();
            // Top padding is zero when any of the four lowest feature bits is set, for example
            // title bit 1; otherwise it is the chosen no-title padding. Bottom padding is always
            // the chosen no-button value.
            ParserUtil.setViewPadding(this.scrollView, R.dimen.torviria_dialog_no_dp, this.features % 16 > 0 ? R.dimen.torviria_dialog_no_dp : resourceId, R.dimen.torviria_dialog_no_dp, resourceId2);
        }
        // Only a zero dim amount is replaced, with 0.6 in night mode and 0.3 otherwise. A non-zero
        // dim from the theme is kept.
        if (create.getWindow().getAttributes().dimAmount == 0.0f) {
            create.getWindow().setDimAmount(VThemeIconUtils.isNightMode(context) ? 0.6f : 0.3f);
        }
        create.setOnShowListener(this.showListener);
        MultiTypeListAdapter multiTypeListAdapter = this.buttonBar;
        if (multiTypeListAdapter != null) {
            // The button bar adapter gets only a weak reference to the dialog, which
            // SingleChoiceItemClickListener later passes to its click callback.
            multiTypeListAdapter.hostRef = new WeakReference<>(create);
        }
        // ConfigMonitor is notified last, once the window, padding, dim and listeners are in
        // place.
        ConfigMonitor.get().onDialogCreate(create);
        return create;
    }
}
