package provider;

/** A provider that a {@link ScopedProvider} wraps and memoizes. */
public interface Binding extends Provider {}
