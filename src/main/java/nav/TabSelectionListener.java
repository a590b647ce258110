package nav;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationBarView;

import app.drive.util.ThreadPools;
import app.event.MainUiTask;
import logging.AppLog;
import prefs.AppPreferences;

import net.renvetix.androidmusicplayer.MainActivity;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryRoots;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;
import net.renvetix.androidmusicplayer.viewmodel.PlaylistRow;

/**
 * The main screen's bottom navigation (files, podcasts, radio): a selected tab opens its list as
 * the current folder. The files tab returns to the last folder shown in it (kept in currentFolder
 * by the folder observer), or to the library root. MainActivity clears enabled while it selects a
 * tab itself, so that selection opens nothing.
 */
public final class TabSelectionListener implements NavigationBarView.OnItemSelectedListener {
    public final MainActivity activity;
    public boolean enabled = true;
    public LibraryItem currentFolder;

    /**
     * The saved state is not needed: the current folder itself is restored by MainActivity.
     */
    public TabSelectionListener(MainActivity activity, Bundle savedInstanceState) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (!enabled) {
            return true;
        }
        int itemId = item.getItemId();
        if (itemId == R.id.files) {
            LibraryItem folder = currentFolder;
            if (folder != null) {
                LibraryViewModel.openFolder(activity, folder, true);
            } else {
                ThreadPools.ioPool.execute(() -> LibraryViewModel.openFolder(
                        activity, LibraryRoots.rootItem(activity), true));
            }
        } else if (itemId == R.id.podcasts) {
            // The same task as the podcasts menu item: counts the podcasts, then opens their list.
            ThreadPools.ioPool.execute(new MainUiTask(activity, 8));
        } else if (itemId == R.id.radio) {
            String id = AppPreferences.getSharedFolderId();
            LibraryViewModel.openFolder(activity,
                    PlaylistRow.create(activity, TextUtils.isEmpty(id) ? "local_files" : id), true);
        } else {
            AppLog.error("Unexpected tab selected: " + itemId);
        }
        // The tab is always shown as selected.
        return true;
    }
}
