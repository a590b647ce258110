/*
 * Declares a callable taking three Object arguments and returning an Object.
 */
package functions;

import kotlin.Function;

public interface Function3 extends Function {
    Object invoke(Object obj, Object obj2, Object obj3);
}
