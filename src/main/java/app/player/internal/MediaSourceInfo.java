/*
 * Wraps a source in a WrappingSource and tracks the period ids listed for it, its window offset
 * and a removed flag. getResult exposes the uid, a fresh Object that equals only itself, and
 * getConfig returns the wrapper's current state.
 */
package app.player.internal;

import java.util.ArrayList;

import common.SourceState;
import mediasource.BaseSource;
import mediasource.WrappingSource;

public final class MediaSourceInfo implements ResultHolder {
    public final Object uid;
    public final ArrayList mediaPeriodIds;
    public int windowIndex;
    public boolean isRemoved;
    public final WrappingSource mediaSource;

    public MediaSourceInfo(BaseSource baseSource, boolean useLazyPreparation) {
        this.mediaSource = new WrappingSource(baseSource, useLazyPreparation);
        this.mediaPeriodIds = new ArrayList();
        this.uid = new Object();
    }

    @Override
    public final Object getResult() {
        return this.uid;
    }

    @Override
    public final SourceState getConfig() {
        return this.mediaSource.state;
    }
}
