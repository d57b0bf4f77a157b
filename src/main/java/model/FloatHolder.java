package model;

/**
 * Holder for a mutable float value.
 */
public final class FloatHolder {
    /**
     * Public and mutable so a callee can hand a float back through a shared holder.
     */
    public float amount;
}
