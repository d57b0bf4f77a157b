package com.vivo.lorlefen.utils;

import app.autofill.CipherDataStore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One class serves several roles, and holder and value change meaning with the role. The singleton
 * keeps a context and a toast, the queue methods keep the tail and head, and kind 2 keeps the
 * shared constants and a map.
 */
public final class AccountEventReporter {

    public final int kind;
    public Object holder;
    public Object value;
    public static volatile AccountEventReporter instance;

    /**
     * kind is fixed once built. Only toString reads it, and only value 2 changes its output.
     */
    public AccountEventReporter(int kind) {
        this.kind = kind;
    }

    /**
     * kind 2 role. The map is consulted by buildConstructor, and holder is used to open access to
     * non-public constructors.
     */
    public AccountEventReporter(Map constructors) {
        kind = 2;
        holder = ConstructionTypes.SharedConstants.INSTANCE;
        value = constructors;
    }

    /**
     * Double-checked locking. instance is volatile, so another thread never sees a half-built
     * reporter.
     */
    public static AccountEventReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountEventReporter.class) {
                if (instance == null) {
                    AccountEventReporter reporter = new AccountEventReporter(0);
                    // Keeps the application context rather than the caller's, so the static
                    // instance does not hold an Activity.
                    reporter.holder = context.getApplicationContext();
                    Context context2 = (Context) reporter.holder;
                    // 0 is Toast.LENGTH_SHORT. The empty text is replaced when showToast is
                    // called.
                    reporter.value = Toast.makeText(context2, "", 0);
                    instance = reporter;
                }
            }
        }
        return instance;
    }




    /**
     * Sends the SDK info event at most once per key. It returns early unless extras are supported
     * and file-based-encrypted user storage is unlocked, so the preferences below are only touched
     * after unlock.
     */
    public void reportEvents() {
        if (holder == null) {
            return; // 空指针时直接返回
        }
        Context context = (Context) holder;

        if (!CipherUtils.isAccountSupportExtras() || !SdkEnvironment.NetworkStatus.isFbeEncrypted() || !SdkEnvironment.NetworkStatus.isFbeUserUnlocked(context)) {
            return;
        }


        // Example: package "a.b", versionCode 120 and account SDK 5 give "a.b_120_5". A change in
        // any part yields a new key, so the event is sent again.
        String key = SdkVersionInfo.AppInfoProvider.getInstance().packageName + "_" + SdkVersionInfo.AppInfoProvider.getInstance().versionCode + "_"
                + SdkVersionInfo.AppInfoProvider.getInstance().meltaZaVersionCode;
        // The key is parked in value and read back when the sent flag is written.
        value = key;


        // 检查之前是否已经存储过数据
        boolean b;
        // A read failure counts as not yet reported, so the event may be sent again rather than
        // skipped.
        try {
            b = context.getSharedPreferences("meltaZa_shared_info", 0).getBoolean(key, false);
        } catch (Exception e) {
            LogUtils.Logger.e("AccountPreferencesHelper", "getBoolean failed key: " + key);
            b = false;
        }
        LogUtils.Logger.i("ReporterPresenter", "hasReported: " + b);
        if (b) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("sdkAppPackage", SdkVersionInfo.AppInfoProvider.getInstance().packageName);
        bundle.putString("sdkAppVersionName", SdkVersionInfo.AppInfoProvider.getInstance().versionName);
        bundle.putString("sdkAppVersionCode", String.valueOf(SdkVersionInfo.AppInfoProvider.getInstance().versionCode));
        bundle.putString("meltaZaVersionCode", String.valueOf(SdkVersionInfo.AppInfoProvider.getInstance().meltaZaVersionCode));
        bundle.putString("passportSdkVersionCode", String.valueOf(SdkVersionInfo.AppInfoProvider.getInstance().passportSdkVersionCode));
        bundle.putString("sdkAppIsSystemApp", SdkVersionInfo.AppInfoProvider.getInstance().isSystemApp ? "system" : "non-system");

        String time = String.valueOf(System.currentTimeMillis());
        int commandType = Command.CommandConstants.DEFAULT_TYPE;
        LogUtils.Logger.d("CommandExecutor", "reporterEvents");
        Command.ReporterEventsCommand command = new Command.ReporterEventsCommand(time, bundle);
        String commandTag = command.tag;
        LogUtils.Logger.d(commandTag, "Command start");
        command.commandData = CipherUtils.getCommandData(SdkEnvironment.AppContextHolder.getContext());
        Command.CommandServiceManager manager = Command.CommandServiceManager.getInstance();
        manager.currentCommand = command;
        LogUtils.Logger.i("CommandServiceManager",
                new StringBuilder("bindCommandService  -- isBound:").append(manager.isBound)
                .append(" -- aidl is null:").append((AidlInterfaces.ICommandService) manager.commandService == null).toString());
        // When connected, the command is registered and run at once. Otherwise it is queued in
        // pendingCommands and the service is bound. prepare runs on both paths before the command
        // is stored.
        if (manager.isBound && (AidlInterfaces.ICommandService) manager.commandService != null) {
            // 服务已连接，直接交给命令管理器执行
            LogUtils.Logger.d("CommandServiceManager", "Service is Connected");
            command.prepare();
            Command.CommandManager commandManager = Command.CommandManager.getInstance();
            LogUtils.Logger.d("CommandManager", "addCommand commandID : " + command.commandId);
            ((CopyOnWriteArrayList) commandManager.commands).add(command);
            LogUtils.Logger.d(commandTag, "Command operation");
            command.execute();
        } else {
            // 服务未连接，先缓存命令再绑定服务
            LogUtils.Logger.d("CommandServiceManager", "Service is not Connected");
            command.prepare();
            ((CopyOnWriteArrayList) manager.pendingCommands).add(command);
            Context appContext = SdkEnvironment.AppContextHolder.getContext();
            // bindService needs an explicit intent, hence setPackage. Flag 1 is
            // Context.BIND_AUTO_CREATE.
            Intent intent = new Intent("com.evmerel.account.commandService");
            intent.setPackage("com.evmerel.account");
            LogUtils.Logger.d("CommandServiceManager",
                    "bindServiceEnd = " + appContext.bindService(intent, (Command.CommandServiceConnection) manager.serviceConnection, 1));
        }

        // The flag is written right after dispatch, whether or not the bind or the command
        // succeeds. A failed send is therefore not retried for this key.
        String savedKey = (String) value;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("meltaZa_shared_info", 0).edit();
            editor.putBoolean(savedKey, true);
            editor.apply();
        } catch (Exception e) {
            LogUtils.Logger.e("AccountPreferencesHelper", "setBoolean failed key: " + savedKey);
        }
    }

    /**
     * Queue role: holder is the tail and value is the head, and both are null when empty. A head
     * without a tail breaks that rule and throws.
     */
    public synchronized void enqueue(QueueNodes.AccountQueueNode node) {
        QueueNodes.AccountQueueNode oldTail = (QueueNodes.AccountQueueNode) holder;
        if (oldTail != null) {
            oldTail.next = node;
            holder = node;
        } else {
            if ((QueueNodes.AccountQueueNode) value != null) {
                throw new IllegalStateException("Head present, but no tail");
            }
            holder = value = node;
        }
        // Wakes any thread waiting on this object's monitor.
        notifyAll();
    }

    /**
     * Tries in order: a no-argument constructor, then a default for collection and map types, then
     * allocation that runs no constructor.
     */
    public com.google.gson.internal.Oooo000_2 buildConstructor(TypeTokens.TypeToken type) {
        Map map = (Map) value;

        Type dataStore = type.type;
        if (map.get(dataStore) != null) {
            throw new ClassCastException();
        }

        Class<?> rawType = type.rawType;
        if (map.get(rawType) != null) {
            throw new ClassCastException();
        }

        CompatTarget defaultConstructor = null;
        try {
            // Only a declared no-argument constructor qualifies. Otherwise NoSuchMethodException
            // falls through to the next strategy.
            Constructor<?> constructor = rawType.getDeclaredConstructor();
            if (!constructor.isAccessible()) {
                ((ConstructionTypes.SharedConstants) holder).makeAccessible(constructor); // 确保我们有权限访问
            }
            defaultConstructor = new CompatTarget(constructor);
        } catch (NoSuchMethodException e) {
            // ignore
        }

        if (defaultConstructor != null) {
            return defaultConstructor;
        }


        com.google.gson.internal.Oooo000_2 decoratorConstructor = null;
        // More specific interfaces are checked first. SortedSet precedes Set and
        // ConcurrentNavigableMap precedes ConcurrentMap, since each is a subtype of the later one.
        if (Collection.class.isAssignableFrom(rawType)) {
            if (SortedSet.class.isAssignableFrom(rawType)) {
                decoratorConstructor = new SortedSetCreators.SortedSetCreator();
            } else if (EnumSet.class.isAssignableFrom(rawType)) {
                decoratorConstructor = new CompatHolder(dataStore, 5);
            } else if (Set.class.isAssignableFrom(rawType)) {
                decoratorConstructor = new CollectionCreators.ConcurrentMapCreator(3);
            } else if (Queue.class.isAssignableFrom(rawType)) {
                decoratorConstructor = new CollectionFactory(3);
            } else {
                decoratorConstructor = new ListCreators.ArrayListCreator(3);
            }
        } else if (Map.class.isAssignableFrom(rawType)) {
            if (ConcurrentNavigableMap.class.isAssignableFrom(rawType)) {
                decoratorConstructor = new MapCreators.SortedMapCreator(4);
            } else if (ConcurrentMap.class.isAssignableFrom(rawType)) {
                decoratorConstructor = new CollectionCreators.ConcurrentMapCreator(2);
            } else if (SortedMap.class.isAssignableFrom(rawType)) {
                decoratorConstructor = new CollectionFactory(2);
            } else if (dataStore instanceof ParameterizedType && !String.class.isAssignableFrom(
                    new TypeTokens.TypeToken<>(((ParameterizedType) dataStore).getActualTypeArguments()[0]).rawType)) {
                decoratorConstructor = new ListCreators.ArrayListCreator(2);
            } else {
                decoratorConstructor = new MapCreators.SortedMapCreator(3);
            }
        }

        if (decoratorConstructor != null) {
            return decoratorConstructor;
        }

        // Fallback for any other type, which keeps both the raw class and the full type.
        CipherDataStore databaseHelperDataStore = new CipherDataStore();
        databaseHelperDataStore.readDatabase = rawType;
        databaseHelperDataStore.writeDatabase = dataStore;
        com.google.gson.internal.OooO00o_2 constructor;


        // 尝试使用sun.misc.Unsafe 实现初始化
        try {
            // Three allocation routes are tried in order, each reached through reflection and
            // possibly absent on a given runtime. When all fail, a last fallback creator is used.
            // Objects made this way skip constructors, so fields keep default values.
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field f = unsafeClass.getDeclaredField("theUnsafe");
            f.setAccessible(true);
            Object unsafe = f.get(null);

            Method allocateMethod = unsafeClass.getMethod("allocateInstance", Class.class);
            constructor = new com.google.gson.internal.Oooo0_2(allocateMethod, unsafe);
        } catch (Exception e) {
            // sun.misc.Unsafe 失败 尝试 ObjectStreamClass
            try {
                Method newInstanceMethod = ObjectStreamClass.class
                        .getDeclaredMethod("getConstructorId", Class.class);
                newInstanceMethod.setAccessible(true);
                // The constructor id of Object is passed into the newInstance call below.
                int constructorId = (Integer) newInstanceMethod.invoke(null, Object.class);
                Method newInstance = ObjectStreamClass.class
                        .getDeclaredMethod("newInstance", Class.class, int.class);
                newInstance.setAccessible(true);
                constructor = new com.google.gson.internal.o000oOoO_2(constructorId, newInstance);
            } catch (Exception e2) {
                // ObjectStreamClass 失败 尝试 ObjectInputStream
                try {
                    Method newInstance = ObjectInputStream.class
                            .getDeclaredMethod("newInstance", Class.class, Class.class);
                    newInstance.setAccessible(true);
                    constructor = new com.google.gson.internal.o0OoOo0(newInstance);
                } catch (Exception e3) {
                    constructor = new com.google.gson.internal.o00O0O_2();
                }
            }
        }
        databaseHelperDataStore.context = constructor;
        return databaseHelperDataStore;

    }

    /**
     * Must run on a thread with a Looper, because new Handler() throws otherwise. The first call
     * creates the toast and later calls cancel the current one. Display work is posted 100 ms
     * later.
     */
    public void showToast(CharSequence charSequence) {
        if ((Toast) value == null) {
            value = Toast.makeText((Context) holder, charSequence, Toast.LENGTH_SHORT);
        } else {
            ((Toast) value).cancel();
        }
        new Handler().postDelayed(new Command.DelayedTask(this, 7, charSequence, false), 100L);
    }

    /**
     * Returns null when empty. Clearing the tail when the last node leaves restores the both-null
     * empty state that enqueue checks.
     */
    public synchronized QueueNodes.AccountQueueNode dequeue() {
        QueueNodes.AccountQueueNode head = (QueueNodes.AccountQueueNode) value;
        if (head != null && (value = head.next) == null) {
            holder = null;
        }
        return head;
    }

    @Override
    public String toString() {
        // Only kind 2 prints its map. Other kinds use the Object form.
        switch (kind) {
            default:
                return super.toString();

            case 2: {
                return ((Map) value).toString();
            }
        }
    }





}
