/*
 * Function type taking four Object arguments and returning an Object.
 */
package kotlin.function;

public interface Function4 extends kotlin.Function {
    Object invoke(Object o, Object o1, Object o2, Object o3);
}
