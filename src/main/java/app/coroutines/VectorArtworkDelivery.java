package app.coroutines;

import app.artwork.ArtworkTarget;
import app.artwork.VectorArtwork;

/**
 * Delivers a vector artwork to its target; posted to the main thread by VectorArtwork.deliverTo
 * (kind 16 of DispatchTask).
 */
public final class VectorArtworkDelivery implements Runnable {
    public final Object arg;
    public final Object payload;

    public VectorArtworkDelivery(Object payload, Object arg) {
        this.arg = arg;
        this.payload = payload;
    }

    @Override
    public final void run() {
        VectorArtwork updater = (VectorArtwork) this.payload;
        ArtworkTarget target = (ArtworkTarget) this.arg;
        updater.deliverTo(target);
    }
}
