package app.tasks;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import java.io.IOException;

import app.artwork.Artwork;
import app.playback.MediaNotifier;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Loads the track's artwork off the main thread, sets it as the notification's large icon and
 * keeps it in the notifier's art cache (kind 13 of TaskRunnable).
 */
public final class NotificationArtworkTask implements Runnable {
    public final Object source;
    public final Object target;
    public final Object extra;

    public NotificationArtworkTask(Object source, Object target, Object extra) {
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        MediaFileViewModel item = (MediaFileViewModel) this.source;
        Context context = (Context) this.target;
        NotificationCompat.Builder slot = (NotificationCompat.Builder) this.extra;
        // A null item leaves the slot untouched.
        if (item != null) {
            Artwork coverArt = null;

            try {
                coverArt = item.getArtwork(context);
            } catch (IOException e) {
                // The first %s receives e.toString(), and the exception itself fills the
                // second.
                logging.AppLog.warn("Failed to get cover art for %s Exception: %s", new Object[]{e.toString(), e});
            }

            // An IOException leaves coverArt null and so clears the slot's bitmap.
            if (coverArt != null) {
                coverArt.toString();
                Bitmap bitmap = coverArt.getBitmap();
                // SetLargeIcon is called even when getBitmap returns null, but only non-null
                // bitmaps are cached, keyed by file id.
                slot.setLargeIcon(bitmap);
                if (bitmap != null) {
                    MediaNotifier.artCache.put(item.fileId, bitmap);
                }
            } else {
                slot.setLargeIcon((Bitmap) null);
            }
        }
    }
}
