package functions;

import bg.a_2;

/**
 * Fifteen-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function15 extends a_2 {
}
