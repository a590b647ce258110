package net.renvetix.androidmusicplayer.service;

import android.content.Context;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import events.PlaybackEvent;
import events.PlaybackSnapshot;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.DriveFileFactory;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * What the playback tests share: a generated WAV tone in app storage with its database row, the
 * PlaybackSnapshots the player posts, and a loop that lets the player's threads run while the
 * Robolectric clock moves on.
 */
public class PlaybackHarness {
    public final List<PlaybackSnapshot> snapshots = new CopyOnWriteArrayList<>();
    private static final ExecutorService io = Executors.newSingleThreadExecutor();

    @Subscribe public void onSnapshot(PlaybackSnapshot snapshot) {
        snapshots.add(snapshot);
    }

    public PlaybackSnapshot last(PlaybackEvent event) {
        for (int i = snapshots.size() - 1; i >= 0; i--) {
            if (snapshots.get(i).event == event) return snapshots.get(i);
        }
        return null;
    }

    public static <T> T onIo(Callable<T> call) throws Exception {
        return io.submit(call).get();
    }

    /** A mono 16-bit 8 kHz sine tone of the given length, saved as a local file and in the database. */
    public static MediaFileViewModel localTrack(Context context, String id, int seconds) throws Exception {
        return localTrack(context, id, seconds, context.getFilesDir());
    }

    /** The tone saved in the given folder (the audio cache's folder for a track the media server may serve). */
    public static MediaFileViewModel localTrack(Context context, String id, int seconds, File folder) throws Exception {
        int rate = 8000, n = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVE".getBytes()).put("fmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        folder.mkdirs();
        File file = new File(folder, id + ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        GoogleDriveFileEntity row = DriveFileFactory.createLocalFile(id, id + ".wav", "Artist", "Album", null,
                seconds * 1000L, Uri.fromFile(file), "audio/wav", 0);
        onIo(() -> { AppDatabase.instance.googleDriveFileDao().insert(row); return null; });
        return new MediaFileViewModel(onIo(() -> AppDatabase.instance.googleDriveFileDao().findByFileId(row.googleDriveFileId)));
    }

    /** Runs the main looper and moves the clock on in steps of stepMs until done holds (false after ~20 s). */
    public static boolean runUntil(BooleanSupplier done, long stepMs) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return true;
            Thread.sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(stepMs));
        }
        return done.getAsBoolean();
    }
}
