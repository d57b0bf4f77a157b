/*
 * Holds the state of one VDialog's alert layout: its text, buttons, the views found in the layout,
 * and flags about what was inflated and shown. The constructor reads layout, list and dimension
 * resources from the alert dialog style, removes the window title, and sets dim, gravity and
 * animations for the device. setButton wraps each listener in a ClickListenerDelegate carried by a
 * DialogHandler message, and release drops that delegate again. resolvePanel chooses between a
 * custom and a default panel, and resetButtonScrollViewHeight clamps the height of the button
 * scroll area.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.RecycleListView;
import com.torviria.widget.dialog.VBoundsCoverView;
import com.torviria.widget.dialog.VCustomRoundRectLayout;
import com.torviria.widget.dialog.VCustomScrollView;
import com.torviria.widget.dialog.VDialogButtonPanel;
import com.vivo.lorlefen.R;

public final class DialogController {

   public VButton positiveButton;
   public CharSequence message;
   public RecycleListView listView;
   public CharSequence title;
   public View customView;
   public CharSequence positiveText;
   public Message positiveMessage;
   public VButton negativeButton;
   public Message negativeMessage;
   public CharSequence negativeText;
   public VButton neutralButton;
   public CharSequence neutralText;
   public ImageView iconView;
   public Message neutralMessage;
   public TextView messageView;
   public TextView titleView;
   public TextView secondaryTextView;
   public ListAdapter listAdapter;
   public VCustomRoundRectLayout roundRectLayout;
   public VCustomScrollView contentScrollView;
   public VDialogButtonPanel buttonPanel;
   public VBoundsCoverView boundsCoverView;
   public VCustomScrollView buttonScrollView;
   public boolean centered;
   public View customTitleView;
   public View customPanelView;
   public boolean layoutApplied;
   public boolean buttonsStacked;
   public boolean scrollable;
   public boolean viewSpacingSpecified;
   public boolean panelInflated;
   public boolean titleInflated;
   public boolean contentInflated;
   public boolean released;
   /**
    * Visibility of the custom, content, title and button panels after onCreate; isSpecialFlag
    * drops the custom frame's padding.
    */
   public boolean hasCustomView;
   public boolean isCustomTitle;
   public boolean isCustomViewVisible;
   public boolean hasTitle;
   public boolean isSpecialFlag;
   /**
    * Whether the top and the bottom scroll areas can scroll, and the last combined state applied.
    */
   public boolean isTitleHidden;
   public boolean isMessageHidden;
   public boolean isButtonHidden;
   public View titleContainer;
   public View contentContainer;
   public int cornerRadius;
   public final ClickHandler buttonClickHandler;
   /**
    * Upper bound for the button scroll area; it starts at -1, so until it is set every height
    * clamps to -1 and then rises to minButtonScrollHeight.
    */
   public int maxButtonScrollHeight;
   public final int minButtonScrollHeight;
   public final ContextBridge contextBridge;
   public final VDialog dialog;
   public final Window window;
   /**
    * Button messages from setButton are obtained from this handler, which is built on the dialog.
    */
   public final DialogHandler handler;
   public final int layoutRes;
   public final int listLayoutRes;
   public int listItemLayoutRes;
   public final boolean defaultStyleEnabled;
   public final int smallPadding;
   public final int contentPadding;

   public DialogController(VDialog dialog, Context context, Window window) {
      boolean specialDevice = false;
      this.viewSpacingSpecified = false;
      this.panelInflated = false;
      this.titleInflated = false;
      this.contentInflated = false;
      this.released = false;
      this.buttonClickHandler = new ClickHandler(this, 0);
      this.maxButtonScrollHeight = -1;
      // Lower bound of 60dp for the button scroll area, applied after the upper bound in
      // resetButtonScrollViewHeight.
      this.minButtonScrollHeight = VPixelUtils.dp2Px(60.0F);
      this.contextBridge = ResMapManager.byRomVer(context);
      this.dialog = dialog;
      this.window = window;
      this.handler = new DialogHandler(dialog);
      // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before the dialog's content
      // is set, so it comes first.
      window.requestFeature(1);
      TypedArray array = ResMapManager.obtainTypedArray(this.contextBridge, null, DialogAttrs.ALERT_DIALOG, R.attr.alertDialogStyle, R.style.Vigour_VDialog_Alert);
      // Indices into DialogAttrs.ALERT_DIALOG; an entry the style does not set gives 0 for these
      // resource ids.
      this.layoutRes = array.getResourceId(0, 0);
      this.listLayoutRes = array.getResourceId(102, 0);
      array.getResourceId(103, 0);
      array.getResourceId(107, 0);
      this.listItemLayoutRes = array.getResourceId(101, 0);
      // On merged ROM 15 or later the list row layout is replaced by the fixed single-line layout,
      // whatever the style says.
      if (VRomVersionUtils.getMergedRomVersion(this.contextBridge) >= 15.0F) {
         this.listItemLayoutRes = R.layout.torviria_dialog_list_item_singleline_rom15_0;
      }

      this.defaultStyleEnabled = array.getBoolean(106, true);
      array.getDimensionPixelSize(7, 0);
      this.smallPadding = VResUtils.dp2Px(4);
      this.contentPadding = array.getDimensionPixelSize(22, 0);
      array.recycle();
      // Night mode dims the background to 0.6, otherwise to 0.3.
      window.setDimAmount(VThemeIconUtils.isNightMode(this.contextBridge) ? 0.6F : 0.3F);
      // The dim entry duration of 300 ms is set by reflection, passing long as the parameter type.
      VReflectionUtils.invokeMethod(window, "setDimEnterDuration", new Class[]{long.class}, new Object[]{300});
      // Phones show the dialog at the bottom; pads and the flip secondary
      // display center it.
      if (!VDeviceUtils.isPad() && !DialogUtils.isFlipSecondaryDisplay(this.contextBridge)) {
         window.setGravity(Gravity.BOTTOM);
         // The product check is cached after the first successful lookup.
         if (DialogUtils.sReflectInitDone) {
            specialDevice = DialogUtils.sReflectFailed;
         } else {
            try {
               // Only the part of the product version property before the first underscore is
               // checked; an empty property yields no match.
               boolean isSpecial = DialogUtils.sReflectFailed = VSystemPropertiesUtils.get("ro.vivo.product.version", "").split("_")[0]
                       .contains("2236");
               // The done flag is set only after a successful read, so a failure leaves
               // specialDevice false and the next controller retries the lookup.
               DialogUtils.sReflectInitDone = true;
               specialDevice = isSpecial;
            } catch (Exception e) {
            }
         }

         // Special devices get their own animation, other phones on ROM 14 or later get the Rom14
         // animation, and older ones keep the window's default.
         if (specialDevice) {
            this.window.setWindowAnimations(R.style.VAnimation_Dialog_Menu_Special);
         } else if (VRomVersionUtils.getMergedRomVersion(this.contextBridge) >= 14.0F) {
            this.window.setWindowAnimations(R.style.VAnimation_Dialog_Menu_Rom14);
         }
      } else {
         window.setGravity(Gravity.CENTER);
         window.setWindowAnimations(R.style.VAnimation_Dialog_Center);
      }

   }

   // Drops the click listener carried by a button message.
   public static void release(Message message) {
      Object obj;
      // A null message, or one whose obj is not a delegate, is left alone.
      if (message != null) {
         obj = message.obj;
      } else {
         obj = null;
      }

      if (obj instanceof ClickListenerDelegate) {
         ClickListenerDelegate delegate = (ClickListenerDelegate) obj;
         if (delegate.delegate != null) {
            VLogUtils.i("VDialog/VController", "release(), [DialogLifecycle], base:" + delegate.delegate);
         }

         // Clearing the delegate means a message still held by a button no longer references the
         // caller's listener.
         delegate.delegate = null;
      }
   }

   // Uses the custom panel if there is one, otherwise the default panel; stubs are inflated.
   public static ViewGroup resolvePanel(View customPanel, View defaultPanel) {
      // With no custom panel the default panel is used, inflated first if it is still a stub.
      if (customPanel == null) {
         return (ViewGroup) (defaultPanel instanceof ViewStub ? ((ViewStub) defaultPanel).inflate() : defaultPanel);
      }

      if (defaultPanel != null) {
         // The default panel is detached from its parent so that only the custom panel stays in
         // the layout.
         ViewParent parent = defaultPanel.getParent();
         if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(defaultPanel);
         }
      }

      return (ViewGroup) (customPanel instanceof ViewStub ? ((ViewStub) customPanel).inflate() : customPanel);
   }

   public final void resetButtonScrollViewHeight(int height) {
      View view = this.buttonScrollView;
      if (view == null) {
         return;
      }

      // Clamps to the maximum first and the minimum second, so the minimum wins when they
      // conflict; for example 500 with a maximum of 300 becomes 300, and 20 becomes
      // minButtonScrollHeight.
      int maxHeight = this.maxButtonScrollHeight;
      if (height > maxHeight) {
         height = maxHeight;
      }

      int minHeight = this.minButtonScrollHeight;
      if (height < minHeight) {
         height = minHeight;
      }

      ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
      // Layout is redone only when the height actually changes, and the round rect container is
      // asked to lay out again so it follows the new size.
      if (layoutParams.height != height) {
         if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("VDialog/VController", "resetButtonScrollViewHeight height = " + height);
         }

         layoutParams.height = height;
         this.buttonScrollView.setLayoutParams(layoutParams);
         View layout = this.roundRectLayout;
         if (layout != null) {
            layout.requestLayout();
         }
      }
   }

   public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
      Message message;
      // A listener is wrapped in a ClickListenerDelegate inside a handler message whose what is
      // the button id; without a listener the button has no message.
      if (listener != null) {
         ClickListenerDelegate delegate = new ClickListenerDelegate();
         delegate.delegate = listener;
         message = this.handler.obtainMessage(whichButton, delegate);
      } else {
         message = null;
      }

      // -1, -2 and -3 are the positive, negative and neutral buttons, matching
      // DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL; any other id throws
      // IllegalArgumentException.
      if (whichButton != -3) {
         if (whichButton != -2) {
            if (whichButton != -1) {
               throw new IllegalArgumentException("Button does not exist");
            }

            this.positiveText = text;
            this.positiveMessage = message;
         } else {
            this.negativeText = text;
            this.negativeMessage = message;
         }
      } else {
         this.neutralText = text;
         this.neutralMessage = message;
      }

   }
}
