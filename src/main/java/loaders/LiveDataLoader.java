package loaders;

import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.util.Collections;

import app.podcasts.PodcastIndexClient;
import logging.AppLog;

/**
 * Loads a value off the main thread and posts it to a live data. kind 18 (the only one used):
 * the trending podcasts for the all-podcasts page; a failed fetch posts an empty list, which the
 * page treats as "no trending podcasts".
 */
public final class LiveDataLoader implements Runnable {
    public final int kind;
    public final MutableLiveData target;

    public LiveDataLoader(int kind, MutableLiveData target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            target.postValue(PodcastIndexClient.getTrendingPodcasts());
        } catch (IOException e) {
            AppLog.warn("Failed to load trending podcasts: %s", e.toString());
            target.postValue(Collections.emptyList());
        }
    }
}
