package functions;

import bg.a_2;

/**
 * Twenty-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function20 extends a_2 {
}
