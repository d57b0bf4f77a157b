/*
 * Declares an empty abstract base type with no fields or methods.
 */
package app.icon;

public abstract class IconBase {

}
