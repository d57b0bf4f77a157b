/*
 * Interface that extends kotlin.OooO00o_2 and adds getArity, which returns an int.
 */
package kotlin.jvm.internal;

public interface OooOO0 extends kotlin.OooO00o_2 {
    int getArity();
}
