package app.errors;

/**
 * Thrown by CastSessionHelper(BackgroundService) when the Cast context or its session manager
 * can't be reached; BackgroundService.setupCastManager then logs it and plays locally.
 */
public final class CastInitException extends Exception {
    public CastInitException(Throwable cause) {
        super(cause);
    }
}
