package functions;

import bg.a_2;

/**
 * One-argument function type; invoke takes one Object and returns Object.
 */
public interface Function1 extends a_2 {
    Object invoke(Object obj);
}
