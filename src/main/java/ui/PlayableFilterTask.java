/*
 * Task 8 reduces a list to its playable entries with PlaylistQueries.filterPlayable. It then posts
 * them as the fourth list of a new Children value to a MutableLiveData. Every other list in that
 * value is empty. Any other taskId does nothing.
 */
package ui;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import net.renvetix.androidmusicplayer.viewmodel.Children;
import app.playback2.PlaylistQueries;

/**
 * Posts the playable entries of a list as folder children (task 8 of MultiTaskRunnable, which
 * stays out of the build).
 */
public final class PlayableFilterTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object payload;

    public PlayableFilterTask(Object target, int taskId, Object payload) {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 8: {
                MutableLiveData liveData = (MutableLiveData) target;
                List list = (List) payload;
                ArrayList emptyFolders = new ArrayList<>();
                ArrayList extraMedia = new ArrayList<>();
                ArrayList extraSettings = new ArrayList<>();
                new ArrayList<>();
                ArrayList indexedFolders = new ArrayList<>();
                List playable = PlaylistQueries.filterPlayable(list);
                // The playable entries are copied into a new ArrayList, so the Children value
                // holds its own list rather than the one filterPlayable returned.
                ArrayList filtered = new ArrayList<>(playable);
                // postValue can be called from any thread, and observers receive the value on the
                // main thread; quick repeated posts may reach them only as the latest value.
                liveData.postValue(new Children(emptyFolders, extraMedia, extraSettings, filtered, indexedFolders));
                return;
            }
        }
    }
}
