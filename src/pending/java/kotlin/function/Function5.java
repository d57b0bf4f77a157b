/*
 * Function type taking five Object arguments and returning an Object.
 */
package kotlin.function;

public interface Function5 extends kotlin.Function {
    Object invoke(Object o, Object o1, Object o2, Object o3, Object p5);
}
