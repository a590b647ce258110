/*
 * Runs one podcast action for a LocalSetting's source item, chosen by an integer code: 0
 * subscribes to the feed on the calling thread and toasts the title on success, 1 hands the item
 * to LibraryItemSync on the I/O pool, and any other code re-posts itself to the I/O pool with code
 * 0, so the subscription runs off the caller's thread.
 */
package net.renvetix.androidmusicplayer.viewmodel;

import tasks.LibraryItemSync;

import android.net.Uri;

import java.io.IOException;

import logging.AppLog;

import app.event.MediaHelper;

import net.renvetix.androidmusicplayer.R;

import app.drive.util.ThreadPools;
import app.drive.util.UiUtils;
import androidx.fragment.app.FragmentActivity;

public final class SubscribeRunnable implements Runnable {

    public final int action;
    public final LocalSetting item;
    public final FragmentActivity activity;

    public SubscribeRunnable(LocalSetting localSetting, FragmentActivity fragmentActivity, int i) {
        this.action = i;
        this.item = localSetting;
        this.activity = fragmentActivity;
    }

    /**
     * Precondition: the source must be a PodcastListViewModel. The all-podcasts entry does
     * nothing; otherwise addPodcast runs without sync info, and a null record or an IOException
     * ends it with no toast.
     */
    private static void showAction(LocalSetting localSetting, FragmentActivity fragmentActivity) {
        PodcastListViewModel podcastListViewModel = (PodcastListViewModel) localSetting.source;
        Uri uri = podcastListViewModel.rssUri;
        if (!podcastListViewModel.isAllPodcasts()) {
            try {
                if (MediaHelper.getStore(fragmentActivity).addPodcast(uri, null, true) == null) {
                    return;
                }
            } catch (IOException e) {
                AppLog.d(e, "Failed to refresh RSS feed %s", uri);
                return;
            }
            UiUtils.showToast(fragmentActivity, R.string.subscribed_to_podcast, podcastListViewModel.podcastTitle);
        }
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                showAction(item, activity);
                break;
            case 1:
                LibraryItem libraryItem = item.source;
                ThreadPools.ioPool.execute(new LibraryItemSync(libraryItem, activity));
                break;
            default:
                ThreadPools.ioPool.execute(new SubscribeRunnable(item, activity, 0));
                break;
        }
    }
}
