// Stand-in for Play Core in-app updates (com.google.android.play:app-update), class com.google.android.play.core.install.InstallException.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. 
package com.google.android.play.core.install;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public class InstallException extends ApiException {
    private final int errorCode;

    public InstallException(int errorCode) {
        super(new Status(errorCode, "Install Error(" + errorCode + ")", null, null));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
