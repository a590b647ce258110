package spans;

import android.text.style.ClickableSpan;
import android.view.View;

import app.event.MediaHelper;
import logging.AppLog;

/**
 * A time stamp such as "12:34" or "1:02:03.500" in a media description. A tap seeks the player to
 * that position. The parts are the matched digits (hours, minutes, seconds, milliseconds).
 */
public final class TimestampSpan extends ClickableSpan {
    public final long positionMs;

    public TimestampSpan(String hours, String minutes, String seconds, String millis) {
        long h = Long.parseLong(hours);
        long m = Long.parseLong(minutes);
        long s = Long.parseLong(seconds);
        long ms = Long.parseLong(millis);
        this.positionMs = ((h * 60L + m) * 60L + s) * 1000L + ms;
    }

    @Override
    public void onClick(View widget) {
        AppLog.log("Seeking to description time stamp %d", positionMs);
        MediaHelper.getPlayer(widget.getContext()).seekTo(positionMs);
    }
}
