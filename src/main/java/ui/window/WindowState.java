/*
 * Holds the WindowCallbackManager passed to its constructor.
 */
package ui.window;

public final class WindowState {
    public final WindowCallbackManager state;

    public WindowState(WindowCallbackManager state) {
        this.state = state;
    }
}
