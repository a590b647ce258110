package functions;

import bg.a_2;

/**
 * Seven-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function7 extends a_2 {
}
