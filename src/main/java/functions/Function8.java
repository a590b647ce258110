package functions;

import bg.a_2;

/**
 * Eight-argument arity marker; declares no invoke method, only extends a_2.
 */
public interface Function8 extends a_2 {
}
