/*
 * Function type taking one Object argument and returning an Object.
 */
package kotlin.function;

public interface Function1 extends kotlin.Function {
    Object invoke(Object o);
}
