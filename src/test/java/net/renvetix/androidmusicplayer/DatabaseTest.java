/*
 * Builds the app database with the same builder and migration chain the application uses, then
 * checks file rows through the DAO and through an UpdateFileField statement. open builds a fresh
 * database before each test, and close closes it and the worker thread afterwards. onIo submits
 * each call to that worker and blocks for its result, so a failure inside the call surfaces as an
 * ExecutionException in the test.
 */
package net.renvetix.androidmusicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import androidx.room.util.DBUtil;
import app.database.UpdateFileField;
import database.DatabaseBuilder;
import migration.AppMigration;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The database as MusicApplication.initDatabase opens it: app-database.db with migrations 11 to 40.
 * Room refuses the main thread, so the calls run on a worker thread as in the app.
 */
@RunWith(AppTestRunner.class)
public class DatabaseTest {
    private AppDatabase db;
    /**
     * A single thread, so calls run one at a time in the order they are submitted.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    private <T> T onIo(Callable<T> call) throws Exception {
        // get blocks until the call finishes, so each assertion sees every write submitted before
        // it.
        return io.submit(call).get();
    }

    @Before public void open() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseBuilder<AppDatabase> builder = new DatabaseBuilder<>(context, AppDatabase.class, "app-database.db");
        // Adds 29 migrations, from 11→12 up to 39→40; the third argument runs from 0 to 28.
        for (int version = 11; version < 40; ++version) {
            builder.addMigration(new AppMigration(version, version + 1, version - 11));
        }
        db = builder.build();
    }

    @After public void close() {
        // The database is closed before the executor is shut down.
        db.close();
        io.shutdown();
    }

    private static GoogleDriveFileEntity file(String id, String name) {
        GoogleDriveFileEntity e = new GoogleDriveFileEntity();
        e.googleDriveFileId = id;
        e.fileName = name;
        // Every test row shares this parent folder and mime type; only the id and the name vary.
        e.parentFolderId = "local_files";
        e.mimeType = "audio/mpeg";
        return e;
    }

    @Test public void savedFileIsReadBackAndReplacedByItsDriveId() throws Exception {
        onIo(() -> { db.googleDriveFileDao().insert(file("f1", "one.mp3")); return null; });
        // A second insert with the same id f1 replaces the first row instead of failing, so the
        // lookup returns the later name.
        onIo(() -> { db.googleDriveFileDao().insert(file("f1", "renamed.mp3")); return null; });
        assertEquals("renamed.mp3", onIo(() -> db.googleDriveFileDao().findByFileId("f1")).fileName);
        assertNull(onIo(() -> db.googleDriveFileDao().findByFileId("missing")));
    }

    @Test public void progressUpdateChangesOnlyTheNamedFile() throws Exception {
        onIo(() -> { db.googleDriveFileDao().saveFiles(file("a", "a.mp3"), file("b", "b.mp3")); return null; });
        // The update for id "a" yields 1 and sets a's progress to 61,000 ms, while "b" stays at 0.
        assertEquals(1, onIo(() -> DBUtil.performBlocking(db, false, true, new UpdateFileField("a", 61_000L, 2))));
        assertEquals(61_000L, onIo(() -> db.googleDriveFileDao().findByFileId("a")).progressTimeInMs);
        assertEquals(0L, onIo(() -> db.googleDriveFileDao().findByFileId("b")).progressTimeInMs);
        // The same update with a null id yields 0.
        assertEquals(0, onIo(() -> DBUtil.performBlocking(db, false, true, new UpdateFileField(null, 5L, 2))));
    }
}
