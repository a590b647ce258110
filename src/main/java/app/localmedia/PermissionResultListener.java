package app.localmedia;

/**
 * Callback for the result of requesting local media permissions.
 */
public interface PermissionResultListener {
    /**
     * Both arrays are parallel: grantResults[i] is the result for permissions[i].
     */
    void onPermissionResult(String[] permissions, int[] grantResults);
}
