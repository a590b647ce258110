/*
 * Implements AppDatabase for Room. Each DAO accessor builds its DAO lazily, once per database,
 * using double-checked locking on this. The remaining overrides describe the schema to Room. The
 * invalidation tracker and clearAllTables name the same six entity tables, so a new table has to
 * be added to both lists. No migrations, migration specs or type converters are registered:
 * getRequiredTypeConverters maps every DAO class to an empty list. Creating and opening the schema
 * is handed to SchemaCallback.
 */
package net.renvetix.androidmusicplayer.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;

import app.database.ComponentHolder;
import dao.PeriodicTiming;
import dao.PlaylistDao;
import dao.PlaylistToGoogleDriveFileDao;
import app.database.ResourceHolder;
import dao.SchemaCallback;
import app.database.SongSuggestionDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * These caches are volatile so that the unlocked first read in each accessor sees a fully
   * constructed DAO that another thread published.
   */
  public volatile PlaylistToGoogleDriveFileDao playlistToGoogleDriveFileDao;

  public volatile PeriodicTiming podcastToGoogleDriveFileDao;

  public volatile SongSuggestionDao songSuggestionDao;

  public volatile ComponentHolder googleDriveFileDao;

  public volatile PlaylistDao playlistDao;

  public volatile ResourceHolder podcastDao;

  @Override
  public final PlaylistToGoogleDriveFileDao playlistToGoogleDriveFileDao() {
    // Fast path once the DAO exists: no lock is taken.
    if (playlistToGoogleDriveFileDao != null) {
      return playlistToGoogleDriveFileDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock because another thread may have created the DAO between the
        // first check and entering synchronized. This keeps each DAO to a single instance per
        // database, and the same pattern repeats in every accessor below.
        if(playlistToGoogleDriveFileDao == null) {
          playlistToGoogleDriveFileDao = new PlaylistToGoogleDriveFileDao(this);
        }
        return playlistToGoogleDriveFileDao;
      }
    }
  }

  @Override
  public final PeriodicTiming podcastToGoogleDriveFileDao() {
    if (podcastToGoogleDriveFileDao != null) {
      return podcastToGoogleDriveFileDao;
    } else {
      synchronized(this) {
        if(podcastToGoogleDriveFileDao == null) {
          podcastToGoogleDriveFileDao = new PeriodicTiming(this);
        }
        return podcastToGoogleDriveFileDao;
      }
    }
  }

  @Override
  public final SongSuggestionDao songSuggestionDao() {
    if (songSuggestionDao != null) {
      return songSuggestionDao;
    } else {
      synchronized(this) {
        if(songSuggestionDao == null) {
          songSuggestionDao = new SongSuggestionDao(this);
        }
        return songSuggestionDao;
      }
    }
  }

  @Override
  public final ComponentHolder googleDriveFileDao() {
    if (googleDriveFileDao != null) {
      return googleDriveFileDao;
    } else {
      synchronized(this) {
        if(googleDriveFileDao == null) {
          googleDriveFileDao = new ComponentHolder(this);
        }
        return googleDriveFileDao;
      }
    }
  }

  @Override
  public final PlaylistDao playlistDao() {
    if (playlistDao != null) {
      return playlistDao;
    } else {
      synchronized(this) {
        if(playlistDao == null) {
          playlistDao = new PlaylistDao(this);
        }
        return playlistDao;
      }
    }
  }

  @Override
  public final ResourceHolder podcastDao() {
    if (podcastDao != null) {
      return podcastDao;
    } else {
      synchronized(this) {
        if(podcastDao == null) {
          podcastDao = new ResourceHolder(this);
        }
        return podcastDao;
      }
    }
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    // Both maps are empty, so the tracker follows the six named tables directly, with no shadow
    // tables or views.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GoogleDriveFileEntity",
        "PlaylistEntity","PlaylistToGoogleDriveFileEntity","PodcastEntity","PodcastToGoogleDriveFileEntity","SongSuggestionEntity");
  }

  @Override
  public void clearAllTables() {
    // Empties the same six tables the tracker watches; the schema itself stays.
    super.performClear(false, "GoogleDriveFileEntity", "PlaylistEntity",
        "PlaylistToGoogleDriveFileEntity", "PodcastEntity", "PodcastToGoogleDriveFileEntity",
        "SongSuggestionEntity");
  }

  @Override
  public final RoomOpenDelegate createSchemaCallback() {
    // Room obtains schema creation and opening through this delegate, which is given this
    // database.
    return new SchemaCallback(this);
  }

  @Override
  public final List getMigrations(LinkedHashMap _distributingModuleTypes) {
    // An empty list, so no migration is registered between any pair of schema versions.
    final List<Object> _migrations = new ArrayList<Object>();
    return _migrations;
  }

  @Override
  public final Set getMigrationSpecClasses() {
    // Empty: no auto-migration spec classes are declared.
    Set<Object> result = new HashSet<Object>();
    return result;
  }

  @Override
  public final Map getRequiredTypeConverters() {
    // One shared immutable empty list is reused as the value for every DAO entry.
    List<Object> bindings = Collections.emptyList();

    final Map<Class<?>, List<Object>> _staticBindings =
        new HashMap<Class<?>, List<Object>>();

    _staticBindings.put(ComponentHolder.class, bindings);
    _staticBindings.put(SongSuggestionDao.class, bindings);
    _staticBindings.put(PlaylistDao.class, bindings);
    _staticBindings.put(ResourceHolder.class, bindings);
    _staticBindings.put(PlaylistToGoogleDriveFileDao.class, bindings);
    _staticBindings.put(PeriodicTiming.class, bindings);
    return _staticBindings;
  }
}
