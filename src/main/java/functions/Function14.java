package functions;

import bg.a_2;

/**
 * Fourteen-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function14 extends a_2 {
}
