package requests;

import androidx.fragment.app.FragmentActivity;

import app.localmedia.PermissionChecker;

/**
 * What a media row needs to ask for a runtime permission: the activity that shows the request and
 * its answer, and the checker that asks. kind tells which screen made it (6 for the file list).
 */
public final class RequestContext {
    public final FragmentActivity activity;
    public final int kind;
    public final PermissionChecker checker;

    public RequestContext(FragmentActivity activity, int kind, PermissionChecker checker) {
        this.activity = activity;
        this.kind = kind;
        this.checker = checker;
    }
}
