/*
 * Single-method callback that carries a visible or hidden flag.
 */
package zalrinix;

/**
 * Desc:  显示/消失回调
 *
 */
public interface VisibilityCallback {

    void onStateChanged(boolean visible);

}
