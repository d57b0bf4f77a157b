/*
 * Function type taking no arguments and returning an Object.
 */
package kotlin.function;

public interface Function0 extends kotlin.Function {
    Object invoke();
}
