/*
 * Discards a script result, for calls that need a callback but ignore the value.
 */
package net.renvetix.androidmusicplayer.view.youtube;

public final class EmptyValueCallback implements android.webkit.ValueCallback<String> {
    @Override
    public void onReceiveValue(final String s) {
    }
}
