/*
 * Abstract ViewGroup base whose no-argument constructor passes null to ViewGroup.
 */
package ads.bridge;

import android.view.ViewGroup;

public abstract class BaseAdViewGroup extends ViewGroup {
    protected BaseAdViewGroup() {
        super(null);
    }
}
