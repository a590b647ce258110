/*
 * Represents the radio stations as a library entry: it is never playable, downloaded or syncing,
 * and shows a radio icon as its artwork. Its stations arrive only through observe, which starts a
 * RadioStationsLoader on the I/O pool and hands back the LiveData the loader is given. The paging
 * and count methods report an empty list, and search is enabled. The parent is always the library
 * root.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import android.content.Context;
import android.os.Parcel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.artwork.Artwork;
import app.artwork.VectorArtwork;
import app.database.ObserveContext;
import app.drive.util.ThreadPools;
import app.tasks.RadioStationsLoader;
import net.renvetix.androidmusicplayer.R;

/**
 * The radio tab's entry: the list of public radio stations, loaded from radio-browser on the I/O
 * pool when the list is shown (RadioStationsLoader); a search typed in it looks stations up by
 * name (ui.RadioSearchTask).
 */
public final class PlaylistRow extends RadioStationsModel {
    /**
     * Passed to the superclass as this item's id, with the fixed type "radio/list".
     */
    public static final String RADIO_STATIONS = "radio_stations";

    /** Builds the radio list under the given parent folder id. */
    public static PlaylistRow create(Context context, String parentId) {
        // The display name comes from the nav_radio string, so it follows the device language.
        return new PlaylistRow(parentId, context.getString(R.string.nav_radio));
    }

    public PlaylistRow(String parentId, String name) {
        super(RADIO_STATIONS, parentId, name, "radio/list");
    }

    public PlaylistRow(Parcel in) {
        super(in);
    }

    @Override
    public String getName() {
        return fileName;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public boolean accepts(MediaFileViewModel mediaFile) {
        // Only media files whose isRadio() is true belong to this entry.
        return mediaFile.isRadio();
    }

    @Override
    public boolean isDownloaded() {
        return false;
    }

    @Override
    public Artwork fetchSongs(Context context) {
        return VectorArtwork.obtain(context, R.drawable.ic_baseline_radio, true);
    }

    @Override
    public Artwork loadSongs(Context context) {
        // Delegates to fetchSongs, so both methods give the same radio icon.
        return fetchSongs(context);
    }

    @Override
    public VectorArtwork createDataSource(Context context) {
        return VectorArtwork.obtain(context, R.drawable.ic_baseline_radio, true);
    }

    @Override
    public LiveData observe(ObserveContext activityState, MutableLiveData children,
                            MutableLiveData page, MutableLiveData viewModel) {
        // Each call makes a new LiveData and starts a new load on the I/O pool, so two observers
        // cause two separate loads. The loader gets this item, the LiveData and the activity
        // state.
        MutableLiveData stations = new MutableLiveData();
        ThreadPools.ioPool.execute(new RadioStationsLoader(this, stations, activityState));
        return stations;
    }

    @Override
    public boolean isSyncing() {
        return false;
    }

    @Override
    public boolean supportsSearch() {
        return true;
    }

    @Override
    public LocalSetting createPlaylistPage(Context context, int pageOrItemIndex, int maxItems,
                                          boolean preferDownloaded) {
        return null;
    }

    /**
     * The station list has no stored pages. Stations come only through observe, so this returns
     * the shared empty Children and getItemCount returns 0.
     */
    @Override
    public Children createPage(int sortOrder, boolean preferDownloaded) {
        return Children.EMPTY;
    }

    @Override
    public boolean sync(Context context, boolean checkForUpdates) {
        return false;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public String getSubtitle(Context context) {
        return "";
    }

    @Override
    public LibraryItem getParent(Context context) {
        // Returns the library root whatever parentId the constructor was given.
        return LibraryRoots.rootItem(context);
    }
}
