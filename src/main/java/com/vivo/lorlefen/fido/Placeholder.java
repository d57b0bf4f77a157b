/*
 * Declares an empty final class with no fields or methods.
 */
package com.vivo.lorlefen.fido;

public final class Placeholder {
}
