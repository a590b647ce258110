/*
 * A LiveData observer with two modes, picked by the constructor. Mode 0 copies each non-null
 * DriveFolderViewModel into the library view model's current folder while that slot is empty or
 * holds the same file, and detaches once a different folder is current. Mode 1 waits for the first
 * Children value, then detaches and opens a ConditionVariable so that a thread blocked on it can
 * continue.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import android.os.ConditionVariable;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.LiveData;

public final class ChangeObserver implements Observer {

    public final int switchId;
    public final androidx.lifecycle.LiveData liveData;
    public final Object payload;

    public ChangeObserver(LibraryViewModel libraryViewModel, MediatorLiveData liveData) {
        switchId = 0;
        this.payload = libraryViewModel;
        this.liveData = liveData;
    }

    public ChangeObserver(LiveData liveData, ConditionVariable condition) {
        switchId = 1;
        this.liveData = liveData;
        this.payload = condition;
    }

    @Override
    public final void onChanged(Object obj) {
        // The constructors set switchId to only 0 or 1; any other value would run the default
        // branch.
        switch(switchId) {
            case 0:
                DriveFolderViewModel folderViewModel = (DriveFolderViewModel) obj;
                LibraryViewModel libraryViewModel = (LibraryViewModel) payload;
                if (folderViewModel != null) {
                    MediatorLiveData liveCurrent = libraryViewModel.currentFolder;
                    if (liveCurrent.getValue() == null ||
                            ((LibraryItem) liveCurrent.getValue()).isSameFile(folderViewModel)) {
                        // postValue can be called from any thread, and the value lands on the main
                        // thread later.
                        liveCurrent.postValue(folderViewModel);
                    } else {
                        folderViewModel.getName();
                        ((LibraryItem) liveCurrent.getValue()).getName();

                        ((MediatorLiveData) this.liveData).removeObserver(this);
                    }
                }
                return;
            default:
                Children children = (Children) obj;
                if (children != null)
                    children.mMediaFiles.size();
                // Detaching before opening the condition means this observer handles only the
                // first value, null included.
                liveData.removeObserver(this);
                ((ConditionVariable) payload).open();
                return;
        }
    }
}
