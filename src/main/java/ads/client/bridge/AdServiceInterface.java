/*
 * Binder interface for an ad service: initialize it, get its video controller, attach event and ad
 * listeners, and load an ad for a URL with load and response listeners.
 */
package ads.client.bridge;

import android.os.IInterface;

import adapi.AdEventListener;
import adapi.AdLoadListener;
import adapi.AdResponseListener;
import ads.bridge.ParcelableConfig;

public interface AdServiceInterface extends IInterface {
    void initialize(InitializationParams context);

    MediaCallback getVideoController();

    void setAdEventListener(AdEventListener listener);

    void setAdListener(ParcelableConfig listener);

    void loadAd(String url, AdLoadListener request, AdResponseListener adResponse);
}
