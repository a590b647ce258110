// Stand-in for Google Cast framework (play-services-cast-framework), class com.google.android.gms.cast.framework.CastContext.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. One shared context whose session manager has no session; no device discovery, no network.
// As the real one, it asks the OptionsProvider named by the manifest meta-data OPTIONS_PROVIDER_CLASS_NAME for the options.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class CastContext {
    private static CastContext sharedInstance;

    private final Context context;
    private final SessionManager sessionManager = new SessionManager();
    private final CastOptions castOptions;

    private CastContext(Context context, CastOptions castOptions) {
        this.context = context;
        this.castOptions = castOptions;
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            sharedInstance = new CastContext(appContext, loadOptionsProvider(appContext).getCastOptions(appContext));
        }
        return sharedInstance;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    /** As the real SDK: the class named by the meta-data, or IllegalStateException. */
    private static OptionsProvider loadOptionsProvider(Context context) {
        String className = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                className = metaData.getString("com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME");
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
        if (className == null) {
            throw new IllegalStateException("The fully qualified name of the implementation of OptionsProvider must be"
                    + " provided as a metadata in the AndroidManifest.xml with key"
                    + " com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME.");
        }
        try {
            return (OptionsProvider) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Failed to initialize CastContext.", e);
        }
    }
}
