// Stand-in for Play Core in-app updates (com.google.android.play:app-update), class com.google.android.play.core.appupdate.AppUpdateManagerFactory.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. There is no Play Store here, so the manager it makes finds no update unless a test offers one.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        Context applicationContext = context.getApplicationContext();
        return new AppUpdateManager(applicationContext == null ? context : applicationContext);
    }
}
