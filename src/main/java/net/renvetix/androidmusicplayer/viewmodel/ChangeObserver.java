package net.renvetix.androidmusicplayer.viewmodel;

import android.os.ConditionVariable;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.d0_2;
import androidx.lifecycle.z_2;

/**
 * Observer with two roles picked by constructor. switchId 0 delivers folder rows to a
 * LibraryViewModel; 1 waits for one value and then opens a ConditionVariable.
 */
public final class ChangeObserver implements d0_2 {

    public final int switchId;
    public final androidx.lifecycle.z_2 liveData;
    public final Object payload;

    public ChangeObserver(LibraryViewModel libraryViewModel, b0_2 liveData) {
        switchId = 0;
        this.payload = libraryViewModel;
        this.liveData = liveData;
    }

    public ChangeObserver(z_2 liveData, ConditionVariable condition) {
        switchId = 1;
        this.liveData = liveData;
        this.payload = condition;
    }

    @Override
    public final void b(Object obj) {
        switch(switchId) {
            case 0:
                DriveFolderViewModel folderViewModel = (DriveFolderViewModel) obj;
                LibraryViewModel libraryViewModel = (LibraryViewModel) payload;
                if (folderViewModel != null) {
                    b0_2 liveCurrent = libraryViewModel.currentFolder;
                    // Accepts the row only if no folder is set or it is the same file. Once the
                    // current folder is a different one, the observer removes itself instead.
                    if (liveCurrent.d() == null ||
                            ((LibraryItem) liveCurrent.d()).isSameFile(folderViewModel)) {
                        liveCurrent.i(folderViewModel);
                    } else {
                        folderViewModel.getName();
                        ((LibraryItem) liveCurrent.d()).getName();

                        ((b0_2) this.liveData).j(this);
                    }
                }
                return;
            default:
                Children children = (Children) obj;
                if (children != null)
                    children.mediaFiles.size();
                // One-shot: removes itself before opening the condition, even for a null value, so
                // a null emission still releases the waiter.
                liveData.j(this);
                ((ConditionVariable) payload).open();
                return;
        }
    }
}
