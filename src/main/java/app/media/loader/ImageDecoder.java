/*
 * Decodes artwork into bitmaps away from the caller's thread. Each request becomes a MultiTask
 * submitted to one executor shared by all instances. Raw artwork bytes are decoded directly;
 * otherwise the artwork Uri is read through a data source built from the owning service. Sample
 * size and rotation come from the TaskState given at construction.
 */
package app.media.loader;

import android.net.Uri;

import androidx.media3.session.MediaLibraryService;

import app.common.DecodeExecutor;
import app.common.DecodeFuture;
import kotlin.Lazy;
import app.media.common.MediaDetails;
import app.playback.IdentityStorage;
import app.tasks.Decoder;
import app.threading.ThreadPoolFactory;
import tls.trust.FontResultCallback;

public final class ImageDecoder implements Decoder {
    /**
     * Created on the first getValue and then shared by every ImageDecoder.
     */
    public static final Lazy EXECUTOR = FontResultCallback.lazy(new ThreadPoolFactory(2));
    public final DecodeExecutor executor;
    public final int sampleSize;
    public final boolean rotate;
    public final IdentityStorage loader;

    public ImageDecoder(TaskState state) {
        MediaLibraryService service = (MediaLibraryService) state.owner;
        this.loader = new IdentityStorage(service);
        this.executor = (DecodeExecutor) EXECUTOR.getValue();
        this.sampleSize = state.state;
        this.rotate = state.paused;
    }

    @Override
    public final DecodeFuture decodeBytes(byte[] data) {
        MultiTask task = new MultiTask(this, 0, data);
        DecodeFuture dcf = executor.submit(task);
        return dcf;
    }

    @Override
    public final DecodeFuture decode(MediaDetails request) {
        byte[] bytes = request.artworkData;
        // Embedded bytes win over the Uri when both are set.
        if (bytes != null) {
            return decodeBytes(bytes);
        } else {
            Uri uri = request.artworkUri;

            if (uri != null) {
                MultiTask task = new MultiTask(this, 1, uri);
                return executor.submit(task);
            } else {
                // Returns null rather than a future when the request has neither artwork bytes nor
                // a Uri.
                return null;
            }
        }
    }
}
