/*
 * Reads its three untyped fields by role: target is the player fragment, owner is the activity the
 * prompt opens in, and extra is the item the prompt is about.
 */
package ui;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import analytics.AnalyticsEvent;
import core.UnpurchasedItemDialog;

/**
 * Shows the upgrade prompt for a premium player control and closes the player sheet (task 7 of
 * DispatchTask, which stays out of the build).
 */
public final class UpgradePromptTask implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object owner;
    public final Object extra;

    public UpgradePromptTask(Object target, Object owner, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void run() {
        MediaPlayerFragment mediaPlayerFragment = (MediaPlayerFragment) this.target;
        FragmentActivity activity5 = (FragmentActivity) this.owner;
        AnalyticsEvent episode = (AnalyticsEvent) this.extra;
        new UnpurchasedItemDialog(activity5).showPrompt(episode);
        // The fragment manager comes from the player fragment's own activity, not from owner.
        FragmentManager fragmentManager = mediaPlayerFragment.getActivity().getSupportFragmentManager();
        fragmentManager.getClass();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(mediaPlayerFragment);
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state, where commit would throw.
        transaction.commitAllowingStateLoss();
    }
}
