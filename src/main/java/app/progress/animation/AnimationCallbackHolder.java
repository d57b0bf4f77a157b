/*
 * Holds one lazily created VectorAnimationCallback, which setAnimationCallback registers on a
 * platform drawable.
 */
package app.progress.animation;

public final class AnimationCallbackHolder {
    public VectorAnimationCallback callback;
}
