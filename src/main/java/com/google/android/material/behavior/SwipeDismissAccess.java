package com.google.android.material.behavior;

/**
 * Reads a SwipeDismissBehavior's swipe direction, which the library keeps package-private and
 * shows through no getter. It sits in the library's package for that reason.
 */
public final class SwipeDismissAccess {
    private SwipeDismissAccess() {
    }

    /**
     * One of SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END, _END_TO_START or _ANY.
     */
    public static int swipeDirection(SwipeDismissBehavior<?> behavior) {
        return behavior.swipeDirection;
    }
}
