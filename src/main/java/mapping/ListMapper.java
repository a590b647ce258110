package mapping;

import kotlin.jvm.functions.Function1;

import net.renvetix.androidmusicplayer.viewmodel.Children;

/**
 * Maps the value of a merged page source for display. kind 12 (the only one used, by the
 * all-podcasts page): passes the page's Children on, and an empty page before any source has
 * delivered (null) becomes Children.EMPTY.
 */
public final class ListMapper implements Function1 {
    public final int kind;

    public ListMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        return value == null ? Children.EMPTY : (Children) value;
    }
}
