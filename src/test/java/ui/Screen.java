/*
 * Static helpers that the dialog tests import to run the real app under Robolectric. launch starts
 * MainActivity, song saves a file row, and row binds a holder from the list's own adapter. shown,
 * tap, press and ok find and drive fragments. settle is called after every action so that
 * main-looper messages and work in the app's thread pools have finished before a test asserts. The
 * single io thread runs the tests' database calls one at a time, in the order submitted.
 */
package ui;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.drive.util.ThreadPools;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.database.AppDatabase;
import net.renvetix.androidmusicplayer.database.GoogleDriveFileEntity;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The running app for the dialog tests: MainActivity launched, its rows, sheets and dialogs driven as a user does. */
final class Screen {
    /** Room refuses the main thread: the tests' own database calls run here. */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        // A daemon thread, so an idle worker never keeps the JVM alive after the tests end.
        Thread thread = new Thread(r, "test-io");
        thread.setDaemon(true);
        return thread;
    });

    private Screen() {
    }

    static MainActivity launch() {
        // setup takes the activity through create, start and resume; settle then drains the
        // startup work it queued.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    static <T> T io(Callable<T> call) throws Exception {
        // Blocks until the call returns. An exception thrown by the call comes back wrapped in
        // ExecutionException and fails the test.
        return IO.submit(call).get();
    }

    /** A song saved in the database, as the list shows it. */
    static MediaFileViewModel song(String id, String artist) throws Exception {
        GoogleDriveFileEntity e = new GoogleDriveFileEntity();
        e.googleDriveFileId = id;
        e.fileName = id + ".mp3";
        e.parentFolderId = "F1";
        e.mimeType = "audio/mpeg";
        e.artistName = artist;
        // Saved on the io thread before returning; the view model wraps the same entity object
        // just saved.
        io(() -> { AppDatabase.instance.googleDriveFileDao().saveFiles(e); return null; });
        return new MediaFileViewModel(e);
    }

    /** A row of the main list's adapter bound to item, as the list binds it. */
    static BaseItemViewHolder row(MainActivity activity, int viewType, Object item, LibraryItem folder) {
        RecyclerView list = activity.findViewById(R.id.file_list_rv);
        // The view type picks which holder the adapter creates. Each test passes the type that
        // matches its item, otherwise the cast throws ClassCastException.
        BaseItemViewHolder holder = (BaseItemViewHolder) list.getAdapter().createViewHolder(list, viewType);
        holder.bind((net.renvetix.androidmusicplayer.viewmodel.DriveItem) item, folder);
        settle();
        return holder;
    }

    /** Runs the main looper and the app's pools until nothing is left to run now. */
    static void settle() {
        // Stops after 3 quiet rounds in a row or 500 rounds, whichever comes first, and does not
        // fail when the cap is hit. A busy round resets the count. For example, busy, quiet,
        // quiet, quiet ends after 4 rounds.
        for (int quiet = 0, i = 0; quiet < 3 && i < 500; i++) {
            ShadowLooper.idleMainLooper();
            boolean busy = busy(ThreadPools.scheduledPool) || busy(ThreadPools.ioPool) || busy(ThreadPools.cpuPool);
            quiet = busy ? 0 : quiet + 1;
            try {
                // The pause gives pool threads time to pick up tasks and post results to the main
                // looper before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean busy(ScheduledThreadPoolExecutor pool) {
        // Busy means a thread is running a task, or a queued task is already due. Tasks delayed
        // into the future are ignored, so work scheduled ahead does not keep settle spinning until
        // its cap.
        if (pool.getActiveCount() > 0) return true;
        for (Runnable r : pool.getQueue()) {
            if (((Delayed) r).getDelay(TimeUnit.MILLISECONDS) <= 0) return true;
        }
        return false;
    }

    /**
     * Returns the first fragment of the type among the support fragment manager's own fragments,
     * or null. Child fragments are not searched.
     */
    static <T extends Fragment> T shown(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /** The labels of a bottom sheet's rows. */
    static List<String> rows(BottomSheetListDialog sheet) {
        ListAdapter adapter = find(sheet.getView(), ListView.class).getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // ListOption rows give their title; any other item gives its string form.
            labels.add(item instanceof ListOption ? ((ListOption) item).title : String.valueOf(item));
        }
        return labels;
    }

    /** Taps the row of a bottom sheet whose label starts with label. */
    static void tap(BottomSheetListDialog sheet, String label) {
        List<String> labels = rows(sheet);
        for (int i = 0; i < labels.size(); i++) {
            if (labels.get(i).startsWith(label)) {
                ListView list = find(sheet.getView(), ListView.class);
                // Goes through the ListView's item click listener with position and id both i, as
                // a tap on that row would.
                list.performItemClick(list, i, i);
                settle();
                return;
            }
        }
        // The failure lists every label present, to show what the sheet offered instead.
        throw new AssertionError("no row " + label + " in " + labels);
    }

    static void press(AbstractDialogFragment dialog, int which) {
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        settle();
    }

    static void ok(AbstractDialogFragment dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search that returns the view itself if it matches, otherwise the first match
        // in child order, or null.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
