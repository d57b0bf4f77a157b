package app.core;

/**
 * Order matters here, because each attribute's index in this array is its styleable index.
 */
public abstract class StyleableAttrs {
    // Attribute resource ids in styleable order
    public static final int[] styleableIds = {16843014, 2130968702, 2130969410};
}
