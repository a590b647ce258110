package functions;

import bg.a_2;

/**
 * Twenty-one-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function21 extends a_2 {
}
