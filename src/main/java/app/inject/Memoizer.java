package app.inject;

/**
 * Wraps sources so each is asked at most once.
 */
public final class Memoizer {
    private Memoizer() {
    }

    /**
     * The returned source asks the given one on its first request and hands out that same instance
     * afterwards, also when several threads ask at once. A source that is already memoized is
     * returned as it is.
     */
    public static InstanceSource memoize(InstanceSource source) {
        if (source instanceof Memoized) {
            return source;
        }
        return new Memoized(source);
    }

    private static final class Memoized implements InstanceSource {
        private static final Object UNSET = new Object();
        private volatile InstanceSource source;
        private volatile Object instance = UNSET;

        Memoized(InstanceSource source) {
            this.source = source;
        }

        @Override
        public Object faceSamples() {
            Object result = instance;
            if (result == UNSET) {
                synchronized (this) {
                    result = instance;
                    if (result == UNSET) {
                        result = source.faceSamples();
                        instance = result;
                        // The source isn't needed any more once its instance is kept.
                        source = null;
                    }
                }
            }
            return result;
        }
    }
}
