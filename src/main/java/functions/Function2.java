/*
 * Declares a callable taking two Object arguments and returning an Object.
 */
package functions;

import kotlin.Function;

public interface Function2 extends Function {
    Object invoke(Object obj, Object obj2);
}
