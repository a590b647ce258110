package app.modules;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.inject.InstanceSource;

/**
 * Supplies binding number index of a module: the binding is the module's instance together with
 * the index that picks it, as a fixed two-element list.
 */
public class ModuleFactory implements InstanceSource {
    public final InstanceSource module;
    public final int index;

    public ModuleFactory(InstanceSource module, int index) {
        this.module = module;
        this.index = index;
    }

    @Override
    public Object faceSamples() {
        List<Object> binding = Arrays.asList(module.faceSamples(), index);
        return Collections.unmodifiableList(binding);
    }
}
