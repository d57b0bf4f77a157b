package dialog.motion;

/**
 * Marks an animation that a FrameHost steps on each frame.
 */
public interface AnimationFrameCallback {
}
