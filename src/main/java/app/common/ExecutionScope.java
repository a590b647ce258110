package app.common;

/**
 * The scope an identity key store runs its work in.
 */
public interface ExecutionScope {
}
