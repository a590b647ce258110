package ui;

import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import app.drive.util.UiUtils;
import logging.AppLog;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.MediaFileViewModel;

/**
 * Fills the entity menu off the UI thread: EntityMenuDialog.buildActions queries the database and
 * reads file sizes; the rows are then added to the list the adapter shows, on the main thread.
 */
public final class ListPopulateTask implements Runnable {
    public final EntityMenuDialog dialog;
    public final FragmentActivity activity;
    public final MediaFileViewModel entity;
    public final LibraryItem currentFolder;
    public final ArrayList actions;
    public final ArrayAdapter adapter;

    public ListPopulateTask(EntityMenuDialog dialog, FragmentActivity activity, MediaFileViewModel entity,
                            LibraryItem currentFolder, ArrayList actions, ArrayAdapter adapter) {
        this.dialog = dialog;
        this.activity = activity;
        this.entity = entity;
        this.currentFolder = currentFolder;
        this.actions = actions;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // With no activity (detached) or no entity (nothing playing) there is nothing to offer.
        if (activity == null || entity == null) {
            AppLog.warn("ListPopulateTask/activity or entity is null");
            return;
        }
        ArrayList built = EntityMenuDialog.buildActions(activity, entity, currentFolder);
        UiUtils.postToMainThread(() -> {
            actions.addAll(built);
            adapter.notifyDataSetChanged();
        });
    }
}
