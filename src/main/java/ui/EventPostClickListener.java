package ui;

import android.view.View;

import org.greenrobot.eventbus.EventBus;
import events.PlayNextSongEvent;
import events.PlayPreviousSongEvent;

/**
 * Posts a play-previous request for PLAY_REQUEST and a play-next request for any other kind.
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
                EventBus.getDefault().post(new PlayPreviousSongEvent());
                break;
            // Every kind other than 0 skips to the next song.
            default:
                EventBus.getDefault().post(new PlayNextSongEvent());
                break;
        }
    }

    static final int PLAY_REQUEST = 0;
}
