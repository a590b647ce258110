package functions;

import bg.a_2;

/**
 * Seventeen-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function17 extends a_2 {
}
