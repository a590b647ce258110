package app.component;

/**
 * Holds the module object a dependency graph is built from.
 */
public class ModuleHolder {
    public final Object value;

    public ModuleHolder(Object value) {
        this.value = value;
    }
}
