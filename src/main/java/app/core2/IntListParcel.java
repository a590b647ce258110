/*
 * Wraps a list of integers as a Parcelable, written as one field with id 1 inside a header frame.
 */
package app.core2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import parcel.ParcelableBase;
import util.ParcelCreator;
import writer.ParcelWriter;

public final class IntListParcel extends ParcelableBase {
    public static final Parcelable.Creator<IntListParcel> CREATOR;
    public final List values;

    public IntListParcel(ArrayList values) {
        this.values = values;
    }

    public static IntListParcel of(StatusCode... errors) {
        final ArrayList extras = new ArrayList(1);
        // Only the first status code's code is kept, and a call with no arguments throws
        // ArrayIndexOutOfBoundsException.
        extras.add(Integer.valueOf(errors[0].code));
        return new IntListParcel(extras);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        final int begin = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeIntegerList(parcel, 1, this.values);
        // endHeader closes the frame that beginHeader opened, so the two must pair around the
        // field writes.
        ParcelWriter.endHeader(parcel, begin);
    }

    static {
        CREATOR = new ParcelCreator(10);
    }
}
