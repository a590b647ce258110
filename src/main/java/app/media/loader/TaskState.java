/*
 * Holds an owner, a state value and a paused flag. pause only sets the flag, and resume calls
 * ActionBarContextView.a on the owner before clearing it. run does nothing while paused.
 */
package app.media.loader;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.media3.session.MediaLibraryService;

import app.animation.AnimationListener;

public final class TaskState implements AnimationListener {
    public int state;
    public boolean paused;
    public Object owner;

    public TaskState(MediaLibraryService service) {
        this.owner = service;
        // Starts at -1 here; ImageDecoder reads this value as its sample size.
        this.state = -1;
    }

    public TaskState() {
    }

    @Override
    public void pause() {
        this.paused = true;
    }

    @Override
    public void resume() {
        ActionBarContextView.a((ActionBarContextView) owner);
        this.paused = false;
    }

    @Override
    public void run() {
        if (!paused) {
            ActionBarContextView view = (ActionBarContextView) owner;
            view.E = null;
            ActionBarContextView.b(view, state);
        }
    }
}
