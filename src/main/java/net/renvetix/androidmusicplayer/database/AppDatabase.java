/*
 * Declares one abstract accessor per data-access object on top of DatabaseQuery, and
 * AppDatabase_Impl supplies each of them. The static instance field holds the shared database that
 * entity code reaches through, as GoogleDriveFileEntity.getParentFolder does.
 */
package net.renvetix.androidmusicplayer.database;

import app.coroutines.DatabaseQuery;

import app.database.ComponentHolder;
import dao.PeriodicTiming;
import dao.PlaylistDao;
import dao.PlaylistToGoogleDriveFileDao;
import app.database.ResourceHolder;
import app.database.SongSuggestionDao;

public abstract class AppDatabase extends DatabaseQuery {
  /**
   * Read without a null check by GoogleDriveFileEntity.getParentFolder, so it must be assigned
   * before that method runs.
   */
  public static AppDatabase instance;

  public abstract ComponentHolder googleDriveFileDao();
  public abstract PlaylistDao playlistDao();
  public abstract PlaylistToGoogleDriveFileDao playlistToGoogleDriveFileDao();
  public abstract ResourceHolder podcastDao();
  public abstract PeriodicTiming podcastToGoogleDriveFileDao();
  public abstract SongSuggestionDao songSuggestionDao();
}
