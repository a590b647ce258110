/*
 * Turns service binders into typed creator interfaces and builds ad request parcels. Each shared
 * instance carries a factoryType, and createInterface switches on it. For a non-null binder it
 * asks for a local implementation under a fixed descriptor and otherwise wraps the binder in a
 * proxy; a null binder gives null. The static buildRequest gathers test-device, extras, caller and
 * keyword data from a RequestData builder, the global AdsRuntime settings and the call stack, and
 * packs them into an AdRequestParcel.
 */
package ads.client.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.google.ads.mediation.admob.AdMobAdapter;

import ads.bridge.AdOverlayCreator;
import ads.bridge.AdOverlayCreatorProxy;
import ads.bridge.AdOverlayCreatorStub;
import adapi.OfflineUtilsCreator;
import adapi.OfflineUtilsCreatorProxy;
import adapi.OfflineUtilsCreatorStub;
import adutil.ClientUtils;
import compat.MediaTypeResolver;
import config.RequestSettings;
import remote.BinderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public final class ClientBinderFactory implements BinderFactory {

    /**
     * Shared factories, one per type. No constant uses 7, and only types 1 to 6 have their own
     * branch in createInterface.
     */
    public static final ClientBinderFactory FACTORY_ADAPTER = new ClientBinderFactory(0);
    public static final ClientBinderFactory FACTORY_OVERLAY = new ClientBinderFactory(1);
    public static final ClientBinderFactory FACTORY_OUT_OF_CONTEXT = new ClientBinderFactory(2);
    public static final ClientBinderFactory FACTORY_OFFLINE = new ClientBinderFactory(3);
    public static final ClientBinderFactory FACTORY_LOADER_BUILDER = new ClientBinderFactory(4);
    public static final ClientBinderFactory FACTORY_PRELOADER = new ClientBinderFactory(5);
    public static final ClientBinderFactory FACTORY_SETTINGS = new ClientBinderFactory(6);
    public static final ClientBinderFactory FACTORY_AD_MANAGER = new ClientBinderFactory(8);

    /**
     * Chooses the branch in createInterface; fixed at construction.
     */
    public final int factoryType;

    public ClientBinderFactory(int factoryType) {
        this.factoryType = factoryType;
    }

    // Wraps the binder in the creator interface chosen by factoryType, preferring a local implementation.
    public Object createInterface(IBinder iBinder) {
        // queryLocalInterface returns an object in this process when one is registered under the
        // descriptor. A proxy is built only when that object is missing or of another type.
        switch (factoryType) {
            case 1: {
                // reading the field initializes the stub class
                int marker = AdOverlayCreatorStub.marker;
                if (iBinder == null) {
                    return null;
                }
                IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
                // A same-process AdOverlayCreator is returned as is and skips binder transactions;
                // anything else is wrapped in an AdOverlayCreatorProxy.
                return queryLocalInterface instanceof AdOverlayCreator ? (AdOverlayCreator) queryLocalInterface : new AdOverlayCreatorProxy(iBinder);
            }
            case 2:
                if (iBinder != null) {
                    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IOutOfContextTesterCreator");
                    // The local object is accepted only if it is itself an
                    // OutOfContextTesterCreatorProxy; a new proxy gets the descriptor and the int
                    // 4 explicitly.
                    return queryLocalInterface instanceof OutOfContextTesterCreatorProxy ? (OutOfContextTesterCreatorProxy) queryLocalInterface : new OutOfContextTesterCreatorProxy(iBinder, "com.google.android.gms.ads.internal.client.IOutOfContextTesterCreator", 4);
                }
                return null;
            case 3: {
                // reading the field initializes the stub class
                int marker = OfflineUtilsCreatorStub.marker;
                if (iBinder == null) {
                    return null;
                }
                IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.offline.IOfflineUtilsCreator");
                return queryLocalInterface instanceof OfflineUtilsCreator ? (OfflineUtilsCreator) queryLocalInterface : new OfflineUtilsCreatorProxy(iBinder, "com.google.android.gms.ads.internal.offline.IOfflineUtilsCreator", 4);
            }
            case 4:
                if (iBinder != null) {
                    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator");
                    return queryLocalInterface instanceof AdLoaderBuilderCreatorProxy ? (AdLoaderBuilderCreatorProxy) queryLocalInterface : new AdLoaderBuilderCreatorProxy(iBinder);
                }
                return null;
            case 5:
                if (iBinder != null) {
                    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdPreloaderCreator");
                    return queryLocalInterface instanceof AdPreloaderCreatorProxy ? (AdPreloaderCreatorProxy) queryLocalInterface : new AdPreloaderCreatorProxy(iBinder);
                }
                return null;
            case 6:
                if (iBinder != null) {
                    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IMobileAdsSettingManagerCreator");
                    return queryLocalInterface instanceof MobileAdsSettingManagerCreatorProxy ? (MobileAdsSettingManagerCreatorProxy) queryLocalInterface : new MobileAdsSettingManagerCreatorProxy(iBinder);
                }
                return null;
            // Reached for factoryType 0, 8 and any other value outside 1 to 6, so FACTORY_ADAPTER
            // and FACTORY_AD_MANAGER both land here.
            default:
                if (iBinder != null) {
                    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdManagerCreator");
                    return queryLocalInterface instanceof AdManagerCreatorProxy ? (AdManagerCreatorProxy) queryLocalInterface : new AdManagerCreatorProxy(iBinder);
                }
                return null;
        }
    }

    /**
     * The result depends on the current thread's stack, so which method calls this matters for
     * requestAgentTag.
     */
    public static AdRequestParcel buildRequest(Context context, RequestData requestBuilder) {
        Set deviceIdSet = requestBuilder.testDeviceIdSet;
        // An empty set becomes null rather than an empty list; a non-empty set is copied into an
        // unmodifiable list in the set's iteration order.
        List list = !deviceIdSet.isEmpty() ? Collections.unmodifiableList(new ArrayList(deviceIdSet)) : null;

        RequestSettings requestSettings = AdsRuntime.getInstance().requestSettings;
        // read only for its side effect
        ClientUtils clientUtils = ClientServices.INSTANCE.clientUtils;
        Set testDevices = requestBuilder.testDevices;
        String deviceId = ClientUtils.getDeviceId(context);
        // forceTestAds is true when this device's ID appears in either the builder's testDevices
        // or the runtime settings' testDeviceIds.
        boolean isTestDevice = testDevices.contains(deviceId) || new ArrayList(requestSettings.testDeviceIds).contains(deviceId);

        // Only the sub-bundle stored under AdMobAdapter's class name becomes extras;
        // Bundle.getBundle gives null when it is absent, and the parcel constructor then
        // substitutes an empty Bundle.
        Bundle bundle = requestBuilder.networkExtras.getBundle(AdMobAdapter.class.getName());

        // Class that called loadAd, unless it belongs to the app's own package
        String callerClass = null;
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            callerClass = null;
        } else {
            String packageName = applicationContext.getPackageName();
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // Scans from index 0, the innermost frame, for a method named loadAd, ignoring case,
            // on one of the six ad classes named in ClientUtils. The bound i + 1 < length keeps
            // the next frame in range.
            for (int i = 0; i + 1 < stackTrace.length; i++) {
                StackTraceElement stackTraceElement = stackTrace[i];
                String className = stackTraceElement.getClassName();
                if ("loadAd".equalsIgnoreCase(stackTraceElement.getMethodName()) && (ClientUtils.adViewClass.equalsIgnoreCase(className) || ClientUtils.adManagerAdViewClass.equalsIgnoreCase(className) || ClientUtils.interstitialAdClass.equalsIgnoreCase(className) || ClientUtils.rewardedAdClass.equalsIgnoreCase(className) || ClientUtils.adLoaderClass.equalsIgnoreCase(className) || ClientUtils.appOpenAdClass.equalsIgnoreCase(className))) {
                    // The frame after a matching loadAd is its caller; the first match, the
                    // innermost one, wins.
                    callerClass = stackTrace[i + 1].getClassName();
                    break;
                }
            }
            if (packageName == null) {
                callerClass = null;
            } else {
                // Shortens the package name to at most its first three dot-separated parts:
                // com.example.app.debug becomes com.example.app, and a two-part name stays
                // unchanged.
                StringTokenizer stringTokenizer = new StringTokenizer(packageName, ".");
                StringBuilder sb = new StringBuilder();
                if (stringTokenizer.hasMoreElements()) {
                    sb.append(stringTokenizer.nextToken());
                    for (int remaining = 2; remaining > 0 && stringTokenizer.hasMoreElements(); remaining--) {
                        sb.append(".");
                        sb.append(stringTokenizer.nextToken());
                    }
                    packageName = sb.toString();
                }
                // This is a substring test: for the app above, com.example.app.ui.Main is dropped,
                // while a caller class from an unrelated package is kept.
                callerClass = callerClass != null && !callerClass.contains(packageName) ? callerClass : null;
            }
        }

        boolean nonPersonalized = requestBuilder.nonPersonalized;
        RequestSettings settings = AdsRuntime.getInstance().requestSettings;
        int deviceFlags = requestBuilder.deviceFlags;
        // getClass() is called only to throw a NullPointerException when settings is null.
        settings.getClass();
        // Collections.max with StringOrderComparator picks whichever of these two values sits
        // later in RequestSettings.orderedValues; a value that is not listed gets index -1.
        List<String> values = Arrays.asList(null, "");
        int orientation = requestBuilder.orientation;
        int networkType = MediaTypeResolver.resolve(1);
        long startTime = requestBuilder.startTime;
        // Copied, so later changes to the builder's list do not reach the parcel.
        ArrayList mediationIds = new ArrayList(requestBuilder.mediationIdList);
        Set keywordSet = requestBuilder.keywordSet;
        // customTargeting receives the whole networkExtras bundle, while extras holds only its
        // AdMob sub-bundle. deviceFlags is raised to at least -1, so -5 becomes -1 and 3 stays 3.
        // The other fields get fixed values: version 8; timestamp, sessionType and adSizeIndex -1;
        // endTime 0; designedForFamilies false; null for contentUrl, targeting, location,
        // callingPackage, searchQuery, requestInfo and publisherId.
        return new AdRequestParcel(8, -1L, bundle, -1, list, isTestDevice, Math.max(deviceFlags, -1), false, null, null, null, null, requestBuilder.networkExtras, requestBuilder.publisherExtras, Collections.unmodifiableList(new ArrayList(keywordSet)), null, callerClass, nonPersonalized, null, -1, (String) Collections.max(values, StringOrderComparator.INSTANCE), mediationIds, orientation, null, networkType, startTime, 0L);
    }
}
