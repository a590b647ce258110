/*
 * Runnable that confirms a podcast subscription with a long snackbar on the file_list_rv view of
 * the activity. Its show_playlist action hands a PodcastListViewModel built from the record to an
 * OpenFolderClickListener.
 */
package app.podcast;

import ui.OpenFolderClickListener;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.database.DriveFileRecord;

import com.google.android.material.snackbar.Snackbar;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel;

public final class SubscribedSnackbarTask implements Runnable {
    public final int kind;
    @NonNull
    public final FragmentActivity activity;
    @NonNull
    public final DriveFileRecord podcast;

    public SubscribedSnackbarTask(@NonNull final FragmentActivity activity,
                                  @NonNull final DriveFileRecord podcast,
                                  final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.podcast = podcast;
    }

    @Override
    public void run() {
        // The record's fileId fills the subscribed_to_podcast placeholder and is also passed to
        // PodcastListViewModel.create, together with title, -1 and the list_of_all_podcasts key.
        final String message = activity.getString(R.string.subscribed_to_podcast, podcast.fileId);
        final PodcastListViewModel model =
            PodcastListViewModel.create(podcast.title, podcast.fileId, -1, "list_of_all_podcasts", podcast);
        final Snackbar snackbar =
            Snackbar.make(activity.findViewById(R.id.file_list_rv), message, Snackbar.LENGTH_LONG);
        final OpenFolderClickListener listener = new OpenFolderClickListener(activity, 1, model);
        snackbar.setAction(R.string.show_playlist, listener);
        snackbar.show();
    }
}
