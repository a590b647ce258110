package ui;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import net.renvetix.androidmusicplayer.viewmodel.LibraryItem;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;

/**
 * Snackbar action that opens a library item (a playlist or a podcast) in the activity's list.
 * Kind 1 puts the current folder on the back stack first; kind 0 replaces it.
 */
public final class OpenFolderClickListener implements View.OnClickListener {
    public final FragmentActivity activity;
    public final int kind;
    public final LibraryItem folder;

    public OpenFolderClickListener(FragmentActivity activity, int kind, LibraryItem folder) {
        this.activity = activity;
        this.kind = kind;
        this.folder = folder;
    }

    @Override
    public void onClick(View view) {
        LibraryViewModel.openFolder(activity, folder, kind != 0);
    }
}
