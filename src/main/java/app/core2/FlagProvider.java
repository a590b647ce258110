/*
 * Bundles many stateless callback implementations in one class, plus static retry helpers for
 * media loading errors. The only state is kind, and only get() reads it: kinds 0 to 12 each read a
 * specific measurement flag and return it boxed, and every other kind reads one more flag. The
 * shared KIND_ constants are the instances for kinds 0 to 13. The second constructor ignores its
 * arguments and yields kind 22. The remaining interface methods are fixed no-ops, constants or
 * throws, except release, encode, migrate and wrapComponents, which act on their arguments.
 */
package app.core2;

import android.util.Log;

import androidx.media3.common.ParserException;
import androidx.media3.datasource.DataSourceException;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.upstream.Loader;

import com.google.android.gms.internal.measurement.a7_2;
import com.google.android.gms.internal.measurement.b7_2;
import com.google.android.gms.internal.measurement.e7;
import com.google.android.gms.internal.measurement.e8_2;
import com.google.android.gms.internal.measurement.f7_2;
import com.google.android.gms.internal.measurement.f8_2;
import com.google.android.gms.internal.measurement.g7_2;
import com.google.android.gms.internal.measurement.g8_2;
import com.google.android.gms.internal.measurement.h7_2;
import com.google.android.gms.internal.measurement.h8_2;
import com.google.android.gms.internal.measurement.k8_2;
import com.google.android.gms.internal.measurement.l8_2;
import com.google.android.gms.internal.measurement.o7_2;
import com.google.android.gms.internal.measurement.p7_2;
import com.google.android.gms.internal.measurement.q6_2;
import com.google.android.gms.internal.measurement.r6_2;
import com.google.android.gms.internal.measurement.u6_2;
import com.google.android.gms.internal.measurement.u7;
import com.google.android.gms.internal.measurement.v6_2;
import com.google.android.gms.internal.measurement.v7_2;
import com.google.android.gms.internal.measurement.w6_2;
import com.google.android.gms.internal.measurement.x6_2;
import com.google.android.gms.internal.measurement.y7;
import com.google.android.gms.internal.measurement.z7_2;
import com.google.firebase.components.ComponentRegistrar;

import bytes.BufferFiles;
import components.ComponentSpec;
import database.Database;
import emit.Emitter;
import encoding.Options;
import encoding.Reader;
import extractor.InputSource;
import extractor.PositionMap;
import extractor.UnseekablePositionMap;
import factory.FactoryWrapper;
import fragment.HostActivity;
import fragment.HostManager;
import gif.FrameLoader;
import gif.GifImage;
import holder.Wrapper;
import lifecycle.ActivityCallbacks;
import listener.Listener;
import policy.RetryPolicy;
import product.LoadErrorInfo;
import resolve.Resolver;
import retry.RetryDecision;
import session.Filter;
import session.Observer;
import session.Session;
import session.SessionHandler;
import session.Sink;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class FlagProvider implements ValueSupplier, ActivityCallbacks, Reader, Resolver, Listener, Sink, Filter, Observer, Emitter {
    public static final FlagProvider KIND_0 = new FlagProvider(0);
    public static final FlagProvider KIND_1 = new FlagProvider(1);
    public static final FlagProvider KIND_2 = new FlagProvider(2);
    public static final FlagProvider KIND_3 = new FlagProvider(3);
    public static final FlagProvider KIND_4 = new FlagProvider(4);
    public static final FlagProvider KIND_5 = new FlagProvider(5);
    public static final FlagProvider KIND_6 = new FlagProvider(6);
    public static final FlagProvider KIND_7 = new FlagProvider(7);
    public static final FlagProvider KIND_8 = new FlagProvider(8);
    public static final FlagProvider KIND_9 = new FlagProvider(9);
    public static final FlagProvider KIND_10 = new FlagProvider(10);
    public static final FlagProvider KIND_11 = new FlagProvider(11);
    public static final FlagProvider KIND_12 = new FlagProvider(12);
    public static final FlagProvider KIND_13 = new FlagProvider(13);

    /**
     * Set once by a constructor and read only by get().
     */
    public final int kind;

    public FlagProvider(int kind) {
        this.kind = kind;
    }

    /**
     * Both arguments are discarded; the instance differs from the others only by kind 22, which
     * get() sends to its default branch like kind 13.
     */
    public FlagProvider(SessionHandler handler, HostManager manager) {
        this.kind = 22;
    }

    @Override
    public final void onAttach(HostActivity host) {
    }

    @Override
    public final void release(Session session) {
        session.finish();
    }

    public static RetryDecision fallbackFor(RetryPolicy retryPolicy, LoadErrorInfo loadErrorInfo) {
        // The cast assumes the stored exception is an IOException; anything else throws
        // ClassCastException before any check runs.
        IOException iOException = (IOException) loadErrorInfo.exception;
        if (iOException instanceof HttpDataSource.InvalidResponseCodeException) {
            int i2 = ((HttpDataSource.InvalidResponseCodeException) iOException).B;
            // Only these six HTTP status codes are candidates; any other response code, or a
            // non-HTTP exception, returns null, so the caller gets no fallback.
            if (i2 == 403 || i2 == 404 || i2 == 410 || i2 == 416 || i2 == 500 || i2 == 503) {
                // Type 1 with 300000 is chosen when the policy allows it, otherwise type 2 with
                // 60000; for example a 404 under a policy that allows only type 2 yields
                // RetryDecision(2, 60000), and one allowing neither yields null.
                if (retryPolicy.canRetry(1)) {
                    return new RetryDecision(1, 300000L);
                }
                if (retryPolicy.canRetry(2)) {
                    return new RetryDecision(2, 60000L);
                }
            }
            return null;
        }
        return null;
    }

    // Errors that cannot succeed on retry yield an unset delay; otherwise one second per failure, at most five.
    public static long getRetryDelayMs(LoadErrorInfo loadErrorInfo) {
        // The whole cause chain is walked, so a FileNotFoundException wrapped inside another
        // IOException still ends the search with the sentinel.
        for (Throwable e = (IOException) loadErrorInfo.exception; e != null; e = e.getCause()) {
            // A DataSourceException counts only with reason code 2008; other DataSourceExceptions
            // fall through to the backoff.
            if (e instanceof ParserException || e instanceof FileNotFoundException
                    || e instanceof HttpDataSource.CleartextNotPermittedException
                    || e instanceof Loader.UnexpectedLoaderException
                    || e instanceof DataSourceException && ((DataSourceException) e).b == 2008) {
                return -9223372036854775807L;
            }
        }
        // errorCount counts failures so far: 1 gives 0, 3 gives (3-1)*1000 = 2000, and 7 gives
        // 6000, which is capped to 5000.
        return Math.min((loadErrorInfo.errorCount - 1) * 1000, 5000);
    }

    @Override
    public final long open(InputSource input) {
        return -1L;
    }

    @Override
    public final long getDurationUs() {
        // Neither duration nor buffered position is available from this instance; both getters
        // throw NoSuchElementException on every call.
        throw new NoSuchElementException();
    }

    @Override
    public final long getBufferedPositionUs() {
        throw new NoSuchElementException();
    }

    @Override
    public final void seek(long j2) {
    }

    @Override
    public final void prepare() {
    }

    @Override
    public final void onSessionEnded(Session session) {
    }

    @Override
    public final int read(Options options) {
        return 1;
    }

    @Override
    public final boolean next() {
        // Reports no further element on every call, so any iteration over it ends at once.
        return false;
    }

    public final int mapErrorCode(int i2) {
        // Maps 7 to 6 and every other code, including 6 itself, to 3.
        return i2 == 7 ? 6 : 3;
    }

    @Override
    public final void handleMessage(int i2, Object obj) {
    }

    public final List wrapComponents(ComponentRegistrar componentRegistrar) {
        // Builds a new list in the registrar's order with one entry per component; unnamed
        // components are added unchanged.
        ArrayList arrayList = new ArrayList();
        Iterator it = componentRegistrar.getComponents().iterator();
        while (it.hasNext()) {
            ComponentSpec component = (ComponentSpec) it.next();
            String str = component.name;
            if (str != null) {
                // A named component is rebuilt with the same name, type, instantiation,
                // dependencies, published types and order, and a FactoryWrapper over the name and
                // the original spec in the remaining slot.
                FactoryWrapper wrapper = new FactoryWrapper(str, component);
                component = new ComponentSpec(str, component.type, component.instantiation, component.dependencies, component.publishedTypes, wrapper, component.order);
            }
            arrayList.add(component);
        }
        return arrayList;
    }

    @Override
    public final boolean encode(Object obj, File file, Options options) {
        try {
            // Follows the wrapper down to the GIF decoder's data and writes a read-only view of
            // it, so the write cannot change the decoder's bytes or move that buffer's position. A
            // bad cast or a null on the chain throws rather than returning false, since only
            // IOException is caught.
            BufferFiles.write(((FrameLoader) ((GifImage) ((Wrapper) obj).get()).state.frameLoader).decoder.data.asReadOnlyBuffer(), file);
            return true;
        } catch (IOException e2) {
            // Level 5 is Log.WARN, so the warning is emitted only when the tag allows warnings;
            // the caller learns of the failure from the false result either way.
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e2);
            }
            return false;
        }
    }

    @Override
    public final void migrate(Database db) {
        // Rows with last_enqueue_time 0 become -1, and rows with any other value are left as they
        // are.
        db.execSQL("UPDATE WorkSpec SET `last_enqueue_time` = -1 WHERE `last_enqueue_time` = 0");
    }

    @Override
    public final PositionMap createSeekMap() {
        // The map cannot seek and carries the same sentinel value that getRetryDelayMs returns for
        // errors that cannot succeed on retry.
        return new UnseekablePositionMap(-9223372036854775807L);
    }

    // Each kind reads one measurement flag value.
    @Override
    public final Object get() {
        // Any case fails with NullPointerException if its flag read yields null: the boxed Boolean
        // or Long cases through getClass(), the others through unboxing.
        switch (kind) {
            case 0: {
                List flags = Flags.all;
                h7_2 flagValues = (h7_2) g7_2.q.b.b;
                Boolean value = (Boolean) h7_2.c.b();
                value.getClass();
                return value;
            }
            case 1: {
                List flags = Flags.all;
                l8_2 flagValues = (l8_2) k8_2.q.b.b;
                Boolean value = (Boolean) l8_2.a.b();
                value.getClass();
                return value;
            }
            case 2: {
                List flags = Flags.all;
                x6_2 flagValues = (x6_2) w6_2.q.b.b;
                // The Long flag is narrowed to int, so values outside the int range wrap; for
                // example 4294967297 becomes 1.
                return (int) ((Long) x6_2.a.b()).longValue();
            }
            case 3: {
                List flags = Flags.all;
                f7_2 flagValues = (f7_2) e7.q.b.b;
                Boolean value = (Boolean) f7_2.b.b();
                value.getClass();
                return value;
            }
            case 4: {
                List flags = Flags.all;
                h8_2 flagValues = (h8_2) g8_2.q.b.b;
                Boolean value = (Boolean) h8_2.a.b();
                value.getClass();
                return value;
            }
            case 5: {
                List flags = Flags.all;
                // Kinds 5 and 11 both call u6_2.q.get() first and then read different fields of
                // v6_2: kind 5 narrows its Long to int, and kind 11 returns the Long itself.
                u6_2.q.get();
                return (int) ((Long) v6_2.m0.b()).longValue();
            }
            case 6: {
                List flags = Flags.all;
                // Kinds 6 and 7 share the u7 holder and read two different Boolean fields of v7_2.
                u7.q.get();
                Boolean value = (Boolean) v7_2.h.b();
                value.getClass();
                return value;
            }
            case 7: {
                List flags = Flags.all;
                u7.q.get();
                Boolean value = (Boolean) v7_2.b.b();
                value.getClass();
                return value;
            }
            case 8: {
                List flags = Flags.all;
                b7_2 flagValues = (b7_2) a7_2.q.b.b;
                Boolean value = (Boolean) b7_2.b.b();
                value.getClass();
                return value;
            }
            case 9: {
                List flags = Flags.all;
                r6_2 flagValues = (r6_2) q6_2.q.b.b;
                Boolean value = (Boolean) r6_2.a.b();
                value.getClass();
                return value;
            }
            case 10: {
                List flags = Flags.all;
                z7_2 flagValues = (z7_2) y7.q.b.b;
                Boolean value = (Boolean) z7_2.a.b();
                value.getClass();
                return value;
            }
            case 11: {
                List flags = Flags.all;
                u6_2.q.get();
                Long value = (Long) v6_2.a.b();
                value.getClass();
                return value;
            }
            case 12: {
                p7_2 flagValues = (p7_2) o7_2.q.b.b;
                // The value is unboxed and reboxed with new Boolean, so the result is a fresh
                // object: equals works against Boolean.TRUE, identity comparison does not.
                boolean booleanValue = (Boolean) p7_2.a.b();
                return new Boolean(booleanValue);
            }
            default: {
                // Reached by kind 13, by kind 22 from the second constructor, and by any other
                // kind not listed above.
                f8_2 flagValues = (f8_2) e8_2.q.b.b;
                boolean booleanValue = (Boolean) f8_2.a.b();
                return new Boolean(booleanValue);
            }
        }
    }
}
