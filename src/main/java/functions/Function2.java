package functions;

import bg.a_2;

/**
 * Two-argument function type; invoke takes two Objects and returns Object.
 */
public interface Function2 extends a_2 {
    Object invoke(Object obj, Object obj2);
}
