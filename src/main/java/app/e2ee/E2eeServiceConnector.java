/*
 * Process-wide client for the remote E2EE service, created once through getInstance. Requests are
 * wrapped in ServiceCall objects and go through enqueueAndBind. If a service binder is already
 * held, the call is handed to it at once; otherwise it is queued in pendingCallbacks while a bind
 * to the fixed service package and action is attempted. When binding fails, deliverToPending
 * flushes the queue with a null service. requestFromActivity can instead route a request through
 * an exported activity with a ResultReceiver. DeathHandler and unbind reset the shared state.
 */
package app.e2ee;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemProperties;

import app.control.ServiceConnectionHandler;
import app.core2.CredentialController;
import com.vivo.lorlefen.cloud.PackageRequest;
import com.vivo.lorlefen.cloud.ServiceConnectionCallback;
import com.vivo.lorlefen.utils.CollectionFactory;
import com.vivo.e2ee.api.E2EEApi;
import com.vivo.e2ee.api.E2eeResultReceiver;

import java.util.ArrayList;
import java.util.List;

import e2ee.aidl.E2eeService;

public final class E2eeServiceConnector {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built object.
     */
    public static volatile E2eeServiceConnector instance = null;
    /**
     * Holds type-4 wrapper ServiceCalls waiting for a service. Every access is synchronized on
     * this list.
     */
    public final ArrayList pendingCallbacks;
    /**
     * Fixed to THREAD here, so wrapper calls are always posted to workerHandler rather than
     * mainHandler.
     */
    public final E2EEApi.WorkEnvironment workEnvironment;
    public final ServiceConnectionHandler connection;

    public final DeathHandler deathRecipient;
    /**
     * Runs on its own HandlerThread started in the constructor; the thread is never quit, matching
     * the singleton lifetime.
     */
    public final Handler workerHandler;
    public final Handler mainHandler;
    /**
     * Null while not bound. unbind clears it first, so requests made after that point queue
     * instead of using a stale binder.
     */
    public E2eeService boundService;
    public ServiceConnectionCallback cloudService;
    /**
     * The application context is kept rather than the caller's, so an Activity passed in is not
     * held by the singleton; it is set by the first non-null context only.
     */
    public Context appContext;

    public E2eeServiceConnector() {
        mainHandler = new Handler(Looper.getMainLooper());
        workEnvironment = E2EEApi.WorkEnvironment.THREAD;
        pendingCallbacks = new ArrayList();
        connection = new ServiceConnectionHandler(this, 2);
        deathRecipient = new DeathHandler(this);
        HandlerThread thread = new HandlerThread("e2ee_thre");
        thread.start();
        workerHandler = new Handler(thread.getLooper());
    }

    public static E2eeServiceConnector getInstance() {
        if (instance == null) {
            synchronized (E2eeServiceConnector.class) {
                if (instance == null) {
                    instance = new E2eeServiceConnector();
                }
            }
        }

        return instance;
    }

    public static boolean isSupported() {
        return SystemProperties.getBoolean("ro.vivo.e2eebase.support", false);
    }

    /**
     * Every request passes through here. The caller's call is wrapped in a type-4 ServiceCall,
     * whose dispatch posts work to a handler instead of running on the caller's thread.
     */
    public final void enqueueAndBind(Context context, ServiceCall callback) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }

        ServiceCall queryCallback = new ServiceCall(this, callback);
        // Already bound: dispatch at once and skip the queue.
        if (boundService != null) {
            queryCallback.dispatch(boundService);
        } else {
            // Queued before binding, so a connection that completes quickly still finds the call.
            synchronized (pendingCallbacks) {
                pendingCallbacks.add(queryCallback);
            }

            try {
                Context ctx = this.appContext;
                // With no context ever supplied, nothing binds and the call stays queued until a
                // later flush or unbind.
                if (boundService == null && ctx != null) {
                    Intent i = new Intent();
                    i.setPackage("com.vivo.e2ee");
                    i.setAction("com.vivo.e2ee.action.E2EE_SERVICE");
                    // The service is created if it is not running.
                    if (!ctx.bindService(i, connection, Context.BIND_AUTO_CREATE)) {
                        // bindService returned false, so no connection will come. boundService is
                        // still null here, so every queued call is dispatched with a null service.
                        deliverToPending(boundService);
                    }
                }
            } catch (Exception ignore) {
                // A bind that throws is treated like a refused bind.
                deliverToPending(boundService);
            }
        }
    }

    /**
     * 可用时跳到 ResultDispatchActivity 页面请求，否则通过绑定服务请求
     */
    public final void requestFromActivity(Context context, PackageRequest pkg, ResultCallback cb) {
        String packageName;
        // pkg must be non-null. Invalid parameters are reported synchronously on the caller's
        // thread with code -100001.
        if (!pkg.isValid()) {
            BoolResult result = new BoolResult(-100001, "param not validate");
            cb.onResult(result);
            return;
        }

        // Only an Activity can start the dispatch activity; other contexts fall through to the
        // bound-service path.
        boolean use = context instanceof Activity;
        if (use) {
            packageName = "com.vivo.e2ee";
            ComponentName name = new ComponentName(packageName, "com.vivo.e2ee.base.upper.activity.ResultDispatchActivity");
            Intent intent = new Intent();
            intent.setComponent(name);

            if (context != null) {
                PackageManager pm = context.getPackageManager();
                List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
                // The activity path is used only if the component resolves on this device.
                // Otherwise the request goes to the service.
                if (list != null && list.size() > 0) {
                    Activity activity = (Activity) context;
                    Handler mainHandler = this.mainHandler;
                    CredentialController cb2 = new CredentialController(cb);
                    // The receiver posts to mainHandler, so the result of the activity route
                    // arrives on the main thread.
                    E2eeResultReceiver resultReceiver = new E2eeResultReceiver(mainHandler);
                    resultReceiver.callback = cb2;
                    Bundle b = new Bundle();
                    // Same keys as the type-1 service call, so both routes send the service
                    // identical request data.
                    try {
                        b.putString("bizeToken", pkg.bizeToken);
                        b.putString("packageName", pkg.packageName);
                        b.putString("pubKeyHash", pkg.pubKeyHash);
                        if (pkg.extraBundle != null) {
                            b.putBundle("extraBundle", pkg.extraBundle);
                        }
                    } catch (Exception ignore) {
                    }

                    ComponentName cname = new ComponentName(packageName, "com.vivo.e2ee.base.upper.activity.ResultDispatchActivity");
                    Intent it = new Intent();
                    it.setComponent(cname);
                    it.putExtra("result_receiver", resultReceiver);
                    it.putExtra("request_data", b);
                    it.putExtra("type", 101);
                    activity.startActivity(it);
                    return;
                }
            }
        }

        // Fallback path: the same request as an asynchronous type-1 service call.
        ServiceCall call = new ServiceCall(pkg, cb, 1);
        enqueueAndBind(context, call);
    }

    /**
     * 获取 DEK key
     */
    public final void requestDek(Context context, PackageRequest pkg, ResultCallback cb) {
        // Same validation as requestFromActivity, but the failure is reported as a DekResult.
        if (!pkg.isValid()) {
            DekResult result = new DekResult(-100001, "param not validate");
            cb.onResult(result);
            return;
        }

        ServiceCall call = new ServiceCall(pkg, cb, 3);
        enqueueAndBind(context, call);
    }

    /**
     * 传递 bundle
     */
    public final void requestBundle(Context context, CollectionFactory bundleSource, ResultCallback cb) {
        // No validation on this route; a null bundleSource is passed through to the type-0 call.
        ServiceCall call = new ServiceCall(bundleSource, cb, 0);
        enqueueAndBind(context, call);
    }

    /**
     * The queue is copied and cleared under the lock, and calls are dispatched outside it. Calls
     * queued while the flush runs stay for a later flush, and a throwing call does not stop the
     * rest.
     */
    public final void deliverToPending(E2eeService svc) {
        ArrayList callbacks;

        synchronized (pendingCallbacks) {
            callbacks = new ArrayList(pendingCallbacks);
            pendingCallbacks.clear();
        }

        for (int i = 0; i < callbacks.size(); ++i) {
            ServiceCall call = (ServiceCall) callbacks.get(i);
            if (call != null) {
                try {
                    call.dispatch(svc);
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Queued calls are dropped here without any callback, and any failure, such as unbinding a
     * connection that was never bound, is swallowed.
     */
    public final void unbind() {
        try {
            boundService = null;
            Context ctx = this.appContext;
            if (ctx != null) {
                ctx.unbindService(connection);
            }

            synchronized (pendingCallbacks) {
                pendingCallbacks.clear();
            }
        } catch (Exception ignore) {
        }
    }
}
