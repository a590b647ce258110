/*
 * Declares a callable taking no arguments and returning an Object.
 */
package functions;

import kotlin.Function;

public interface Function0 extends Function {
    Object invoke();
}
