// Stand-in for an internal class of Google Play Billing (com.google.android.gms.internal.play_billing,
// name as the shrinker left it): its immutable-list copy, which the billing code uses for product lists.
// Play Billing can't run here; this holds only the member the app's code calls.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class r_2 {
    private r_2() {
    }

    /**
     * An unmodifiable copy of the list: later changes to the given list don't show in it.
     */
    public static <E> List<E> m(List<? extends E> elements) {
        return Collections.unmodifiableList(new ArrayList<E>(elements));
    }
}
