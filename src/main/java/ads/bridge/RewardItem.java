/*
 * Immutable parcelable pair of a reward type string and an integer amount, created through CREATOR
 * and written by writeToParcel.
 */
package ads.bridge;

import android.os.Parcel;
import android.os.Parcelable;

import app.cast.ObjectsUtils;
import app.cast.ParcelableCreator;
import serialization.ParcelWriter;

import java.util.Arrays;

public final class RewardItem extends safeparcel.AbstractSafeParcelable {
    public static final Parcelable.Creator<RewardItem> CREATOR = new ParcelableCreator(26);
    public final String type;
    public final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof RewardItem)) {
            return false;
        }
        RewardItem rewardItemParcel = (RewardItem) obj;
        // Two items are equal when both their type and their amount match.
        if (!ObjectsUtils.equal(this.type, rewardItemParcel.type) || !ObjectsUtils.equal(this.amount, rewardItemParcel.amount)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the same two fields that equals compares, with amount boxed.
        return Arrays.hashCode(new Object[]{this.type, this.amount});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned header position must be passed to finishObject once every field has been
        // written.
        int headerPosition = ParcelWriter.beginObject(parcel, 20293);
        ParcelWriter.writeString(parcel, 2, this.type);
        // Field 3 gets an explicit header followed by the raw int, whereas field 2 is written by
        // writeString in a single call.
        ParcelWriter.writeHeader(parcel, 3, 4);
        parcel.writeInt(this.amount);
        ParcelWriter.finishObject(parcel, headerPosition);
    }
}
