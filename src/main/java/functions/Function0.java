package functions;

import bg.a_2;

/**
 * Zero-argument function type; invoke takes no parameters and returns Object.
 */
public interface Function0 extends a_2 {
    Object invoke();
}
