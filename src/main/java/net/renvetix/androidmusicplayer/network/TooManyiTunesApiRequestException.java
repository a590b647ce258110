/*
 * Checked exception carrying a retryAfter value, fixed at construction and readable by callers.
 */
package net.renvetix.androidmusicplayer.network;

public class TooManyiTunesApiRequestException extends Exception {
    public final long retryAfter;

    public TooManyiTunesApiRequestException(long retryAfter) {
        this.retryAfter = retryAfter;
    }
}
