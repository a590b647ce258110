/*
 * Immutable configuration of eleven values that serializes itself as a SafeParcel object.
 * writeToParcel opens an object and writes each field under a numbered header, ids 1 to 11 in
 * declaration order. It embeds adSize as a nested parcelable at id 6 and closes the object with
 * the value beginObject returned.
 */
package ads.bridge;

import android.os.Parcel;
import android.os.Parcelable;
import ads.client.bridge.AdSizeParcel;
import app.cast.ParcelableCreator;
import parcelable.AbstractSafeParcelable;
import safeparcel.ParcelWriter;

public final class ParcelableConfig extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableConfig> CREATOR = new ParcelableCreator(22);

    public final int versionCode;

    public final boolean supportsSwipe;

    public final int width;

    public final boolean fullWidth;

    public final int height;

    public final AdSizeParcel adSize;

    public final boolean flag;

    public final int count;

    public final boolean enabled;

    public final int index;

    public final int total;

    /**
     * Parameter order differs from id order: count, index, enabled here versus ids 8 count, 9
     * index, 10 enabled, so call sites must pass arguments by position with care.
     */
    public ParcelableConfig(int versionCode, boolean supportsSwipe, int width, boolean fullWidth, int height, AdSizeParcel adSize, boolean flag, int count, int index, boolean enabled, int total) {
        this.versionCode = versionCode;
        this.supportsSwipe = supportsSwipe;
        this.width = width;
        this.fullWidth = fullWidth;
        this.height = height;
        this.adSize = adSize;
        this.flag = flag;
        this.count = count;
        this.enabled = enabled;
        this.index = index;
        this.total = total;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 1, 4);
        parcel.writeInt(this.versionCode);
        ParcelWriter.writeHeader(parcel, 2, 4);
        // Booleans go out as ints, 1 for true and 0 for false; e.g. supportsSwipe true is written
        // as 1.
        parcel.writeInt(this.supportsSwipe ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.width);
        ParcelWriter.writeHeader(parcel, 4, 4);
        parcel.writeInt(this.fullWidth ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 5, 4);
        parcel.writeInt(this.height);
        // No separate header call here; writeParcelable takes field id 6 itself and passes the
        // caller's flags on to adSize.
        ParcelWriter.writeParcelable(parcel, 6, this.adSize, flags);
        ParcelWriter.writeHeader(parcel, 7, 4);
        parcel.writeInt(this.flag ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 8, 4);
        parcel.writeInt(this.count);
        ParcelWriter.writeHeader(parcel, 9, 4);
        parcel.writeInt(this.index);
        ParcelWriter.writeHeader(parcel, 10, 4);
        parcel.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeHeader(parcel, 11, 4);
        parcel.writeInt(this.total);
        // Must come last, after every field, and must get the exact value beginObject returned.
        ParcelWriter.endObject(parcel, start);
    }
}
