/*
 * Parcelable wrapper around a single int code. writeToParcel opens an object header, writes the
 * code as field 2 under a 4-byte header, and closes the object at the saved start position.
 */
package ads.client.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import parcelwriter.ParcelWriter;
import safeparcel.AbstractSafeParcelable;

public final class CodeParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<CodeParcel> CREATOR = new ParcelCreator(1);
    public final int code;

    public CodeParcel(int code) {
        this.code = code;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(parcel, 20293);
        ParcelWriter.writeHeader(parcel, 2, 4);
        parcel.writeInt(code);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }
}
