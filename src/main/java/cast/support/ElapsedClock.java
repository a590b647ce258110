/*
 * Supplies an elapsed time in milliseconds through one method.
 */
package cast.support;

public interface ElapsedClock {
    long getElapsedMillis();
}
