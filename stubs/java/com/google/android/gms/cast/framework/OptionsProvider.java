// Stand-in for Google Cast framework (play-services-cast-framework), interface com.google.android.gms.cast.framework.OptionsProvider.
// This is not the real SDK (no registry serves it as a plain jar usable under Robolectric); it holds
// only what the app's code calls. The app names its provider in the manifest meta-data
// com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME; CastContext reads it.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
