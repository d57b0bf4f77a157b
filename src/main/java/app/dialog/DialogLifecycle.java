/*
 * Releases a VDialog's resources. destroy dismisses it if it is showing and releases the
 * controller's three button messages. It then detaches DialogListenerDelegate listeners held in
 * Dialog's private dismiss, cancel and show messages and clears pending work on Dialog's private
 * listener handler. Those private fields are reached by reflection through getDialogField, which
 * caches lookups by name in a static map. findActivity separately walks a ContextWrapper chain
 * down to the Activity beneath it.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;

import com.torviria.core.utils.VLogUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;

public final class DialogLifecycle {
    private static final String TAG = "DialogLifecycle";
    public final VDialog dialog;
    public final LifecycleHolder lifecycleHolder = new LifecycleHolder(this);
    public static final HashMap FIELD_CACHE = new HashMap<>();

    public DialogLifecycle(VDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Recursively unwraps base contexts until an Activity is found. Each wrapper is keyed by class
     * name and hex hash code in visited, so a cycle returns null instead of recursing forever. A
     * chain that ends in a context that is neither a wrapper nor an Activity also returns null.
     */
    public static Activity findActivity(ContextWrapper wrapper, HashSet visited) {
        Context baseContext = wrapper.getBaseContext();
        if (baseContext instanceof Activity) {
            return (Activity)baseContext;
        } else {
            String key = wrapper.getClass().getName() + "@" + Integer.toHexString(wrapper.hashCode());
            if (visited.contains(key)) {
                return null;
            }
            visited.add(key);
            if (baseContext instanceof ContextWrapper) {
                return findActivity((ContextWrapper)baseContext, visited);
            }
        }
        return null;
    }

    public static Field getDialogField(String name) {
        Field field;
        // A failed lookup is cached as null, but a null get result triggers a new lookup, so later
        // calls retry.
        if ((field = (Field)FIELD_CACHE.get(name)) == null) {
            try {
                field = Dialog.class.getDeclaredField(name);
                field.setAccessible(true);
            } catch (NoSuchFieldException e) {
                VLogUtils.e(TAG, "getField(), failed.", e);
            }
            FIELD_CACHE.put(name, field);
        }
        return field;
    }

    public static void releaseMessage(VDialog dialog, String name) {
        Message message;
        try {
            Field field;
            message = (Message)((field = getDialogField(name)) != null ? field.get(dialog) : null);
        } catch (IllegalAccessException e) {
            VLogUtils.e(TAG, "getMessage(), failed.", e);
            message = null;
        }

        // Only messages whose obj is a DialogListenerDelegate are touched; clearing its listener
        // leaves the message in place but turns its callbacks into no-ops.
        if (message != null && message.obj instanceof DialogListenerDelegate) {
            ((DialogListenerDelegate) message.obj).listener = null;
            VLogUtils.d("DialogLifecycle", "releaseMsg(), name:".concat(name));
        }
    }

    public final void destroy() {
        VLogUtils.i(TAG, "callDestroy(), for-release");
        VDialog dialog = this.dialog;
        if (dialog.isShowing()) {
            dialog.dismiss();
            VLogUtils.i(TAG, "dismiss(), for-release");
        }

        DialogController viewHolder = dialog.viewHolder;
        if (viewHolder != null) {
            DialogController.release(viewHolder.positiveMessage);
            DialogController.release(viewHolder.negativeMessage);
            DialogController.release(viewHolder.neutralMessage);
        }

        // reading the flag makes sure DialogUtils is initialized
        boolean messageTargetState = DialogUtils.sSplitLayout;
        releaseMessage(dialog, "mDismissMessage");
        releaseMessage(dialog, "mCancelMessage");
        releaseMessage(dialog, "mShowMessage");
        VLogUtils.i(TAG, "releaseMsg(), for-release");

        try {
            Field handlerField;
            // Without the handler field the method returns early and skips the final log.
            if ((handlerField = getDialogField("mListenersHandler")) == null) {
                return;
            }

            handlerField.setAccessible(true);
            Handler handler;
            if ((handler = (Handler)handlerField.get(dialog)) != null) {
                // A null token removes every pending callback and message on that handler.
                handler.removeCallbacksAndMessages((Object)null);
            }
        } catch (IllegalAccessException e) {
            VLogUtils.e(TAG, "getListenerHandler(), failed.", e);
        }

        VLogUtils.i(TAG, "clearHandler(), for-release");
    }
}
