/*
 * Declares an interface extending kotlin.Function that adds no methods.
 */
package functions;

import kotlin.Function;

public interface Function19 extends Function {
}
