package functions;

import bg.a_2;

/**
 * Six-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function6 extends a_2 {
}
