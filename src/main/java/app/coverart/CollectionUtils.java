package app.coverart;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

import app.artwork.Artwork;
import app.artwork.WebUrlArtwork;
import app.drive.MetadataLookup;
import app.metadata.TrackMetadata;

import net.renvetix.androidmusicplayer.network.TooManyiTunesApiRequestException;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistViewModel;

/**
 * Cover art for a collection (folder or playlist): the art of one of its first songs, and, when
 * searchOnline is set, an online album lookup for album playlists.
 */
public final class CollectionUtils {
    /** Only the first songs are tried, so large folders don't decode every file. */
    private static final int MAX_SONGS_TRIED = 5;

    private CollectionUtils() {
    }

    /**
     * Returns null when no art is found. Without searchOnline nothing is fetched from the network.
     */
    public static Artwork getCoverArt(Context context, LibraryItem item, boolean searchOnline)
            throws IOException, TooManyiTunesApiRequestException {
        Children page = item.createPage(0, false);
        if (page != null) {
            List<MediaFileViewModel> mediaFiles = page.mMediaFiles;
            for (int i = 0; i < mediaFiles.size() && i < MAX_SONGS_TRIED; i++) {
                Artwork artwork = mediaFiles.get(i).loadArtwork(context, false, false);
                if (artwork != null) {
                    return artwork;
                }
            }
        }
        if (!searchOnline || !(item instanceof PlaylistViewModel)) {
            return null;
        }
        String albumName = ((PlaylistViewModel) item).albumName;
        if (TextUtils.isEmpty(albumName)) {
            return null;
        }
        TrackMetadata metadata = MetadataLookup.instance.fetchAlbumMetadata(albumName, false);
        if (metadata == null || TextUtils.isEmpty(metadata.artworkUrl)) {
            return null;
        }
        return new WebUrlArtwork(context, Uri.parse(metadata.artworkUrl), true);
    }

    /**
     * The local-only form for callers that don't handle the iTunes rate limit: nothing is fetched
     * online, so the rate limit can't be hit and null is returned if it ever is.
     */
    public static Artwork create(Context context, LibraryItem item, boolean searchOnline)
            throws IOException {
        try {
            return getCoverArt(context, item, searchOnline);
        } catch (TooManyiTunesApiRequestException e) {
            return null;
        }
    }
}
