package ui;

import android.view.View;

import bus.MessageBus;
import playback.PauseRequestEvent;
import playback.PlayRequestEvent;

/**
 * Posts a play request for PLAY_REQUEST and a pause request for any other kind.
 */
public final class EventPostClickListener implements View.OnClickListener {
    public final int kind;

    public EventPostClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case PLAY_REQUEST:
                MessageBus.getDefault().post(new PlayRequestEvent());
                break;
            // Every kind other than 0 pauses.
            default:
                MessageBus.getDefault().post(new PauseRequestEvent());
                break;
        }
    }

    static final int PLAY_REQUEST = 0;
}
