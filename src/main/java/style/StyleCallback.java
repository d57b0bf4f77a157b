package style;

/**
 * Told when a text appearance has been applied to a paint.
 */
public abstract class StyleCallback {
}
