package analytics;

import android.os.Bundle;

import logging.AppLog;

/**
 * Second record of the analytics events that callers also send to Firebase: each event goes to the
 * app's own log with its parameters, so a run without analytics still shows what was logged.
 */
public final class EventLogger {
    private EventLogger() {
    }

    public static void log(String eventName, Bundle params) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(key).append('=').append(params.get(key));
            }
        }
        AppLog.logFormat("event %s {%s}", eventName, text);
    }
}
