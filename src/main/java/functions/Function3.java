package functions;

import bg.a_2;

/**
 * Three-argument function type; invoke takes three Objects and returns Object.
 */
public interface Function3 extends a_2 {
    Object invoke(Object obj, Object obj2, Object obj3);
}
