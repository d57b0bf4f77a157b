/*
 * Holds one mutable FastScroller reference in pendingListener.
 */
package app.dialog;

import fastscroll.FastScroller;

public final class DialogHolder {
    public FastScroller pendingListener;
}
