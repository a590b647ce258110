package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import net.renvetix.androidmusicplayer.viewmodel.ContentRange;

/**
 * One Parcelable.Creator shared by several classes; the kind passed to the constructor picks the
 * class that createFromParcel builds and newArray allocates. Each kind reads through the class's
 * own Parcel constructor, so the layout stays defined by that class's writeToParcel.
 *
 * Kinds named by callers: 1 CodeParcel, 7 AdRequestParcel, 10 IntListParcel, 11 LibraryItem,
 * 12 DriveFolderViewModel, 13 MediaFileViewModel, 14 ContentRange, 15 PlaylistViewModel,
 * 16 PodcastListViewModel, 18 LocalSetting, 29 LastModifiedInfo. A kind is handled here once its
 * class is part of the build; any other kind is rejected.
 */
public final class ParcelCreator implements Parcelable.Creator {
    private final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 14:
                return new ContentRange(in);
            default:
                throw new IllegalStateException("No parcel reader for kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 14:
                return new ContentRange[size];
            default:
                throw new IllegalStateException("No parcel reader for kind " + kind);
        }
    }
}
