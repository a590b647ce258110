/*
 * Represents a non-media row in a listing, such as a header, a tip, a filter toggle or the cache
 * info line, as a DriveItem whose format is always "local_setting". The key picks both the click
 * action built by createAction and the label built by getTitle. The value carries a sub-choice,
 * such as the sort order for "sort_header". Instances cross a Parcel with fields written and read
 * in the same order, and they compare by key, value, target and inherited state while ignoring
 * source.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.Formatter;

import java.util.Objects;

import app.core2.Logger2;

import media.cache.AudioCacheManager;

import androidx.fragment.app.FragmentActivity;

import net.renvetix.androidmusicplayer.R;

import parcel.ParcelCreator;

public final class LocalSetting extends DriveItem {
  public static final Parcelable.Creator<LocalSetting> CREATOR =
      new ParcelCreator(18);

  /**
   * Selects the branch in createAction and getTitle; keys not listed there are logged and yield
   * null from both.
   */
  public final String key;
  public final String value;
  public final ContentRange target;
  /**
   * Optional owner whose fileId is handed to the DriveItem constructor, or null when source is
   * null; for "subscribe_podcast" it must be a PodcastListViewModel because getTitle casts it.
   */
  public final LibraryItem source;

  public LocalSetting(String key, LibraryItem source, String value, ContentRange target,
                      String format) {
    super(key, source == null ? null : source.fileId, value, format);
    // Any format other than "local_setting" is logged and rejected with an exception, so only
    // create, or a caller passing that exact string, can build one.
    if (!"local_setting".equals(format)) {
      Logger2.logError("Not a setting");
      throw new NullPointerException();
    }
    this.key = key;
    this.value = value;
    this.target = target;
    this.source = source;
  }

  /**
   * Reads in exactly the order writeToParcel writes: inherited fields first, then key, value,
   * target and source; changing one side without the other misreads every later field.
   */
  public LocalSetting(Parcel parcel) {
    super(parcel);
    key = parcel.readString();
    value = parcel.readString();
    target =
        parcel.readParcelable(ContentRange.class.getClassLoader());
    source =
        parcel.readParcelable(LibraryItem.class.getClassLoader());
  }

  /**
   * Supplies the required "local_setting" format; the argument order differs from the constructor,
   * which takes source before value.
   */
  public static LocalSetting create(String key, String value, ContentRange target,
                                   LibraryItem source) {
    return new LocalSetting(key, source, value, target, "local_setting");
  }

  @Override
  public boolean isMedia() {
    return false;
  }

  @Override
  public boolean isPlaylist() {
    return false;
  }

  @Override
  public boolean isFolder() {
    return false;
  }

  /**
   * A null return means the row has no action, either because the key is purely informational or
   * because it is unknown.
   */
  public Runnable createAction(FragmentActivity activity) {
    switch (key) {
      case "paginate-header":
      case "no_local_files":
      case "album_info_sparse_suggestion":
      case "artist_info_sparse_suggestion":
        return null;
      case "more_files_hidden": {
        return new MenuActionRunnable(activity, 1);
      }
      case "sort_header": {
        // Only sort_header, search_podcast and the two subscribe keys pass this setting to the
        // runnable; the other keys give it just the activity and a numeric code.
        return new MenuActionRunnable(
            this, activity, 5);
      }
      case "folder_update_available": {
        return new SubscribeRunnable(
            this, activity, 1);
      }
      case "subscribe_podcast": {
        return new SubscribeRunnable(
            this, activity, 2);
      }
      case "show_all": {
        return new MenuActionRunnable(activity, 4);
      }
      case "show_in_progress_only": {
        return new MenuActionRunnable(activity, 3);
      }
      case "show_whatsapp_files": {
        return new MenuActionRunnable(activity, 6);
      }
      case "hide_whatsapp_files": {
        return new MenuActionRunnable(activity, 7);
      }
      case "search_podcast": {
        return new MenuActionRunnable(
            this, activity, 2);
      }
      case "cache_settings": {
        return new MenuActionRunnable(activity, 0);
      }
      default: {
        Logger2.logError("Unexpected setting: " + key);
        return null;
      }
    }
  }

  public String getTitle(Context context) {
    switch (key) {
      case "paginate-header":
        return null;
      case "folder_update_available":
        return context.getString(R.string.resync_folder_suggestion);
      case "subscribe_podcast":
        // Casts source without a check, so a "subscribe_podcast" setting must be created with a
        // PodcastListViewModel source.
        return context.getString(R.string.subscribe_to_podcast_action,
            ((PodcastListViewModel) source).podcastTitle);
      case "album_info_sparse_suggestion":
        return context.getString(R.string.album_info_missing_tip);
      case "artist_info_sparse_suggestion":
        return context.getString(R.string.artist_info_missing_tip);
      case "more_files_hidden": {
        return context.getString(R.string.files_are_hidden_msg, context.getString(
            R.string.show_downloaded_only_info));
      }
      // Both toggle states share one label, as do the two media-file keys below; the key only
      // decides which action createAction builds.
      case "show_all":
      case "show_in_progress_only": {
        return context.getString(R.string.in_progress_only);
      }
      case "search_podcast": {
        return context.getString(R.string.search_for_podcasts);
      }
      case "show_whatsapp_files":
      case "hide_whatsapp_files": {
        return context.getString(R.string.show_whatsapp_media_files);
      }
      case "no_local_files": {
        return context.getString(R.string.no_local_files_info);
      }
      case "sort_header": {
        // For sort_header the value, not the key, picks the label; an unrecognized sort value is
        // logged and gives null.
        switch (value) {
          case "sort-name-asc": {
            return context.getString(R.string.sort_ascending_label);
          }
          case "sort-name-desc": {
            return context.getString(R.string.sort_descending_label);
          }
          case "sort-latest-first": {
            return context.getString(R.string.sort_newest_first_label);
          }
          case "sort-oldest-first": {
            return context.getString(R.string.sort_oldest_first_label);
          }
          default: {
            Logger2.logError("Unexpected Setting sub ID: " +
                value);
            return null;
          }
        }
      }
      case "cache_settings": {
        AudioCacheManager manager = AudioCacheManager.instance;
        // Without a manager instance no cache line text is produced.
        if (manager == null) {
          return null;
        }
        // -1 stays in place for any size that cannot be read because the cache object is absent.
        long occupiedCacheSize = -1, maxCacheSize = -1;
        if (manager.cache != null) {
          // The used size is read under the usage object's own lock.
          synchronized (manager.cache.usage) {
            occupiedCacheSize = manager.cache.usage.size;
          }
        }
        if (manager.cache != null) {
          maxCacheSize = manager.cache.maxSize;
        }
        // The percentage uses integer arithmetic and truncates: 52428800 bytes used of 209715200
        // gives 5242880000 / 209715200 = 25.
        return context.getString(R.string.cache_info_msg,
            Formatter.formatFileSize(context, occupiedCacheSize),
            Formatter.formatFileSize(context, maxCacheSize),
            occupiedCacheSize * 100 / maxCacheSize);
      }
      default: {
        Logger2.logError("Unexpected setting: " + key);
        return null;
      }
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof LocalSetting)) {
      return false;
    }
    // Inherited equality must hold too; source is left out here and in hashCode, so two settings
    // differing only in source are equal and hash alike.
    if (!super.equals(obj)) {
      return false;
    }
    LocalSetting other = (LocalSetting) obj;
    if (Objects.equals(key, other.key) &&
        Objects.equals(value, other.value) &&
        Objects.equals(target, other.target)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), key, value, target);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(key);
    dest.writeString(value);
    dest.writeParcelable(target, flags);
    dest.writeParcelable(source, flags);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
