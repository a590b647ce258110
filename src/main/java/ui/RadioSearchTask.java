/*
 * Trims the search text, asks RadioBrowserClient for up to 50 stations matched by name, converts
 * them to radio files and posts them to the LiveData passed in extra. Blank or null text gives an
 * empty list with no network call. A connection failure shows a toast and posts Children.EMPTY
 * instead.
 */
package ui;

import android.content.Context;
import android.text.TextUtils;

import de.sfuhrm.radiobrowser4j.SearchMode;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import app.drive.util.UiUtils;
import radio.RadioBrowserClient;

import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.RadioStationsModel;

/**
 * Looks up public radio stations by name off the UI thread and posts them, as web-radio files, as
 * the search results (task 18 of DispatchTask, which stays out of the build).
 */
public final class RadioSearchTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object owner;
    public final Object extra;

    public RadioSearchTask(Object target, Object owner, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void run() {
        String query = null;
        String searchText = (String) this.target;
        Context context5 = (Context) this.owner;
        androidx.lifecycle.MutableLiveData results = (androidx.lifecycle.MutableLiveData) this.extra;
        List stations;
        try {
            RadioBrowserClient client = RadioBrowserClient.INSTANCE;
            if (searchText != null) {
                query = searchText.trim();
            }
            // TextUtils.isEmpty treats null as empty. So a null search, or one of only spaces ("
            // " trims to ""), skips the request.
            stations = TextUtils.isEmpty(query) ? Collections.emptyList() : RadioBrowserClient.search(query, SearchMode.BYNAME, 50);
        } catch (IOException e) {
            UiUtils.showToast(context5, R.string.public_radio_connection_failed);
            // Posting EMPTY still delivers a value, so observers replace earlier results instead
            // of keeping them.
            results.postValue(Children.EMPTY);
            return;
        }
        // postValue may be called from this worker thread, and LiveData applies the value on the
        // main thread. The conversion to radio files is outside the try block.
        results.postValue(Children.withMediaFiles(RadioStationsModel.toRadioFiles(stations)));
    }
}
