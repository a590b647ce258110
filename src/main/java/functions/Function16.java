package functions;

import bg.a_2;

/**
 * Sixteen-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function16 extends a_2 {
}
