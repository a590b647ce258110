/*
 * Parcelable group of connection settings, two flags, a mode and two id arrays, all set once in
 * the constructor. CREATOR reads the object back, and writeToParcel writes each value as a
 * numbered field inside one object header.
 */
package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import app.parcel.ParcelWriter;

public final class ParcelableSettings extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelableSettings> CREATOR = new SafeParcelCreator(7);
    public final ConnectionSettings settings;
    public final boolean autoConnect;
    public final boolean persistent;
    public final int[] requiredIds;
    public final int mode;
    public final int[] extraIds;

    public ParcelableSettings(ConnectionSettings settings, boolean autoConnect, boolean persistent, int[] requiredIds, int mode, int[] extraIds) {
        this.settings = settings;
        this.autoConnect = autoConnect;
        this.persistent = persistent;
        this.requiredIds = requiredIds;
        this.mode = mode;
        this.extraIds = extraIds;
    }

    /**
     * Writes the object properties to the Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Each value is written under its own field number from 1 to 6, and the reading side uses
        // these numbers to find it, so they must stay stable. Booleans go out as ints 1 or 0, and
        // start must be handed to finishObjectHeader after the last field to close the object.
        int start = ParcelWriter.beginObjectHeader(dest, 20293);
        ParcelWriter.writeParcelable(dest, 1, settings, flags);
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(this.autoConnect ? 1 : 0);
        ParcelWriter.writeHeader(dest, 3, 4);
        dest.writeInt(this.persistent ? 1 : 0);
        ParcelWriter.writeIntArray(dest, 4, requiredIds);
        ParcelWriter.writeHeader(dest, 5, 4);
        dest.writeInt(this.mode);
        ParcelWriter.writeIntArray(dest, 6, extraIds);
        ParcelWriter.finishObjectHeader(dest, start);
    }
}
