/*
 * Exposes a result object alongside an associated media3 Timeline.
 */
package app.player.internal;

import androidx.media3.common.Timeline;

public interface ResultHolder {
    Object getResult();

    Timeline getConfig();
}
