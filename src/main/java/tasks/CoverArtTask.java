package tasks;

import android.view.View;

import app.artwork.Artwork;
import ui.SongViewHolder;

/**
 * Shows a row's cover art on the main thread: the loaded artwork, or the content type icon when
 * there is none. kind 8 is the media file row.
 */
public final class CoverArtTask implements Runnable {
    public final SongViewHolder holder;
    public final Artwork artwork;
    public final int fallbackResId;
    public final int kind;

    public CoverArtTask(SongViewHolder holder, Artwork artwork, int fallbackResId, int kind) {
        this.holder = holder;
        this.artwork = artwork;
        this.fallbackResId = fallbackResId;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Artwork.load(holder.coverArt, artwork, fallbackResId);
        // bind leaves the cover INVISIBLE until the artwork is in place.
        holder.coverArt.setVisibility(View.VISIBLE);
    }
}
