/*
 * Declares a callable taking one Object argument and returning an Object.
 */
package functions;

import kotlin.Function;

public interface Function1 extends Function {
    Object invoke(Object obj);
}
