package app.drive.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import app.drive.DriveSyncTest;
import app.drive.GoogleDriveHelper;
import app.drive.LocalDrive;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import media.cache.AudioCacheManager;
import net.renvetix.androidmusicplayer.AppTestRunner;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A synced Drive file downloads from the local Drive server into the media cache. */
@RunWith(AppTestRunner.class)
public class DriveDownloadTest {
    private static LocalDrive drive;
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    @BeforeClass public static void startDrive() throws Exception { drive = LocalDrive.start(); }
    @AfterClass public static void stopDrive() { drive.stop(); }

    private <T> T onIo(Callable<T> call) throws Exception { return io.submit(call).get(); }

    @Test public void fileDownloadsIntoTheCacheResumingAPartialCopy() throws Exception {
        byte[] song = new byte[300_000];
        for (int i = 0; i < song.length; i++) song[i] = (byte) (i * 31 + i / 977);
        drive.write("Album/song.mp3", song);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GoogleDriveHelper helper = DriveSyncTest.startedHelper();
        onIo(() -> helper.syncFolder(drive.id("Album"), null, false, true));
        GoogleDriveFileEntity row = onIo(() -> AppDatabase.instance.googleDriveFileDao().findByFileId(drive.id("Album/song.mp3")));
        MediaFileViewModel track = new MediaFileViewModel(row);
        // An earlier attempt left the first 100,000 bytes where the download writes.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getCacheDir(), row.googleDriveFileId + ".mp3"))) {
            out.write(Arrays.copyOf(song, 100_000));
        }

        assertTrue(onIo(() -> DriveUtils.downloadMedia(activity, activity, track)));
        assertTrue(AudioCacheManager.instance.isCached(track));
        File cached = new File(AudioCacheManager.instance.getUri(track).getPath());
        assertArrayEquals(song, Files.readAllBytes(cached.toPath()));
    }
}
