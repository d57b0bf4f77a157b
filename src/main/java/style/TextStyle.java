package style;

/**
 * Text appearance that a badge's text helper holds; ThemeColors is the one in use.
 */
public abstract class TextStyle {
}
