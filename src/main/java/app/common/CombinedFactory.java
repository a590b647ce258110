package app.common;

import java.util.Arrays;
import java.util.Collections;

import app.inject.InstanceSource;

/**
 * Supplies an instance built from two bindings and the module: their values, asked afresh on each
 * request, and the index that picks this binding, as a fixed list in constructor order.
 */
public class CombinedFactory implements InstanceSource {
    public final InstanceSource first;
    public final InstanceSource second;
    public final InstanceSource module;
    public final int index;

    public CombinedFactory(InstanceSource first, InstanceSource second, InstanceSource module, int index) {
        this.first = first;
        this.second = second;
        this.module = module;
        this.index = index;
    }

    @Override
    public Object faceSamples() {
        return Collections.unmodifiableList(
                Arrays.asList(first.faceSamples(), second.faceSamples(), module.faceSamples(), index));
    }
}
