package net.renvetix.androidmusicplayer.viewmodel;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * The list filters of the library screen at one moment, merged by LibraryViewModel.topItems from
 * its five sources (FieldObserver index in brackets): the search text [0], "show downloaded only"
 * [1, isLoading], "show in-progress only" [2, isRefreshing], the requested range [3] and "show
 * WhatsApp files" [4, hasMore]. Immutable; FieldObserver builds a new one for each change of a
 * single field, and ViewModelFunction reads it to build the list.
 */
public final class ViewState {
    @NonNull
    public final String query;
    public final boolean isLoading;
    public final boolean isRefreshing;
    public final ContentRange range;
    public final boolean hasMore;

    public ViewState(@NonNull String query, boolean isLoading, boolean isRefreshing,
                     ContentRange range, boolean hasMore) {
        this.query = query;
        this.isLoading = isLoading;
        this.isRefreshing = isRefreshing;
        this.range = range;
        this.hasMore = hasMore;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ViewState)) return false;
        ViewState other = (ViewState) o;
        return isLoading == other.isLoading && isRefreshing == other.isRefreshing
                && hasMore == other.hasMore && Objects.equals(query, other.query)
                && Objects.equals(range, other.range);
    }

    @Override
    public int hashCode() {
        return Objects.hash(query, isLoading, isRefreshing, range, hasMore);
    }

    @Override
    public String toString() {
        return "ViewState(query=" + query + ", isLoading=" + isLoading + ", isRefreshing="
                + isRefreshing + ", range=" + range + ", hasMore=" + hasMore + ")";
    }
}
