/*
 * Posts a loading-started event, then fetches the podcast's RSS feed through the media store and
 * builds its episode list, reversing the order PodcastManager.buildEpisodeList returns. The result
 * is posted to the live data as a Children value. Its header list holds a subscribe setting for
 * this podcast and its fourth list holds the episodes. An IOException during the fetch, or a null
 * feed, produces an empty episode list rather than an error. A loading-finished event is posted
 * both on the normal path and before a thrown failure propagates.
 */
package app.tasks;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.podcast.PodcastInfo;
import app.podcast.PodcastManager;

/**
 * Fetches a podcast's feed on the I/O pool and posts its episodes, in feed order, headed by the
 * subscribe action (kind 23 of TaskRunnable).
 */
public final class PodcastEpisodesLoader implements Runnable {
    public final Object source;
    public final Object target;
    public final Object extra;

    public PodcastEpisodesLoader(Object source, Object target, Object extra) {
        this.source = source;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void run() {
        net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel podcast = (net.renvetix.androidmusicplayer.viewmodel.PodcastListViewModel) this.source;
        Context context = (Context) this.target;
        androidx.lifecycle.LiveData liveData = (androidx.lifecycle.MutableLiveData) this.extra;
        org.greenrobot.eventbus.EventBus.getDefault().post(new events.LoadingEvent(true));

        try {
            Uri uri = podcast.rssUri;
            // Without an RSS uri nothing is posted to the live data, but both loading events still
            // fire.
            if (uri != null) {
                List episodes;
                fetch:
                {
                    PodcastInfo feed;
                    try {
                        // Only IOException is caught here. The break leaves the labeled block with
                        // an empty list and skips the null-feed check below.
                        feed = app.event.MediaHelper.getStore(context).fetchFeed(uri, null, false);
                    } catch (IOException e) {
                        logging.AppLog.log(5, "Failed to fetch podcast episodes for %s", e, new Object[]{uri});
                        episodes = Collections.EMPTY_LIST;
                        break fetch;
                    }

                    if (feed == null) {
                        episodes = Collections.EMPTY_LIST;
                    } else {
                        episodes = PodcastManager.buildEpisodeList(feed);
                        // Reversed in place, so the list from buildEpisodeList must allow element
                        // updates.
                        Collections.reverse(episodes);
                    }
                }

                if (episodes != null) {
                    ArrayList headers = new ArrayList<>();
                    ArrayList sections = new ArrayList<>();
                    ArrayList extras = new ArrayList<>();
                    new ArrayList<>();
                    ArrayList footers = new ArrayList<>();
                    headers.add(net.renvetix.androidmusicplayer.viewmodel.LocalSetting.create("subscribe_podcast", null, null, podcast));
                    ArrayList episodeItems = new ArrayList<>(episodes);
                    ((androidx.lifecycle.MutableLiveData) liveData).postValue(new net.renvetix.androidmusicplayer.viewmodel.Children(headers, sections, extras, episodeItems, footers));
                }
            }
        } catch (Throwable e) {
            // clear the busy state before the failure propagates
            try {
                org.greenrobot.eventbus.EventBus.getDefault().post(new events.LoadingEvent(false));
            } catch (Throwable e1) {
                // The original failure stays the one rethrown, and a failure of the finishing
                // event is attached to it as suppressed.
                e.addSuppressed(e1);
            }
            throw e;
        }

        org.greenrobot.eventbus.EventBus.getDefault().post(new events.LoadingEvent(false));
    }
}
