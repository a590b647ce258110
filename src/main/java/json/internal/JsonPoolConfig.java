package json.internal;

import bg.g_2;

import app.text.o_2;

public abstract class JsonPoolConfig {
    static {
        Object runtime2 = null;
        try {
            runtime2 = o_2.M(System.getProperty("kotlinx.serialization.json.pool.size"));
        } catch (Throwable th) {
            runtime2 = new g_2(th);
        }
        // A thrown failure or a null result both fall back to 2097152.
        Integer num = (Integer) (runtime2 instanceof g_2 ? null : runtime2);
        Integer num2 = num != null ? num : 2097152;
        poolSize = num2.intValue();
    }

    public static final int poolSize;
}
