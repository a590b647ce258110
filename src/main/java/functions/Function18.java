package functions;

import bg.a_2;

/**
 * Eighteen-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function18 extends a_2 {
}
