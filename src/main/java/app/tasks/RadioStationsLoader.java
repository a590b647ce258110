package app.tasks;

import java.io.IOException;

import androidx.lifecycle.MutableLiveData;

import app.database.ObserveContext;
import app.drive.util.UiUtils;
import logging.AppLog;
import net.renvetix.androidmusicplayer.R;
import net.renvetix.androidmusicplayer.viewmodel.Children;
import net.renvetix.androidmusicplayer.viewmodel.RadioStationsModel;

/**
 * Loads the public radio list on the I/O pool and hands it to the list's live data on the UI
 * thread; a network failure is logged and toasted on the activity (kind 24 of TaskRunnable).
 */
public final class RadioStationsLoader implements Runnable {
    public final Object source;
    public final Object target;
    public final Object extra;

    public RadioStationsLoader(Object source, Object target, Object extra) {
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        RadioStationsModel model = (RadioStationsModel) this.source;
        MutableLiveData liveData = (MutableLiveData) this.target;
        ObserveContext holder = (ObserveContext) this.extra;

        // Busy is never set here, but it is cleared in finally for both success and
        // failure.
        try {
            Children listing = model.loadStations();
            // The listing is handed to the live data through the UI thread.
            UiUtils.postToMainThread(() -> liveData.setValue(listing));
        } catch (IOException e) {
            AppLog.error(e, "Failed to fetch public radio list");
            // Holder.first must be the activity used for the failure toast.
            UiUtils.showToast((android.content.Context) holder.first, R.string.public_radio_connection_failed);
        } finally {
            org.greenrobot.eventbus.EventBus.getDefault().post(new events.LoadingEvent(false));
        }
    }
}
