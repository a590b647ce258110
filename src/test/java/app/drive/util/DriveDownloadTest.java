/*
 * Downloads synced Drive files from a LocalDrive server into AudioCacheManager's cache and checks
 * the cached bytes. It covers resume from a partial file, a resource-keyed file, the download-all
 * menu action, cancel broadcasts and DownloadFileWorker. Each test first syncs the folder it wrote
 * so the file gets a database row. That row is then wrapped in a MediaFileViewModel, which both
 * the download and the cache take. Progress is observed through DownloadProgressEvent on the
 * default EventBus, and completion through toasts or WorkManager state, polled with await.
 */
package app.drive.util;

import static app.localmedia.DeviceMediaStore.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.drive.DriveSyncTest;
import app.drive.GoogleDriveHelper;
import app.drive.LocalDrive;
import events.DownloadProgressEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import media.cache.AudioCacheManager;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import net.renvetix.androidmusicplayer.worker.DownloadFileWorker;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import prefs.AppPreferences;

/** A synced Drive file downloads from the local Drive server into the media cache. */
@RunWith(AppTestRunner.class)
public class DriveDownloadTest {
    private static LocalDrive drive;
    /**
     * As in DriveSyncTest, one worker thread keeps sync, database and download calls off the test
     * thread and in order.
     */
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @BeforeClass public static void startDrive() throws Exception { drive = LocalDrive.start(); }
    @AfterClass public static void stopDrive() { drive.stop(); }

    private <T> T onIo(Callable<T> call) throws Exception { return io.submit(call).get(); }

    @Test public void fileDownloadsIntoTheCacheResumingAPartialCopy() throws Exception {
        byte[] song = new byte[300_000];
        // The pattern changes from byte to byte, so a missing, repeated or shifted range fails the
        // comparison below where a constant fill would not.
        for (int i = 0; i < song.length; i++) song[i] = (byte) (i * 31 + i / 977);
        drive.write("Album/song.mp3", song);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GoogleDriveHelper helper = DriveSyncTest.startedHelper();
        // A forced sync gives the file a database row, which MediaFileViewModel is built from.
        onIo(() -> helper.syncFolder(drive.id("Album"), null, false, true));
        GoogleDriveFileEntity row = onIo(() -> AppDatabase.instance.googleDriveFileDao().findByFileId(drive.id("Album/song.mp3")));
        MediaFileViewModel track = new MediaFileViewModel(row);
        // An earlier attempt left the first 100,000 bytes where the download writes.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), row.googleDriveFileId + ".mp3"))) {
            out.write(Arrays.copyOf(song, 100_000));
        }

        // The comparison below checks that the 100,000 bytes already present and the rest join
        // into the exact 300,000-byte file.
        assertTrue(onIo(() -> DriveUtils.downloadMedia(activity, activity, track)));
        assertTrue(AudioCacheManager.instance.isCached(track));
        File cached = new File(AudioCacheManager.instance.getUri(track).getPath());
        assertArrayEquals(song, Files.readAllBytes(cached.toPath()));
    }

    @Test public void resumedDownloadOfAFileSharedWithAResourceKeyKeepsItsRange() throws Exception {
        byte[] song = new byte[300_000];
        for (int i = 0; i < song.length; i++) song[i] = (byte) (i * 17 + i / 499);
        drive.write("Keyed/song.mp3", song);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GoogleDriveFileEntity row = synced("Keyed", "Keyed/song.mp3").entity;
        // Set only on the in-memory row wrapped below, not stored; the resumed download of this
        // row must still produce the whole file.
        row.resourceKey = "0-shared-key";
        MediaFileViewModel track = new MediaFileViewModel(row);
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), row.googleDriveFileId + ".mp3"))) {
            out.write(Arrays.copyOf(song, 100_000));
        }

        assertTrue(onIo(() -> DriveUtils.downloadMedia(activity, activity, track)));
        assertArrayEquals(song, Files.readAllBytes(new File(AudioCacheManager.instance.getUri(track).getPath()).toPath()));
    }

    private MediaFileViewModel synced(String folder, String path) throws Exception {
        // Forced so that a folder synced by an earlier test is relisted and a newly written file
        // gets its row.
        onIo(() -> DriveSyncTest.startedHelper().syncFolder(drive.id(folder), null, false, true));
        return new MediaFileViewModel(onIo(() -> AppDatabase.instance.googleDriveFileDao().findByFileId(drive.id(path))));
    }

    @Test public void downloadAllFromTheMenuCachesTheShownFolderAndThenFindsNothingLeft() throws Exception {
        drive.write("Shared/01 intro.mp3", new byte[5000]);
        drive.write("Shared/02 song.flac", new byte[7000]);
        drive.write("Shared/Live/03 live.mp3", new byte[3000]);
        AppPreferences.setSharedFolderId(drive.id("Shared"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three entries: Live and the two media files of Shared.
        await(() -> DriveSyncTest.shownNames(activity).size() == 3);

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.download_all_audio_files));
        // 2 counts only the two media files shown in Shared; 03 live.mp3 inside Live is not part
        // of the run.
        String done = activity.getString(R.string.num_downloaded_msg, 2);
        await(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        for (Object item : activity.folderAdapter.items) {
            if (item instanceof MediaFileViewModel) assertTrue(AudioCacheManager.instance.isCached((MediaFileViewModel) item));
        }

        // Everything shown is now cached, so a second run finds nothing to download.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.download_all_audio_files));
        String nothing = activity.getString(R.string.no_files_found_message);
        await(() -> nothing.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(nothing, ShadowToast.getTextOfLatestToast());
        // Finished so the checks it runs 5 s after start stay out of later tests.
        activity.finish();
    }

    /** Records the download progress the app posts. */
    public static final class Progress {
        /**
         * Copy-on-write, since events may be added from another thread while the test reads the
         * list.
         */
        final List<DownloadProgressEvent> events = new CopyOnWriteArrayList<>();
        @Subscribe public void on(DownloadProgressEvent event) { events.add(event); }
    }

    @Test public void cancelFromTheNotificationClosesTheDownloadOfThatFileOnly() throws Exception {
        drive.write("Album/a.mp3", new byte[10]);
        drive.write("Album/b.mp3", new byte[10]);
        MediaFileViewModel song = synced("Album", "Album/a.mp3");
        MediaFileViewModel other = new MediaFileViewModel(onIo(() -> AppDatabase.instance.googleDriveFileDao().findByFileId(drive.id("Album/b.mp3"))));
        Progress progress = new Progress();
        EventBus.getDefault().register(progress);
        File part = File.createTempFile("part", ".mp3");
        // Counted from 0 toward the 1000 bytes the closing assertion calls unreached.
        DownloadOutputStream download = new DownloadOutputStream(song, new BufferedOutputStream(new FileOutputStream(part)), 0, 1000);
        download.write(new byte[400]);

        android.content.Context app = RuntimeEnvironment.getApplication();
        // A cancel naming another file and one naming no file must both leave this download
        // running.
        app.sendBroadcast(new Intent("cancel").setPackage(app.getPackageName()).putExtra("entity", other));
        app.sendBroadcast(new Intent("cancel").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();
        // The idle delivers the broadcasts; the sleep gives any closing work time to land before
        // the next write.
        Thread.sleep(200);
        download.write(new byte[100]);
        download.flush();
        // The latest progress after 500 bytes is an ordinary, unforced event.
        assertFalse(progress.events.get(progress.events.size() - 1).forced);

        app.sendBroadcast(new Intent("cancel").setPackage(app.getPackageName()).putExtra("entity", song));
        // The cancel for this song ends in a forced event; waiting for it covers the time the
        // close takes.
        await(() -> progress.events.get(progress.events.size() - 1).forced);
        DownloadProgressEvent last = progress.events.get(progress.events.size() - 1);
        assertTrue("closed before its 1000 bytes", last.forced);
        // 400 + 100 bytes were written before the cancel.
        assertEquals(500, last.downloaded);
        // The stream is closed now, so the next write and flush fail.
        assertThrows(java.io.IOException.class, () -> {
            download.write(new byte[100]);
            download.flush();
        });
        EventBus.getDefault().unregister(progress);
    }

    @Test public void downloadWorkerCachesTheFileOfItsInput() throws Exception {
        byte[] song = new byte[20_000];
        Arrays.fill(song, (byte) 7);
        drive.write("Album/worker.mp3", song);
        MediaFileViewModel track = synced("Album", "Album/worker.mp3");
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(DownloadFileWorker.class)
                .setInputData(new Data.Builder().putString("google_drive_file_json", DownloadFileWorker.GSON.toJson(track.entity)).build())
                .build();
        work.enqueue(request);
        await(() -> {
            try {
                // Future.get throws checked exceptions the condition cannot pass on, so they
                // become an AssertionError.
                return work.getWorkInfoById(request.getId()).get().getState().isFinished();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        assertEquals(WorkInfo.State.SUCCEEDED, work.getWorkInfoById(request.getId()).get().getState());
        assertTrue(AudioCacheManager.instance.isCached(track));
        assertArrayEquals(song, Files.readAllBytes(new File(AudioCacheManager.instance.getUri(track).getPath()).toPath()));
        // The worker also clears the row's downloading flag in the database.
        assertFalse(onIo(() -> AppDatabase.instance.googleDriveFileDao().findByFileId(drive.id("Album/worker.mp3"))).isDownloading);
    }
}
