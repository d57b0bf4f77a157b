/*
 * Adapter with one untyped target that each method casts to the type its role needs: a passkey
 * view model for the failure callbacks, a list view for the scroll queries, a dialog controller
 * for visibility changes, a result callback for event reporting, and an account cache for the
 * credential-service switch. An instance therefore serves only the calls that match the target it
 * was built with, and any other call fails with ClassCastException. The switch method writes the
 * autofill, credential-service and primary-service settings in turn, logs which succeeded, then
 * uploads the switch state.
 */
package app.core2;

import app.account.info.AccountInfoCache;
import app.credential.CredentialCallback;
import app.dialog.DialogController;
import app.dialog.DialogHolder;
import app.dialog.VDialog;
import app.dialog.VisibilityListener;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroupOverlay;
import android.widget.AdapterView;

import lorlefen.task.ResultCallback;
import lorlefen.task.SaveRowTask;

import cloud.obderia.OperateResult;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.scrollbar.VFastListView;
import com.vivo.lorlefen.credential.viewmodels.PasskeyViewModel;
import com.vivo.lorlefen.ui.main.CredentialAdapter;
import com.vivo.lorlefen.ui.main.HomeActivity;
import com.vivo.lorlefen.ui.main.ToggleButtonListener;
import com.vivo.lorlefen.utils.CipherLog;
import com.vivo.lorlefen.utils.CollectDataUtils;
import com.vivo.lorlefen.utils.CommonUtil;
import com.vivo.tipshelper.support.ExecutorHolder;
import com.vivo.tipshelper.util.common.SLog;

import fastscroll.ScrollHost;
import fastscroll.ScrollTask;

import java.util.HashMap;
import java.util.List;

public final class CredentialController implements VisibilityListener, ScrollHost, CredentialCallback {
   /**
    * Shared by every method and never type-checked; only getItemCount2 allows null.
    */
   public Object target;

   public CredentialController() {
   }

   public CredentialController(Object target) {
      this.target = target;
   }

   /**
    * Each transport failure callback logs the view model's current taStatus under its tag, then
    * posts to its own LiveData; this one posts false to exportLiveData.
    */
   public void onEndTransportFailed() {
      PasskeyViewModel viewModel = (PasskeyViewModel)target;
      CipherLog.infoWithTag(viewModel.TAG, "endTransportFailure status = " + viewModel.taStatus.get());
      viewModel.exportLiveData.setValue(false);
   }

   /**
    * An empty or null eventId, or a null context, is only logged and the event is dropped. Saving
    * runs on ExecutorHolder.executor, so this method returns before the row is written.
    */
   public void reportEvent(Context context, String eventId, HashMap params) {
      if (TextUtils.isEmpty(eventId)) {
         SLog.e("TipsStatisticsReporter", "report: eventId is empty");
      } else if (context != null) {
         ((ResultCallback)target).attachContext(context.getApplicationContext());
         // The target gets the application context, not the caller's, before the task built with
         // this controller is queued.
         SaveRowTask task = new SaveRowTask(this, eventId, params);
         ExecutorHolder.executor.execute(task);
      } else {
         SLog.e("TipsStatisticsReporter", "context is null");
      }

   }

   public void onImportFailed() {
      PasskeyViewModel viewModel = (PasskeyViewModel)target;
      CipherLog.infoWithTag(viewModel.TAG, "onImportFailure status = " + viewModel.taStatus.get());
      viewModel.detailLiveData.setValue(false);
   }

   /**
    * With passkeys unsupported, only the autofill service is changed. Otherwise three settings are
    * changed in order (autofill, credential_service, credential_service_primary) and their outcome
    * flags are logged together. The switch state is uploaded in both cases.
    */
   public void setCredentialServiceEnabled(boolean enable) {
      // The activity is reached through the target's cache, which must be a ToggleButtonListener
      // whose owner adapter holds it.
      CredentialAdapter adapter = ((ToggleButtonListener)((AccountInfoCache)target).cache).owner;
      boolean supported = CommonUtil.isPasskeySupported();
      HomeActivity activity = adapter.activity;
      if (supported) {
         boolean autofillSet = CommonUtil.setAutofillService(activity, enable);
         boolean credentialSupported = CommonUtil.isPasskeySupported();
         boolean primarySet = false;
         ComponentName primaryService = null;
         boolean credentialSet;
         // The labeled blocks decide credentialSet: the enable path ends at true whether the
         // service was already present or just written, while an unsupported device or a disable
         // whose write succeeded ends at false. Like primarySet, this flag only feeds the summary
         // log.
         decided: {
            unset: {
               if (credentialSupported) {
                  set: {
                     if (enable) {
                        // The service counts as enabled when any listed entry parses to a
                        // component in this app's package, and then nothing is written; entries
                        // that fail to parse are skipped.
                        for (String service : (List<String>) CommonUtil.getCredentialServiceList(activity)) {
                           ComponentName component = ComponentName.unflattenFromString(service);
                           if (component == null || !activity.getPackageName().equals(component.getPackageName())) {
                              continue;
                           }

                           CipherLog.debugWithTag("CommonUtil", "setCredentialService,already has credential service");
                           break set;
                        }

                        List services = CommonUtil.getCredentialServiceList(activity);
                        ComponentName ownService;
                        // The app's own component is built only on API 35 and above; a failure to
                        // load the class is logged and leaves it null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                           try {
                              Class serviceClass = Class.forName("com.vivo.lorlefen.credentialmanager.LorlefenCredentialProviderService");
                              ownService = new ComponentName(activity.getApplicationContext(), serviceClass);
                           } catch (Exception e) {
                              CipherLog.errorThrowable(e);
                              ownService = null;
                           }
                        } else {
                           ownService = null;
                        }

                        // Keep the already enabled services, colon-separated, and append this one
                        String enabledServices = "";
                        for (String service : (List<String>) services) {
                           enabledServices = enabledServices + service + ":";
                        }

                        // Example: with entries a/.A and b/.B the value becomes a/.A:b/.B:
                        // followed by the own flattened component; with an empty list it is the
                        // own component alone.
                        String value = enabledServices + ownService.flattenToString();
                        CipherLog.debugWithTag("CommonUtil", "setCredentialService,enableComponents=" + value);
                        Settings.Secure.putString(activity.getContentResolver(), "credential_service", value);
                     } else {
                        try {
                           CipherLog.debugWithTag("CommonUtil", "setCredentialService Null");
                           // Disabling writes an empty string, which removes every credential
                           // service, not only this app's.
                           Settings.Secure.putString(activity.getContentResolver(), "credential_service", "");
                           break unset;
                        } catch (Exception e) {
                           CipherLog.errorThrowable(e);
                        }
                     }
                  }

                  credentialSet = true;
                  break decided;
               }

               CipherLog.debugWithTag("CommonUtil", "setCredentialService,not support credential service");
            }

            credentialSet = false;
         }

         // Enabling writes this app's component as primary only when it is not primary already.
         // Disabling clears the setting only when this app is primary. The already-in-state
         // branches write nothing.
         if (CommonUtil.isPasskeySupported()) {
            if (enable) {
               if (!CommonUtil.isPrimaryCredentialService(activity)) {
                  try {
                     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        Class serviceClass = Class.forName("com.vivo.lorlefen.credentialmanager.LorlefenCredentialProviderService");
                        primaryService = new ComponentName(activity.getApplicationContext(), serviceClass);
                     }

                     Settings.Secure.putString(activity.getContentResolver(), "credential_service_primary", primaryService.flattenToString());
                     primarySet = true;
                  } catch (Exception e) {
                     CipherLog.errorThrowable(e);
                  }
               } else {
                  CipherLog.debugWithTag("CommonUtil", "setCredentialServicePrimary,already is auto fill service");
                  primarySet = true;
               }
            } else if (!CommonUtil.isPrimaryCredentialService(activity)) {
               CipherLog.debugWithTag("CommonUtil", "setCredentialServicePrimary,already is not auto fill service");
            } else {
               try {
                  Settings.Secure.putString(activity.getContentResolver(), "credential_service_primary", "");
               } catch (Exception e) {
                  CipherLog.errorThrowable(e);
                  primarySet = true;
               }
            }
         } else {
            CipherLog.debugWithTag("CommonUtil", "setCredentialServicePrimary,not support");
         }

         CipherLog.debugWithTag("CommonUtil", "setPreferredServices,setAutoFillService:" + autofillSet + ",setCredentialService:" + credentialSet + ",setCredentialServicePrimary:" + primarySet);
      } else {
         // Unsupported devices get only the autofill change, and its result is not logged.
         CommonUtil.setAutofillService(activity, enable);
      }

      // sw_ck is 1 for enable and 0 for disable, and it is sent after the settings writes whatever
      // their outcome.
      HashMap params = new HashMap();
      String switchValue;
      if (enable) {
         switchValue = "1";
      } else {
         switchValue = "0";
      }

      params.put("sw_ck", switchValue);
      CollectDataUtils.uploadEvent("A563|10003", params);
   }

   /**
    * All scroll queries forward to the list view target; the vertical range uses its clamped
    * variant.
    */
   @Override
   public int getVerticalScrollExtent() {
      return ((VFastListView)target).verticalScrollExtent();
   }

   @Override
   public void addTouchListener(DialogHolder holder) {
   }

   @Override
   public ViewGroupOverlay getOverlay2() {
      return ((VFastListView)target).getOverlay();
   }

   @Override
   public int getHorizontalScrollRange() {
      return ((VFastListView)target).horizontalScrollRange();
   }

   @Override
   public void addScrollListener(ScrollTask task) {
   }

   /**
    * Unlike the other failure callbacks, this one reports through errorLiveData, with an
    * OperateResult holding no payload and code -3.
    */
   public void onDeleteFailed() {
      PasskeyViewModel viewModel = (PasskeyViewModel)target;
      CipherLog.infoWithTag(viewModel.TAG, "onDeleteFailure status = " + viewModel.taStatus.get());
      viewModel.errorLiveData.setValue(new OperateResult(null, -3));
   }

   @Override
   public int getVerticalScrollOffset() {
      return ((VFastListView)target).verticalScrollOffset();
   }

   @Override
   public int getVerticalScrollRange() {
      return ((VFastListView)target).clampedVerticalScrollRange();
   }

   /**
    * Stores scrollable as the message-hidden state, and the button area is clickable and focusable
    * only while it is scrollable. The title container is INVISIBLE (4) only when neither the title
    * nor the message is hidden. For example, scrollable false with a shown title gives 4, and
    * scrollable true gives 0, VISIBLE.
    */
   @Override
   public void onVisibilityChanged(boolean scrollable) {
      VLogUtils.d("VDialog/VController", "bottomScrollView onScrollableChanged scrollable = " + scrollable);
      DialogController controller = (DialogController) target;
      controller.isMessageHidden = scrollable;
      controller.buttonScrollView.setClickable(scrollable);
      controller.buttonScrollView.setFocusable(controller.isMessageHidden);
      byte visibility;
      if (!controller.isTitleHidden && !controller.isMessageHidden) {
         visibility = 4;
      } else {
         visibility = 0;
      }

      controller.titleContainer.setVisibility(visibility);
      VDialog owner = controller.dialog;
      if (owner != null) {
         owner.getClass();
      }
   }

   @Override
   public int getItemCount2() {
      AdapterView listView;
      // A null target returns 0 instead of failing.
      if ((listView = (VFastListView)target) != null) {
         return listView.getCount();
      } else {
         return 0;
      }
   }

   public void onStartTransportFailed() {
      PasskeyViewModel viewModel = (PasskeyViewModel)target;
      CipherLog.infoWithTag(viewModel.TAG, "startTransportFailure status = " + viewModel.taStatus.get());
      viewModel.loadingLiveData.setValue(false);
   }

   @Override
   public int getHorizontalScrollOffset() {
      return ((VFastListView)target).horizontalScrollOffset();
   }

   @Override
   public int getHorizontalScrollExtent() {
      return ((VFastListView)target).horizontalScrollExtent();
   }
}
