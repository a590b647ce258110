// Stand-in for Play Core in-app updates (com.google.android.play:app-update), class com.google.android.play.core.appupdate.AppUpdateInfo.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. The stand-in manager makes one only for an update a test has made available.
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {
    private final int updateAvailability;
    private final boolean flexibleAllowed;

    AppUpdateInfo(int updateAvailability, boolean flexibleAllowed) {
        this.updateAvailability = updateAvailability;
        this.flexibleAllowed = flexibleAllowed;
    }

    /** Real: an UpdateAvailability value; 2 is UPDATE_AVAILABLE. */
    public int updateAvailability() {
        return updateAvailability;
    }

    /** Real: type 0 is AppUpdateType.FLEXIBLE, 1 IMMEDIATE. */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return appUpdateType == 0 && flexibleAllowed;
    }
}
