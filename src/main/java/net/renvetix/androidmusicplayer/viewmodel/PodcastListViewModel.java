/*
 * Represents a single podcast, or the synthetic entry that lists all podcasts, as a browsable
 * library item. Factory methods turn a DriveFileRecord, a PodcastRow or a parsed feed into
 * constructor arguments; the record's displayName, checksum and path/thumbnailUrl/sizeValue slots
 * become the RSS URI, the artwork URI and the sync metadata. The all-podcasts entry, recognised by
 * its fixed id, refreshes every feed, observes a merge of three database sources and has no page
 * of children, while a single podcast refreshes its own feed and lists episodes through blocking
 * Room queries. Parcels carry each instance with fields written and read in the same order.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import androidx.room.RoomDatabase;
import app.coroutines.MusicDbQueryFunction;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomRawQuery;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.LiveData;

import app.artwork.Artwork;
import app.artwork.VectorArtwork;
import app.artwork.WebUrlArtwork;

import androidx.sqlite.db.SupportSQLiteQuery;

import parcel.ParcelCreator;

import java.util.Objects;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import loaders.LiveDataLoader;

import logging.AppLog;

import mapping.ListMapper;

import app.event.MediaHelper;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;

import observers.PairObserver;
import app.playback2.MediaListObserver;

import app.podcast.LastModifiedInfo;
import app.podcast.PodcastInfo;
import app.podcast.PodcastManager;

import prefs.AppPreferences;

import app.database.DriveFileRecord;
import records.DriveFilesQuery;
import app.database.QueryCallable;
import app.database.GoogleDriveFileRecord;
import app.database.DatabaseQueryTask;
import dao.PeriodicTiming;
import app.database.ObserveContext;
import app.database.PodcastRow;
import app.core2.Logger2;

import app.drive.util.DateParser;
import app.drive.util.ThreadPools;
import androidx.fragment.app.FragmentActivity;

public final class PodcastListViewModel extends LibraryItem {

    /**
     * Parcelable requires this public static CREATOR; it is a shared ParcelCreator selected by its
     * integer argument.
     */
    public static final Parcelable.Creator<PodcastListViewModel> CREATOR =
            new ParcelCreator(16);

    /**
     * Number of podcasts for the all-podcasts entry and of episodes for a single podcast;
     * getSubtitle shows nothing when it is zero or less.
     */
    public final AtomicInteger numMediaFiles = new AtomicInteger(0);
    // Title of the podcast.
    public final String podcastTitle;
    // subtitle of the podcast. This is null for the item which consists of list of all the podcasts.
    public final String subtitle;
    /**
     * Parsed from the record's displayName; null when that is null or empty, which makes isYoutube
     * false and refreshFeed pass null to addPodcast.
     */
    public final Uri rssUri;
    /**
     * Parsed from the record's checksum; null when that is empty, so fetchSongs falls back to
     * bundled icons.
     */
    public final Uri imageUri;

    /**
     * transient only keeps it out of Java serialization; writeToParcel and the Parcel constructor
     * still carry it.
     */
    public final transient LastModifiedInfo syncInfo;

    /**
     * Builds the synthetic entry for the whole podcast list with the literal id
     * list_of_all_podcasts that isAllPodcasts tests, storing the last sync time in the record's
     * path so getSubtitle can show it.
     */
    public static PodcastListViewModel allPodcasts(
            int numMediaFiles,
            Context context,
            String parentId) {
        // Create a fake DriveFileRecord
        final DriveFileRecord driveFileRecord = new DriveFileRecord();
        final long lastSyncTimeMillis =
                AppPreferences.prefs.getLong("podcast_sync_timestamp", 0L);
        // A stored timestamp of 0, the default when none was saved, leaves path unset, so
        // getLastSyncTime returns null and the subtitle shows only the podcast count.
        if (lastSyncTimeMillis > 0) {
            final Date date = new Date(lastSyncTimeMillis);
            final SimpleDateFormat[] formats = (SimpleDateFormat[]) DateParser.formats.get();
            Objects.requireNonNull(formats);
            // The first DateParser format writes the date and getLastSyncTime reads it back with
            // DateParser.parseDate, so the two must agree on the format.
            driveFileRecord.path = formats[0].format(date);
        }
        return create(
                "list_of_all_podcasts",
                context.getString(R.string.list_of_podcasts),
                numMediaFiles,
                parentId,
                driveFileRecord);
    }

    /**
     * Wraps an existing record; the subtitle is always null for items made this way.
     */
    public static PodcastListViewModel create(
            String podcastId,
            String podcastTitle,
            int numMediaFiles,
            String parentId,
            DriveFileRecord driveFileRecord) {
        final String subtitle = null;
        return new PodcastListViewModel(
                driveFileRecord, podcastId, parentId, podcastTitle, subtitle, numMediaFiles);
    }

    /**
     * The same for a podcast row as the single-podcast queries return it; its fields go to the
     * DriveFileRecord slots that the podcast list queries fill from the same columns.
     */
    public static PodcastListViewModel create(
            String podcastId,
            String podcastTitle,
            int numMediaFiles,
            String parentId,
            PodcastRow podcastRow) {
        // rssUrl and imageUrl go to displayName and checksum, which the constructor parses into
        // rssUri and imageUri; lastModified, etag and contentLength go to path, thumbnailUrl and
        // sizeValue, which become syncInfo.
        final DriveFileRecord driveFileRecord = new DriveFileRecord();
        driveFileRecord.uid = podcastRow.uid;
        driveFileRecord.title = podcastRow.podcastId;
        driveFileRecord.fileId = podcastRow.name;
        driveFileRecord.parentId = podcastRow.description;
        driveFileRecord.mimeType = podcastRow.websiteUrl;
        driveFileRecord.displayName = podcastRow.rssUrl;
        driveFileRecord.checksum = podcastRow.imageUrl;
        driveFileRecord.timestamp = podcastRow.lastUpdateChecked;
        driveFileRecord.path = podcastRow.lastModified;
        driveFileRecord.thumbnailUrl = podcastRow.etag;
        driveFileRecord.sizeValue = podcastRow.contentLength;
        return create(podcastId, podcastTitle, numMediaFiles, parentId, driveFileRecord);
    }

    /**
     * Builds an item from a parsed feed: the record's title becomes the podcast id, its fileId the
     * display title, the feed author the subtitle, and the parent id is list_of_all_podcasts.
     */
    public static PodcastListViewModel fromFeed(PodcastInfo info) {
        final DriveFileRecord driveFileRecord = DriveFileRecord.fromEntry(info);
        final List episodes = info.episodes;
        // A feed without an episode list counts as 0 episodes, which gives an empty subtitle.
        final int numEpisodes = episodes != null ? episodes.size() : 0;
        return new PodcastListViewModel(
                driveFileRecord,
                driveFileRecord.title,
                "list_of_all_podcasts",
                driveFileRecord.fileId,
                info.author,
                numEpisodes);
    }

    public PodcastListViewModel(
            DriveFileRecord driveFileRecord,
            String podcastId,
            String parentId,
            String podcastTitle,
            String subtitle,
            int numMediaFiles) {
        super(numMediaFiles, 0, podcastId, parentId, podcastTitle, "podcast/manual");
        if (!TextUtils.equals("podcast/manual", "podcast/manual")) {
            Logger2.logError("Not a podcast: podcast/manual");
            throw null;
        }
        this.numMediaFiles.set(numMediaFiles);
        this.podcastTitle = podcastTitle;
        this.subtitle = subtitle;
        // TextUtils.isEmpty treats null and empty alike, so both give a null URI instead of an
        // empty parsed one.
        this.rssUri =
                !TextUtils.isEmpty(driveFileRecord.displayName) ? Uri.parse(
                        driveFileRecord.displayName) : null;
        this.imageUri =
                !TextUtils.isEmpty(driveFileRecord.checksum) ? Uri.parse(driveFileRecord.checksum)
                        : null;

        // Stored in LastModifiedInfo
        this.syncInfo = new LastModifiedInfo(driveFileRecord.path,
                driveFileRecord.thumbnailUrl,
                Integer.valueOf(driveFileRecord.sizeValue));
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Returns null when there is no sync info, its lastModified is empty, or DateParser cannot
     * parse it; otherwise the last_sync_time string with a span relative to now, so a time five
     * minutes back gives "5 minutes ago".
     */
    public final String getLastSyncTime(Context context) {
        final String lastMod = syncInfo == null ? null : syncInfo.lastModified;
        if (TextUtils.isEmpty(lastMod)) {
            return null;
        }
        final Date date = DateParser.parseDate(lastMod);
        if (date == null) {
            return null;
        }
        return context.getString(
                R.string.last_sync_time,
                DateUtils.getRelativeTimeSpanString(date.getTime()));
    }

    public final boolean isAllPodcasts() {
        return TextUtils.equals(fileId, "list_of_all_podcasts");
    }

    @Override
    public final VectorArtwork createDataSource(Context context) {
        if (isAllPodcasts()) {
            return VectorArtwork.obtain(
                    context, R.drawable.baseline_podcasts_24, true);
        }
        if (isYoutube()) {
            return VectorArtwork.obtain(
                    context, R.drawable.ic_youtube_logo, true);
        }
        return VectorArtwork.obtain(
                context, R.drawable.baseline_podcasts_24, true);
    }

    @Override
    public final Artwork fetchSongs(Context context) {
        if (isAllPodcasts()) {
            return VectorArtwork.obtain(context, R.drawable.baseline_podcasts_24, true);
        }
        final Uri imageUri = this.imageUri;
        if (imageUri != null) {
            return new WebUrlArtwork(context, imageUri, false);
        }
        if (isYoutube()) {
            return VectorArtwork.obtain(context, R.drawable.ic_youtube_logo, true);
        }
        return VectorArtwork.obtain(context, R.drawable.baseline_podcasts_24, true);
    }

    @Override
    public final Artwork loadSongs(Context context) {
        return fetchSongs(context);
    }

    @Override
    public final String getSubtitle(Context context) {
        if (numMediaFiles.get() <= 0) {
            return "";
        }
        if (isAllPodcasts()) {
            final String numPodcastsStr =
                    context.getString(R.string.num_podcasts, numMediaFiles.get());
            final String prevSyncTimeStr = getLastSyncTime(context);
            if (prevSyncTimeStr == null) {
                return numPodcastsStr;
            }
            // Locale.ROOT only fixes the pattern, since both parts are already localized: the
            // num_podcasts text comes first and the last_sync_time text follows in parentheses.
            return String.format(Locale.ROOT,
                    "%1$s (%2$s)",
                    numPodcastsStr,
                    prevSyncTimeStr);
        }
        return context.getString(
                R.string.num_episodes_in_podcast,
                numMediaFiles.get());
    }

    public final boolean hasChildren() {
        return true;
    }

    @Override
    public final String getName() {
        return podcastTitle;
    }

    @Override
    public final boolean isPlayable() {
        return false;
    }

    public final boolean isDeletable() {
        return false;
    }

    @Override
    public final int getItemCount() {
        return numMediaFiles.get();
    }

    @Override
    public final boolean accepts(MediaFileViewModel mediaFileViewModel) {
        if (mediaFileViewModel.isPodcastEpisode()) {
            final PodcastRow podcastChannel = mediaFileViewModel.getPodcastChannel();
            if (podcastChannel != null) {
                return TextUtils.equals(getPodcastId(), podcastChannel.podcastId);
            }
        }
        return false;
    }

    public final boolean isYoutube() {
        return rssUri != null
                && rssUri.getHost() != null
                && rssUri.getHost().endsWith("youtube.com")
                && TextUtils.equals(rssUri.getPath(), "/feeds/videos.xml");
    }

    /**
     * replaceAll removes every occurrence, not just a leading one: podcast-my-podcast-show becomes
     * my-show.
     */
    public final String getPodcastId() {
        // Strips the "podcast-" prefix from the item id
        return fileId.replaceAll("podcast-", "");
    }

    /**
     * Returns true only if something was refreshed: for the all-podcasts entry at least one
     * podcast updated, otherwise addPodcast returned a record.
     */
    public final boolean refreshFeed(Context context) {
        final Uri rssUri = this.rssUri;
        if (isAllPodcasts()) {
            PodcastManager store = MediaHelper.getStore(context);
            AtomicBoolean importInProgress = store.importing;
            int num;
            // getAndSet makes the check and the claim one atomic step, so two callers cannot both
            // start updateAllPodcasts; the second gets 0 and returns false.
            if (importInProgress.getAndSet(true)) {
                // Another import is already running.
                num = 0;
            } else {
                try {
                    num = store.updateAllPodcasts(true);
                } finally {
                    importInProgress.set(false);
                }
            }
            if (num <= 0) {
                return false;
            }
        } else {
            DriveFileRecord record;
            try {
                // Passes the stored syncInfo along with the feed URI; an IOException is logged and
                // reported as false, as is a null record.
                record = MediaHelper.getStore(context).addPodcast(rssUri, syncInfo, true);
            } catch (IOException e) {
                AppLog.d(e, "Failed to refresh RSS feed %s", rssUri);
                return false;
            }

            if (record == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final String toString() {
        return "PodcastListViewModel{"
                + "mPodcastTitle='"
                + podcastTitle
                + '\''
                + ", mRssUri="
                + rssUri
                + ", mNumMediaFiles="
                + numMediaFiles
                + '}';
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field order after the superclass data must match the Parcel constructor exactly: title,
        // subtitle, RSS URI, image URI, sync info, then the count.
        super.writeToParcel(parcel, flags);

        parcel.writeString(podcastTitle);
        parcel.writeString(subtitle);
        parcel.writeParcelable(rssUri, flags);
        parcel.writeParcelable(imageUri, flags);
        parcel.writeParcelable(syncInfo, flags);
        parcel.writeInt(numMediaFiles.get());
    }

    /**
     * Reads in the order writeToParcel wrote; changing one side without the other misaligns every
     * later field.
     */
    public PodcastListViewModel(Parcel in) {
        super(in);
        podcastTitle = in.readString();
        subtitle = in.readString();
        rssUri = in.readParcelable(Uri.class.getClassLoader());
        imageUri = in.readParcelable(Uri.class.getClassLoader());
        syncInfo = in.readParcelable(LastModifiedInfo.class.getClassLoader());
        numMediaFiles.set(in.readInt());
    }

    @Override
    public final Children createPage(int start, boolean isCollection) {
        if (isAllPodcasts()) {
            AppLog.warn("getChildrenAsList/not implemented for list of all podcasts");
            return null;
        }
        final PeriodicTiming dao =
                AppDatabase.instance.podcastToGoogleDriveFileDao();
        final SupportSQLiteQuery query = DriveFileQueries.m(getPodcastId(), null);
        final RoomRawQuery boundQuery = RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
        final String statement = boundQuery.getSql();
        final List<GoogleDriveFileRecord> records = (List<GoogleDriveFileRecord>) androidx.room.util.DBUtil.performBlocking(
                (RoomDatabase) dao.database, true, false, new QueryCallable(statement, boundQuery, 5));
        final List<MediaFileViewModel> children;
        // A null query result is treated as no episodes.
        if (records == null) {
            children = Collections.emptyList();
        } else {
            children = new ArrayList<>(records.size());
            for (GoogleDriveFileRecord record : records) {
                children.add(new MediaFileViewModel(record));
            }
        }
        return Children.withMediaFiles(children);
    }

    @Override
    public final boolean sync(Context context, boolean forceReload) {
        return refreshFeed(context);
    }

    @Override
    public final LibraryItem getParent(Context context) {
        if (isAllPodcasts()) {
            return LibraryRoots.rootItem(context);
        } else {
            final int numPodcasts = (Integer) androidx.room.util.DBUtil.performBlocking(
                    (RoomDatabase) AppDatabase.instance.podcastDao().database,
                    true,
                    false,
                    new MusicDbQueryFunction(22));

            return allPodcasts(numPodcasts, context, LibraryRoots.rootId());
        }
    }

    @Override
    public final LocalSetting createPlaylistPage(
            Context context,
            int startingPosition,
            int limit,
            boolean cacheMediaIdList) {
        return null;
    }

    @Override
    public final LiveData observe(
            ObserveContext syncTask,
            MutableLiveData groupingLink,
            MutableLiveData sortOrderLink,
            MutableLiveData filterLink) {
        // For the all-podcasts entry, three sources feed one MediatorLiveData: drive file rows,
        // podcasts paired with their file links, and a state loaded on the I/O pool. Each
        // MediaListObserver gets its own AtomicReference first, then the mediator and the other
        // two references, so each emission can combine the latest value of all three before
        // ListMapper maps it.
        if (isAllPodcasts()) {
            final ListMapper mapper = new ListMapper(12);
            // Room's invalidation tracker re-runs the query whenever GoogleDriveFileEntity
            // changes, so the list follows database writes.
            final LiveData driveFiles = ((RoomDatabase) AppDatabase.instance.googleDriveFileDao().database)
                    .getInvalidationTracker()
                    .createLiveData(new String[]{"GoogleDriveFileEntity"}, false, new DriveFilesQuery(50, 0));
            final MediatorLiveData merged = new MediatorLiveData();
            final AtomicReference latestPodcasts = new AtomicReference<>(null);
            final AtomicReference latestState = new AtomicReference<>(null);
            final AtomicReference latestFiles = new AtomicReference<>(null);
            merged.addSource(driveFiles, new MediaListObserver(latestFiles, merged, latestPodcasts, latestState, 0));
            final LiveData podcasts = ((RoomDatabase) AppDatabase.instance.podcastDao().database)
                    .getInvalidationTracker()
                    .createLiveData(new String[]{"PodcastEntity"}, false, new MusicDbQueryFunction(24));
            final LiveData podcastFiles = ((RoomDatabase) AppDatabase.instance.podcastToGoogleDriveFileDao().database)
                    .getInvalidationTracker()
                    .createLiveData(new String[]{"PodcastToGoogleDriveFileEntity"}, false, new MusicDbQueryFunction(25));
            final MediatorLiveData podcastsWithFiles = new MediatorLiveData();
            final AtomicReference podcastsRef = new AtomicReference<>();
            final AtomicReference podcastFilesRef = new AtomicReference<>();
            // The two PairObservers receive the two references in swapped order, each with
            // podcastsWithFiles, so changes from either table arrive at the same mediator.
            podcastsWithFiles.addSource(podcasts, new PairObserver(podcastsRef, podcastsWithFiles, podcastFilesRef, 0));
            podcastsWithFiles.addSource(podcastFiles, new PairObserver(podcastFilesRef, podcastsWithFiles, podcastsRef, 1));
            merged.addSource(podcastsWithFiles, new MediaListObserver(latestPodcasts, merged, latestState, latestFiles, 1));
            final MutableLiveData state = new MutableLiveData();
            // The state reference starts as null and is filled only after the I/O pool loads it,
            // so earlier emissions from the other sources see no state yet.
            ThreadPools.ioPool.execute(new LiveDataLoader(18, state));
            merged.addSource(state, new MediaListObserver(latestState, merged, latestPodcasts, latestFiles, 2));
            return Transformations.map(merged, mapper);
        } else {
            // Precondition: syncTask.first must be a FragmentActivity, or this cast throws.
            final FragmentActivity activity = (FragmentActivity) syncTask.first;
            final String podcastId = getPodcastId();
            // switchMap swaps in the LiveData that ViewModelFunction builds for each new emission
            // of this podcast's row, dropping the previous one.
            return Transformations.switchMap(
                    ((RoomDatabase) AppDatabase.instance.podcastDao().database)
                            .getInvalidationTracker()
                            .createLiveData(new String[]{"PodcastEntity"}, false, new DatabaseQueryTask(podcastId, 23)),
                    new ViewModelFunction(this, podcastId, activity, 1));
        }
    }

    /** Podcasts are neither user playlists nor the queue. */
    @Override
    public final boolean isDownloaded() {
        return false;
    }

    /** Episodes keep their feed order, so no sort header is offered. */
    @Override
    public final boolean isSyncing() {
        return false;
    }
}
