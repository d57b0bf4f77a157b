/*
 * Holds one shared command-service binding state: the connection handler, the bound service
 * object, the callback stub and a queue of commands that could not be sent. getInstance creates
 * and wires these before publishing the instance. ServiceConnectionHandler later sets
 * commandService and isConnected on it, and ReporterCommand adds an entry to the queue when a send
 * fails.
 */
package app.control;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CommandServiceManager {
    public static volatile CommandServiceManager sInstance;
    public boolean isConnected;
    public Object serviceConnection;
    public Object commandService;
    public Object callBack;
    public Object currentCommand;
    /**
     * Holds a CopyOnWriteArrayList of ReporterCommand; because the declared type is Serializable,
     * every user casts it before adding, iterating or clearing.
     */
    public Serializable pendingCommands;
    private final HashMap methodSignatures = new HashMap();

    public static CommandServiceManager getInstance() {
        if (sInstance == null) {
            synchronized (CommandServiceManager.class) {
                if (sInstance == null) {
                    CommandServiceManager manager = new CommandServiceManager();
                    // 暂未执行的命令
                    manager.pendingCommands = new CopyOnWriteArrayList<>();
                    manager.serviceConnection = new ServiceConnectionHandler(manager, 0);
                    CommandCallBackStub callBackStub = new CommandCallBackStub();
                    callBackStub.attachInterface(callBackStub, "com.evmerel.account.aidl.CommandCallBack");
                    manager.callBack = callBackStub;
                    // Assigned only after every field is set, so with the volatile field a thread
                    // that skips the lock never sees a half-built manager.
                    sInstance = manager;
                }
            }
        }
        return sInstance;
    }

    // 按方法名与参数类型登记声明类，已由其他类登记且不是其父类时返回 false
    public boolean checkMethodSignature(Method method, Class c) {
        StringBuilder builder = new StringBuilder();
        String signature = builder.append(method.getName()).append('>').append(c.getName()).toString();
        Class declaringClass = method.getDeclaringClass();
        HashMap map = methodSignatures;
        // The key is the method name, '>' and c's name, such as "run>java.lang.String". If A
        // registered it and B extends A, the entry becomes B and true is returned. A later
        // unrelated C puts B back and gets false.
        Class previousClass = (Class) map.put(signature, declaringClass);
        if (previousClass != null && !previousClass.isAssignableFrom(declaringClass)) {
            map.put(signature, previousClass);
            return false;
        }
        return true;
    }
}
