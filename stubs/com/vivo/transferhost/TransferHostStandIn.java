// Stand-in for the transfer host app: binds the app's transfer service on the old and the new device and drives info, key exchange, backup, file copy, restore and cancel through it.
package com.vivo.transferhost;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.vivo.easytransfer.aidl.IEasyTransfer;
import com.vivo.easytransfer.aidl.IProgressCallBack;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;

public final class TransferHostStandIn {
    public static final String ACTION = "com.vivo.easytransfer.action.TRANSFER";
    static final int COMPAT_ENABLE = 1 << 14;
    static final int COMPAT_RESULT = 1 << 15;
    static final int INFO_OLD = 1 << 12;
    static final int INFO_NEW = 1 << 13;
    static final int KEY_OLD = 104902;
    static final int KEY_NEW = 104901;
    static final int SIZE = 104900;

    private TransferHostStandIn() {
    }

    /** Lets a bind by the transfer action reach the app's service, as the device would. */
    public static void install(Context context) {
        Application app = (Application) context.getApplicationContext();
        Intent intent = bindIntent(app);
        ServiceInfo info = app.getPackageManager().resolveService(intent, 0).serviceInfo;
        ComponentName name = new ComponentName(info.packageName, info.name);
        try {
            Class<?> robolectric = Class.forName("org.robolectric.Robolectric");
            Service service = (Service) robolectric.getMethod("setupService", Class.class)
                    .invoke(null, Class.forName(info.name));
            Object application = Class.forName("org.robolectric.Shadows").getMethod("shadowOf", Application.class)
                    .invoke(null, app);
            application.getClass().getMethod("setComponentNameAndServiceForBindServiceForIntent",
                    Intent.class, ComponentName.class, IBinder.class)
                    .invoke(application, intent, name, service.onBind(intent));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric is needed to install the transfer host stand-in", e);
        }
    }

    static Intent bindIntent(Context context) {
        return new Intent(ACTION).setPackage(context.getPackageName());
    }

    /**
     * The host's opening between the two devices: compat check, each device's info to the other,
     * the peer info taken in, and the public keys both ways. Returns the old device's size info.
     * The calls arrive on another thread, as a binder call does, so the app may wait on its main
     * thread meanwhile.
     */
    public static String handshake(Device oldDevice, Device newDevice) throws Exception {
        FutureTask<String> call = new FutureTask<>(() -> exchange(oldDevice, newDevice));
        new Thread(call, "binder").start();
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        while (!call.isDone()) {
            if (onMain) {
                Class.forName("org.robolectric.shadows.ShadowLooper").getMethod("idleMainLooper").invoke(null);
            }
            Thread.sleep(10);
        }
        return call.get();
    }

    private static String exchange(Device oldDevice, Device newDevice) throws RemoteException {
        IEasyTransfer old = oldDevice.service;
        IEasyTransfer neu = newDevice.service;
        old.getInfo(COMPAT_ENABLE);
        neu.getInfo(COMPAT_ENABLE);
        neu.setInfo(INFO_OLD, old.getInfo(INFO_OLD));
        old.setInfo(INFO_NEW, neu.getInfo(INFO_NEW));
        old.getInfo(COMPAT_RESULT | INFO_OLD);
        neu.getInfo(COMPAT_RESULT | INFO_NEW);
        String oldKey = old.getInfo(KEY_OLD);
        String newKey = neu.getInfo(KEY_NEW);
        old.setInfo(KEY_OLD, newKey);
        neu.setInfo(KEY_NEW, oldKey);
        return old.getInfo(SIZE);
    }

    /** The host's connection to the transfer service on one device, and its progress listener. */
    public static final class Device extends Binder implements IProgressCallBack, ServiceConnection {
        /** The codes of onFinish, in order. */
        public final BlockingQueue<Integer> finishes = new LinkedBlockingQueue<>();
        /** The current count of the last onProgressCount, -1 before any. */
        public volatile long lastCount = -1;
        private IEasyTransfer service;

        private Device() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Binds; the connection arrives when the main looper runs. */
        public static Device bind(Context context) {
            Device device = new Device();
            context.bindService(bindIntent(context), device, Context.BIND_AUTO_CREATE);
            return device;
        }

        public IEasyTransfer service() {
            return service;
        }

        /**
         * Each step first hands this listener to the service: the two devices of a test share one
         * app process and so one service, and the host of the device that acts must hear its end.
         */
        public void backup() throws RemoteException {
            service.setProgressCallBack(this);
            service.backupAsync();
        }

        public void restore() throws RemoteException {
            service.setProgressCallBack(this);
            service.restoreAsync();
        }

        public void backupWithEncrypt(int type) throws RemoteException {
            service.setProgressCallBack(this);
            service.backupAsyncWithEncrypt(type);
        }

        public void restoreWithEncrypt(int type) throws RemoteException {
            service.setProgressCallBack(this);
            service.restoreAsyncWithEncrypt(type);
        }

        public void cancel() throws RemoteException {
            service.setProgressCallBack(this);
            service.cancel();
        }

        /** Old device: reads the backup file out of the app, as the host sends it. */
        public byte[] readBackup() throws RemoteException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            service.init(4);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = service.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            service.readFinish(0);
            service.close();
            return out.toByteArray();
        }

        /** New device: writes the received file into the app in chunks. */
        public void writeBackup(byte[] data) throws RemoteException {
            service.init(5);
            for (int offset = 0; offset < data.length; offset += 1024) {
                byte[] chunk = Arrays.copyOfRange(data, offset, Math.min(data.length, offset + 1024));
                service.write(chunk, 0, chunk.length);
            }
            service.writeFinish(0);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = (IEasyTransfer) binder.queryLocalInterface(IEasyTransfer.DESCRIPTOR);
            try {
                service.setProgressCallBack(this);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public void onStart(int code) {
        }

        @Override
        public void onProgressCount(long totalCount, long currentCount) {
            lastCount = currentCount;
        }

        @Override
        public void onProgressSize(long totalSize, long currentSize) {
        }

        @Override
        public void onFinish(int code) {
            finishes.add(code);
        }
    }
}
