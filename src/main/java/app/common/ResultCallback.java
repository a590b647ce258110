/*
 * Receives an operation's outcome: onSuccess with data, or onFailure with the error.
 */
package app.common;

public interface ResultCallback {
    void onSuccess(Object data);
    void onFailure(Throwable t);
}
