package functions;

import bg.a_2;

/**
 * Eleven-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function11 extends a_2 {
}
