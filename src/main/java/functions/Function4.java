package functions;

import bg.a_2;

/**
 * Four-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function4 extends a_2 {
}
