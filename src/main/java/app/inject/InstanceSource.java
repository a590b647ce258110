package app.inject;

/**
 * Supplies an instance on request, like a provider in a dependency graph.
 */
public interface InstanceSource {
    Object faceSamples();
}
