package app.callbacks;

import app.inject.InstanceSource;

/**
 * The last source of a dependency graph: kind records which binding it stands for, and each
 * request passes on the value of the source it wraps.
 */
public class MultiCallback implements InstanceSource {
    public final int kind;
    public final InstanceSource source;

    public MultiCallback(int kind, InstanceSource source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object faceSamples() {
        return source.faceSamples();
    }
}
