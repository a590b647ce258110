/*
 * Holds startup settings for measurement: the application context taken from the given context, an
 * origin time, and, when a settings object is passed, its enabled flag, session timeout, app id
 * and the dataCollectionDefaultEnabled extra.
 */
package app.core2;

import android.content.Context;
import android.os.BaseBundle;

import com.google.android.gms.internal.measurement.s0_2;

import common.Checks;

public final class AppMeasurementConfig {
    public final Long originTime;
    public final Context context;   // host application context
    public boolean enabled;
    public String appId;
    public long sessionTimeout;
    public Boolean defaultEnabled;
    public s0_2 settings;

    public AppMeasurementConfig(Context context, s0_2 settings, Long originTime) {
        this.enabled = true;                                // enabled by default
        Checks.checkNotNull(context);
        // The application context is stored, not the passed context, and both are null-checked
        // before use.
        Context applicationContext = context.getApplicationContext();
        Checks.checkNotNull(applicationContext);
        this.context = applicationContext;
        this.originTime = originTime;
        if (settings != null) {
            this.settings = settings;
            this.enabled = settings.B;
            this.sessionTimeout = settings.q;
            this.appId = settings.D;
            BaseBundle extras = settings.C;
            // defaultEnabled stays null when there are no settings or no extras; an absent key
            // yields true.
            if (extras != null)
                defaultEnabled = extras.getBoolean(
                        "dataCollectionDefaultEnabled", true);
        }
    }
}
