/*
 * Models a Google Drive item (file, folder or shortcut) as a database row that can also travel
 * through a Parcel. Static MIME helpers classify a type as folder, shortcut, media, photo or feed,
 * and the instance forms apply them to mimeType or targetMimeType. Artist, album and filename are
 * cleaned through TitleNormalizer on first read and cached in private fields. Placeholder tags
 * such as "unknown" read back as null. Parceling packs a subset of fields into one Bundle under
 * the KEY_ constants, so writeToParcel and the Parcel constructor must stay in step. equals and
 * hashCode work on the cleaned metadata rather than the raw strings.
 */
package net.renvetix.androidmusicplayer.database;

import app.cast.ParcelableCreator;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.api.client.util.DateTime;

import java.util.Objects;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.renvetix.androidmusicplayer.viewmodel.ContentRange;

import app.drive.util.TitleNormalizer;

import logging.AppLog;

/**
 * Database representation for an object stored on Google Drive.
 */
@Keep
public class GoogleDriveFileEntity implements Parcelable {
  /**
   * Drive's alias for the user's root folder. isRootFolder compares against it exactly, so "Root"
   * does not match.
   */
  public static final String ROOT_FOLDER_ID = "root";
  /**
   * Types outside audio/ and video/ that isMedia still accepts. Matching is exact and
   * case-sensitive: "application/mp3" counts but "Application/MP3" does not. Because
   * "application/octet-stream" is included, any untyped binary file is classed as media.
   */
  private static final Set<String> RANDOM_AUDIO_MIME_TYPES = new HashSet<String>(Arrays.asList(new String[] {
      "application/aif", "application/aiff",  "application/flac",  "application/mp1",
      "application/mp3", "application/mpeg",  "application/mpeg3", "application/mpeg4",
      "application/octet-stream", "application/ogg", "application/wav",   "application/wave",
      "application/wma", "application/x-aif", "application/x-aiff", "application/x-flac",
      "application/x-m4a", "application/x-m4b", "application/x-m4p", "application/x-mp3",
      "application/x-mp4", "application/x-ms-wma", "application/x-ogg", "application/x-wav",
      "application/x-wave" }));
  /**
   * Placeholder tags, matched after lower-casing. A value such as "Unknown" or "<UNKNOWN>" makes
   * getArtistName, getAlbumName or getGenre return null.
   */
  private static final Set<String> KNOWN_GENERIC_ENTRIES = new HashSet<>(Arrays.asList(new String[] {
      "artist", "download", "genre", "movies", "other", "others", "title", "unknown", "<unknown>",
      "soundtrack" }));

  private static String getCleanAlbumName(String album) {
    return TitleNormalizer.removeBracketedInfo(album);
  }

  private static String getCleanArtistName(String artist) {
    return TitleNormalizer.removeBracketedInfo(artist);
  }

  /**
   * A null mimeType simply yields false, since TextUtils.equals handles null.
   */
  public static boolean isFolder(String mimeType) {
    return TextUtils.equals("application/vnd.google-apps.folder", mimeType);
  }

  public static boolean isGoogleDriveShortcut(String mimeType) {
    return TextUtils.equals("application/vnd.google-apps.shortcut", mimeType);
  }

  // Media file
  public static boolean isMedia(String mimeType) {
    // Null is rejected first so the startsWith calls below cannot throw.
    if (mimeType == null) {
      return false;
    }

    // Audio and video prefixes both count, so "video/mp4" is media, as is any exact entry in
    // RANDOM_AUDIO_MIME_TYPES.
    return mimeType.startsWith("audio/") ||
        mimeType.startsWith("video/") ||
        RANDOM_AUDIO_MIME_TYPES.contains(mimeType);
  }

  public static boolean isPhoto(String mimeType) {
    if (mimeType == null) {
      return false;
    }

    return mimeType.startsWith("image/");
  }

  public static boolean isRootFolder(String folderId) {
    return TextUtils.equals(folderId, ROOT_FOLDER_ID);
  }

  public static boolean isRssFeed(String mimeType) {
    if (mimeType == null) {
      return false;
    }
    // Lower-cased with Locale.ROOT and matched by prefix. For example, "Text/XML; charset=utf-8"
    // becomes "text/xml; charset=utf-8" and passes. The other MIME helpers here are
    // case-sensitive.
    mimeType = mimeType.toLowerCase(Locale.ROOT);
    return mimeType.startsWith("application/rss+xml") ||
        mimeType.startsWith("application/atom+xml") ||
        mimeType.startsWith("text/xml") ||
        mimeType.startsWith("application/xml");
  }

  /**
   * True for null, for "" and for any KNOWN_GENERIC_ENTRIES value in any case. Whitespace is not
   * trimmed, so " unknown" is kept as a real value.
   */
  private static boolean isUnknownOrEmpty(String s) {
    if (s == null || TextUtils.isEmpty(s)) {
      return true;
    }

    s = s.toLowerCase(Locale.getDefault());
    return KNOWN_GENERIC_ENTRIES.contains(s);
  }

  /**
   * Compared in equals. Two copies of the same Drive file with different uid values are therefore
   * not equal, although isSameAs treats them as the same.
   */
  public int uid;

  public String fileName;

  public long fileSize;

  /**
   * Name of the artist.
   */
  public String artistName;

  public String albumName;

  public String genre;

  public String description;

  /**
   * ID of the file on Google Drive.
   */
  public String googleDriveFileId;

  /**
   * Media type of the file.
   */
  public String mimeType;

  public String resourceKey;

  /**
   * Time when the file was last modified on Google Drive (in RFC3339 format).
   */
  public String modifiedTimeRfc3339;

  public long durationInSeconds;

  /**
   * Not parceled, compared, hashed or printed anywhere in this class.
   */
  @Deprecated
  public long durationInSecondsOld;

  /**
   * Drive id of the containing folder; getParentFolder looks the parent up with it.
   */
  public String parentFolderId;

  public long lastSyncTime;

  public boolean isDownloading;

  public long frequency;

  public Uri localFileUri;

  public Uri articleUri;

  public long progressTimeInMs;

  public long updateAvailableTime;

  public String youtubeVideoId;

  public String thumbnailUri;

  public String bookmarks;

  /**
   * Folder counts. numMediaFiles is parceled under "numSongs" and printed as numSongs. numFolders
   * is parceled but not printed.
   */
  public int numMediaFiles;
  public int numFolders;

  /**
   * Parceled under KEY_NUM_FILES ("numFiles"), not under a children key.
   */
  public int numChildren;

  /**
   * Cache for getCleanedFilename. Unlike the artist and album caches, it is parceled, so a rebuilt
   * copy keeps the cleaned title. setFileName resets it.
   */
  private String mCleanedFilename;

  /**
   * These three describe the item a Drive shortcut points to, and isMediaShortcut reads
   * targetMimeType. They take part in equals but are neither parceled nor hashed.
   */
  public String targetGdfId;
  public String targetMimeType;
  public String targetResourceKey;

  /**
   * Cached value of artist name with additional text removed.
   */
  private String mCleanedArtistName;

  /**
   * Cached value of album name with additional text removed.
   */
  private String mCleanedAlbumName;

  /**
   * Compared and hashed but not written to the Parcel, so a rebuilt copy has it null.
   */
  public ContentRange pageInfo;

  /**
   * Builds an entity from Drive listing data. metadata must be non-null because its RFC 3339
   * string is stored directly. Artist, album, genre, the counts and the sync fields keep their
   * defaults (null, 0, false).
   */
  public static GoogleDriveFileEntity createGoogleDriveFile(String googleDriveFileId,
                                                            String parent,
                                                            String filename,
                                                            String mimeType,
                                                            String resourceKey,
                                                            DateTime metadata,
                                                            long durationSec,
                                                            long filesize,
                                                            String targetMimeType,
                                                            String targetGdfId,
                                                            String targetResourceKey) {
    GoogleDriveFileEntity gdf = new GoogleDriveFileEntity();
    gdf.googleDriveFileId = googleDriveFileId;
    gdf.parentFolderId = parent;
    gdf.fileName = filename;
    gdf.fileSize = filesize;
    gdf.mimeType = mimeType;
    gdf.resourceKey = resourceKey;
    gdf.modifiedTimeRfc3339 = metadata.toStringRfc3339();
    gdf.durationInSeconds = durationSec;
    gdf.targetMimeType = targetMimeType;
    gdf.targetGdfId = targetGdfId;
    gdf.targetResourceKey = targetResourceKey;
    return gdf;
  }

  private GoogleDriveFileEntity(Parcel in) {
    // Reads the single Bundle written by writeToParcel. Passing this class's loader lets the
    // Bundle unmarshal its Parcelable values. Fields it never holds (pageInfo, the target fields,
    // the artist and album caches) stay at their defaults.
    final Bundle bundle = in.readBundle(getClass().getClassLoader());
    uid = bundle.getInt(KEY_UID);
    fileName = bundle.getString(KEY_FILE_NAME);
    fileSize = bundle.getLong(KEY_FILE_SIZE);
    artistName = bundle.getString(KEY_ARTIST_NAME);
    albumName = bundle.getString(KEY_ALBUM_NAME);
    genre = bundle.getString(KEY_GENRE);
    description = bundle.getString(KEY_DESCRIPTION);
    googleDriveFileId = bundle.getString(KEY_GOOGLE_DRIVE_ID);
    mimeType = bundle.getString(KEY_MIME_TYPE);
    resourceKey = bundle.getString(KEY_RESOURCE_KEY);
    modifiedTimeRfc3339 = bundle.getString(KEY_MODIFICATION_TIME);
    durationInSeconds = bundle.getLong(KEY_DURATION);
    parentFolderId = bundle.getString(KEY_PARENT_FOLDER_ID);
    lastSyncTime = bundle.getLong(KEY_LAST_SYNC_TIME);
    isDownloading = bundle.getBoolean(KEY_IS_DOWNLOADING);
    frequency = bundle.getLong(KEY_FREQUENCY);
    localFileUri = bundle.getParcelable(KEY_LOCAL_FILE_URI);
    articleUri = bundle.getParcelable(KEY_ARTICLE_URI);
    progressTimeInMs = bundle.getLong(KEY_PROGRESS_TIME);
    youtubeVideoId = bundle.getString(KEY_YOUTUBE_ID);
    thumbnailUri = bundle.getString(KEY_THUMBNAIL_URI);
    numMediaFiles = bundle.getInt(KEY_NUM_SONGS);
    numChildren = bundle.getInt(KEY_NUM_FILES);
    numFolders = bundle.getInt(KEY_NUM_FOLDERS);
    mCleanedFilename = bundle.getString(KEY_CLEANED_FILENAME);
    updateAvailableTime = bundle.getLong(KEY_UPDATE_AVAILABLE_TIME);
    bookmarks = bundle.getString(KEY_BOOKMARKS);
  }

  // Shared creator; the argument selects the type it builds.
  public static final Creator<GoogleDriveFileEntity> CREATOR = new ParcelableCreator(15);

  public GoogleDriveFileEntity() {
  }

  /**
   * The int argument is ignored; this only delegates to the private Parcel constructor.
   */
  public GoogleDriveFileEntity(Parcel in, int ignored) {
    this(in);
  }

  /**
   * A placeholder album returns null without caching, so isUnknownOrEmpty runs again on each call.
   * Otherwise bracketed text is stripped once and the result cached. The cache is not reset if
   * albumName is assigned later, so the old cleaned value keeps being returned.
   */
  public String getAlbumName() {
    if (mCleanedAlbumName != null) {
      return mCleanedAlbumName;
    }
    if (isUnknownOrEmpty(albumName)) {
      return null;
    }
    mCleanedAlbumName = getCleanAlbumName(albumName);
    return mCleanedAlbumName;
  }

  /**
   * Same scheme as getAlbumName, applied to artistName: an empty or placeholder value gives null,
   * otherwise the name is cleaned once and cached. Later writes to artistName do not reach the
   * cached value.
   */
  public String getArtistName() {
    if (mCleanedArtistName != null ) {
      return mCleanedArtistName;
    }
    if (isUnknownOrEmpty(artistName)) {
      return null;
    }
    mCleanedArtistName = getCleanArtistName(artistName);
    return mCleanedArtistName;
  }

  /**
   * Only media items get the cleaned title. Others are logged and return the raw name, or "" when
   * it is null, so this branch never returns null.
   */
  public String getAudioTitle() {
    if (!isMedia()) {
      AppLog.log("getAudioTitle called for non-media file: %s", fileName);
      return fileName != null ? fileName : "";
    }
    return getCleanedFilename();
  }

  /**
   * Cleans lazily. setFileName sets the cache back to null, forcing a fresh clean on the next
   * call.
   */
  private String getCleanedFilename() {
    if (mCleanedFilename == null) {
      mCleanedFilename = TitleNormalizer.cleanTitle(fileName);
    }
    return mCleanedFilename;
  }

  /**
   * Filtered but neither cleaned nor cached. For example, "Genre" lower-cases to a placeholder and
   * returns null, while "Jazz" returns "Jazz".
   */
  public String getGenre() {
    return isUnknownOrEmpty(genre) ? null : genre;
  }

  public GoogleDriveFileEntity getParentFolder() {
    // Passes parentFolderId to getFileEntityByName on the shared database, so AppDatabase.instance
    // must already be set.
    return AppDatabase.instance.googleDriveFileDao().getFileEntityByName(parentFolderId);
  }

  @Override
  public int hashCode() {
    // Every field hashed here is also compared by equals, which additionally checks the three
    // target fields, so equal objects hash alike. Calling the getters fills the cleaned-name
    // caches as a side effect.
    return Objects.hash(uid, fileName, fileSize, getArtistName(), getAlbumName(), getGenre(),
        description, googleDriveFileId, mimeType, resourceKey, modifiedTimeRfc3339,
        durationInSeconds, parentFolderId, lastSyncTime, isDownloading, frequency, localFileUri,
        articleUri, progressTimeInMs, bookmarks, updateAvailableTime, youtubeVideoId, numMediaFiles,
        numFolders, numChildren, pageInfo);
  }

  public boolean isFolder() {
    return isFolder(mimeType);
  }

  /**
   * True for any Drive shortcut; the type of its target is not checked here.
   */
  public boolean isFolderShortcut() {
    return isGoogleDriveShortcut(mimeType);
  }

  /**
   * Reads the shortcut's target type, because the entity's own mimeType is the shortcut type.
   */
  public boolean isMediaShortcut() {
    return isMedia(targetMimeType);
  }

  public boolean isPhoto() {
    return isPhoto(mimeType);
  }

  public boolean isMedia() {
    return isMedia(mimeType);
  }

  /**
   * Returns true if both entities refer to the same Google Drive file.
   */
  public boolean isSameAs(GoogleDriveFileEntity that) {
    // Identity by Drive id only, unlike equals. Two entities that both have a null id count as the
    // same, since TextUtils.equals treats two nulls as equal.
    return (that != null) && TextUtils.equals(googleDriveFileId, that.googleDriveFileId);
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
    // force clean again the next time getCleanedFilename is called.
    mCleanedFilename = null;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o instanceof GoogleDriveFileEntity) {
      GoogleDriveFileEntity that = (GoogleDriveFileEntity) o;
      // Compares cleaned artist, album and genre, so an artist of "Unknown" equals a null artist.
      // Each getter call may fill the caches on both objects. thumbnailUri is not compared.
      return (uid == that.uid &&
          durationInSeconds == that.durationInSeconds &&
          fileSize == that.fileSize &&
          lastSyncTime == that.lastSyncTime &&
          isDownloading == that.isDownloading &&
          frequency == that.frequency &&
          progressTimeInMs == that.progressTimeInMs &&
          updateAvailableTime == that.updateAvailableTime &&
          numMediaFiles == that.numMediaFiles &&
          numFolders == that.numFolders &&
          numChildren == that.numChildren &&
          Objects.equals(fileName, that.fileName) &&
          Objects.equals(getArtistName(), that.getArtistName()) &&
          Objects.equals(getAlbumName(), that.getAlbumName()) &&
          Objects.equals(getGenre(), that.getGenre()) &&
          Objects.equals(description, that.description) &&
          Objects.equals(googleDriveFileId, that.googleDriveFileId) &&
          Objects.equals(mimeType, that.mimeType) &&
          Objects.equals(resourceKey, that.resourceKey) &&
          Objects.equals(modifiedTimeRfc3339, that.modifiedTimeRfc3339) &&
          Objects.equals(parentFolderId, that.parentFolderId) &&
          Objects.equals(localFileUri, that.localFileUri) &&
          Objects.equals(articleUri, that.articleUri) &&
          Objects.equals(bookmarks, that.bookmarks) &&
          Objects.equals(youtubeVideoId, that.youtubeVideoId) &&
          Objects.equals(pageInfo, that.pageInfo) &&
          Objects.equals(targetGdfId, that.targetGdfId) &&
          Objects.equals(targetMimeType, that.targetMimeType) &&
          Objects.equals(targetResourceKey, that.targetResourceKey));
    }
    return false;
  }

  @Override
  public String toString() {
    // Prints the raw artist, album and genre rather than the cleaned values. The cleaned filename
    // is shown as cached, which is null until getCleanedFilename runs.
    return "GoogleDriveFileEntity{" +
        "uid=" + uid +
        ", fileName='" + fileName + '\'' +
        ", artistName='" + artistName + '\'' +
        ", albumName='" + albumName + '\'' +
        ", genre='" + genre + '\'' +
        ", googleDriveFileId='" + googleDriveFileId + '\'' +
        ", mimeType='" + mimeType + '\'' +
        ", resourceKey='" + resourceKey + '\'' +
        ", modifiedTimeRfc3339='" + modifiedTimeRfc3339 + '\'' +
        ", durationInSeconds=" + durationInSeconds +
        ", parentFolderId='" + parentFolderId + '\'' +
        ", lastSyncTime=" + lastSyncTime +
        ", isDownloading=" + isDownloading +
        ", frequency=" + frequency +
        ", localFileUri=" + localFileUri +
        ", articleUri=" + articleUri +
        ", progressTimeInMs=" + progressTimeInMs +
        ", updateAvailableTime=" + updateAvailableTime +
        ", youtubeVideoId='" + youtubeVideoId + '\'' +
        ", thumbnailUri=" + thumbnailUri +
        ", numSongs=" + numMediaFiles +
        ", numChildren=" + numChildren +
        ", mCleanedFilename='" + mCleanedFilename +
        "'}";
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    // All fields go into one Bundle so the reader fetches them by key rather than by position. Any
    // field added here must be read back under the same key in the Parcel constructor.
    Bundle bundle = new Bundle();
    bundle.putInt(KEY_UID, uid);
    bundle.putString(KEY_FILE_NAME, fileName);
    bundle.putLong(KEY_FILE_SIZE, fileSize);
    bundle.putString(KEY_ARTIST_NAME, artistName);
    bundle.putString(KEY_ALBUM_NAME, albumName);
    bundle.putString(KEY_GENRE, genre);
    bundle.putString(KEY_DESCRIPTION, description);
    bundle.putString(KEY_GOOGLE_DRIVE_ID, googleDriveFileId);
    bundle.putString(KEY_MIME_TYPE, mimeType);
    bundle.putString(KEY_RESOURCE_KEY, resourceKey);
    bundle.putString(KEY_MODIFICATION_TIME, modifiedTimeRfc3339);
    bundle.putLong(KEY_DURATION, durationInSeconds);
    bundle.putString(KEY_PARENT_FOLDER_ID, parentFolderId);
    bundle.putLong(KEY_LAST_SYNC_TIME, lastSyncTime);
    bundle.putBoolean(KEY_IS_DOWNLOADING, isDownloading);
    bundle.putLong(KEY_FREQUENCY, frequency);
    bundle.putParcelable(KEY_LOCAL_FILE_URI, localFileUri);
    bundle.putParcelable(KEY_ARTICLE_URI, articleUri);
    bundle.putLong(KEY_PROGRESS_TIME, progressTimeInMs);
    bundle.putString(KEY_YOUTUBE_ID, youtubeVideoId);
    bundle.putString(KEY_THUMBNAIL_URI, thumbnailUri);
    bundle.putInt(KEY_NUM_SONGS, numMediaFiles);
    bundle.putInt(KEY_NUM_FILES, numChildren);
    bundle.putInt(KEY_NUM_FOLDERS, numFolders);
    // Written as currently cached, so it may be null; a reader then cleans the name again on first
    // use.
    bundle.putString(KEY_CLEANED_FILENAME, mCleanedFilename);
    bundle.putLong(KEY_UPDATE_AVAILABLE_TIME, updateAvailableTime);
    bundle.putString(KEY_BOOKMARKS, bookmarks);
    out.writeBundle(bundle);
  }

  /**
   * Bundle keys shared by writeToParcel and the Parcel constructor. Editing a value changes both
   * sides together, but both methods must still name the same set of keys.
   */
  private static final String KEY_UID = "uid";
  private static final String KEY_FILE_NAME = "fileName";
  private static final String KEY_FILE_SIZE = "fileSize";
  private static final String KEY_ARTIST_NAME = "artist";
  private static final String KEY_ALBUM_NAME = "albumName";
  private static final String KEY_GENRE = "genre";
  private static final String KEY_DESCRIPTION = "description";
  private static final String KEY_GOOGLE_DRIVE_ID = "googleDriveId";
  private static final String KEY_MIME_TYPE = "mimeType";
  private static final String KEY_RESOURCE_KEY = "resourceKey";
  private static final String KEY_MODIFICATION_TIME = "modificationTime";
  private static final String KEY_DURATION = "duration";
  private static final String KEY_PARENT_FOLDER_ID = "parentFolderId";
  private static final String KEY_LAST_SYNC_TIME = "lastSyncTime";
  private static final String KEY_IS_DOWNLOADING = "isDownloading";
  private static final String KEY_FREQUENCY = "frequency";
  private static final String KEY_LOCAL_FILE_URI = "localFileUri";
  private static final String KEY_ARTICLE_URI = "articleUri";
  private static final String KEY_PROGRESS_TIME = "progressTime";
  private static final String KEY_UPDATE_AVAILABLE_TIME = "updateAvailableTime";
  private static final String KEY_YOUTUBE_ID = "youtubeId";
  private static final String KEY_THUMBNAIL_URI = "thumbnailUri";
  /**
   * Holds numMediaFiles. KEY_NUM_FILES, below, holds numChildren.
   */
  private static final String KEY_NUM_SONGS = "numSongs";
  private static final String KEY_NUM_FILES = "numFiles";
  private static final String KEY_NUM_FOLDERS = "numFolders";
  private static final String KEY_CLEANED_FILENAME = "cleanedFilename";
  private static final String KEY_BOOKMARKS = "bookmarks";
}
