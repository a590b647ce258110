/*
 * Groups a page's items into five ordered sections: settings header, carousels header, child
 * containers, media files and settings footer. It also caches how many child containers are
 * folders and how many are playlists. Instances come from the constructor, the withMediaFiles and
 * withChildContainers shortcuts, partition over a mixed DriveItem list, or merge of two instances;
 * flatten turns one back into a single list in section order. Both constructors derive the folder
 * and playlist counts from mChildContainers at construction time, so the counts are never stored
 * in a Parcel.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for the children items of a {@link LibraryItem}.
 */
public class Children implements Parcelable {
    /**
     * Settings rows that come before everything else when flattened.
     */
    public final List<LocalSetting> mSettingsHeader;

    /**
     * Carousel blocks that follow the settings header.
     */
    public final List<CarouselItem> mCarouselsHeader;

    /**
     * Folders, playlists and other containers; mNumFolders and mNumPlaylists are counted from this
     * list.
     */
    public final List<LibraryItem> mChildContainers;

    public final List<MediaFileViewModel> mMediaFiles;

    /**
     * Settings rows placed after the media files when flattened.
     */
    public final List<LocalSetting> mSettingsFooter;

    /** Total number of children {@link DriveFolderViewModel}s. */
    public final int mNumFolders;
    /** Total number of children {@link PlaylistViewModel}s. */
    public final int mNumPlaylists;


    /**
     * Shared instance with every section empty and both counts zero.
     */
    public static final Children EMPTY = new Children(
            /*settingsHeader=*/new ArrayList<>(),
            /*carouselsHeader=*/new ArrayList<>(),
            /*childContainers=*/new ArrayList<>(),
            /*mediaFiles=*/new ArrayList<>(),
            /*settingsFooter=*/new ArrayList<>());

    /**
     * The given lists are stored by reference, not copied, so later changes made by the caller
     * show through here. The counts are computed once, from childContainers.
     */
    public Children(
            @NonNull List<LocalSetting> settingsHeader,
            @NonNull List<CarouselItem> carouselsHeader,
            @NonNull ArrayList<LibraryItem> childContainers,
            @NonNull ArrayList<MediaFileViewModel> mediaFiles,
            @NonNull List<LocalSetting> settingsFooter) {
        mSettingsHeader = settingsHeader;
        mCarouselsHeader = carouselsHeader;
        mChildContainers = childContainers;
        mMediaFiles = mediaFiles;
        mSettingsFooter = settingsFooter;
        // For example, two DriveFolderViewModels and one PlaylistViewModel give mNumFolders 2 and
        // mNumPlaylists 1.
        Pair<Integer, Integer> pair = countChildTypes(mChildContainers);
        mNumFolders = pair.first;
        mNumPlaylists = pair.second;
    }

    @NonNull
    public static Children withMediaFiles(@NonNull List<MediaFileViewModel> items) {
        var folders = new ArrayList<LibraryItem>();
        var files = new ArrayList<MediaFileViewModel>();
        var footer = new ArrayList<LocalSetting>();
        var header = new ArrayList<LocalSetting>();
        var carousels = new ArrayList<CarouselItem>();
        // Only the media section is filled; every other section is a fresh empty list.
        files.addAll(items);
        return new Children(header, carousels, folders, files, footer);
    }

    @NonNull
    public static Children withChildContainers(@NonNull List<LibraryItem> items) {
        var files = new ArrayList<MediaFileViewModel>();
        var footer = new ArrayList<LocalSetting>();
        var header = new ArrayList<LocalSetting>();
        var carousels = new ArrayList<CarouselItem>();
        // Copying means the caller's list is not shared with the new instance.
        var list = new ArrayList<>(items);
        return new Children(header, carousels, list, files, footer);
    }

    /**
     * Partition {@code items} into {@link LocalSetting}s, {@link LibraryItem}s and {@link
     * MediaFileViewModel}s.
     */
    @NonNull
    public static Children partition(@NonNull List<DriveItem> items) {
        var settingsHeader = new ArrayList<LocalSetting>();
        var carouselsHeader = new ArrayList<CarouselItem>();
        var folders = new ArrayList<LibraryItem>();
        var files = new ArrayList<MediaFileViewModel>();
        var settingsFooter = new ArrayList<LocalSetting>();
        // Each item goes only to the first branch it matches, and items of none of these types are
        // dropped. settingsFooter is never filled here, so every LocalSetting ends up in the
        // header.
        for (var file : items) {
            if (file instanceof LocalSetting) {
                settingsHeader.add((LocalSetting) file);
            } else if (file instanceof CarouselItem) {
                carouselsHeader.add((CarouselItem) file);
            } else if (file instanceof LibraryItem) {
                folders.add((LibraryItem) file);
            } else if (file instanceof MediaFileViewModel) {
                files.add((MediaFileViewModel) file);
            }
        }
        // Each section is copied into its own new list before construction.
        return new Children(
                /*settingsHeader=*/new ArrayList<>(settingsHeader),
                /*carouselsHeader=*/new ArrayList<>(carouselsHeader),
                /*childContainers=*/new ArrayList<>(folders),
                /*mediaFiles=*/new ArrayList<>(files),
                /*settingsFooter=*/new ArrayList<>(settingsFooter));
    }

    @NonNull
    public static <T> ArrayList<T> concat(List<? extends T> first, List<? extends T> second) {
        // Presized to the combined length; for example, lists of 2 and 3 items give a new list of
        // 5, with first's items ahead of second's.
        ArrayList<T> newList = new ArrayList<>(first.size() + second.size());
        newList.addAll(first);
        newList.addAll(second);
        return newList;
    }

    /**
     * Stitch together two sets of children: The {@link FilteredChildren} subset and any other
     * children.
     * @param filteredChildren Filtered children items.
     * @param otherChildren Any other children items.
     * @return A merged list of children.
     */
    @NonNull
    public static Children merge(
            @Nullable FilteredChildren filteredChildren,
            @Nullable Children otherChildren) {
        // When either argument is null, the other instance is returned as is, without copying.
        if (otherChildren == null) {
            return filteredChildren;
        }
        if (filteredChildren == null) {
            return otherChildren;
        }

        Children c0 = filteredChildren, c1 = otherChildren;
        // Every section keeps the filtered items ahead of the other items, and the constructor
        // recounts folders and playlists from the merged containers. The flat items list of
        // FilteredChildren is not carried over, so the result flattens section by section.
        List<LocalSetting> settingsHeader = new ArrayList<>(concat(c0.mSettingsHeader, c1.mSettingsHeader));
        List<CarouselItem> carouselsHeader = new ArrayList<>(concat(c0.mCarouselsHeader, c1.mCarouselsHeader));
        ArrayList<LibraryItem> folders = new ArrayList<>(concat(c0.mChildContainers, c1.mChildContainers));
        ArrayList<MediaFileViewModel> files = new ArrayList<>(concat(c0.mMediaFiles, c1.mMediaFiles));
        List<LocalSetting> settingsFooter = new ArrayList<>(concat(c0.mSettingsFooter, c1.mSettingsFooter));
        return new Children(settingsHeader, carouselsHeader, folders, files, settingsFooter);
    }

    /**
     * Convenience method: Count the number of subfolder and playlists in a heterogeneous list.
     *
     * @return Pair of (num subfolders, num playlists)
     */
    @NonNull
    public static Pair<Integer, Integer> countChildTypes(@NonNull List<LibraryItem> children) {
        int numFolders = 0, numPlaylists = 0;
        // Containers that are neither folders nor playlists count toward neither total.
        for (LibraryItem item : children) {
            if (item instanceof DriveFolderViewModel) {
                numFolders++;
            } else if (item instanceof PlaylistViewModel) {
                numPlaylists++;
            }
        }
        return Pair.create(numFolders, numPlaylists);
    }

    /** Flatten everything in a single list. */
    @NonNull
    public ArrayList<DriveItem> flatten() {
        // Section order is fixed: settings header, carousels, containers, media files, settings
        // footer.
        ArrayList<DriveItem> fileList = new ArrayList<>();
        fileList.addAll(mSettingsHeader);
        fileList.addAll(mCarouselsHeader);
        fileList.addAll(mChildContainers);
        fileList.addAll(mMediaFiles);
        fileList.addAll(mSettingsFooter);
        return fileList;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Children)) return false;
        Children children = (Children) obj;
        // The counts are derived from mChildContainers, so comparing them adds nothing beyond the
        // list comparison but costs little.
        return mNumFolders == children.mNumFolders
                && mNumPlaylists == children.mNumPlaylists
                && Objects.equals(mSettingsHeader, children.mSettingsHeader)
                && Objects.equals(mCarouselsHeader, children.mCarouselsHeader)
                && Objects.equals(mChildContainers, children.mChildContainers)
                && Objects.equals(mMediaFiles, children.mMediaFiles)
                && Objects.equals(mSettingsFooter, children.mSettingsFooter);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(
                mSettingsHeader, mCarouselsHeader, mChildContainers, mMediaFiles, mSettingsFooter,
                mNumFolders, mNumPlaylists);
    }

    @Override
    public final String toString() {
        return "Children{" +
                "mSettingsHeader=" + mSettingsHeader +
                ", mCarouselsHeader=" + mCarouselsHeader +
                ", mChildContainers=" + mChildContainers +
                ", mMediaFiles=" + mMediaFiles +
                ", mSettingsFooter=" + mSettingsFooter +
                ", mNumFolders=" + mNumFolders +
                ", mNumPlaylists=" + mNumPlaylists +
                '}';
    }

    /**
     * Reads the five lists in the order writeToParcel wrote them, then recomputes the counts,
     * which are not in the Parcel.
     */
    public Children(@NonNull Parcel p) {
        mSettingsHeader = p.createTypedArrayList(LocalSetting.CREATOR);
        mCarouselsHeader = p.createTypedArrayList(CarouselItem.CREATOR);
        mChildContainers = p.createTypedArrayList(LibraryItem.CREATOR);
        mMediaFiles = p.createTypedArrayList(MediaFileViewModel.CREATOR);
        mSettingsFooter = p.createTypedArrayList(LocalSetting.CREATOR);
        Pair<Integer, Integer> pair = countChildTypes(mChildContainers);
        mNumFolders = pair.first;
        mNumPlaylists = pair.second;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel p, int flags) {
        // The counts are not written because the Parcel constructor derives them again; the order
        // of these five writes is the only contract between the two.
        p.writeTypedList(mSettingsHeader);
        p.writeTypedList(mCarouselsHeader);
        p.writeTypedList(mChildContainers);
        p.writeTypedList(mMediaFiles);
        p.writeTypedList(mSettingsFooter);
    }

    @SuppressWarnings("unused")
    public static final Creator<Children> CREATOR = new Creator<Children>() {
        @Override
        public Children createFromParcel(Parcel p) {
            return new Children(p);
        }

        @Override
        public Children[] newArray(int n) {
            return new Children[n];
        }
    };
}
