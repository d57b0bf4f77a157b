/*
 * Declares an empty final class with no fields or methods.
 */
package com.google.common.util.concurrent;

public final class o0ooOOo_2 {}
