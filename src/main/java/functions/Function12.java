package functions;

import bg.a_2;

/**
 * Twelve-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function12 extends a_2 {
}
