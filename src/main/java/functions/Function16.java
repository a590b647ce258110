/*
 * Declares an interface extending kotlin.Function that adds no methods.
 */
package functions;

import kotlin.Function;

public interface Function16 extends Function {
}
