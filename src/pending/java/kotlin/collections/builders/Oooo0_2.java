/*
 * Final class with no declared fields or methods.
 */
package kotlin.collections.builders;

public final class Oooo0_2 {
}
