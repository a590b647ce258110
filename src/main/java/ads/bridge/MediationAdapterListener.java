/*
 * Callback contract for mediation adapter events: load, open, close, leaving the app, a failed
 * load with an error code and a click. It also covers a named string event, a coded report, an
 * error report and overlay creation.
 */
package ads.bridge;

import android.os.IInterface;
import ads.client.bridge.AdOverlayInfo;

public interface MediationAdapterListener extends IInterface {
    void onAdLoaded();
    void onAdOpened();
    void onAdClosed();
    void onAdLeftApplication();
    void onAdFailedToLoad(int errorCode);
    void onAdClicked();
    void reportEvent(String name, String value);
    void reportCode(int code, String message);
    void reportError(NativeCustomTemplateAdProxy nativeCustomTemplateAdProxy, String message);
    void onAdOverlayCreated(AdOverlayInfo adOverlayInfo);
}
