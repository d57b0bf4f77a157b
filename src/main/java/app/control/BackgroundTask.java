/*
 * Runs one of several small jobs, chosen by the integer type fixed at construction, on whichever
 * thread calls run(). Each job reads its inputs from the two untyped slots extra and payload. The
 * constructors differ only in which type they fix and which argument lands in which slot, so every
 * cast in run() relies on the caller pairing type with argument order. Jobs range from matching
 * command results against registered requests, through RecyclerView change animations, a content
 * provider label query and an HTTP form post, to finishing activities and forwarding a service
 * call. Type 8 is the only job that writes results back into extra and payload.
 */
package app.control;

import app.animation.PasswordDao;
import app.animation.PickAppCallback;
import app.animation.CompatConstants;
import app.animation.ItemAdapter;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.widget.dialog.VCustomRoundRectLayout;

import meltaza.autofill.AutofillDetector;
import account.security.AppUtils;
import app.account.CallbackEntry;
import app.account.info.AccountInfoCache;
import app.add.listeners.PickerCallback;
import app.executor.BaseView;
import app.text.StringUtils;
import popup.list.adapter.VListPopup;
import lorlefen.task.SaveRowTask;
import com.vivo.lorlefen.App;
import com.vivo.lorlefen.R;
import com.vivo.lorlefen.ui.add.AddActivity;
import com.vivo.lorlefen.ui.pickapp.PickAppActivity;
import com.vivo.lorlefen.utils.AccountEventReporter;
import com.vivo.lorlefen.utils.CipherUtils;
import com.vivo.tipshelper.TipsHelperSdk;
import com.vivo.tipshelper.data.bean.DataEntry;
import com.vivo.tipshelper.support.AppInfoUtils;
import com.vivo.tipshelper.support.TipsJumpHelper;
import com.vivo.tipshelper.util.common.ReflectUtil;
import com.vivo.tipshelper.util.common.SLog;
import com.vivo.tipshelper.util.common.TipsUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;




import app.e2ee.ServiceCall;
import e2ee.aidl.E2eeService;

import org.json.JSONObject;

import vivo.util.VLog;

/**
 * Runnable whose work is selected by its type code.
 */
public final class BackgroundTask implements Runnable
{

    /**
     * Selects the branch in run(): values 0 to 8 and 14 have their own cases, and any other value
     * falls through to the default service call dispatch.
     */
    public final int type;

    /**
     * What extra and payload hold depends on type; run() for type 8 overwrites them.
     */
    public Object extra;

    /**
     * Second input slot. It holds, for example, the package name for type 0, the Configuration for
     * type 3 and the ListView for type 4; after a type 8 run it holds the JSON string of request
     * parameters.
     */
    public Object payload;


    /**
     * Puts target in payload and data in extra, so a type 0 task built here from a package name
     * and a Bundle matches how case 0 reads them.
     */
    public BackgroundTask(int type, Object target, Object data) {
        this.type = type;
        this.payload = target;
        this.extra = data;
    }

    /**
     * Fixed to type 8, with both slots null until run() fills them. The Handler is created only on
     * the main thread and is not stored, which avoids the no-argument Handler constructor on a
     * thread that may lack a looper.
     */
    public BackgroundTask() {
        this.type = 8;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Handler();
        }
    }
    /**
     * Fixes type 1 and keeps only target (in extra) and data (in payload); res, callerPkg and
     * isIntercept are not stored.
     */
    public BackgroundTask(final CallbackEntry target, final String res,
    		final String data,final String callerPkg, final boolean isIntercept) {
        type = 1;
        this.extra = target;
        this.payload = data;
    }

    /**
     * Unlike the three-argument constructor, this puts target in extra and the extra argument in
     * payload; the boolean is not stored.
     */
    public BackgroundTask(final Object target, final int type, final Object extra, boolean result) {
        this.type = type;
        this.extra = target;
        this.payload = extra;
    }

    /**
     * The type argument is not used: the task always runs case 14, with the SaveRowTask in extra
     * and the view in payload.
     */
    public BackgroundTask(SaveRowTask task, BaseView view, int type){
        this.type = 14;
        this.extra = task;
        this.payload = view;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
            	SwitchViewWrapper manager = SwitchViewWrapper.getInstance();
                String packageName = (String)this.payload;
                AutofillDetector.logDebug("CommandManager", "callBackResult packageName : " + packageName);
                Bundle bundle = (Bundle)this.extra;
                // The three control keys are read and then removed, so only the result data is
                // left in the Bundle.
                String commandId = bundle.getString("commandID");
                bundle.remove("commandID");
                String commandType = bundle.getString("commandType");
                bundle.remove("commandType");
                // A missing key reads as false, so a result is broadcast only when the sender asks
                // for it.
                boolean notifyAllListeners = bundle.getBoolean("commandNotifyAll", false);
                bundle.remove("commandNotifyAll");
                // isSelf compares the sending package with this app's package-and-process string
                // from CipherUtils.
                boolean isSelf = CipherUtils.getPackageAndProcess(AppUtils.getAppContext()).equals(packageName);
                // A CopyOnWriteArrayList iterator walks a snapshot, so removeCommand can change
                // the list during the loop without a ConcurrentModificationException.
                Iterator iterator = ((CopyOnWriteArrayList)manager.target).iterator();
                // From another package, or with notifyAllListeners set, every non-null request is
                // removed once the command type is "reporterHelper". Otherwise the request must
                // also carry the same commandId: with type "reporterHelper" and commandId "a1",
                // only requests whose commandId is "a1" are removed.
                if (!isSelf) {
                    while (iterator.hasNext()) {
                        ReporterCommand request = (ReporterCommand)iterator.next();
                        if (request != null && !TextUtils.isEmpty("reporterHelper")
                                && "reporterHelper".equals(commandType)) {
                            SwitchViewWrapper.getInstance().removeCommand(request);
                        }
                    }
                } else if (notifyAllListeners) {
                    while (iterator.hasNext()) {
                        ReporterCommand request = (ReporterCommand)iterator.next();
                        if (request != null && !TextUtils.isEmpty("reporterHelper")
                                && "reporterHelper".equals(commandType)) {
                            SwitchViewWrapper.getInstance().removeCommand(request);
                        }
                    }
                } else {
                    // Only the request that issued this command gets the result
                    while (iterator.hasNext()) {
                        ReporterCommand request = (ReporterCommand)iterator.next();
                        if (request != null && !TextUtils.isEmpty("reporterHelper")
                                && "reporterHelper".equals(commandType) && !TextUtils.isEmpty(request.commandId)
                                && request.commandId.equals(commandId)) {
                            SwitchViewWrapper.getInstance().removeCommand(request);
                        }
                    }
                }
                break;
            case 1:
                // The open id in payload is cached only when the entry still has a callback;
                // TextUtils.isEmpty treats null as empty, so null and "" are both skipped.
                CallbackEntry entry = (CallbackEntry)this.extra;
                AutofillDetector.logDebug("GetOpenidAidl", new StringBuilder()
                        .append("onAccountInfoResult, listener : ").append(entry.callback != null).toString());
                if(entry.callback != null) {
                	String openId = (String)this.payload;
                    if (!TextUtils.isEmpty(openId)) {
                    	AccountInfoCache.getInstance().cacheOpenId(openId);
                    }
                }
                break;
            case 2:
                // payload is one batch of pending changes and extra the animator that owns it.
                ArrayList<ItemAdapter> item = (ArrayList<ItemAdapter>) this.payload;
                CompatConstants itemAnimator = (CompatConstants)this.extra;
                for (ItemAdapter pendingChange : item) {
                    RecyclerView.ViewHolder oldHolder = pendingChange.oldHolder;
                    // Either holder may be null, so a change with a single side still animates
                    // that side.
                    View oldView = oldHolder == null ? null : oldHolder.itemView;
                    RecyclerView.ViewHolder newHolder = pendingChange.newHolder;
                    View newView = newHolder != null ? newHolder.itemView : null;
                    ArrayList changeAnimations = itemAnimator.changeAnimations;
                    if (oldView != null) {
                        // The old view moves by the change offset while fading to 0. For example,
                        // fromX 0 and toX 120 translate it 120 pixels right over
                        // getChangeDuration().
                        ViewPropertyAnimator oldViewAnimation = oldView.animate().setDuration(itemAnimator.getChangeDuration());
                        // Each holder is added to changeAnimations before its animation starts,
                        // and the listener receives both the animator and the change.
                        changeAnimations.add(pendingChange.oldHolder);
                        oldViewAnimation.translationX(pendingChange.toX - pendingChange.fromX);
                        oldViewAnimation.translationY(pendingChange.toY - pendingChange.fromY);
                        oldViewAnimation.alpha(0.0F).setListener(
                                new PasswordDao(itemAnimator, pendingChange, oldViewAnimation, oldView)).start();
                    }
                    if (newView != null) {
                        ViewPropertyAnimator newViewAnimation = newView.animate();
                        changeAnimations.add(pendingChange.newHolder);
                        // The new view returns to zero translation and full opacity over the same
                        // duration, so both sides of a change run together.
                        newViewAnimation.translationX(0.0F).translationY(0.0F).setDuration(itemAnimator.getChangeDuration())
                                .alpha(1.0F).setListener(
                                        new PickAppCallback(itemAnimator, pendingChange, newViewAnimation, newView)).start();
                    }
                }
                // The batch is emptied and dropped from itemAnimator.pendingChanges only after
                // every animation in it has started.
                item.clear();
                itemAnimator.pendingChanges.remove(item);
                break;
            case 3:
                // Logs the split-layout flag as it stands before applying the Configuration from
                // payload.
                StringUtils.logBoolean(new StringBuilder("mIsSplitLayout = "),
                        ((VCustomRoundRectLayout)this.extra).splitLayout, "VDialog/VCustomRoundRectLayout");
                ((VCustomRoundRectLayout)this.extra).applyConfiguration((Configuration)this.payload);
                break;
            case 4:
                ListView listView = (ListView)this.payload;
                // canScrollVertically(1) checks downward and (-1) upward, so the list counts as
                // scrollable if it can move either way.
                boolean canScroll = listView.canScrollVertically(1) || listView.canScrollVertically(-1);
                // Work is done only when scrollability changes. A list that shrinks to fit turns a
                // stored true into false, switches the spring effect off by reflection and skips
                // the refresh.
                if (((VListPopup)this.extra).needsChoiceUpdate != canScroll) {
                    ((VListPopup)this.extra).needsChoiceUpdate = canScroll;
                    VReflectionUtils.invokeMethod(listView, "setSpringEffect", new Class[] { boolean.class },
                            new Object[] { canScroll });
                    // The adapter is refreshed only when scrolling becomes possible and it is a
                    // BaseAdapter.
                    if (canScroll && listView.getAdapter() instanceof BaseAdapter) {
                        ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
                    }
                }
                break;

            case 5:
                // extra is the App that receives the map, and payload supplies the Context whose
                // resolver is queried.
                App app = (App)this.extra;
                Context appContext = (App)this.payload;
                ContentProviderClient client = null;
                Cursor cursor = null;
                HashMap mapCache = new HashMap();

                try {
                    // An unstable client means a crash in the provider process does not take this
                    // process down with it.
                    client = appContext.getContentResolver().acquireUnstableContentProviderClient(App.labelCacheUri);
                    if (client != null) {
                        Bundle queryArgs = new Bundle();
                        // The selection is passed as a query-argument Bundle and keeps only rows
                        // for the current locale, for example "locale=en_US".
                        queryArgs.putString("android:query-arg-sql-selection", "locale=" + Locale.getDefault().toString());
                        cursor = client.query(App.labelCacheUri, (String[])null, queryArgs, (CancellationSignal)null);
                        // On an empty cursor moveToFirst is false and the map stays empty.
                        if (cursor != null && cursor.moveToFirst()) {
                            int pkgIndex = cursor.getColumnIndex("pkg_name");
                            int labelIndex = cursor.getColumnIndex("label");

                            do {
                                // A package listed twice keeps the label from its last row.
                                mapCache.put(cursor.getString(pkgIndex), cursor.getString(labelIndex));
                            } while(cursor.moveToNext());
                        }
                    }
                } catch (Exception e) {
                    // Any failure is logged and keeps whatever rows were read so far.
                    VLog.e("CipherApp", "getLabelCache error = " + e.toString());
                } finally {
                    // The cursor and client are closed in finally so they are released on both the
                    // success and the failure path.
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception closeError) {
                            VLog.e("CipherApp", "cursor close is " + closeError.toString());
                        }
                    }

                    if (client != null) {
                        client.close();
                    }

                }
                // The map is filled locally and published in one assignment, so the field never
                // shows a half-built map; on failure it is replaced by a partial or empty one.
                app.mapCache = mapCache;

                break;
            // Hands the Intent in payload back as a RESULT_OK result and closes the picker;
            // setResult has to run before finish for the caller to receive it.
            case 6:
                ((PickAppActivity)this.extra).setResult(Activity.RESULT_OK, (Intent)this.payload);
                ((PickAppActivity)this.extra).finish();
                break;
            // Reuses the Toast held in the reporter's value field and replaces its text, so
            // repeated messages update that toast.
            case 7:
                ((Toast)((AccountEventReporter)this.extra).value).setText((CharSequence)this.payload);
                ((Toast)((AccountEventReporter)this.extra).value).show();
                break;
            case 8:
                SLog.i("AppInfoFetcher","AppInfoFetched:" + Thread.currentThread().getName());
                ArrayList<DataEntry> dataEntries = null;
                CopyOnWriteArrayList watchedPackages = AppInfoUtils.watchedPackages;
                // The HTTP fetch runs only while watchedPackages is empty; once it holds packages,
                // this case goes straight to building the parameters.
                if(watchedPackages.size() > 0){
                    SLog.v("AppInfoUtils","apppackage not null");
                }else {
                    // The endpoint is TipsJumpHelper.baseUrl with the path appended.
                    String host2 = StringUtils.appendPair(new StringBuilder(), TipsJumpHelper.baseUrl,
                            "/v5/tips/getAppPackageInfo");
                    StringBuilder append2 = new StringBuilder();
                    append2.append("host = ");
                    append2.append(host2);
                    SLog.i("AppInfoUtils",append2.toString());
                    HttpURLConnection conn = null;
                    OutputStream outputStream = null;
                    InputStream inputStream = null;
                    HashMap<String, String> deviceInfo = AutofillDetector.getDeviceInfo();
                    try {
                        SLog.i("AppInfoUtils","origin_url = " + deviceInfo);
                        StringBuffer sb = new StringBuffer();
                        // Each device-info pair is URL-encoded as key=value followed by "&", and
                        // deleteCharAt then drops the final "&". For example {a: "x y"} becomes
                        // "a=x+y".
                        for(Map.Entry<String,String> param : deviceInfo.entrySet()) {
                            String key = param.getKey();
                            String value = param.getValue();

                            key = URLEncoder.encode(key, "utf-8");
                            value = URLEncoder.encode(value, "utf-8");
                            sb.append(key).append("=").append(value);
                            sb.append("&");
                        }
                        sb.deleteCharAt(sb.length() - 1);
                        StringBuilder append3 = new StringBuilder();
                        append3.append("url = ");
                        append3.append(sb.toString());
                        SLog.i("AppInfoUtils",append3.toString());
                        // Content-Length is set from the byte count, not the character count, so
                        // it matches what is written.
                        byte[] mydata = sb.toString().getBytes();
                        URL url = new URL(host2);
                        conn = (HttpURLConnection) url.openConnection();
                        // Connecting and reading each give up after 5 seconds.
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(5000);
                        conn.setRequestMethod("POST");
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        conn.setRequestProperty("Content-Length", String.valueOf(mydata.length));

                        outputStream = conn.getOutputStream();
                        outputStream.write(mydata);

                        // getResponseCode completes the request and returns the status line.
                        int responseCode = conn.getResponseCode();
                        StringBuilder append4 = new StringBuilder();
                        append4.append("code = ");
                        append4.append(responseCode);
                        SLog.i("AppInfoUtils",append4.toString());
                        String response = "";
                        // Only a 200 response is read and parsed; any other code leaves
                        // dataEntries null.
                        if (responseCode == 200) {
                            inputStream = conn.getInputStream();
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            byte[] temp = new byte[1024];
                            int len = 0;
                            if (inputStream != null) {
                                try {
                                    // The body is copied in 1 KB chunks until read returns -1,
                                    // then decoded as UTF-8.
                                    while ((len = inputStream.read(temp)) != -1) {
                                        baos.write(temp, 0, len);
                                    }
                                    response = new String(baos.toByteArray(), "utf-8");
                                } finally {
                                    baos.close();
                                    inputStream.close();
                                }
                            }
                            StringBuilder append5 = new StringBuilder();
                            append5.append("response = ");
                            append5.append(response);
                            SLog.i("AppInfoUtils",append5.toString());

                            dataEntries = AppInfoUtils.parseDataEntries(response);

                        }
                    }catch (IOException e){
                        // An IOException is logged and leaves dataEntries null; the finally block
                        // still closes the output stream and disconnects.
                        SLog.e("AppInfoUtils",e);
                    }finally {

                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }

                    }
                    // An entry with independentApp 1 goes into watchedPackages and one with
                    // specialTag 1 into packageCache. The contains checks keep both lists free of
                    // duplicates, and one entry can land in both.
                    if(dataEntries != null && dataEntries.size() > 0){
                        for(int i = 0; i < dataEntries.size(); i++){
                            String appPackage = dataEntries.get(i).getAppPackage();
                            if(dataEntries.get(i).getIndependentApp() == 1 && !watchedPackages.contains(appPackage)){
                                watchedPackages.add(appPackage);
                            }
                            if (dataEntries.get(i).getSpecialTag() == 1) {
                                CopyOnWriteArrayList packageCache = AppInfoUtils.packageCache;
                                if (!packageCache.contains(appPackage)) {
                                    packageCache.add(appPackage);
                                }
                            }

                        }
                    }
                }


                // The parameter map is built on every path, whether or not the fetch ran.
                HashMap<String, String> sParams = AutofillDetector.getDeviceInfo();
                String systemProperties = ReflectUtil.getSystemProperties("ro.build.version.bbk");
                if (TextUtils.isEmpty(systemProperties)) {
                    // The second system property is read only when the first is empty.
                    systemProperties = ReflectUtil.getSystemProperties("ro.vivo.product.version");
                }
                sParams.put("sysver",systemProperties);
                Context context = TipsHelperSdk.getInstance().getContext();
                // versionName stays "0.0.0" when TipsUtils.tipsExist reports false, and becomes
                // "-1" when the package lookup throws.
                String versionName = "0.0.0";
                if (!TipsUtils.tipsExist(context)){
                    versionName = "0.0.0";
                }else {
                    try {
                        versionName = context.getPackageManager().getPackageInfo("com.vivo.Tips", 0).versionName;
                    } catch (Exception e) {
                        e.printStackTrace();
                        versionName = "-1";
                    }
                }
                sParams.put("ucver",versionName);
                sParams.put("appInfo",AppInfoUtils.getAppVersionInfo(TipsHelperSdk.getInstance().getContext()));
                SLog.d("Util","getParams2StringForApp = " + sParams.toString());
                // The results go back into the task's own slots: a JSON string of the parameters
                // in payload and the app version info in extra, for the caller to read after run()
                // returns.
                this.payload = new JSONObject(sParams).toString();
                this.extra = AppInfoUtils.getAppVersionInfo(TipsHelperSdk.getInstance().getContext());
                break;
            case 14:
                // The SaveRowTask's result code decides the outcome: -1 closes the screen, and -2,
                // -3, -4 and -5 pick a warning string. Any other code leaves the message empty,
                // and the right toolbar button is disabled whenever the code is not -1.
                Integer result = (Integer) ((SaveRowTask) this.extra).result;
                BaseView view = (BaseView) this.payload;
                // The view in payload is cast through PickerCallback to AddActivity, so only that
                // activity can be passed for type 14.
                AddActivity activity = (AddActivity) (PickerCallback) view;
                if(result == -1){
                    activity.finish();
                }else {
                    String res = "";
                    if(result == -2){
                        res = activity.getString(R.string.warning_invalid_website);
                    }else if(result == -3){
                        res = activity.getString(R.string.password_already_exists);
                    }else if(result == -4){
                        res = activity.getString(R.string.warning_when_insert_fail);
                    }else if(result == -5){
                        res = activity.getString(R.string.warning_when_insert_fail);
                    }
                    activity.showToast(res);
                    activity.toolbar.setRightButtonEnable(false);
                }
                break;
        default:
                ServiceCall serviceCall;
                try {
                    // The request is taken from the ServiceCall in extra and dispatched to the
                    // E2eeService in payload. Any exception is swallowed, so a failing call never
                    // propagates out of run().
                    serviceCall = (ServiceCall)((ServiceCall)this.extra).request;
                    serviceCall.dispatch((E2eeService)this.payload);
                } catch (Exception ignored) {
                }
                break;
        }
    }

}
