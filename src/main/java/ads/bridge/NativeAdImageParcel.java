/*
 * Holds a native ad image's drawable, URI, scale and pixel size, and answers binder transactions
 * for them. dispatchTransaction maps codes 1 to 5 onto the getters, writes the no-exception marker
 * before each result and returns true. Code 6 answers with a null map, and every other code
 * returns false, so the transaction is left unhandled.
 */
package ads.bridge;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import wrapper.ObjectWrapper;
import wrapper.DrawableWrapper;

public final class NativeAdImageParcel extends BinderBase implements NativeAdImage {
    public final Drawable drawable;
    public final int height;
    public final double scale;
    public final Uri uri;
    public final int width;

    public NativeAdImageParcel(Drawable drawable, Uri uri, double scale, int width, int height) {
        super("com.google.android.gms.ads.internal.formats.client.INativeAdImage");
        this.drawable = drawable;
        this.uri = uri;
        this.scale = scale;
        this.width = width;
        this.height = height;
    }

    @Override
    public final ObjectWrapper getDrawable() {
        return new DrawableWrapper(this.drawable);
    }

    @Override
    public final int getWidth() {
        return this.width;
    }

    @Override
    public final int getHeight() {
        return this.height;
    }

    @Override
    public final double getScale() {
        return this.scale;
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        if (code == 1) {
            ObjectWrapper drawable = getDrawable();
            // The exception marker must come before the payload, because the reading side reads it
            // first.
            reply.writeNoException();
            ParcelUtils.writeStrongInterface(reply, drawable);
        } else if (code == 2) {
            Uri uri = getUri();
            reply.writeNoException();
            ParcelUtils.writeReplyParcelable(reply, uri);
        } else if (code == 3) {
            double scale = getScale();
            reply.writeNoException();
            reply.writeDouble(scale);
        } else if (code == 4) {
            reply.writeNoException();
            reply.writeInt(getWidth());
        } else if (code == 5) {
            reply.writeNoException();
            reply.writeInt(getHeight());
        } else if (code != 6) {
            return false;
        } else {
            reply.writeNoException();
            reply.writeMap(null);
        }
        return true;
    }
}
