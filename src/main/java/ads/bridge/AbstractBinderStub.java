/*
 * Base class whose no-argument constructor passes a null binder, a null descriptor and zero to its
 * superclass.
 */
package ads.bridge;

public abstract class AbstractBinderStub extends com.google.android.gms.internal.auth.a_2 {
    protected AbstractBinderStub() {
        super(null, null, 0);
    }
}
