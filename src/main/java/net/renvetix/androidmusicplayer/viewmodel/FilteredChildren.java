/*
 * Children subset that keeps its own flat item list. The sections hold only containers and media
 * files, and flatten returns a copy of items rather than rebuilding the list from the sections, so
 * callers see the order of items.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;

/** Flat subset of {@link Children}. */
public final class FilteredChildren extends Children {
    @NonNull
    public final ArrayList<DriveItem> items;

    public FilteredChildren(@NonNull ArrayList<LibraryItem> childContainers,
                     @NonNull ArrayList<MediaFileViewModel> mediaFiles,
                     @NonNull ArrayList<DriveItem> items) {
        // The header, carousel and footer sections are always empty here, and the folder and
        // playlist counts come from childContainers alone.
        super(
                Collections.emptyList() /* settingsHeader */,
                Collections.emptyList() /* carouselsHeader */,
                childContainers,
                mediaFiles,
                Collections.emptyList() /* settingsFooter */
        );
        this.items = items;
    }

    @NonNull
    @Override
    public final ArrayList<DriveItem> flatten() {
        return new ArrayList<>(items);
    }
}
