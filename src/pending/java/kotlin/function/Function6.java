/*
 * Function type taking six Object arguments and returning an Object.
 */
package kotlin.function;

public interface Function6 extends kotlin.Function {
    Object invoke(Object o, Object o1, Object o2, Object o3, Object p5, Object p6);
}
