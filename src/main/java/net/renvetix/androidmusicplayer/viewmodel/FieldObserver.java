/*
 * Keeps a combined ViewState in a MediatorLiveData up to date from separate sources. Each observer
 * is bound to one field index; on every change it copies the current state with that one field
 * replaced by the new value and sets the result back. The live data must already hold a ViewState
 * before the first change, and each source must emit the type its index expects: String, Boolean
 * or ContentRange.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.LiveData;

/** Copies each observed value into one field of the {@link ViewState} held by the live data. */
public final class FieldObserver implements Observer {
    /** 0: query, 1: isLoading, 2: isRefreshing, 3: range, any other value: hasMore. */
    public final int fieldIndex;
    public final MediatorLiveData outLiveData;

    public FieldObserver(MediatorLiveData liveData, int fieldIndex) {
        this.fieldIndex = fieldIndex;
        this.outLiveData = liveData;
    }

    @Override
    public final void onChanged(Object obj) {
        LiveData liveData = outLiveData;
        ViewState current = (ViewState) liveData.getValue();
        @NonNull final ViewState viewState;
        switch (fieldIndex) {
            case 0:
                viewState = new ViewState(
                        (String) obj,
                        current.isLoading, current.isRefreshing, current.range, current.hasMore);
                break;
            case 1:
                viewState = new ViewState(
                        current.query, (Boolean) obj,
                        current.isRefreshing, current.range, current.hasMore);
                break;
            case 2:
                viewState = new ViewState(
                        current.query, current.isLoading,
                        (Boolean) obj, current.range, current.hasMore);
                break;
            case 3:
                viewState = new ViewState(
                        current.query, current.isLoading, current.isRefreshing,
                        (ContentRange) obj, current.hasMore);
                break;
            // Every index other than 0 to 3, negative ones included, updates hasMore; for example,
            // both 4 and -1 do.
            default:
                viewState = new ViewState(
                        current.query, current.isLoading, current.isRefreshing, current.range,
                        (Boolean) obj);
                break;
        }
        // LiveData.setValue must be called on the main thread, so onChanged has to run there.
        outLiveData.setValue(viewState);
    }
}
