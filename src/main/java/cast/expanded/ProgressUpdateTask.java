package cast.expanded;

import ads.client.bridge.b1;

import android.os.Looper;

import com.google.android.gms.internal.cast.a1_2;

import java.util.TimerTask;

import net.renvetix.androidmusicplayer.view.GoogleCastExpandedControlsActivity;

import q9.j;

/**
 * Runs on the Timer's own thread each time it fires. The posted work uses the client captured at
 * construction.
 */
public final class ProgressUpdateTask extends TimerTask {
    public final j client;
    public final GoogleCastExpandedControlsActivity activity;

    public ProgressUpdateTask(GoogleCastExpandedControlsActivity activity, j client) {
        super();
        this.client = client;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Hand the update over to the main thread.
        (new a1_2(Looper.getMainLooper(), 0)).post(new b1(this, this.client, 24, false));
    }
}
