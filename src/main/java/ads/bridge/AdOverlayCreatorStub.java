/*
 * Abstract local base that passes a null descriptor to BinderBase; NO_CODE is zero.
 */
package ads.bridge;

public abstract class AdOverlayCreatorStub extends BinderBase implements AdOverlayCreator {
    public static final int NO_CODE = 0;

    protected AdOverlayCreatorStub() {
        super(null);
    }
}
