/*
 * Function type taking two Object arguments and returning an Object.
 */
package kotlin.function;

public interface Function2 extends kotlin.Function {
    Object invoke(Object o, Object o1);
}
