/*
 * Supplies the calling thread's ThreadLocalRandom, so each thread uses its own generator instead
 * of sharing one.
 */
package app.random;

import java.util.concurrent.ThreadLocalRandom;

import java.util.Random;

import app.platform.RandomSource;

// A thread-local Random implementation.
public final class ThreadRandomSource extends RandomSource {

    @Override
    public Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
