/*
 * Loads typefaces synchronously and keeps up to 16 of them in a shared LRU cache keyed by a
 * caller-built string. getFontSync first checks the cache. On a miss it asks FontProvider for font
 * info and turns its status and per-font result codes into one code. It then builds a typeface
 * through the compat object g_2.a and caches it only on success. The static executor, lock and
 * pendingRequests are shared by the whole process and are set up once when the class loads.
 */
package font;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Trace;

import app.common.MusicAppUtils;

import caching.LruCache2;

import fontinfo.FontInfoResult;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.proxy.g_2;

import s.k_2;

import threading.PriorityThreadFactory;

import util.CollectionUtils;

public abstract class FontLoader {
    public static final LruCache2 typefaceCache = new LruCache2(16);
    public static final ThreadPoolExecutor executor;
    public static final Object lock;
    public static final k_2 pendingRequests;

    static {
        PriorityThreadFactory threadFactory = new PriorityThreadFactory(1);
        LinkedBlockingDeque<Runnable> deque = new LinkedBlockingDeque<>();
        // Core size 0, maximum 1 and an unbounded deque mean at most one worker runs queued tasks
        // in order, and it exits after 10 seconds idle.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, deque, threadFactory);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        lock = new Object();
        pendingRequests = new k_2(0);
    }

    /**
     * Builds key-requestId pairs joined by ";", so keys "a" and "b" with id 3 give "a-3;b-3". An
     * empty list gives "". Each element must be a MediaList or the cast throws.
     */
    public static String joinFontKeys(int requestId, List list) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(((MediaList) list.get(i)).key);
            stringBuilder.append("-");
            stringBuilder.append(requestId);
            if (i < list.size() - 1) {
                stringBuilder.append(";");
            }
        }
        return stringBuilder.toString();
    }

    public static FontResult getFontSync(String key, Context context, List list, int requestId) {
        LruCache2 cache = FontLoader.typefaceCache;
        // The matching endSection is in the outer finally, so every return and exception path
        // closes this trace section.
        Trace.beginSection(CollectionUtils.sectionName("getFontSync"));
        try {
            Typeface typeface = (Typeface) cache.get(key);
            if (typeface != null) {
                return new FontResult(typeface);
            }
            try {
                FontInfoResult fontInfo = FontProvider.getFontInfo(context, list);
                List fontInfos = fontInfo.fontInfos;
                int i = 0;
                int resultCode = 1;
                int statusCode = fontInfo.statusCode;
                // The first non-zero font result decides; a negative one counts as -3.
                if (statusCode == 0) {
                    // Only the first font array is checked, even when fontInfos holds several. A
                    // null or empty array yields code 1. Codes {0, 2} yield 2, and {0, -5} yield
                    // -3.
                    FontInfo[] fonts = (FontInfo[]) fontInfos.get(0);
                    if (fonts == null || fonts.length == 0) {
                        i = 1;
                        resultCode = i;
                    } else {
                        int length = fonts.length;
                        while (true) {
                            if (i >= length) {
                                resultCode = 0;
                                break;
                            }
                            int code = fonts[i].resultCode;
                            if (code != 0) {
                                if (code >= 0) {
                                    resultCode = code;
                                    break;
                                }
                                resultCode = -3;
                                break;
                            }
                            i++;
                        }
                    }
                } else {
                    // A non-zero provider status skips the font checks: status 1 maps to -2 and
                    // any other value to -3.
                    resultCode = statusCode != 1 ? -3 : -2;
                }
                if (resultCode != 0) {
                    return new FontResult(resultCode);
                }
                Typeface created = null;

                // The fallback builder is used only with more than one font set on API 29 or
                // higher. Otherwise only the first set is passed on.
                if (fontInfos.size() > 1 && Build.VERSION.SDK_INT >= 29) {
                    MusicAppUtils compat = g_2.a;
                    Trace.beginSection(CollectionUtils.sectionName("TypefaceCompat.createFromFontInfoWithFallback"));
                    try {
                        created = g_2.a.createFromFontInfoWithFallback(requestId, context, fontInfos);
                    } finally {
                        Trace.endSection();
                    }
                } else {
                    FontInfo[] fonts = (FontInfo[]) fontInfos.get(0);
                    MusicAppUtils compat = g_2.a;
                    Trace.beginSection(CollectionUtils.sectionName("TypefaceCompat.createFromFontInfo"));
                    try {
                        created = g_2.a.createFromFontInfo(context, fonts, requestId);
                    } finally {
                        Trace.endSection();
                    }
                }
                // A null typeface is reported as -3 and is not cached, so a later call with the
                // same key tries again.
                if (created != null) {
                    cache.put(key, created);
                    return new FontResult(created);
                }
                return new FontResult(-3);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing font provider package is reported as -1.
                return new FontResult(-1);
            }
        } finally {
            Trace.endSection();
        }
    }
}
