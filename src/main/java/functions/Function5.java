package functions;

import bg.a_2;

/**
 * Five-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function5 extends a_2 {
}
