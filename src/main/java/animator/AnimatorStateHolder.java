package animator;

/**
 * Marks an animator's state entry in the lists that HoverAnimatorListener walks.
 */
public final class AnimatorStateHolder {
}
