package tasks;

import app.work.query.SwitchFunction;
import net.renvetix.androidmusicplayer.viewmodel.ChangeObserver;
import net.renvetix.androidmusicplayer.viewmodel.LibraryViewModel;

/**
 * On the main thread, maps the observed folder row and lets the library view model observe it
 * (task 17 of RunnableDispatcher).
 */
public final class FolderEntryObserverTask implements Runnable {
    public final Object target;
    public final Object payload;

    public FolderEntryObserverTask(Object target, Object payload) {
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        LibraryViewModel owner = (LibraryViewModel) target;
        androidx.lifecycle.LiveData source = (androidx.lifecycle.LiveData) payload;
        SwitchFunction mapper = new SwitchFunction(10);
        androidx.lifecycle.MediatorLiveData liveData = (androidx.lifecycle.MediatorLiveData) androidx.lifecycle.Transformations.map(source, mapper);
        ChangeObserver observer = new ChangeObserver(owner, liveData);
        liveData.observeForever(observer);
    }
}
