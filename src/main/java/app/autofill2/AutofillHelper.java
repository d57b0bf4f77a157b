/*
 * Holds shared state for autofill dialogs and fast scrollbars in untyped Object fields whose
 * meaning depends on the constructor used. The Context constructor puts the application context in
 * view. The ScrollView constructor puts the scroll view there, along with a thumb drawable and a
 * config. createDialog builds a themed dialog from the Context form and routes its buttons, show
 * and dismiss events to a DialogCallback. DialogShowTask reuses rect and drawable as slots for the
 * save and update dialogs. buildScrollBar needs the ScrollView form, and the two static reporting
 * methods upload analytics events.
 */
package app.autofill2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import app.control.SwitchViewWrapper;
import app.dialog.DialogBuilder;
import app.dialog.BaseDialogBuilder;
import app.dialog.DialogUtils;
import app.dialog.ShowListener;
import app.dialog.VAlertDialogBuilder;

import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CollectDataUtils;
import com.vivo.lorlefen.utils.CommonUtil;

import fastscroll.FastScroller;
import fastscroll.PopupViewStyler;
import fastscroll.RecyclerScrollHost;
import fastscroll.ScrollHost;
import fastscroll.ScrollbarFader;
import fastscroll.ScrollbarUtils;

import forbid.UserForbidDao;

import java.util.HashMap;

import vivo.util.VLog;

public final class AutofillHelper {

    /**
     * Read as the scrollbar bounds by buildScrollBar, and used by DialogShowTask as the slot
     * holding the save dialog; nothing in this class assigns it.
     */
    public Object rect;
    public final Object view;
    public Object adapter;
    public Object scrollbar;
    /**
     * Holds the thumb drawable in the ScrollView form; DialogShowTask stores the update dialog
     * here in the Context form.
     */
    public Object drawable;

    public volatile static AutofillHelper instance;

    /**
     * Keeps the application context, so the helper is not tied to any activity; dialogs built from
     * it need the system alert window type set in createDialog.
     */
    public AutofillHelper(Context context) {
        this.view = context.getApplicationContext();
        this.scrollbar = App.mainHandler;
        this.adapter = UserForbidDao.getInstance(context);
    }

    /**
     * Prepares the scrollbar inputs: the view, the light thumb drawable and the shared config,
     * which buildScrollBar later casts to PopupViewStyler.
     */
    public AutofillHelper(ScrollView view) {

        this.view = view;
        this.drawable = view.getContext().getResources().getDrawable(R.drawable.torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0);
        this.adapter = ScrollbarUtils.sConfig;

    }

    /**
     * Requires the ScrollView constructor: view is cast to ScrollView and scrollbar to
     * SwitchViewWrapper, so a helper built from a Context fails here with ClassCastException. A
     * preset host in scrollbar wins. Otherwise the host is chosen from the view's class, and a
     * view that is neither a RecyclerView nor a VFastScrollView gets a null host.
     */
    public FastScroller buildScrollBar() {

        SwitchViewWrapper presetHost = (SwitchViewWrapper) this.scrollbar;

        android.widget.ScrollView scrollViewRef = (android.widget.ScrollView) this.view;

        ScrollHost scrollHost;

        if (presetHost == null) {

            // Picks a scroll host matching the view type.
            boolean isRecyclerView = false;
            try {
                int dummyHorizontal = androidx.recyclerview.widget.RecyclerView.HORIZONTAL;
                isRecyclerView = androidx.recyclerview.widget.RecyclerView.class.isInstance(scrollViewRef);
            } catch (Exception e) {
            }


            if (isRecyclerView) {

                scrollHost = new RecyclerScrollHost(scrollViewRef);

            } else if (scrollViewRef instanceof VFastScrollView) {

                scrollHost = new SwitchViewWrapper((VFastScrollView) scrollViewRef, 4);

            } else  {

                scrollHost = null;

            }

        } else {

            scrollHost = presetHost;

        }

        // rect and drawable may be null and are passed as they stand; every call makes a new
        // fader.
        return new FastScroller(scrollViewRef, scrollHost, (Rect)this.rect, (Drawable)this.drawable, (PopupViewStyler) this.adapter, new ScrollbarFader(scrollViewRef));

    }


    /**
     * The uploaded event carries a single map entry, keyed button, with buttonValue as its value.
     */
    public static void reportButtonClick(AutofillHelper helper,
                                          String eventName, String buttonValue) {

        HashMap<String, String> map = new HashMap<>();
        String key = "button";
        map.put(key, buttonValue);
        CollectDataUtils.uploadEvent(eventName, map);

    }

    /**
     * Requires the Context constructor, since view is cast to Context. A non-null customView
     * replaces message entirely. Buttons reach the callback through DialogClickListener types:
     * middleBtn, when given, is set as the negative button and calls onNoTips. positiveBtn goes to
     * setButton and calls onConfirm. negativeBtn goes to setPositiveButton and calls
     * onCancelClick. A null middleBtn leaves that button out.
     */
    public static Dialog createDialog(AutofillHelper helper, String title, String message,
                                       String positiveBtn, String negativeBtn,
                                       View customView, DialogCallback callback, String middleBtn) {

        BaseDialogBuilder dialogBuilder;

        Context context = (Context) helper.view;
        // Merged ROM version 13 and above uses DialogBuilder. Older versions use the alert
        // builder with a themed AlertDialog.Builder.
        boolean isRom13OrLater = ((double)(VRomVersionUtils.getMergedRomVersion(context))) >= 13.0F;

        boolean isSplit = DialogUtils.sSplitLayout;

        if (isRom13OrLater) {
            dialogBuilder = new DialogBuilder(context, -2);
        } else {

            VAlertDialogBuilder vAlertDialogBuilder = new VAlertDialogBuilder(context, -2);
            dialogBuilder = vAlertDialogBuilder;
            Context builderContext = dialogBuilder.context;

            vAlertDialogBuilder.mAlertBuilder = null;
            vAlertDialogBuilder.isDestructive = false;
            vAlertDialogBuilder.isWarning = true;

            // Uses the system Vigour alert theme when it exists.
            int identifier = builderContext.getResources().getIdentifier("Theme.Vigour.Light.Dialog.Alert", "style", "vivo");
            // getIdentifier returns 0 when the style is absent, so only a positive id is used as
            // the theme; otherwise the context's default dialog theme applies.
            if (identifier > 0) {
                vAlertDialogBuilder.mAlertBuilder = new AlertDialog.Builder(builderContext, identifier);
            } else {
                vAlertDialogBuilder.mAlertBuilder = new AlertDialog.Builder(builderContext);
            }

        }

        if (customView != null) {

            dialogBuilder.setCustomView(customView);

        } else {

            dialogBuilder.setMessage(message);

        }

        if (middleBtn != null) {

            dialogBuilder.setNegativeButton(middleBtn, new DialogClickListener(callback, 0));

        }

        dialogBuilder.setTitle(title);

        dialogBuilder.setButton(positiveBtn, new DialogClickListener(callback, 2));

        dialogBuilder.setPositiveButton(negativeBtn, new DialogClickListener(callback, 1));


        Dialog dialog = dialogBuilder.create();


        // An outside touch cancels the dialog, which still ends in dismissal and so in
        // onDismissed.
        dialog.setCanceledOnTouchOutside(true);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {

            // The context here is the application context, which has no activity window token, so
            // the dialog needs a system alert window type to be shown.
            dialogWindow.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        }


        dialog.setOnShowListener(new ShowListener(callback, 1));
        dialog.setOnDismissListener(new DialogDismissListener(callback));

        return dialog;

    }


    /**
     * Reports only when resumeCompName equals the short string of the last paused component, which
     * has the form {package/class}. The event then describes the currently resumed component: its
     * package, its app label and its short name. If either component is null, the method only logs
     * and uploads nothing.
     */
    public static void collectLoginSuccess(String resumeCompName) {
        // 获取当前 Activity 名称
        ComponentName resumeComponent = App.componentName;
        ComponentName pausedComponent = App.lastComponentName;

        if ((resumeComponent != null) && (pausedComponent != null)) {
            if (!TextUtils.equals(resumeCompName, pausedComponent.toShortString())) {
                return;
            }
            String pkgName = resumeComponent.getPackageName();
            String softName = CommonUtil.getAppLabel(pkgName);
            String resumeComp = resumeComponent.toShortString();
            HashMap<String, String> map = new HashMap<>();
            map.put("pkgName", pkgName);
            map.put("softName", softName);
            map.put("curActivity", resumeComp);
            CollectDataUtils.uploadEvent("A563|10038", map);
            VLog.d("CollectDataUtils", "ID = A563|10038 ,pkgName = " + pkgName + " ,softName = " + softName + " ,curActivity = " + resumeComp);
        } else {
            CipherLog.debug("collectLoginSuccessInfo >> CurResumedComponent or curPausedComponent is null");
        }
    }

}
