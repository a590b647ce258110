/*
 * Holds an immutable start position, item count and overall total, carries them through a Parcel
 * as three ints, and renders them as a range string.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

import parcel.ParcelCreator;

public final class ContentRange implements Parcelable {
    public static final Parcelable.Creator<ContentRange> CREATOR = new ParcelCreator(14);
    public final int start;
    public final int count;
    public final int total;

    public ContentRange(int start, int count, int total) {
        this.start = start;
        this.count = count;
        this.total = total;
    }

    /**
     * Reads the ints in the same start, count, total order that writeToParcel writes them;
     * changing the order on one side only would swap fields.
     */
    public ContentRange(Parcel in) {
        this.start = in.readInt();
        this.count = in.readInt();
        this.total = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The second number is start plus count, so start 10, count 5 and total 40 print as 10-15/40.
     */
    public String toString() {
        return String.format(Locale.ROOT,
                             "%d-%d/%d",
                             this.start,
                             this.start + this.count,
                             this.total);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.start);
        dest.writeInt(this.count);
        dest.writeInt(this.total);
    }
}
