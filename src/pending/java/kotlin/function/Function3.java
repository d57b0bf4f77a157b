/*
 * Function type taking three Object arguments and returning an Object.
 */
package kotlin.function;

public interface Function3 extends kotlin.Function {
    Object invoke(Object o, Object o1, Object o2);
}
