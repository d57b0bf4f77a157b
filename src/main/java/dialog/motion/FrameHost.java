/*
 * Holds frame-scheduling state: a thread-local slot, a controller, pending entries by key, the
 * frame callbacks, and whether a frame has been posted.
 */
package dialog.motion;

import app.autofill.CipherDataStore;

import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;

public final class FrameHost {
    public static final ThreadLocal localHost = new ThreadLocal();
    public CipherDataStore controller;
    public final SimpleArrayMap pendingByKey = new SimpleArrayMap();
    public final ArrayList frameCallbacks = new ArrayList();
    public boolean posted = false;
}
