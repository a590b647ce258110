package app.extract;

/**
 * The set of extractors a media source tries, in order.
 */
public class Extractors {
    /**
     * An empty set.
     */
    public static Extractors create() {
        return new Extractors();
    }
}
