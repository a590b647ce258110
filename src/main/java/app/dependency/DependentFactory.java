package app.dependency;

import java.util.Arrays;
import java.util.Collections;

import app.inject.InstanceSource;

/**
 * Supplies an instance that needs the module and one other binding: both values, asked afresh on
 * each request, as a fixed list in that order.
 */
public class DependentFactory implements InstanceSource {
    public final InstanceSource module;
    public final InstanceSource dependency;

    public DependentFactory(InstanceSource module, InstanceSource dependency) {
        this.module = module;
        this.dependency = dependency;
    }

    @Override
    public Object faceSamples() {
        return Collections.unmodifiableList(Arrays.asList(module.faceSamples(), dependency.faceSamples()));
    }
}
