/*
 * Scans MediaStore for music and video, can read missing duration and tags from the files, and
 * mirrors the result into the database as file entities. updateLocalMusic checks permission, and
 * queryLocalMedia runs queryMediaTable (getColumnIndexes, then readMediaRows) for each table.
 * fillMissingMetadata then filters and completes the rows, and syncMediaDatabase writes the new
 * entities and deletes stale ones. Instances also serve other roles through three untyped slots
 * whose contents the chosen constructor decides: two-way mapping tables, identity migration,
 * properties-file saving, playback stream setup, and render callbacks that write indented text.
 * Each instance method casts the slots to the types it expects.
 */
package app.localmedia;

import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.media.session.a0_2;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.controller.MediaControllerCallback;
import app.coroutines.DatabaseQuery;
import app.database.DatabaseQueryTask;
import app.diagnostics.DiagnosticsLogger;
import app.drive.util.DriveUtils;
import app.drive.util.MetadataReader;
import app.feed.StreamSettings;
import app.identity.IdentityRecord;
import app.keys.IdentityKeyStore;
import app.keys.IdentityProvider;
import app.core2.Logger2;
import logging.AppLog;
import app.media.AudioMediaSource;
import app.media.AudioSession;
import app.media.MediaPlayerController;
import app.media.MediaRenderer;
import app.media.MediaSource;
import app.media.PlaybackConfig;
import app.mediatype.MediaTypeResolver;
import app.permissions.PermissionCompat;
import app.playback.IdentityStorage;
import analytics.Analytics;
import app.reporting.StreamCloser;
import app.session.MediaSessionCallback;
import app.storage.StorageConfig;
import app.support.AppUtils;
import app.text.IndentCache;
import app.text.TextBuffer;
import app.cast.ObjectsUtils;
import app.work.query.StackTraceUtils;

import com.google.android.gms.internal.measurement.u5_2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.DriveFileFactory;

 public class MediaStoreHelper implements MediaSessionCallback, MediaControllerCallback {
   /**
    * What the three slots hold depends on the constructor used. Instance methods cast them
    * directly, so calling a method whose casts don't match the stored types throws
    * ClassCastException.
    */
   public Object mainStore;
   public Object subStore;
   public Object extraStore;

   /**
    * Mode 10 points mainStore and subStore at the same immutable empty list and leaves extraStore
    * null. Any other mode creates three separate HashMaps, which addMapping requires.
    */
   public MediaStoreHelper(int mode) {
      switch (mode) {
         case 10:
            this.subStore = this.mainStore = Collections.EMPTY_LIST;
            return;
         default:
            this.mainStore = new HashMap();
            this.subStore = new HashMap();
            this.extraStore = new HashMap();
            return;
      }
   }

   public static ArrayList queryLocalMedia(Context context) {
      System.currentTimeMillis();
      ArrayList mediaFiles;
      try {
         AppLog.info("Querying local audio...");
         Uri contentUri;
         // From API 29 the external volume URI is requested by name; older releases use the fixed
         // constant.
         if (Build.VERSION.SDK_INT >= 29) {
            contentUri = MediaStore.Audio.Media.getContentUri("external");
         } else {
            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
         }

         // Only audio rows flagged as music are kept. Videos are read unfiltered and appended
         // after the audio, so each part stays newest-first but the combined list is not sorted as
         // a whole.
         mediaFiles = queryMediaTable(context, contentUri, "is_music = 1", 1);
         AppLog.info("Querying local videos...");
         if (Build.VERSION.SDK_INT >= 29) {
            contentUri = MediaStore.Video.Media.getContentUri("external");
         } else {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
         }

         ArrayList videos = queryMediaTable(context, contentUri, null, 2);
         mediaFiles.addAll(videos);
      } finally {
         System.currentTimeMillis();
      }

      return mediaFiles;
   }

   /**
    * Reads missing duration and tags from the files themselves and keeps only
    * media longer than one minute.
    */
   public static ArrayList fillMissingMetadata(MetadataReader metadataReader, ArrayList mediaFiles) {
      ArrayList result = new ArrayList();
      result.ensureCapacity(mediaFiles.size());

      for (MediaFileInfo mediaFileInfo : (ArrayList<MediaFileInfo>) mediaFiles) {
         long mediaId = mediaFileInfo.mediaId;
         long durationMs = mediaFileInfo.durationMs;
         String mimeType = mediaFileInfo.mimeType;
         String genre = mediaFileInfo.genre;
         String album = mediaFileInfo.album;
         String title = mediaFileInfo.title;
         String artist = mediaFileInfo.artist;
         Uri contentUri = mediaFileInfo.contentUri;
         long dateModifiedMs = mediaFileInfo.dateModifiedMs;
         boolean changed = false;
         // Only an unknown (zero or negative) duration is read from the file; readMediaRows lets
         // such rows through so they can be resolved here.
         if (durationMs <= 0L) {
            long readDuration = metadataReader.getDuration(contentUri);
            if (readDuration != durationMs) {
               changed = true;
            }
            durationMs = readDuration;
         }

         // Files still at or under 60000 ms are dropped before any tag is read. For example, a
         // stored 0 that reads back as 45000 is dropped, while one that reads back as 180000 is
         // kept and filled.
         if (durationMs > 60000L) {
            if (TextUtils.isEmpty(artist)) {
               String value = metadataReader.getArtistName(contentUri);
               if (!TextUtils.equals(value, artist)) {
                  changed = true;
                  artist = value;
               }
            }

            if (TextUtils.isEmpty(album)) {
               // Keys 1, 7 and 12 give the values taken here as album, title and MIME type; each
               // tag is read only when the stored one is empty.
               String value = metadataReader.extractMetadata(contentUri, 1, "");
               if (!TextUtils.equals(value, album)) {
                  changed = true;
                  album = value;
               }
            }

            if (TextUtils.isEmpty(title)) {
               String value = metadataReader.extractMetadata(contentUri, 7, "");
               if (!TextUtils.equals(value, title)) {
                  changed = true;
                  title = value;
               }
            }

            if (TextUtils.isEmpty(genre)) {
               String value = metadataReader.getGenre(contentUri);
               if (!TextUtils.equals(value, genre)) {
                  changed = true;
                  genre = value;
               }
            }

            if (TextUtils.isEmpty(mimeType)) {
               String value = metadataReader.extractMetadata(contentUri, 12, "");
               if (!TextUtils.equals(value, mimeType)) {
                  changed = true;
                  mimeType = value;
               }
            }

            // The original instance is reused unless some field changed, so unchanged entries are
            // not rebuilt.
            MediaFileInfo updated = mediaFileInfo;
            if (changed) {
               updated = new MediaFileInfo(mediaId, artist, title, album, genre, mimeType, contentUri, durationMs, dateModifiedMs);
            }

            result.add(updated);
         }
      }

      return result;
   }

   /**
    * Static synchronized, so concurrent calls run one at a time. Returns -1 without read
    * permission or when both queries yield nothing, otherwise the number of entities passed to
    * syncMediaDatabase. When doFillMetadata is false, rows with unknown duration are kept as they
    * are.
    */
   public static synchronized int updateLocalMusic(Context context, boolean doFillMetadata) {
      if (!hasReadPermission(context)) {
         AppLog.info("getAndUpdateLocalMusic/read media permission not granted");
         return -1;
      }
      ArrayList mediaFiles = queryLocalMedia(context);
      if (mediaFiles.isEmpty()) {
         AppLog.warn("getAndUpdateLocalMusic/Unable to read local files");
         return -1;
      }
      if (doFillMetadata) {
         Object[] formatArgs = {mediaFiles.size()};
         String.format(Locale.ROOT, "Media Helper (%d files)", formatArgs);
         System.currentTimeMillis();
         // Try-with-resources closes the reader once every file has been processed, even if
         // filling throws.
         try (MetadataReader metadataReader = new MetadataReader(context)) {
            mediaFiles = fillMissingMetadata(metadataReader, mediaFiles);
         }
         System.currentTimeMillis();
      }

      ArrayList driveFiles = new ArrayList();
      for (MediaFileInfo info : (ArrayList<MediaFileInfo>) mediaFiles) {
         // The MediaStore id, as a decimal string, becomes the entity's file id, which
         // syncMediaDatabase uses to match stored rows.
         driveFiles.add(DriveFileFactory.createLocalFile(String.valueOf(info.mediaId), info.title, info.artist, info.album, info.genre, info.durationMs, info.contentUri, info.mimeType, info.dateModifiedMs));
      }
      mediaFiles.size();
      driveFiles.size();
      syncMediaDatabase(driveFiles);
      return driveFiles.size();
   }

   /**
    * Returns -1 for a null cursor, a missing _size column or any exception (reported to Analytics
    * with the URI), and 0 when the query has no rows. The empty-row check runs first, so an empty
    * result gives 0 even without the column.
    */
   public static long getFileSize(Context context, Uri uri) {
      try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
         if (cursor == null) {
            return -1L;
         }
         int columnIndex = cursor.getColumnIndex("_size");
         if (!cursor.moveToFirst()) {
            return 0L;
         }
         if (columnIndex < 0) {
            return -1L;
         }
         return cursor.getLong(columnIndex);
      } catch (Exception e) {
         Analytics.logException(new Exception(u5_2.q(uri, "Failed to get file size of "), e));
         return -1L;
      }
   }

   /**
    * Queries every column, newest date_modified first. On a null cursor, no rows or any exception
    * it returns a fresh empty list, so callers can always add to the result. A null from
    * getColumnIndexes makes readMediaRows throw inside the try, which also ends in the empty list.
    */
   public static ArrayList queryMediaTable(Context context, Uri contentUri, String selection, int mediaType) {
      try {
         ContentResolver contentResolver = context.getContentResolver();
         AppLog.info("URI: %s", new Object[]{contentUri.toString()});
         try (Cursor cursor = contentResolver.query(contentUri, null, selection, null, "date_modified DESC")) {
            if (cursor == null) {
               AppLog.error(null, "Failed to retrieve music: cursor is null");
               return new ArrayList();
            }
            // readMediaRows reads the current row before advancing, so the cursor must already be
            // on the first row.
            if (!cursor.moveToFirst()) {
               AppLog.error(null, "Failed to move cursor to first row (no query results).");
               return new ArrayList();
            }
            return readMediaRows(cursor, contentUri, getColumnIndexes(mediaType, cursor));
         }
      } catch (Exception e) {
         // Stores whether read permission was held as a Crashlytics key before logging, so the
         // report shows if a missing grant was involved.
         boolean hasPermission = hasReadPermission(context);
         FirebaseCrashlytics store = FirebaseCrashlytics.getInstance();
         String permissionValue = Boolean.toString(hasPermission);
         store.setCustomKey("has_local_files_read_permission", permissionValue);
         Analytics.logException(e);
         AppLog.log(5, "Failed to read local files", e, new Object[0]);
         return new ArrayList();
      }
   }

   /**
    * mainStore maps key to value, subStore maps value back to key, and extraStore maps key to
    * order. Re-adding a key with a new value replaces the forward entry but leaves the old value's
    * reverse entry in place.
    */
   public void addMapping(int order, String key, String value) {
      ((HashMap)this.mainStore).put(key, value);
      ((HashMap)this.subStore).put(value, key);
      ((HashMap)this.extraStore).put(key, order);
   }

   /**
    * These getters cast the slots directly: an empty slot gives null, and a slot holding another
    * type throws ClassCastException.
    */
   @Override
   public Uri getContentUri() {
      return (Uri)this.mainStore;
   }

   @Override
   public void requestPermission() {
   }

   @Override
   public Uri getLinkUri() {
      return (Uri)this.extraStore;
   }

   @Override
   public ClipDescription getDescription() {
      return (ClipDescription)this.subStore;
   }

   /**
    * Only an exact AudioMediaSource, not a subclass, goes to applyToMedia with flags 0.
    * AudioSession goes to applyToSession, and every other source is cast to MediaRenderer, which
    * throws if it is not one. exit closes only the AudioSession case.
    */
   @Override
   public void enter(int depth, MediaSource source) {
      if (source.getClass() == AudioMediaSource.class) {
         this.applyToMedia((AudioMediaSource)source, 0, depth);
      } else if (source instanceof AudioSession) {
         this.applyToSession((AudioSession)source, depth);
      } else {
         this.applyToRenderer((MediaRenderer)source, depth);
      }
   }

   @Override
   public Object unwrap() {
      return null;
   }

   /**
    * For all the apply methods and writeIndent, subStore must hold the output TextBuffer and
    * extraStore the PlaybackConfig.
    */
   public void applyToSession(AudioSession session, int depth) {
      session.renderStart((TextBuffer)this.subStore, (PlaybackConfig)this.extraStore);
   }

   public void applyToRenderer(MediaRenderer renderer, int depth) {
      renderer.renderStart((TextBuffer)this.subStore, (PlaybackConfig)this.extraStore);
   }

   public void applyToTrack(AudioSession session, int depth) {
      session.renderEnd((TextBuffer)this.subStore, (PlaybackConfig)this.extraStore);
   }

   public void applyToMedia(AudioMediaSource source, int flags, int depth) {
      // The lowest flag bit is always set on top of the caller's flags; enter passes 0, so escape
      // receives 1.
      MediaPlayerController.escape((TextBuffer)this.subStore, source.content(), (PlaybackConfig)this.extraStore, flags | 1);
   }

   /**
    * From API 33 audio and video reads are separate permissions; earlier releases use the single
    * storage permission.
    */
   public static String[] getMediaPermissions() {
      return Build.VERSION.SDK_INT < 33 ? new String[]{"android.permission.READ_EXTERNAL_STORAGE"} : new String[]{"android.permission.READ_MEDIA_AUDIO", "android.permission.READ_MEDIA_VIDEO"};
   }

   /**
    * Does nothing when mainStore is null. Otherwise it builds AudioAttributes from the legacy
    * stream type in extraStore's settings, passes them to setPlaybackToLocal and clears subStore.
    */
   public void configurePlaybackStream() {
      a0_2 session = (a0_2)this.mainStore;
      if (session != null) {
         int streamType = ((StreamSettings)this.extraStore).attributes.streamType;
         android.support.v4.media.session.u_2 sessionImpl = (android.support.v4.media.session.u_2)session.b;
         AudioAttributes.Builder builder = new AudioAttributes.Builder();
         builder.setLegacyStreamType(streamType);
         sessionImpl.a.setPlaybackToLocal(builder.build());
         this.subStore = null;
      }
   }

   /**
    * Ordinals 0 and 1 get the same column set. Genre is only requested from API 30; below that its
    * index is -1 and readMediaRows does not read it. Any other ordinal is reported and yields
    * null.
    */
   public static ParcelUtils getColumnIndexes(int mediaType, Cursor cursor) {
      int typeIndex = MediaTypeResolver.ordinalOf(mediaType);
      if (typeIndex != 0) {
         if (typeIndex != 1) {
            Logger2.report("Unexpected media type");
            return null;
         } else {
            return new ParcelUtils(cursor.getColumnIndex("_id"), cursor.getColumnIndex("artist"), cursor.getColumnIndex("album"), cursor.getColumnIndex("date_modified"), cursor.getColumnIndex("duration"), Build.VERSION.SDK_INT >= 30 ? cursor.getColumnIndex("genre") : -1, cursor.getColumnIndex("title"), cursor.getColumnIndex("mime_type"));
         }
      } else {
         return new ParcelUtils(cursor.getColumnIndex("_id"), cursor.getColumnIndex("artist"), cursor.getColumnIndex("album"), cursor.getColumnIndex("date_modified"), cursor.getColumnIndex("duration"), Build.VERSION.SDK_INT >= 30 ? cursor.getColumnIndex("genre") : -1, cursor.getColumnIndex("title"), cursor.getColumnIndex("mime_type"));
      }
   }

   /**
    * Returns true as soon as any one permission reports 0, so on API 33 holding only the audio
    * permission is enough.
    */
   public static boolean hasReadPermission(final Context context) {
      final String[] array = getMediaPermissions();
      final int length = array.length;
      int i = 0;
      while (i < length) {
         final String permission = array[i];
         if (PermissionCompat.checkPermission(context, permission) != 0) {
            ++i;
         } else {
            return true;
         }
      }
      return false;
   }

   @Override
   public void exit(int depth, MediaSource source) {
      if (source instanceof AudioSession) {
         this.applyToTrack((AudioSession)source, depth);
      }
   }

   /**
    * Precondition: the cursor is on its first row, as queryMediaTable ensures. Rows of 60000 ms or
    * less are skipped unless the duration is zero or negative, which is kept for
    * fillMissingMetadata to resolve. counter counts kept rows only.
    */
   public static ArrayList readMediaRows(Cursor cursor, Uri contentUri, ParcelUtils columnIndexes) {
      AppLog.info("Listing...");
      int title = columnIndexes.titleColumn;
      AppLog.info("Title column index: " + title);
      int id = columnIndexes.idColumn;
      AppLog.info("ID column index: " + id);
      final int artistColumnIndex = columnIndexes.artistColumn;
      final int albumColumnIndex = columnIndexes.albumColumn;
      final int dateModColumnIndex = columnIndexes.dateModifiedColumn;
      final int durationColumnIndex = columnIndexes.durationColumn;
      final int genreColumnIndex = columnIndexes.genreColumn;
      int counter = 0;
      int mimeTypeColumnIndex = columnIndexes.mimeTypeColumn;
      final ArrayList mediaFiles = new ArrayList();
      mediaFiles.ensureCapacity(cursor.getCount());
      do {
         final long mediaId = cursor.getLong(id);
         Uri mediaUri = ContentUris.withAppendedId((Uri)contentUri, (long)mediaId);
         String artist = cursor.getString(artistColumnIndex);
         String album = cursor.getString(albumColumnIndex);
         String mediaTitle = cursor.getString(title);
         String mimeType = cursor.getString(mimeTypeColumnIndex);
         String genre = (Build.VERSION.SDK_INT >= 30) ? cursor.getString(genreColumnIndex) : null;
         long duration = cursor.getLong(durationColumnIndex);
         if (duration > 60000L || duration <= 0L) {
            // date_modified is scaled by 1000 into milliseconds; for example, 1200 becomes
            // 1200000.
            long mediaDateModifiedMs = cursor.getLong(dateModColumnIndex) * 1000L;
            mediaFiles.add(new MediaFileInfo(mediaId, artist, mediaTitle, album, genre, mimeType, mediaUri, duration, mediaDateModifiedMs));
            ++counter;
            AppLog.info("%d ID: %d Title: %s Duration: %d Mime: %s", new Object[]{counter, mediaId, mediaTitle, duration, mimeType});
         }
      } while (cursor.moveToNext());
      AppLog.info("Done querying media. MusicRetriever is ready with %d songs", new Object[] { counter });
      return mediaFiles;
   }

   /**
    * Collects the new entities' ids, loads the stored rows, and marks as stale every stored row
    * whose id is absent. New entities are written before stale ones are deleted. If every file was
    * filtered out upstream, every stored row loaded here is stale and deleted.
    */
   public static void syncMediaDatabase(ArrayList<GoogleDriveFileEntity> driveFiles) {
      final HashSet<String> googleFileIds = new HashSet<String>(driveFiles.size());
      for (final GoogleDriveFileEntity entity : driveFiles) {
         googleFileIds.add(entity.googleDriveFileId);
      }
      final ArrayList<GoogleDriveFileEntity> staleEntities = new ArrayList<GoogleDriveFileEntity>();
      final List<GoogleDriveFileEntity> list = (List<GoogleDriveFileEntity>) AppUtils.performTransaction((DatabaseQuery) AppDatabase.instance.googleDriveFileDao().database, true, false, new DatabaseQueryTask("local_files", 5));
      for (GoogleDriveFileEntity entity : list) {
         if (!googleFileIds.contains(entity.googleDriveFileId)) {
            staleEntities.add(entity);
         }
      }
      list.size();
      staleEntities.size();
      DriveUtils.syncDriveFileEntities(driveFiles);
      if (!staleEntities.isEmpty()) {
         AppDatabase.instance.googleDriveFileDao().delete(staleEntities);
      }
      AppLog.info("Wrote %d files/folders to database", driveFiles.size());
   }

   public MediaStoreHelper() {
   }

   /**
    * Slots used by migrateIdentityFile: old storage, new storage, logger.
    */
   public MediaStoreHelper(IdentityStorage oldStorage, IdentityStorage newStorage, DiagnosticsLogger logger) {
      this.mainStore = oldStorage;
      this.subStore = newStorage;
      this.extraStore = logger;
   }

   /**
    * Slot order: keyStore goes to mainStore, config to subStore and provider to extraStore.
    */
   public MediaStoreHelper(IdentityProvider provider, StorageConfig config, IdentityKeyStore keyStore) {
      this.extraStore = provider;
      this.subStore = config;
      this.mainStore = keyStore;
   }

   /**
    * Lets the caller choose the slot types, for example logger, Properties and File for
    * saveProperties.
    */
   public MediaStoreHelper(Object first, Object second, Object third) {
      this.mainStore = first;
      this.subStore = second;
      this.extraStore = third;
   }

   /**
    * Copies userId and deviceId from the old storage to the new one, skipping null values. Any
    * exception is logged and not rethrown, and a failure after saveUserId leaves the user id
    * already written.
    */
   public void migrateIdentityFile() {
      IdentityStorage target = (IdentityStorage)this.subStore;
      DiagnosticsLogger logger = (DiagnosticsLogger)this.extraStore;

      try {
         IdentityRecord identity = ((IdentityStorage)this.mainStore).load();
         logger.debug("Loaded old identity: " + identity);
         String userId = identity.userId;
         if (userId != null) {
            target.saveUserId(userId);
         }

         String deviceId = identity.deviceId;
         if (deviceId != null) {
            target.saveDeviceId(deviceId);
         }
      } catch (Exception e) {
         logger.error("Unable to migrate file identity storage: " + e.getMessage());
      }
   }

   /**
    * Appends a newline, then depth times indentSize spaces, capped by maxIndentWidth unless that
    * is -1. For example, depth 3 with indentSize 4 gives 12, and a cap of 8 cuts it to 8. A
    * negative product, including one from int overflow, fails the first check.
    */
   public void writeIndent(int depth) {
      TextBuffer buffer = ((TextBuffer)this.subStore).appendChar('\n');
      PlaybackConfig config = (PlaybackConfig)this.extraStore;
      int width = depth * config.indentSize;
      int maxWidth = config.maxIndentWidth;

      ObjectsUtils.checkArgument("width must be >= 0", width >= 0);
      ObjectsUtils.checkArgument(maxWidth >= -1);
      if (maxWidth != -1) {
         width = Math.min(width, maxWidth);
      }

      String[] paddings = IndentCache.padding;
      String padding;
      // Widths below 21 come from the shared padding cache; longer ones are built on each call.
      if (width < 21) {
         padding = paddings[width];
      } else {
         char[] chars = new char[width];

         for (int i = 0; i < width; ++i) {
            chars[i] = ' ';
         }

         padding = String.valueOf(chars);
      }

      buffer.appendString(padding);
   }

   /**
    * Every call rewrites the whole file, so setting many keys costs one write per key.
    */
   public void putProperty(String key, String value) {
      ((Properties)this.subStore).setProperty(key, value);
      this.saveProperties();
   }

   /**
    * No failure reaches the caller. A store error is passed to StreamCloser.closeFinally with the
    * stream and rethrown to the outer catch. Any caught error is logged with the file path and
    * stack trace only when mainStore holds a logger.
    */
   public void saveProperties() {
      File file = (File)this.extraStore;
      Throwable error;
      try {
         FileOutputStream stream = new FileOutputStream(file);
         try {
            ((Properties)this.subStore).store(stream, (String)null);
         } catch (Throwable storeError) {
            StreamCloser.closeFinally(stream, storeError);
            throw storeError;
         }
         stream.close();
         return;
      } catch (Throwable e) {
         error = e;
      }

      DiagnosticsLogger logger = (DiagnosticsLogger)this.mainStore;
      if (logger != null) {
         logger.error("Failed to save property file with path " + file.getAbsolutePath() + ", error stacktrace: " + StackTraceUtils.stackTraceToString(error));
      }
   }
}
