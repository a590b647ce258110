package app.cast;

import android.os.Parcel;
import android.os.Parcelable;

import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

/**
 * One Parcelable.Creator shared by several classes; the kind passed to the constructor picks the
 * class that createFromParcel builds and newArray allocates.
 *
 * Kinds named by callers: 15 GoogleDriveFileEntity (a single Bundle, read by its Parcel
 * constructor), 17 SdkVersion, 22 ParcelableConfig and 26 RewardItem (the ads SDK's safe-parcel
 * layout written by their writeToParcel). A kind is handled here once its class is part of the
 * build; any other kind is rejected.
 */
public final class ParcelableCreator implements Parcelable.Creator {
    private final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 15:
                return new GoogleDriveFileEntity(in, 0);
            default:
                throw new IllegalStateException("No parcel reader for kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 15:
                return new GoogleDriveFileEntity[size];
            default:
                throw new IllegalStateException("No parcel reader for kind " + kind);
        }
    }
}
