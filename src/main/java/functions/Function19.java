package functions;

import bg.a_2;

/**
 * Nineteen-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function19 extends a_2 {
}
