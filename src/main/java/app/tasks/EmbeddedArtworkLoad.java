package app.tasks;

import android.graphics.Bitmap;

import app.artwork.ArtworkTarget;
import app.artwork.EmbeddedArtwork;
import app.artwork.VectorArtwork;

/**
 * Reads an embedded artwork's bitmap on the current (pool) thread and hands it to the UI thread
 * (kind 6 of TaskRunnable).
 */
public final class EmbeddedArtworkLoad implements Runnable {
    public final Object source;
    public final Object target;
    public final Object extra;

    public EmbeddedArtworkLoad(Object source, Object target, Object extra) {
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        EmbeddedArtwork loader = (EmbeddedArtwork) this.source;
        ArtworkTarget imageTarget = (ArtworkTarget) this.target;
        VectorArtwork listener = (VectorArtwork) this.extra;
        // Load runs on the current thread. It may return null, and ArtworkDelivery turns that
        // into the failover artwork.
        Bitmap bitmap = loader.getBitmap();
        // delivers the decoded bitmap on the UI thread
        app.drive.util.UiUtils.postToMainThread(new ArtworkDelivery(bitmap, imageTarget, listener));
    }
}
