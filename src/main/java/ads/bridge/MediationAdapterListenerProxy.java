/*
 * Implements each listener callback by filling the parcel from a2() with the call's arguments and
 * passing it to g2 with a fixed transaction code. The codes are 1 loaded, 2 opened, 3 failed to
 * load, 5 closed, 6 left application, 8 clicked, 9 event, 10 error, 22 code and 23 overlay
 * created. The receiving side reads arguments in the same order they are written here, so order
 * and codes must not change.
 */
package ads.bridge;

import android.os.IBinder;
import android.os.Parcel;
import ads.client.bridge.AdOverlayInfo;

public final class MediationAdapterListenerProxy extends com.google.android.gms.internal.auth.a_2 implements MediationAdapterListener {
    public MediationAdapterListenerProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener", 4);
    }

    @Override
    public final void reportError(NativeCustomTemplateAdProxy nativeCustomTemplateAdProxy, String message) {
        // Writes the proxy as a strong interface and then the message; swapping these breaks
        // decoding under code 10.
        Parcel parcel = a2();
        ParcelUtils.writeStrongInterface(parcel, nativeCustomTemplateAdProxy);
        parcel.writeString(message);
        g2(parcel, 10);
    }

    @Override
    public final void reportEvent(String name, String value) {
        Parcel parcel = a2();
        parcel.writeString(name);
        parcel.writeString(value);
        g2(parcel, 9);
    }

    @Override
    public final void reportCode(int code, String message) {
        Parcel parcel = a2();
        parcel.writeInt(code);
        parcel.writeString(message);
        g2(parcel, 22);
    }

    @Override
    public final void onAdLoaded() {
        // Callbacks without arguments send the parcel from a2() with nothing written into it.
        g2(a2(), 1);
    }

    @Override
    public final void onAdOpened() {
        g2(a2(), 2);
    }

    @Override
    public final void onAdClosed() {
        g2(a2(), 5);
    }

    @Override
    public final void onAdOverlayCreated(AdOverlayInfo adOverlayInfo) {
        Parcel parcel = a2();
        ParcelUtils.writeParcelable(parcel, adOverlayInfo);
        g2(parcel, 23);
    }

    @Override
    public final void onAdLeftApplication() {
        g2(a2(), 6);
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        Parcel parcel = a2();
        parcel.writeInt(errorCode);
        g2(parcel, 3);
    }

    @Override
    public final void onAdClicked() {
        g2(a2(), 8);
    }
}
