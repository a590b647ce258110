package functions;

import bg.a_2;

/**
 * Nine-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function9 extends a_2 {
}
