package app.ads;

/**
 * Callback a mediation adapter reports the outcome of an ad load to.
 */
public interface AdLoadCallback {
}
