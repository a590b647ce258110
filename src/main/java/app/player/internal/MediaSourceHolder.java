/*
 * Groups a media source, a SourceCaller and a MediaEventRelay; each reference is final and set
 * once in the constructor.
 */
package app.player.internal;

import mediasource.BaseSource;

public final class MediaSourceHolder {
    public final BaseSource mediaSource;
    public final SourceCaller mediaSourceInfo;
    public final MediaEventRelay relay;

    public MediaSourceHolder(BaseSource mediaSource, SourceCaller mediaSourceInfo, MediaEventRelay relay) {
        this.mediaSource = mediaSource;
        this.mediaSourceInfo = mediaSourceInfo;
        this.relay = relay;
    }
}
