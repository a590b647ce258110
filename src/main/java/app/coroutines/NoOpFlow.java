/*
 * Final CoroutineKey implementation that declares no fields or methods.
 */
package app.coroutines;

import app.coroutine.CoroutineKey;

public final class NoOpFlow implements CoroutineKey {
}
