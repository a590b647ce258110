/*
 * Finds, once at class load, the public Throwable.addSuppressed method that takes exactly one
 * Throwable, by scanning Throwable's public methods. The result is stored in addSuppressedMethod,
 * which stays null if the runtime has no such method.
 */
package throwable;

import java.lang.reflect.Method;

import lang.CharMath;

public abstract class ThrowableSuppressionLookup {
    public static final Method addSuppressedMethod;

    static {
        Method[] methods = Throwable.class.getMethods();
        Method found = null;
        for (Method method : methods) {
            if (CharMath.areEqual(method.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                Class<?> cls = null;
                // A method with any other parameter count leaves cls null, which cannot equal
                // Throwable.class, so the scan moves on.
                if (parameterTypes.length == 1) {
                    cls = parameterTypes[0];
                }
                if (CharMath.areEqual(cls, Throwable.class)) {
                    found = method;
                    break;
                }
            }
        }
        addSuppressedMethod = found;
        // getSuppressed is searched for, but the result is not kept
        for (int i = 0; i < methods.length && !CharMath.areEqual(methods[i].getName(), "getSuppressed"); i++) {
        }
    }
}
