/*
 * Decides whether a calling package may use a MediaLibraryService. isAllowedPackage accepts the
 * app's own name first, then packages confirmed as system apps, then any package whose info with
 * signing data getSignedPackageInfo can load. It rejects names that neither lookup can resolve.
 * Each lookup keeps up to 10 successful results in its own LruCache, so repeat callers skip the
 * package manager; failures are not cached. getSignedPackageInfo also reports the wearable
 * companion app's signatures to analytics whenever it loads that package without a cache hit.
 */
package app.drive.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.media3.session.MediaLibraryService;

import java.util.Objects;

import analytics.Analytics;
import logging.AppLog;

public abstract class PackageUtil {
    /**
     * Holds only packages confirmed as system apps, so a cache miss always repeats the
     * package-manager lookup.
     */
    public static final LruCache<String, PackageInfo> systemPackageCache = new LruCache<>(10);
    public static final LruCache<String, PackageInfo> packageInfoCache = new LruCache<>(10);

    public static boolean isAllowedPackage(MediaLibraryService service, String str) {
        // Allow self calls
        if (Objects.equals(str, "net.example.androidmusicplayer")) {
            return true;
        }

        // Is this a system package?
        try {
            PackageInfo systemPackage = systemPackageCache.get(str);
            if (systemPackage == null) {
                PackageManager packageManager = service.getPackageManager();
                // API 33 and up passes PackageInfoFlags. API 24 to 32 passes the int
                // MATCH_SYSTEM_ONLY. Below 24, flag 0 matches any installed package, so on those
                // versions the FLAG_SYSTEM check below is the only system filter.
                if (Build.VERSION.SDK_INT >= 33) {
                    systemPackage = packageManager.getPackageInfo(str, PackageManager.PackageInfoFlags.of(PackageManager.MATCH_SYSTEM_ONLY));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    systemPackage = packageManager.getPackageInfo(str, PackageManager.MATCH_SYSTEM_ONLY);
                } else {
                    systemPackage = packageManager.getPackageInfo(str, 0);
                }
                ApplicationInfo applicationInfo;
                // Even after a match, the package's ApplicationInfo must carry FLAG_SYSTEM. A
                // missing ApplicationInfo or an absent flag clears the result, so it is neither
                // accepted nor cached.
                if (systemPackage == null
                        || (applicationInfo = service.getPackageManager().getApplicationInfo(str, PackageManager.GET_META_DATA)) == null
                        || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM) {
                    systemPackage = null;
                }
                if (systemPackage != null) {
                    systemPackageCache.put(str, systemPackage);
                }
            }
            if (systemPackage != null) {
                return true;
            }
            // Neither a non-system result nor an exception rejects the caller here; both fall
            // through to the user-package check.
            AppLog.warn("Not a system package: %s", str);
        } catch (Exception e) {
            AppLog.log(5, "Not a system package: %s", e, new Object[]{str});
        }

        // Is this a user package?
        try {
            // An exception here, such as NameNotFoundException for a name that is not installed,
            // rejects the caller and is reported to analytics.
            if (getSignedPackageInfo(service, str) == null) {
                AppLog.warn("Not a user package: %s", str);
                return false;
            }
        } catch (Exception e) {
            AppLog.log(5, "Not a system or a user package: %s", e, new Object[]{str});
            Analytics.logException(new Exception("Not a system or a user package", e));
            return false;
        }
        return true;
    }

    public static PackageInfo getSignedPackageInfo(Context context, String packageName) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = packageInfoCache.get(packageName);
        if (packageInfo != null) {
            return packageInfo;
        }
        // Requests signing data: GET_SIGNING_CERTIFICATES from API 28, GET_SIGNATURES before that.
        // API 33 and up uses the PackageInfoFlags form.
        if (Build.VERSION.SDK_INT >= 33) {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
        } else {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        }
        if (packageInfo == null || context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA) == null) {
            packageInfo = null;
        } else if (TextUtils.equals(packageInfo.packageName, "com.google.android.wearable.app")) {
            // Report the signatures of the wearable companion app.
            Signature[] signatures = packageInfo.signatures;
            // On API 28 and up, signingInfo's APK content signers replace the older signatures
            // array. Each signer is converted with toCharsString and joined with ", ".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && packageInfo.signingInfo != null) {
                signatures = packageInfo.signingInfo.getApkContentsSigners();
            }
            String sigh = null;
            if (signatures != null) {
                String[] s2 = new String[signatures.length];
                for (int i = 0; i < signatures.length; i++) {
                    Signature signature = signatures[i];
                    s2[i] = signature.toCharsString();
                }
                sigh = TextUtils.join(", ", s2);
            }
            Analytics.logException(new Exception("PackageUtil: Signature of com.google.android.wearable.app: " + sigh));
        }
        // Only non-null results are cached, and at most 10 names are kept before the least
        // recently used is evicted.
        if (packageInfo != null) {
            packageInfoCache.put(packageName, packageInfo);
        }
        return packageInfo;
    }
}
