package app.localmedia;

/**
 * Permission operations required by the local media subsystem.
 */
public interface PermissionChecker {
    /**
     * Request the given permissions, delivering results to the listener.
     */
    void requestPermissions(String[] permissions, PermissionResultListener listener);

    /**
     * Check whether a specific permission is already granted.
     */
    boolean isPermissionGranted(String permission);
}
