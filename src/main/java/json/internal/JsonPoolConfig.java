/*
 * Reads the pool size once, when the class loads, from the system property
 * kotlinx.serialization.json.pool.size. It falls back to 2097152 when the property is absent, is
 * not an integer, or reading it throws.
 */
package json.internal;

import kotlin.Result;
import kotlin.text.StringsKt;

public abstract class JsonPoolConfig {
    static {
        Object runtime2 = null;
        try {
            // Any Throwable from reading or parsing the property becomes a Result.Failure. That
            // failure is mapped to null below, so the default applies.
            runtime2 = StringsKt.toIntOrNull(System.getProperty("kotlinx.serialization.json.pool.size"));
        } catch (Throwable th) {
            runtime2 = new Result.Failure(th);
        }
        Integer num = (Integer) (runtime2 instanceof Result.Failure ? null : runtime2);
        Integer num2 = num != null ? num : 2097152;
        poolSize = num2.intValue();
    }

    public static final int poolSize;
}
