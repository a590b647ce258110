package functions;

import bg.a_2;

/**
 * Thirteen-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function13 extends a_2 {
}
