/*
 * Models a carousel block placed among library items. It wraps a Children collection and a string
 * resource id for its title, and reports itself as neither playlist, folder nor media. It
 * round-trips through a Parcel by writing the DriveItem fields first, then the title id, then the
 * nested Children. The Parcel constructor reads them back in that same order.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import android.os.Parcel;

import androidx.annotation.StringRes;

import java.util.Objects;

import java.util.Locale;

/** Carousel UI block. */
public final class CarouselItem extends DriveItem {
    /** Recently played files. */
    public final Children entities;
    /** Title of the carousel. */
    @StringRes
    public final int index;

    public CarouselItem(@StringRes int index, Children entities) {
        // The id is derived from the children's hash, so two carousels holding equal Children get
        // the same fileId; parent, name and mime type are passed as null.
        super("recent-files-" + entities.hashCode(), null, null, null);
        this.index = index;
        this.entities = entities;
    }

    @Override
    public final boolean isPlaylist() {
        return false;
    }

    @Override
    public final boolean isFolder() {
        return false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean isMedia() {
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof CarouselItem)) return false;
        // super.equals compares fileId first, and fileId already encodes entities.hashCode(); only
        // after that are the title id and the children compared.
        if (!super.equals(obj)) return false;
        CarouselItem that = (CarouselItem) obj;
        return index == that.index && Objects.equals(entities, that.entities);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(super.hashCode(), index, entities);
    }

    @Override
    public final String toString() {
        return String.format(Locale.ROOT, "CarouselViewModel{title=%d, entities=%s}", index, entities);
    }

    @Override
    public final void writeToParcel(Parcel p, int flags) {
        // The order here must match CarouselItem(Parcel): base fields, then index, then entities.
        super.writeToParcel(p, flags);
        p.writeInt(index);
        p.writeParcelable(entities, flags);
    }

    @SuppressWarnings("unused")
    public static final Creator<CarouselItem> CREATOR = new Creator<CarouselItem>() {
        @Override
        public CarouselItem createFromParcel(Parcel parcel) {
            return new CarouselItem(parcel);
        }

        @Override
        public CarouselItem[] newArray(int i) {
            return new CarouselItem[i];
        }
    };

    public CarouselItem(Parcel p) {
        super(p);
        index = p.readInt();
        // Children's class loader is given so the nested Parcelable can be resolved when it is
        // read back.
        entities = p.readParcelable(Children.class.getClassLoader());
    }
}
