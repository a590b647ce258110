package functions;

import bg.a_2;

/**
 * Ten-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function10 extends a_2 {
}
