/*
 * Maps GoogleDriveFileEntity objects to and from rows of the GoogleDriveFileEntity table and runs
 * reads and writes for it on the Room database. The constructor builds every write adapter from
 * one column list, so insert, update and upsert bind the same 27 values in the same order through
 * bindColumns. Reads turn each result row into an entity through cursorToFileEntity, which finds
 * columns by name, so a query may select any subset of them. The blocking methods go through
 * DBUtil.performBlocking on db, reads as read-only without a transaction and writes inside one,
 * while observeQuery hands its read to the invalidation tracker's LiveData; several public methods
 * only delegate to another.
 */
package app.database;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomRawQuery;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;

/**
 * The GoogleDriveFileEntity DAO (AppDatabase.googleDriveFileDao()). Callers reach the database
 * as primarySlot, db or database (the same object). insertAdapter inserts with REPLACE (one row
 * per google_drive_file_id); secondarySlot (also deleteAdapter) deletes by uid, tertiarySlot
 * updates by uid and quaternarySlot upserts (plain insert, update by uid on a uniqueness clash),
 * as the first-commit callers (LogEventData, DatabaseTask) use them.
 */
public final class ComponentHolder {
    /** Column order of GoogleDriveFileEntity without uid; the binders below follow it. */
    public static final String COLUMNS = "`file_name`,`file_size`,`artist_name`,`album_name`,`genre`,"
            + "`description`,`google_drive_file_id`,`mime_type`,`resource_key`,`target_mime_type`,"
            + "`target_google_drive_file_id`,`target_resource_key`,`modified_time`,`duration2`,`duration`,"
            + "`parent_folder_id`,`last_synced_time`,`is_downloading`,`frequency`,`local_file_uri`,"
            + "`article_uri`,`progress_time`,`bookmarks`,`update_available_time`,`thumbnail_uri`,"
            + "`num_media`,`num_children`";
    /**
     * Must equal the number of names in COLUMNS and the number of values bindColumns binds;
     * insertSql emits this many placeholders, and the update binds uid right after them, at
     * position 28.
     */
    private static final int COLUMN_COUNT = 27;

    /**
     * primarySlot, db and database all hold the same AppDatabase; the methods below use db.
     */
    public final RoomDatabase primarySlot;
    public final RoomDatabase db;
    public final RoomDatabase database;
    public final EntityInsertAdapter<GoogleDriveFileEntity> insertAdapter;
    public final EntityDeleteOrUpdateAdapter<GoogleDriveFileEntity> secondarySlot;
    public final EntityDeleteOrUpdateAdapter<GoogleDriveFileEntity> tertiarySlot;
    public final EntityUpsertAdapter<GoogleDriveFileEntity> quaternarySlot;
    public final EntityDeleteOrUpdateAdapter<GoogleDriveFileEntity> deleteAdapter;

    public ComponentHolder(AppDatabase appDatabase) {
        this.primarySlot = appDatabase;
        this.db = appDatabase;
        this.database = appDatabase;
        // Because uid is not among the bound columns, a uniqueness clash under REPLACE deletes the
        // old row and inserts a new one whose uid comes from the table rather than from the
        // entity.
        this.insertAdapter = new EntityInsertAdapter<GoogleDriveFileEntity>() {
            @Override
            protected String createQuery() {
                return insertSql();
            }

            @Override
            protected void bind(SQLiteStatement statement, GoogleDriveFileEntity entity) {
                bindColumns(statement, entity, 1);
            }
        };
        // For example, the first two names give "`file_name` = ?,`file_size` = ?", and after all
        // 27 the uid fills placeholder 28.
        this.tertiarySlot = new EntityDeleteOrUpdateAdapter<GoogleDriveFileEntity>() {
            @Override
            protected String createQuery() {
                StringBuilder sql = new StringBuilder("UPDATE OR ABORT `GoogleDriveFileEntity` SET ");
                // Splitting on commas works because COLUMNS holds no spaces and no name contains a
                // comma.
                String[] names = COLUMNS.split(",");
                for (int i = 0; i < names.length; i++) {
                    sql.append(i == 0 ? "" : ",").append(names[i]).append(" = ?");
                }
                return sql.append(" WHERE `uid` = ?").toString();
            }

            @Override
            protected void bind(SQLiteStatement statement, GoogleDriveFileEntity entity) {
                bindColumns(statement, entity, 1);
                // Only the row whose uid equals the entity's changes, so an entity that does not
                // carry the stored row's uid updates no row.
                statement.bindLong(COLUMN_COUNT + 1, entity.uid);
            }
        };
        this.deleteAdapter = new EntityDeleteOrUpdateAdapter<GoogleDriveFileEntity>() {
            @Override
            protected String createQuery() {
                return "DELETE FROM `GoogleDriveFileEntity` WHERE `uid` = ?";
            }

            @Override
            protected void bind(SQLiteStatement statement, GoogleDriveFileEntity entity) {
                statement.bindLong(1, entity.uid);
            }
        };
        // secondarySlot and deleteAdapter are the same object, so the two names behave
        // identically.
        this.secondarySlot = this.deleteAdapter;
        // Plain INSERT without REPLACE, so a uniqueness clash raises a constraint error instead of
        // deleting the old row; the upsert adapter catches that error and runs tertiarySlot's
        // update by uid instead.
        EntityInsertAdapter<GoogleDriveFileEntity> plainInsert = new EntityInsertAdapter<GoogleDriveFileEntity>() {
            @Override
            protected String createQuery() {
                // Relies on insertSql starting with exactly this prefix; if that text changes,
                // replace matches nothing and the statement keeps REPLACE.
                return insertSql().replace("INSERT OR REPLACE INTO", "INSERT INTO");
            }

            @Override
            protected void bind(SQLiteStatement statement, GoogleDriveFileEntity entity) {
                bindColumns(statement, entity, 1);
            }
        };
        this.quaternarySlot = new EntityUpsertAdapter<>(plainInsert, this.tertiarySlot);
    }

    static String insertSql() {
        StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO `GoogleDriveFileEntity` (")
                .append(COLUMNS).append(") VALUES (");
        for (int i = 0; i < COLUMN_COUNT; i++) {
            sql.append(i == 0 ? "?" : ",?");
        }
        return sql.append(")").toString();
    }

    /**
     * A null field becomes SQL NULL instead of being passed to bindText.
     */
    private static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindText(index, value);
        }
    }

    /** Binds the 27 columns of COLUMNS from position start on; uid is left to the table. */
    public static void bindColumns(SQLiteStatement s, GoogleDriveFileEntity e, int start) {
        // Positions run from start to start + 26, which is 1 to 27 for a start of 1, matching the
        // placeholders of insertSql and the SET list; booleans are stored as 1 or 0.
        int i = start;
        bindText(s, i++, e.fileName);
        s.bindLong(i++, e.fileSize);
        bindText(s, i++, e.artistName);
        bindText(s, i++, e.albumName);
        bindText(s, i++, e.genre);
        bindText(s, i++, e.description);
        bindText(s, i++, e.googleDriveFileId);
        bindText(s, i++, e.mimeType);
        bindText(s, i++, e.resourceKey);
        bindText(s, i++, e.targetMimeType);
        bindText(s, i++, e.targetGdfId);
        bindText(s, i++, e.targetResourceKey);
        bindText(s, i++, e.modifiedTimeRfc3339);
        s.bindLong(i++, e.durationInSeconds);
        s.bindLong(i++, e.durationInSecondsOld);
        bindText(s, i++, e.parentFolderId);
        s.bindLong(i++, e.lastSyncTime);
        s.bindLong(i++, e.isDownloading ? 1L : 0L);
        s.bindLong(i++, e.frequency);
        // Uri fields are stored as text through UriConverter and read back the same way in
        // cursorToFileEntity.
        bindText(s, i++, UriConverter.fromUri(e.localFileUri));
        bindText(s, i++, UriConverter.fromUri(e.articleUri));
        s.bindLong(i++, e.progressTimeInMs);
        bindText(s, i++, e.bookmarks);
        s.bindLong(i++, e.updateAvailableTime);
        bindText(s, i++, e.thumbnailUri);
        s.bindLong(i++, e.numMediaFiles);
        s.bindLong(i, e.numChildren);
    }

    /**
     * A column absent from the result (index below zero) or holding NULL reads as null.
     */
    private static String text(SQLiteStatement s, String column) {
        int index = SQLiteStatementUtil.getColumnIndex(s, column);
        return index < 0 || s.isNull(index) ? null : s.getText(index);
    }

    /**
     * An absent column reads as 0; a NULL value also reads as 0, because SQLite converts NULL to
     * zero when it is read as an integer.
     */
    private static long number(SQLiteStatement s, String column) {
        int index = SQLiteStatementUtil.getColumnIndex(s, column);
        return index < 0 ? 0L : s.getLong(index);
    }

    /** The current row as an entity; columns the query did not select stay at their defaults. */
    public static GoogleDriveFileEntity cursorToFileEntity(SQLiteStatement s) {
        GoogleDriveFileEntity e = new GoogleDriveFileEntity();
        // Narrowed to int, as num_media and num_children are below, so a stored value beyond the
        // int range would wrap.
        e.uid = (int) number(s, "uid");
        e.fileName = text(s, "file_name");
        e.fileSize = number(s, "file_size");
        e.artistName = text(s, "artist_name");
        e.albumName = text(s, "album_name");
        e.genre = text(s, "genre");
        e.description = text(s, "description");
        e.googleDriveFileId = text(s, "google_drive_file_id");
        e.mimeType = text(s, "mime_type");
        e.resourceKey = text(s, "resource_key");
        e.targetMimeType = text(s, "target_mime_type");
        e.targetGdfId = text(s, "target_google_drive_file_id");
        e.targetResourceKey = text(s, "target_resource_key");
        e.modifiedTimeRfc3339 = text(s, "modified_time");
        e.durationInSeconds = number(s, "duration2");
        e.durationInSecondsOld = number(s, "duration");
        e.parentFolderId = text(s, "parent_folder_id");
        e.lastSyncTime = number(s, "last_synced_time");
        // Any non-zero value counts as true, the reverse of the 1 or 0 that bindColumns writes.
        e.isDownloading = number(s, "is_downloading") != 0;
        e.frequency = number(s, "frequency");
        e.localFileUri = UriConverter.toUri(text(s, "local_file_uri"));
        e.articleUri = UriConverter.toUri(text(s, "article_uri"));
        e.progressTimeInMs = number(s, "progress_time");
        e.bookmarks = text(s, "bookmarks");
        e.updateAvailableTime = number(s, "update_available_time");
        e.thumbnailUri = text(s, "thumbnail_uri");
        e.numMediaFiles = (int) number(s, "num_media");
        e.numChildren = (int) number(s, "num_children");
        return e;
    }

    private static List<GoogleDriveFileEntity> readAll(SQLiteConnection connection, RoomRawQuery query) {
        // The binding function copied from the caller's query fills the placeholders before the
        // first step, and finally closes the statement even when a step or a row conversion
        // throws; no rows give an empty list.
        SQLiteStatement statement = connection.prepare(query.getSql());
        try {
            query.getBindingFunction().invoke(statement);
            List<GoogleDriveFileEntity> list = new ArrayList<>();
            while (statement.step()) {
                list.add(cursorToFileEntity(statement));
            }
            return list;
        } finally {
            statement.close();
        }
    }

    private static RoomRawQuery raw(SupportSQLiteQuery query) {
        // Copies the SQL and its bound arguments into a Room raw query, so they can be bound again
        // on the connection inside performBlocking or on each LiveData refresh.
        return RoomSQLiteQuery.copyFrom(query).toRoomRawQuery();
    }

    /** The row of this Drive file id, or null (the first commit's query, DatabaseQueryTask kind 0). */
    public GoogleDriveFileEntity findByFileId(String googleDriveFileId) {
        // Runs read-only and outside a transaction; the task's untyped result is cast to the
        // entity.
        return (GoogleDriveFileEntity) DBUtil.performBlocking(db, true, false,
                new DatabaseQueryTask(googleDriveFileId, 0));
    }

    public GoogleDriveFileEntity findById(String googleDriveFileId) {
        return findByFileId(googleDriveFileId);
    }

    /**
     * Despite the name, the argument is a Drive file id and the lookup is the same as
     * findByFileId.
     */
    public GoogleDriveFileEntity getFileEntityByName(String googleDriveFileId) {
        return findByFileId(googleDriveFileId);
    }

    public void insert(GoogleDriveFileEntity entity) {
        // Runs in write mode inside a transaction; the block returns null because the caller gets
        // nothing back.
        DBUtil.performBlocking(db, false, true, connection -> {
            insertAdapter.insert(connection, entity);
            return null;
        });
    }

    public void saveFiles(GoogleDriveFileEntity... entities) {
        DBUtil.performBlocking(db, false, true, connection -> {
            // All entities go in within one transaction, so if one insert throws, none of them
            // remain.
            insertAdapter.insert(connection, entities);
            return null;
        });
    }

    public int delete(Collection<? extends GoogleDriveFileEntity> entities) {
        // handleMultiple runs the delete once per entity and adds up the changed rows, so entities
        // with no matching uid add 0 and an empty collection gives 0.
        return DBUtil.performBlocking(db, false, true,
                connection -> deleteAdapter.handleMultiple(connection, entities));
    }

    public int removeItems(Collection<? extends GoogleDriveFileEntity> entities) {
        return delete(entities);
    }

    /** The number of audio and video rows directly in this folder (DatabaseQueryTask kind 2). */
    public int getRowCount(String parentFolderId) {
        // The task's result is checked for null, so a missing count reads as 0.
        Integer count = DBUtil.performBlocking(db, true, false,
                connection -> (Integer) new DatabaseQueryTask(parentFolderId, 2).invoke(connection));
        return count == null ? 0 : count;
    }

    public List<GoogleDriveFileEntity> queryFiles(SupportSQLiteQuery query) {
        RoomRawQuery rawQuery = raw(query);
        return DBUtil.performBlocking(db, true, false, connection -> readAll(connection, rawQuery));
    }

    public List<GoogleDriveFileEntity> queryFileEntities(SupportSQLiteQuery query) {
        return queryFiles(query);
    }

    /** The first column of the first row as a number (a COUNT query), 0 without a row. */
    public int countFileEntities(SupportSQLiteQuery query) {
        RoomRawQuery rawQuery = raw(query);
        return DBUtil.performBlocking(db, true, false, connection -> {
            SQLiteStatement statement = connection.prepare(rawQuery.getSql());
            try {
                rawQuery.getBindingFunction().invoke(statement);
                // Only the first column of the first row is read; a count above the int range
                // would be narrowed.
                return statement.step() ? (int) statement.getLong(0) : 0;
            } finally {
                statement.close();
            }
        });
    }

    /** Re-runs the query whenever GoogleDriveFileEntity changes. */
    public LiveData<List<GoogleDriveFileEntity>> observeQuery(SupportSQLiteQuery query) {
        RoomRawQuery rawQuery = raw(query);
        // The LiveData runs readAll again on a connection each time the tracker reports a change
        // to GoogleDriveFileEntity while it is observed; false means that read is not wrapped in a
        // transaction.
        return db.getInvalidationTracker().createLiveData(new String[]{"GoogleDriveFileEntity"}, false,
                connection -> readAll(connection, rawQuery));
    }

    public LiveData<List<GoogleDriveFileEntity>> queryFileEntitiesLive(SupportSQLiteQuery query) {
        return observeQuery(query);
    }
}
