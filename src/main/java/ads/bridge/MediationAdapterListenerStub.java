/*
 * Receives mediation adapter callbacks, either as direct Java calls or as incoming binder
 * transactions, and relays some of them to a remote listener proxy. Each relayed event wraps the
 * adapter in a DrawableWrapper and writes it as a strong interface into the Parcel that
 * remote.a2() returns. That parcel then goes to remote.g2 with an outgoing code that differs from
 * the incoming one. dispatchTransaction decodes arguments per code. It then calls the matching on*
 * method, forwards directly, or reads and drops the arguments. When remote is null nothing is
 * forwarded, yet the transaction still succeeds.
 */
package ads.bridge;

import ads.client.bridge.AdOverlayInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import util.StringUtils;

public final class MediationAdapterListenerStub extends BinderBase implements MediationAdapterListener {
    /**
     * The adapter object that is sent, wrapped in a DrawableWrapper, as the first argument of
     * every forwarded call.
     */
    public final mediation.MediationAdapter listener;
    /**
     * Destination for forwarded events. It may be null, and then every forwarding path is skipped.
     */
    public final MediationListenerProxy remote;

    public MediationAdapterListenerStub(mediation.MediationAdapter listener, MediationListenerProxy remote) {
        super("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
        this.listener = listener;
        this.remote = remote;
    }

    /**
     * Returns null for a null binder. Returns the local object itself when queryLocalInterface
     * yields a MediationAdapterListener in this process. Otherwise returns a new
     * MediationAdapterListenerProxy around the binder.
     */
    public static MediationAdapterListener asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface queryLocalInterface = obj.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationAdapterListener");
        if (queryLocalInterface instanceof MediationAdapterListener) {
            return (MediationAdapterListener) queryLocalInterface;
        }
        return new MediationAdapterListenerProxy(obj);
    }

    @Override
    public final void reportCode(int code, String str) {
    }

    @Override
    public final void reportError(NativeCustomTemplateAdProxy nativeCustomTemplateAdProxy, String str) {
    }

    @Override
    public final void reportEvent(String str, String str2) {
    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdClosed() {
        // Forwarded with outgoing code 4. Incoming transaction code 5 also ends up here.
        com.google.android.gms.internal.auth.a_2 remote = this.remote;
        if (remote != null) {
            mediation.MediationAdapter listener = this.listener;
            dynamic.DrawableWrapper drawableWrapper = new dynamic.DrawableWrapper(listener);
            Parcel parcel = remote.a2();
            ParcelUtils.writeStrongInterface(parcel, drawableWrapper);
            remote.g2(parcel, 4);
        }
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        com.google.android.gms.internal.auth.a_2 remote = this.remote;
        if (remote != null) {
            mediation.MediationAdapter listener = this.listener;
            dynamic.DrawableWrapper drawableWrapper = new dynamic.DrawableWrapper(listener);
            Parcel parcel = remote.a2();
            ParcelUtils.writeStrongInterface(parcel, drawableWrapper);
            // The error code is written after the wrapped adapter, so the receiver reads the
            // interface first and then the int. For example, incoming code 3 carrying 2 is
            // forwarded as outgoing code 9 carrying the same 2.
            parcel.writeInt(errorCode);
            remote.g2(parcel, 9);
        }
    }

    @Override
    public final void onAdLoaded() {
        // Forwarded with outgoing code 8. Reached from incoming code 1.
        com.google.android.gms.internal.auth.a_2 remote = this.remote;
        if (remote != null) {
            mediation.MediationAdapter listener = this.listener;
            dynamic.DrawableWrapper drawableWrapper = new dynamic.DrawableWrapper(listener);
            Parcel parcel = remote.a2();
            ParcelUtils.writeStrongInterface(parcel, drawableWrapper);
            remote.g2(parcel, 8);
        }
    }

    @Override
    public final void onAdOpened() {
        // Forwarded with outgoing code 6. Reached from incoming code 2.
        com.google.android.gms.internal.auth.a_2 remote = this.remote;
        if (remote != null) {
            mediation.MediationAdapter listener = this.listener;
            dynamic.DrawableWrapper drawableWrapper = new dynamic.DrawableWrapper(listener);
            Parcel parcel = remote.a2();
            ParcelUtils.writeStrongInterface(parcel, drawableWrapper);
            remote.g2(parcel, 6);
        }
    }

    @Override
    public final void onAdLeftApplication() {
        // Forwarded with outgoing code 3. Reached from incoming code 6.
        com.google.android.gms.internal.auth.a_2 remote = this.remote;
        if (remote != null) {
            mediation.MediationAdapter listener = this.listener;
            dynamic.DrawableWrapper drawableWrapper = new dynamic.DrawableWrapper(listener);
            Parcel parcel = remote.a2();
            ParcelUtils.writeStrongInterface(parcel, drawableWrapper);
            remote.g2(parcel, 3);
        }
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel parcel, Parcel reply) {
        // Set only by code 16, which needs a reward item binder before it can forward anything. It
        // stays null on every other path.
        com.google.android.gms.internal.auth.a_2 rewardItemProxy = null;
        mediation.MediationAdapter listener = this.listener;
        com.google.android.gms.internal.auth.a_2 remote = this.remote;
        // Codes 1 through 25 are all listed, and each ends in writeNoException and a true result.
        // Any other code reaches default and returns false without writing to reply.
        switch (code) {
            case 1:
                onAdLoaded();
                break;
            case 2:
                onAdOpened();
                break;
            case 3: {
                // The int is read before enforceNoDataAvail, so the check runs after the last
                // field of the parcel.
                int errorCode = parcel.readInt();
                ParcelUtils.enforceNoDataAvail(parcel);
                onAdFailedToLoad(errorCode);
                break;
            }
            // These codes read nothing from the parcel and are acknowledged with no other effect.
            case 4:
            case 8:
            case 11:
            case 15:
            case 20:
                break;
            case 5:
                onAdClosed();
                break;
            case 6:
                onAdLeftApplication();
                break;
            case 7: {
                IBinder binder = parcel.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.mediation.client.IMediationResponseMetadata");
                    if (localInterface instanceof AbstractBinderStub) {
                        StringUtils.reportUnexpected(localInterface);
                        throw new NullPointerException();
                    }
                }
                ParcelUtils.enforceNoDataAvail(parcel);
                break;
            }
            // Codes 9, 12, 17, 21 and 22 read their arguments and drop them, so that
            // enforceNoDataAvail is called after the last field.
            case 9: {
                parcel.readString();
                parcel.readString();
                ParcelUtils.enforceNoDataAvail(parcel);
                break;
            }
            case 10: {
                IBinder binder = parcel.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.formats.client.INativeCustomTemplateAd");
                    if (localInterface instanceof NativeCustomTemplateAdProxy) {
                        NativeCustomTemplateAdProxy templateAd = (NativeCustomTemplateAdProxy) localInterface;
                    }
                }
                parcel.readString();
                ParcelUtils.enforceNoDataAvail(parcel);
                break;
            }
            case 12: {
                parcel.readString();
                ParcelUtils.enforceNoDataAvail(parcel);
                break;
            }
            case 13:
                // Incoming code 13 has no on* method. It is forwarded directly as outgoing code 5,
                // carrying only the wrapped adapter.
                if (remote != null) {
                    dynamic.DrawableWrapper drawableWrapper = new dynamic.DrawableWrapper(listener);
                    Parcel request = remote.a2();
                    ParcelUtils.writeStrongInterface(request, drawableWrapper);
                    remote.g2(request, 5);
                }
                break;
            case 14: {
                RewardItem rewardItem = (RewardItem) ParcelUtils.readParcelable(parcel, RewardItem.CREATOR);
                ParcelUtils.enforceNoDataAvail(parcel);
                break;
            }
            case 16: {
                // If queryLocalInterface gives a RewardItemProxy, that object is used as is;
                // otherwise the binder is wrapped in a new one. A null binder leaves
                // rewardItemProxy null, and then nothing is forwarded.
                IBinder binder = parcel.readStrongBinder();
                if (binder != null) {
                    IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.rewarded.client.IRewardItem");
                    if (localInterface instanceof RewardItemProxy) {
                        rewardItemProxy = (RewardItemProxy) localInterface;
                    } else {
                        rewardItemProxy = new RewardItemProxy(binder, "com.google.android.gms.ads.internal.rewarded.client.IRewardItem", 4);
                    }
                }
                ParcelUtils.enforceNoDataAvail(parcel);
                if (remote != null && rewardItemProxy != null) {
                    dynamic.DrawableWrapper drawableWrapper = new dynamic.DrawableWrapper(listener);
                    // The reward is read back field by field: the type string from the reply for
                    // code 1, then the amount int from the reply for code 2. Each reply is
                    // recycled right after its read.
                    Parcel typeReply = rewardItemProxy.d2(rewardItemProxy.a2(), 1);
                    String type = typeReply.readString();
                    typeReply.recycle();
                    Parcel amountReply = rewardItemProxy.d2(rewardItemProxy.a2(), 2);
                    int amount = amountReply.readInt();
                    amountReply.recycle();
                    // The rebuilt item is parceled after the wrapped adapter and sent as outgoing
                    // code 7. For example, type "coins" and amount 10 go out as
                    // RewardItem("coins", 10).
                    RewardItem rewardItem = new RewardItem(type, amount);
                    Parcel request = remote.a2();
                    ParcelUtils.writeStrongInterface(request, drawableWrapper);
                    ParcelUtils.writeParcelable(request, rewardItem);
                    remote.g2(request, 7);
                }
                break;
            }
            case 17: {
                parcel.readInt();
                ParcelUtils.enforceNoDataAvail(parcel);
                break;
            }
            case 18:
                // Incoming code 18 maps to outgoing code 11, carrying only the wrapped adapter.
                if (remote != null) {
                    dynamic.DrawableWrapper drawableWrapper = new dynamic.DrawableWrapper(listener);
                    Parcel request = remote.a2();
                    ParcelUtils.writeStrongInterface(request, drawableWrapper);
                    remote.g2(request, 11);
                }
                break;
            case 19: {
                Bundle bundle = (Bundle) ParcelUtils.readParcelable(parcel, Bundle.CREATOR);
                ParcelUtils.enforceNoDataAvail(parcel);
                break;
            }
            case 21: {
                parcel.readString();
                ParcelUtils.enforceNoDataAvail(parcel);
                break;
            }
            case 22: {
                parcel.readInt();
                parcel.readString();
                ParcelUtils.enforceNoDataAvail(parcel);
                break;
            }
            case 23: {
                AdOverlayInfo adOverlayInfo = (AdOverlayInfo) ParcelUtils.readParcelable(parcel, AdOverlayInfo.CREATOR);
                ParcelUtils.enforceNoDataAvail(parcel);
                break;
            }
            case 24: {
                AdOverlayInfo adOverlayInfo = (AdOverlayInfo) ParcelUtils.readParcelable(parcel, AdOverlayInfo.CREATOR);
                ParcelUtils.enforceNoDataAvail(parcel);
                break;
            }
            case 25:
                // Incoming code 25 maps to outgoing code 13, carrying only the wrapped adapter.
                if (remote != null) {
                    dynamic.DrawableWrapper drawableWrapper = new dynamic.DrawableWrapper(listener);
                    Parcel request = remote.a2();
                    ParcelUtils.writeStrongInterface(request, drawableWrapper);
                    remote.g2(request, 13);
                }
                break;
            default:
                return false;
        }
        // Reached by every handled code, including those that forwarded nothing because remote was
        // null.
        reply.writeNoException();
        return true;
    }

    @Override
    public final void onAdOverlayCreated(AdOverlayInfo adOverlayInfo) {
    }
}
