package app.database;

import h5.a_2;
import h5.c_2;
import ia.f_2;
import id.b_2;
import functions.l_2;

/**
 * Runs one of several fixed two-parameter statements, picked by queryType. firstValue always fills
 * the first placeholder and secondValue the second.
 */
public final class GoogleDriveFileStatements implements l_2 {
    // selects which of the two-argument statements runs
    public final int queryType;
    public final String firstValue;
    public final String secondValue;

    @Override
    public final Object a(Object connection) {
        // Types 0 to 5 have their own case. Any other value, negative ones included, runs the
        // SongSuggestionEntity lookup.
        switch (this.queryType) {
            case 0: {
                a_2 supportDatabase = (a_2)connection;
                c_2 queryStatement = supportDatabase.t("UPDATE GoogleDriveFileEntity SET artist_name = ? WHERE google_drive_file_id = ?");
                try {
                    // In types 0 and 1 only secondValue has a NULL branch; firstValue is bound as
                    // is.
                    queryStatement.l(1, this.firstValue);
                    // A NULL never equals anything in SQL, so a null secondValue makes the WHERE
                    // clause match no row.
                    if (this.secondValue == null) {
                        queryStatement.d(2);
                    } else {
                        queryStatement.l(2, this.secondValue);
                    }
                    queryStatement.r();
                    // Types 0, 1 and 4 return f_2.n of the connection, while type 2 returns null.
                    return f_2.n(supportDatabase);
                }
                finally {
                    queryStatement.close();
                }
            }
            case 1: {
                a_2 supportDatabase = (a_2)connection;
                c_2 queryStatement = supportDatabase.t("UPDATE GoogleDriveFileEntity SET bookmarks = ? WHERE google_drive_file_id = ?");
                try {
                    queryStatement.l(1, this.firstValue);
                    if (this.secondValue == null) {
                        queryStatement.d(2);
                    } else {
                        queryStatement.l(2, this.secondValue);
                    }
                    queryStatement.r();
                    return f_2.n(supportDatabase);
                }
                finally {
                    queryStatement.close();
                }
            }
            case 2: {
                c_2 queryStatement = ((a_2)connection).t("UPDATE GoogleDriveFileEntity SET parent_folder_id = ? WHERE google_drive_file_id = ?");
                try {
                    if (this.firstValue == null) {
                        queryStatement.d(1);
                    } else {
                        queryStatement.l(1, this.firstValue);
                    }
                    if (this.secondValue == null) {
                        queryStatement.d(2);
                    } else {
                        queryStatement.l(2, this.secondValue);
                    }
                    queryStatement.r();
                    return null;
                }
                finally {
                    queryStatement.close();
                }
            }
            case 3: {
                // COUNT(*) always yields exactly one row, so LIMIT 1 does not cap the count: a
                // playlist and file linked twice gives 2.
                c_2 queryStatement = ((a_2)connection).t("SELECT COUNT(*) FROM PlaylistToGoogleDriveFileEntity WHERE playlist_id = ? AND google_drive_file_id = ? LIMIT 1");
                try {
                    if (this.firstValue == null) {
                        queryStatement.d(1);
                    } else {
                        queryStatement.l(1, this.firstValue);
                    }
                    if (this.secondValue == null) {
                        queryStatement.d(2);
                    } else {
                        queryStatement.l(2, this.secondValue);
                    }
                    // The count comes back boxed as an Integer, and 0 is used if no row is
                    // reported.
                    return queryStatement.r() ? (int)queryStatement.getLong(0) : 0;
                }
                finally {
                    queryStatement.close();
                }
            }
            case 4: {
                a_2 supportDatabase = (a_2)connection;
                c_2 queryStatement = supportDatabase.t("DELETE FROM PlaylistToGoogleDriveFileEntity where playlist_id= ? and google_drive_file_id = ?");
                try {
                    if (this.firstValue == null) {
                        queryStatement.d(1);
                    } else {
                        queryStatement.l(1, this.firstValue);
                    }
                    if (this.secondValue == null) {
                        queryStatement.d(2);
                    } else {
                        queryStatement.l(2, this.secondValue);
                    }
                    queryStatement.r();
                    return f_2.n(supportDatabase);
                }
                finally {
                    queryStatement.close();
                }
            }
            case 5: {
                c_2 queryStatement = ((a_2)connection).t("SELECT * FROM PodcastToGoogleDriveFileEntity WHERE podcast_id = ? AND google_drive_file_id = ? LIMIT 1");
                try {
                    if (this.firstValue == null) {
                        queryStatement.d(1);
                    } else {
                        queryStatement.l(1, this.firstValue);
                    }
                    if (this.secondValue == null) {
                        queryStatement.d(2);
                    } else {
                        queryStatement.l(2, this.secondValue);
                    }
                    int uidColumn = b_2.j(queryStatement, "uid");
                    int podcastIdColumn = b_2.j(queryStatement, "podcast_id");
                    int googleDriveFileIdColumn = b_2.j(queryStatement, "google_drive_file_id");
                    int numberInQueueColumn = b_2.j(queryStatement, "number_in_queue");
                    // The result stays null when no link matches both ids.
                    PodcastEpisodeToDriveFile podcastEpisode = null;
                    if (queryStatement.r()) {
                        podcastEpisode = new PodcastEpisodeToDriveFile();
                        podcastEpisode.uid = (int)queryStatement.getLong(uidColumn);
                        podcastEpisode.podcastId = queryStatement.isNull(podcastIdColumn) ? null : queryStatement.o(podcastIdColumn);
                        podcastEpisode.googleDriveFileId = queryStatement.isNull(googleDriveFileIdColumn) ? null : queryStatement.o(googleDriveFileIdColumn);
                        podcastEpisode.numberInQueue = (int)queryStatement.getLong(numberInQueueColumn);
                    }
                    return podcastEpisode;
                }
                finally {
                    queryStatement.close();
                }
            }
            default: {
                a_2 supportDatabase = (a_2)connection;
                c_2 queryStatement = supportDatabase.t("SELECT * FROM SongSuggestionEntity WHERE first_song_gdf_id = ? AND second_song_gdf_id = ? LIMIT 1");
                try {
                    if (this.firstValue == null) {
                        queryStatement.d(1);
                    } else {
                        queryStatement.l(1, this.firstValue);
                    }
                    if (this.secondValue == null) {
                        queryStatement.d(2);
                    } else {
                        queryStatement.l(2, this.secondValue);
                    }
                    int uidColumn = b_2.j(queryStatement, "uid");
                    int firstSongColumn = b_2.j(queryStatement, "first_song_gdf_id");
                    int secondSongColumn = b_2.j(queryStatement, "second_song_gdf_id");
                    int countColumn = b_2.j(queryStatement, "count");
                    // The result is null when no suggestion exists for the pair. The ids are
                    // matched in the given order only, so (a, b) and (b, a) are separate lookups.
                    MetaInfo metaInfo = null;
                    if (queryStatement.r()) {
                        metaInfo = new MetaInfo();
                        // Columns land in MetaInfo fields with other names: uid goes into version,
                        // first_song_gdf_id into title and second_song_gdf_id into label.
                        metaInfo.version = (int)queryStatement.getLong(uidColumn);
                        metaInfo.title = queryStatement.isNull(firstSongColumn) ? null : queryStatement.o(firstSongColumn);
                        metaInfo.label = queryStatement.isNull(secondSongColumn) ? null : queryStatement.o(secondSongColumn);
                        metaInfo.count = (int)queryStatement.getLong(countColumn);
                    }
                    return metaInfo;
                }
                finally {
                    queryStatement.close();
                }
            }
        }
    }

    public GoogleDriveFileStatements(int queryType, String firstValue, String secondValue) {
        this.queryType = queryType;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
