/*
 * Wraps one GoogleDriveFileEntity row as a list item: the constructor copies the entity's columns
 * into fields and keeps the entity itself for parceling and saving. The prefix of fileId sorts the
 * item into local, web, podcast, radio, YouTube or plain Drive file, and that choice drives the
 * playable URI, playback speed, progress, duration and artwork lookup. Some getters reread the
 * database row when off the main thread and fall back to the copied values on it, while writes go
 * through AppUtils.performTransaction and leave this object's final fields untouched. Lazily
 * filled caches and mutable bookmarks and progress are excluded from equals.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Analytics;
import app.artwork.Artwork;
import app.artwork.EmbeddedArtwork;
import app.artwork.WebUrlArtwork;
import media.cache.AudioCacheManager;
import app.database.DatabaseQueryTask;
import app.database.DriveMetadataUpdater;
import app.database.PodcastEpisodeToDriveFile;
import app.database.SetDownloadingStatus;
import app.database.PodcastRow;
import app.database.UpdateFileField;
import app.core2.Logger2;
import errors.ErrorReporter;
import org.greenrobot.eventbus.EventBus;
import events.ArtistDeletedEvent;
import logging.AppLog;
import app.drive.MetadataLookup;
import app.listing.Listable;
import app.metadata.AudioBookMetadata;
import app.metadata.TrackMetadata;
import parcel.ParcelCreator;
import prefs.AppPreferences;
import app.support.AppUtils;
import app.drive.util.DateParser;
import app.drive.util.DriveUtils;
import app.drive.util.HtmlUtils;
import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Objects;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.network.TooManyiTunesApiRequestException;

/**
 * Represents a file on Google Drive.
 */
public final class MediaFileViewModel extends DriveItem implements Listable {
    /**
     * Shared instance used by getBookmarks to decode the bookmarks JSON into a list of longs.
     */
    public static final Gson gson = new Gson();

    public final String resourceKey;

    @Nullable
    public final String title;
    @Nullable
    public final String album;
    @Nullable
    public final String artist;
    @Nullable
    public final String genre;

    /**
     * Same string the superclass receives as its mime type; isMedia, isVideo and loadArtwork test
     * this copy.
     */
    @Nullable
    public final String mimeType2;

    /**
     * Handed out only through getLocalFileUri (local, YouTube, radio) and getWebFileUri (any web-
     * id); isYouTube and getYoutubeVideoId also read its host and path.
     */
    @Nullable
    public final Uri localFileUri;

    @Nullable
    public final Uri articleUri;

    /**
     * Stays null when the entity's string is null or empty, which lets loadArtwork fall through to
     * embedded or online artwork.
     */
    @Nullable
    public final Uri thumbnailUri;

    /**
     * Radio items still carry this value, but getDurationMs hides it behind -1.
     */
    public final long durationMs;

    @Nullable
    public final String modifiedTimeRfc3339;

    @SuppressWarnings("FieldCanBeLocal")
    public final long fileSize;
    public final boolean downloading;

    /**
     * Mutable; getProgressTimeMs only ever raises it to a larger value read from the database,
     * never lowers it.
     */
    public long progressTimeMs;

    /**
     * Position last drawn in a list row's progress bar (SongViewHolder.updateProgress).
     */
    public long lastProgress;

    @Nullable
    public final String description;

    @Nullable
    public final String youtubeVideoId;
    public final long frequency;

    /**
     * JSON array of millisecond positions, decoded afresh on every getBookmarks call.
     */
    @Nullable
    public String bookmarks;
    /**
     * Once set by getDescriptionHtml it is returned as is, without rereading description or
     * bookmarks.
     */
    @Nullable
    public String cachedDescriptionHtml;

    /**
     * Volatile so the double-checked lock in getPublishDateText makes the string written inside
     * the lock visible to threads that read it outside.
     */
    @Nullable
    public volatile String cachedPublishDate;

    // Kept for parceling and for saving the file to the database.
    @NonNull
    public final GoogleDriveFileEntity entity;

    public static final Parcelable.Creator<MediaFileViewModel> CREATOR = new ParcelCreator(13);

    /**
     * Takes a one-time snapshot of the row; apart from progressTimeMs and bookmarks, later
     * database writes are not reflected in this instance.
     */
    public MediaFileViewModel(@NonNull GoogleDriveFileEntity entity) {
        super(entity.googleDriveFileId,
              entity.parentFolderId,
              entity.fileName,
              entity.mimeType);
        if (!entity.isMedia() && !entity.isPhoto()) {
            entity.toString();
            final Handler mainHandler = UiUtils.mainHandler;
        }
        this.entity = entity;
        this.resourceKey = entity.resourceKey;
        this.title = entity.getAudioTitle();
        this.album = entity.getAlbumName();
        this.artist = entity.getArtistName();
        this.genre = entity.getGenre();
        this.mimeType2 = entity.mimeType;
        this.localFileUri = entity.localFileUri;
        this.articleUri = entity.articleUri;
        this.thumbnailUri =
                !TextUtils.isEmpty(entity.thumbnailUri) ? Uri.parse(entity.thumbnailUri) : null;
        // The long literal makes the product 64-bit, so 240 seconds becomes 240000 ms and large
        // durations cannot wrap as an int would.
        this.durationMs = entity.durationInSeconds * 1000L;
        this.modifiedTimeRfc3339 = entity.modifiedTimeRfc3339;
        this.progressTimeMs = entity.progressTimeInMs;
        this.description = entity.description;
        this.fileSize = entity.fileSize;
        this.downloading = entity.isDownloading;
        this.youtubeVideoId = entity.youtubeVideoId;
        this.frequency = entity.frequency;
        this.bookmarks = entity.bookmarks;
    }

    @Override
    public boolean isPlaylist() {
        return false;
    }

    @Override
    public boolean isFolder() {
        return false;
    }

    @Override
    public boolean isMedia() {
        // Judges by mime type alone, not by the fileId prefix the other type checks use.
        return GoogleDriveFileEntity.isMedia(mimeType2);
    }

    public boolean isSameFileAs(@Nullable MediaFileViewModel other) {
        // Compares only fileId, unlike equals which compares every copied field; two null ids
        // count as the same file.
        return null != other && TextUtils.equals(fileId, other.fileId);
    }

    public boolean isVideo() {
        if (mimeType2 == null) {
            return false;
        }

        // A file whose extension DriveUtils reports as m4b is never video, even with a video/ mime
        // type such as video/mp4.
        final String fileExtension = DriveUtils.getFileExtension(fileName);
        if (TextUtils.equals(fileExtension, "m4b")) {
            return false;
        }

        return mimeType2.startsWith("video/");
    }

    public boolean isWebFile() {
        // Podcast episodes (web-podcast-) and radio stations (web-radio-) also match this prefix,
        // so both count as web files.
        return null != fileId && fileId.startsWith("web-");
    }

    public boolean isYouTube() {
        if (!TextUtils.isEmpty(youtubeVideoId)) {
            return true;
        }

        if (null != localFileUri && null != localFileUri.getHost()) {
            return localFileUri.getHost().endsWith("youtube.com");
        }

        return false;
    }

    @Nullable
    public Uri getLocalFileUri() {
        // Other kinds of item log an error and get null rather than the stored field.
        if (isLocalFile() || isYouTube() || isRadio()) {
            return this.localFileUri;
        }
        Logger2.logError("localFileUri is allowed on local/YouTube/Radio files");
        return null;
    }

    @Nullable
    public Uri getPlayableUri() {
        if (isYouTube()) {
            final String youtubeId = getYoutubeVideoId();
            if (TextUtils.isEmpty(youtubeId)) {
                return null;
            }
            return Uri.parse("http://www.youtube.com/watch?v=" + youtubeId);
        }

        if (isLocalFile()) {
            return getLocalFileUri();
        }

        // Take the cached file if possible.
        Uri tempMediaFileUri = AudioCacheManager.instance.getUri(this);
        // If it fails for web files, return their stream.
        if (isWebFile() && null == tempMediaFileUri) {
            return getWebFileUri();
        }
        if (tempMediaFileUri == null) {
            AppLog.error(null, "Cache file is null for %s (%s)", title, fileId);
        }
        return tempMediaFileUri;
    }

    public long getProgressTimeMs() {
        // Short items always report 0, which also keeps isAlmostFinished false for them.
        if (!isLongForm()) {
            return 0;
        }

        // Only off the main thread is the row reread, and the larger of stored and in-memory
        // progress is kept; on the main thread the in-memory value is returned as is.
        if (!ThreadPools.isMainThread()) {
            final GoogleDriveFileEntity fileEntity =
                    AppDatabase.instance.googleDriveFileDao().getFileEntityByName(fileId);
            if (fileEntity != null && fileEntity.progressTimeInMs > progressTimeMs) {
                progressTimeMs = fileEntity.progressTimeInMs;
            }
        }
        return progressTimeMs;
    }

    @Nullable
    public String getPublishDateText() {
        // Only podcast episodes and YouTube items have a publish date; others log and get null.
        if (!isPodcastEpisode() && !isYouTube()) {
            Logger2.logError("publish date is only valid for the podcast episodes and YouTube files");
            return null;
        } else if (cachedPublishDate == null) {
            synchronized (this) {
                if (cachedPublishDate == null) {
                    final String date = modifiedTimeRfc3339;
                    String dateText;
                    // On success the text is relative to the moment of the first call, such as a
                    // few days ago, and stays cached at that wording; on failure the raw RFC 3339
                    // string is cached so parsing is not retried.
                    final Date parsedDate = DateParser.parseDate(date);
                    if (parsedDate != null) {
                        dateText = String.valueOf(DateUtils.getRelativeTimeSpanString(
                                parsedDate.getTime()));
                    } else {
                        dateText = date;
                        AppLog.error(null, "Failed to parse '%s'", date);
                    }
                    cachedPublishDate = dateText;
                }
            }
        }
        return cachedPublishDate;
    }

    public void updateDuration(long duration) {
        // Non-positive durations are dropped before touching the database; only the row is
        // written, and this object's durationMs keeps its old value.
        if (duration <= 0) {
            AppLog.warn("updateDuration/duration <= 0 ignored: %d", duration);
            return;
        }
        AppUtils.performTransaction(
                AppDatabase.instance.googleDriveFileDao().primarySlot,
                false,
                true,
                new UpdateFileField(
                        fileId, duration, 0));
    }

    public boolean updateFileSize(long fileSize) {
        if (fileSize <= 0) {
            AppLog.warn("updateFileSize/fileSize <= 0 ignored: %d", fileSize);
            return false;
        }
        // Returns true when the transaction result, cast to Integer, reports at least one changed
        // row; zero changed rows gives false.
        return (Integer) AppUtils.performTransaction(
                AppDatabase.instance.googleDriveFileDao().primarySlot,
                false,
                true,
                new UpdateFileField(
                        fileId, fileSize, 1)) >= 1;
    }

    public Uri getWebFileUri() {
        // Web items store their stream address in localFileUri; non-web items log and get null.
        if (isWebFile()) {
            return localFileUri;
        }

        Logger2.logError("Cannot call webFileUri on non-web files");
        return null;
    }

    @Nullable
    public String getYoutubeVideoId() {
        if (!isYouTube()) {
            Logger2.logError("This method is only valid for YouTube media");
            return null;
        }
        // The stored id takes priority; otherwise the id is pulled out of localFileUri, which can
        // yield null.
        if (!TextUtils.isEmpty(youtubeVideoId)) {
            return youtubeVideoId;
        }
        if (localFileUri == null) {
            return null;
        }
        return AppUtils.extractYoutubeId(localFileUri);
    }

    @Override
    @NonNull
    public String[] getSearchFields() {
        // Entries may be null because every listed field is nullable.
        return new String[]{title, artist,
                             album,
                             genre,
                             mimeType2};
    }

    public String getAlbumOrEmpty() {
        // Radio items always get an empty string; for other items the album field is returned as
        // is and may be null.
        if (isRadio()) {
            return "";
        }
        return album;
    }

    public String getArtistOrEmpty() {
        if (isRadio()) {
            return "";
        }
        return artist;
    }

    /**
     * progressTimeMs and cachedPublishDate take no part in equality.
     * Neither do bookmarks and cachedDescriptionHtml, which change after construction.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        // Requires the exact same runtime class and superclass equality before comparing this
        // class's fields, including the whole entity.
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final MediaFileViewModel that = (MediaFileViewModel) o;
        return Objects.equals(entity, that.entity)
                && Objects.equals(resourceKey, that.resourceKey)
                && Objects.equals(title, that.title)
                && Objects.equals(album, that.album)
                && Objects.equals(artist, that.artist)
                && Objects.equals(genre, that.genre)
                && Objects.equals(mimeType2, that.mimeType2)
                && Objects.equals(localFileUri, that.localFileUri)
                && Objects.equals(thumbnailUri, that.thumbnailUri)
                && Objects.equals(articleUri, that.articleUri)
                && Objects.equals(description, that.description)
                && Objects.equals(fileSize, that.fileSize)
                && Objects.equals(downloading, that.downloading)
                && Objects.equals(youtubeVideoId, that.youtubeVideoId)
                && Objects.equals(frequency, that.frequency)
                && Objects.equals(durationMs, that.durationMs);
    }

    @Override
    public int hashCode() {
        // Every field hashed here is also compared in equals, which keeps equal instances hashing
        // alike; a field added to one method needs adding to the other.
        return Objects.hash(super.hashCode(), entity, resourceKey, title, album, artist, genre,
                             mimeType2, localFileUri, thumbnailUri, articleUri, description,
                             fileSize, downloading, durationMs, youtubeVideoId, downloading,
                             frequency);
    }

    @Override
    @NonNull
    public String toString() {
        return "MediaFileViewModel(" + title + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the entity is written, so in-memory progressTimeMs, bookmarks and the cached
        // strings are not carried across the parcel.
        dest.writeParcelable(entity, flags);
    }

    public void addToDatabaseIfMissing(@Nullable Activity activity) {
        // A synchronous lookup by fileId; an existing row is left as it is, so it is never
        // overwritten with this snapshot.
        final GoogleDriveFileEntity fileEntity =
                AppDatabase.instance.googleDriveFileDao().getFileEntityByName(fileId);
        if (fileEntity != null) {
            return;
        }
        if (activity != null) {
            final Handler mainHandler = UiUtils.mainHandler;
        }
        AppLog.info("Adding file to database first - %s", fileName);
        // Saves the entity held since construction, with the values it had then.
        AppDatabase.instance.googleDriveFileDao().saveFiles(entity);
    }

    public boolean isLocalFile() {
        return null != fileId && fileId.startsWith("local_file-");
    }

    public boolean isPodcastEpisode() {
        return null != fileId && fileId.startsWith("web-podcast-");
    }

    public boolean isRadio() {
        return null != fileId && fileId.startsWith("web-radio-");
    }

    public boolean isPlainFile() {
        // Podcast and radio items are web files, so plain here means a Drive file that needs the
        // cache to play or to yield embedded artwork.
        return !isYouTube() && !isLocalFile() && !isWebFile();
    }

    public boolean isLongForm() {
        // Podcasts are always long form; other items need more than 600000 ms, so exactly ten
        // minutes is short, and radio's -1 never qualifies.
        return isPodcastEpisode() || getDurationMs() > TimeUnit.MINUTES.toMillis(10);
    }

    @NonNull
    public ArrayList<Long> getBookmarks() {
        // Each call returns a new list, so callers may modify it freely; malformed JSON is logged
        // and also gives an empty list.
        if (TextUtils.isEmpty(bookmarks)) {
            return new ArrayList<>();
        }
        final Type bookmarkListType = new TypeToken<ArrayList<Long>>() {
        }.getType();
        try {
            return gson.fromJson(bookmarks, bookmarkListType);
        } catch (Exception ex) {
            AppLog.error(ex, "Failed to parse as array: %s", bookmarks);
            return new ArrayList<>();
        }
    }

    public boolean isAlmostFinished() {
        // Worked case: duration 600000 and progress 580000 leave 20000 ms, under the 30000 limit,
        // so true; short items and radio fail the first checks.
        return getProgressTimeMs() > 0 && getDurationMs() > 0
                && (getDurationMs() - getProgressTimeMs() < TimeUnit.SECONDS.toMillis(30));
    }

    public float getPlaybackSpeed() {
        if (isRadio()) {
            // Never play at non-1x speed for radio stations.
            return 1.0F;
        }
        // Podcasts are tested before long form because every podcast is also long form; YouTube
        // shares the long-file key, and any category falls back to 1.0 when preferences are not
        // initialized.
        if (isPodcastEpisode()) {
            if (AppPreferences.isInitialized()) {
                return AppPreferences.prefs.getFloat(
                        "playback_speed_multiplier_pocasts_files_v2", 1.0F);
            }
        } else if (isLongForm() || isYouTube()) {
            if (AppPreferences.isInitialized()) {
                return AppPreferences.prefs.getFloat(
                        "playback_speed_multiplier_long_files_v2", 1.0F);
            }
        } else if (AppPreferences.isInitialized()) {
            return AppPreferences.prefs.getFloat(
                    "playback_speed_multiplier_short_files_v2", 1.0F);
        }

        return 1.0F;
    }

    public String getDescriptionHtml(Context context) {
        if (cachedDescriptionHtml != null) {
            return cachedDescriptionHtml;
        }
        final ArrayList<String> allMetadata = new ArrayList<>();

        if (!TextUtils.isEmpty(description)) {
            String descriptionHtml = description;
            //noinspection ConstantConditions
            if (!descriptionHtml.contains("<br>") && !descriptionHtml.contains("<br/>")) {
                // Fix lack of line breaks
                descriptionHtml = descriptionHtml.replace("\n", "<br/>");
            }
            // Put timestamps, optionally prefixed with '[' or '(', on separate lines.
            // Also replace bookmarks e.g. [4:08] with a new line so bookmarks are on a new line.
            descriptionHtml =
                    descriptionHtml.replaceAll("(([\\[(])?\\d{1,2}:\\d{1,2})", "<br/>$1");
            // Handles h:mm:ss stamps; the previous pass has already put a break before the leading
            // h:mm part of such a stamp, so normalizeBreaks runs next.
            descriptionHtml =
                    descriptionHtml.replaceAll("(([\\[(])?\\d{1,2}:\\d{1,2}:\\d{1,2})", "<br/>$1");
            // The non-word character after the number is consumed, so #1. Intro becomes a break
            // then #1 Intro, while #12 is left alone because 2 is a word character.
            descriptionHtml = descriptionHtml.replaceAll("(#\\d)\\W", "<br/>$1");

            descriptionHtml = HtmlUtils.normalizeBreaks(descriptionHtml);

            descriptionHtml = descriptionHtml.trim();

            // Replace markup styling tags and text decorations tags with their HTML
            // equivalent.
            // The spacing after space "\\s" etc, is to avoid processing words like
            // "a_c" in URLs which contain more than 1 underscore.
            descriptionHtml =
                    descriptionHtml.replaceAll("\\*\\*(.*?)\\*\\*", "<b>$1</b>");
            descriptionHtml =
                    descriptionHtml.replaceAll("\\s__(.*?)__\\s", "<b>$1</b>");
            descriptionHtml =
                    descriptionHtml.replaceAll("\\s\\*(.*?)\\*\\s", "<i>$1</i>");
            descriptionHtml =
                    descriptionHtml.replaceAll("\\s_(.*?)_\\s", "<i>$1</i>");
            // Without the MULTILINE flag the anchors refer to the whole string, so this wraps the
            // text only when the entire description starts with > and contains no line terminator.
            descriptionHtml =
                    descriptionHtml.replaceAll("^>(.*)$", "<blockquote>$1</blockquote>");

            allMetadata.add(descriptionHtml);
        }

        if (!getBookmarks().isEmpty()) {
            final List<Long> bookmarkList = getBookmarks();
            String bookmarksHtml = "";
            if (!bookmarkList.isEmpty()) {
                final StringBuilder builder = new StringBuilder("<h2>");
                builder.append(context.getString(R.string.bookmarks_label));
                builder.append("</h2>\n");
                // Positions are milliseconds turned into seconds for formatElapsedTime, so 248000
                // shows as 04:08; zero or negative entries render as an empty big tag.
                for (int i = 0; i < bookmarkList.size(); i++) {
                    final Long time = bookmarkList.get(i);
                    //noinspection UnnecessaryUnboxing
                    builder.append("<big>" + (time.longValue() <= 0
                            ? ""
                            : DateUtils.formatElapsedTime(time.longValue() / 1000)) + "</big>");
                    // Add some spaces so that timestamps are separated.
                    // NOTE: This only source-level change in HTML whitespace. The
                    // rendered text spacing will be same even after one or more
                    // occurrences of " " in HTML source.
                    for (int j = 0; j < 10; j++) {
                        builder.append("&nbsp;");
                    }
                    // After every fourth stamp (i = 3, 7, 11 and so on) a double break starts a
                    // new row.
                    if (i % 4 == 3) {
                        builder.append("<br/><br/>");
                    }
                }
                bookmarksHtml = builder.toString();
            }
            allMetadata.add(bookmarksHtml);
        }

        // With neither a description nor bookmarks the join is the empty string, and that empty
        // result is cached too.
        cachedDescriptionHtml = TextUtils.join(" ", allMetadata);
        return cachedDescriptionHtml;
    }

    public long getDurationMs() {
        // The -1 also makes isLongForm and isAlmostFinished false for radio.
        if (isRadio()) {
            // Use -1 to disable the display of total time.
            return -1L;
        }
        return durationMs;
    }

    @Nullable
    public Artwork getArtwork(Context context) throws IOException {
        // On the main thread isDownloading logs an exception to Analytics and uses the snapshot
        // flag; off it, the current row is read.
        if (isDownloading()) {
            // Don't fetch artwork for downloading files.
            return null;
        }
        try {
            final Artwork artwork = getLocalArtwork(context);
            if (artwork != null) {
                return artwork;
            }
        } catch (IOException ex) {
            AppLog.warn("Failed to get art work for %s -> %s", this, ex.toString());
        }

        // By this point the local lookup found nothing; online search is attempted only for items
        // that are cached or are not plain Drive files.
        if (isPlainFile() && !AudioCacheManager.instance.isCached(this)) {
            // Only cached files can be checked for the artwork so don't
            // even try otherwise.
            return null;
        }

        try {
            // The rate-limit exception from online lookup becomes null, while IOException still
            // propagates to the caller.
            return loadArtwork(context, true, false);
        } catch (TooManyiTunesApiRequestException e) {
            AppLog.warn("Failed to get art work for %s -> %s", this, e.toString());
            return null;
        }
    }

    // Don't attempt to retrieve it from the internet.
    @Nullable
    public Artwork getLocalArtwork(Context context) throws IOException {
        // Offline pass of the same lookup chain; a rate-limit exception cannot come from online
        // search here but is reported and turned into null if raised.
        try {
            return loadArtwork(context, false, false);
        } catch (TooManyiTunesApiRequestException e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    /**
     * Tries sources in order and returns the first hit: stored thumbnail for media items, art
     * embedded in the cached file, a source-name lookup for very short titles, the podcast channel
     * image, a local video's own frames, and finally a title-based online lookup; force skips the
     * stored thumbnail and is passed to the title lookup.
     */
    public Artwork loadArtwork(Context context,
                               boolean searchOnline,
                               boolean force)
            throws IOException, TooManyiTunesApiRequestException {

        // Some artwork is already stored as part of files in the Google Drive folder.
        final Uri cachedThumbnailUri = force ? null :
                ((GoogleDriveFileEntity.isMedia(mimeType2)) ? thumbnailUri : null);
        if (cachedThumbnailUri != null) {
            return new WebUrlArtwork(context, cachedThumbnailUri, searchOnline);
        }

        // Try the artwork embedded in the cached copy of the media file.
        Uri mediaFileUri = AudioCacheManager.instance.getUri(this);
        // Embedded art counts only when a bitmap can actually be decoded from the cached file.
        if (mediaFileUri != null) {
            int artworkDimensionsPx =
                    (int) context.getResources().getDimension(R.dimen.cover_art_photo_size);
            final EmbeddedArtwork artwork = new EmbeddedArtwork(context,
                    mediaFileUri,
                    artworkDimensionsPx,
                    artworkDimensionsPx);
            if (artwork.getBitmap() != null) {
                return artwork;
            }
        }

        // Strip a short extension from the title
        String extractedFileName = title;
        // The tail goes when the last dot sits within the final four characters, so song.mp3
        // (length 8, dot at 4, 8 - 4 = 4 < 5) becomes song.
        if (extractedFileName.contains(".") &&
                (extractedFileName.length() - extractedFileName.lastIndexOf(".") < 5)) {
            extractedFileName =
                    extractedFileName.substring(0, extractedFileName.lastIndexOf("."));
        }
        if (extractedFileName.length() < 5) {
            // For very short titles, search by the media source's name instead.
            final LibraryItem mediaFile = getMediaSource();

            // Runs only with online search allowed; long-form items are looked up as audiobooks,
            // others as albums.
            if (null != mediaFile && searchOnline) {
                final String sourceName = mediaFile.getName();
                TrackMetadata metadata = isLongForm() ? MetadataLookup.instance
                        .fetchAudioBookMetadata(sourceName, searchOnline)
                        : MetadataLookup
                        .instance
                        .fetchAlbumMetadata(sourceName, searchOnline);
                if (metadata != null) {
                    String description = null;
                    if (metadata instanceof AudioBookMetadata) {
                        description = ((AudioBookMetadata) metadata).description;
                    }
                    // A zero-row update is only logged; the event is posted and the fetched
                    // artwork returned either way.
                    if ((Integer) AppUtils.performTransaction(
                            AppDatabase.instance.googleDriveFileDao().primarySlot,
                            false,
                            true,
                            new DriveMetadataUpdater(
                                    metadata.artist,
                                    metadata.album,
                                    metadata.genre,
                                    description,
                                    metadata.artworkUrl,
                                    fileId)) == 0) {
                        AppLog.warn("Failed to update metadata of %s", fileName);
                    }
                    EventBus.getDefault().post(new ArtistDeletedEvent(this));
                    return new WebUrlArtwork(context, Uri.parse(metadata.artworkUrl), searchOnline);
                }
            }
        }

        if (isPodcastEpisode()) {
            final PodcastRow channelFile = getPodcastChannel();
            // When the channel or its image URL is missing, the warning is logged and the lookup
            // continues with the next source.
            if (channelFile != null) {
                final String photoUrl = channelFile.imageUrl;
                if (!TextUtils.isEmpty(photoUrl)) {
                    return new WebUrlArtwork(context, Uri.parse(photoUrl), searchOnline);
                }
            }
            AppLog.warn("Podcast's image URL not found %s", title);
        }

        // Use the artwork embedded in local video files
        if (isLocalFile() && isVideo()) {
            // Local videos always return here, so they never reach the online title lookup.
            int artworkDimensionsPx =
                    (int) context.getResources().getDimension(R.dimen.cover_art_photo_size);
            return new EmbeddedArtwork(context,
                    getLocalFileUri(),
                    artworkDimensionsPx,
                    artworkDimensionsPx);
        }

        if (searchOnline) {
            TrackMetadata metadata = null;
            try {
                // A null result or an IOException ends the lookup with null, while a rate-limit
                // exception propagates.
                metadata = isLongForm() ? MetadataLookup.instance
                        .fetchAudioBookMetadata(title, force)
                        : MetadataLookup
                        .instance
                        .fetchSongMetadata(title, force);
                if (metadata == null) {
                    return null;
                }
            } catch (IOException e) {
                AppLog.log(5, "Error fetching song metadata from ITunes", e, new Object[0]);
                return null;
            }

            // Values already present on this item win, and fetched metadata only fills the blanks;
            // radio's empty artist and album are filled from the lookup.
            final String artist = !TextUtils.isEmpty(getArtistOrEmpty()) ? getArtistOrEmpty() :
                                  metadata.artist;
            final String album = !TextUtils.isEmpty(getAlbumOrEmpty()) ? getAlbumOrEmpty() :
                                 metadata.album;
            final String genre = !TextUtils.isEmpty(this.genre) ? this.genre : metadata.genre;
            String description = this.description;
            if (metadata instanceof AudioBookMetadata) {
                final AudioBookMetadata musicMetadata =
                        (AudioBookMetadata) metadata;
                description = !TextUtils.isEmpty(this.description) ? this.description :
                              musicMetadata.description;
            }
            String thumbnailUri2 = thumbnailUri != null ? thumbnailUri.toString() : null;
            thumbnailUri2 =
                    !TextUtils.isEmpty(thumbnailUri2) ? thumbnailUri2 : metadata.artworkUrl;

            // The row is written only if some merged value differs from this snapshot; with
            // nothing changed the method falls through to null.
            if (!TextUtils.equals(artist, this.artist) ||
                    !TextUtils.equals(album, this.album) ||
                    !TextUtils.equals(genre, this.genre) ||
                    !TextUtils.equals(description, this.description) ||
                    !TextUtils.equals(thumbnailUri2, thumbnailUri != null ? thumbnailUri.toString() : null)) {
                AppUtils.performTransaction(
                        AppDatabase.instance.googleDriveFileDao().primarySlot,
                        false,
                        true,
                        new DriveMetadataUpdater(
                                artist,
                                album,
                                genre,
                                description,
                                thumbnailUri2,
                                fileId));
                if (!TextUtils.isEmpty(thumbnailUri2)) {
                    // The returned artwork always allows online fetching, whatever searchOnline
                    // was.
                    return new WebUrlArtwork(context, Uri.parse(thumbnailUri2), true);
                }
            }
        }
        return null;
    }

    // Returns null in case of a failure/exception.
    public LibraryItem getMediaSource() {
        // Podcast episodes with a known channel become a podcast list using the playlist id
        // returned by the query; everything else resolves the parent folder's row and returns null
        // if that row is absent.
        if (isPodcastEpisode()) {
            final PodcastRow channelFile = getPodcastChannel();
            if (channelFile != null) {
                final int playlistId = (Integer) AppUtils.performTransaction(
                        AppDatabase.instance.podcastToGoogleDriveFileDao().database,
                        true,
                        false,
                        new DatabaseQueryTask(
                                channelFile.podcastId,
                                25));
                return PodcastListViewModel.create(channelFile.podcastId, channelFile.name, playlistId,
                        "list_of_all_podcasts", channelFile);
            }
        }
        final GoogleDriveFileEntity fileEntity =
                AppDatabase.instance.googleDriveFileDao().getFileEntityByName(parentId);
        return fileEntity == null ? null : new DriveFolderViewModel(fileEntity);
    }

    public PodcastRow getPodcastChannel() {
        // Two lookups: episode id to link row, then the link's podcast id to the channel row; a
        // miss at either step logs the same warning and returns null.
        if (!isPodcastEpisode()) {
            Logger2.logError("This method is only valid for Podcast Episode files");
            return null;
        }
        final PodcastEpisodeToDriveFile episodeToFile =
                (PodcastEpisodeToDriveFile) AppUtils.performTransaction(
                        AppDatabase.instance.podcastToGoogleDriveFileDao().database,
                        true,
                        false,
                        new DatabaseQueryTask(
                                fileId,
                                26));
        if (episodeToFile != null) {
            final PodcastRow channelFile =
                    (PodcastRow) AppUtils.performTransaction(
                            AppDatabase.instance.playlistToGoogleDriveFileDao().database,
                            true,
                            false,
                            new DatabaseQueryTask(
                                    episodeToFile.podcastId,
                                    21));
            if (channelFile == null) {
                AppLog.warn("Podcast episode not part of any subscribed podcast: %s", title);
                return null;
            } else {
                return channelFile;
            }
        }
        AppLog.warn("Podcast episode not part of any subscribed podcast: %s", title);
        return null;
    }

    public void incrementPlayCount() {
        // Zero changed rows is only logged, so a missing row does not stop playback.
        final int updatedRows = (Integer) AppUtils.performTransaction(
                AppDatabase.instance.googleDriveFileDao().primarySlot,
                false,
                true,
                new DatabaseQueryTask(
                        fileId,
                        8));
        if (updatedRows == 0) {
            AppLog.warn("Failed to increment play count for %s -> %s", fileId, fileName);
        }
    }

    public boolean isDownloading() {
        // The main-thread path avoids the database and returns the construction-time flag; off the
        // main thread a missing row also falls back to it.
        if (ThreadPools.isMainThread()) {
            Analytics.logException(new IllegalStateException("isDownloading called on main thread"));
            return downloading;
        }

        final GoogleDriveFileEntity entity =
                AppDatabase.instance.googleDriveFileDao().getFileEntityByName(fileId);
        if (entity != null) {
            return entity.isDownloading;
        }
        return downloading;
    }

    /**
     * Writes the downloading flag of this file's row and returns how many rows changed.
     */
    public int setIsDownloading(boolean isDownloading) {
        // Only the row is written; the final downloading field keeps its old value, which the
        // main-thread path of isDownloading still returns.
        return (Integer) AppUtils.performTransaction(
                AppDatabase.instance.googleDriveFileDao().primarySlot,
                false,
                true,
                new SetDownloadingStatus(isDownloading, fileId));
    }

    /**
     * Bookmarks are offered for seekable files; radio streams and YouTube videos get none.
     */
    public boolean canBookmark() {
        // Podcast episodes, local files and Drive files all qualify.
        return !isRadio() && !isYouTube();
    }
}
