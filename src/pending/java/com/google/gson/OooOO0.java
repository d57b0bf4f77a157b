/*
 * Stateless singleton subtype of OooO_2: every instance equals every other, and all of them share
 * one class-based hash code.
 */
package com.google.gson;

public final class OooOO0 extends OooO_2 {
    public static final OooOO0 OooO0O0 = new OooOO0();

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof OooOO0);
    }

    @Override
    public final int hashCode() {
        return OooOO0.class.hashCode();
    }
}
