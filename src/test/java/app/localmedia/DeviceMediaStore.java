package app.localmedia;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.room.util.DBUtil;
import app.database.DatabaseQueryTask;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * Stands in for the device's MediaStore (the "media" authority of the system's MediaProvider): the
 * audio and video tables with the columns the app reads, held in an in-memory SQLite database that
 * the test fills. Robolectric's own FakeMediaProvider has no artist, album, duration, genre,
 * date_modified or is_music column. Like MediaProvider from API 30, "create_delete_request" answers
 * with a PendingIntent for the system's confirmation screen; the URIs ride in its intent's ClipData
 * and the files go only when the user confirms (confirmDelete).
 */
public class DeviceMediaStore extends ContentProvider {
    private SQLiteDatabase db;
    private PendingIntent deleteRequest;

    /** Registers the store for the "media" authority, replacing Robolectric's FakeMediaProvider. */
    public static DeviceMediaStore install() throws Exception {
        return Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"audio", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT, genre TEXT,"
                    + " duration INTEGER, date_modified INTEGER, mime_type TEXT, is_music INTEGER DEFAULT 1, _size INTEGER)");
        }
        return true;
    }

    /** Adds an audio file (MediaStore keeps date_modified in seconds) and returns its content URI. */
    public Uri addAudio(String title, String artist, String album, long durationMs, boolean isMusic) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("artist", artist);
        values.put("album", album);
        values.put("duration", durationMs);
        values.put("date_modified", System.currentTimeMillis() / 1000);
        values.put("mime_type", "audio/mpeg");
        values.put("is_music", isMusic ? 1 : 0);
        values.put("_size", 1000);
        return insert(MediaStore.Audio.Media.getContentUri("external"), values);
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private static boolean isItem(Uri uri) {
        return uri.getPathSegments().size() > 3;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (isItem(uri)) {
            return db.query(table(uri), projection, "_id = ?", new String[]{uri.getLastPathSegment()}, null, null, null);
        }
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
        if (isItem(uri)) {
            return db.delete(table(uri), "_id = ?", new String[]{uri.getLastPathSegment()});
        }
        return db.delete(table(uri), selection, args);
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override public String getType(Uri uri) {
        return null;
    }

    @Override public Bundle call(String method, String arg, Bundle extras) {
        if (!MediaStore.CREATE_DELETE_REQUEST_CALL.equals(method)) {
            return null;
        }
        Intent confirm = new Intent("android.provider.action.CONFIRM_DELETE");
        confirm.setClipData((ClipData) extras.getParcelable("clip_data"));
        deleteRequest = PendingIntent.getActivity(getContext(), 0, confirm, PendingIntent.FLAG_IMMUTABLE);
        Bundle result = new Bundle();
        result.putParcelable(MediaStore.EXTRA_RESULT, deleteRequest);
        return result;
    }

    /** The user confirms the last delete request: the files it names are deleted. */
    public int confirmDelete() {
        ClipData uris = org.robolectric.Shadows.shadowOf(deleteRequest).getSavedIntent().getClipData();
        int deleted = 0;
        for (int i = 0; i < uris.getItemCount(); i++) {
            deleted += delete(uris.getItemAt(i).getUri(), null, null);
        }
        return deleted;
    }

    /** Runs a database call on a worker thread, as Room requires. */
    public static <T> T onIo(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** The titles of the rows under "local_files", sorted. */
    public static List<String> localTitles() throws Exception {
        return onIo(() -> {
            List<String> titles = new ArrayList<>();
            for (Object row : (List<?>) DBUtil.performBlocking(AppDatabase.instance.googleDriveFileDao().database,
                    true, false, new DatabaseQueryTask("local_files", 5))) {
                titles.add(((GoogleDriveFileEntity) row).fileName);
            }
            Collections.sort(titles);
            return titles;
        });
    }

    /** Waits up to ten seconds for the app's pool threads, running the main looper meanwhile. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }
}
