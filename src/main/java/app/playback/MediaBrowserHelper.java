/*
 * Converts DriveItem models into Media3 MediaItem and MediaMetadata objects for a media library
 * browser. toMediaItems walks a list and passes each item except YouTube media to toMediaItem,
 * which pairs the item's fileId with metadata from buildMetadata. buildMetadata sets the playable
 * and browsable flags, track details and artwork, falls back to getIconUri when no artwork is
 * found, and attaches extras from buildExtras. buildExtras adds a group title for the item's kind
 * and, for media files and Drive folders, a download status.
 */
package app.playback;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.session.MediaLibraryService;

import app.artwork.Artwork;
import media.cache.AudioCacheManager;
import logging.AppLog;
import app.drive.util.UiUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.DriveFolderViewModel;
import net.renvetix.androidmusicplayer.viewmodel.DriveItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

// Methods that have to do with building the Android Auto menu
public abstract class MediaBrowserHelper {

    /**
     * Each icon URI names a drawable in the app package, and getIconUri uses them as fallback
     * artwork.
     */
    public static final Uri libraryMusicIconUri = Uri.parse("android.resource://net.renvetix.androidmusicplayer/drawable/ic_library_music");
    public static final Uri storageIconUri = Uri.parse("android.resource://net.renvetix.androidmusicplayer/drawable/ic_baseline_storage");
    public static final Uri podcastsIconUri = Uri.parse("android.resource://net.renvetix.androidmusicplayer/drawable/baseline_podcasts_24");
    public static final Uri queueIconUri = Uri.parse("android.resource://net.renvetix.androidmusicplayer/drawable/ic_queue_music");
    public static final Uri folderIconUri = Uri.parse("android.resource://net.renvetix.androidmusicplayer/drawable/ic_folder_24px");

    public static Bundle buildExtras(Context context, DriveItem item) {

        AudioCacheManager instance = AudioCacheManager.instance;
        Bundle bundle = new Bundle();

        // Checks run in order, so a YouTube media item gets the video group rather than songs;
        // playlists and podcast lists share one group, and anything else falls to the unknown
        // category.
        int category;
        if (item.isMedia() && ((MediaFileViewModel) item).isYouTube()) {
            category = R.string.android_auto_youtube_video_category;
        } else if (item.isMedia()) {
            category = R.string.android_auto_songs_category;
        } else if (item.isFolder()) {
            category = R.string.android_auto_folders_category;
        } else if (item.isPlaylist() || (item instanceof PodcastListViewModel)) {
            category = R.string.android_auto_playlists_category;
        } else {
            category = R.string.android_auto_unknown_category;
        }
        bundle.putString(
                "android.media.browse.CONTENT_STYLE_GROUP_TITLE_HINT",
                context.getString(category));

        // The status is 2 for a cached file, 1 while downloading and 0 otherwise; Drive folders
        // get 2 once synced and 0 before that, and other items get no status.
        if (item instanceof MediaFileViewModel) {
            MediaFileViewModel track = (MediaFileViewModel) item;
            long value;
            if (instance.isCached(track)) {
                value = 2;
            } else if (track.isDownloading()) {
                value = 1;
            } else {
                value = 0;
            }
            bundle.putLong("android.media.extra.DOWNLOAD_STATUS", value);
        } else if (item instanceof DriveFolderViewModel) {
            DriveFolderViewModel folder = (DriveFolderViewModel) item;
            bundle.putLong("android.media.extra.DOWNLOAD_STATUS", (long) (folder.hasSynced() ? 2 : 0));
        }

        return bundle;
    }

    /**
     * Returns null after logging for an item that is not media, a podcast list, a playlist or a
     * folder; buildMetadata then sets a null artwork URI.
     */
    public static Uri getIconUri(DriveItem item) {
        Uri iconUri;
        if (item.isMedia()) {
            // Media is checked for a local file first, then a podcast episode, so a local podcast
            // episode gets the storage icon.
            MediaFileViewModel mediaFile = (MediaFileViewModel) item;
            if (mediaFile.isLocalFile()) {
                iconUri = storageIconUri;
            } else if (mediaFile.isPodcastEpisode()) {
                iconUri = podcastsIconUri;
            } else {
                iconUri = libraryMusicIconUri;
            }
        } else if (item instanceof PodcastListViewModel) {
            iconUri = podcastsIconUri;
        } else if (item.isPlaylist()) {
            iconUri = queueIconUri;
        } else if (item.isFolder()) {
            iconUri = folderIconUri;
        } else {
            AppLog.d(null, "Entity is not audio/video, playlist, or folder: %s", item.fileName);
            return null;
        }
        return iconUri;
    }

    public static MediaItem toMediaItem(Context context, DriveItem item) {
        Uri playableUri = null;
        if (item instanceof MediaFileViewModel) {
            playableUri = ((MediaFileViewModel) item).getPlayableUri();
        }
        String mediaId = item.fileId;

        MediaItem.Builder itemBuilder = new MediaItem.Builder();

        // Throws NullPointerException when fileId is null, before any metadata work is done.
        mediaId.getClass();
        MediaMetadata metadata = buildMetadata(context, item);

        // Only media files with a non-null playable URI get one; every other item is built without
        // a URI.
        if(playableUri != null) {
            itemBuilder.setUri(playableUri);
        }

        return itemBuilder.setMediaId(mediaId).setMediaMetadata(metadata).build();
    }

    public static ArrayList toMediaItems(MediaLibraryService context, List items) {
        // Capacity is the input size, but YouTube media are skipped, so the result can be shorter;
        // the remaining items keep their order.
        ArrayList arrayList = new ArrayList(items.size());
        Iterator iterator = items.iterator();

        DriveItem item;
        while (iterator.hasNext()) {
            item = (DriveItem) iterator.next();
            if (!(item instanceof MediaFileViewModel) || !((MediaFileViewModel) item).isYouTube()) {
                arrayList.add(MediaBrowserHelper.toMediaItem(context, item));
            }
        }

        return arrayList;
    }

    public static MediaMetadata buildMetadata(Context context, DriveItem item) {

        Artwork artwork;
        MediaMetadata.Builder builder = new MediaMetadata.Builder();

        artwork = null;

        DriveItem item2 = item;

        // Playable is set only for media files and browsable only for LibraryItem instances, so
        // the flags depend purely on the item's type.
        boolean isTrack = item instanceof MediaFileViewModel;
        builder.setIsPlayable(isTrack);

        boolean isLibrary = item instanceof LibraryItem;
        builder.setIsBrowsable(isLibrary);

        // Radio tracks get only the station name and a media type; title, artist, duration and
        // description are left unset.
        if (isTrack && ((MediaFileViewModel) item).isRadio()) {
            builder.setStation(((MediaFileViewModel) item).title);
            builder.setMediaType(4);
        } else if (item instanceof MediaFileViewModel) {
            MediaFileViewModel track = (MediaFileViewModel) item;
            builder.setDisplayTitle(track.title).setTitle(track.title);
            builder.setArtist(track.getArtistOrEmpty());
            builder.setAlbumTitle(track.getAlbumOrEmpty());
            builder.setAlbumArtist(track.getArtistOrEmpty());
            int i;
            // Podcast episodes and other tracks get different media type values.
            if (track.isPodcastEpisode()) {
                i = 16;
            } else {
                i = 1;
            }
            builder.setMediaType(i);
            builder.setDescription(track.getDescriptionHtml(context));
            builder.setGenre(track.genre);
            // A zero or negative duration is left unset rather than reported.
            if (track.getDurationMs() > 0) {
                builder.setDurationMs(track.getDurationMs());
            }
        }
        // For a LibraryItem, fetchSongs is tried first and createDataSource only when that yields
        // null; an IOException from either is logged and leaves artwork null, so the icon is used.
        if (item instanceof LibraryItem) {
            try {
                LibraryItem directory = (LibraryItem) item2;
                artwork = directory.fetchSongs(context);
                if (artwork == null) {
                    artwork = directory.createDataSource(context);
                }
            } catch (IOException ex) {
                AppLog.warn("Failed to fetch artwork for %s", item2.fileName);
            }
        } else if (item instanceof MediaFileViewModel) {
            try {
                MediaFileViewModel track2 = (MediaFileViewModel) item2;
                artwork = track2.getLocalArtwork(context);
            } catch (IOException ex) {
                AppLog.warn("Failed to fetch artwork for %s", item2.fileName);
            }
        } else {
            String name = item2.fileName;
            Handler handler = UiUtils.mainHandler;
        }

        // With no artwork the icon URI is used; with artwork whose bitmap is null, neither a URI
        // nor data is set.
        if (artwork == null) {
            builder.setArtworkUri(getIconUri(item2));
        } else {
            Bitmap bitmap = artwork.getBitmap();
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream(bitmap.getByteCount());

                // PNG is lossless, so the quality argument is ignored; the stream starts with the
                // raw bitmap's byte count as its capacity.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
                byte[] bytes = stream.toByteArray();
                bitmap.getByteCount();
                builder.setArtworkData(bytes, 6);
            }
        }

        // Extras are attached for every item kind, including radio.
        builder.setExtras(buildExtras(context, item));

        return builder.build();
    }
}
