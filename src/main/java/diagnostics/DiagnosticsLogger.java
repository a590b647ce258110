package diagnostics;

/**
 * Logger handed to the analytics client's parts (window callbacks, connectivity check, identity
 * storage, error helpers): each call writes one message line at the level its name gives.
 */
public interface DiagnosticsLogger {
    void debug(String message);

    void warn(String message);

    void error(String message);

    void log(String message);

    void logInfo(String message);

    void logError(String message);
}
